/*
 * Collects six values for one timer control event in a kept record that only reflection can read.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerControlBean {
    private int button_type;
    private int click_scene;
    private String type;
    private String bell_name;
    private long time;
    private int if_custom;

    /**
     * The constructor takes time before bellName while the fields declare bell_name first, so
     * callers must follow the constructor's order.
     */
    public TimerControlBean(int buttonType, int clickScene, String type, long time, String bellName, int ifCustom) {
        button_type = buttonType;
        click_scene = clickScene;
        this.type = type;
        bell_name = bellName;
        this.time = time;
        if_custom = ifCustom;
    }
}
