// Stand-in for the phone maker's UI library part ProgressDimens.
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
