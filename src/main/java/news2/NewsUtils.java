/*
 * Keeps cached news data current. downloadNews uses state cached in AlarmPrefs to decide whether
 * to start GetDataTaskService. requestNews fetches the news JSON, stores it and parses it, and
 * downloadNewsFile fetches a news file into device-protected storage. parseNewsBean turns the
 * first data entry into an AlbumBean. The stored update time, raw data and news id together decide
 * whether the cache counts as valid.
 */
package news2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.BBKClock.alarmclock.talrora.alertview.service.GetDataTaskService;

import java.io.File;

import news.NewsRequest;

import app.util2.LogUtils;
import app.util2.AlarmStatReporter;
import app.util2.TimeFormatUtils;

import net.ApiCodes;
import net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AlarmPrefs;
import app.music.AlbumBean;
import config.PackageConfig;
import app.voice2.VoiceItemModule;

public class NewsUtils {

    public static void downloadNews(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.logDebug("GetNewsUtils", "downloadNews");

        // Zero means no update time has been stored.
        long lastUpdateTime = AlarmPrefs.getNewsUpdateTime(context.getApplicationContext());
        long updateTime = System.currentTimeMillis();
        String thirdId = null;
        String audioUrl = null;
        String newsData;
        AlbumBean newsBean;

        // The cache counts only if the last update was today, the stored data is non-empty and
        // parses, and the stored news id matches the bean's third id. The assignments inside the
        // condition run only when the checks before them pass.
        if (lastUpdateTime != 0 && TimeFormatUtils.isSameDay(updateTime, lastUpdateTime)
                && !TextUtils.isEmpty(newsData = AlarmPrefs.getNewsData(context.getApplicationContext()))
                && (newsBean = parseNewsBean(newsData)) != null) {
            thirdId = newsBean.getThirdId();
            audioUrl = newsBean.getKey();
            String newsId = AlarmPrefs.getNewsId(context.getApplicationContext());
            if (!TextUtils.isEmpty(newsId) && TextUtils.equals(newsId, newsBean.getThirdId())) {
                LogUtils.logDebug("GetNewsUtils", "news cache exist");
                return;
            }
        }
        LogUtils.logDebug("GetNewsUtils", "news data expired!");

        // Any failed check starts the service. When the cached bean supplied both a third id and
        // an audio URL, they are sent as extras; otherwise the intent carries none.
        Intent intent = new Intent(context, GetDataTaskService.class);
        if (!TextUtils.isEmpty(thirdId) && !TextUtils.isEmpty(audioUrl)) {
            LogUtils.logDebug("GetNewsUtils", "news cache don't exist!");
            intent.putExtra("third_id", thirdId);
            intent.putExtra("audio_url", audioUrl);
        }
        intent.setPackage(PackageConfig.packageName);
        // startForegroundService requires API level 26 or later.
        context.startForegroundService(intent);
    }

    /**
     * The file name is VoiceItemModule.fenghuangNewsKey(new_id) inside a fixed directory. If the file
     * already exists, the id is stored and the callback, when non-null, gets 1 with a null
     * message.
     */
    public static void downloadNewsFile(Context context, String new_id, String url, ResultCallback<String> callback) {
        // The app's device-protected data dir (/data/user_de/0/com.android.BBKClock on the phone).
        String newsDir = context.createDeviceProtectedStorageContext().getDataDir() + "/news/";
        String path = newsDir + VoiceItemModule.fenghuangNewsKey(new_id);
        File file = new File(path);
        if (file.exists()) {
            AlarmPrefs.setNewsId(context, new_id);
            LogUtils.logDebug("GetNewsUtils", "downloadNews cache exist,so return");

            if (callback != null) {
                callback.onResult(1, null);
            }

            return;
        }

        // Clearing the id first means downloadNews treats the cache as missing until an id is
        // stored again.
        AlarmPrefs.setNewsId(context, "");
        NewsRequest.downloadFile(url, newsDir, VoiceItemModule.fenghuangNewsKey(new_id), callback);
    }

    public static void requestNews(Context context, ResultCallback<AlbumBean> callback) {
        // The body string from fetchNews is passed to onNewsDownloaded together with the caller's
        // context and callback.
        NewsRequest.fetchNews((result, body) -> onNewsDownloaded(context, callback, result, body));
    }

    /**
     * On result 1 the raw body is stored before parsing, so even an unparsable body replaces the
     * cached data, and the callback then gets 1 with a null bean. Any other result gives 0 and
     * null.
     */
    private static void onNewsDownloaded(Context context, ResultCallback callback, int result, String body) {
        if (result == 1) {
            AlarmPrefs.setNewsData(context, body);
            callback.onResult(1, parseNewsBean(body));
        } else {
            callback.onResult(0, null);
        }
    }

    /**
     * Returns null when the code differs from ApiCodes.successCode, when the data array is missing
     * or empty, or when the JSON fails to parse; a missing code reads as -1. Only the first array
     * element is parsed. Non-success codes and parse errors are reported as stat events.
     */
    public static AlbumBean parseNewsBean(String mNewsData) {
        AlbumBean albumBean = null;
        LogUtils.logDebug("GetNewsUtils", "parseNewsBean");
        try {
            JSONObject jsonObj = new JSONObject(mNewsData);
            int responseCode = jsonObj.optInt("code", -1);
            if (responseCode == ApiCodes.successCode) {
                JSONArray dataArr = jsonObj.optJSONArray("data");
                if (dataArr == null || dataArr.length() <= 0) {
                    LogUtils.logDebug("GetNewsUtils", "JSONArray is empty");
                } else {
                    if (dataArr.length() > 0) {
                        JSONObject jsonObject = dataArr.getJSONObject(0);
                        AlbumBean alertBean = new AlbumBean(null);
                        albumBean = alertBean;
                        alertBean.parseJson(jsonObject);
                    }
                }
            } else {
                LogUtils.logDebug("GetNewsUtils", "responseCode is not success");
                AlarmStatReporter.reportEvent11("10038_11_1", String.valueOf(responseCode));
            }
        } catch (JSONException e) {
            LogUtils.logErrorTagged("GetNewsUtils", "parseNewsBean:" + e);
            AlarmStatReporter.reportEvent11("10038_11_2", null);
        }
        return albumBean;
    }
}
