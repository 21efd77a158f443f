/*
 * Holds a play_type value; @Keep keeps the field name so reflection can read it.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

/**
 * [播报内容播报次数]
 */
@Keep
public class ContentPlayTimesBean {
    private int play_type;

    public ContentPlayTimesBean(int playType) {
        play_type = playType;
    }
}
