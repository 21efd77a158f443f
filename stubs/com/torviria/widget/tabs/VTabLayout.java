// Stand-in for the phone maker's UI library part VTabLayout.
package com.torviria.widget.tabs;

import android.content.Context;
import android.widget.TextView;
import com.vivo.widget.hover.HoverEffect;

public class VTabLayout {
    public VTabLayout(Context p0, Object p1, int p2, int p3) {
    }

    public void K3(String p0) {
    }

    public void S3(float p0, boolean p1) {
    }

    public void disableFLayout2(Context p0, TextView p1) {
    }

    public int getHeight() {
        return 0;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public int getPaddingBottom() {
        return 0;
    }

    public int getPaddingEnd() {
        return 0;
    }

    public int getPaddingStart() {
        return 0;
    }

    public int getPaddingTop() {
        return 0;
    }

    public int getSelectedTabPosition() {
        return 0;
    }

    public int getTabLayoutHeight(int p0) {
        return 0;
    }

    public int getTabLayoutType() {
        return 0;
    }

    public void i4(int p0, int p1, int p2, int p3) {
    }

    public boolean isCardStyleEnabled() {
        return false;
    }

    public boolean isCollapsingTabLayout() {
        return false;
    }

    public void postDelayed(Object p0, int p1) {
    }

    public void requestEndFocus2() {
    }

    public void setAnimationType(int p0) {
    }

    public void setBackground(Object p0) {
    }

    public void setBackgroundColorResId(int p0) {
    }

    public void setBlurEnable(boolean p0) {
    }

    public void setCardStyle(boolean p0) {
    }

    public void setCoordinatorOffsetChanged(float p0) {
    }

    public void setDividerAlpha(float p0) {
    }

    public void setFollowSystemBackgroundColor(boolean p0) {
    }

    public void setHoverEffect(HoverEffect p0) {
    }

    public void setIndicatorColor(int p0) {
    }

    public void setMoveType(int p0) {
    }

    public void setSelectTab(int p0) {
    }

    public void setTabMode(int p0) {
    }

    public void setVisibility(int p0) {
    }

    public void setPadding(int p0, int p1, int p2, int p3) {
    }
}
