/*
 * Holds an int city value reported when a city is removed from world time.
 */
package com.android.BBKClock.report.worldclock;

import android.support.annotation.Keep;

/**
 * 世界时间删除落地城市
 */
@Keep
public class WorldTimeDeleteCityReportBean {
    /**
     * 落地城市
     */
    private int city;

    public WorldTimeDeleteCityReportBean(int city) {
        this.city = city;
    }
}
