/*
 * Keeps a set of bit flags as one int under "action_guide" in the "access_tips" preferences file,
 * which AlarmPrefs also uses. All three methods read that int, and the two setters write it back
 * with apply(). A missing value reads as 4, so bit 4 counts as set until it is cleared.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AlarmUtils;

public class ActionGuidePrefs {

    private static final String ACCESS_TIPS = "access_tips";

    public static boolean isActionGuideSet(Context context, int mask) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        int guide = preferences.getInt("action_guide", 4);
        // return true if all the bits in the flags are set in guide.
        return (guide & mask) == mask && mask > 0;
    }

    public static void clearActionGuideFlag(Context context, int guideFlag) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int guide = preferences.getInt("action_guide", 4);
        // The flag is subtracted only when at least one of its bits is set, so clearing an absent
        // flag keeps the value. Example: 6 with flag 2 becomes 4.
        if ((guide & guideFlag) > 0) {
            guide -= guideFlag;
        }
        editor.putInt("action_guide", guide);
        editor.apply();
    }

    public static void setActionGuideFlag(Context context, int guideFlag) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int guide = preferences.getInt("action_guide", 4);
        guide |= guideFlag;
        // setting flag 4 clears flag 32 if it is set
        if ((guideFlag & 4) > 0
                && (guide & 0x20) > 0) {
            // Subtracting 32 here is exact because the check above has just shown that bit 0x20 is
            // set.
            guide -= 32;
        }
        editor.putInt("action_guide", guide);
        editor.apply();
    }
}
