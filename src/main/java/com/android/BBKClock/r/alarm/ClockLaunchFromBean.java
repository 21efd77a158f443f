/*
 * Pairs an int source code with a page string for one clock-page exposure, set only in the
 * constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 时钟页面曝光
 */
@Keep
public class ClockLaunchFromBean {

    //来源 1为tab打开、2为直达小部件打开、3为直达转载打开
    private int from;

    //page
    private String page;

    public ClockLaunchFromBean(int from, String page) {
        this.from = from;
        this.page = page;
    }

}
