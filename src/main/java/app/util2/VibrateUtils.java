/*
 * Maps a vibrate mode to one row of two parallel tables, timings and amplitudes. The tables share
 * an index and must stay the same length row for row. resolveVibrateMode picks the mode from the
 * alarm's on/off flag.
 */
package app.util2;

/**
 * Vibration modes of an alarm or timer: 0 none, 1 the standard pulse, 2 following the ringtone's
 * rhythm, 10 and up one of the fixed waveforms below (repeated from the start).
 */
public class VibrateUtils {
    private static final int FIRST_FIXED_MODE = 10;

    // Off and on segments alternate, starting with a pause of 0 ms.
    private static final long[][] TIMINGS = {
            {0, 100, 100, 100, 700},
            {0, 800, 400},
            {0, 60, 90, 60, 90, 60, 640},
            {0, 300, 200, 600, 900},
    };
    private static final int[][] AMPLITUDES = {
            {0, 255, 0, 255, 0},
            {0, 200, 0},
            {0, 255, 0, 255, 0, 255, 0},
            {0, 120, 0, 255, 0},
    };

    private static int patternIndex(int vibrateMode) {
        int index = vibrateMode - FIRST_FIXED_MODE;
        // Mode 12 gives index 2. Modes below 10, such as 1, and modes past the table, such as 14,
        // fall back to the first pattern rather than failing.
        return index >= 0 && index < TIMINGS.length ? index : 0;
    }

    public static long[] getTimings(int vibrateMode) {
        // Returns the shared table row itself, so a caller that writes into it changes it for
        // every later call.
        return TIMINGS[patternIndex(vibrateMode)];
    }

    public static int[] getAmplitudes(int vibrateMode) {
        return AMPLITUDES[patternIndex(vibrateMode)];
    }

    /**
     * A switched-off vibrate flag means no vibration; a switched-on flag keeps the stored mode, or
     * the standard pulse when none was stored.
     */
    public static int resolveVibrateMode(boolean vibrate, int vibrateMode) {
        if (!vibrate) {
            return 0;
        }
        return vibrateMode != 0 ? vibrateMode : 1;
    }
}
