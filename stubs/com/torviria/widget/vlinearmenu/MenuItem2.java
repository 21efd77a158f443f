// Stand-in for the phone maker's UI library part MenuItem2.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class MenuItem2 {
    public MenuItem2(Drawable p0, String p1, int p2) {
    }

    public void bindViews(View p0, View p1, View p2, ImageButton p3, TextView p4) {
    }

    public float getAlpha() {
        return 0f;
    }

    public CharSequence getContentDescription() {
        return null;
    }

    public Drawable getIcon() {
        return null;
    }

    public android.graphics.drawable.Drawable getIconDrawable(MenuItem2 p0, Context p1) {
        return null;
    }

    public int getIconRes() {
        return 0;
    }

    public android.view.View getIconView() {
        return null;
    }

    public android.view.View getItemView() {
        return null;
    }

    public int getOrder() {
        return 0;
    }

    public CharSequence getTitle() {
        return null;
    }

    public android.view.View getTitleView() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isIconOnly() {
        return false;
    }

    public boolean isSelected() {
        return false;
    }

    public boolean isTextSizeAdjusted() {
        return false;
    }

    public boolean isTintEnabled() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

    public void onBindFinished() {
    }

    public void setIndex(int p0) {
    }

    public void setSelected(boolean p0) {
    }

    public void setTextSizeAdjusted(boolean p0) {
    }

    public void setType(int p0) {
    }

    public void setViewSelected(boolean p0) {
    }

    public void applyEnabled(boolean p0) {
    }
}
