/*
 * Builds the clock status message: retcode 200 at the top, and a data object holding command type
 * 101000 plus the given status, operation, snooze flag and label.
 */
package app.alarm3;

import app.util2.LogUtils;

import org.json.JSONObject;

public class ClockJsonBuilder {
    public static JSONObject buildClockJson(int status,  int operation,  boolean showSnooze,  String label) {
        JSONObject result = new JSONObject();
        try {
            result.put("retcode", 200);
            JSONObject data = new JSONObject();
            result.put("data", data);
            data.put("cmd_type", 101000);
            data.put("clock_status", status);
            data.put("clock_operation", operation);
            data.put("clock_is_show_snooze", showSnooze);
            data.put("clock_label", label);
            // In org.json, put with a null value removes the key, so the result has no extradata
            // entry.
            result.put("extradata", null);
        } catch (Exception e) {
            LogUtils.logErrorTagged("UpdateLiveData", "getJSONObject = e:" + e);
        }
        return result;
    }
}
