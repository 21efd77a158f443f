/*
 * Holds a device's type, version code and product type, and turns them into one JSON object
 * string. Fields never set appear as 0, and toJson reads their values at the time it is called.
 */
package app.compat;

import app.util2.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCompatInfo {
    private int deviceType;
    private int versionCode;
    private int productType;

    public void setDeviceType(int i) {
        this.deviceType = i;
    }

    public void setProductType(int i) {
        this.productType = i;
    }

    public void setVersionCode(int i) {
        this.versionCode = i;
    }

    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("deviceType", this.deviceType);
            jSONObject.put("versionCode", this.versionCode);
            jSONObject.put("productType", this.productType);
        } catch (JSONException e) {
            LogUtils.logErrorTagged("DeviceCompatInfo", " toJson error = " + e);
        }
        return jSONObject.toString();
    }
}
