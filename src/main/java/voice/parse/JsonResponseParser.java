/*
 * Base for server response parsers. parse reads the JSON envelope, and only retcode 200 passes its
 * "data" string on to the subclass's parseData. Every other code logs and calls the callback with
 * null. Malformed JSON is handled differently: it logs and reports a stat event for the expected
 * result class, and the callback is never called.
 */
package voice.parse;

import android.text.TextUtils;

import app.livedata.ParseCallback;
import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

import schedule.TrainData;
import schedule.ConferenceData;
import schedule.FlightData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来整合处理服务器返回的对象
 */
public abstract class JsonResponseParser {
    public void parse(String statusName, ParseCallback parseCallback, Class classInfo) {
        try {
            JSONObject jsonObject = new JSONObject(statusName);
            // optInt yields 0 when retcode is missing or not numeric, which lands in the default
            // branch and gives a null result.
            int retCode = jsonObject.optInt("retcode");
            switch (retCode) {
                case 200:
                    LogUtils.logInfo("BaseJsonParser", "parseJson = success:200");
                    // optString yields an empty string when "data" is absent, so parseData must
                    // handle "" as well as real content.
                    String data = jsonObject.optString("data");
                    parseData(data, parseCallback, classInfo);
                    break;
                case 300:
                    LogUtils.logErrorTagged("BaseJsonParser", "parseJson = errorCode:300");
                    parseCallback.onParsed(null);
                    break;
                case 400:
                    LogUtils.logErrorTagged("BaseJsonParser", "parseJson = errorCode:400");
                    parseCallback.onParsed(null);
                    break;
                case 301:
                    LogUtils.logErrorTagged("BaseJsonParser", "parseJson = errorCode:301");
                    parseCallback.onParsed(null);
                    break;
                case 1000:
                    LogUtils.logErrorTagged("BaseJsonParser", "parseJson = errorCode:1000");
                    parseCallback.onParsed(null);
                    break;
                // The listed error codes differ only in their log text; every non-200 code ends in
                // the same null callback.
                default:
                    LogUtils.logErrorTagged("BaseJsonParser", "parseJson = otherCode:" + retCode);
                    parseCallback.onParsed(null);
                    break;
            }
        } catch (JSONException e) {
            LogUtils.logErrorTagged("BaseJsonParser", "parseJson = e:" + e);
            // The callback is not notified on this path, so a caller waiting for onParsed hears
            // nothing.
            reportEvent(classInfo);
        }
    }

    /**
     * Receives the raw "data" string plus the callback and target class, and is left to decode it
     * and notify the callback itself.
     */
    protected abstract void parseData(String statusName, ParseCallback parseCallback, Class classInfo);

    /**
     * classInfo must be non-null. Classes with an empty simple name, such as anonymous ones,
     * report nothing. Classes other than the flight, train and meeting answers are ignored too.
     */
    private void reportEvent(Class classInfo) {
        if (TextUtils.isEmpty(classInfo.getSimpleName())) {
            return;
        }
        if (FlightData.class == classInfo) {
            AlarmStatReporter.reportEvent7("10038_7_2", null);
        } else if (TrainData.class == classInfo) {
            AlarmStatReporter.reportEvent8("10038_8_2", null);
        } else if (ConferenceData.class == classInfo) {
            AlarmStatReporter.reportEvent9("10038_9_2", null);
        }
    }
}
