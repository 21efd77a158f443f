package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 编辑创建页面 设置更多 设置 点击时上报
 */
@Keep
public class AlarmFlipModifyMoreClickBean {

    /**
     * page takes only 0 for a new alarm and 1 for editing an existing one, matching
     * AlarmFlipModifySuccessBean.
     */
    public AlarmFlipModifyMoreClickBean(int page) {
        this.page = page;
    }

    //0.新建 1.编辑已创建的
    private int page;
}
