// Stand-in for the phone maker's linear menu dimensions (sizes, colours, shadow) used by VLinearMenuView:
// fixed dp sizes and platform colours.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import responsive.grid.ResponsiveState;

public class MenuDimensionHelper {
    private static int dp(Context context, float value) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, res.getDisplayMetrics()));
    }

    public static int getDefaultMenuType(float romVersion) {
        return 0;
    }

    public static boolean isAdaptSystemBar(Context context) {
        return true;
    }

    public static int getFloatCornerRadius(Context context, boolean card) {
        return dp(context, 24);
    }

    public static int getImmersiveCornerRadius(Context context) {
        return dp(context, 16);
    }

    public static int getDefaultMaxFontLevel(Context context, ResponsiveState state) {
        return 5;
    }

    public static int getMinHeight(Context context, ResponsiveState state, int menuType, boolean immersive) {
        return dp(context, 56);
    }

    public static int getBackgroundColorRes(VLinearMenuView view) {
        return android.R.color.background_light;
    }

    public static int getStrokeColorRes(VLinearMenuView view) {
        return android.R.color.darker_gray;
    }

    public static float[] getLightSourceGeometry(float romVersion) {
        return new float[]{0f, 0f, 600f, 800f};
    }

    public static float[] getShadowAlpha(Context context, float romVersion, int menuType) {
        return new float[]{0.04f, 0.08f};
    }

    public static float getElevation(Context context, float romVersion, int menuType) {
        return dp(context, 4);
    }

    public static int getShadowColor(Context context, float romVersion, int menuType) {
        return 0xff000000;
    }

    public static int getTitleMaxLines(Context context, ResponsiveState state, int menuType) {
        return 2;
    }

    public static int getTitleMargin(Context context, ResponsiveState state, int menuType) {
        return dp(context, 4);
    }

    public static int getIconSize(Context context, ResponsiveState state, int menuType, boolean iconOnly) {
        return dp(context, 24);
    }

    public static int getItemPaddingStartEnd(Context context) {
        return dp(context, 8);
    }

    public static void setAnchorSize(View anchor, boolean withTitle, ResponsiveState state, int menuType, float romVersion) {
    }

    public static void setTitleTextSize(TextView title, ResponsiveState state, int menuType, float romVersion) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public static float measureTextWidth(TextView view, CharSequence text) {
        if (text == null) {
            return 0f;
        }
        Paint paint = view.getPaint();
        return paint.measureText(text, 0, text.length());
    }

    /** The width the item's title needs, between min and max. */
    public static int getTextNeedWidth(MenuItem2 item, TextView view, int maxWidth, int minWidth) {
        int width = (int) Math.ceil(measureTextWidth(view, item.getTitle()));
        return Math.max(minWidth, Math.min(maxWidth, width));
    }
}
