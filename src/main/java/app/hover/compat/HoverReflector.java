/*
 * Reaches hidden framework and vendor methods by reflection: each helper looks a method up by
 * class and method name, makes it accessible and invokes it on the given target. The lookups for
 * ViewGroup.interceptPointerIcon and InputManager.setPointerIconType are cached in static fields
 * after their first use, while the others are resolved again on every call. Every failure is
 * logged and swallowed, so callers never see an exception, and the two getters return null
 * instead.
 */
package app.hover.compat;

import android.hardware.input.InputManager;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.HoverEffect;

import java.lang.reflect.Method;

import app.util2.LogUtils;

/**
 * Reflection helpers for hidden hover and pointer icon APIs.
 */
public class HoverReflector {
    private static Method interceptPointerIconMethod = null;
    private static Method setPointerIconTypeMethod = null;

    /**
     * Resolves a one-parameter declared method on the named class and calls it on target; a
     * missing class, a missing method or an exception thrown by the method itself is logged, not
     * rethrown.
     */
    private static void invokeMethodWithArg(String className, String methodName, Class<?> argType, Object target, Object arg) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getDeclaredMethod(methodName, argType);
            method.setAccessible(true);
            method.invoke(target, arg);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
    }

    /**
     * Same lookup with no parameters; a null target fits a static method, and null comes back both
     * on any failure and when the method itself returns null.
     */
    private static Object invokeNoArgMethod(String className, String methodName, Object target) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Exception e) {
            LogUtils.logError(e.toString());
            return null;
        }
    }

    public static void setInterceptPointerIcon(ViewGroup viewGroup, boolean flag) {
        try {
            // Resolved only on the first call, then reused by every later call.
            if (interceptPointerIconMethod == null) {
                Class<?> vgClass = Class.forName("android.view.ViewGroup");
                interceptPointerIconMethod = vgClass.getDeclaredMethod("interceptPointerIcon", boolean.class);
                interceptPointerIconMethod.setAccessible(true);
            }
            interceptPointerIconMethod.invoke(viewGroup, flag);
        } catch (Throwable e) {
            LogUtils.logError(e.toString());
        }
    }

    public static String getDeviceType() {
        // Invoked with a null target as a static method; the result is null whenever the
        // reflective call fails.
        Object result = invokeNoArgMethod("android.util.FtDeviceInfo", "getDeviceType", null);
        return result != null ? (String) result : null;
    }


    public static void applyHoverEffect(View view, HoverEffect effect) {
        invokeMethodWithArg("com.vivo.widget.title.VivoTitleView", "setHoverEffect", HoverEffect.class, view, effect);
    }

    public static void applyNightMode(View view, int mode) {
        invokeMethodWithArg("android.view.View", "setNightMode", int.class, view, mode);
    }

    public static void applyPointerIconType(InputManager manager, int type) {
        try {
            if (setPointerIconTypeMethod == null) {
                Class<?> cls = Class.forName("android.hardware.input.InputManager");
                setPointerIconTypeMethod = cls.getDeclaredMethod("setPointerIconType", int.class);
                setPointerIconTypeMethod.setAccessible(true);
            }
            setPointerIconTypeMethod.invoke(manager, type);
        } catch (Throwable e) {
            LogUtils.logError(e.toString());
        }
    }

    public static void enableTitleHover(Object titleObj) {
        invokeMethodWithArg("com.vivo.common.BbkTitleView", "enableHover", boolean.class, titleObj, false);
    }

    public static View getFirstHoverChild(ViewGroup viewGroup) {
        Object result = invokeNoArgMethod("android.view.ViewGroup", "getFirstHoverChild", viewGroup);
        return result == null ? null : (View) result;
    }
}
