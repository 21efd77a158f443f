// Stand-in for the phone maker's ToolbarUtils, an internal part of its UI library used by VEditLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.view.VFontLimitedTextView;

public class ToolbarUtils {
    public static void applyUiMode(Context p0, VToolbar p1, VEditLayout p2) {
    }

    public static void bindSubTitle(VFontLimitedTextView p0, VToolbar p1) {
    }

    public static float getTextSizeScale(VToolbar p0, View p1) {
        return 1f;
    }

    public static int getTitleOffset(VToolbar p0, boolean p1) {
        return 0;
    }

    public static int getTitleSpacing(VToolbar p0, boolean p1) {
        return 0;
    }

    public static void initCenterSubTitle(VToolbar p0, VFontLimitedTextView p1) {
    }

    public static void initCenterTitle(VToolbar p0, VFontLimitedTextView p1) {
    }

    public static void initViewTag(TextView p0, VToolbar p1) {
    }

    public static boolean isViewShown(VEditLayout p0, View p1) {
        return p1 != null && p1.getVisibility() == View.VISIBLE;
    }

    public static void refreshEditLayout(VToolbar p0, VEditLayout p1) {
    }

    public static int getTitleTextColor(VToolbar p0, int p1) {
        return p1;
    }

    public static int getSubTitleTextColor(VToolbar p0, int p1) {
        return p1;
    }

    public static boolean shouldCenterTitle(Context p0) {
        return false;
    }

    public static boolean shouldShowButtonText(int p0) {
        return p0 == 0;
    }
}
