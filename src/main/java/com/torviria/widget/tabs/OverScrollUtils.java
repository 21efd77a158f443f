/*
 * Turns a view's overscroll effect on or off through ColorStateUtils. When turning it on for a
 * ScrollView or HorizontalScrollView whose private edge-glow field reads as null, it applies the
 * effect again after forcing the overscroll mode to ALWAYS. Each direction's field is looked up by
 * reflection once and cached in static fields shared by all callers. A failed lookup or read marks
 * that direction unsupported, after which its check answers false.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

import overscroll.ColorStateUtils;

public class OverScrollUtils {

    /**
     * Null means not yet tried; once set to true it is never reset, so reflection is not attempted
     * again for that direction.
     */
    private static Boolean verticalEdgeGlowUnsupported;//ScrollView不支持使用反射读取
    private static Field verticalEdgeGlowField;//垂直滚动
    private static Boolean horizontalEdgeGlowUnsupported;//HorizontalScrollView不支持使用反射读取
    private static Field horizontalEdgeGlowField;//横向滚动

    /**
     * True only when the field was read and holds null; any reflection exception marks the
     * direction unsupported and yields false.
     */
    private static boolean isHorizontalEdgeGlowNull(HorizontalScrollView scrollView) {
        if (horizontalEdgeGlowUnsupported != null && horizontalEdgeGlowUnsupported) {
            return false;
        }
        try {
            if (horizontalEdgeGlowField == null) {
                horizontalEdgeGlowField = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
                horizontalEdgeGlowField.setAccessible(true);
            }
            return horizontalEdgeGlowField.get(scrollView) == null;
        } catch (Exception e) {
            horizontalEdgeGlowUnsupported = true;
            return false;
        }
    }

    /**
     * True means the view's edge-glow field is null; views that are neither scroll view type give
     * false.
     */
    private static boolean hasEdgeGlow(View view) {
        if (view instanceof HorizontalScrollView) {
            return isHorizontalEdgeGlowNull((HorizontalScrollView) view);
        }
        if (view instanceof ScrollView) {
            return isVerticalEdgeGlowNull((ScrollView) view);
        }
        return false;
    }

    private static boolean isVerticalEdgeGlowNull(ScrollView scrollView) {
        if (verticalEdgeGlowUnsupported != null && verticalEdgeGlowUnsupported) {
            return false;
        }
        try {
            if (verticalEdgeGlowField == null) {
                verticalEdgeGlowField = ScrollView.class.getDeclaredField("mEdgeGlowTop");
                verticalEdgeGlowField.setAccessible(true);
            }
            return verticalEdgeGlowField.get(scrollView) == null;
        } catch (Exception e) {
            verticalEdgeGlowUnsupported = true;
            return false;
        }
    }

    /**
     * Turns the effect off, switches the mode, then turns it on again; the result returned is that
     * of the final enabling call.
     */
    private static boolean resetOverScroll(View view) {
        ColorStateUtils.setOverScrollEffect(view.getContext(), view, false);
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        return ColorStateUtils.setOverScrollEffect(view.getContext(), view, true);
    }

    /**
     * 开启时若滚动视图的边缘效果对象为null，先重置overScrollMode为always再重新设置。
     */
    public static boolean applyOverScroll(Context context, View view, boolean overScroll) {
        if (!overScroll) {
            // Disabling uses the view's own context, not the context argument.
            return ColorStateUtils.setOverScrollEffect(view.getContext(), view, false);
        }
        boolean methodRes = ColorStateUtils.setOverScrollEffect(context, view, true);
        // Only when the glow field is null is the enabling result replaced by that of the full
        // reset.
        if (hasEdgeGlow(view)) {
            return resetOverScroll(view);
        }
        return methodRes;
    }
}
