// Stand-in for the phone maker's framework settings names (keys in Settings.System that the maker's
// system adds).
package com.vivo.provider;

public class VivoSettings {
    public static final class System {
        /** Voice control of incoming calls on (1) or off (0). */
        public static final String VCONTROL_INCOMING_CALL = "vcontrol_incoming_call";
    }
}
