/*
 * Static helpers the picker widgets use to choose text sizes, dialog style and feature gates from
 * the ROM version and device, plus small null-guarded wrappers for logging, listener registration
 * and array reads. DialogChangeCallback is the interface PickerLayoutChangeListener calls on a
 * dialog when picker fit, dialog width or third-screen docking changes.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dialogstyle.DialogStyleUtils;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class TimePickerUtils {

    protected static int getDefaultTextSizePx(Context context) {
        // Newer ROMs get sp, so the size follows the user's font scale; older ones get dp, which
        // does not.
        if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
            return VResUtils.sp2Px(context, 24.0f);
        } else {
            return VResUtils.dp2Px(context, 24.0f);
        }
    }

    /**
     * Compact style uses 18 instead of 24, with the same sp or dp choice as getDefaultTextSizePx.
     */
    protected static int getPickerTextSizePx(Context context, boolean isCompactStyle) {
        if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
            return VResUtils.sp2Px(context, isCompactStyle ? 18.0f : 24.0f);
        } else {
            return VResUtils.dp2Px(context, isCompactStyle ? 18.0f : 24.0f);
        }
    }

    public static float getMergedRomVersion(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context);
    }

    //获取rom版本号
    public static float getRomVersion(Context context) {
        // Non-overseas versions at or below 13.0 become 13.0. For example, 12.5 reads as 13.0 and
        // still fails a 14.0 gate.
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        //非海外且rom版本不高于13.0的按照13.0处理
        if (VReflectionUtils.isOverSeas() == false && romVersion <= 13.0f) {
            romVersion = 13.0f;
        }
        //非vivo,rom的兼容
        if (!VDeviceUtils.isVivoPhone()) {
            // Float.MAX_VALUE makes every version threshold pass on these devices and overrides
            // the clamp above.
            romVersion = Float.MAX_VALUE;
        }
        return romVersion;
    }

    // 选择弹框样式
    public static int getAlertDialogStyle(Context context) {
        int style;
        // The time-chooser check takes priority over the other two styles.
        if (DialogStyleUtils.useTimeChooserStyle()) {
            style = R.style.Vigour_VDialog_Alert_Mark_TimeChooser;
        } else if (DialogStyleUtils.isVosStyle(context)) {
            style = com.torviria.widget.dialog.R.style.Vigour_VDialog_Vos_Alert_Mark;
        } else {
            style = com.torviria.widget.dialog.R.style.Vigour_VDialog_Fos_Alert_Fos15;
        }
        return style;
    }

    public static void resetFontSize(Context context, TextView textView) {
        if (textView != null) {
            // Font limiting needs a non-null view and a normalised ROM version of at least 14.
            if (getRomVersion(context) >= 14.0f) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, textView, 5);
            }
        }
    }

    public static void logDebug(String tag, String message) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, message);
        }
    }

    public static void addLayoutListener(View view, View.OnLayoutChangeListener listener) {
        if (view != null && listener != null) {
            view.addOnLayoutChangeListener(listener);
        }
    }

    public static void removeLayoutListener(View view, View.OnLayoutChangeListener listener) {
        if (view != null && listener != null) {
            view.removeOnLayoutChangeListener(listener);
        }
    }

    /**
     * Returns -1 for a null array or an index past the end; the index must not be negative.
     */
    protected static int getArrayValueOrDefault(int[] array, int index) {
        if (array != null && array.length > index) {
            return array[index];
        }
        return -1;
    }

    /**
     * The argument is treated as dp despite its name. Adding 0.5 before truncation rounds to
     * nearest, for example 10 at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, int px) {
        return (int) (px * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Implementers must supply onDockedInThirdChanged; the fit and width methods default to doing
     * nothing.
     */
    protected interface DialogChangeCallback {
        default void onPickerFitChanged(boolean isReachTop) {

        }

        default void onDialogWidthChanged(int width) {

        }

        void onDockedInThirdChanged(boolean isDockedInThird);

    }
}
