/*
 * Decides on each broadcast whether the cached news audio for a voice alarm can still be used, and
 * if not, starts GetDataTaskService in the foreground to fetch it. It returns early when there is
 * no network, when OverseasChecker reports overseas, or when the intent carries no voice items.
 * The cache counts as current only if the stored update time lies within six hours of the alarm
 * time and the stored news id equals the third id parsed from the stored news data. When the
 * stored data yields both an id and an audio URL, they are passed to the service so it can
 * download that item without requesting news again.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.BBKClock.alarmclock.talrora.alertview.service.GetDataTaskService;

import app.alarm.AlarmHelper;
import config.PackageConfig;
import app.music.AlbumBean;
import net.NetUtils;
import news2.NewsUtils;
import app.prefs.AlarmPrefs;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.TimeFormatUtils;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 * 定时拉取语音播报所需数据广播接收器
 */
@RestrictedUsage(supportRegions = 1)
public class GetDataTaskReceiver extends BroadcastReceiver {
    private static final String TAG = "GetDataTaskReceiver";

    /**
     * @param context 上下文
     * @param intent  意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtils.logDebug(TAG, intent.getAction());
        }
        boolean netWorkAvailable = NetUtils.isNetworkAvailable(context);
        LogUtils.logDebug(TAG, "netWorkAvailable:" + netWorkAvailable);
        if (!netWorkAvailable || OverseasChecker.getInstance().isOverseas()) {
            return;
        }
        long alarmTime = intent.getLongExtra("alarm_time", 0);
        String voiceItems = intent.getStringExtra("VoiceItems");
        LogUtils.logDebug(TAG, "onReceive voiceItems:" + voiceItems + " alarmTime:" + TimeFormatUtils.formatDateTime(alarmTime));
        if (TextUtils.isEmpty(voiceItems)) {
            return;
        }

        // Runs before any AlarmPrefs access below, so the reads happen only after the receiver has
        // passed the network, region and voice-item checks.
        AlarmHelper.checkPreInit(context);

        // 判断缓存数据是否过期
        long updateTime = AlarmPrefs.getNewsUpdateTime(context.getApplicationContext());
        String thirdId = null;
        String audioUrl = null;
        // The window is 6*60*60*1000 = 21,600,000 ms and uses an absolute difference, so an update
        // five hours before or after the alarm both pass; an update time of 0 means nothing was
        // stored and forces a fetch.
        if (updateTime != 0 && (Math.abs(alarmTime - updateTime) <= 6 * 60 * 60 * 1000)) {
            String newsData = AlarmPrefs.getNewsData(context.getApplicationContext());
            if (!TextUtils.isEmpty(newsData)) {
                AlbumBean albumBean = NewsUtils.parseNewsBean(newsData);
                if (albumBean != null) {
                    thirdId = albumBean.getThirdId();
                    audioUrl = albumBean.getKey();
                    String newsId = AlarmPrefs.getNewsId(context.getApplicationContext());
                    // A stored bean whose id differs from the saved news id was fetched but not
                    // downloaded successfully, so control falls through with thirdId and audioUrl
                    // kept for a direct download.
                    if (!TextUtils.isEmpty(newsId) && TextUtils.equals(newsId, albumBean.getThirdId())) {
                        LogUtils.logDebug(TAG, "news cache exist");
                        return;
                    }
                }
            }
        }
        LogUtils.logDebug(TAG, "news data expired!");
        Intent service = new Intent(context, GetDataTaskService.class);
        // Both extras must be present; otherwise the service requests fresh news itself.
        if (!TextUtils.isEmpty(thirdId) && !TextUtils.isEmpty(audioUrl)) {
            LogUtils.logDebug(TAG, "news cache don't exist!");
            service.putExtra("third_id", thirdId);
            service.putExtra("audio_url", audioUrl);
        }
        service.setPackage(PackageConfig.packageName);
        context.startForegroundService(service);
    }
}
