/*
 * Classifies the screen by its dp width/height ratio: type 1 below 0.75, type 2 from 0.75 to below
 * 1.5, and type 3 at 1.5 or more.
 */
package app.fenladex;

import android.content.Context;

public class ScreenRatioUtils {
    // 按屏幕宽高比（dp）返回类型 1、2 或 3
    public static int getScreenType(Context mContext) {
        int width = mContext.getResources().getConfiguration().screenWidthDp;
        int height = mContext.getResources().getConfiguration().screenHeightDp;
        float ratio = width / (float) height;
        int type = 1;
        // A 360x640 portrait screen gives 0.5625, so type 1.
        if ((0.75F > ratio && ratio > 0.5625F) || ratio <= 0.5625F) {
            type = 1;
        } else if (1.5F > ratio) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }
}
