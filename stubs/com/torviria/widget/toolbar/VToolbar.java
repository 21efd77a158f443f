// Stand-in for the phone maker's VToolbar: a Toolbar with a title, navigation icon and icon menu items, plus
// an edit mode that shows a left button, a centred title and a right button. Clicks reach the listeners set.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.VToolbarInternal;

public class VToolbar extends VToolbarInternal {
    /** Receives the centre title changes of the edit layout. */
    public interface TitleCallBack {
        void callbackUpdateCenterTitle(CharSequence text);

        void callbackUpdateCenterTitleViewAplha(float alpha);

        void callbackUpdateTitleColor(ColorStateList colors);
    }

    /** Alpha of the toolbar's blurred background. */
    public static class BlurParams {
        private float alpha = 1f;

        public float getAlpha() {
            return alpha;
        }
    }

    private static final int FIRST_ITEM_ID = 0x1000;
    private int nextItemId = FIRST_ITEM_ID;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView centerTitle;
    private final View divider;
    private final BlurParams blurParams = new BlurParams();
    private boolean editMode;
    private boolean followSystemColor;
    private boolean cardStyle;
    private TitleCallBack titleCallBack;
    private OnClickListener titleClickListener;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftButton = addEditView(context, Gravity.START | Gravity.CENTER_VERTICAL);
        // Measured before the title, so a long title leaves the right button its room.
        rightButton = addEditView(context, Gravity.END | Gravity.CENTER_VERTICAL);
        centerTitle = addEditView(context, Gravity.CENTER);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        divider = new View(context);
        divider.setBackgroundColor(0x1f000000);
        divider.setVisibility(GONE);
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
        dividerParams.gravity = Gravity.BOTTOM;
        addView(divider, dividerParams);
        setEditMode(false);
    }

    private TextView addEditView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setMinHeight(dp(48));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        addView(view, params);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The maker's built-in icon ids are small numbers: 3859 (back) shows its word placeholder, the others a plain
     * round placeholder.
     */
    private Drawable iconFor(int icon) {
        if (icon >= 0x01000000) {
            return getContext().getDrawable(icon);
        }
        if (icon == 3859) {
            return getContext().getDrawable(R.drawable.vtoolbar_back_icon);
        }
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xff5f6368);
        placeholder.setSize(dp(20), dp(20));
        return placeholder;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setNavigationIcon(int resId) {
        setNavigationIcon(iconFor(resId));
    }

    public void setMenuItemClickListener(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        View titleView = getTitleTextView();
        if (titleView != null && titleClickListener != null) {
            titleView.setOnClickListener(titleClickListener);
        }
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleClickListener = listener;
        View titleView = getTitleTextView();
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    /** The title text view, once a title was set. */
    public TextView getTitleTextView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child != leftButton && child != rightButton && child != centerTitle
                && getTitle() != null && getTitle().equals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    public View getNavButtonView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof android.widget.ImageButton && getNavigationIcon() != null
                && ((android.widget.ImageButton) child).getDrawable() == getNavigationIcon()) {
                return child;
            }
        }
        return null;
    }

    // Edit mode: left button, centre title, right button.

    public void setEditMode(boolean edit) {
        editMode = edit;
        int editVisibility = edit ? VISIBLE : GONE;
        leftButton.setVisibility(editVisibility);
        rightButton.setVisibility(editVisibility);
        centerTitle.setVisibility(editVisibility);
        View titleView = getTitleTextView();
        if (titleView != null) {
            titleView.setVisibility(edit ? GONE : VISIBLE);
        }
        Menu menu = getMenu();
        menu.setGroupVisible(0, !edit);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setCenterTitleText(CharSequence text) {
        centerTitle.setText(text);
        if (titleCallBack != null) {
            titleCallBack.callbackUpdateCenterTitle(text);
        }
    }

    public void setLeftButtonIcon(int icon) {
        leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconFor(icon), null, null, null);
    }

    public void setRightButtonIcon(int icon) {
        rightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconFor(icon), null, null, null);
    }

    public void setLeftButtonContentDescription(CharSequence description) {
        leftButton.setContentDescription(description);
    }

    public void setRightButtonContentDescription(CharSequence description) {
        rightButton.setContentDescription(description);
    }

    public void setRightButtonEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setCenterTitleClickListener(OnClickListener listener) {
        centerTitle.setOnClickListener(listener);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getCenterTitleView() {
        return centerTitle;
    }

    public void setEditTitleCenter(boolean center) {
    }

    /** Shows the left button as an icon of the given style. */
    public void showLeftButtonIcon(boolean show, int style) {
        leftButton.setVisibility(show && editMode ? VISIBLE : GONE);
    }

    /** Shows the right button as an icon of the given style. */
    public void showRightButtonIcon(boolean show, int style) {
        rightButton.setVisibility(show && editMode ? VISIBLE : GONE);
    }

    // Icon menu items.

    /** Adds an icon item and returns its id. */
    public int addMenuItem(int icon) {
        int id = nextItemId++;
        MenuItem item = getMenu().add(0, id, id, "");
        item.setIcon(iconFor(icon));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return id;
    }

    /** Adds the system item of the given id (type 2 is the "more" item) or shows it again. */
    public void showSystemMenuItem(int id, int type) {
        MenuItem item = getMenu().findItem(id);
        if (item == null) {
            item = getMenu().add(0, id, Menu.CATEGORY_SYSTEM, "");
            item.setIcon(type == 2 ? getContext().getDrawable(R.drawable.vtoolbar_more_icon) : iconFor(type));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        item.setVisible(true);
    }

    /** Hides the system item of the given id; the item is kept in the menu. */
    public void hideSystemMenuItem(int id, int type) {
        showSystemMenuItem(id, type);
        getMenu().findItem(id).setVisible(false);
    }

    public View getMenuItemView(int id) {
        getMenu();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) child;
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    View itemView = menuView.getChildAt(j);
                    if (itemView instanceof MenuView.ItemView
                        && ((MenuView.ItemView) itemView).getItemData() != null
                        && ((MenuView.ItemView) itemView).getItemData().getItemId() == id) {
                        return itemView;
                    }
                }
                if (getMenu().findItem(id) != null) {
                    // A hidden item has no view of its own; the menu's place stands for it.
                    return menuView;
                }
            }
        }
        return null;
    }

    /** The anchor for popups: the "more" item, else the toolbar. */
    public View getPopupView() {
        View more = getMenuItemView(65521);
        return more != null ? more : this;
    }

    /** Replaces the icon of the item of this id. */
    public void setMenuItemIcon(int id, int icon) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setIcon(iconFor(icon));
        }
    }

    /** Shows or hides the item of this id. */
    public void setMenuItemVisible(int id, boolean visible) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /** Enables or disables the item of this id. */
    public void setMenuItemEnabled(int id, boolean enabled) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /** Sets the spoken label of the item of this id. */
    public void setMenuItemContentDescription(int id, CharSequence description) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setTitle(description);
            item.setContentDescription(description);
        }
    }

    /** Icon size of the item of this id. */
    public void setMenuItemIconSize(int size, int id) {
    }

    /** Whether menu icons use the compact size. */
    public boolean H() {
        return false;
    }

    // Looks: background, blur, divider.

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleDividerAlpha(float alpha) {
        divider.setAlpha(alpha);
    }

    public void setHighlightVisibility(boolean visible) {
    }

    public void setCustomVToolBarBackground(Drawable background) {
        setBackground(background);
    }

    /** Paints the given background colour when enabled. */
    public void setCustomBackgroundColor(boolean enabled, int color) {
        if (enabled) {
            setBackgroundColor(color);
        }
    }

    public void setUseVToolbarOSBackground(boolean use) {
    }

    public void setSuportCustomBackgroundBlur(boolean support) {
    }

    public void setViewBlurEnabled(boolean enabled) {
    }

    /** Whether the blurred background is on. */
    public boolean isViewBlurEnabled() {
        return false;
    }

    public void setVToolbarBlureAlpha(float alpha) {
        blurParams.alpha = alpha;
    }

    public BlurParams getBlurParams() {
        return blurParams;
    }

    public void setVToolbarFitSystemBarHeight(boolean fit) {
    }

    public int getVToolbatHeightDimenResIdByUI() {
        return androidx.appcompat.R.dimen.abc_action_bar_default_height_material;
    }

    /** Measured height without the status bar part. */
    public int getVToolbarMeasureHeightNoFitSystemBarHeight() {
        return getMeasuredHeight() - getPaddingTop();
    }

    public void setTitleMarginDimen(int dimen) {
    }

    public void setCardStyle(boolean card) {
        cardStyle = card;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public boolean isApplyGlobalTheme() {
        return false;
    }

    /** Title style and marquee of the title. */
    public void z0(int style, boolean enabled) {
    }

    /** Highlight of the title when pressed. */
    public void O0(boolean enabled) {
    }

    public boolean isToolbarFlag() {
        return false;
    }

    public boolean isInvalidateChildOnDraw() {
        return false;
    }

    public boolean isRefreshOnUiModeChange() {
        return false;
    }

    public TitleCallBack getTitleCallBack() {
        return titleCallBack;
    }

    public void setTitleCallBack(TitleCallBack callBack) {
        titleCallBack = callBack;
    }
}
