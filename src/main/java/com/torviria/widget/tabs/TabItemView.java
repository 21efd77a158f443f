/*
 * Contract for one tab item view: only setText and the two view getters must be implemented, while
 * every styling, indicator, colour, icon and animation setter defaults to a no-op, so
 * implementations override just what they support.
 */
package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public interface TabItemView {

    void setText(CharSequence text);

    default void setTabSelected(boolean selected) {
    }

    default void setFollowNightSystemColor(boolean follow) {
    }

    default void setFollowSystemColor(boolean follow) {
    }

    default void setIndicatorHeight(int height) {
    }

    default void setIndicatorOffsetY(int offsetY) {
    }

    default void setIndicatorMargins(int start, int top, int end, int bottom) {
    }

    default void setLightEffectEnable(boolean enable) {
    }

    default void setTabLayoutArea(int area) {
    }

    default void setAnimType(int animType) {
    }

    default void setAnimationDuration(int duration) {
    }

    default void setColors(ColorStateList colors) {
    }

    default void setIndicatorColor(int color) {
    }

    default void setIcon(Drawable icon) {
    }

    default void setIndicatorOffset(float x, float y) {
    }

    /**
     * Gives callers direct access to the item's title TextView and icon ImageView.
     */
    TextView getTextView();

    ImageView getIconView();
}
