// Stand-in for the phone maker's VTabLayout: a tab row (text tabs added with K3) that selects tabs and tells
// its listeners; blur, card style and colours are looks only.
package com.torviria.widget.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

public class VTabLayout extends VTabLayoutInternal {
    private boolean cardStyle;
    private float dividerAlpha = 1f;

    public VTabLayout(Context context) {
        super(context);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a text tab. */
    public void addTextTab(CharSequence text) {
        addTab(newTab().setText(text));
    }

    public void setSelectTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void setIndicatorColor(int color) {
        setSelectedTabIndicatorColor(color);
    }

    /** Indicator background (a look) and selected text colour; unselected text keeps the theme's (alphas unused). */
    public void setTabColors(int normalAlpha, int indicatorBackgroundColor, int selectedAlpha, int selectedTextColor) {
        setTabTextColors(getTabTextColors().getDefaultColor(), selectedTextColor);
    }

    /** Indicator offset and animation; looks only. */
    public void setIndicatorOffset(float offset, boolean animate) {
    }

    public void setMoveType(int type) {
    }

    public void setAnimationType(int type) {
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyleEnabled() {
        return cardStyle;
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
    }

    public void setBlurEnable(boolean enable) {
    }

    public void setBackgroundColorResId(int resId) {
    }

    public void setFollowSystemBackgroundColor(boolean follow) {
    }

    public void setHoverEffect(Object hoverEffect) {
    }

    public void setCoordinatorOffsetChanged(float offset) {
    }

    public void requestEndFocus2() {
    }

    public boolean isCollapsingTabLayout() {
        return false;
    }

    /** 10 is the collapsing type; 0 the plain one. */
    public int getTabLayoutType() {
        return 0;
    }

    /** Tab row height in dp for the orientation. */
    public int getTabLayoutHeight(int orientation) {
        return 48;
    }

    /** Turns off the maker's font layout on the text view; plain text views have none. */
    public static void disableFLayout2(Context context, TextView textView) {
    }
}
