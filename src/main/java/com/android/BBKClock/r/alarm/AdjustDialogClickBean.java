/*
 * Holds one adjust-dialog click as two strings, which Gson writes under the annotated keys rather
 * than the field names.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * description : 弹窗"调整"的点击事件
 */
@Keep
public class AdjustDialogClickBean {
    @SerializedName("btn_name")
    private String btnName;
    @SerializedName("adj_time")
    private String adjustTime;

    /**
     * The arguments come time first and button name second, which is the reverse of the field
     * order, and both are strings, so the compiler cannot catch a swap.
     */
    public AdjustDialogClickBean(String adjustTime, String btnName) {
        this.btnName = btnName;
        this.adjustTime = adjustTime;
    }
}
