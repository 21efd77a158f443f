/*
 * Holds a play_type integer in a kept record with no accessors.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

@Keep
public class ItemPlayButtonClickBean {
    private int play_type;

    public ItemPlayButtonClickBean(int playType) {
        play_type = playType;
    }
}
