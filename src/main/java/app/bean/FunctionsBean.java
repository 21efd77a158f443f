/*
 * Describes a call as an id, a function name and an ordered list of ArgsBean arguments, and maps
 * it to and from JSON under "id", "function" and "args". The factories and readJson all append to
 * the list the constructor creates, and toJson turns each argument into an array element through
 * ArgsBean.toJson.
 */
package app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionsBean {
    public List<ArgsBean> args;
    public String function;
    public String id;

    /**
     * Starts with an empty list so the factories and readJson can append without a null check.
     */
    public FunctionsBean() {
        ArrayList arrayList = new ArrayList();
        this.args = arrayList;
    }

    public static FunctionsBean ofList(String id, String function, List<ArgsBean> args) {
        FunctionsBean f = new FunctionsBean();
        f.id = id;
        f.function = function;
        f.args.addAll(args);
        return f;
    }

    public static FunctionsBean ofSingle(String id, String function, ArgsBean firstArgs) {
        FunctionsBean f = new FunctionsBean();
        f.id = id;
        f.function = function;
        f.args.add(firstArgs);
        return f;
    }

    public static FunctionsBean fromJson(JSONObject obj) {
        FunctionsBean f = new FunctionsBean();
        f.readJson(obj);
        return f;
    }

    /**
     * Arguments are appended, not replaced, so reading twice into one bean doubles the list. An
     * array entry that is not an object passes null to ArgsBean.fromJson, which gives a bean with
     * both fields null.
     */
    public void readJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.id = obj.optString("id");
        this.function = obj.optString("function");
        JSONArray array = obj.optJSONArray("args");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                this.args.add(ArgsBean.fromJson(array.optJSONObject(i)));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.putOpt("id", this.id);
        obj.putOpt("function", this.function);
        JSONArray array = new JSONArray();
        for (ArgsBean bean : this.args) {
            array.put(bean.toJson());
        }
        // args is always written, as an empty array when the list is empty.
        obj.putOpt("args", array);
        return obj;
    }

    @Override
    public String toString() {
        return "FunctionsBean{id='" + this.id + "', function='" + this.function + "', args=" + this.args + '}';
    }
}
