/*
 * Abstract FrameLayout base for a navigation bar that forwards nearly every item property to a
 * single VMenuViewLayout child. The constructor picks a theme context and ROM version, reads the
 * VNavigationBarMenuInternal attributes, and applies them through the public setters before adding
 * the menu layout to fill the frame. Text colors are also kept here: setting them caches the
 * resolved selected-state color next to the list. Subclasses supply the maximum item count.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.navigation.navigation.VNavMenuItem;

public abstract class VNavigationBarViewInternal extends FrameLayout {
    /**
     * Last list passed through updateTextColors; the menu layout holds its own copy.
     */
    protected ColorStateList itemTextColor;
    protected VMenuViewLayout menuLayout;
    /**
     * Resolves fallback text colors; it is the raw context under a global theme and the ROM-mapped
     * context otherwise.
     */
    protected Context themeContext;
    private float romVersion;
    /**
     * Resolved colors for the selected and unselected states, 0 until updateTextColors fills them.
     */
    protected int selectedTextColor = 0;
    protected int unselectedTextColor = 0;
    /**
     * Resource id of the itemTextColor attribute, or 0 when the attribute is absent or is not a
     * resource reference.
     */
    protected int itemTextColorResId = 0;
    /**
     * Stored by setItemRippleColor and cleared whenever an explicit item background is set.
     */
    @Nullable
    private ColorStateList itemRippleColor;

    public interface NavigationItemSelectedListener {
        boolean onNavigationItemSelected(VNavMenuItem VNavMenuItem);
    }

    public interface OnItemReselectedListener {
    }

    public interface OnItemSelectedListener {
    }

    public abstract int getMaxItemCount();

    /**
     * Defaults to false; subclasses may override it.
     */
    public boolean isScrollable() {
        return false;
    }

    /**
     * The global-theme check decides which context resolves resources and how the attribute array
     * is obtained, so attributes and fallback colors come from the same source.
     */
    public VNavigationBarViewInternal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Context originThemeContext = getContext();
        boolean isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(originThemeContext);
        this.themeContext = isApplyGlobalTheme ? originThemeContext : ResMapManager.byRomVer(originThemeContext);
        // Read once; later resource choices in this view key off this merged version.
        this.romVersion = VRomVersionUtils.getMergedRomVersion(originThemeContext);
        TypedArray attrsArr = isApplyGlobalTheme ? originThemeContext.obtainStyledAttributes(attrs, R.styleable.VNavigationBarMenuInternal, defStyleAttr, defStyleRes) : ResMapManager.obtainTypedArray(ResMapManager.byRomVer(originThemeContext), attrs, R.styleable.VNavigationBarMenuInternal, defStyleAttr, defStyleRes);
        // Created before any setter below runs, because each setter forwards to it.
        this.menuLayout = new VMenuViewLayout(getContext(), this);
        int itemIconTintIndex = R.styleable.VNavigationBarMenuInternal_itemIconTint;
        // Without an explicit itemIconTint, the icons follow the theme's secondary text color.
        if (attrsArr.hasValue(itemIconTintIndex)) {
            this.menuLayout.setIconTintList(attrsArr.getColorStateList(itemIconTintIndex));
        } else {
            VMenuViewLayout vMenuViewLayout = this.menuLayout;
            vMenuViewLayout.setIconTintList(vMenuViewLayout.resolveColorStateList(android.R.attr.textColorSecondary));
        }
        // The fallback is the Material default icon size, read from the plain resources rather
        // than the ROM-mapped ones.
        setItemIconSize(attrsArr.getDimensionPixelSize(R.styleable.VNavigationBarMenuInternal_itemIconSize, getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_bar_item_default_icon_size)));
        int itemTextAppearanceInactiveIndex = R.styleable.VNavigationBarMenuInternal_itemTextAppearanceInactive;
        if (attrsArr.hasValue(itemTextAppearanceInactiveIndex)) {
            // Text appearances are set only when present, and the library default ids are swapped
            // for the ROM- and device-specific styles.
            setItemTextAppearanceInactive(NavigationResUtils.resolveInactiveTextAppearance(attrsArr.getResourceId(itemTextAppearanceInactiveIndex, 0), this.romVersion));
        }
        int itemTextAppearanceActiveIndex = R.styleable.VNavigationBarMenuInternal_itemTextAppearanceActive;
        if (attrsArr.hasValue(itemTextAppearanceActiveIndex)) {
            setItemTextAppearanceActive(NavigationResUtils.resolveActiveTextAppearance(attrsArr.getResourceId(itemTextAppearanceActiveIndex, 0), this.romVersion));
        }
        int itemTextColorIndex = R.styleable.VNavigationBarMenuInternal_itemTextColor;
        if (attrsArr.hasValue(itemTextColorIndex)) {
            // The id is recorded before the list is applied; setItemTextColor also caches the
            // selected-state color.
            this.itemTextColorResId = attrsArr.getResourceId(itemTextColorIndex, 0);
            setItemTextColor(attrsArr.getColorStateList(itemTextColorIndex));
        }
        int itemPaddingTopIndex = R.styleable.VNavigationBarMenuInternal_itemPaddingTop;
        if (attrsArr.hasValue(itemPaddingTopIndex)) {
            setItemPaddingTop(attrsArr.getDimensionPixelSize(itemPaddingTopIndex, 0));
        }
        int itemPaddingBottomIndex = R.styleable.VNavigationBarMenuInternal_itemPaddingBottom;
        if (attrsArr.hasValue(itemPaddingBottomIndex)) {
            setItemPaddingBottom(attrsArr.getDimensionPixelSize(itemPaddingBottomIndex, 0));
        }
        int elevationIndex = R.styleable.VNavigationBarMenuInternal_elevation;
        if (attrsArr.hasValue(elevationIndex)) {
            setElevation(attrsArr.getDimensionPixelSize(elevationIndex, 0));
        }
        // An item background resource takes precedence. The ripple color is read only when no
        // background is given, and a null ripple color clears the item background.
        int itemBackgroundResId = attrsArr.getResourceId(R.styleable.VNavigationBarMenuInternal_itemBackground, 0);
        if (itemBackgroundResId != 0) {
            this.menuLayout.setItemBackgroundRes(itemBackgroundResId);
        } else {
            setItemRippleColor(com.google.android.material.resources.MaterialResources.getColorStateList(originThemeContext, attrsArr, R.styleable.VNavigationBarMenuInternal_itemRippleColor));
        }
        int itemActiveIndicatorStyleIndex = R.styleable.VNavigationBarMenuInternal_itemActiveIndicatorStyle;
        int indicatorStyleResId = attrsArr.getResourceId(itemActiveIndicatorStyleIndex, 0);
        // Any non-zero indicator style turns the indicator on and reads its size, margin and color
        // from that style; missing dimensions become 0.
        if (indicatorStyleResId != 0) {
            setItemActiveIndicatorEnabled(true);
            // Read from the original context even when the main attributes came from the
            // ROM-mapped array.
            TypedArray indicatorAttrs = originThemeContext.obtainStyledAttributes(indicatorStyleResId, R.styleable.VNavigationBarActiveIndicator);
            setItemActiveIndicatorWidth(indicatorAttrs.getDimensionPixelSize(R.styleable.VNavigationBarActiveIndicator_android_width, 0));
            setItemActiveIndicatorHeight(indicatorAttrs.getDimensionPixelSize(R.styleable.VNavigationBarActiveIndicator_android_height, 0));
            setItemActiveIndicatorMarginHorizontal(indicatorAttrs.getDimensionPixelOffset(R.styleable.VNavigationBarActiveIndicator_marginHorizontal, 0));
            setItemActiveIndicatorColor(com.google.android.material.resources.MaterialResources.getColorStateList(originThemeContext, indicatorAttrs, R.styleable.VNavigationBarActiveIndicator_android_color));
            indicatorAttrs.recycle();
        }
        // Both typed arrays are recycled here, after all values are read.
        attrsArr.recycle();
        // -1 is MATCH_PARENT, so the menu layout fills the frame in both directions.
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(-1, -1);
        addView(this.menuLayout, vParams);
    }

    /**
     * Always forwards the list to the menu layout. updateCurrentItemTextColor caches the
     * selected-state color and fromMenuView the unselected one. Each falls back to the
     * ROM-specific resource color when the list has no entry for that state. For example,
     * setItemTextColor passes true and false, so only selectedTextColor changes.
     */
    private void updateTextColors(@NonNull ColorStateList itemTextColor, boolean updateCurrentItemTextColor, boolean fromMenuView) {
        this.itemTextColor = itemTextColor;
        this.menuLayout.setItemTextColor(itemTextColor);
        if (updateCurrentItemTextColor) {
            this.selectedTextColor = itemTextColor.getColorForState(new int[]{android.R.attr.state_selected}, VResUtils.getColor(this.themeContext, NavigationResUtils.getSelectTextColorRes(this.romVersion)));
        }
        if (fromMenuView) {
            this.unselectedTextColor = itemTextColor.getColorForState(new int[]{-android.R.attr.state_selected}, VResUtils.getColor(this.themeContext, NavigationResUtils.getNormalTextColorRes(this.romVersion)));
        }
    }

    public ImageView getItemIconView(int index) {
        return this.menuLayout.getItemIcon(index);
    }

    /**
     * Passes the position and both offsets unchanged to the menu layout.
     */
    public void setIndicatorOffset(int position, float positionOffset, float positionOffsetPixels) {
        this.menuLayout.updateItemOffsets(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Forwards to setIndicatorOffset with the same arguments.
     */
    public void e(int position, float positionOffset, float positionOffsetPixels) {
        setIndicatorOffset(position, positionOffset, positionOffsetPixels);
    }

    @Deprecated
    protected void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
    }

    @Deprecated
    protected void setOnItemReselectedListener(@Nullable OnItemReselectedListener listener) {
    }

    void setSelectedItemId(@IdRes int itemId) {
        this.menuLayout.setItemSelected(itemId);
    }

    @IdRes
    int getSelectedItemId() {
        return this.menuLayout.getSelectedItemId();
    }

    public int getSelectedItemPosition() {
        return this.menuLayout.getSelectedItemPosition();
    }

    /**
     * Exposes the child directly; changes made through it bypass the colors cached in this view.
     */
    public VMenuViewLayout getMenuLayout() {
        return this.menuLayout;
    }

    /**
     * Resolves the dimension with this view's own resources before forwarding it.
     */
    public void setItemIconSizeRes(@DimenRes int iconSizeRes) {
        setItemIconSize(getResources().getDimensionPixelSize(iconSizeRes));
    }

    @Dimension
    public int getItemIconSize() {
        return this.menuLayout.getItemIconSize();
    }

    public void setItemIconSize(@Dimension int iconSize) {
        this.menuLayout.setItemIconSize(iconSize);
    }

    @Nullable
    public ColorStateList getItemTextColor() {
        return this.menuLayout.getItemTextColor();
    }

    /**
     * Also refreshes the cached selected color; setCurrentItemTextColor below changes only the
     * list.
     */
    public void setItemTextColor(@NonNull ColorStateList color) {
        updateTextColors(color, true, false);
    }

    public void setCurrentItemTextColor(@NonNull ColorStateList color) {
        updateTextColors(color, false, false);
    }

    @StyleRes
    public int getItemTextAppearanceActive() {
        return this.menuLayout.getItemTextAppearanceActive();
    }

    public void setItemTextAppearanceInactive(@StyleRes int textAppearance) {
        this.menuLayout.setItemTextAppearanceInactive(textAppearance);
    }

    @StyleRes
    public int getItemTextAppearanceInactive() {
        return this.menuLayout.getItemTextAppearanceInactive();
    }

    public void setItemTextAppearanceActive(@StyleRes int textAppearance) {
        this.menuLayout.setItemTextAppearanceActive(textAppearance);
    }

    @Nullable
    public ColorStateList getItemIconTintList() {
        return this.menuLayout.getIconTintList();
    }

    public void setItemIconTintList(@Nullable ColorStateList tint) {
        this.menuLayout.setIconTintList(tint);
    }

    @Nullable
    public ColorStateList getItemRippleColor() {
        return this.itemRippleColor;
    }

    /**
     * A changed value is stored, and a null value also clears the item background. A non-null
     * value is stored but not applied to the menu layout. Passing null again still clears a
     * background set in the meantime.
     */
    public void setItemRippleColor(@Nullable ColorStateList itemRippleColor) {
        if (this.itemRippleColor != itemRippleColor) {
            this.itemRippleColor = itemRippleColor;
            if (itemRippleColor == null) {
                this.menuLayout.setItemBackground(null);
                return;
            }
            return;
        }
        if (itemRippleColor == null && this.menuLayout.getItemBackground() != null) {
            this.menuLayout.setItemBackground(null);
        }
    }

    @DrawableRes
    @Deprecated
    public int getItemBackgroundResource() {
        return this.menuLayout.getItemBackgroundRes();
    }

    @Nullable
    public Drawable getItemBackground() {
        return this.menuLayout.getItemBackground();
    }

    /**
     * Clearing the ripple color makes getItemRippleColor return null once an explicit background
     * is in use.
     */
    public void setItemBackgroundResource(@DrawableRes int background) {
        this.menuLayout.setItemBackgroundRes(background);
        this.itemRippleColor = null;
    }

    public void setItemBackground(@Nullable Drawable background) {
        this.menuLayout.setItemBackground(background);
        this.itemRippleColor = null;
    }

    public void setItemPaddingTop(@Px int paddingTopItems) {
        this.menuLayout.setItemPaddingTop(paddingTopItems);
    }

    @Px
    public int getItemPaddingTop() {
        return this.menuLayout.getItemPaddingTop();
    }

    public void setItemPaddingBottom(@Px int paddingBottomItems) {
        this.menuLayout.setItemPaddingBottom(paddingBottomItems);
    }

    @Px
    public int getItemPaddingBottom() {
        return this.menuLayout.getItemPaddingBottom();
    }

    /**
     * Skips the menu layout call when the mode is unchanged.
     */
    public void setLabelVisibilityMode(int labelVisibilityMode) {
        if (this.menuLayout.getLabelVisibilityMode() != labelVisibilityMode) {
            this.menuLayout.setLabelVisibilityMode(labelVisibilityMode);
        }
    }

    public int getLabelVisibilityMode() {
        return this.menuLayout.getLabelVisibilityMode();
    }

    public void setIconTopMargin(int margin) {
        this.menuLayout.setIconTopMargin(margin);
    }

    public void setLabelTopMargin(int margin) {
        this.menuLayout.setLabelTopMargin(margin);
    }

    @Nullable
    public ColorStateList getItemActiveIndicatorColor() {
        return this.menuLayout.getItemActiveIndicatorColor();
    }

    public void setItemActiveIndicatorColor(@Nullable ColorStateList activeIndicatorColor) {
        this.menuLayout.setItemActiveIndicatorColor(activeIndicatorColor);
    }

    @Px
    public int getItemActiveIndicatorWidth() {
        return this.menuLayout.getItemActiveIndicatorWidth();
    }

    public void setItemActiveIndicatorWidth(@Px int activeIndicatorWidth) {
        this.menuLayout.setItemActiveIndicatorWidth(activeIndicatorWidth);
    }

    @Px
    public int getItemActiveIndicatorHeight() {
        return this.menuLayout.getItemActiveIndicatorHeight();
    }

    public void setItemActiveIndicatorHeight(@Px int activeIndicatorHeight) {
        this.menuLayout.setItemActiveIndicatorHeight(activeIndicatorHeight);
    }

    @Px
    public int getItemActiveIndicatorMarginHorizontal() {
        return this.menuLayout.getItemActiveIndicatorMarginHorizontal();
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int activeIndicatorMarginHorizontal) {
        this.menuLayout.setItemActiveIndicatorMarginHorizontal(activeIndicatorMarginHorizontal);
    }

    public void setItemActiveIndicatorEnabled(boolean enabled) {
        this.menuLayout.setItemActiveIndicatorEnabled(enabled);
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override // android.view.View
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }
}
