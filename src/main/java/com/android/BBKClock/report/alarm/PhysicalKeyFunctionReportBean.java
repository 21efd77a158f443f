/*
 * Holds the int code of the function the user chose for the confirm key, set once by the
 * constructor.
 */
package com.android.BBKClock.report.alarm;

import android.support.annotation.Keep;

/**
 * 设置确定键的功能
 */
@Keep
public class PhysicalKeyFunctionReportBean {
    /**
     * 用户选择的按键功能
     */
    private int button_parameters;

    public PhysicalKeyFunctionReportBean(int button_parameters) {
        this.button_parameters = button_parameters;
    }
}
