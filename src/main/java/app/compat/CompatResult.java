/*
 * Holds one compatibility answer and turns it into a JSON object string. Callers fill the fields
 * through the setters, then call toJson, which reads all four fields at that moment.
 */
package app.compat;

import app.util2.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult {
    private int code;
    private int data;
    private Object extra;
    /**
     * Starts at 1, so the JSON reports support as 1 unless setSupport sets another value.
     */
    private int support = 1;

    public void setCode(int i) {
        this.code = i;
    }

    public void setData(int i) {
        this.data = i;
    }

    public void setSupport(int i) {
        this.support = i;
    }

    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("support", this.support);
            jSONObject.put("code", this.code);
            jSONObject.put("data", this.data);
            jSONObject.put("extra", this.extra);
        } catch (JSONException e) {
            LogUtils.logErrorTagged("CompatResult", "CompatResult  toJson error: " + e);
        }
        return jSONObject.toString();
    }
}
