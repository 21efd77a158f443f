/*
 * Holds an int that is either a default or an override: the override wins only while the
 * overridden flag is set, and -1 marks the default as absent.
 */
package com.torviria.widget.edittext;

import android.content.Context;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class OptionalValue {
    public int defaultValue = -1;
    public int overrideValue = -1;
    public boolean overridden;
    public Context context;

    public OptionalValue(Context context) {
        this.context = context;
    }

    /**
     * Only the flag is cleared; overrideValue keeps its old number, so getEffectiveValue falls
     * back to defaultValue until setOverride is called again.
     */
    public static void clearOverrides(OptionalValue... optionalValues) {
        if (optionalValues == null || optionalValues.length == 0) {
            return;
        }
        for (OptionalValue value : optionalValues) {
            value.overridden = false;
        }
    }

    public int getEffectiveValue() {
        return overridden ? overrideValue : defaultValue;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public void setOverride(int value) {
        overrideValue = value;
        overridden = true;
    }

    public boolean hasDefault() {
        return !isOverridden() && defaultValue != -1;
    }
}
