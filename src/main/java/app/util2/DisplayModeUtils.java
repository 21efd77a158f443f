/*
 * Derives one display-mode number from an activity's configuration in getDisplayMode. Every other
 * method either returns that number under another name or tests a mode number against the fixed
 * values listed in the class comment. Callers usually read a mode once and pass it to the
 * predicates, while isFullScreenMode, isNormalMode and getSpanCount read it from the activity
 * themselves.
 */
package app.util2;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The display mode of an activity's window, read from its configuration: 8 a phone-sized window
 * upright, 1 the same on its side, 4 a large (unfolded or tablet) screen upright, 5 a large screen
 * on its side, 2 a split-screen window, 9 a small floating window. Window state, window type,
 * screen mode and screen type are this same number.
 */
public class DisplayModeUtils {
    public static int getDisplayMode(Activity activity) {
        if (activity == null) {
            // A null activity counts as an upright phone-sized window.
            return 8;
        }
        Configuration config = activity.getResources().getConfiguration();
        // Multi-window is checked first, so a floating or split window never reports orientation
        // or size.
        if (activity.isInMultiWindowMode()) {
            // ReflectUtils.isFreeformWindow tells a floating window (9) apart from split screen
            // (2).
            return ReflectUtils.isFreeformWindow(config) ? 9 : 2;
        }
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A smallest width of 600 dp or more counts as large. The smallest width does not change
        // with rotation, so a 700 dp tablet on its side gives 5 while a 411 dp phone on its side
        // gives 1.
        if (config.smallestScreenWidthDp >= 600) {
            return landscape ? 5 : 4;
        }
        return landscape ? 1 : 8;
    }

    public static int getWindowState(Activity activity) {
        return getDisplayMode(activity);
    }

    public static int getWindowMode(Activity activity) {
        return getDisplayMode(activity);
    }

    public static int getScreenMode(Activity activity) {
        return getDisplayMode(activity);
    }

    public static int getScreenType(Activity activity) {
        return getDisplayMode(activity);
    }

    public static boolean isSplitWindow(int mode) {
        return mode == 2;
    }

    public static boolean isSmallWindow(int mode) {
        return mode == 9;
    }

    /** A large screen on its side, where the content keeps a maximum width in the middle. */
    public static boolean isWideWindow(int mode) {
        return mode == 5;
    }

    public static boolean isFoldedMode(int mode) {
        // Both orientations of a phone-sized screen count as folded.
        return mode == 8 || mode == 1;
    }

    public static boolean isFoldedState(int state) {
        return isFoldedMode(state);
    }

    public static boolean isCompactMode(int mode) {
        return isFoldedMode(mode);
    }

    public static boolean isExpandedMode(int mode) {
        return mode == 4 || mode == 5;
    }

    public static boolean isExpandedState(int state) {
        return isExpandedMode(state);
    }

    public static boolean isLargeDisplayMode(int mode) {
        return isExpandedMode(mode);
    }

    public static boolean isTwoColumnMode(int mode) {
        return isExpandedMode(mode);
    }

    public static boolean isLandscapeMode(int mode) {
        return mode == 1;
    }

    /** Modes on their side, where the content gets wider side margins. */
    public static boolean isSpecialDisplayMode(int mode) {
        return mode == 1 || mode == 5;
    }

    /** Screens wide enough to fit as many cells as a row holds. */
    public static boolean isSpecialScreenType(int type) {
        // Phone on its side (1) plus both large modes (4 and 5).
        return type == 1 || isExpandedMode(type);
    }

    public static boolean isGridMode(int mode, boolean isLandscape) {
        // Large screens always get the grid. A phone-sized screen gets it only when the caller
        // passes isLandscape, so mode 8 with true also qualifies.
        return isExpandedMode(mode) || (isLandscape && isFoldedMode(mode));
    }

    /** The cold-start capture is taken for whole-screen windows only. */
    public static boolean isSupported(int state) {
        return state != 9 && state != 2;
    }

    /** A window that fills a phone-sized screen, where a dialog-style activity shows full screen. */
    public static boolean isFullScreenMode(Activity activity) {
        // Split and floating windows (2 and 9) count as full screen too, since only modes 4 and 5
        // are excluded.
        return !isExpandedMode(getDisplayMode(activity));
    }

    public static boolean isNormalMode(Activity activity) {
        return isFullScreenMode(activity);
    }

    public static boolean isNightMode(Activity activity) {
        // The mask isolates the night bits of uiMode from its type bits.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    /** World clock columns: two on a large screen, one elsewhere. */
    public static int getSpanCount(Activity activity) {
        // For example, mode 5 gives 2 columns and mode 1 gives 1.
        return isExpandedMode(getDisplayMode(activity)) ? 2 : 1;
    }

    public static boolean isSingleSpan(int spanCount) {
        return spanCount == 1;
    }

    public static boolean isTwoColumnLayout(int spanCount) {
        return spanCount == 2;
    }
}
