/*
 * Holds the same strings as the click record minus trigger: type, page_type and if_desk, stored
 * unchanged.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerRingingPageExposeBean {
    private String type;
    private String page_type;
    private String if_desk;

    public TimerRingingPageExposeBean(String type, String pageType, String ifDesk) {
        this.type = type;
        page_type = pageType;
        this.if_desk = ifDesk;
    }
}
