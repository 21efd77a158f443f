/*
 * Records the number of cities in the world time list and a storage-state code when the list is
 * shown.
 */
package com.android.BBKClock.report.worldclock;

import android.support.annotation.Keep;

/**
 * 世界时间曝光
 */
@Keep
public class WorldTimeExposeReportBean {
    /**
     * 当前列表落地城市数量
     */
    private int city;
    /**
     * 数据存储情况
     */
    private int is_info;

    public WorldTimeExposeReportBean(int city, int is_info) {
        this.city = city;
        this.is_info = is_info;
    }
}
