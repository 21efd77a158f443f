/*
 * Holds one after_state integer in a kept record with no accessors.
 */
package com.android.BBKClock.r.worldclock;

import androidx.annotation.Keep;

@Keep
public class WorldTimeClockStateChangeBean {
    private int after_state;

    public WorldTimeClockStateChangeBean(int afterState) {
        after_state = afterState;
    }
}
