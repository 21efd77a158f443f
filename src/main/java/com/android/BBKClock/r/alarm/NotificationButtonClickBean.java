package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

/**
 * description : 闹钟开机或挂铃通知按钮点击
 */
@Keep
public class NotificationButtonClickBean {

    /**
     * What button_name means depends on note_type. For example, 1 is "clock in" for type 5 but a
     * different button for type 1.
     */
    public NotificationButtonClickBean(int note_type, int button_name) {
        this.note_type = note_type;
        this.button_name = button_name;
    }

    //通知类型 闹钟挂铃：1 闹钟开机：2 倒计时提醒：3 全天天气推送：4 10点打卡提醒：5
    private int note_type;
    //按钮 闹钟挂铃 1，进入应用 2 全天天气推送 点击 1 10点打卡提醒 1打卡 2知道了
    private int button_name;
}
