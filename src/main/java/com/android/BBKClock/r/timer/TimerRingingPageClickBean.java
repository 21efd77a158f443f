/*
 * Records four strings for a ringing-page click; pageType maps to page_type and ifDesk to if_desk,
 * and the other two keep their names.
 */
package com.android.BBKClock.r.timer;

import androidx.annotation.Keep;

@Keep
public class TimerRingingPageClickBean {

    private String type;
    private String page_type;
    private String trigger;
    private String if_desk;

    public TimerRingingPageClickBean(String type, String pageType, String trigger, String ifDesk) {
        this.type = type;
        page_type = pageType;
        this.trigger = trigger;
        if_desk = ifDesk;
    }
}
