/*
 * Lays out navigation menu items as equal-weight children of a LinearLayout and keeps the styling
 * settings for them. Each style setter stores its value and pushes it to every existing item, and
 * addNavMenuItem copies the stored values into each new item, so settings reach items added before
 * or after they are set. Clicks go through one shared listener that leaves only the clicked
 * ordinary item checked, records its position and id, and reports it to the item-selected
 * callback. Operation items instead send an event to the navigation listener and do not change the
 * checked state.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.navigation.navigation.NavItemEvent;
import com.torviria.widget.navigation.navigation.VNavMenuItem;
import com.torviria.widget.vbadgedrawable.BadgeDrawable;

import responsive.grid.ResponsiveState;

public class VMenuViewLayout extends LinearLayout {
    /**
     * State specs used by resolveColorStateList. The negative attribute in the disabled set
     * matches views that are not enabled.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};

    protected VBottomNavigationView.OnItemSelectedListener navigationListener;
    private ColorStateList iconTintList;
    private int iconSize;
    private int itemTextAppearanceInactive;
    private int itemTextAppearanceActive;
    private ColorStateList itemTextColor;
    private ColorStateList defaultTextColor;
    /**
     * -1 means no padding was set, and addNavMenuItem then leaves the item's own padding alone.
     */
    private int itemPaddingTop = -1;
    private int itemPaddingBottom = -1;
    private int itemActiveIndicatorWidth;
    private int itemActiveIndicatorHeight;
    private int itemActiveIndicatorMarginHorizontal;
    private boolean itemActiveIndicatorResizeable = false;
    private Drawable itemBackground;
    private int itemBackgroundRes;
    private boolean itemActiveIndicatorEnabled;
    private boolean needEqual = false;
    /**
     * Badges keyed by view id (getId), which setBadgeIfNeeded looks up when an item is added.
     */
    private SparseArray<BadgeDrawable> badgeDrawables = new SparseArray<>(5);;
    /**
     * 0 means no selection has been recorded; addNavMenuItem only syncs the position when this is
     * non-zero.
     */
    private int selectedItemId = 0;
    protected int lastIndex = -1;
    private int labelVisibilityMode;
    private VNavigationBarViewInternal navigationBarView;
    private ColorStateList itemActiveIndicatorColor;
    // 当前选中Menu顺序下标
    private int selectedItemPosition = 0;
    /**
     * Localized "selected" text loaded in init; it stays null if the lookup fails. The click
     * listener sets it as the clicked item's content description.
     */
    private String selectedStateDescription;
    // 当前选中的menu的点击事件
    private VNavigationBarViewInternal.NavigationItemSelectedListener onMenuItemClickListener;

    private ResponsiveState responsiveState;
    /**
     * navigationBarView is assigned only here, after init has run. The click listener reads it on
     * every click.
     */
    public VMenuViewLayout(Context context, VNavigationBarViewInternal navigationBarView) {
        this(context, null, -1);
        this.navigationBarView = navigationBarView;
    }

    /**
     * Always returns null, so every item receives a null indicator drawable.
     */
    private Drawable getActiveIndicatorDrawable() {
        return null;
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        defaultTextColor = this.resolveColorStateList(android.R.attr.textColorSecondary);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        selectedItemId = 0;
        selectedItemPosition = 0;
        // Loads the string from another installed package by resource name. Any exception, such as
        // that package not being installed, is swallowed and leaves selectedStateDescription null.
        try {
            Context mRemoteContext = mContext.createPackageContext("com.google.android.marvin.talkback", Context.CONTEXT_IGNORE_SECURITY);
            selectedStateDescription = mRemoteContext.getResources().getString(VResUtils.getIdentifier(mRemoteContext, "value_selected", "string", "com.google.android.marvin.talkback"));
        } catch (Exception e) {
        }
    }

    private void setBadgeIfNeeded(VNavMenuItem itemView) {
        // Uses the view id, not the item id set through setItemId, as the badge key.
        int itemId = itemView.getId();
        BadgeDrawable badgeDrawable = this.badgeDrawables.get(itemId);
        if (badgeDrawable != null) {
            itemView.setBadge(badgeDrawable);
        }
    }

    public void setNavigationListener(VBottomNavigationView.OnItemSelectedListener onItemSelectedListener) {
        this.navigationListener = onItemSelectedListener;
    }

    /**
     * Order matters: the shifting flag and the item position both come from getChildCount before
     * addView, so they reflect the count of items already present. With label mode -1, the first
     * four items (counts 0 to 3) are not shifting and the fifth (count 4) is. Items added earlier
     * are not updated when later items arrive.
     */
    public VNavMenuItem addNavMenuItem(int itemId, CharSequence title, boolean enable) {
        VNavMenuItem navMenuItem = new VNavMenuItem(getContext());
        navMenuItem.setItemId(itemId);
        boolean shifting = isShifting(labelVisibilityMode, getChildCount());
        navMenuItem.setLabelVisibilityMode(labelVisibilityMode);
        navMenuItem.setShifting(shifting);
        navMenuItem.setTitle(title);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;

        navMenuItem.setIconTintList(this.iconTintList);
        navMenuItem.setIconSize(this.iconSize);
        // defaultTextColor is applied first, and itemTextColor is applied right after it.
        navMenuItem.setTextColor(this.defaultTextColor);
        navMenuItem.setTextAppearanceInactive(this.itemTextAppearanceInactive);
        navMenuItem.setTextAppearanceActive(this.itemTextAppearanceActive);
        navMenuItem.setTextColor(this.itemTextColor);
        if (this.itemPaddingTop != -1) {
            navMenuItem.setItemPaddingTop(this.itemPaddingTop);
        }
        if (this.itemPaddingBottom != -1) {
            navMenuItem.setItemPaddingBottom(this.itemPaddingBottom);
        }
        navMenuItem.setActiveIndicatorWidth(this.itemActiveIndicatorWidth);
        navMenuItem.setActiveIndicatorHeight(this.itemActiveIndicatorHeight);
        navMenuItem.setActiveIndicatorMarginHorizontal(this.itemActiveIndicatorMarginHorizontal);
        navMenuItem.setActiveIndicatorDrawable(getActiveIndicatorDrawable());
        navMenuItem.setActiveIndicatorResizeable(this.itemActiveIndicatorResizeable);
        navMenuItem.setActiveIndicatorEnabled(this.itemActiveIndicatorEnabled);
        // A stored Drawable takes precedence over the background resource id.
        if (this.itemBackground != null) {
            navMenuItem.setItemBackground(this.itemBackground);
        } else {
            navMenuItem.setItemBackground(this.itemBackgroundRes);
        }

        // Positions are 0-based in the order items are added, and they count gone items as well.
        navMenuItem.setItemPosition(this.getChildCount());
        int navMenuItemId = navMenuItem.getItemId();
        navMenuItem.setOnClickListener(itemClickListener);
        // Restores the selection position when the item matching a previously selected id is
        // added.
        if (selectedItemId != 0 && navMenuItemId == selectedItemId) {
            selectedItemPosition = navMenuItem.getItemPosition();
        }
        setBadgeIfNeeded(navMenuItem);
        addView(navMenuItem, layoutParams);
        return navMenuItem;
    }

    @Nullable
    public ColorStateList getIconTintList() {
        return this.iconTintList;
    }

    @Nullable
    public ColorStateList getItemActiveIndicatorColor() {
        return this.itemActiveIndicatorColor;
    }

    public boolean getItemActiveIndicatorEnabled() {
        return this.itemActiveIndicatorEnabled;
    }

    /**
     * The height of the active indicator.
     *
     * @see #setItemActiveIndicatorHeight(int)
     */
    public int getItemActiveIndicatorHeight() {
        return this.itemActiveIndicatorHeight;
    }

    /**
     * The horizontal margins of the active indicator.
     *
     * @see #setItemActiveIndicatorMarginHorizontal(int)
     */
    public int getItemActiveIndicatorMarginHorizontal() {
        return this.itemActiveIndicatorMarginHorizontal;
    }

    /**
     * The width of the active indicator.
     *
     * @see #setItemActiveIndicatorWidth(int)
     */
    public int getItemActiveIndicatorWidth() {
        return this.itemActiveIndicatorWidth;
    }

    @Nullable
    public Drawable getItemBackground() {
        return this.itemBackground;
    }

    public int getItemBackgroundRes() {
        return this.itemBackgroundRes;
    }

    @Dimension
    public int getItemIconSize() {
        return this.iconSize;
    }

    public int getItemPaddingBottom() {
        return this.itemPaddingBottom;
    }

    public int getItemPaddingTop() {
        return this.itemPaddingTop;
    }

    public int getItemTextAppearanceActive() {
        return this.itemTextAppearanceActive;
    }

    public int getItemTextAppearanceInactive() {
        return this.itemTextAppearanceInactive;
    }

    @Nullable
    public ColorStateList getItemTextColor() {
        return this.itemTextColor;
    }

    public int getLabelVisibilityMode() {
        return this.labelVisibilityMode;
    }

    public VBottomNavigationView.SelectionMarker getOperationListener() {
        return null;
    }

    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @IdRes
    public int getSelectedItemId() {
        return this.selectedItemId;
    }

    protected int getSelectedItemPosition(){
        return selectedItemPosition;
    }

    /**
     * Returns null when the theme lacks the attribute. Otherwise it builds three states from the
     * attribute's color list. ColorStateList picks the first spec that matches, so disabled wins
     * over checked, and the empty set matches everything as the fallback.
     */
    public ColorStateList resolveColorStateList(int baseColorThemeAttr) {
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(baseColorThemeAttr, value, true)) {
            return null;
        }
        ColorStateList baseColor = getContext().getResources().getColorStateList(value.resourceId);

        // The checked color is the attribute's resolved data value, while the other two colors
        // come from the referenced color list.
        int checkedColor = value.data;
        int defaultColor = baseColor.getDefaultColor();
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = DISABLED_STATE_SET;
        colors[0] = baseColor.getColorForState(DISABLED_STATE_SET, defaultColor);
        states[1] = CHECKED_STATE_SET;
        colors[1] = checkedColor;
        states[2] = EMPTY_STATE_SET;
        colors[2] = defaultColor;
        return new ColorStateList(states, colors);
    }

    /**
     * 获取指定下标按钮的图标,下标包括gone状态的按钮
     */
    public @Nullable
    ImageView getItemIcon(int index) {
        // Only indexes above the last child throw; with 4 children, index 4 throws. A negative
        // index makes getChildAt return null, so the method returns null.
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(index);
        if (navMenuItem != null) {
            return navMenuItem.getIcon();
        }
        return null;
    }

    public @Nullable
    VNavMenuItem getItemById(int itemId) {
        // Matches on the view id and returns the first match, or null. The cast assumes every
        // child is a VNavMenuItem.
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem menuItem = (VNavMenuItem) getChildAt(i);
            if (itemId == menuItem.getId()) {
                return menuItem;
            }
        }
        return null;
    }

    protected boolean isShifting(int labelVisibilityMode, int childCount) {
        // Mode -1 is automatic: shifting when more than 3 items exist. Any other mode shifts only
        // when it is 0, so mode 0 with 2 items shifts and mode 1 with 5 items does not.
        return labelVisibilityMode == -1
                ? childCount > 3
                : labelVisibilityMode == 0;
    }

    /**
     * Delegates to each item, which computes its own text sizes from these values.
     */
    public void updateItemOffsets(int screenHigh, float bottomIconWidth, float bottomIconHeight) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setTextSizes(screenHigh, bottomIconWidth, bottomIconHeight);
        }
    }

    /**
     * Stores the tint and pushes it to every existing item; addNavMenuItem applies the stored
     * value to later items. The setters below that store a field follow the same pattern.
     */
    public void setIconTintList(@Nullable ColorStateList tintList) {
        this.iconTintList = tintList;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setIconTintList(tintList);
        }
    }

    /**
     * Not stored, so items added after this call keep their default icon top margin.
     */
    public void setIconTopMargin(int iconTopMargin) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setIconTopMargin(iconTopMargin);
        }
    }

    public void setIsNeedEqual(boolean isNeed) {
        // Only stores the flag.
        this.needEqual = isNeed;
    }

    public void setItemActiveIndicatorColor(@Nullable ColorStateList itemActiveIndicatorColor) {
        // The color is stored, but items receive the drawable from getActiveIndicatorDrawable.
        this.itemActiveIndicatorColor = itemActiveIndicatorColor;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorDrawable(getActiveIndicatorDrawable());
        }
    }

    public void setItemActiveIndicatorEnabled(boolean itemActiveIndicatorEnabled) {
        this.itemActiveIndicatorEnabled = itemActiveIndicatorEnabled;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorEnabled(itemActiveIndicatorEnabled);
        }
    }

    public void setItemActiveIndicatorHeight(@Px int indicatorHeight) {
        this.itemActiveIndicatorHeight = indicatorHeight;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorHeight(indicatorHeight);
        }
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int indicatorMarginHorizontal) {
        this.itemActiveIndicatorMarginHorizontal = indicatorMarginHorizontal;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorMarginHorizontal(indicatorMarginHorizontal);
        }
    }

    protected void setItemActiveIndicatorResizeable(boolean resizeable) {
        this.itemActiveIndicatorResizeable = resizeable;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorResizeable(resizeable);
        }
    }

    public void setItemActiveIndicatorWidth(@Px int indicatorWidth) {
        this.itemActiveIndicatorWidth = indicatorWidth;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setActiveIndicatorWidth(indicatorWidth);
        }
    }

    public void setItemBackground(@Nullable Drawable background) {
        this.itemBackground = background;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setItemBackground(background);
        }
    }

    /**
     * New items still get the stored Drawable when one is set, so a resource id set after a
     * Drawable reaches only items that already exist.
     */
    public void setItemBackgroundRes(int background) {
        this.itemBackgroundRes = background;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setItemBackground(background);
        }
    }

    public void setItemIconSize(@Dimension int iconSize) {
        this.iconSize = iconSize;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setIconSize(iconSize);
        }
    }

    /**
     * Not stored. Any value other than HORIZONTAL makes items vertical.
     */
    public void setItemOrientation(int itemOrientation) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            if (itemOrientation == LinearLayout.HORIZONTAL) {
                navMenuItem.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                navMenuItem.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    public void setItemPaddingBottom(@Px int paddingBottom) {
        this.itemPaddingBottom = paddingBottom;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setItemPaddingBottom(paddingBottom);
        }
    }

    public void setItemPaddingTop(@Px int paddingTop) {
        this.itemPaddingTop = paddingTop;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setItemPaddingTop(paddingTop);
        }
    }

    /**
     * No listener is called, unlike a click. The loop compares item ids, but the lookup below
     * matches view ids. If no view id matches, the loop has already unchecked every item whose
     * item id differs, and the selection fields stay unchanged.
     */
    void setItemSelected(@IdRes int itemId) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            int navMenuItemId = navMenuItem.getItemId();
            if (itemId != navMenuItemId) {
                navMenuItem.setChecked(false);
            }
        }
        VNavMenuItem navMenuItem = getItemById(itemId);
        if (navMenuItem != null) {
            selectedItemPosition = navMenuItem.getItemPosition();
            navMenuItem.setChecked(true);
            selectedItemId = navMenuItem.getItemId();
        }
    }

    public void setItemTextAppearanceActive(@StyleRes int textAppearanceActive) {
        this.itemTextAppearanceActive = textAppearanceActive;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setTextAppearanceActive(textAppearanceActive);
            // The stored text color, when set, is applied again after the appearance change.
            ColorStateList colorStateList = this.itemTextColor;
            if (colorStateList != null) {
                navMenuItem.setTextColor(colorStateList);
            }
        }
    }

    public void setItemTextAppearanceInactive(@StyleRes int textAppearanceInactive) {
        this.itemTextAppearanceInactive = textAppearanceInactive;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setTextAppearanceInactive(textAppearanceInactive);
            ColorStateList colorStateList = this.itemTextColor;
            if (colorStateList != null) {
                navMenuItem.setTextColor(colorStateList);
            }
        }
    }

    public void setItemTextColor(@Nullable ColorStateList textColor) {
        this.itemTextColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setTextColor(textColor);
        }
    }


    /**
     * Not stored, so items added later keep their default gap.
     */
    public void setLabelTopMargin(int labelTopMargin) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem navMenuItem = (VNavMenuItem) getChildAt(i);
            navMenuItem.setIconLabelGap(labelTopMargin);
        }
    }

    /**
     * Only items added after this call use the new mode; existing items keep their mode and
     * shifting flag.
     */
    public void setLabelVisibilityMode(int visibilityMode) {
        this.labelVisibilityMode = visibilityMode;
    }

    /**
     * 实时监听当前View的点击，进行选择事件的处理
     */
    public void setOnMenuItemClickListener(VNavigationBarViewInternal.NavigationItemSelectedListener navigationItemSelectedListener) {
        onMenuItemClickListener = navigationItemSelectedListener;
    }

    public void setOnOperationListener(VBottomNavigationView.SelectionMarker operationListener) {
    }

    public void setResponsiveState(ResponsiveState responsiveState){
        this.responsiveState = responsiveState;
    }
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the bar reports itself scrollable, clicks are ignored entirely, including the
            // content description update.
            if (navigationBarView.isScrollable()) {
                return;
            }
            VNavMenuItem navMenuItem = (VNavMenuItem) v;
            // Runs for operation items too, before the branch.
            navMenuItem.setContentDescription(selectedStateDescription);
            if (!navMenuItem.isOperationItem()) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    VNavMenuItem child = (VNavMenuItem) getChildAt(i);
                    if (v != child) {
                        child.setChecked(false);
                    }
                }
                // The listener below runs before selectedItemId is updated. During the callback,
                // getSelectedItemPosition already returns the new position while getSelectedItemId
                // still returns the previous id.
                navMenuItem.setChecked(true);
                selectedItemPosition = navMenuItem.getItemPosition();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onNavigationItemSelected(navMenuItem);
                }
                selectedItemId = navMenuItem.getItemId();
            } else {
                // Operation items leave every checked state as it was and only report their id and
                // title.
                if (navigationListener != null) {
                    NavItemEvent event = new NavItemEvent();
                    event.setItemId(navMenuItem.getItemId());
                    event.setTitle(navMenuItem.getTitle());
                    navigationListener.onItemSelected(event);
                }
            }
        }
    };

    public VMenuViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Passes -1 as defStyleRes.
        this(context, attrs, defStyleAttr, -1);
    }

    public VMenuViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // navigationBarView is still null here, so init must not use it.
        init();
        VRomVersionUtils.getMergedRomVersion(context);
        VRomVersionUtils.getCurrentOsName();
    }
}
