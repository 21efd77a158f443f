/*
 * Pairs a city integer with a clock_type integer, both stored as given.
 */
package com.android.BBKClock.r.worldclock;

import androidx.annotation.Keep;

@Keep
public class WorldTimeExposeBean {
    private int city;
    private int clock_type;

    public WorldTimeExposeBean(int city, int clockType) {
        this.city = city;
        clock_type = clockType;
    }

}
