/*
 * Declares optional hooks for a system-styled search view with enter and exit animations:
 * lifecycle calls, setters for icons, buttons, window and list, animation controls and state
 * queries. Each method has a default body, so implementers override only what they support;
 * queries default to null, false, or -1 for getSysSearchState. The nested SysSearchScrollListener
 * lets a host share scroll-lock state and receive text, visibility, scroll and pull progress, and
 * only its two progress hooks are optional.
 */
package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.widget.Callbacks;

import com.vivo.common.animation.SearchView;

import listmask.ListMaskAlphaListener;

public interface SysSearchCallback {

    default void onReset() {
    }

    default void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    default boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onStateChanged(int searchState) {
    }

    default void onDraw(Canvas canvas) {
    }

    default void setEnabledImpl(boolean enable) {
    }

    /**
     * The resource-id setters take an int; the deprecated Drawable overloads below are separate
     * no-ops and do not forward here.
     */
    default void setSearchFirstIcon(int resId) {
    }

    default void setSearchSecondIcon(int resId) {
    }

    @Deprecated
    default void setSearchFirstIcon(Drawable drawable) {
    }

    @Deprecated
    default void setSearchSecondIcon(Drawable drawable) {
    }

    default void setSearchIcon(Drawable drawable) {
    }

    ;

    default void setSearchFirstIconOnClickListener(View.OnClickListener onClickListener) {
    }

    default void setSearchFirstIconContentDescription(String searchfirsticondes) {
    }

    default void setSearchFirstIconVisible(boolean visible) {
    }

    default void setSearchSecondIconVisible(boolean visible) {
    }

    default void setSearchSecondIconContentDescription(String searchsecondicondes) {
    }

    default void setSearchSecondIconOnClickListener(View.OnClickListener onClickListener) {
    }

    default void setSearchInputType(int searchInputType) {
    }

    /**
     * Takes the nested SysSearchScrollListener, while setSysSearchListener takes the SearchView
     * listener, so the two are set independently.
     */
    default void setSearchListener(SysSearchScrollListener listener) {
    }

    default void setSearchText(CharSequence text) {
    }

    default String getSearchText() {
        return null;
    }

    default EditText getSearchEdit() {
        return null;
    }

    default void setSysSearchType(int searchType) {
    }

    default void setFollowSystemColor(boolean isFollowSystemColor) {
    }

    default void setCardStyle(boolean isCardStyle) {
    }

    default void setBlurEnable(boolean z) {
    }

    default void setSysEnableInnerButtonClickProcess(boolean enable) {
    }

    default void setClearIcon(Drawable drawable) {
    }

    default Button getRightButton() {
        return null;
    }

    default void setRightButtonText(CharSequence text) {
    }

    default void setRightButtonOnClickListener(View.OnClickListener listener) {
    }

    default void setSearchTextColor(int color) {
    }

    /**
     * Overload for an int. setRightButtonTextColor(ColorStateList) further down is a separate
     * no-op, chosen when a ColorStateList is passed.
     */
    default void setRightButtonTextColor(int colorId) {
    }

    default void setRightButtonBackground(Drawable Background) {
    }

    default void setRightButtonLineColor(int color) {
    }

    default SearchView getSysSearchView() {
        return null;
    }

    default void setWindowBackgroundColor(int windowBackgroundColor) {
    }

    default void setWindowBackgroundResId(int windowBackgroundResId) {
    }

    default void setWindowBackgroundTransition(boolean enable) {
    }

    default void setSearchContentBackgroundColor(int color) {
    }

    default void setSearchContentLineColor(int color) {
    }

    default void setSearchHint(String hint) {
    }

    default void setSearchHintTextColor(int counterhintTextColor) {
    }

    default void setSearchEditTextCursor(Drawable cursor) {
    }

    default void setSearchList(View searchList) {
    }

    default void setSearchListMask(View searchListMask) {
    }

    default void setSearchResultBackground(Drawable searchResultBackground) {
    }

    default void setSearchResultShadowAlpha(int alpha) {
    }

    default void setSearchStateMarginTop(int searchStateMarginTop) {
    }

    default void setShowSearchView(boolean show) {
    }

    default void setCollapseDistance(int collapseDistance) {
    }

    default void setTopEnter(boolean enter) {
    }

    default void setSwitchWithAnimator(boolean switchWithAnimator) {
    }

    default void setSysSearchAnimatorDuration(int duration) {
    }

    default void onRelease() {
    }

    default void setBackgroundColorResId(int resId) {
    }

    default void setTopBlurViewContainerBackgroundAlpha(float alpha) {
    }

    default void setTopSearchLayout(View topSearchLayout) {
    }

    default void setContainerAttachedBottomView(View view) {
    }

    default void setSearchContentBackground(Drawable searchContentBackground) {
    }

    default void setSysSearchDivider(boolean sysSearchDivider) {
    }

    default void setDividerAlpha(float alpha) {
    }

    /**
     * Takes the callback type nested in Callbacks; getSysSearchControl returns a Callbacks itself,
     * null by default.
     */
    default void setSysAnimationListener(Callbacks.Callback callback) {
    }

    default void setSysSearchListener(SearchView.SearchListener listener) {
    }

    default void setSysScrollLockImp(SearchView.ScrollLock scrollLock) {
    }

    /**
     * The defaults report no animation in progress, no active search and no focus, so callers see
     * an idle view unless these are overridden.
     */
    default boolean isAnimating() {
        return false;
    }

    default Callbacks getSysSearchControl() {
        return null;
    }

    default boolean isSearchActive() {
        return false;
    }

    default void onAnimationProgress(int orientation, float progress) {
    }

    default boolean isSearchFocused() {
        return false;
    }

    /**
     * Enter and exit animations do nothing by default, so an implementer without animation can
     * leave both alone.
     */
    default void startEnterAnimation() {
    }

    default void startExitAnimation() {
    }

    /**
     * -1 is returned when this is not overridden, so callers should treat it as no known state.
     */
    default int getSysSearchState() {
        return -1;
    }

    default void setSysSearchMarginRight(int marginRight) {
    }

    default void setSysDisableShadowProgess(float progress) {
    }

    default void setSysSearchDisableShadow(Drawable drawable) {
    }

    /**
     * The list and mask getters return null unless overridden, even after setSearchList or
     * setSearchListMask, since those setters also default to doing nothing.
     */
    default View getSearchList() {
        return null;
    }

    default View getSearchListMask() {
        return null;
    }

    default void setSysSearchMarginLeft(int marginLeft) {
    }

    default void setFontScaleLevel(int level) {
    }

    default void setRightButtonTextColor(ColorStateList color) {
    }

    default void setListMaskAlphaAnimUpdateListener(ListMaskAlphaListener listener) {

    }

    /**
     * Receives the edit field, top layout, list, mask and a top padding in one call, so an
     * implementation can position them together; does nothing by default.
     */
    default void layoutSearchViews(View searchEt, View topSearchLayout, View searchList, View listMask, int topSearchPaddingTop) {

    }

    /**
     * Implementers must supply the four abstract methods; the implementer holds the lock flag and
     * reports it back through isScrollLocked.
     */
    interface SysSearchScrollListener {
        boolean isScrollLocked();

        void setScrollLocked(boolean scrollLocked);

        void onTextChanged(String text);

        void onVisibilityChanged(boolean visibility);

        /**
         * Scroll and pull progress are optional and ignored unless overridden.
         */
        default void onScrollProgress(float progress) {
        }

        default void onPullProgress(float progress) {
        }
    }


}
