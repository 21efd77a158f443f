/*
 * An immutable pair of a display name and a TimeZone, both fixed at construction and returned as
 * given. The TimeZone object is held, not copied.
 */
package com.android.BBKClock.worldclock.data;

import java.util.TimeZone;

/**
 * A city of the old city list, by its old id: its name and time zone.
 */
public class CityInfo {
    private final String name;
    private final TimeZone timeZone;

    public CityInfo(String name, TimeZone timeZone) {
        this.name = name;
        this.timeZone = timeZone;
    }

    public String getName() {
        return name;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
