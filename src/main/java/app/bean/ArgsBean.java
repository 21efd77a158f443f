/*
 * Holds a primitive/value string pair and maps it to and from a JSON object under the keys
 * "primitive" and "value"; fromJson fills a new bean through readJson, and toJson writes the same
 * keys back.
 */
package app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArgsBean {
    public String primitive;
    public String value;

    public static ArgsBean of(String primitive, String value) {
        ArgsBean bean = new ArgsBean();
        bean.primitive = primitive;
        bean.value = value;
        return bean;
    }

    public static ArgsBean fromJson(JSONObject obj) {
        ArgsBean bean = new ArgsBean();
        bean.readJson(obj);
        return bean;
    }

    /**
     * A null object leaves both fields unchanged, while a missing key is read as the empty string
     * by optString.
     */
    public void readJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.primitive = obj.optString("primitive");
        this.value = obj.optString("value");
    }

    /**
     * putOpt skips null fields, so a bean with a null field yields an object without that key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.putOpt("primitive", this.primitive);
        obj.putOpt("value", this.value);
        return obj;
    }

    @Override
    public String toString() {
        return "ArgsBean{primitive='" + this.primitive + "', value='" + this.value + "'}";
    }
}
