// Stand-in for the phone maker's BackgroundHelper, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

import android.content.res.ColorStateList;

import android.content.Context;
import android.util.AttributeSet;

public class BackgroundHelper {
    public BackgroundHelper(VEditText p0) {
    }

    public void applyBackground() {
    }

    public void applyThemeSolidColor(int p0) {
    }

    public BackgroundAttrInfo getBackgroundAttrInfo() {
        return null;
    }

    public int getColorStyle() {
        return 0;
    }

    public void applyThemeStrokeColor(int p0) {
    }

    public int getKeyboardFocusViewResId() {
        return 0;
    }

    public ColorStateList getSolidColorList() {
        return null;
    }

    public int getStrokeBoundHideFlag() {
        return 0;
    }

    public ColorStateList getStrokeColorList() {
        return null;
    }

    public int getStrokeWidth() {
        return 0;
    }

    public float getViewRadius() {
        return 0f;
    }

    public void initDefaultColors() {
    }

    public boolean isHintTextColorCustomized() {
        return false;
    }

    public boolean isTextColorCustomized() {
        return false;
    }

    public void loadAttributes(Context p0, AttributeSet p1, int p2, int p3) {
    }

    public void onBackgroundDrawableChanged() {
    }

    public void onConfigurationChanged() {
    }

    public void onHighlightColorChanged() {
    }

    public void onPaddingChanged() {
    }

    public void onTextColorChanged() {
    }

    public void onTextCursorDrawableChanged() {
    }

    public void refreshDefaultBackgroundColors() {
    }

    public void refreshDefaultTextColors() {
    }

    public void resetBackground() {
    }

    public void setBackgroundFitContentPadding(boolean p0) {
    }

    public void setFollowSystemFillet(boolean p0) {
    }

    public void setKeyboardFocusViewResId(int p0) {
    }

    public void setSolidColor(int p0) {
    }

    public void setStrokeBoundHide(int p0) {
    }

    public void setStrokeWidth(int p0) {
    }

    public void setViewRadius(int p0) {
    }

    public boolean shouldApplyHighlightColor() {
        return false;
    }

    public boolean shouldApplyThemeSolidColor() {
        return false;
    }

    public boolean shouldApplyThemeStrokeColor() {
        return false;
    }

    public void updateColors(Integer[] p0, Object p1, Object p2, boolean p3, boolean p4, BackgroundColorCallback p5) {
    }
}
