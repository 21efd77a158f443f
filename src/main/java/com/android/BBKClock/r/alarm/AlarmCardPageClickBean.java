package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟卡片页点击事件
 */
@Keep
public class AlarmCardPageClickBean {

    /**
     * Pass one of the button codes noted on the field: skip rest days, cancel skipping, or back.
     */
    public AlarmCardPageClickBean( int btm_name) {
        this.btm_name = btm_name;
    }

    //点击按钮名称 跳过休息日 取消跳过休息日 返回

    private int btm_name;
}
