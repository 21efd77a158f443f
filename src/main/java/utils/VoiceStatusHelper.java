/*
 * Maps a timer state number to the word sent to the voice assistant, through one lazily created
 * shared instance.
 */
package utils;

import android.content.Context;

/**
 * Names of the timer states sent to the voice assistant: 0 idle, 1 running, 2 paused.
 */
public class VoiceStatusHelper {
    private static VoiceStatusHelper instance;

    private VoiceStatusHelper() {
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized VoiceStatusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceStatusHelper();
        }
        return instance;
    }

    public String getStatusName(int state) {
        switch (state) {
            case 1:
                return "running";
            case 2:
                return "paused";
            // Any other state, such as 3 or -1, reads as idle.
            default:
                return "idle";
        }
    }
}
