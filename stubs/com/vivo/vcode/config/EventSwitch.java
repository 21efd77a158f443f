// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: with no
// remote switch settings, each event keeps its default state.
package com.vivo.vcode.config;

public class EventSwitch {
    public static boolean isEventEnabled(String moduleId, String eventId, boolean defaultState) {
        return defaultState;
    }
}
