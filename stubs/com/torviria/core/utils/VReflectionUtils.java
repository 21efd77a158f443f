// Stand-in for the phone maker's UI core library helper VReflectionUtils: calls the maker's framework additions
// by reflection (skipped where the framework lacks them) and reads whether this is an overseas build.
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Method;

public class VReflectionUtils {
    public static boolean isOverSeas() {
        return "yes".equals(VSystemPropertiesUtils.get("ro.vivo.product.overseas", "no"));
    }

    /** The maker's per-view night-mode switch (0 = don't recolour in night mode). */
    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class<?>[]{int.class}, new Object[]{mode});
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class<?>[]{int.class}, new Object[]{mode});
    }

    /** Calls a public method of target; null when target lacks it or the call fails. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
