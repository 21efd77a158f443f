/*
 * Checks, when a theme opts in, that text appearance attributes resolve before handing back a
 * component's styled attributes. obtainStyledAttributes first runs enforceTextAppearance, which
 * reads the venforceTextAppearance flag from VThemeEnforcement and returns quietly when it is
 * false. Otherwise it requires either android:textAppearance or, when attribute indices are
 * passed, every one of them through hasTextAppearanceAttrs, and throws IllegalArgumentException if
 * any is missing. Each TypedArray used for checking is recycled in the method that obtained it;
 * the returned array is a fresh one the caller must recycle.
 */
package app.badge.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import com.torviria.widget.vbadgedrawable.R;

/**
 * A utility class useful for enforcing that certain theme attributes exist in a theme.
 *
 */
@SuppressLint("RestrictedApi")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TextAppearanceEnforcer {

    private static void enforceTextAppearance(
            @NonNull Context context,
            AttributeSet attrs,
            @NonNull @StyleableRes int[] attrsResId,
            @AttrRes int defStyleAttr,
            @StyleRes int styleResId,
            @Nullable @StyleableRes int... attributes) {
        // Reads the fixed VThemeEnforcement styleable, not the caller's, with the same attrs,
        // default style attribute and style resource as the final lookup.
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.VThemeEnforcement, defStyleAttr, styleResId);

        // First check if we want to enforce text appearance.
        if (!array.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false)) {
            array.recycle();
            return;
        }

        boolean hasTextAppearance = false;

        // An absent or empty varargs array means no specific attributes were named, so only
        // android:textAppearance is checked; -1 marks a missing resource id.
        if (attributes == null || attributes.length == 0) {
            // If no textAppearance-related attributes are specified we should enforce that the
            // textAppearance attribute is set.
            hasTextAppearance =
                    array.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1) != -1;
        } else {
            // Check specified attributes.
            hasTextAppearance = hasTextAppearanceAttrs(context, attrs, attrsResId, defStyleAttr, styleResId, attributes);
        }
        // Recycled before the throw below, so the array is released on the failure path as well.
        array.recycle();
        if (!hasTextAppearance) {
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid "
                            + "VTextAppearance attribute. Update your app theme to "
                            + "inherit from Theme.MaterialComponents (or a descendant).");
        }
    }
    private static boolean hasTextAppearanceAttrs(
            @NonNull Context context,
            AttributeSet attrs,
            @NonNull @StyleableRes int[] styleable,
            @AttrRes int defStyleAttr,
            @StyleRes int styleResId,
            @NonNull @StyleableRes int... attributes) {
        // The values in attributes are indices into styleable, so they must come from the same
        // styleable declaration passed here.
        TypedArray array =
                context.obtainStyledAttributes(attrs, styleable, defStyleAttr, styleResId);
        for (int attr : attributes) {
            if (array.getResourceId(attr, -1) == -1) {
                // If any of the attributes don't exist then return false and stop checking.
                array.recycle();
                return(false);
            }
        }
        array.recycle();
        return true;
    }

    @NonNull
    public static TypedArray obtainStyledAttributes(
            @NonNull Context context,
            AttributeSet attrs,
            @NonNull @StyleableRes int[] styleable,
            @AttrRes int defStyleAttr,
            @StyleRes int styleResId,
            @StyleableRes int... textAppearanceResId) {
        enforceTextAppearance(
                context, attrs, styleable, defStyleAttr, styleResId, textAppearanceResId);
        // Obtains the attributes a second time; the check above has already recycled its own
        // arrays, so this result stands on its own.
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, styleResId);
    }
}
