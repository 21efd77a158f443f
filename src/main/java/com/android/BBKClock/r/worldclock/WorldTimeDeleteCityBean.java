/*
 * Holds one int, city, kept by @Keep for serialization.
 */
package com.android.BBKClock.r.worldclock;

import androidx.annotation.Keep;

@Keep
public class WorldTimeDeleteCityBean
{
    private int city;

    public WorldTimeDeleteCityBean(int city)
    {
        this.city = city;
    }
}
