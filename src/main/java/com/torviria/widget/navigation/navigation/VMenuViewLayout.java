/*
 * Lays out navigation items as equally weighted children of a LinearLayout, which is horizontal by
 * default, and keeps their shared look and the current selection. addItem creates each
 * VNavMenuItem, copies the current style fields into it and attaches one shared click listener.
 * Most setters store a value and push it to every existing child, so items added later pick it up
 * through addItem. Selection lives in selectedItemId and selectedItemPosition, which both the
 * click listener and setItemSelected update. The casts throughout assume every child is a
 * VNavMenuItem.
 */
package com.torviria.widget.navigation.navigation;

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

public class VMenuViewLayout extends LinearLayout {
    /**
     * State specs used by resolveColorStateList, one for a checked item and one for a disabled
     * item; the negative attribute in the disabled spec matches only when state_enabled is absent.
     */
    private static final int[] CHECKED_STATE_SET =
            new int[] {
                    android.R.attr.state_checked,
            };
    private static final int[] DISABLED_STATE_SET =
            new int[] {
                    -android.R.attr.state_enabled
            };
    private ColorStateList iconTintList;
    private ColorStateList defaultTextColor;
    private ColorStateList itemTextColor;
    private ColorStateList itemActiveIndicatorColor;
    private int labelVisibilityMode;
    /**
     * Zero means no item is selected by id, and addItem records a position only when this is
     * non-zero.
     */
    private int selectedItemId = 0;
    /**
     * Zero-based child index of the selected item; it starts at zero, which is also the first
     * item's position.
     */
    private int selectedItemPosition = 0;
    protected int itemMinHeight = -1;
    private VNavigationBarViewInternal.OnMenuItemClickListener onMenuItemClickListener;

    public VMenuViewLayout(Context context) {
        this(context, null);
    }

    public VMenuViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VMenuViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * Each shorter constructor ends here, passing -1 for any style argument it was not given. init
     * then sets the gravity, the default text colors and accessibility.
     */
    public VMenuViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        setGravity(Gravity.CENTER_VERTICAL);

        // Derived from the theme's secondary text color. addItem applies it to each new item
        // before it applies itemTextColor.
        defaultTextColor = resolveColorStateList(android.R.attr.textColorSecondary);

        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // Selection starts empty; these are also the fields' initial values.
        selectedItemId = 0;
        selectedItemPosition = 0;
    }

    /**
     * Attaches the badge registered for the item's id, if there is one.
     */
    private void setBadgeIfNeeded(VNavMenuItem item) {
        // Badges are looked up by the view id from getId, not by the item id set through
        // setItemId.
        int itemId = item.getId();
        com.torviria.widget.vbadgedrawable.BadgeDrawable badgeDrawable = badges.get(itemId);
        if (badgeDrawable != null) {
            item.setBadge(badgeDrawable);
        }
    }


    /**
     * Builds one item, configures it from the current fields and appends it. Its position is the
     * child count before the add, so items get 0, 1, 2 and so on in insertion order.
     */
    public VNavMenuItem addItem(int itemId, CharSequence title, boolean isLulu) {
        VNavMenuItem mVNavMenuItemView = new VNavMenuItem(getContext());
        mVNavMenuItemView.setItemId(itemId);

        // Computed from the count before this item is added. In mode -1 the fourth item
        // (childCount 3) does not shift, but the fifth (childCount 4) does. Items added earlier
        // keep the value they were given.
        boolean shifting = shouldShift(labelVisibilityMode, getChildCount());
        mVNavMenuItemView.setLabelVisibilityMode(labelVisibilityMode);
        mVNavMenuItemView.setShifting(shifting);
        mVNavMenuItemView.setTitle(title);
        // Full size with weight 1, so LinearLayout divides the length equally between the items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mVNavMenuItemView.setIconTintList(iconTintList);
        mVNavMenuItemView.setIconSize(itemIconSize);
        // Applied in this order so that itemTextColor, when set, is the last text color the item
        // receives.
        mVNavMenuItemView.setTextColor(defaultTextColor);
        mVNavMenuItemView.setTextAppearanceInactive(itemTextAppearanceInactive);
        mVNavMenuItemView.setTextAppearanceActive(itemTextAppearanceActive);
        mVNavMenuItemView.setTextColor(itemTextColor);

        // -1 means no padding was set, so no call is made and the item keeps the padding it
        // already has.
        if (itemPaddingTop != -1) {
            mVNavMenuItemView.setItemPaddingTop(itemPaddingTop);
        }

        if (itemPaddingBottom != -1) {
            mVNavMenuItemView.setItemPaddingBottom(itemPaddingBottom);
        }

        mVNavMenuItemView.setActiveIndicatorWidth(activeIndicatorWidth);
        mVNavMenuItemView.setActiveIndicatorHeight(activeIndicatorHeight);
        mVNavMenuItemView.setActiveIndicatorMarginHorizontal(activeIndicatorMarginHorizontal);
        mVNavMenuItemView.setActiveIndicatorDrawable(getActiveIndicatorDrawable());
        mVNavMenuItemView.setActiveIndicatorResizeable(activeIndicatorResizeable);
        mVNavMenuItemView.setActiveIndicatorEnabled(activeIndicatorEnabled);

        // A drawable set through setItemBackground takes precedence over the background resource
        // id.
        if (itemBackground != null) {
            mVNavMenuItemView.setItemBackground(itemBackground);
        } else {
            mVNavMenuItemView.setItemBackground(itemBackgroundRes);
        }

        mVNavMenuItemView.setItemPosition(getChildCount());
        final int id = mVNavMenuItemView.getItemId();
        // Every item shares one listener, and that listener also performs the selection.
        mVNavMenuItemView.setOnClickListener(onItemClickListener);

        // If an id was selected before this item existed, its position is recorded now; the item
        // itself is not checked here.
        if (selectedItemId != 0 && id == selectedItemId) {
            selectedItemPosition = mVNavMenuItemView.getItemPosition();
        }

        setBadgeIfNeeded(mVNavMenuItemView);
        addView(mVNavMenuItemView, params);
        return mVNavMenuItemView;
    }

    /**
     * Mode -1 shifts once more than three items already exist, mode 0 always shifts, and any other
     * mode never shifts. For example, mode -1 with childCount 4 gives true and with childCount 2
     * gives false.
     */
    protected boolean shouldShift(int labelVisibilityMode, int childCount) {
        return labelVisibilityMode == -1 ? childCount > 3 : labelVisibilityMode == 0;
    }

    /**
     * Builds a three-state list from a theme attribute, or returns null if the theme does not
     * resolve it. Specs match in order, so a disabled item gets the disabled color even when
     * checked. EMPTY_STATE_SET matches any state, so it must stay last as the fallback.
     */
    public ColorStateList resolveColorStateList(int attr) {
        TypedValue typedValue = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(attr, typedValue, /* resolveRefs= */ true)) {
            return null;
        }
        ColorStateList baseColor =
                getContext().getResources().getColorStateList(typedValue.resourceId);
        // The resolved value's raw data becomes the checked color; the other two colors come from
        // the resource's own color state list.
        int colorPrimary = typedValue.data;
        int defaultColor = baseColor.getDefaultColor();
        return new ColorStateList(
                new int[][]{
                        DISABLED_STATE_SET,
                        CHECKED_STATE_SET,
                        EMPTY_STATE_SET
                },
                new int[]{
                        baseColor.getColorForState(DISABLED_STATE_SET, defaultColor),
                        colorPrimary,
                        defaultColor
                });
    }

    // 获取VNavigationBarView中指定item的Icon
    public ImageView getItemIcon(int itemPosition) {

        // Any position past the last child throws; a valid position returns that child's icon
        // view.
        if (itemPosition > getChildCount() - 1)
            throw new IllegalArgumentException("out of the button's size");

        VNavMenuItem tab = (VNavMenuItem) getChildAt(
                itemPosition);
        return tab != null ? tab.getIcon() : null;
    }

    public ColorStateList getIconTintList() {
        return iconTintList;
    }

    public ColorStateList getItemActiveIndicatorColor() {
        return itemActiveIndicatorColor;
    }

    public boolean getItemActiveIndicatorEnabled() {
        return activeIndicatorEnabled;
    }

    public int getItemActiveIndicatorHeight() {
        return activeIndicatorHeight;
    }

    public int getItemActiveIndicatorMarginHorizontal() {
        return activeIndicatorMarginHorizontal;
    }

    public int getItemActiveIndicatorWidth() {
        return activeIndicatorWidth;
    }

    public Drawable getItemBackground() {
        return itemBackground;
    }

    public int getItemBackgroundRes() {
        return itemBackgroundRes;
    }

    public int getItemIconSize() {
        return itemIconSize;
    }

    public int getItemPaddingBottom() {
        return itemPaddingBottom;
    }

    public int getItemPaddingTop() {
        return itemPaddingTop;
    }

    public int getItemTextAppearanceActive() {
        return itemTextAppearanceActive;
    }

    public int getItemTextAppearanceInactive() {
        return itemTextAppearanceInactive;
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public int getLabelVisibilityMode() {
        return labelVisibilityMode;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    protected int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public VNavMenuItem findItemById(int id) {
        // Linear search that compares view ids from getId. It returns the first match, or null
        // when none matches, including when there are no children.
        for (int position = 0; position < getChildCount(); position++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(position);
            int itemId = item.getId();
            if (id == itemId) {
                return item;
            }
        }

        return null;
    }

    public VNavMenuItem getItemAt(int itemPosition) {
        // Uses the same upper bound check as getItemIcon, and returns the child without a null
        // check.
        if (itemPosition > getChildCount() - 1)
            throw new IllegalArgumentException("out of the button's size");

        return (VNavMenuItem) getChildAt(
                itemPosition);
    }

    /**
     * Stores the tint for items added later and applies it to every existing item; most setters
     * below follow this pattern.
     */
    public void setIconTintList(@Nullable ColorStateList tintList) {
        iconTintList = tintList;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setIconTintList(tintList);
        }
    }

    /**
     * The margin is not stored, so only items present at call time get it.
     */
    public void setIconTopMargin(int iconTopMargin) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setIconTopMargin(iconTopMargin);
        }
    }

    private boolean needEqual = false;

    public void setIsNeedEqual(boolean needEqual) {
        this.needEqual = needEqual;
    }

    public void setItemActiveIndicatorColor(@Nullable ColorStateList color) {
        // The color itself is only stored; children receive whatever getActiveIndicatorDrawable
        // returns.
        itemActiveIndicatorColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorDrawable(getActiveIndicatorDrawable());
        }
    }

    private Drawable getActiveIndicatorDrawable() {
        return null;
    }

    public void setItemActiveIndicatorEnabled(boolean activeIndicatorEnabled) {
        this.activeIndicatorEnabled = activeIndicatorEnabled;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorEnabled(activeIndicatorEnabled);
        }
    }

    public void setItemActiveIndicatorHeight(@Px int activeIndicatorHeight) {
        this.activeIndicatorHeight = activeIndicatorHeight;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorHeight(activeIndicatorHeight);
        }
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int activeIndicatorMarginHorizontal) {
        this.activeIndicatorMarginHorizontal = activeIndicatorMarginHorizontal;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorMarginHorizontal(activeIndicatorMarginHorizontal);
        }
    }

    protected void setItemActiveIndicatorResizeable(boolean activeIndicatorResizeable) {
        this.activeIndicatorResizeable = activeIndicatorResizeable;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorResizeable(activeIndicatorResizeable);
        }
    }

    public void setItemActiveIndicatorWidth(@Px int activeIndicatorWidth) {
        this.activeIndicatorWidth = activeIndicatorWidth;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setActiveIndicatorWidth(activeIndicatorWidth);
        }
    }

    public void setItemBackground(@Nullable Drawable background) {
        itemBackground = background;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setItemBackground(background);
        }
    }

    public void setItemBackgroundRes(int itemBackgroundRes) {
        this.itemBackgroundRes = itemBackgroundRes;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setItemBackground(itemBackgroundRes);
        }
    }

    public void setItemIconSize(@Dimension int iconSize) {
        this.itemIconSize = iconSize;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setIconSize(itemIconSize);
        }
    }

    /**
     * Any value other than HORIZONTAL makes the items vertical. The orientation is not stored, so
     * items added later keep their own.
     */
    public void setItemOrientation(int orientation) {
        for (int position = 0; position < getChildCount(); position++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(position);
            if (orientation == LinearLayout.HORIZONTAL) {
                item.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                item.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    public void setItemPaddingBottom(@Px int itemPaddingBottom) {
        this.itemPaddingBottom = itemPaddingBottom;
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setItemPaddingBottom(itemPaddingBottom);
        }
    }

    public void setItemPaddingTop(@Px int itemPaddingTop) {
        this.itemPaddingTop = itemPaddingTop;
        for (int position = 0; position < getChildCount(); position++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(position);
            item.setItemPaddingTop(itemPaddingTop);
        }
    }


    private int itemIconSize;
    private int itemTextAppearanceInactive;
    private int itemTextAppearanceActive;
    private Drawable itemBackground;
    private int itemBackgroundRes;
    private int itemPaddingTop = -1;
    private int itemPaddingBottom = -1;
    private boolean activeIndicatorResizeable = false;
    private boolean activeIndicatorEnabled;
    private int activeIndicatorWidth;
    private int activeIndicatorHeight;
    private int activeIndicatorMarginHorizontal;

    /**
     * Badges keyed by view id, read by setBadgeIfNeeded when an item is added; the initial
     * capacity is 5.
     */
    private SparseArray<com.torviria.widget.vbadgedrawable.BadgeDrawable> badges = new SparseArray<>(5);

    /**
     * Handles every item click. It unchecks all other items, checks the clicked one, records its
     * position and notifies the listener, and only then stores the item's id. During the callback,
     * getSelectedItemId still returns the previous selection while getSelectedItemPosition already
     * holds the new one.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            for (int i = 0; i < getChildCount(); i++) {
                VNavMenuItem child = (
                        VNavMenuItem)
                        getChildAt(i);
                if (view != child) {
                    child.setChecked(false);
                }
            }

            final VNavMenuItem item = (
                    VNavMenuItem) view;
            item.setChecked(true);
            selectedItemPosition = item.getItemPosition();

            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(item);
            }
            selectedItemId = item.getItemId();
        }
    };

    /**
     * Selects by id without calling the click listener. Items whose item id differs are unchecked,
     * then the match is found by view id through findItemById. If nothing matches, the recorded
     * selection stays as it was.
     */
    void setItemSelected(@IdRes int id) {
        for (int position = 0; position < getChildCount(); position++) {
            final VNavMenuItem item = (
                    VNavMenuItem) getChildAt(
                    position
            );
            final int itemId = item.getItemId();
            if (id != itemId) {
                item.setChecked(false);
            }
        }

        final VNavMenuItem item = (
                VNavMenuItem) findItemById(
                id);
        if (item != null) {
            selectedItemPosition = item.getItemPosition();
            item.setChecked(true);
            selectedItemId = item.getItemId();
        }
    }

    /**
     * Sets the active appearance first, then reapplies itemTextColor when it is non-null, so that
     * color is the last one each item receives; the inactive setter below works the same way.
     */
    public void setItemTextAppearanceActive(@StyleRes int textAppearanceRes) {
        this.itemTextAppearanceActive = textAppearanceRes;
        for (int position = 0; position < getChildCount(); position++) {
            final VNavMenuItem item = (
                    VNavMenuItem)
                    getChildAt(
                            position
                    );
            item.setTextAppearanceActive(textAppearanceRes);
            if (itemTextColor != null) {
                item.setTextColor(itemTextColor);
            }
        }
    }

    public void setItemTextAppearanceInactive(@StyleRes int textAppearanceRes) {
        this.itemTextAppearanceInactive = textAppearanceRes;
        for (int position = 0; position < getChildCount(); position++) {
            final VNavMenuItem item = (
                    VNavMenuItem)
                    getChildAt(
                            position
                    );
            item.setTextAppearanceInactive(textAppearanceRes);
            if (itemTextColor != null) {
                item.setTextColor(itemTextColor);
            }
        }
    }

    /**
     * Null is passed through to the items too; the value is stored so addItem applies it to new
     * items.
     */
    public void setItemTextColor(@Nullable ColorStateList color) {
        this.itemTextColor = color;
        for (int position = 0; position < getChildCount(); position++) {
            final VNavMenuItem item = (
                    VNavMenuItem)
                    getChildAt(
                            position
                    );
            item.setTextColor(color);
        }
    }

    /**
     * Sets the gap between icon and label on current items only, since the value is not stored.
     */
    public void setLabelTopMargin(int labelTopMargin) {
        for (int i = 0; i < getChildCount(); i++) {
            VNavMenuItem tab = (VNavMenuItem) getChildAt(i);
            tab.setIconLabelGap(labelTopMargin);
        }
    }

    /**
     * Only stored. Shifting is computed in addItem, so existing items keep their mode and
     * shifting, and only items added afterwards use the new mode.
     */
    public void setLabelVisibilityMode(int labelVisibilityMode) {
        this.labelVisibilityMode = labelVisibilityMode;
    }

    /**
     * Holds one listener at a time, which the item click handler calls after the clicked item is
     * checked.
     */
    public void setOnMenuItemClickListener(VNavigationBarViewInternal.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }


}
