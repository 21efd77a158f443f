/*
 * Resolves drawables by resource id, using AppCompat's ResourceManagerInternal on API level 23 (M)
 * and below, and VResUtils otherwise or whenever that path yields null. Whether AppCompat can be
 * used is cached in a static tri-state flag that getDrawable checks lazily on first need.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.torviria.core.utils.VResUtils;

@SuppressLint({"RestrictedApi"})
public class VAppCompatDrawableManager {
    // -1 means not yet probed, 1 means AppCompat's manager is usable, 0 means skip it for the rest
    // of the process.
    private static int isAppDepenceAppCompat = -1;

    private static void checkAppDepenceAppCompat() {
        if (isAppDepenceAppCompat != -1) {
            return;
        }
        try {
            // Lets the compiler accept the ClassNotFoundException catch below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Probes whether AppCompat's ResourceManagerInternal is available
            Object probe = ResourceManagerInternal.get();
            isAppDepenceAppCompat = 1;
        } catch (ClassNotFoundException | LinkageError e) {
            isAppDepenceAppCompat = 0;
        }
    }

    // Synchronized so the first probe and later flag writes are not raced by concurrent callers; a
    // null from the AppCompat path, for example on API 24, falls through to VResUtils.
    public static synchronized Drawable getDrawable(Context context, int iResId) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            drawable = getDrawableByResourceMananger(context, iResId);
        }
        return drawable == null ? VResUtils.getDrawable(context, iResId) : drawable;
    }

    private static Drawable getDrawableByResourceMananger(Context context, int iResId) {
        if (isAppDepenceAppCompat < 0) {
            checkAppDepenceAppCompat();
        }
        if (isAppDepenceAppCompat == 0) {
            return null;
        }
        try {
            ResourceManagerInternal resourceManagerInternal = ResourceManagerInternal.get();
            return resourceManagerInternal.getDrawable(context, iResId);
        } catch (Exception e) {
            // Any failure while loading switches the AppCompat path off permanently, so later
            // calls go straight to VResUtils.
            isAppDepenceAppCompat = 0;
            return null;
        }
    }
}
