/*
 * Declares optional hooks for a search widget: view lifecycle calls such as layout, draw,
 * configuration and key events, plus setters for icons, hints, text, colors, backgrounds and style
 * flags. Every method has a default body, so an implementer overrides only what it supports and
 * the rest do nothing. Getters default to null and dispatchKeyEvent to false, so callers must
 * handle a null EditText, ImageView, Button or text from an implementation that does not override
 * them.
 */
package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public interface SearchCallback {

    default void onReset() {
    }

    default void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Default false reports the key event as not handled.
     */
    default boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onDraw(Canvas canvas) {
    }

    default void onStateChanged(int state) {
    }

    default void setEnabledImpl(boolean enable) {
    }

    default void setSearchFirstIcon(Drawable drawable) {
    }

    default void setSearchFirstIconResId(int resid) {
    }

    default void setSearchFirstIconOnClickListener(View.OnClickListener listener) {
    }

    default void setSearchFirstIconContentDescription(String searchfirsticondes) {
    }

    default void setSearchFirstImageVisible(boolean visible) {
    }

    default void setSearchSecondIcon(Drawable drawable) {
    }

    default void setSearch2StartFuncIconResId(int resid) {
    }

    default void setSearch2EndFuncIconResId(int resid) {
    }

    default void setSearchSecondIconOnClickListener(View.OnClickListener listener) {
    }

    default void setSearchSecondImageVisible(boolean visible) {
    }

    /**
     * Empty marker type with no methods; setSearchListener accepts it but does nothing unless
     * overridden.
     */
    interface SearchListener {

    }

    default void setSearchListener(SearchListener searchListener) {

    }

    default String getSearchText() {
        return null;
    }

    default EditText getSearchEdit() {
        return null;
    }

    /**
     * Returns null by default and does not call getSearchEdit, so overriding only getSearchEdit
     * still leaves this returning null.
     */
    @Deprecated
    default EditText getSearchEditor() {
        return null;
    }

    default void setFollowSystemFillet(boolean isFollowSystemFillet) {
    }

    /**
     * Forwards to setFollowSystemFillet, so overriding that one method covers both names.
     */
    @Deprecated
    default void setFollowSystemRadius(boolean isFollowSystemRadius) {
        setFollowSystemFillet(isFollowSystemRadius);
    }

    default void setFollowSystemColor(boolean isFollowSystemColor) {
    }

    default void setCardStyle(boolean isCardStyle) {
    }

    default void setBlurEnable(boolean z) {
    }

    default void setSearchText(CharSequence text) {
    }

    default void setClearIcon(Drawable drawable) {
    }

    default void setHintList(String[] strArr) {
    }

    default void setHintSwitchSpace(long time) {
    }

    /**
     * The resource-id and CharSequence overloads are independent; an int argument selects this
     * one, so overriding only the text version leaves resource ids ignored.
     */
    default void setSearchButtonText(int resId) {
    }

    default void setSearchButtonText(CharSequence text) {
    }

    default void setSearchButtonTextColor(ColorStateList color) {
    }

    default void setSearchIndicatorIcon(Drawable drawable) {
    }

    default ImageView getSearchBackImage() {
        return null;
    }

    default void setSearchBackImageResId(int resId) {
    }

    default void setSearchHintTextColor(int color) {
    }

    default void setSearchTextColor(int color) {
    }

    default Button getSearchButton() {
        return null;
    }

    default void setSearchButtonVisibility(boolean visible) {
    }

    /**
     * The Bitmap, Drawable and resource-id overloads are separate no-ops chosen by argument type;
     * overriding one does not change the others.
     */
    default void setSearchContentBackground(Bitmap bitmap) {
    }

    default void setSearchContentBackground(Drawable drawable) {
    }

    default void setSearchContentBackground(int resId) {
    }

    default void setSearchContentDisableBackground(Bitmap bitmap) {
    }

    default void setSearchContentDisableBackground(Drawable drawable) {
    }

    default void setSearchContentMarginEnd(int marginEnd) {
    }

    default void setSearchContentMarginStart(int marginStart) {
    }

    default void setSearchHint(String hint) {
    }

    default void setSearchList(View searchList) {
    }

    default void setSearchResultBackground(Drawable searchResultBackground) {
    }

    default void onRelease() {
    }

    default void setDividerAlpha(float alpha) {
    }

    default void setBackgroundColorResId(int resId) {
    }

    default void setSwitchToNormalWithBack(boolean switchToNormalWithBack) {
    }

    default void setFontScaleLevel(int level) {
    }

}
