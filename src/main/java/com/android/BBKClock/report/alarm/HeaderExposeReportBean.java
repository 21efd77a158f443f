/*
 * Holds the entry type string. The Gson SerializedName annotation makes Gson write and read it
 * under the key clock_type instead of clockType.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 曝光打开入口
 */
@Keep
public class HeaderExposeReportBean {
    /**
     * 入口类型
     */
    @SerializedName("clock_type")
    private String clockType;

    public HeaderExposeReportBean(String clockType) {
        this.clockType = clockType;
    }
}
