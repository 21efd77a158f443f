// Stand-in for the phone maker's ProgressDimens, an internal part of its UI library used by CircularProgressSpec: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package dimens;

import android.content.Context;

public class ProgressDimens {
    public static int getDiameter(Context p0) {
        return 0;
    }

    public static int getStrokeInset(Context p0) {
        return 0;
    }

    public static int getStrokeWidth(Context p0) {
        return 0;
    }
}
