// Stand-in for the phone maker's list item delegate, which VListBase forwards to outside the environments it
// supports itself (old overseas ROMs). It is only a type here: no delegate is ever set in this build.
package com.torviria.widget.listitem;

import android.widget.ImageView;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public interface ListItemDefaults {
    void addCustomWidgetView(int p0);

    void addSwitchView();

    boolean applyBackgroundFillet(Drawable p0);

    int defaultMarginEnd = 0;

    int defaultMarginStart = 0;

    void ensureBadgeView();

    void ensureIconView();

    ImageView getArrowView();

    ImageView getBadgeView();

    View getCustomWidget();

    ImageView getIconView();

    TextView getSubtitleView();

    TextView getSummaryView();

    TextView getTitleView();

    int getWidgetType();

    int getWidgetWidth();

    void initDivider();

    void initMargins();

    void layoutDivider();

    void measureChildView(View p0, int p1, int p2);

    void measureTextView(TextView p0, int p1);

    float measureTextWidth(TextView p0);

    void onConfigurationChanged(Configuration p0);

    void onDraw(Canvas p0);

    void refreshTextColors();

    void setCardStyle(int p0);

    void setColorRefreshSuspended(boolean p0);

    void setCustomWidgetEnable(boolean p0);

    void setDividerLineColor(int p0);

    void setEnabled(boolean p0);

    void setExpandState(boolean p0, boolean p1);

    void setFilletParams(float p0, boolean p1, boolean p2, boolean p3, boolean p4);

    void setFollowFillet(boolean p0);

    void setFollowSystemColor(boolean p0);

    void setMarginEnd(int p0);

    void setMarginStart(int p0);

    void setMarginStartAndEnd(int p0);

    void setPaddingPair(int p0, int p1);

    void setSubTitleColorResId(int p0);

    void setSummary(CharSequence p0);

    void setSummaryColorResId(int p0);

    void setTitle(CharSequence p0);

    void setTitleColorResId(int p0);

    void setTitleStyle(int p0);

    void setViewAlpha(View p0, boolean p1);

    void setViewEnabledAlpha(View p0, boolean p1);

    void setWidgetMode(int p0);

    void setWidgetType(int p0);

    void setWidgetView(int p0, View p1);

    void updateDynamicColors();
}
