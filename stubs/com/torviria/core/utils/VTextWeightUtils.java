// Stand-in for the phone maker's UI core library helper VTextWeightUtils: font weights. The maker's weight n (tens)
// is font weight n * 10; its own typefaces aren't here, so the system sans-serif is used at that weight.
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class VTextWeightUtils {
    public static boolean isNewTextWeight() {
        return true;
    }

    public static Typeface getTextWeight55() {
        return weight(550);
    }

    public static Typeface getRobotoTypeface(int weight) {
        return weight(weight);
    }

    public static Typeface getHanYiTypeface(int weight) {
        return weight(weight * 10);
    }

    public static Typeface getHanYiTypefaceRom14(int weight, int textSizeDp) {
        return weight(weight * 10);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 600);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 650);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 700);
    }

    public static void setTextWeightRom14(TextView textView, int weight) {
        setTextWeightCustom(textView, weight * 10);
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView != null) {
            textView.setTypeface(weight(weight));
        }
    }

    private static Typeface weight(int weight) {
        return Typeface.create(Typeface.SANS_SERIF, Math.max(1, Math.min(1000, weight)), false);
    }
}
