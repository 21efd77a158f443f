/*
 * An immutable pair of strings fixed by the constructor and returned unchanged; neither is
 * checked, so either may be null.
 */
package com.android.BBKClock.timer.bean;

/**
 * Text of a timer list section title and of its action button.
 */
public class TitleInfo {
    private final String title;
    private final String buttonText;

    public TitleInfo(String title, String buttonText) {
        this.title = title;
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }
}
