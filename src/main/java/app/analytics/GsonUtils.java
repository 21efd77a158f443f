/*
 * Converts between objects and JSON through one shared Gson instance that has HTML escaping turned
 * off, so characters such as < and & stay literal.
 */
package app.analytics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtils {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();


    /**
     * Any parse failure returns null instead of throwing.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Serializes obj to JSON and reads it back as a string map. Only the read-back step is
     * guarded: a failure there yields null, while an exception from toJson propagates.
     */
    public static Map<String, String> toMap(Object obj) {
        if (obj == null) {
            return null;
        }
        String toJson = gson.toJson(obj);
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        try {
            return gson.fromJson(toJson, type);
        } catch (Exception e) {
            return null;
        }
    }

}
