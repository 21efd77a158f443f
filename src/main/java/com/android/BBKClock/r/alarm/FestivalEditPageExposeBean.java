/*
 * Wraps one day_type string for a festival settings exposure, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 节假日设置页面
 */
@Keep
public class FestivalEditPageExposeBean {

    public FestivalEditPageExposeBean(String day_type) {
        this.day_type = day_type;
    }

    //未选择方式 0 选择中国节假日 1，选择自定义方式添加 2
    private String day_type;

}
