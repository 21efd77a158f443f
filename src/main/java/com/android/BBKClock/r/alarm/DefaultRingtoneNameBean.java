/*
 * Holds one bell_parameters string set at construction; @Keep stops build shrinking from removing
 * it.
 */
package com.android.BBKClock.r.alarm;

import androidx.annotation.Keep;

@Keep
public class DefaultRingtoneNameBean {
    private String bell_parameters;

    public DefaultRingtoneNameBean(String bell_parameters) {
        this.bell_parameters = bell_parameters;
    }
}
