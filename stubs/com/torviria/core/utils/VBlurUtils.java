// Stand-in for the phone maker's UI core library helper VBlurUtils: background blur of the maker's system. This host
// has no such blur, so it is reported unsupported and off, blur requests report failure to their
// listener (an object with onBlurResult(boolean)) or callback, and the blur material settings do nothing.
package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

public class VBlurUtils {
    /** Told whether the blur was applied. */
    public interface BlurResultCallback {
        void onBlurResult(boolean success);
    }

    public static boolean isSystemSupportBlur() {
        return false;
    }

    public static boolean isTorviRiaSupportBlur(Context context) {
        return false;
    }

    public static boolean isSystemBlurSwitchOpened(Context context) {
        return false;
    }

    public static boolean getGlobalBlurEnabled(Context context) {
        return false;
    }

    public static boolean getGlobalViewBlurEnabled() {
        return false;
    }

    public static void setBlurEffect(View view, int type, Object params, boolean a, boolean enabled, boolean globalTheme,
                                     boolean b, BlurResultCallback callback) {
        if (callback != null) {
            callback.onBlurResult(false);
        }
    }

    public static void setBlurEffect(View view, int type, Object listener, boolean a, BlurResultCallback callback) {
        reportFailure(listener);
        if (callback != null) {
            callback.onBlurResult(false);
        }
    }

    public static void setBlurEffect(View view, int type, Object params, boolean a, boolean enabled, boolean globalTheme,
                                     boolean b, Object listener) {
        reportFailure(listener);
    }

    public static void setBlurEffect(View view, int type, Object params, boolean a, boolean enabled, boolean globalTheme,
                                     boolean b, boolean c, int mode, Object listener) {
        reportFailure(listener);
    }

    public static void setBlurEffect(View view, int type, Object params, boolean a, boolean enabled, boolean globalTheme,
                                     boolean b, int uiMode, int mode, Object listener) {
        reportFailure(listener);
    }

    public static void setBlurEffectCustomized(View view, Object config, Object listener) {
        reportFailure(listener);
    }

    public static void setBlurCornerRadius(View view, int radius) {
    }

    public static void setMaterialAlpha(View view, float alpha) {
    }

    public static void setMaterialForceUpdateBg(View view, boolean force) {
    }

    public static void setMaterialG2Style(View view, boolean g2) {
    }

    public static void setMaterialGroupId(View view, int groupId) {
    }

    private static void reportFailure(Object listener) {
        if (listener == null) {
            return;
        }
        try {
            Method method = listener.getClass().getMethod("onBlurResult", boolean.class);
            method.setAccessible(true);
            method.invoke(listener, false);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
