/*
 * Wraps a single int page value, fixed at construction, for a save report.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 编辑创建页面保存上报
 */
@Keep
public class AlarmFlipModifySuccessBean {

    public AlarmFlipModifySuccessBean(int page) {
        this.page = page;
    }

    //0.新建 1.编辑已创建的
    private int page;
}
