/*
 * Declares the public surface of a tips card: a constructor, setters for text, colors, sizes,
 * buttons, icons, orientation and background, and getters for its child views. Every method body
 * is empty and every getter returns null, so calls change nothing and callers must handle null
 * views.
 */
package com.torviria.widget.tipscard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.torviria.widget.button.VButton;

/**
 * TipsCardView extends no class and has no fields, so it is not a View and cannot itself be added
 * to a layout.
 */
public class TipsCardView {

    /**
     * Keeps no reference to the context, attributes or container it receives.
     */
    public TipsCardView(Context context, AttributeSet attrs, int defStyleAttr, ViewGroup container) {

    }

    public void setTitleTextColor(@ColorInt int color) {

    }


    public void setTitleRes(int titleRes) {

    }

    public void setPadding(int left, int top, int right, int bottom) {

    }


    /**
     * Returns null, like every view getter here, so callers must null-check before using the
     * result.
     */
    public ImageView getIconView() {
        return null;
    }

    public LinearLayout getContainer() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }


    public ImageView getCloseButton() {
        return null;
    }

    public VButton getLearnMoreButton() {
        return null;
    }

    public VButton getKnowButton() {
        return null;
    }

    public TextView getContentView() {
        return null;
    }

    /**
     * Neither onConfigChanged nor onConfigurationChanged does anything, and neither calls the
     * other.
     */
    protected void onConfigChanged(Configuration newConfig) {
    }

    protected void onChildAttached(View parent, int layoutResID) {

    }

    public void setCloseButtonVisible(boolean visible) {
    }

    public void setCardBackgroundRes(int backgroundRes) {
    }

    public void setCardBackground(Drawable drawable) {
    }

    public void setContentTextRes(int contentRes) {
    }

    public void setLearnMoreVisible(boolean visible) {
    }

    public void setButtonOrientation(int orientation) {
    }

    /**
     * The listener is not stored, so it is never invoked, whatever buttonId is given.
     */
    public void setButtonClickListener(int buttonId, View.OnClickListener listener) {
    }

    public void setCloseClickListener(View.OnClickListener listener) {
    }

    public void setCloseIcon(Drawable drawable) {

    }

    public void setContentRes(int contentRes) {
    }

    public void setContentText(String content) {
    }

    public void setContentText(int id) {
    }

    public void setCloseIcon(int resId, View.OnClickListener listener) {
    }

    public void setTitleText(int id) {
    }

    public void setSolidBackgroundColor(@ColorInt int color) {
    }

    public void setLearnMoreTextSize(float textSize) {
    }

    public void setButtonTextSize(int buttonId, float textSizePx) {
    }

    public void setKnowButtonVisible(boolean visible) {
    }

    public void setLayoutRes(int layoutRes) {
    }

    public void setLearnMoreColor(@ColorInt int color) {
    }

    public void setLearnMoreClick(String content, View.OnClickListener click) {
    }

    public void setTitleText(String content) {
    }

    public void setContentTextSize(float textSize) {
    }

    public void setTextSizeWithUnit(int unit, float size) {
    }

    public void setContentTextColor(@ColorInt int color) {
    }

    /**
     * Adds no button and keeps no listener, so a click handler passed here never runs.
     */
    public void addBottomButton(String p0, View.OnClickListener p1) {

    }

    /**
     * Like getCloseButton, returns null.
     */
    public ImageView getCloseView() {
        return null;
    }

    public LinearLayout getContainerView() {
        return null;
    }

    public ImageView getLeftIconView() {
        return null;
    }

    public VButton getMainButton() {
        return null;
    }

    public VButton getSecondaryButton() {
        return null;
    }

    public void onConfigurationChanged(Configuration p0) {

    }

    public void onVisibilityChanged(View p0, int p1) {

    }

    public void setBottomButtonVisible(boolean p0) {

    }

    public void setCardBackgroundDrawable(Drawable p0) {

    }

    public void setCardType(boolean p0) {

    }

    public void setCloseButton(int p0) {

    }

    public void setCloseButtonClick(View.OnClickListener p0) {

    }

    public void setCloseButtonDrawable(Drawable p0) {

    }

    public void setContentTextSizeUnit(int p0, float p1) {

    }

    /**
     * The flag is not stored; colors do not change with the system either way.
     */
    public void setFollowSystemColor(boolean p0) {

    }

    public void setLeftIcon(int p0) {

    }

    public void setMainButton(int p0) {

    }

    public void setOrientation(int p0) {

    }

    public void setPaddingRelative(int p0, int p1, int p2, int p3) {

    }

    public void setSecondaryButton(int p0) {

    }

    public void setTitleTextSize(float p0) {

    }

    public void setTitleTextSizeUnit(int p0, float p1) {

    }
}
