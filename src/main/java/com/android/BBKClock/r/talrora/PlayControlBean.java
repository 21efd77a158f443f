/*
 * Pairs a button type with a click scene in one kept record whose snake_case names are what
 * reflection sees.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

@Keep
public class PlayControlBean {
    private int button_type;
    private int click_scene;

    public PlayControlBean(int buttonType, int clickScene) {
        button_type = buttonType;
        click_scene = clickScene;
    }
}
