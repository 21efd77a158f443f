/*
 * Forwards usage events to the telemetry Tracker without changes to the id or the parameter map:
 * logEvent wraps them in a SingleEvent and recordEvent in a TraceEvent.
 */
package app.util2;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.Map;

/**
 * Hands the app's usage events to the telemetry tracker: logEvent as a single event stamped now,
 * recordEvent as a trace event.
 */
public class EventStats {

    public static void logEvent(String eventId, Map<String, String> params) {
        Tracker.onSingleEvent(new SingleEvent(eventId, 0L, params));
    }

    public static void recordEvent(String eventId, Map<String, String> params) {
        Tracker.onTraceEvent(new TraceEvent(eventId, params));
    }
}
