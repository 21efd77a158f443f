/*
 * Sends named analytics events, with an optional payload object, to EventStats. The payload is
 * flattened into a string map by GsonUtils.toMap. Every entry point drops an event whose name is
 * null or empty. reportName, reportEvent and reportObject all go through reportAll, which calls
 * recordEvent; only reportMap calls logEvent. If the payload fails to convert, the event is
 * dropped rather than sent without attributes.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.util2.EventStats;

public class EventTracker {

    /**
     * A null payload becomes an empty map, so the event still reports with no attributes. A
     * non-null payload may still come back null from toMap.
     */
    private static Map<String, String> convertToMap(Object obj) {
        Map<String, String> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        return GsonUtils.toMap(obj);
    }

    public static void reportMap(String eventName, Object obj) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> map = convertToMap(obj);
        if (map == null) {
            return;
        }
        EventStats.logEvent(eventName, map);
    }

    public static void reportName(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        reportAll(eventName, 0, null);
    }

    /**
     * A null object sends an empty map. A non-null object whose conversion returns null stops here
     * and records nothing.
     */
    public static void reportAll(String eventName, int duration, Object object) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            map = GsonUtils.toMap(object);
        }
        if (map == null) {
            return;
        }
        EventStats.recordEvent(eventName, map);
    }

    public static void reportEvent(String eventName, Object obj) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        reportAll(eventName, 0, obj);
    }

    public static void reportObject(String eventName, Object object) {
        reportAll(eventName, 0, object);
    }
}
