package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 手机闹钟未安装弹窗点击
 */
@Keep
public class SleepAlarmInstallWindowClickBean {

    /**
     * btm_name 1 means the native alarm to install.
     */
    public SleepAlarmInstallWindowClickBean(int btm_name) {
        this.btm_name = btm_name;
    }

    //点击按钮 未安装，拉取闹钟未安装提示样式以及按钮
    //安装应用市场，不安装的情况下安装系统原生闹钟
    //安装类型 1.要安装的原生闹钟
    private int btm_name;
}
