/*
 * Holds a scene number and an origin; Gson writes sceneNum as scene_num, while unannotated from
 * keeps its own name.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TimerPageExposeBean {
    @SerializedName("scene_num")
    private int sceneNum;
    private int from;

    public TimerPageExposeBean(int sceneNum, int from) {
        this.sceneNum = sceneNum;
        this.from = from;
    }
}
