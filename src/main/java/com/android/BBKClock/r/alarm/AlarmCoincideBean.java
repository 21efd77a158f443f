/*
 * Wraps one time string for a report; Gson writes it under the annotated key coi_time instead of
 * the field name coincideTime.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * description : 多闹钟弹窗出现/跳转设置内容重合的闹钟
 */
@Keep
public class AlarmCoincideBean {
    @SerializedName("coi_time")
    private String coincideTime;

    public AlarmCoincideBean(String coincideTime) {
        this.coincideTime = coincideTime;
    }
}
