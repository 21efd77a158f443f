/*
 * Records how a ringing alarm was dismissed, along with its type.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 触发闹钟时间，响应"关闭"按钮
 */
@Keep
public class AlarmRingingPageTriggerDismissReportBean {
    /**
     * 闹钟类型
     */
    private String type;
    /**
     * 触发方式
     */
    private String trigger;

    /**
     * The parameter order is trigger then type, the reverse of the field order, so callers must
     * follow this signature.
     */
    public AlarmRingingPageTriggerDismissReportBean(String trigger, String type) {
        this.type = type;
        this.trigger = trigger;
    }
}
