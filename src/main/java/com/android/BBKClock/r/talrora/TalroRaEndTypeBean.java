/*
 * Records an end type, a page type string and a duration; unlike PlayInterruptBean's int, this
 * duration is a long.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

/**
 * [播报结束]
 */
@Keep
public class TalroRaEndTypeBean {
    private int end_type;
    private String page_type;
    private long duration;

    public TalroRaEndTypeBean(int endType, String pageType, long duration) {
        end_type = endType;
        page_type = pageType;
        this.duration = duration;
    }


}
