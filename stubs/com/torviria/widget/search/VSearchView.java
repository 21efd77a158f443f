// Stand-in for the phone maker's UI library part VSearchView.
package com.torviria.widget.search;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import com.android.BBKClock.worldclock.SearchListActivity;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

public class VSearchView {
    public void A0() {
    }

    public void getSearchEdit() {
    }

    public CharSequence getSearchText() {
        return null;
    }

    public boolean h() {
        return false;
    }

    public void l() {
    }

    public void n(View p0, VCommonLayoutCoordinator p1, View p2, View p3, int p4) {
    }

    public void q0(int p0, float p1) {
    }

    public void setCardStyle(boolean p0) {
    }

    public void setDividerAlpha(float p0) {
    }

    public void setRightButtonOnClickListener(Object p0) {
    }

    public void setRightButtonOnClickListener(SearchListActivity p0) {
    }

    public void setRightButtonTextColor(int p0) {
    }

    public void setSearchHint(String p0) {
    }

    public void setSearchListMask(View p0) {
    }

    public void setSearchResultBackground(ColorDrawable p0) {
    }

    public void setSearchResultShadowAlpha(int p0) {
    }

    public void setSwitchWithAnimator(boolean p0) {
    }
}
