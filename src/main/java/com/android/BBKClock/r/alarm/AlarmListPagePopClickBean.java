package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟首页弹窗点击
 */
@Keep
public class AlarmListPagePopClickBean {

    /**
     * What button_name means depends on pop_name. The same number stands for different buttons in
     * different pop-ups.
     */
    public AlarmListPagePopClickBean(int pop_name, int button_name) {
        this.pop_name = pop_name;
        this.button_name = button_name;
    }

    /**
     * 弹窗名字 1.设置窗口 2.新手指引
     */
    private int pop_name;

    /**
     * 窗口按钮名字  “稍后再说” 1.去设置 2.稍后再说
     * “新手指引” 稍后再说  1.下一步 2.知道了
     * 手机闹钟权限窗口、jovi闹钟权限窗口 1.确定 2.取消
     */
    private int button_name;
}
