/*
 * Wraps a single clock type string, which Gson writes under the annotated key clock_type.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * description : 闹钟响铃界面  重复行为、停铃行为、贪睡行为，都归属闹钟主logic事件点下的，但是不在同一张表里面
 */
@Keep
public class HeaderExposeBean {
    /**
     * 0旧闹钟 1节假日闹钟的等
     */
    @SerializedName("clock_type")
    private String clockType;

    /**
     * Sets the only field; the object has no setter, so the value cannot change after
     * construction.
     */
    public HeaderExposeBean(String clockType) {
        this.clockType = clockType;
    }
}
