/*
 * Holds one play event that never changes after construction. Gson maps each field to its
 * @SerializedName key, so thirdId appears as FM_id, playTime as start_time and uploadTime as
 * esc_time. Renaming a Java field is harmless, but changing a key changes the output.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NewsPlayBean {
    @SerializedName("id")
    private String id;
    @SerializedName("FM_id")
    private String thirdId;
    @SerializedName("duration")
    private int duration;
    @SerializedName("start_time")
    private long playTime;
    @SerializedName("esc_time")
    private long uploadTime;

    public NewsPlayBean(String id, String thirdId, int duration, long playTime, long uploadTime) {
        this.id = id;
        this.thirdId = thirdId;
        this.duration = duration;
        this.playTime = playTime;
        this.uploadTime = uploadTime;
    }

}
