/*
 * Reads a single boolean that stays false until something stores true under its key.
 */
package badge;

import android.content.Context;

/**
 * Whether the settings row badge has been dismissed, kept in the app's default preferences.
 */
public final class BadgeHelper {
    private static final String KEY_BADGE_DISMISSED = "settings_badge_dismissed";

    private BadgeHelper() {
    }

    public static boolean isBadgeDismissed(Context context) {
        // The file is named from the package name plus a suffix, so any writer must use the same
        // name for the flag to be seen.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean(KEY_BADGE_DISMISSED, false);
    }
}
