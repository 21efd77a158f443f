// Stand-in for the phone maker's UI library part ListItemDefaults.
package com.torviria.widget.listitem;

import android.widget.ImageView;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class ListItemDefaults {
    public void addCustomWidgetView(int p0) {
    }

    public void addSwitchView() {
    }

    public boolean applyBackgroundFillet(Drawable p0) {
        return false;
    }

    public static int defaultMarginEnd;

    public static int defaultMarginStart;

    public void ensureBadgeView() {
    }

    public void ensureIconView() {
    }

    public ImageView getArrowView() {
        return null;
    }

    public ImageView getBadgeView() {
        return null;
    }

    public View getCustomWidget() {
        return null;
    }

    public ImageView getIconView() {
        return null;
    }

    public TextView getSubtitleView() {
        return null;
    }

    public TextView getSummaryView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public int getWidgetType() {
        return 0;
    }

    public int getWidgetWidth() {
        return 0;
    }

    public void initDivider() {
    }

    public void initMargins() {
    }

    public void layoutDivider() {
    }

    public void measureChildView(View p0, int p1, int p2) {
    }

    public void measureTextView(TextView p0, int p1) {
    }

    public float measureTextWidth(TextView p0) {
        return 0f;
    }

    public void onConfigurationChanged(Configuration p0) {
    }

    public void onDraw(Canvas p0) {
    }

    public void refreshTextColors() {
    }

    public void setCardStyle(int p0) {
    }

    public void setColorRefreshSuspended(boolean p0) {
    }

    public void setCustomWidgetEnable(boolean p0) {
    }

    public void setDividerLineColor(int p0) {
    }

    public void setEnabled(boolean p0) {
    }

    public void setExpandState(boolean p0, boolean p1) {
    }

    public void setFilletParams(float p0, boolean p1, boolean p2, boolean p3, boolean p4) {
    }

    public void setFollowFillet(boolean p0) {
    }

    public void setFollowSystemColor(boolean p0) {
    }

    public void setMarginEnd(int p0) {
    }

    public void setMarginStart(int p0) {
    }

    public void setMarginStartAndEnd(int p0) {
    }

    public void setPaddingPair(int p0, int p1) {
    }

    public void setSubTitleColorResId(int p0) {
    }

    public void setSummary(CharSequence p0) {
    }

    public void setSummaryColorResId(int p0) {
    }

    public void setTitle(CharSequence p0) {
    }

    public void setTitleColorResId(int p0) {
    }

    public void setTitleStyle(int p0) {
    }

    public void setViewAlpha(View p0, boolean p1) {
    }

    public void setViewEnabledAlpha(View p0, boolean p1) {
    }

    public void setWidgetMode(int p0) {
    }

    public void setWidgetType(int p0) {
    }

    public void setWidgetView(int p0, View p1) {
    }

    public void updateDynamicColors() {
    }
}
