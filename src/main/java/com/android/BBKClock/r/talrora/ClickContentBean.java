/*
 * Holds a single click_content value as a kept record with no getter.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

/**
 * [点击具体内容]
 */
@Keep
public class ClickContentBean {
    private int click_content;

    public ClickContentBean(int clickContent) {
        click_content = clickContent;
    }
}
