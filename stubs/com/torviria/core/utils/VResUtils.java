// Stand-in for the phone maker's UI core library helper VResUtils: resource lookups that give a neutral value (0,
// null, false) for a missing resource id instead of failing, and dp/sp conversions.
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class VResUtils {
    public static boolean isAvailableResId(int resId) {
        return resId != 0 && resId != -1;
    }

    public static int dp2Px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    public static int dp2Px(float dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int sp2Px(Context context, float sp) {
        return VPixelUtils.sp2Px(context, sp);
    }

    public static int getColor(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getColor(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        if (!isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /** The dimension's value as written (in its own unit), without converting to pixels. */
    public static float getDimensionNoMetrics(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            TypedValue value = new TypedValue();
            context.getResources().getValue(resId, value, true);
            return TypedValue.complexToFloat(value.data);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getInteger(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Context context, int resId) {
        if (!isAvailableResId(resId)) {
            return false;
        }
        try {
            return context.getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public static int getIdentifier(Context context, String name, String type) {
        return getIdentifier(context, name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** "package:id/name" of the view's id, or its number when it has no name. */
    public static String getIdResNameByValue(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceName(view.getId());
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(view.getId());
        }
    }

    public static String getIdResEntryNameByValue(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(view.getId());
        }
    }

    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    public static boolean isLanguageArabicSimple(Context context) {
        return "ar".equals(language(context));
    }

    public static boolean isLanguageBurmese(Context context) {
        return "my".equals(language(context));
    }

    private static String language(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale == null ? "" : locale.getLanguage();
    }
}
