/*
 * Holds one type string that is set through a setter and stays null until that setter is called.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 语音操作闹钟
 */
@Keep
public class VoiceOperateAlarmBean {
    //1.修改多个闹钟
    //2.删除多个闹钟
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
