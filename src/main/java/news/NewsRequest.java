/*
 * Runs news network calls through RetrofitClient and NewsApi: fetching the latest news,
 * downloading a file to local storage and reporting playback records. Each public method
 * subscribes on the io scheduler and sends success and error to private handlers. The handlers
 * turn the outcome into ResultCallback.onResult, with 1 for success and 0 for failure plus a body
 * or message. Play reports first fetch a vaid asynchronously and hash it, and a success code
 * removes the stored record.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.AlarmPrefs;
import app.util2.FileUtils;
import app.util2.HashUtils;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;
import app.talrora.VaidProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;

import net.ApiCodes;
import net.NetUtils;
import net.ResultCallback;
import net.RetrofitClient;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest {
    private static final String TAG = "NewsRequest";
    /**
     * The server can be overridden through a system property. The trailing slash is needed because
     * Retrofit requires base URLs to end with one for relative paths such as news/latest.
     */
    private static final String NEWS_URL = System.getProperty("clock.news.server", "https://alarm-clock.example") + "/";

    /**
     * Runs on an io thread, so the callback is not on the main thread. localName is deleted
     * recursively before writing, so earlier content there is removed even if the new download
     * fails.
     */
    private static void handleDownloadBody(String localName, String filePath,ResultCallback<String> resultCallback, ResponseBody responseBody) {
        InputStream is = responseBody.byteStream();
        LogUtils.logDebug(TAG, "deleteAllFiles:"+FileUtils.deleteRecursively(localName));
        boolean success = FileUtils.downloadToFile(localName, filePath, is);
        if (resultCallback != null) {
            resultCallback.onResult(success ? 1 : 0, null);
        }
    }

    private static void handleDownloadError(ResultCallback<String> resultCallback, Throwable throwable) {
        LogUtils.logErrorTagged(TAG, "download failed:" + throwable);
        // With a null throwable or callback nothing is reported.
        if (throwable != null && resultCallback != null) {
            resultCallback.onResult(0, throwable.getMessage());
        }
    }

    /**
     * Reading the body can throw; RxJava then routes the exception to the error consumer, which
     * ends in handleNewsError.
     */
    private static void handleNewsBody(ResultCallback<String> resultCallback, ResponseBody responseBody) throws Exception {
        String string = responseBody.string();
        LogUtils.logDebug(TAG, "get news success:" + string);
        if (resultCallback != null) {
            resultCallback.onResult(1, string);
        }
    }

    private static void handleNewsError(ResultCallback<String> resultCallback, Throwable throwable) {
        LogUtils.logErrorTagged(TAG, "get news failed!:" + throwable.getMessage());
        if (resultCallback != null) {
            // Errors are always reported as 0 with a null body, without the throwable's message.
            resultCallback.onResult(0, null);
        }
    }

    private static void handleReportBody(Context context, String thirdId, ResultCallback<String> resultCallback, ResponseBody responseBody) throws Exception {
        if (responseBody == null) {
            return;
        }
        try {
            // A missing or non-numeric code becomes -1, which is treated as failure unless it
            // equals the success code.
            int code = new JSONObject(responseBody.string()).optInt("code", -1);
            if (code == ApiCodes.successCode) {
                LogUtils.logDebug(TAG, "report success");
                // Only a successful report removes the stored record, so failed records remain for
                // a later attempt. On success the callback is not called.
                AlarmPrefs.removePlayRecord(context, thirdId);
            } else {
                LogUtils.logDebug(TAG, "report failed");
                if (resultCallback != null) {
                    resultCallback.onResult(0, "" + code);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the callback is not called.
            LogUtils.logError("parse responseBody exception:" + e);
        }
    }

    private static void handleReportError(ResultCallback<String> resultCallback, Throwable throwable) {
        LogUtils.logDebug(TAG, "report failed:" + throwable);
        if (throwable != null && resultCallback != null) {
            resultCallback.onResult(0, throwable.getMessage());
        }
    }

    public static void downloadFile(String url,String localPath,String filePath,ResultCallback<String> resultCallback) {
        // An empty url or localPath, or a url with no derivable base, returns without calling the
        // callback.
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(localPath)) {
            // Retrofit needs a base URL even though the @Url argument is absolute, so one is taken
            // from the url itself.
            String baseUrl = NetUtils.getBaseUrl(url);
            if(baseUrl==null){
                return;
            }
            RetrofitClient.createRetrofit(baseUrl).create(NewsApi.class)
                    .downloadUrl(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(responseBody -> handleDownloadBody(localPath, filePath, resultCallback, responseBody), throwable -> {
                        handleDownloadError(resultCallback, throwable);
                    });
        }
    }

    public static void fetchNews(ResultCallback<String> resultCallback) {
        // observeOn the main thread, so handleNewsBody and handleNewsError call the callback on
        // the UI thread.
        RetrofitClient.createRetrofit(NEWS_URL).create(NewsApi.class).getLatestNews()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    handleNewsBody(resultCallback, responseBody);
                }, throwable -> {
                    handleNewsError(resultCallback, throwable);
                });
    }

    /**
     * For ("id1", 30, 1000) this returns {"thirdId":"id1","duration":30,"playTime":1000}.
     */
    public static String buildPlayRecordJson(String thirdId, int duration, long playTime) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("thirdId", thirdId);
            object.put("duration", duration);
            object.put("playTime", playTime);
        } catch (JSONException e) {
            LogUtils.logErrorTagged(TAG, "getPlayRecord:" + e);
        }
        return object.toString();
    }


    private static void sendPlayReport(String thirdId, int duration, long playTime, Context context, ResultCallback<String> resultCallback, String vaid) {
        LogUtils.logDebug(TAG, "reportFengHuangPlayData thirdId:" + thirdId + " duration:" + duration + " playTime:" + TimeFormatUtils.formatDateTime(playTime));
        // The vaid is sent as a SHA-256 hex digest, not as the raw value.
        RetrofitClient.createRetrofit(NEWS_URL).create(NewsApi.class).reportPlay(HashUtils.sha256Hex(vaid), thirdId, duration, playTime).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBody -> {
                    handleReportBody(context, thirdId, resultCallback, responseBody);
                }, throwable -> {
                    handleReportError(resultCallback, throwable);
                });
    }

    public static void reportPlayData(Context context, String thirdId, int duration, long playTime, ResultCallback<String> resultCallback) {
        // A null context returns at once, and the callback is never called.
        if (context == null) {
            return;
        }
        // The report is sent only once the vaid callback fires, so it can happen well after this
        // method returns.
        VaidProvider.fetchVaid(context, vaid -> sendPlayReport(thirdId, duration, playTime, context, resultCallback, vaid));
    }
}
