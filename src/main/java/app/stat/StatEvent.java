/*
 * A builder over one mutable parameter map. The constructor seeds app_id, level and flag, and the
 * setters add code and paramN entries and return this for chaining. report can run more than once,
 * and each call sends the current map with a fresh timestamp.
 */
package app.stat;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics event of a module: built up with its event id, code and numbered parameters,
 * then handed to the telemetry tracker as a single event stamped now.
 */
public class StatEvent {
    private final String moduleId;
    /**
     * Shared by every report call; a key set again overwrites its earlier value.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Stays null until setEventId is called.
     */
    private String eventId;

    /**
     * @param moduleId the module whose events these are, e.g. 10038
     * @param appId    the app's id, sent with every event
     * @param level    the event's importance, sent with it
     * @param flag     sent with the event as given
     */
    public StatEvent(int moduleId, String appId, int level, int flag) {
        // The module id is kept as text because the tracker event takes it as a String.
        this.moduleId = String.valueOf(moduleId);
        params.put("app_id", appId);
        params.put("level", String.valueOf(level));
        params.put("flag", String.valueOf(flag));
    }

    public StatEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public StatEvent setCode(String code) {
        params.put("code", code);
        return this;
    }

    /** Parameter slots count from 1. */
    public StatEvent setParam(int index, String value) {
        // Example: setParam(1, "on") stores the key "param1".
        params.put("param" + index, value);
        return this;
    }

    public void report() {
        // The event is stamped with the current wall-clock time and 0L is passed as the next
        // argument; the map itself is handed over.
        Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, System.currentTimeMillis(), 0L, params));
    }
}
