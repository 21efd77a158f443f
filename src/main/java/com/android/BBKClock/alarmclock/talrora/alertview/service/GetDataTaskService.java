/*
 * Foreground service that fetches the news audio for voice broadcasts and then stops itself.
 * onStartCommand downloads directly when given third_id and audio_url extras, or first requests
 * news through NewsUtils and downloads the returned item on success. After a download the stored
 * news id is set to the third id on success or cleared on failure, which is the value
 * GetDataTaskReceiver compares to decide the cache is current. onCreate records the start time and
 * posts a five-minute fallback stop, and closeService keeps the service running for at least one
 * second after creation.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.service;

import app.music.AlbumBean;
import news2.NewsUtils;
import app.talrora.TalroRaNotifier;
import app.prefs.AlarmPrefs;
import app.util2.LogUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 * 拉取语音播报所需数据前台服务
 */
@RestrictedUsage(supportRegions = 1)
public class GetDataTaskService extends Service {
    private static final String TAG = "GetDataTaskService";
    /**
     * Written in onCreate and read by closeService to measure how long the service has been
     * running.
     */
    private long startTime = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopRunnable = this::onDelayedStop;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtils.logDebug(TAG, "onStartCommand");
        final String thirdId = intent.getStringExtra("third_id");
        final String url = intent.getStringExtra("audio_url");
        final Context context = getApplicationContext();
        if (!TextUtils.isEmpty(thirdId) && !TextUtils.isEmpty(url)) {
            downloadNews(context, thirdId, url);
        } else {
            NewsUtils.requestNews(context, (resultCode, albumBean) -> onNewsFetched(context, resultCode, albumBean));
        }
        // The system will not recreate the service after killing it; the next broadcast starts a
        // new fetch.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "onCreate");
        startTime = System.currentTimeMillis();
        TalroRaNotifier.showDownloadNotificationAsync(this);
        // Fallback stop after 5*60*1000 = 300,000 ms in case neither callback ever arrives.
        handler.postDelayed(stopRunnable, 5 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
        // Clears both the fallback stop and any delayed stopSelf posted by closeService.
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
    }

    /**
     * 新闻获取完成处理
     *
     * @param context   上下文
     * @param resultCode 结果码
     * @param albumBean 新闻数据（成功时非空）
     */
    private void onNewsFetched(Context context, int resultCode, AlbumBean albumBean) {
        // Only result code 1 with a non-null bean continues to the download; anything else stops
        // the service without touching the stored news id.
        if (resultCode != 1 || albumBean == null) {
            closeService();
            return;
        }
        String thirdId = albumBean.getThirdId();
        String url = albumBean.getKey();
        downloadNews(context, thirdId, url);
    }

    /**
     * 触发新闻音频下载
     *
     * @param context 上下文
     * @param thirdId 新闻 id
     * @param url     音频地址
     */
    private void downloadNews(Context context, final String thirdId, final String url) {
        NewsUtils.downloadNewsFile(context, thirdId, url, (resultCode, result) -> onNewsDownloaded(context, thirdId, resultCode, result));
    }

    /**
     * 下载完成处理
     *
     * @param context 上下文
     * @param thirdId 新闻 id
     * @param resultCode 结果码
     * @param result 返回信息
     */
    private void onNewsDownloaded(Context context, String thirdId, int resultCode, String result) {
        LogUtils.logDebug(TAG, "downloadNews resultCode:" + resultCode + " result:" + result);
        if (resultCode == 1) {
            AlarmPrefs.setNewsId(context, thirdId);
        } else {
            // Clearing the id makes the receiver's id comparison fail, so the next broadcast tries
            // again.
            AlarmPrefs.setNewsId(context, "");
        }
        closeService();
    }

    /**
     * 延迟关闭服务逻辑
     */
    private void onDelayedStop() {
        LogUtils.logDebug(TAG, "delay stopSelf");
        closeService();
    }

    /**
     * 关闭服务，启动不足 1 秒时延迟到满 1 秒再停止
     */
    private void closeService() {
        long timeOffset = System.currentTimeMillis() - startTime;
        LogUtils.logDebug(TAG, "closeService timeOffset:" + timeOffset);
        // Example: closing 300 ms after creation posts stopSelf with a 700 ms delay; an offset of
        // 0 or less, or of 1000 ms or more, stops at once.
        if (timeOffset > 0 && timeOffset < 1000L) {
            handler.postDelayed(this::stopSelf, 1000L - timeOffset);
        } else {
            stopSelf();
        }
    }
}
