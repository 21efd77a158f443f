/*
 * Holds one button_parameters int set at construction; @Keep stops build shrinking from removing
 * it.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

@Keep
public class PhysicalKeyFunctionBean {
    private int button_parameters;

    public PhysicalKeyFunctionBean(int button_parameters) {
        this.button_parameters = button_parameters;
    }
}
