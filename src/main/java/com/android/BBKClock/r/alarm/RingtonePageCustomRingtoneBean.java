/*
 * Wraps one ringtone path string, set only in the constructor.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 铃声列表页-自定义铃声上传成功
 */
@Keep
public class RingtonePageCustomRingtoneBean {

    public RingtonePageCustomRingtoneBean(String path) {
        this.path = path;
    }

    //铃声路径
    private String path;
}
