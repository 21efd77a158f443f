/*
 * Holds play type, duration and an is_achieve integer; constructor arguments map in order to
 * fields that only reflection can read.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

/**
 * [播报打断]
 */
@Keep
public class PlayInterruptBean {
    private int play_type;
    private int duration;
    private int is_achieve;

    public PlayInterruptBean(int playType, int duration, int isAchieve) {
        play_type = playType;
        this.duration = duration;
        is_achieve = isAchieve;
    }
}
