/*
 * Wraps a VMenuViewLayout in a FrameLayout and styles it from XML attributes. The constructor
 * reads the VNavigationBarMenuInternal attributes and applies each one that is present to the menu
 * layout through this class's own setters. It then tints the bar's background and finally adds the
 * menu layout so it fills the frame. After construction, most getters and setters forward to the
 * menu layout; the ripple color and the text color pair are kept here. Subclasses supply
 * getMaxItemCount.
 */
package com.torviria.widget.navigation.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.navigation.R;

public abstract class VNavigationBarViewInternal extends FrameLayout {

    private OnItemSelectedListener onItemSelectedListener;
    private OnItemReselectedListener onItemReselectedListener;

    @Nullable
    private ColorStateList itemRippleColor;

    private VMenuViewLayout menuLayout;

    /**
     * The last list given to setItemTextColor; itemTextColorRes holds the resource id it came from
     * when it was set from XML.
     */
    protected ColorStateList itemTextColor;
    protected int itemTextColorRes;
    /**
     * Stays -1 until setItemTextColor computes the selected-state color.
     */
    protected int selectedTextColor = -1;
    /**
     * Merged system version, read once in the constructor; it decides between the themed and the
     * fixed text appearances.
     */
    private float romVersion;

    public VNavigationBarViewInternal(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Context vContext = this.getContext();
        romVersion = VRomVersionUtils.getMergedRomVersion(vContext);

        // Create the VNavigationBarMenu view.
        TypedArray attributes =
                vContext.obtainStyledAttributes(
                        attrs,
                        R.styleable.VNavigationBarMenuInternal,
                        defStyleAttr,
                        defStyleRes);

        // Created before any of the setters below run, since they all forward to it.
        menuLayout = new VMenuViewLayout(this.getContext());


        // Without an explicit tint, the icon tint comes from the theme's secondary text color,
        // built the same way as the menu layout's default text color.
        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemIconTint)) {
            menuLayout.setIconTintList(
                    attributes.getColorStateList(
                            R.styleable.VNavigationBarMenuInternal_itemIconTint));
        } else {
            menuLayout.setIconTintList(menuLayout.resolveColorStateList(android.R.attr.textColorSecondary));
        }
        // Falls back to the library's default icon size dimension when the attribute is absent.
        setItemIconSize(
                attributes.getDimensionPixelSize(
                        R.styleable.VNavigationBarMenuInternal_itemIconSize,
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.mtrl_navigation_bar_item_default_icon_size)));
        // Applied only when the attribute is present. Below version 14 the given resource is
        // ignored and a fixed style is used instead; the active appearance below follows the same
        // rule.
        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextAppearanceInactive)) {
            if (romVersion >= 14) {
                setItemTextAppearanceInactive(
                        attributes.getResourceId(
                                R.styleable.VNavigationBarMenuInternal_itemTextAppearanceInactive, 0));
            } else {
                setItemTextAppearanceInactive(R.style.Vigour_TextAppearance_VBottomNavigationView_Rom13_5_Inactive);
            }

        }

        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextAppearanceActive)) {
            if (romVersion >= 14) {
                setItemTextAppearanceActive(
                        attributes.getResourceId(
                                R.styleable.VNavigationBarMenuInternal_itemTextAppearanceActive, 0));
            } else {
                setItemTextAppearanceActive(R.style.Vigour_TextAppearance_VBottomNavigationView_Rom13_5_Active);
            }
        }

        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextColor)) {
            // Keeps the resource id next to the resolved list; getResourceId returns 0 when the
            // value has no resource id, such as a literal color.
            itemTextColorRes = attributes.getResourceId(R.styleable.VNavigationBarMenuInternal_itemTextColor, 0);
            setItemTextColor(
                    attributes.getColorStateList(
                            R.styleable.VNavigationBarMenuInternal_itemTextColor));
        }
        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemPaddingTop)) {
            setItemPaddingTop(
                    attributes.getDimensionPixelSize(
                            R.styleable.VNavigationBarMenuInternal_itemPaddingTop, 0));
        }
        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_itemPaddingBottom)) {
            setItemPaddingBottom(
                    attributes.getDimensionPixelSize(
                            R.styleable.VNavigationBarMenuInternal_itemPaddingBottom, 0));
        }

        // The dimension is rounded to whole pixels first, and the overridden setElevation below
        // ignores it before API 21.
        if (attributes.hasValue(R.styleable.VNavigationBarMenuInternal_elevation)) {
            setElevation(
                    (float)
                            attributes.getDimensionPixelSize(
                                    R.styleable.VNavigationBarMenuInternal_elevation, 0));
        }

        ColorStateList colorStateList =
                resources.ResourceUtils.getColorStateList(
                        vContext,
                        attributes,
                        R.styleable.VNavigationBarMenuInternal_backgroundTint);

        // An existing background is mutated before tinting so the tint does not spread to other
        // drawables that share its state. Without a background, the view's background tint list is
        // set instead.
        if (getBackground() != null) {
            DrawableCompat.setTintList(getBackground().mutate(), colorStateList);
        } else {
            setBackgroundTintList(colorStateList);
        }

        int itemBackground =
                attributes.getResourceId(
                        R.styleable.VNavigationBarMenuInternal_itemBackground, 0);

        // An item background resource wins; the ripple color attribute is read only when no
        // resource is given.
        if (itemBackground != 0) {
            menuLayout.setItemBackgroundRes(itemBackground);
        } else {
            setItemRippleColor(
                    resources.ResourceUtils.getColorStateList(
                            vContext,
                            attributes,
                            R.styleable.VNavigationBarMenuInternal_itemRippleColor));
        }

        int indicatorStyle =
                attributes.getResourceId(
                        R.styleable.VNavigationBarMenuInternal_itemActiveIndicatorStyle, 0);

        // A non-zero style reference turns the indicator on and reads its size, margin and color
        // from that style. Its TypedArray is recycled separately from the outer one.
        if (indicatorStyle != 0) {
            setItemActiveIndicatorEnabled(true);
            TypedArray indicatorAttributes =
                    vContext.obtainStyledAttributes(
                            indicatorStyle, R.styleable.VNavigationBarActiveIndicator);

            setItemActiveIndicatorWidth(
                    indicatorAttributes.getDimensionPixelSize(
                            R.styleable.VNavigationBarActiveIndicator_android_width, 0));

            setItemActiveIndicatorHeight(
                    indicatorAttributes.getDimensionPixelSize(
                            R.styleable.VNavigationBarActiveIndicator_android_height, 0));

            // The margin uses getDimensionPixelOffset, which truncates. Width and height use
            // getDimensionPixelSize, which rounds and keeps any non-zero value at least one pixel.
            setItemActiveIndicatorMarginHorizontal(
                    indicatorAttributes.getDimensionPixelOffset(R.styleable.VNavigationBarActiveIndicator_marginHorizontal, 0));

            setItemActiveIndicatorColor(
                    resources.ResourceUtils.getColorStateList(
                            vContext,
                            indicatorAttributes,
                            R.styleable.VNavigationBarActiveIndicator_android_color));

            indicatorAttributes.recycle();
        }

        // Recycled after every read, including those in the indicator branch; attributes must not
        // be used after this point.
        attributes.recycle();

        // Added last, once fully styled, filling the frame in both directions.
        addView(menuLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    // 获取VNavigationBarView中指定item的Icon
    public ImageView getItemIconView(int itemPosition) {
        return this.menuLayout.getItemIcon(itemPosition);
    }

    public VNavMenuItem getItemAt(int itemPosition) {
        return this.menuLayout.getItemAt(itemPosition);
    }

    @Nullable
    public ColorStateList getItemActiveIndicatorColor() {
        return this.menuLayout.getItemActiveIndicatorColor();
    }

    @Px
    public int getItemActiveIndicatorHeight() {
        return this.menuLayout.getItemActiveIndicatorHeight();
    }

    @Px
    public int getItemActiveIndicatorMarginHorizontal() {
        return this.menuLayout.getItemActiveIndicatorMarginHorizontal();
    }

    @Px
    public int getItemActiveIndicatorWidth() {
        return this.menuLayout.getItemActiveIndicatorWidth();
    }

    @Nullable
    public Drawable getItemBackground() {
        return this.menuLayout.getItemBackground();
    }

    @Deprecated
    @DrawableRes
    public int getItemBackgroundResource() {
        return this.menuLayout.getItemBackgroundRes();
    }

    @Dimension
    public int getItemIconSize() {
        return this.menuLayout.getItemIconSize();
    }

    @Nullable
    public ColorStateList getItemIconTintList() {
        return this.menuLayout.getIconTintList();
    }

    @Px
    public int getItemPaddingBottom() {
        return this.menuLayout.getItemPaddingBottom();
    }

    @Px
    public int getItemPaddingTop() {
        return this.menuLayout.getItemPaddingTop();
    }

    @Nullable
    public ColorStateList getItemRippleColor() {
        return itemRippleColor;
    }

    @StyleRes
    public int getItemTextAppearanceActive() {
        return this.menuLayout.getItemTextAppearanceActive();
    }

    @StyleRes
    public int getItemTextAppearanceInactive() {
        return this.menuLayout.getItemTextAppearanceInactive();
    }

    @Nullable
    public ColorStateList getItemTextColor() {
        return this.menuLayout.getItemTextColor();
    }

    public int getLabelVisibilityMode() {
        return this.menuLayout.getLabelVisibilityMode();
    }

    /**
     * Gives direct access to the wrapped layout, for example to add items with addItem.
     */
    public VMenuViewLayout getMenuLayout() {
        return menuLayout;
    }

    @IdRes
    public int getSelectedItemId() {
        return this.menuLayout.getSelectedItemId();
    }

    /**
     * Returns zero both for the first item and when nothing has been selected.
     */
    public int getSelectedItemPosition() {
        return this.menuLayout.getSelectedItemPosition();
    }

    /**
     * Each subclass defines its item limit.
     */
    public abstract int getMaxItemCount();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setElevation(float elevation) {
        // Below API 21 the call is dropped, including the one made from the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setElevation(elevation);
        }
    }

    /**
     * The margin is not remembered here or in the menu layout, so only items present at call time
     * are affected.
     */
    public void setIconTopMargin(int marginTop) {
        this.menuLayout.setIconTopMargin(marginTop);
    }


    public void setItemActiveIndicatorColor(@Nullable ColorStateList color) {
        this.menuLayout.setItemActiveIndicatorColor(color);
    }

    public void setItemActiveIndicatorEnabled(boolean enabled) {
        this.menuLayout.setItemActiveIndicatorEnabled(enabled);
    }

    public void setItemActiveIndicatorHeight(@Px int height) {
        this.menuLayout.setItemActiveIndicatorHeight(height);
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int marginHorizontal) {
        this.menuLayout.setItemActiveIndicatorMarginHorizontal(marginHorizontal);
    }

    public void setItemActiveIndicatorWidth(@Px int width) {
        this.menuLayout.setItemActiveIndicatorWidth(width);
    }

    /**
     * Clearing itemRippleColor means getItemRippleColor no longer reports a ripple once an
     * explicit background is set; the resource variant below does the same.
     */
    public void setItemBackground(@Nullable Drawable background) {
        this.menuLayout.setItemBackground(background);
        this.itemRippleColor = null;
    }

    public void setItemBackgroundResource(@DrawableRes int background) {
        this.menuLayout.setItemBackgroundRes(background);
        itemRippleColor = null;
    }

    public void setItemIconSize(@Dimension int iconSize) {
        this.menuLayout.setItemIconSize(iconSize);
    }

    /**
     * Converts the dimension resource to whole pixels before forwarding it.
     */
    public void setItemIconSizeRes(@DimenRes int iconSizeRes) {
        setItemIconSize(getResources().getDimensionPixelSize(iconSizeRes));
    }

    public void setItemIconTintList(@Nullable ColorStateList tint) {
        this.menuLayout.setIconTintList(tint);
    }

    public void setItemOrientation(int orientation) {
        this.menuLayout.setItemOrientation(orientation);
    }

    public void setItemPaddingBottom(@Px int paddingBottom) {
        this.menuLayout.setItemPaddingBottom(paddingBottom);
    }

    public void setItemPaddingTop(@Px int paddingTop) {
        this.menuLayout.setItemPaddingTop(paddingTop);
    }

    /**
     * Null clears the menu layout's item background drawable, either when the value changes to
     * null or when it was already null but a drawable has been set since. A non-null color is only
     * stored. Example: setItemBackground(d) clears the field, so a later setItemRippleColor(null)
     * takes the first branch and removes d.
     */
    public void setItemRippleColor(@Nullable ColorStateList itemRippleColor) {
        if (this.itemRippleColor == itemRippleColor) {
            if (itemRippleColor == null
                    && this.menuLayout.getItemBackground() != null) {
                this.menuLayout.setItemBackground(null);
            }
        } else {
            this.itemRippleColor = itemRippleColor;
            if (itemRippleColor == null) {
                this.menuLayout.setItemBackground(null);
            }
        }
    }

    public void setItemTextAppearanceActive(@StyleRes int textAppearanceRes) {
        this.menuLayout.setItemTextAppearanceActive(textAppearanceRes);
    }

    public void setItemTextAppearanceInactive(@StyleRes int textAppearanceRes) {
        this.menuLayout.setItemTextAppearanceInactive(textAppearanceRes);
    }

    /**
     * Also derives selectedTextColor, the list's color for state_selected, falling back to the
     * library's rom13 select color when the list is null or no spec matches. Example: a list with
     * only a default entry yields that default, since an empty state spec matches any state.
     */
    public void setItemTextColor(@Nullable ColorStateList textColor) {
        this.itemTextColor = textColor;
        this.menuLayout.setItemTextColor(textColor);
        int defaultSelectedColor = ContextCompat.getColor(this.getContext(), R.color.torviria_bottomnavigationview_item_select_text_color_rom13);
        selectedTextColor = textColor != null
                ? textColor.getColorForState(new int[]{android.R.attr.state_selected}, defaultSelectedColor)
                : defaultSelectedColor;
    }

    public void setLabelTopMargin(int labelTopMargin) {
        this.menuLayout.setLabelTopMargin(labelTopMargin);
    }

    /**
     * The mode is written only when it changes, and only items added afterwards use it when
     * computing shifting.
     */
    public void setLabelVisibilityMode(int labelVisibilityMode) {
        final int previousMode = this.menuLayout.getLabelVisibilityMode();

        if (previousMode != labelVisibilityMode) {
            this.menuLayout.setLabelVisibilityMode(labelVisibilityMode);
        }
    }

    @Deprecated
    protected void setOnItemReselectedListener(
            @Nullable OnItemReselectedListener listener) {
        this.onItemReselectedListener = listener;
    }

    @Deprecated
    protected void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Updates checked state and selection through VMenuViewLayout.setItemSelected without
     * notifying OnMenuItemClickListener.
     */
    public void setSelectedItemId(@IdRes int selectedItemId) {
        this.menuLayout.setItemSelected(selectedItemId);
    }

    public interface OnItemReselectedListener {
    }

    public interface OnItemSelectedListener {
    }

    /**
     * Receives the clicked item from the menu layout's click handler, after the item is checked
     * and before the selected id is updated.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(VNavMenuItem item);
    }
}
