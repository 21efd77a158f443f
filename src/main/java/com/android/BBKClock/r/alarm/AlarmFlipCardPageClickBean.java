package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : "翻牌闹钟介绍"页点击
 */
@Keep
public class AlarmFlipCardPageClickBean {

    /**
     * Unlike AlarmFlipCardButtonClickBean, clock_type and page are Strings here. Pass codes as
     * text.
     */
    public AlarmFlipCardPageClickBean(int btm_name, String clock_type, String page) {
        this.btm_name = btm_name;
        this.clock_type = clock_type;
        this.page = page;
    }

    /**
     * 按钮名称
     *
     * 新手首印 我知道了
     *
     * app设置 创建第一个闹钟
     *
     * app 闹钟列表 创建第一个闹钟
     *
     * 闹钟列表创建闹钟 创建第一个闹钟
     */
    private int btm_name;
    //闹钟列表
    private String clock_type;
    //"翻牌闹钟介绍"的状态
    private String page;

}
