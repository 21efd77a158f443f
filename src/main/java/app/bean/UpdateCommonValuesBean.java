/*
 * Carries an id, type, value and valueId as strings and maps them to and from JSON under keys of
 * the same names. toString prints every field but leaves out value unless DebugConfig.debug is
 * set.
 */
package app.bean;

import org.json.JSONException;
import org.json.JSONObject;

import debug.DebugConfig;

public final class UpdateCommonValuesBean {
    public String id;
    public String type;
    public String value;
    public String valueId;

    public static UpdateCommonValuesBean of(String id, String type, String value, String valueId) {
        UpdateCommonValuesBean bean = new UpdateCommonValuesBean();
        bean.id = id;
        bean.type = type;
        bean.value = value;
        bean.valueId = valueId;
        return bean;
    }

    public static UpdateCommonValuesBean fromJson(JSONObject obj) {
        UpdateCommonValuesBean bean = new UpdateCommonValuesBean();
        bean.readJson(obj);
        return bean;
    }

    /**
     * A null object leaves the fields as they were; each missing key is read as the empty string.
     */
    public void readJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.id = obj.optString("id");
        this.type = obj.optString("type");
        this.value = obj.optString("value");
        this.valueId = obj.optString("valueId");
    }

    /**
     * putOpt leaves out any null field, so a bean built with of(...) and null arguments serializes
     * to fewer keys.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.putOpt("id", this.id);
        obj.putOpt("type", this.type);
        obj.putOpt("value", this.value);
        obj.putOpt("valueId", this.valueId);
        return obj;
    }

    @Override
    public String toString() {
        // Built piece by piece so the value part can be appended conditionally; with debug off the
        // output ends after valueId, for example UpdateCommonValuesBean{id='1', type='t',
        // valueId='v'}.
        StringBuilder sb = new StringBuilder();
        sb.append("UpdateCommonValuesBean{");
        sb.append("id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", valueId='");
        sb.append(this.valueId);
        sb.append('\'');
        // the value itself is only printed in debug builds
        if (DebugConfig.debug) {
            sb.append(", value='");
            sb.append(this.value);
            sb.append('\'');
        }
        sb.append('}');
        return sb.toString();
    }
}
