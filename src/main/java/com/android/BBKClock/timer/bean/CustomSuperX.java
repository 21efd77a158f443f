/*
 * Plain holder pairing an accessibility string with its extended data, kept from shrinking.
 */
package com.android.BBKClock.timer.bean;

import androidx.annotation.Keep;

@Keep
public class CustomSuperX {
    public String mAccessbilityInfo;
    public AccessbilityInfoEx mAccessbilityInfoEx;

    public CustomSuperX() {
    }
}
