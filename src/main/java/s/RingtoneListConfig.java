/*
 * Immutable settings: every field is final and is set once by the constructor.
 */
package s;

/**
 * Which option rows sit above a ringtone list (custom, default, weather, and the system
 * ringtones heading), for which ringtone type, and whether the clock itself shows the list.
 */
public class RingtoneListConfig {
    /**
     * Each true option flag adds exactly one row above the ringtones in RingtoneListAdapter.
     */
    public final boolean hasCustomRingtone;
    public final boolean hasDefaultRingtone;
    /**
     * RingtoneListAdapter turns this option into the heading row. That row is always the last
     * option and is drawn as plain text with its own view type.
     */
    public final boolean hasSystemRingtone;
    public final boolean hasWeatherRingtone;
    public final int ringtoneType;
    public final boolean fromClock;

    public RingtoneListConfig(boolean hasCustomRingtone, boolean hasDefaultRingtone, boolean hasSystemRingtone,
                              boolean hasWeatherRingtone, int ringtoneType, boolean fromClock) {
        this.hasCustomRingtone = hasCustomRingtone;
        this.hasDefaultRingtone = hasDefaultRingtone;
        this.hasSystemRingtone = hasSystemRingtone;
        this.hasWeatherRingtone = hasWeatherRingtone;
        this.ringtoneType = ringtoneType;
        this.fromClock = fromClock;
    }
}
