/*
 * A horizontal menu bar built on a RecyclerView inside a max-width container: callers add
 * MenuItem2 entries, then rebuildItems sorts them by order, fills the visible slots and, when
 * there are more items than slots, puts an extra type-1 "more" entry in the last slot and the rest
 * into a VListPopupWindow. The inner adapter computes each item's width while binding, from the
 * measured or grid-based container width, and turns on edge dim layers and nested scrolling when
 * items cannot all fit. Background, blur, corner radii and elevation shadow live on the container
 * rather than on this view. They are recomputed on menu-type, theme, night-mode and configuration
 * changes. Clicks flow through toggleSelectedItem and the MenuItemListener callbacks according to
 * the choice mode.
 */
package com.torviria.widget.vlinearmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewShadowUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.evmerel.widget.common.view.NestedScrollLayout;

import blur.BlurCornerParams;
import com.torviria.widget.vlinearmenu.BlurParams;
import blur.BlurStateListener;
import gridmanager.GridRuleManager;
import gridrule.GridRule;
import gridrule.IGridRuleProvider;
import symbol.IconTintManager;
import offset.PopupOffset;
import offset.PopupOffsets;
import responsive.ResponsiveGrid;
import responsive.grid.ResponsiveState;
import responsive.grid.ResponsiveUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements three system-color callbacks (setMyDynamicColor, setMyDynamicColorNightMode,
 * setViewDefaultColor), a Choreographer frame callback and a global layout listener that together
 * drive shadow refresh, and a grid-rule provider that delegates to GridRuleManager.
 */
public class VLinearMenuView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14,
        Choreographer.FrameCallback, ViewTreeObserver.OnGlobalLayoutListener, IGridRuleProvider {
    /**
     * Default cap, in dp, for a title's text width in the immersive bind path; it is converted
     * with dp2Px there and can be changed through setItemTextMaxDisplayWidth.
     */
    private static final int DEFAULT_ITEM_TEXT_MAX_DISPLAY_WIDTH = VRomVersionUtils.isOverSeas() ? 81 : 74;
    /**
     * Fixed popup offsets from attributes; a nonzero value is applied as an absolute offset in
     * showMorePopup, while 0 falls back to an extra offset from the matching *Res field or from
     * the offset provider's dimension.
     */
    private int popupVerticalOffset;
    private int popupHorizontalOffset;
    private int popupVerticalOffsetRes;
    private WindowManager windowManager;
    private int popupHorizontalOffsetRes;
    /**
     * Exists only while overflow is enabled; setupPopupWindow creates it on demand and drops it to
     * null otherwise.
     */
    private VListPopupWindow popupWindow;
    private int customBottomPadding;
    /**
     * Copied from the responsive state's layout flags each time the popup is shown.
     */
    public int responsiveLayoutFlags;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NestedScrollLayout nestedScrollLayout;
    private VLinearMenuMaxWidthLayout maxWidthContainer;
    private MenuAdapter adapter;
    private int uiModeNight;
    private View dimLayerRight;
    private View dimLayerLeft;
    private int menuItemMinWidth;
    private int backgroundRes;
    private Drawable customBackground;
    private ColorStateList menuIconTint;
    @ColorRes
    private int menuItemIconTintRes;
    private boolean updateShadowByAnimation;
    private ColorStateList menuTitleTint;
    @ColorRes
    private int menuItemTitleTintRes;
    private Drawable moreIcon;
    private int maxFontLevel;
    private MenuItemListener menuItemListener;
    private boolean popupStartAligned;
    private int popupMaxWidth;
    private int popupMinWidth;
    private int itemTextMaxDisplayWidth = DEFAULT_ITEM_TEXT_MAX_DISPLAY_WIDTH;
    private boolean autoMaxItems = true;
    protected Context context = null;
    /**
     * Every item added by callers, in insertion order until distributeItems sorts it by getOrder;
     * visibleItems and overflowItems are derived from it on each rebuildItems.
     */
    private List<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Items the adapter shows, including the synthetic type-1 more entry when overflow is on.
     */
    private List<MenuItem2> visibleItems = new ArrayList<>();
    /**
     * Items listed in the popup; the popup click handler maps a popup position back into this list
     * by index, so both lists must keep the same order.
     */
    private List<MenuItem2> overflowItems = new ArrayList<>();
    /**
     * Item layout mode: 1 selects the icon-only layout, 2 the title-right layout and 3 the
     * title-bottom layout, as mapped in onCreateViewHolder; it also serves as the adapter's single
     * view type.
     */
    private int itemLayoutMode = 3;
    private int iconOnlyItemLayout = 0;
    private int titleBottomItemLayout = 0;
    private int titleRightItemLayout = 0;
    /**
     * Cleared by setMenuIconTint and setMenuTitleTint so later theme, night-mode and system-color
     * callbacks stop overwriting tints the caller chose.
     */
    private boolean iconTintFollowsTheme = true;
    private boolean titleTintFollowsTheme = true;
    private String moreTitle = null;
    private int itemSpace = 0;
    private boolean overflowEnabled = false;
    /**
     * Choice mode: 0 leaves selection to the model, 1 keeps a single selected item, 2 toggles
     * items independently; read by toggleSelectedItem and updateItemSelection.
     */
    private int selectChoiceMode = 0;
    private boolean showPopItemIcon = true;
    private int popupAnimStyle = 0;
    private Drawable popupBackground = null;
    private int paddingStartPx = 0;
    private int paddingEndPx = 0;
    private int cornerRadius = 0;
    private int immersiveCornerRadius = 0;
    private boolean filletEnable = true;
    private int dimLayerEndColorRes = R.color.torviria_vlinearmenu_item_dim_layer_end_color_rom13_5;
    private boolean applyGlobalTheme = false;
    private boolean cardStyle = false;
    private int solidColor = 0;
    private int strokeColorValue = 0;
    private boolean nightModeFollowConfig = true;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean landStyleWhenLandscape = false;
    /**
     * Bound to the RecyclerView in the constructor, refreshed on attach and on every measure,
     * released on detach.
     */
    private HoverEffectHelper hoverHelper = new HoverEffectHelper(this);
    private boolean fitSystemBarHeight = false;
    /**
     * Navigation-bar insets last seen in onApplyWindowInsets; its bottom value feeds
     * getBottomInset during measurement.
     */
    private Rect curInsetsRect = new Rect();
    private int materialUIMode = 0;
    private boolean customBackgroundBlur = false;
    private BlurParams blurParams = new BlurParams();
    /**
     * Result of the last blur attempt reported to applyBlur's listener;
     * setVLinearMenuViewBlureAlpha only pushes a new alpha to the material when this is true.
     */
    private boolean blurSuccess = false;
    private boolean viewBlurEnabled = VBlurUtils.getGlobalBlurEnabled(getContext());
    /**
     * Visibility last reported through onVisibilityChanged, which can come from an ancestor;
     * updateElevationShadow2 does nothing unless it is VISIBLE.
     */
    private int dispatchVisibility = 0;
    /**
     * Global rect the shadow was last configured for; a matching rect makes updateElevationShadow2
     * return early.
     */
    private Rect lastShadowRect = new Rect();
    /**
     * Real display size, cached after the first read by getScreenWidhtHeight.
     */
    private Rect screenRect = new Rect();
    private boolean autoAdjustItemWidth = false;
    private boolean showLeftDimLayer = false;
    private boolean showRightDimLayer = false;
    /**
     * Width computed in onMeasure for the grid-based path and reused by onBindViewHolder as the
     * container width, so that path needs a measure pass before binding produces sized items.
     */
    private int adaptiveGridWidth = 0;
    private float romVersion;
    private int linearMenuType;
    private ResponsiveState responsiveState;
    /**
     * Number of adapter slots; when the item count exceeds it, the last slot becomes the more
     * entry.
     */
    private int maxItemCount;
    private boolean avoidanceBar;
    private int navigationBarHeight;
    /**
     * Created in the constructor with the hover helper as a listener; setShowAnimationListener
     * forwards to it.
     */
    private ViewAnimationManager viewAnimationManager;

    /**
     * Initialization order matters: the ROM version must be known before the default menu type,
     * responsiveState is assigned inside the getMaxItemCount call because readAttributes reads it
     * for the font level, readAttributes supplies backgroundRes and item layouts before initViews
     * inflates, and the hover helper can bind only after initViews has found the RecyclerView.
     * Field initializers run after the superclass constructor, which is why context is assigned
     * here explicitly.
     */
    public VLinearMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, R.style.VLinearMenu_Widget);
        VLogUtils.i("VLinearMenuView",
                "VLinearMenuView: vlinearmenu_6.0.1.9-\u5468\u4e00 \u4e0a\u5348 2025-10-13 11:17:11.679 CST +0800");
        this.context = context;
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        linearMenuType = MenuDimensionHelper.getDefaultMenuType(getRomVersion());
        applyGlobalTheme = shouldApplyGlobalTheme();
        maxItemCount = MenuStyleHelper.getMaxItemCount(context, responsiveState = ResponsiveUtils.getState(this.context));
        avoidanceBar = MenuDimensionHelper.isAdaptSystemBar(this.context);
        navigationBarHeight = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_default_adaptersystembar_height_rom13_5);
        readAttributes(attrs, 0, R.style.VLinearMenu_Widget);
        initViews();
        // Seeds the visibility gate used by the shadow update before any onVisibilityChanged call
        // arrives.
        dispatchVisibility = this.getVisibility();
        hoverHelper.bindRecyclerView(recyclerView);
        hoverHelper.init();
        viewAnimationManager = new ViewAnimationManager(this);
        viewAnimationManager.addListener(hoverHelper);
        VReflectionUtils.setNightMode(this, 0);
        VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.9");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, true, "GridView");
        // Registers a click listener whose handler does nothing.
        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Applied last, once attributes and views exist; zero style attributes are passed.
        applyGridRule(attrs, 0, 0);
    }

    /**
     * Applies the flags to both dim layers and records them, so the fields match what is shown.
     */
    private void setDimLayerVisibility(boolean isShowLeft, boolean isShowRight) {
        VViewUtils.setVisibility(dimLayerLeft, isShowLeft ? VISIBLE : GONE);
        VViewUtils.setVisibility(dimLayerRight, isShowRight ? VISIBLE : GONE);
        showLeftDimLayer = isShowLeft;
        showRightDimLayer = isShowRight;
    }

    /**
     * Recolors the rounded background only when the library background resource is in use and no
     * custom drawable was set. The stroke width is taken from the current drawable, and blur is
     * reapplied afterwards because the background was just replaced.
     */
    private void updateBackgroundColor(int solidColor, int strokeColor) {
        if (!isDefaultBackground()) {
            return;
        }
        Drawable background = getBackground();
        VRoundedCornerDrawable vRoundedCornerDrawable = getRoundedCornerDrawable(background);
        if (vRoundedCornerDrawable == null) {
            return;
        }
        // custom colors take precedence over the passed-in ones
        if (this.solidColor != 0 || this.strokeColorValue != 0) {
            solidColor = this.solidColor;
            strokeColor = this.strokeColorValue;
        }
        VViewUtils.setRoundDrawableColor(vRoundedCornerDrawable, solidColor, vRoundedCornerDrawable.getStrokeWidth(), strokeColor);
        // Type 0 passes hide-stroke flag 0 and other types flag 11, matching updateCornerRadius.
        vRoundedCornerDrawable.setHideStrokeFlag(linearMenuType == 0 ? 0 : 11);
        setBackgroundFinal(vRoundedCornerDrawable);
        applyBlur(getBackground());
    }

    /**
     * Rebuilds the popup's list from scratch on each call, copying enabled state, title, selected
     * state and, when showPopItemIcon is on, the icon; null entries in the overflow list are
     * skipped. Does nothing until a popup exists.
     */
    private void syncPopupItems(@Nullable List<MenuItem2> overFlow) {
        if (popupWindow == null) {
            return;
        }
        List<PopupMenuItem> popupItems = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(overFlow); i++) {
            MenuItem2 menuItem = VCollectionUtils.getItem(overFlow, i);
            if (menuItem != null) {
                PopupMenuItem popupItem = new PopupMenuItem();
                popupItems.add(popupItem);
                popupItem.setEnabled(menuItem.isEnabled());
                popupItem.setTitle(menuItem.getTitle());
                popupItem.setSelected(menuItem.isSelected());
                popupItem.setIcon(showPopItemIcon ? MenuItem2.getIconDrawable(menuItem, getContext()) : null);
            }
        }
        popupWindow.setMenuItems(popupItems);
    }

    /**
     * Pushes selection state from the model to the bound view. The type-1 more entry looks
     * selected while its popup is showing or a click on it is pending. In modes 0 and 2 the view
     * follows the item's own flag, updated only when button and model differ. In mode 1 only the
     * last selected non-more item in menuItems is shown selected: if A and B are both flagged,
     * only B, the later one, appears selected.
     */
    private void updateItemSelection(MenuItem2 menuItem, View button, boolean isClick) {
        if (menuItem == null) {
            VLogUtils.w("VLinearMenuView", "selectedBottomMenuNotMore: this button is null or moreMenu");
            button.setSelected(false);
            return;
        }
        boolean isNormal = selectChoiceMode == 0;
        boolean isMutilSelected = selectChoiceMode == 2;
        if (menuItem.getType() == 1) {
            if (popupWindow.isShowing() || isClick) {
                menuItem.setViewSelected(true);
            } else {
                menuItem.setViewSelected(false);
            }
        } else {
            if (isNormal) {
                if (button.isSelected() != menuItem.isSelected()) {
                    menuItem.setViewSelected(menuItem.isSelected());
                }
            } else if (isMutilSelected) {
                if (button.isSelected() != menuItem.isSelected()) {
                    menuItem.setViewSelected(menuItem.isSelected());
                }
            } else {
                MenuItem2 lastSelectedItem = null;
                for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
                    MenuItem2 item = VCollectionUtils.getItem(menuItems, i);
                    if (item != null) {
                        if (item.getType() == 1) {
                            continue;
                        }
                        if (item.isSelected()) {
                            lastSelectedItem = item;
                        }
                    }
                }
                if (button.isSelected() != (lastSelectedItem != null && menuItem == lastSelectedItem)) {
                    menuItem.setViewSelected(lastSelectedItem != null && menuItem == lastSelectedItem);
                }
            }
        }
    }

    /**
     * Applies a click to the model. Null and the more entry are ignored. Mode 2 flips the clicked
     * item and reports it. Any other mode rewrites every non-more item: in mode 1 only the clicked
     * one ends up selected, in mode 0 all end up unselected, and onMenuItemSelectChanged fires
     * only for items whose flag actually changed.
     */
    private void toggleSelectedItem(MenuItem2 selectedMenu) {
        boolean isSingle = selectChoiceMode == 1;
        boolean isMutilSelected = selectChoiceMode == 2;
        if (selectedMenu == null || selectedMenu.getType() == 1) {
            VLogUtils.w("VLinearMenuView", "selectedBottomMenuNotMore: this button is null or moreMenu");
            return;
        }
        if (isMutilSelected) {
            selectedMenu.setSelected(!selectedMenu.isSelected());
            notifySelectChanged(selectedMenu, selectedMenu.isSelected());
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
            MenuItem2 item = VCollectionUtils.getItem(menuItems, i);
            if (item != null) {
                if (item.getType() == 1) {
                    continue;
                }
                boolean wasSelected = item.isSelected();
                boolean beSelected = false;
                if (isSingle && selectedMenu == item) {
                    beSelected = true;
                }
                item.setSelected(beSelected);
                if (beSelected != wasSelected) {
                    this.notifySelectChanged(item, item.isSelected());
                }
            }
        }
    }

    /**
     * Even width per item: the slack left after itemCount minimum widths, the spacing between
     * items and both paddings is split equally. Example: grid 1000, minimum 200, 4 items, spacing
     * 10, paddings 20+20 give total padding 70 and slack 1000-800-70 = 130, so each item is 200+32
     * = 232 (integer division drops 2). Type 1 adds the paddings back, giving slack 170 and 242.
     * Negative slack keeps the minimum width and flags the end-side dim layer, left under RTL; the
     * caller applies the flags later.
     */
    private int computeEqualItemWidth(int gridWidth, int itemMinWidth, int itemCount, int itemSpacing, int startPadding, int endPadding, int menuType) {
        // No items: both dim layers are hidden at once and the minimum width is returned, which
        // also avoids dividing by zero.
        if (itemCount <= 0) {
            setDimLayerVisibility(false, false);
            return itemMinWidth;
        }
        int totalPadding = itemSpacing * (itemCount - 1) + startPadding + endPadding;
        int remain = gridWidth - itemMinWidth * itemCount - totalPadding;
        if (menuType == 1) {
            remain += startPadding + endPadding;
        }
        if (VDisplayUtils.isRtl(context)) {
            showLeftDimLayer = remain < 0;
            showRightDimLayer = false;
        } else {
            showLeftDimLayer = false;
            showRightDimLayer = remain < 0;
        }
        if (remain <= 0) {
            return itemMinWidth;
        }
        return itemMinWidth + (remain / itemCount);
    }

    /**
     * Unwraps the background with getRoundDrawable and returns it only if it is a
     * VRoundedCornerDrawable, otherwise null, so callers skip recoloring other drawables.
     */
    private static VRoundedCornerDrawable getRoundedCornerDrawable(Drawable background) {
        Drawable roundDrawable = VViewUtils.getRoundDrawable(background);
        if (!(roundDrawable instanceof VRoundedCornerDrawable)) {
            return null;
        }
        return (VRoundedCornerDrawable) roundDrawable;
    }

    /**
     * Sorts menuItems by getOrder in place and appends to visibleItems and overflowItems, which
     * rebuildItems clears first. Without overflow every non-null item is visible. With overflow,
     * positions 0 to maxItemCount-2 stay visible, the item at maxItemCount-1 moves to the popup
     * and a new type-1 more entry takes its slot. Example: 7 items and 5 slots give items 0-3 plus
     * more, with items 4-6 in the popup. Positions come from the sorted list, so a null entry
     * still uses one.
     */
    private void distributeItems() {
        Collections.sort(menuItems, new Comparator<MenuItem2>() {
            @Override
            public int compare(MenuItem2 o1, MenuItem2 o2) {
                // Subtraction comparator ordering ascending by order value.
                return o1.getOrder() - o2.getOrder();
            }
        });
        for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
            MenuItem2 item = VCollectionUtils.getItem(menuItems, i);
            if (item == null) {
                continue;
            }
            // Records the sorted position on the item.
            item.setIndex(i);
            if (!overflowEnabled) {
                visibleItems.add(item);
                continue;
            }

            if (i < maxItemCount - 1) {
                visibleItems.add(item);
            } else if (i == maxItemCount - 1) {
                int index = maxItemCount - 1;
                MenuItem2 moreItem = new MenuItem2(moreIcon, moreTitle, index);
                moreItem.setType(1);
                visibleItems.add(moreItem);
                overflowItems.add(item);
            } else {
                overflowItems.add(item);
            }

        }
    }

    /**
     * Builds a five-entry state list alternating the color with a copy at 30% alpha; used for both
     * icon and title tints.
     */
    private static ColorStateList createTintStateList(int tintColor) {
        return VViewUtils.generateStateListColors(tintColor, VViewUtils.colorPlusAlpha(tintColor, 0.3f), tintColor, VViewUtils.colorPlusAlpha(tintColor, 0.3f), tintColor);
    }

    /**
     * Returns null for an unavailable resource id, which leaves the tint unset.
     */
    private static ColorStateList resolveTintList(Context context, int resId) {
        if (!VResUtils.isAvailableResId(resId)) {
            return null;
        }
        int tintColor = VResUtils.getColor(context, resId);
        return createTintStateList(tintColor);
    }

    /**
     * Maximum container width from MenuStyleHelper for the current visible-item count. When no
     * custom minimum width is set, the paddings equal the default dimensions (compared against
     * both pixel-size and pixel-offset conversions) and the slot count matches the responsive
     * default, a shortfall smaller than maxItemCount pixels is absorbed so the default items fit.
     * Example: computed 1037, minimum 200, 5 slots and paddings 20+20 need 1040; the difference -3
     * is under 5, so 1040 is returned, while a shortfall of 50 is left as is.
     */
    private int computeItemMaxWidth(int gridX) {
        int computeMaxWidth = MenuStyleHelper.computeMaxWidth(context, responsiveState, gridX, VCollectionUtils.size(visibleItems));
        // Negative results pass through untouched.
        if (computeMaxWidth < 0) {
            return computeMaxWidth;
        }
        if (menuItemMinWidth > 0) {
            return computeMaxWidth;
        }
        int minStartPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        int minEndPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        int minStartPadding1 = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        int minEndPadding1 = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        boolean isDefaultPadding = paddingStartPx == minStartPadding && paddingEndPx == minEndPadding;
        boolean isDefaultPadding1 = minStartPadding1 == paddingStartPx && minEndPadding1 == paddingEndPx;
        if (!isDefaultPadding && !isDefaultPadding1) {
            return computeMaxWidth;
        }
        if (MenuStyleHelper.getMaxItemCount(context, responsiveState) != maxItemCount) {
            return computeMaxWidth;
        }
        int itemMinWidth = MenuStyleHelper.getItemMinWidth(context, menuItemMinWidth, responsiveState);
        int diffWidth = computeMaxWidth - (itemMinWidth * maxItemCount + minStartPadding + minEndPadding);
        if (diffWidth < 0 && Math.abs(diffWidth) < maxItemCount) {
            computeMaxWidth -= diffWidth;
        }
        return computeMaxWidth;
    }

    /**
     * 获取 底部边距
     */
    private int getBottomInset(int gestureMode) {
        // Without system-bar fitting only the caller's custom padding is used. With fitting the
        // navigation inset bottom is used, except for type 1 in immersive style with a positive
        // gesture mode and avoidance enabled, where at least navigationBarHeight is kept: inset 0
        // with bar height 48 yields 48, inset 60 yields 60.
        if (!this.fitSystemBarHeight) {
            return this.customBottomPadding;
        }
        int bottomInset = this.curInsetsRect.bottom;
        return this.linearMenuType == 1 && gestureMode > 0 && this.avoidanceBar && this.isImmersiveStyle()
                ? Math.max(this.curInsetsRect.bottom, this.navigationBarHeight) : bottomInset;
    }

    /**
     * Reads styled attributes, falling back to library dimensions and layouts. With filletEnable
     * on, the cornerRadius attribute is ignored in favour of MenuDimensionHelper's float radius.
     * canSelect only picks the default choice mode (1 if set, else 0); an explicit menuChoiceMode
     * wins. The TypedArray is recycled before the global-theme branch, which reads only resources.
     */
    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int def) {
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.VLinearMenuView, defStyleAttr, def);
        this.landStyleWhenLandscape = ta.getBoolean(R.styleable.VLinearMenuView_isUseLandStyleWhenOrientationLand, false);
        this.fitSystemBarHeight = ta.getBoolean(R.styleable.VLinearMenuView_isLinearMenuViewFitSystemBarHeight, false);
        this.cardStyle = ta.getBoolean(R.styleable.VLinearMenuView_vIsCardStyle, false);
        this.linearMenuType = ta.getInt(R.styleable.VLinearMenuView_vLinearMenuType, linearMenuType);
        this.iconOnlyItemLayout = ta.getResourceId(R.styleable.VLinearMenuView_icon_only_itemLayout, R.layout.torviria_vlinearmenu_icon_only_item_rom13_5);
        this.titleBottomItemLayout = ta.getResourceId(R.styleable.VLinearMenuView_title_buttom_itemLayout, R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5);
        this.titleRightItemLayout = ta.getResourceId(R.styleable.VLinearMenuView_title_right_itemLayout, R.layout.torviria_vlinearmenu_title_right_item_rom13_5);
        this.backgroundRes = ta.getResourceId(R.styleable.VLinearMenuView_android_background, R.drawable.torviria_vlinearmenu_background_rom13_5);
        this.menuItemIconTintRes = MenuStyleHelper.getIconTintRes(this.context, this.romVersion, ta.getResourceId(R.styleable.VLinearMenuView_menuItemIconTint, 0));
        this.menuItemTitleTintRes = MenuStyleHelper.getTitleTintRes(this.context, this.romVersion, ta.getResourceId(R.styleable.VLinearMenuView_menuItemTitleTint, 0));
        this.menuIconTint = resolveTintList(this.context, this.menuItemIconTintRes);
        this.menuTitleTint = resolveTintList(this.context, this.menuItemTitleTintRes);
        this.itemSpace = (int) ta.getDimension(R.styleable.VLinearMenuView_vitemSpace, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_item_space_rom13_5));
        int defaultFirstStartPadding = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        this.paddingStartPx = (int) ta.getDimension(R.styleable.VLinearMenuView_paddingStart, defaultFirstStartPadding);
        int defaultEndPadding = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        this.paddingEndPx = (int) ta.getDimension(R.styleable.VLinearMenuView_paddingEnd, defaultEndPadding);
        this.moreIcon = ta.getDrawable(R.styleable.VLinearMenuView_iconmore);
        this.popupMaxWidth = (int) ta.getDimension(R.styleable.VLinearMenuView_pop_maxPopWidth, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_pop_item_maxWidth_rom13_5));
        this.popupMinWidth = (int) ta.getDimension(R.styleable.VLinearMenuView_pop_minPopWidth, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_pop_item_minWidth_rom13_5));
        this.popupVerticalOffset = (int) ta.getDimension(R.styleable.VLinearMenuView_pop_verticalOffset, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_pop_verticalOffset_rom13_5));
        this.popupHorizontalOffset = (int) ta.getDimension(R.styleable.VLinearMenuView_pop_horizontalOffset, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_pop_horizontalOffset_rom13_5));
        this.popupBackground = ta.getDrawable(R.styleable.VLinearMenuView_pop_Background);
        this.filletEnable = ta.getBoolean(R.styleable.VLinearMenuView_filletEnable, true);
        if (this.filletEnable) {
            this.cornerRadius = MenuDimensionHelper.getFloatCornerRadius(context, true);
        } else {
            this.cornerRadius = (int) ta.getDimension(R.styleable.VLinearMenuView_cornerRadius, VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5));
        }
        this.immersiveCornerRadius = MenuDimensionHelper.getImmersiveCornerRadius(context);
        boolean canSelect = ta.getBoolean(R.styleable.VLinearMenuView_canSelect, false);
        int defaultSelectMode = canSelect ? 1 : 0;
        this.selectChoiceMode = ta.getInt(R.styleable.VLinearMenuView_menuChoiceMode, defaultSelectMode);
        int defMaxFontLevel = MenuDimensionHelper.getDefaultMaxFontLevel(context, responsiveState);
        this.maxFontLevel = ta.getInteger(R.styleable.VLinearMenuView_maxFontLevel, defMaxFontLevel);
        ta.recycle();
        // Under a global theme, icon and title share one state list built from the theme-mapped
        // icon color, with a 30% alpha copy filling the other state slots.
        if (applyGlobalTheme) {
            this.menuItemIconTintRes = VGlobalThemeUtils.getGlobalIdentifier(context, menuItemIconTintRes, true, "text_menu_color");
            this.menuItemTitleTintRes = VGlobalThemeUtils.getGlobalIdentifier(context, menuItemTitleTintRes, true, "text_menu_color");
            int iconColor = VResUtils.getColor(context, this.menuItemIconTintRes);
            int colorDisabled = VViewUtils.colorPlusAlpha(iconColor, 0.3f);
            this.menuIconTint = VViewUtils.generateStateListColors(colorDisabled, colorDisabled, iconColor);
            this.menuTitleTint = this.menuIconTint;
        }
    }

    /**
     * Keeps the popup in step with the overflow state. Without overflow a showing popup is
     * dismissed and discarded. An existing popup only gets its items resynced. A new popup is
     * configured once: gravity from the current alignment unless an animation style is set, width
     * limits, optional background and the click, dismiss and state listeners. rebuildItems calls
     * this last, after overflowItems is filled.
     */
    private void setupPopupWindow() {
        if (!overflowEnabled) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            this.popupWindow = null;
            return;
        }
        if (popupWindow != null) {
            syncPopupItems(overflowItems);
            return;
        }
        this.popupWindow = new VListPopupWindow(context);
        syncPopupItems(overflowItems);
        boolean alignStart = popupStartAligned = shouldAlignPopupStart();

        if (popupAnimStyle != 0) {
            popupWindow.setAnimationStyle(popupAnimStyle);
        } else {
            // Gravity 3 when start-aligned, 1 otherwise; showMorePopup repeats the same choice on
            // each show.
            popupWindow.setPopupGravity(alignStart ? 3 : 1);
        }
        popupWindow.setMaxPopupWidth(popupMaxWidth);
        popupWindow.setMinPopupWidth(popupMinWidth);
        if (popupBackground != null) {
            popupWindow.setBackgroundDrawable(popupBackground);
        }
        // Popup click: marks the row checked and not pressed, applies selection to the matching
        // overflow item, fires the selection and click callbacks, then dismisses.
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.updateItemChecked(position, true);
                popupWindow.updateItemPressed(position, false);
                MenuItem2 menuSelected = VCollectionUtils.getItem(overflowItems, position);
                toggleSelectedItem(menuSelected);
                notifyItemSelected(menuSelected);
                popupWindow.dismissPopup();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.addPopupStateListener(new VListPopupWindow.PopupStateListener() {
            @Override
            public void onShow(VListPopupWindow window) {
                responsiveLayoutFlags = responsiveState.layoutFlags;
            }

            @Override
            public void onDismiss(VListPopupWindow window) {
            }
        });
    }

    /**
     * Sets corner radii on the default rounded background. Type 0 uses cornerRadius for all four
     * corners; other types give the corners fed by topLeftCorner immersiveCornerRadius and the
     * others 0. The G2 corner call applies the same radius to the container, enabling each corner
     * flag only where its radius is positive, and blur is reapplied so its corner params match.
     */
    private void updateCornerRadius() {
        if (!isDefaultBackground()) {
            return;
        }
        Drawable background = getBackground();
        VRoundedCornerDrawable vRoundedCornerDrawable = getRoundedCornerDrawable(background);
        if (vRoundedCornerDrawable == null) {
            return;
        }
        int corner, topLeftCorner, bottomLeftCorner;
        if (linearMenuType == 0) {
            corner = cornerRadius;
            topLeftCorner = cornerRadius;
            bottomLeftCorner = cornerRadius;
        } else {
            corner = immersiveCornerRadius;
            topLeftCorner = corner;
            bottomLeftCorner = 0;
        }
        VViewUtils.setCornerRadii(vRoundedCornerDrawable, topLeftCorner, topLeftCorner, bottomLeftCorner, bottomLeftCorner);
        vRoundedCornerDrawable.setHideStrokeFlag(linearMenuType == 0 ? 0 : 11);
        this.setBackgroundFinal(vRoundedCornerDrawable);
        G2CornerUtil.setViewG2Corner(maxWidthContainer, corner, topLeftCorner > 0, topLeftCorner > 0, bottomLeftCorner > 0, bottomLeftCorner > 0);
        applyBlur(getBackground());
    }

    /**
     * Inflates the container layout into this horizontal LinearLayout and looks up the container,
     * RecyclerView, dim layers and nested-scroll layout; setupRecyclerView must run after the
     * RecyclerView lookup. Also records the current night bit for onConfigurationChanged and
     * installs the initial background from backgroundRes, which readAttributes must already have
     * set.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBaselineAligned(false);
        LayoutInflater.from(context).inflate(R.layout.torviria_vlinearmenu_container_recyclerview_rom13_5, this, true);
        maxWidthContainer = findViewById(R.id.vlinearmenuview_recyclerview_container);
        recyclerView = findViewById(R.id.vlinearmenuview_recyclerview);
        // The list itself is hidden from accessibility and its node loses its class name and click
        // action, so only item content views are announced; each bound item gets its own delegate
        // in onBindViewHolder.
        VViewUtils.setImportantForAccessibility(recyclerView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                info.setClassName("");
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });
        setupRecyclerView();
        dimLayerLeft = findViewById(R.id.vlinearmenuview_dim_layer_left);
        dimLayerRight = findViewById(R.id.vlinearmenuview_dim_layer);
        nestedScrollLayout = findViewById(R.id.vlinearmenuview_nested_scroll_layout);
        setDimLayerEndColor(dimLayerEndColorRes);
        // Dim layers follow the scroll position: a layer shows on each side that can still scroll.
        // Direction -1 is the left edge, so RTL swaps which direction counts as start. When either
        // side can scroll, a relayout of the container is posted.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                boolean canScrollStart = recyclerView.canScrollHorizontally(VDisplayUtils.isRtl(context) ? 1 : -1);
                boolean canScrollEnd = recyclerView.canScrollHorizontally(!VDisplayUtils.isRtl(context) ? 1 : -1);
                setDimLayerVisibility(canScrollStart, canScrollEnd);
                if (!canScrollEnd && !canScrollStart) {
                    return;
                }
                maxWidthContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        maxWidthContainer.requestLayout();
                    }
                });
            }
        });
        uiModeNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A width change rebinds every item, since item widths are computed from the container
        // width during binding; height-only changes are ignored.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                Rect newRect = new Rect(left, top, right, bottom);
                if (oldRect.width() == newRect.width()) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The background goes to the container through setBackgroundFinal, not to this view.
        setBackgroundFinal(MenuStyleHelper.createBackground(this, backgroundRes));
    }

    /**
     * Sets the RecyclerView minimum height for the menu type and immersive state, then caps the
     * container width with computeItemMaxWidth's result and relayouts it.
     */
    private void updateLayoutSizes(int linearMenuType) {
        int minHeight = MenuDimensionHelper.getMinHeight(context, responsiveState, linearMenuType, isImmersiveStyle());
        VViewUtils.setMinimumHeight(recyclerView, minHeight);
        int containerWidth = computeItemMaxWidth(linearMenuType);
        computeItemMaxWidth(containerWidth);
        maxWidthContainer.setMaximumWidth(containerWidth);
        maxWidthContainer.requestLayout();
    }

    /**
     * Grid-based width for the floating bar on the style-16 path. Column counts 2, 4 and 8 pick
     * the small, medium or large width dimension (4 picks large when screenType is 2); other
     * counts give -1. The result is shrunk to fit the parent minus a side margin (52dp when
     * isOverSeas reports true, else 48dp), may be replaced by or capped at screen width minus
     * margin for some screen types and flags, and -1 finally falls back to computeItemMaxWidth(0).
     */
    private int getAdaptiveGridWidth() {
        int gridWidth;
        ResponsiveState responsiveState = ResponsiveUtils.getState(context);
        ResponsiveGrid grid = responsiveState.getGrid();
        if (grid != null) {
            if (grid.getColumnCount() == 2) {
                gridWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_small_vlinearmenu_width_rom16_0);
            } else if (grid.getColumnCount() == 4) {
                if (responsiveState.screenType == 2) {
                    gridWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                } else {
                    gridWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_medium_vlinearmenu_width_rom16_0);
                }
            } else if (grid.getColumnCount() == 8) {
                gridWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
            } else {
                gridWidth = -1;
            }
        } else {
            gridWidth = -1;
        }

        int screenWidth = VDeviceUtils.getScreenWidth(context);
        int margin;
        if (VReflectionUtils.isOverSeas()) {
            margin = VPixelUtils.dp2Px(52.0F);
        } else {
            margin = VPixelUtils.dp2Px(context, 48.0F);
        }
        VLogUtils.d("VLinearMenuView", "screenWidth =" + screenWidth + ", margin =" + margin + ", barExcessWidth ="
                + (VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(11.0F) : VPixelUtils.dp2Px(context, 10.0F))
                + ", gridWidth =" + gridWidth);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            int measuredWidth = ((ViewGroup) parent).getWidth();
            MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
            if (layoutParams != null) {
                int marginParentWidth = gridWidth + margin;
                // 如果父类 可用空间不足此规定值，对宽度压缩
                if (measuredWidth > 0 && marginParentWidth > measuredWidth) {
                    // Example: grid 720 and margin 144 need 864, which exceeds a parent of 800, so
                    // the width becomes 800-144 = 656; a parent width of 0, not yet laid out, is
                    // ignored.
                    gridWidth = measuredWidth - margin;
                }
                VLogUtils.d("VLinearMenuView", "getAdaptiveGridWidth requestWidth = " + marginParentWidth + ", parentWidth = " + measuredWidth);
            }
        }
        // For screenType 8, layoutFlags with any bit set under mask 0xf0 (other than exactly 16)
        // replace the width with screen width minus margin; screen types 1 and 4 under the same
        // flags only cap it there.
        if (responsiveState.screenType == 8) {
            if ((responsiveState.layoutFlags & 0xf0) != 0 && responsiveState.layoutFlags != 16) {
                gridWidth = screenWidth - margin;
            }
        } else if (responsiveState.screenType == 1 || responsiveState.screenType == 4) {
            if ((responsiveState.layoutFlags & 0xf0) != 0 && responsiveState.layoutFlags != 16) {
                gridWidth = (gridWidth > screenWidth - margin) ? screenWidth - margin : gridWidth;
            }
        }

        if (gridWidth == -1) {
            gridWidth = computeItemMaxWidth(0);
        }
        VLogUtils.d("VLinearMenuView", "getAdaptiveGridWidth gridWidth = " + gridWidth);
        return gridWidth;
    }

    /**
     * Real display size from the default display, cached in screenRect after the first call; used
     * only when the container has no usable global rect.
     */
    private Rect getScreenWidhtHeight() {
        if (!screenRect.isEmpty()) {
            return screenRect;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        return screenRect;
    }

    /**
     * Listener calls check for a missing listener or item first.
     */
    private void notifyItemClick(MenuItem2 menuItem) {
        MenuItemListener listener = this.menuItemListener;
        if (listener != null && menuItem != null) {
            listener.onMenuItemClick(menuItem);
        }
    }

    /**
     * Reports a regular selection in three steps: the deprecated index callback with the item's
     * order value (not its adapter position), onMenuItemSelected, then onMenuItemClick.
     */
    private void notifyItemSelected(MenuItem2 menuItem) {
        MenuItemListener listener = this.menuItemListener;
        if (listener != null && menuItem != null) {
            listener.onMenuItemClickIndex(menuItem.getOrder());
            this.menuItemListener.onMenuItemSelected(menuItem);
            notifyItemClick(menuItem);
        }
    }

    private void notifySelectChanged(MenuItem2 menuItem, boolean selected) {
        MenuItemListener listener = this.menuItemListener;
        if (listener != null && menuItem != null) {
            listener.onMenuItemSelectChanged(menuItem, selected);
        }
    }

    /**
     * Start alignment applies only for column type 8 or 2 combined with align type 1 or 16.
     */
    private boolean shouldAlignPopupStart() {
        if (responsiveState.getColumnType() == 8 || responsiveState.getColumnType() == 2) {
            if (responsiveState.getAlignType() == 1 || responsiveState.getAlignType() == 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the layout for the current mode is still the library default: modes 1 and 2 each
     * need their own default, mode 3 accepts either title-bottom default, and any other mode is
     * false. Caller-supplied layouts make this false, which keeps onCreateViewHolder from swapping
     * them and feeds isImmersiveStyle.
     */
    private boolean isItemLayoutMatched() {
        int mode = itemLayoutMode;
        if (mode == 1) {
            if (iconOnlyItemLayout != R.layout.torviria_vlinearmenu_icon_only_item_rom13_5) {
                return false;
            }
        } else if (mode == 2) {
            if (titleRightItemLayout != R.layout.torviria_vlinearmenu_title_right_item_rom13_5) {
                return false;
            }
        } else {
            if (mode != 3) {
                return false;
            }
            int layout = titleBottomItemLayout;
            if (layout != R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5
                    && layout != R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5) {
                return false;
            }
        }
        return true;
    }

    /**
     * Debug-only dump of the blur flags and, for a rounded drawable, its stroke and solid
     * settings.
     */
    private void logBlurState(String trace, Drawable background) {
        if (!VLogUtils.sIsDebugOn) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("isBlurSuccess  = " + blurSuccess + ";");
        sb.append("isViewBlurEnabled  = " + viewBlurEnabled + ";");
        sb.append("isApplyGlobalTheme  = " + applyGlobalTheme + ";");
        sb.append("isSuportCustomBackgroundBlur  = " + customBackgroundBlur + ";");
        sb.append("background  = " + VStringUtils.getObjectSimpleName(background) + ";");
        sb.append("blurAlpha  = " + getBlurParams().getBlurAlpha() + ";");
        if (background instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable drawable = (VRoundedCornerDrawable) background;
            sb.append("strokeAlpha  = " + drawable.getStrokeAlphaPlus() + ";");
            sb.append("strokeHideFlag  = " + drawable.getHideStrokeFlag() + ";");
            sb.append("strokeWidth  = " + drawable.getStrokeWidth() + ";");
            sb.append("strokeColor  = " + Integer.toHexString(drawable.getStrokeColor().getDefaultColor()) + ";");
            sb.append("solidColor  = " + Integer.toHexString(drawable.getSolidColor().getDefaultColor()) + ";");
        }
        VLogUtils.d("VLinearMenuView", trace + ": sb = " + sb);
    }

    /**
     * Folds the bottom inset into measurement: type 1 puts it as bottom padding on the container
     * and clears this view's, other types do the reverse. The height becomes the larger of the
     * requested size and the minimum height plus inset, keeping the spec's mode. Example:
     * suggested minimum 56, inset 24 and spec size 60 give 80; spec size 100 stays 100.
     */
    private int adjustHeightMeasureSpec(int heightMeasureSpec) {
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        int bottomInset = getBottomInset(VNavigationBarUtils.getGestureMode(context));
        int minHeight = suggestedMinimumHeight + bottomInset;
        // immersive style pads the container, the floating style pads this view
        if (linearMenuType == 1) {
            VViewUtils.setPaddingRelative(this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
            VViewUtils.setPaddingRelative(maxWidthContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), bottomInset);
        } else {
            VViewUtils.setPaddingRelative(this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), bottomInset);
            VViewUtils.setPaddingRelative(maxWidthContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.max(View.MeasureSpec.getSize(heightMeasureSpec), minHeight),
                View.MeasureSpec.getMode(heightMeasureSpec));
    }

    /**
     * Configures blur on the container. Type 0 passes round-rect mask 1 and a uniform
     * cornerRadius; other types pass mask 0 with only the first two corners at
     * immersiveCornerRadius. Blur counts as supported for the default background or when
     * custom-background blur is on. The listener restores the given drawable when blur fails; on
     * success the solid fill goes fully transparent and the stroke alpha follows the blur alpha
     * for type 1 (a negative value means 1, capped at 1) or stays 1 for type 0.
     */
    private void applyBlur(Drawable background) {
        int roundRectMask = linearMenuType == 0 ? 1 : 0;
        BlurCornerParams blurCornerParams = linearMenuType == 0
                ? new BlurCornerParams(cornerRadius)
                : new BlurCornerParams(immersiveCornerRadius, immersiveCornerRadius, 0.0F, 0.0F);
        getBlurParams().setCornerParams(blurCornerParams);
        getBlurParams().setBlurType(0);
        boolean isSupportBlur = isDefaultBackground() || customBackgroundBlur;
        VBlurUtils.setBlurEffect(this.maxWidthContainer, roundRectMask, getBlurParams(), false, viewBlurEnabled, applyGlobalTheme, !isSupportBlur, getMaterialUIMode(), 1,
                new BlurStateListener() {
                    @Override
                    public void onBlurStateChanged(boolean isBlursuccess) {
                        logBlurState("refreshBlurBackground", background);
                        blurSuccess = isBlursuccess;
                        if (!isBlursuccess) {
                            setBackgroundFinal(background);
                        } else {
                            float backgroundOpacity = getBlurParams().getBlurAlpha();
                            float solidAlpha = backgroundOpacity < 0.0F ? 1.0F : backgroundOpacity;
                            float strokeAlpha = getLinearMenuType() == 1 ? Math.min(1.0F, solidAlpha) : 1.0F;
                            // If the background is not a rounded drawable the alphas cannot be
                            // set, so a transparent ColorDrawable replaces it.
                            if (!setBlurAlphas(strokeAlpha, 0.0F)) {
                                setBackgroundFinal(new ColorDrawable(0));
                            }
                        }
                    }
                });
    }

    /**
     * Reapplies corner radii and gradient direction to the existing dim-layer drawables after a
     * menu-type change, keeping their colors; setDimLayerGradient builds fresh drawables instead.
     */
    private void updateDimLayerCorners() {
        GradientDrawable dimLeft = (GradientDrawable) dimLayerLeft.getBackground();
        GradientDrawable dimRight = (GradientDrawable) dimLayerRight.getBackground();
        if (dimRight == null || dimLeft == null) {
            return;
        }
        float r = linearMenuType == 0 ? cornerRadius : immersiveCornerRadius;
        float[] radii;
        GradientDrawable.Orientation orientation;
        if (VDisplayUtils.isRtl(context)) {
            // Radii come as x/y pairs per corner; RTL rounds the left-side corners and runs the
            // gradient right to left, LTR rounds the right-side corners and runs it left to right.
            radii = new float[]{r, r, 0f, 0f, 0f, 0f, r, r};  // 左上、右上、右下、左下
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else {
            radii = new float[]{0f, 0f, r, r, r, r, 0f, 0f};  // 左上、右上、右下、左下
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        dimLeft.setCornerRadii(radii);
        dimLeft.setOrientation(orientation);
        dimLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dimRight.setCornerRadii(radii);
        dimRight.setOrientation(orientation);
        dimRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        dimLayerLeft.setBackground(dimLeft);
        dimLayerRight.setBackground(dimRight);
    }

    /**
     * Backgrounds live on the container: this view's own background is cleared through the
     * superclass so the overridden setBackground is bypassed, and getBackground mirrors this by
     * reading the container.
     */
    private void setBackgroundFinal(Drawable background) {
        super.setBackground(null);
        View container = maxWidthContainer;
        if (container != null) {
            container.setBackground(background);
        }
    }

    /**
     * Tints each popup row's icon and check icon with SRC_IN; called when theme colors change so
     * an existing popup follows.
     */
    private static void tintPopupItems(VListPopupWindow window, ColorStateList tint) {
        if (window == null) {
            return;
        }
        List<PopupMenuItem> popupItems = window.getMenuItems();
        for (int i = 0; i < VCollectionUtils.size(popupItems); i++) {
            PopupMenuItem item = VCollectionUtils.getItem(popupItems, i);
            Drawable icon = item.getIcon();
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            VViewUtils.tintDrawableColor(icon, tint, mode);
            VViewUtils.tintDrawableColor(item.getCheckIcon(), tint, mode);
        }
    }

    /**
     * Creates the layout manager and adapter once, then reattaches both, resets list padding
     * (start and end padding only for type 0) and re-anchors a showing popup. Repeated calls reuse
     * the same objects, which setLinearMenuType and the posted configuration-change task depend
     * on.
     */
    private void setupRecyclerView() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        if (adapter == null) {
            adapter = new MenuAdapter(recyclerView);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (linearMenuType == 0) {
            recyclerView.setPadding(paddingStartPx, 0, paddingEndPx, 0);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        updateAnchorView();
    }

    /**
     * Resolves background and stroke color resources for the current state and recolors the
     * default background; skipped for custom backgrounds or when the container has none.
     */
    private void refreshBackgroundColor() {
        if (!isDefaultBackground()) {
            return;
        }
        if (getBackground() == null) {
            return;
        }
        int strokeColorRes = MenuDimensionHelper.getStrokeColorRes(this);
        updateBackgroundColor(VResUtils.getColor(context, MenuDimensionHelper.getBackgroundColorRes(this)), VResUtils.getColor(context, strokeColorRes));
    }

    /**
     * Builds new gradient drawables for both dim layers: the left fades from endColor to the
     * transparent color and the right from transparent to endColor, with direction and corner
     * rounding chosen by layout direction and the menu type's radius.
     */
    private void setDimLayerGradient(int transparentColor, int endColor) {
        GradientDrawable dimLeft = new GradientDrawable();
        GradientDrawable dimRight = new GradientDrawable();
        float r = linearMenuType == 0 ? cornerRadius : immersiveCornerRadius;
        float[] radii;
        GradientDrawable.Orientation orientation;
        if (VDisplayUtils.isRtl(context)) {
            radii = new float[]{r, r, 0f, 0f, 0f, 0f, r, r};  // 左上、右上、右下、左下
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else {
            radii = new float[]{0f, 0f, r, r, r, r, 0f, 0f};  // 左上、右上、右下、左下
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        dimLeft.setCornerRadii(radii);
        dimLeft.setOrientation(orientation);
        dimLeft.setColors(new int[]{endColor, transparentColor});
        dimLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dimRight.setCornerRadii(radii);
        dimRight.setOrientation(orientation);
        dimRight.setColors(new int[]{transparentColor, endColor});
        dimRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        dimLayerLeft.setBackground(dimLeft);
        dimLayerRight.setBackground(dimRight);
    }

    public VLinearMenuView setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
        return this;
    }

    /**
     * Returns false when the background is not a rounded drawable; a negative alpha leaves the
     * fill alone but still returns true.
     */
    public boolean setSolidAlpha(float alpha) {
        Drawable roundDrawable = VViewUtils.getRoundDrawable(getBackground());
        if (!(roundDrawable instanceof VRoundedCornerDrawable)) {
            return false;
        }
        VRoundedCornerDrawable drawable = (VRoundedCornerDrawable) roundDrawable;
        if (alpha >= 0.0F) {
            drawable.setSolidAlphaPlus(alpha);
        }
        return true;
    }

    public boolean setStrokeAlpha(float alpha) {
        Drawable roundDrawable = VViewUtils.getRoundDrawable(getBackground());
        if (!(roundDrawable instanceof VRoundedCornerDrawable)) {
            return false;
        }
        VRoundedCornerDrawable drawable = (VRoundedCornerDrawable) roundDrawable;
        if (alpha >= 0.0F) {
            drawable.setStrokeAlphaPlus(alpha);
        }
        return true;
    }

    /**
     * Solid first; the stroke is only attempted when the solid call found a rounded drawable.
     */
    public boolean setBlurAlphas(float strokeAlpha, float solidAlpha) {
        if (!setSolidAlpha(solidAlpha)) {
            return false;
        }
        return setStrokeAlpha(strokeAlpha);
    }

    public void refreshHoverEffect() {
        hoverHelper.refresh();
    }

    /**
     * Duplicates, by equals, are ignored; new items appear only after rebuildItems.
     */
    public VLinearMenuView addMenuItem(MenuItem2 menuItem) {
        if (menuItems.contains(menuItem)) {
            return this;
        }
        menuItems.add(menuItem);
        return this;
    }

    /**
     * Delegates to MenuStyleHelper with the ROM version, landscape option, responsive state, menu
     * type, layout mode and whether the default layouts are in use.
     */
    public boolean isImmersiveStyle() {
        return MenuStyleHelper.isImmersiveStyle(romVersion, landStyleWhenLandscape, responsiveState, linearMenuType, itemLayoutMode, isItemLayoutMatched());
    }

    public void clearHoverEffect() {
        hoverHelper.release();
    }

    public void applyGridRule(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridRuleManager.getInstance().applyGridRule(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Recomputes everything from menuItems. Overflow is on only when there are more items than
     * slots: 5 items and 5 slots means no more entry, 6 means 4 items plus more and 2 in the
     * popup. The lists are cleared before distributeItems appends, the adapter receives the new
     * visible list, sizes are updated, and the popup is built or resynced last from overflowItems.
     */
    public void rebuildItems() {
        visibleItems.clear();
        overflowItems.clear();
        this.overflowEnabled = VCollectionUtils.size(menuItems) > maxItemCount;
        distributeItems();
        setupRecyclerView();
        adapter.updateItems(visibleItems, itemLayoutMode, itemSpace, linearMenuType);
        updateLayoutSizes(linearMenuType);
        setupPopupWindow();
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    /**
     * Frame callback posted from onGlobalLayout; refreshes the elevation shadow once layout has
     * settled.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        updateElevationShadow2();
    }

    /**
     * Reports the container's background, where setBackgroundFinal stores it; null before the
     * container is inflated.
     */
    @Override
    public Drawable getBackground() {
        if (maxWidthContainer == null) {
            return null;
        }
        return maxWidthContainer.getBackground();
    }

    /**
     * Created on demand so callers never receive null.
     */
    public BlurParams getBlurParams() {
        if (blurParams == null) {
            blurParams = new BlurParams();
        }
        return blurParams;
    }

    public int getContentLayoutContainerVisibility() {
        return maxWidthContainer.getVisibility();
    }

    public int getContentLayoutVisibility() {
        return recyclerView.getVisibility();
    }

    public int getDispatchVisibility() {
        return this.dispatchVisibility;
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    public int getItemTextMaxDisplayWidth() {
        return itemTextMaxDisplayWidth;
    }

    public int getLinearMenuType() {
        return linearMenuType;
    }

    /**
     * Returns the live list; changes made through it bypass the duplicate check in addMenuItem.
     */
    @Deprecated
    public List<MenuItem2> getListMenu() {
        return this.menuItems;
    }

    /**
     * Returns a shallow copy, empty when the list is null.
     */
    public List<MenuItem2> getListMenuNew() {
        List<MenuItem2> menuItems1 = new ArrayList<>();
        if (this.menuItems != null) {
            menuItems1.addAll(this.menuItems);
        }
        return menuItems1;
    }

    protected int getMaterialUIMode() {
        return materialUIMode;
    }

    public int getMaxFontLevel() {
        return maxFontLevel;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public int getMenuSelectedChoiceMode() {
        return this.selectChoiceMode;
    }

    public VListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public ViewGroup getRecyclerViewContainer() {
        return this.maxWidthContainer;
    }

    /**
     * 获取阴影刷新延迟时间
     */
    protected long getRefreshShadowDelay() {
        // Delay in milliseconds handed to postFrameCallbackDelayed before the shadow refresh;
        // subclasses can override it.
        return 0L;
    }

    public ResponsiveState getResponsiveState() {
        return this.responsiveState;
    }

    public float getRomVersion() {
        return this.romVersion;
    }

    public View getView() {
        return this;
    }

    public ViewAnimationManager getViewAnimationMananger() {
        return viewAnimationManager;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public boolean shouldApplyGlobalTheme() {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    public boolean isBlurSuccess() {
        return blurSuccess;
    }

    /**
     * Default means the library background resource with no custom drawable; recoloring, corner
     * updates and blur support depend on it.
     */
    boolean isDefaultBackground() {
        return backgroundRes == R.drawable.torviria_vlinearmenu_background_rom13_5 && customBackground == null;
    }

    /**
     * Reads navigation-bar insets on API 30 and later, or system-window insets on older releases,
     * logs the state, and requests layout only when the rect changed, since measurement derives
     * the bottom inset from curInsetsRect. The superclass result is returned unchanged.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets insets1 = super.onApplyWindowInsets(insets);
        StringBuffer sb = new StringBuffer();
        sb.append("fitSystemBarHeight  = " + this.fitSystemBarHeight + ";");
        sb.append("avoidanceBar  = " + this.avoidanceBar + ";");
        sb.append("linearMenuType  = " + this.linearMenuType + ";");
        sb.append("SDK_INT  = " + Build.VERSION.SDK_INT + ";");
        sb.append("curRect  = " + this.curInsetsRect + ";");
        Rect toRect = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets navigationInsets = insets1.getInsets(WindowInsets.Type.navigationBars());
            toRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
        } else {
            Insets systemWindowInsets = insets1.getSystemWindowInsets();
            toRect.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
        }
        sb.append("toRect  = " + toRect + ";");

        VLogUtils.i("VLinearMenuView", "onApplyWindowInsets: sb = " + sb);
        if (this.curInsetsRect.equals(toRect)) {
            return insets1;
        }
        this.curInsetsRect.set(toRect);
        this.requestLayout();
        return insets1;
    }

    /**
     * On attach: disables child and padding clipping on the parent, this view and the container,
     * recomputes sizes, refreshes insets and registers for global layouts, which drive shadow
     * updates until onDetachedFromWindow removes the listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VViewUtils.setClipChildrenClipToPadding(this.getParent(), false);
        VViewUtils.setClipChildrenClipToPadding(this, false);
        VViewUtils.setClipChildrenClipToPadding(this.maxWidthContainer, false);
        updateLayoutSizes(linearMenuType);
        requestInsetsFit();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        refreshHoverEffect();
    }

    /**
     * Re-reads the responsive state, then recolors on a night-mode flip, reapplies system colors,
     * updates sizes for the landscape option, rebuilds when the automatic slot count changes,
     * refreshes the float corner radius for type 0, posts a RecyclerView reset, and dismisses a
     * showing popup if its alignment side changed, because gravity is chosen when the popup is
     * shown.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.responsiveState = ResponsiveUtils.getState(context);
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a real change of the night bit, and only while following the configuration,
        // recolors dim layers, background and the tints callers have not fixed.
        if (nightModeFollowConfig && this.uiModeNight != nightMode) {
            uiModeNight = nightMode;
            setDimLayerEndColor(dimLayerEndColorRes);
            refreshBackgroundColor();

            if (iconTintFollowsTheme) {
                menuIconTint = resolveTintList(context, menuItemIconTintRes);
                tintPopupItems(popupWindow, menuIconTint);
            }
            if (titleTintFollowsTheme) {
                menuTitleTint = resolveTintList(context, menuItemTitleTintRes);
            }
        }
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        if (landStyleWhenLandscape) {
            updateLayoutSizes(linearMenuType);
        }
        // With the automatic slot count, a changed count rebuilds the items and the popup.
        if (autoMaxItems) {
            int newMaxItems = MenuStyleHelper.getMaxItemCount(context, responsiveState);
            if (newMaxItems != maxItemCount) {
                maxItemCount = newMaxItems;
                rebuildItems();
            }
        }
        // With filletEnable on, this can replace a radius set through setFloatCornerRadius when
        // the helper's value differs.
        if (filletEnable && linearMenuType == 0) {
            int newCornerRadius = MenuDimensionHelper.getFloatCornerRadius(context, true);
            if (cornerRadius != newCornerRadius) {
                cornerRadius = newCornerRadius;
                updateCornerRadius();
            }
        }

        // Posted so padding and popup anchoring are reapplied on a later message-loop turn, after
        // the current configuration pass.
        post(new Runnable() {
            @Override
            public void run() {
                setupRecyclerView();
            }
        });

        if (popupStartAligned != shouldAlignPopupStart()) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupStartAligned = shouldAlignPopupStart();
        }
    }

    /**
     * Removes the global layout listener added on attach and releases the hover effect.
     */
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        clearHoverEffect();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateCornerRadius();
    }

    /**
     * Each global layout schedules a shadow refresh on a later frame after getRefreshShadowDelay;
     * updateElevationShadow2 returns early when the container rect has not changed.
     */
    @Override
    public void onGlobalLayout() {
        Choreographer.getInstance().postFrameCallbackDelayed(this, getRefreshShadowDelay());
    }

    /**
     * Adjusts the height spec for insets first, which also rewrites paddings; then, on the
     * style-16 path with type 0, replaces the width with getAdaptiveGridWidth, keeping the mode
     * and storing the value for item binding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adjustedHeightSpec = adjustHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(VRomVersionUtils.isDomesticStyle16(getContext()) && linearMenuType == 0
                ? View.MeasureSpec.makeMeasureSpec(adaptiveGridWidth = getAdaptiveGridWidth(), View.MeasureSpec.getMode(widthMeasureSpec))
                : widthMeasureSpec, adjustedHeightSpec);
        refreshHoverEffect();
    }

    /**
     * Records the visibility for the shadow gate and refreshes the shadow, which applies only when
     * the result is VISIBLE and the view is attached.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        dispatchVisibility = visibility;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i("VLinearMenuView",
                    hashCode() + "-onVisibilityChanged: changedView = " + changedView + "; dispatchVisibility = " + dispatchVisibility
                            + ";curView = " + getVisibility());
        }
        updateElevationShadow2();
    }

    /**
     * 设置手势条适配， 只有在沉浸式的时候才生效
     */
    public void setAdapterSystemBavigationBar(boolean adapterSystemBar) {
        // Requests layout because getBottomInset reads this flag during measurement.
        this.avoidanceBar = adapterSystemBar;
        requestLayout();
    }

    /**
     * Routed into applyBlur instead of the superclass; backgroundRes is left unchanged, and the
     * drawable reaches the container through the blur listener's failure path.
     */
    @Override
    public void setBackground(Drawable background) {
        applyBlur(background);
    }

    /**
     * Records the resource so isDefaultBackground can tell whether the library background is still
     * in use; the superclass call ends in the overridden setBackground.
     */
    @Override
    public void setBackgroundResource(int resid) {
        this.backgroundRes = resid;
        super.setBackgroundResource(resid);
    }

    /**
     * Only a real change re-runs the system-color setup, which can pick the card background
     * colors.
     */
    public void setCardStyle(boolean cardStyle) {
        if (this.cardStyle == cardStyle) {
            return;
        }
        this.cardStyle = cardStyle;
        Context currentContext = context;
        if (currentContext == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(currentContext, followSystemColor, this);
    }

    public void setContentLayoutContainerVisibility(int visibility) {
        VViewUtils.setVisibility(maxWidthContainer, visibility);
    }

    public void setContentLayoutVisibility(int visibility) {
        VViewUtils.setVisibility(recyclerView, visibility);
    }

    @Deprecated
    public void setCornerRadius(int corner) {
        setFloatCornerRadius(corner);
    }

    /**
     * Used as the bottom inset only while fitSystemBarHeight is off; no relayout is requested
     * here.
     */
    public void setCustomBottomPadding(int bottomPadding) {
        customBottomPadding = bottomPadding;
    }

    /**
     * Marks the background as custom, which stops default-background recoloring and corner
     * updates, then hands it to applyBlur.
     */
    public void setCustomLinearMenuViewBackground(Drawable background) {
        this.customBackground = background;
        applyBlur(background);
    }

    /**
     * Remembers the resource so the night-mode and default-color paths can reapply it; the fade
     * starts from 0x00FFFFFF, white at zero alpha.
     */
    public void setDimLayerEndColor(@ColorRes int colorRes) {
        dimLayerEndColorRes = colorRes;
        setDimLayerGradient(0x00FFFFFF, VResUtils.getColor(context, colorRes));
    }

    /**
     * After the flag change, requestInsetsFit either just relayouts or re-dispatches the root
     * insets.
     */
    public void setFitSystemBarHeight(boolean enable) {
        this.fitSystemBarHeight = enable;
        requestInsetsFit();
    }

    /**
     * Ignored when unchanged; otherwise updates the default background's corners and blur.
     */
    public void setFloatCornerRadius(int cornerRadius) {
        if (this.cornerRadius == cornerRadius) {
            return;
        }
        this.cornerRadius = cornerRadius;
        updateCornerRadius();
    }

    public void setHoverEffect(Object hoverEffect) {
        hoverHelper.setHoverEffect(hoverEffect);
    }

    public void setHoverEffectEnable(boolean enable) {
        hoverHelper.setHoverEffectEnable(enable);
    }

    /**
     * Same as setFloatCornerRadius, for the radius used by menu types other than 0.
     */
    public void setImersiveCornerRadius(int cornerRadius) {
        if (this.immersiveCornerRadius == cornerRadius) {
            return;
        }
        this.immersiveCornerRadius = cornerRadius;
        updateCornerRadius();
    }

    /**
     * Only stores the mode; the adapter picks it up on the next rebuildItems or setLinearMenuType.
     */
    public void setItemLayoutUIMode(int itemLayoutMode) {
        if (this.itemLayoutMode == itemLayoutMode) {
            return;
        }
        this.itemLayoutMode = itemLayoutMode;
    }

    /**
     * The adapter reads spacing from updateItems, which rebuildItems and setLinearMenuType call.
     */
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    /**
     * Takes effect only on the style-16 path, where the value is stored and items rebound;
     * elsewhere the call changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItemTextMaxDisplayWidth(int maxWidth) {
        if (this.itemTextMaxDisplayWidth == maxWidth) {
            return;
        }
        if (VRomVersionUtils.isDomesticStyle16(getContext())) {
            this.itemTextMaxDisplayWidth = maxWidth;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When isGreaterThanVos6_0 reports true, type 0 is turned into 1. The rest runs in dependency
     * order: sizes, corners and colors, list padding, adapter items for the new type, redraw and
     * finally the dim-layer corner radii.
     */
    public void setLinearMenuType(int type) {
        if (VRomVersionUtils.isGreaterThanVos6_0(getContext()) && type == 0) {
            type = 1;
        }
        this.linearMenuType = type;
        updateLayoutSizes(type);
        updateCornerRadius();
        refreshBackgroundColor();
        setupRecyclerView();
        adapter.updateItems(visibleItems, itemLayoutMode, itemSpace, linearMenuType);
        invalidate();
        updateDimLayerCorners();
    }

    /**
     * Reapplies blur so the new mode reaches VBlurUtils.
     */
    public void setMaterialUIMode(int materialUIMode) {
        if (this.materialUIMode == materialUIMode) {
            return;
        }
        this.materialUIMode = materialUIMode;
        applyBlur(getBackground());
    }

    /**
     * Stores the level for future binds and resets the title font size on already-bound visible
     * items.
     */
    public void setMaxFontLevel(int maxLevel) {
        this.maxFontLevel = maxLevel;
        if (VCollectionUtils.isEmpty(menuItems) || context == null) {
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
            MenuItem2 menu = VCollectionUtils.getItem(visibleItems, i);
            if (menu != null) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, menu.getTitleView(), maxLevel);
            }
        }
    }

    /**
     * Fixes the slot count: automatic recomputation on configuration changes stops even if the
     * value is unchanged, and a new value rebuilds the items.
     */
    public void setMaxItems(int maxItems) {
        autoMaxItems = false;
        if (maxItemCount == maxItems) {
            return;
        }
        maxItemCount = maxItems;
        rebuildItems();
    }

    /**
     * 设置icon的tint颜色 {@link ColorStateList}
     */
    public void setMenuIconTint(ColorStateList tint) {
        // 不再响应全局主题切换
        this.menuIconTint = tint;
        iconTintFollowsTheme = false;
        if (VCollectionUtils.isEmpty(menuItems) || context == null) {
            return;
        }
        // Retints the bound icons of visible items that allow tinting; later binds pick up
        // menuIconTint on their own.
        for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
            MenuItem2 menu = VCollectionUtils.getItem(visibleItems, i);
            if (menu != null && menu.isTintEnabled()) {
                VViewUtils.setImageTintList(menu.getIconView(), menuIconTint);
            }
        }
    }

    /**
     * Rebinds items so the new minimum width reaches the per-item width computation.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMenuItemMinWidth(int minWidth) {
        if (this.menuItemMinWidth == minWidth) {
            return;
        }
        this.menuItemMinWidth = minWidth;
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the popup's choice mode at once and rebinds so item views reflect the new mode.
     */
    public void setMenuSelectedChoiceMode(int choiceMode) {
        this.selectChoiceMode = choiceMode;
        if (popupWindow != null) {
            popupWindow.setChoiceMode(choiceMode);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置title的tint颜色 {@link ColorStateList}
     */
    public void setMenuTitleTint(ColorStateList tint) {
        // Stops theme-driven title tint updates and recolors the titles of visible items that
        // allow tinting.
        this.menuTitleTint = tint;
        titleTintFollowsTheme = false;
        if (VCollectionUtils.isEmpty(menuItems) || context == null) {
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(menuItems); i++) {
            MenuItem2 menu = VCollectionUtils.getItem(visibleItems, i);
            if (menu != null && menu.isTintEnabled()) {
                VViewUtils.setTextColor(menu.getTitleView(), menuTitleTint);
            }
        }
    }

    @Deprecated
    public void setMode(int mode) {
        setItemLayoutUIMode(mode);
    }

    /**
     * Day-mode system-color callback: background neutral99, or neutral95 when the card background
     * applies, stroke neutral10 at 15% alpha, dim layers fading to neutral99, and theme-following
     * icon and title tints built from neutral10.
     */
    @Override
    public void setMyDynamicColor() {
        int neutral10 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int neutral99 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
        int neutral95 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int strokeColor = VViewUtils.colorPlusAlpha(neutral10, 0.15F);
        this.updateBackgroundColor(!MenuStyleHelper.useCardBackground(this) ? neutral99 : neutral95, strokeColor);

        setDimLayerGradient(0x00000000, neutral99);

        if (iconTintFollowsTheme) {
            menuIconTint = createTintStateList(neutral10);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = createTintStateList(neutral10);
        }
    }

    /**
     * Night-mode variant: the background keeps its resource color, the stroke is neutral90 at 20%
     * alpha, dim layers use the configured end color, and tints come from neutral90.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int neutral90 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int defColor = VResUtils.getColor(getContext(), MenuDimensionHelper.getBackgroundColorRes(this));
        int strokeColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2F);
        this.updateBackgroundColor(defColor, strokeColor);
        int endColor = VResUtils.getColor(context, dimLayerEndColorRes);
        setDimLayerGradient(0x00000000, endColor);

        if (iconTintFollowsTheme) {
            menuIconTint = createTintStateList(neutral90);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = createTintStateList(neutral90);
        }
    }

    public void setNightModeFollowConfigurationChange(boolean follow) {
        this.nightModeFollowConfig = follow;
    }

    public void setPopupMenuBackground(Drawable drawable) {
        this.popupBackground = drawable;
    }

    /**
     * Maps true to single choice and false to mode 0; neither adapter nor popup is refreshed.
     */
    @Deprecated
    public void setSeletedState(boolean selected) {
        this.selectChoiceMode = selected ? 1 : 0;
    }

    public void setShowAnimationListener(ViewAnimationManager.AnimationListener listener) {
        ViewAnimationManager manager = this.viewAnimationManager;
        if (manager == null) {
            return;
        }
        manager.setListener(listener);
    }

    public void setShowPopItemIcon(boolean showPopItemIcon) {
        this.showPopItemIcon = showPopItemIcon;
    }

    /**
     * Toggling this changes whether a custom background counts as blur-capable, so blur is
     * reapplied.
     */
    public void setSuportCustomBackgroundBlur(boolean enabled) {
        if (enabled == this.customBackgroundBlur) {
            return;
        }
        this.customBackgroundBlur = enabled;
        applyBlur(getBackground());
    }

    /**
     * Stored only on the style-16 path, followed by a rebind.
     */
    public void setSupportAutoAdjustItemWidth(boolean supportAutoAdjustItemWidth) {
        if (this.autoAdjustItemWidth == supportAutoAdjustItemWidth) {
            return;
        }
        if (VRomVersionUtils.isDomesticStyle16(getContext())) {
            this.autoAdjustItemWidth = supportAutoAdjustItemWidth;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setUpdateShadowByAnimationUpdate(boolean updateByAnimation) {
        this.updateShadowByAnimation = updateByAnimation;
    }

    public void setUseLandStyleWhenOrientationLand(boolean enable) {
        if (landStyleWhenLandscape == enable) {
            return;
        }
        landStyleWhenLandscape = enable;
        rebuildItems();
    }

    /**
     * 设置毛玻璃透明度
     *
     * @param alpha 透明度 范围[0-1]
     */
    public void setVLinearMenuViewBlureAlpha(float alpha) {
        // Type 0 is pinned to full opacity, and a value equal to the current blur alpha is
        // ignored. The material alpha changes only after a successful blur, while the stroke alpha
        // is set either way.
        if (getLinearMenuType() == 0) {
            alpha = 1.0f;
        }
        if (blurParams.getBlurAlpha() == alpha) {
            return;
        }
        if (blurSuccess) {
            blurParams.setBlurAlpha(alpha);
            VBlurUtils.setMaterialAlpha(maxWidthContainer, alpha);
        }
        logBlurState("setVLinearMenuViewBlureAlpha", getBackground());
        setStrokeAlpha(alpha);
    }

    /**
     * Stores the content type and re-runs applyBlur with it.
     */
    public void setVLinearMenuViewBlureContentType(int contentType) {
        blurParams.setContentType(contentType);
        applyBlur(getBackground());
    }

    /**
     * Turning blur off restores a fully opaque fill while leaving the stroke as is (its negative
     * alpha is ignored), then recolors the default background.
     */
    public void setViewBlurEnabled(boolean enabled) {
        this.viewBlurEnabled = enabled;
        if (!enabled) {
            setBlurAlphas(-1.0F, 1.0F);
        }
        refreshBackgroundColor();
    }

    /**
     * Default-color callback: restores the resource-based background, dim-layer colors and
     * theme-following tints.
     */
    @Override
    public void setViewDefaultColor() {
        this.refreshBackgroundColor();

        setDimLayerEndColor(dimLayerEndColorRes);

        if (iconTintFollowsTheme) {
            menuIconTint = resolveTintList(context, menuItemIconTintRes);
            tintPopupItems(popupWindow, menuIconTint);
        }
        if (titleTintFollowsTheme) {
            menuTitleTint = resolveTintList(context, menuItemTitleTintRes);
        }
    }

    /**
     * Without fitting, a relayout is enough since getBottomInset returns the custom padding. With
     * fitting, the root's current insets are dispatched again so onApplyWindowInsets refreshes
     * curInsetsRect; with no root or no insets yet nothing happens.
     */
    public void requestInsetsFit() {
        if (!this.fitSystemBarHeight) {
            requestLayout();
            return;
        }

        final View rootView = this.getRootView();
        if (rootView == null) {
            return;
        }
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(rootView);
        if (rootWindowInsets == null) {
            return;
        }
        ViewCompat.dispatchApplyWindowInsets(rootView, rootWindowInsets);
    }

    /**
     * Re-anchors a showing popup: scans a copy of menuItems for the first type-1 item that has a
     * bound view and, if it differs from the current anchor, sets it and shows the popup again.
     */
    protected void updateAnchorView() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        List<MenuItem2> listMenuNew = getListMenuNew();
        View anchor = null;
        for (int i = 0; i < VCollectionUtils.size(listMenuNew); i++) {
            MenuItem2 menuItem = VCollectionUtils.getItem(listMenuNew, i);
            if (menuItem != null && menuItem.getType() == 1 && menuItem.getItemView() != null) {
                anchor = menuItem.getItemView();
                break;
            }
        }
        if (anchor != null && anchor != this.popupWindow.getAnchorView()) {
            popupWindow.setAnchorView(anchor);
            popupWindow.show();
        }
    }

    /**
     * 设置阴影
     */
    public void updateElevationShadow2() {
        // Shadow work is skipped while the container is missing, the view is detached or not
        // visible.
        if (this.maxWidthContainer == null || !this.isAttachedToWindow() || getDispatchVisibility() != VISIBLE) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VLinearMenuView", this.hashCode() + "-resetElevationShadow: mRecyclerViewContainer = " + this.maxWidthContainer + ";"
                        + "isAttachedToWindow = " + this.isAttachedToWindow() + ";"
                        + "getDispatchVisibility = " + getDispatchVisibility() + ";"
                        + new Exception().getStackTrace()[1].getMethodName());
            }
            return;
        }

        View container = this.maxWidthContainer;
        Rect curGlobalVisibleRect = new Rect();
        boolean isGlobalVisibleRect = container.getGlobalVisibleRect(curGlobalVisibleRect);
        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("【" + "curGlobalVisibleRect  = " + curGlobalVisibleRect + ";");
            sb.append("isGlobalVisibleRect  = " + isGlobalVisibleRect + ";");
            sb.append("equals  = " + this.lastShadowRect.equals(curGlobalVisibleRect) + ";" + "】");
            VLogUtils.d("VLinearMenuView", this.hashCode() + "-resetElevationShadow: sb = " + sb);
        }
        // 当获取 不到，使用屏幕尺寸作为默认
        if (!isGlobalVisibleRect || curGlobalVisibleRect.width() == 0 || curGlobalVisibleRect.height() == 0) {
            // Without a usable global rect, a rect from the origin with half the real screen width
            // and height is used.
            Rect screenWidhtHeight = getScreenWidhtHeight();
            curGlobalVisibleRect.set(0, 0, screenWidhtHeight.width() / 2, screenWidhtHeight.height() / 2);
        }
        if (curGlobalVisibleRect.width() > 0 && curGlobalVisibleRect.height() > 0) {
            // Only a changed rect goes on, so repeated frames with the same geometry do nothing.
            if (!this.lastShadowRect.equals(curGlobalVisibleRect)) {
                this.lastShadowRect.set(curGlobalVisibleRect);
            } else {
                return;
            }
            // Type 0 places the light source from the container's on-screen top-left and the
            // helper's geometry; if both light-source calls succeed the helper's elevation is used
            // after resetting the shadow color, otherwise a fixed elevation dimension and a spot
            // shadow color apply. Other types set only the immersive elevation dimension.
            if (this.linearMenuType == 0) {
                int[] geometry1Point = {curGlobalVisibleRect.left, curGlobalVisibleRect.top};
                float[] geometry = MenuDimensionHelper.getLightSourceGeometry(this.getRomVersion());
                boolean viewLightSourceGeometry = VViewShadowUtils.setViewLightSourceGeometry(container, geometry1Point[0], geometry1Point[1], geometry[0], geometry[1]);
                float[] virtualShadowAlpha = MenuDimensionHelper.getShadowAlpha(this.context, this.romVersion, this.linearMenuType);
                boolean viewLightSourceAlpha = VViewShadowUtils.setViewLightSourceAlpha(container, virtualShadowAlpha[0], virtualShadowAlpha[1]);
                if (viewLightSourceGeometry && viewLightSourceAlpha) {
                    VViewShadowUtils.resetShadowDefaultColor(container);
                    VViewShadowUtils.setViewElevation(container, MenuDimensionHelper.getElevation(this.context, this.romVersion, this.linearMenuType));
                    container.invalidate();
                } else {
                    int dimensionPixelSize = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_elevation_rom13_5);
                    VViewShadowUtils.setViewElevation(container, dimensionPixelSize);
                    container.setOutlineSpotShadowColor(MenuDimensionHelper.getShadowColor(this.context, this.romVersion, this.linearMenuType));
                }
            } else {
                int dimensionPixelSize = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlinearmenu_immersive_elevation_rom16_0);
                VViewShadowUtils.setViewElevation(container, dimensionPixelSize);
            }
        }
    }

    /**
     * Binds visible items into one layout type chosen by itemLayoutMode. Values computed while
     * binding position 0 (exceeding-title totals and the single-line decision) are reused for
     * later positions of the same pass.
     */
    private final class MenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
        private static final int HOLDER_TYPE_1 = 1;
        private static final int HOLDER_TYPE_2 = 2;
        private static final int HOLDER_TYPE_3 = 3;
        private int menuType;
        private int itemViewType;
        private int itemSpacing;
        private int visibleCount;
        private int narrowestTextWidth;
        private List<MenuItem2> adapterItems = new ArrayList<>();
        /**
         * True between a click on the more entry made before it had a window token and the posted
         * popup show; it keeps the re-anchoring task from showing twice and makes the more entry
         * look selected.
         */
        private boolean clickPending = false;
        private int pendingPosition = 0;
        /**
         * Whether long titles can share the row on one line; decided at position 0 of an immersive
         * bind pass.
         */
        private boolean singleLineFit = true;
        /**
         * Sum of needed widths and count of titles too wide for an even share, filled by
         * countExceedingItems.
         */
        private int totalExcessWidth = 0;
        private int overflowCount = 0;
        private RecyclerView recyclerView;

        private MenuAdapter(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Shows the overflow popup anchored on the more entry's view, returning if the popup, the
         * entry, its view or its window token is missing. Gravity follows the stored alignment,
         * offsets come from the default PopupOffsets provider as dimension resource ids, items are
         * resynced and the more entry's selected flag is cleared before showing.
         */
        private void showMorePopup() {
            MenuItem2 moreItem = findMoreItem();
            if (popupWindow == null || moreItem == null || moreItem.getItemView() == null || moreItem.getItemView().getWindowToken() == null) {
                return;
            }
            popupWindow.setPopupGravity(popupStartAligned ? 3 : 1);
            // 设置POP的偏移距离
            PopupOffset offsetProvider = PopupOffsets.getDefault();
            int[] offset = offsetProvider.getOffsetRes(context, romVersion, getLinearMenuType());
            setPopupHorizontalOffset(offset[0]);
            setPopupVerticalOffset(offset[1]);
            popupWindow.setAnchorView(moreItem.getItemView());
            popupWindow.setChoiceMode(selectChoiceMode);
            syncPopupItems(overflowItems);
            moreItem.setSelected(false);
            popupWindow.show();
        }

        /**
         * Sets the title's max lines for the menu type and the content width; the root keeps its
         * own width.
         */
        private void setItemWidth(@NonNull MenuItemViewHolder viewHolder, int itemWidth) {
            if (viewHolder == null) {
                return;
            }
            viewHolder.titleView.setMaxLines(MenuDimensionHelper.getTitleMaxLines(context, responsiveState, menuType));
            VViewUtils.setWidth(viewHolder.contentView, itemWidth);
        }

        /**
         * A nonzero fixed offset wins; otherwise the extra offset comes from
         * popupHorizontalOffsetRes, or from the provider dimension when that is 0.
         */
        private void setPopupHorizontalOffset(int offsetRes) {
            if (popupHorizontalOffset == 0) {
                VDisplayUtils.isRtl(context);
                if (popupHorizontalOffsetRes == 0) {
                    popupWindow.setExtraHorizontalOffset(VResUtils.getDimensionPixelSize(context, offsetRes));
                } else {
                    popupWindow.setExtraHorizontalOffset(popupHorizontalOffsetRes);
                }
            } else {
                popupWindow.setHorizontalOffset(popupHorizontalOffset);
            }
        }

        /**
         * Same precedence as the horizontal offset.
         */
        private void setPopupVerticalOffset(int offsetRes) {
            if (popupVerticalOffset == 0) {
                if (popupVerticalOffsetRes == 0) {
                    popupWindow.setExtraVerticalOffset(VResUtils.getDimensionPixelSize(context, offsetRes));
                } else {
                    popupWindow.setExtraVerticalOffset(popupVerticalOffsetRes);
                }
            } else {
                popupWindow.setVerticalOffset(popupVerticalOffset);
            }
        }

        /**
         * 统计比itemAvgWidth 还大的文本， 一行是显示不下的
         */
        private void countExceedingItems(TextView itemTextView, int contentMaxWidth, int itemTextMaxWidth, int itemStartPadding, int itemAvgWidth) {
            // Resets and recounts over visible items: a title whose needed width plus both
            // paddings exceeds itemAvgWidth adds that full width to totalExcessWidth and raises
            // overflowCount. Example: a share of 250 and titles needing 300, 320 and 200 give
            // total 620 and count 2.
            if (itemTextView == null || adapterItems == null) {
                return;
            }
            this.totalExcessWidth = 0;
            this.overflowCount = 0;
            for (int i = 0; i < adapterItems.size(); i++) {
                MenuItem2 item = adapterItems.get(i);
                if (item != null && item.isVisible()) {
                    int textNeedWidth = MenuDimensionHelper.getTextNeedWidth(item, itemTextView, contentMaxWidth, itemTextMaxWidth) + 2 * itemStartPadding;
                    if (textNeedWidth > itemAvgWidth) {
                        this.totalExcessWidth += textNeedWidth;
                        this.overflowCount++;
                    }
                }
            }
        }

        /**
         * 找到item中 比contentMaxWidth窄的文字中最宽的一个
         */
        private void findNarrowestTextWidth(TextView itemTextView, int contentMaxWidth, int itemTextMaxWidth) {
            // Keeps the largest needed width still below contentMaxWidth; widths 120, 180 and 260
            // with limit 200 give 180.
            if (itemTextView == null || adapterItems == null) {
                return;
            }
            this.narrowestTextWidth = 0;
            for (int i = 0; i < adapterItems.size(); i++) {
                MenuItem2 item = adapterItems.get(i);
                if (item != null && item.isVisible()) {
                    int currentWidth = MenuDimensionHelper.getTextNeedWidth(item, itemTextView, contentMaxWidth, itemTextMaxWidth);
                    if (currentWidth < contentMaxWidth && currentWidth > this.narrowestTextWidth) {
                        this.narrowestTextWidth = currentWidth;
                    }
                }
            }
        }

        /**
         * Measures the title on one line and starts shrinking only when it exceeds the allowed
         * width.
         */
        private void fitItemTitle(MenuItemViewHolder viewHolder, MenuItem2 menuItem, int itemTextMaxWidth) {
            if (viewHolder == null || viewHolder.titleView == null || menuItem == null || TextUtils.isEmpty(menuItem.getTitle())) {
                return;
            }
            int textOneLineNeedWidth = (int) MenuDimensionHelper.measureTextWidth(viewHolder.titleView, menuItem.getTitle());
            if (textOneLineNeedWidth > itemTextMaxWidth) {
                shrinkTitleText(itemTextMaxWidth, viewHolder, menuItem);
            }
            VLogUtils.d("VLinearMenuView", "onBindViewHolder isSupportAutoAdjustItemWidth = " + autoAdjustItemWidth + ", textOneLineNeedWidth = " + textOneLineNeedWidth + ", itemTextWidthByLimit = " + itemTextMaxWidth);
        }

        /**
         * Marks the item as adjusted, then on a later message-loop turn lowers the title size by
         * one scaled unit: the display's scaledDensity, or density times the limit scale when the
         * font level exceeds maxFontLevel. Example: scaledDensity 3 turns 42px into 39px. The
         * posted task returns if the size is already below the captured original, so repeated
         * binds shrink only once. When isOverSeas reports true, a title still too wide gets bottom
         * padding and two lines.
         */
        private void shrinkTitleText(int displayWidth, MenuItemViewHolder viewHolder, MenuItem2 menuItem2) {
            if (displayWidth <= 0 || menuItem2 == null || TextUtils.isEmpty(menuItem2.getTitle()) || viewHolder == null || viewHolder.titleView == null) {
                return;
            }
            menuItem2.setTextSizeAdjusted(true);
            float titleTextOriginSize = viewHolder.titleView.getTextSize();
            float fontScale = VLinearMenuView.this.getContext().getResources().getConfiguration().fontScale;
            float finalScaleDensity = VLinearMenuView.this.getContext().getResources().getDisplayMetrics().scaledDensity;
            if (VLinearMenuView.this.maxFontLevel != -1 && VFontSizeLimitUtils.getCurFontLevel(VLinearMenuView.this.getContext()) > VLinearMenuView.this.maxFontLevel) {
                float limitScaledSize = VFontSizeLimitUtils.getCurrentLimitScale(VLinearMenuView.this.getContext(), VLinearMenuView.this.maxFontLevel);
                finalScaleDensity = VLinearMenuView.this.getContext().getResources().getDisplayMetrics().density * limitScaledSize;
            }
            float finalFinalScaleDensity = finalScaleDensity;
            viewHolder.titleView.post(new Runnable() {
                @Override
                public void run() {
                    // the text has already been shrunk
                    if (viewHolder.titleView.getTextSize() < titleTextOriginSize) {
                        return;
                    }
                    VViewUtils.setTextSize(viewHolder.titleView, TypedValue.COMPLEX_UNIT_PX, viewHolder.titleView.getTextSize() - finalFinalScaleDensity * 1.0F);
                    if (VRomVersionUtils.isOverSeas()) {
                        int textOneLineNeedWidth = (int) MenuDimensionHelper.measureTextWidth(viewHolder.titleView, menuItem2.getTitle());
                        if (displayWidth < textOneLineNeedWidth) {
                            int currentShowBottomPadding = VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlinearmenu_item_margin_bottom_immersive_rom16_0);
                            VViewUtils.setPaddingBottom(viewHolder.titleView, currentShowBottomPadding);
                            viewHolder.titleView.setMaxLines(2);
                        }
                        VLogUtils.d("VLinearMenuView", "dealTextSizeAndMaxLines displayWidth = " + displayWidth + ", textOneLineWidth = " + textOneLineNeedWidth + ", finalScaleDensity = " + finalFinalScaleDensity);
                    }
                    // Adjusted titles get their text here, because onBindViewHolder skips setText
                    // for them.
                    if (VViewUtils.isVisibility(viewHolder.titleView) && menuItem2.isTextSizeAdjusted()) {
                        viewHolder.titleView.setText(menuItem2.getTitle());
                    }
                }
            });
        }

        /**
         * Returns the first type-1 entry, or null; a null entry ends the search early with null.
         */
        @Nullable
        private MenuItem2 findMoreItem() {
            MenuItem2 moreItem = null;
            for (int i = 0; i < VCollectionUtils.size(adapterItems); i++) {
                MenuItem2 item = VCollectionUtils.getItem(adapterItems, i);
                if (item == null) {
                    return null;
                }
                if (item.getType() == 1) {
                    moreItem = item;
                    break;
                }
            }
            return moreItem;
        }

        /**
         * Type 0 subtracts both list paddings, so 1000 with paddings 20 and 20 gives 960; other
         * types use the full width.
         */
        private int availableContentWidth(int gridX) {
            return linearMenuType == 0
                    ? gridX - paddingStartPx - paddingEndPx
                    : gridX;
        }

        /**
         * Falls back to the icon resource when no drawable is set.
         */
        private Drawable resolveItemIcon(MenuItem2 menuItem) {
            Drawable icon = menuItem.getIcon();
            if (icon == null) {
                int iconRes = menuItem.getIconRes();
                icon = VResUtils.getDrawable(getContext(), iconRes);
            }
            return icon;
        }

        /**
         * Counts visible, non-null items; this is the divisor for width shares, since hidden items
         * collapse to zero size.
         */
        private int countSelectableItems() {
            int selectableCnt = 0;
            for (int i = 0; i < VCollectionUtils.size(adapterItems); i++) {
                MenuItem2 item = VCollectionUtils.getItem(adapterItems, i);
                if (item != null) {
                    selectableCnt = selectableCnt + (item.isVisible() ? 1 : 0);
                }
            }
            return selectableCnt;
        }

        /**
         * Returns false when any visible title fits the even share yet exceeds the second limit
         * (the caller's avgFinalWidth): with share 250 and limit 190, a title needing 200 makes it
         * false, while 180 or 300 keep it true.
         */
        private boolean allItemsFit(TextView itemTextView, int contentMaxWidth, int itemTextMaxWidth, int itemStartPadding, int itemAvgWidth, int itemTextMinWidth) {
            boolean showSingleLine = true;
            if (itemTextView != null && adapterItems != null) {
                for (int i = 0; i < adapterItems.size(); i++) {
                    MenuItem2 item = adapterItems.get(i);
                    if (item != null && item.isVisible()) {
                        int textNeedWidth = MenuDimensionHelper.getTextNeedWidth(item, itemTextView, contentMaxWidth, itemTextMaxWidth) + 2 * itemStartPadding;
                        if (textNeedWidth <= itemAvgWidth && textNeedWidth > itemTextMinWidth) {
                            showSingleLine = false;
                        }
                    }
                }
            }
            return showSingleLine;
        }

        /**
         * True for screenType 2; for screenType 1 when the window mode is 1 or layoutFlags is
         * exactly 16; otherwise when screenType is 4 or 8; false without a responsive state.
         */
        private boolean isLargeScreenLayout() {
            ResponsiveState state = responsiveState;
            if (state == null) {
                return false;
            }
            int windowMode = ResponsiveUtils.getWindowMode(responsiveState.windowFlags);
            return responsiveState.screenType == 2 || (responsiveState.screenType == 1
                    ? windowMode == 1 || responsiveState.layoutFlags == 16
                    : responsiveState.screenType == 4 || responsiveState.screenType == 8);
        }

        private void updateItems(List<MenuItem2> menuItemsNew, int viewType, int spacing, int type) {
            itemViewType = viewType;
            menuType = type;
            itemSpacing = spacing;
            VCollectionUtils.clearAndAddAll(this.adapterItems, menuItemsNew);
            visibleCount = countSelectableItems();
        }

        private void setIconScaleType(ImageView view, ImageView.ScaleType scaleType) {
            if (view == null || scaleType == null) {
                return;
            }
            view.setScaleType(scaleType);
        }

        @Override
        public int getItemCount() {
            return VCollectionUtils.size(this.adapterItems);
        }

        /**
         * Every position returns the same type, so one layout serves all items.
         */
        @Override
        public int getItemViewType(int position) {
            return this.itemViewType;
        }

        /**
         * Binds one item: icon, sizes, margins and title styling, then a width chosen per path,
         * dim layers and nested scrolling, accessibility, click handling, tint, and finally
         * enabled, selection and alpha state. Nothing past the early returns runs while the
         * container width is still unknown.
         */
        @Override
        public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
            MenuItem2 menuItem = VCollectionUtils.getItem(adapterItems, position);
            if (menuItem == null) {
                return;
            }
            // The style-16 floating path uses the width stored by onMeasure; the others use the
            // RecyclerView parent's measured width.
            int containerWidth = VRomVersionUtils.isDomesticStyle16(getContext()) && linearMenuType == 0
                    ? adaptiveGridWidth : ((View) this.recyclerView.getParent()).getMeasuredWidth();
            VLogUtils.d("VLinearMenuView", "onBindViewHolder, containerWidth =" + containerWidth);
            if (containerWidth <= 0) {
                return;
            }
            int itemCount = getItemCount();
            if (holder.iconView != null) {
                holder.iconView.setImageDrawable(MenuItem2.getIconDrawable(menuItem, getContext()));
            }
            // Icon size depends on the responsive state, the menu type and whether the item is
            // icon-only.
            int iconSizePx = MenuDimensionHelper.getIconSize(context, responsiveState, menuType, menuItem.isIconOnly());
            VViewUtils.setWidthHeight(holder.iconView, iconSizePx, iconSizePx);
            VViewUtils.setVisibility(holder.titleView, TextUtils.isEmpty(menuItem.getTitle()) ? View.GONE : View.VISIBLE);
            // The first item and hidden items get no start margin, so spacing appears only before
            // visible items after the first.
            if (position == 0) {
                VViewUtils.setMarginStart(holder.rootView, 0);
            } else {
                VViewUtils.setMarginStart(holder.rootView, menuItem.isVisible() ? itemSpacing : 0);
            }
            if (position == itemCount - 1) {
                VViewUtils.setMarginEnd(holder.rootView, 0);
            } else {
                VViewUtils.setMarginEnd(holder.rootView, 0);
            }
            int contentPadding = MenuDimensionHelper.getItemPaddingStartEnd(context);
            VViewUtils.setPaddingRelativeStartEnd(holder.contentView, contentPadding, contentPadding);
            MenuDimensionHelper.setAnchorSize(holder.anchorView, VViewUtils.isVisibility(holder.titleView), responsiveState, menuType, getRomVersion());
            MenuStyleHelper.setAnchorBackground(holder.anchorView, VViewUtils.isVisibility(holder.titleView), menuType);
            if (VViewUtils.isVisibility(holder.titleView)) {
                // On API 35 and later the title measures by bounds, shifts drawing for start
                // overhang and uses elegant text height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    holder.titleView.setUseBoundsForWidth(true);
                    holder.titleView.setShiftDrawingOffsetForStartOverhang(true);
                    holder.titleView.setElegantTextHeight(true);
                }
                if (VRomVersionUtils.isGreaterThanVos6_0(getContext())) {
                    VTextWeightUtils.setTextWeightCustom(holder.titleView, 500);
                } else {
                    VTextWeightUtils.setTextWeightRom14(holder.titleView, 50);
                }
                MenuDimensionHelper.setTitleTextSize(holder.titleView, responsiveState, menuType, getRomVersion());
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, holder.titleView, maxFontLevel);
                // Immersive style gives the title a start margin, otherwise a top margin, and the
                // anchor style receives the inverted flag.
                int immersive = isImmersiveStyle() ? 1 : 0;
                int marginStart = immersive == 0 ? 0 : MenuDimensionHelper.getTitleMargin(context, responsiveState, menuType);
                VViewUtils.setMarginStart(holder.titleView, marginStart);
                int marginTop = immersive == 0 ? MenuDimensionHelper.getTitleMargin(context, responsiveState, menuType) : 0;
                VViewUtils.setMarginTop(holder.titleView, marginTop);
                MenuStyleHelper.setAnchorStyle(holder.anchorView, immersive ^ 1);
            }
            // Dim flags are reset for each bind and recomputed by whichever width path runs below.
            showRightDimLayer = showLeftDimLayer = false;
            int itemMinWidth = MenuStyleHelper.getItemMinWidth(context, menuItemMinWidth, responsiveState);
            if (visibleCount <= 0) {
                return;
            }
            // On the style-16 path with the title-bottom layout, width is chosen by case: large
            // screens with 1, 2 or 3 items use fixed or divided widths, immersive type 1 shares
            // width by title needs, and the rest use equal widths.
            if (VRomVersionUtils.isDomesticStyle16(getContext()) && itemViewType == HOLDER_TYPE_3) {
                boolean largeScreen = isLargeScreenLayout();
                // One item: the root spans the available width and the content gets a fixed width,
                // 310dp for column types 8 or 2 and 264dp for others.
                if (largeScreen && visibleCount == 1) {
                    int parentWidth = availableContentWidth(containerWidth);
                    int maxItemWidthPx = VResUtils.dp2Px(menuType == 0 ? 158 : 226);
                    if (responsiveState != null) {
                        if (responsiveState.getColumnType() != 8 && responsiveState.getColumnType() != 2) {
                            maxItemWidthPx = VResUtils.dp2Px(264);
                        } else {
                            maxItemWidthPx = VResUtils.dp2Px(310);
                        }
                    }
                    VViewUtils.setWidth(holder.rootView, parentWidth);
                    VViewUtils.setWidth(holder.contentView, maxItemWidthPx);
                    fitItemTitle(holder, menuItem, maxItemWidthPx - contentPadding * 2);
                } else if (largeScreen && visibleCount == 2) {
                    int parentWidth = availableContentWidth(containerWidth);
                    int itemWidth = VResUtils.dp2Px(menuType == 0 ? 158 : 226);
                    int maxItemWidth = parentWidth / 2;
                    if (itemWidth > maxItemWidth) {
                        itemWidth = maxItemWidth;
                    }
                    VViewUtils.setWidth(holder.rootView, maxItemWidth);
                    VViewUtils.setWidth(holder.contentView, itemWidth);
                    fitItemTitle(holder, menuItem, itemWidth - contentPadding * 2);
                } else if (largeScreen && visibleCount == 3) {
                    int itemWidth = availableContentWidth(containerWidth) / 3;
                    VViewUtils.setWidth(holder.rootView, itemWidth);
                    VViewUtils.setWidth(holder.contentView, itemWidth);
                    fitItemTitle(holder, menuItem, itemWidth - contentPadding * 2);
                } else if (linearMenuType == 1) {
                    int itemTextMaxWidth = VResUtils.dp2Px(itemTextMaxDisplayWidth);
                    int totalPadding = contentPadding * 2;
                    int itemTextMinWidth = itemMinWidth - totalPadding;
                    int contentMaxWidth = availableContentWidth(containerWidth);
                    int itemWidth = contentMaxWidth / visibleCount;
                    if (position == 0) {
                        // Position 0 computes the totals that later positions of the pass reuse.
                        countExceedingItems(holder.titleView, itemTextMaxWidth, itemTextMinWidth, contentPadding, itemWidth);
                    }
                    int usableWidth;
                    if (overflowCount == 0) {
                        usableWidth = itemWidth - totalPadding;
                    } else {
                        // 除了超宽外的元素平分剩余宽度
                        int newRemainWidth = contentMaxWidth - totalExcessWidth;
                        int newRemainCount = visibleCount - overflowCount;
                        int avgFinalWidth;
                        // When every visible title is too long no share remains, so the
                        // non-single-line path is taken.
                        if (newRemainCount <= 0) {
                            singleLineFit = false;
                            avgFinalWidth = 0;
                        } else {
                            avgFinalWidth = newRemainWidth / newRemainCount;
                            if (position == 0) {
                                singleLineFit = allItemsFit(holder.titleView, itemTextMaxWidth, itemTextMinWidth, contentPadding, itemWidth, avgFinalWidth);
                            }
                        }
                        usableWidth = MenuDimensionHelper.getTextNeedWidth(menuItem, holder.titleView, itemTextMaxWidth, itemTextMinWidth);
                        if (singleLineFit) {
                            if (usableWidth <= itemWidth - totalPadding) {
                                usableWidth = avgFinalWidth - totalPadding;
                            }
                        } else {
                            if (usableWidth < itemTextMaxWidth) {
                                // Found once and kept while nonzero.
                                if (narrowestTextWidth == 0) {
                                    findNarrowestTextWidth(holder.titleView, itemTextMaxWidth, itemTextMinWidth);
                                }
                                itemTextMaxWidth = narrowestTextWidth;
                            }
                            if (VDisplayUtils.isRtl(context)) {
                                showLeftDimLayer = true;
                                showRightDimLayer = false;
                            } else {
                                showLeftDimLayer = false;
                                showRightDimLayer = true;
                            }
                            usableWidth = itemTextMaxWidth;
                        }
                        itemWidth = usableWidth + totalPadding;
                    }
                    VViewUtils.setWidth(holder.contentView, itemWidth);
                    fitItemTitle(holder, menuItem, usableWidth);
                } else {
                    setItemWidth(holder, computeEqualItemWidth(containerWidth, itemMinWidth, visibleCount, itemSpacing, paddingStartPx, paddingEndPx, menuType));
                }
            } else {
                setItemWidth(holder, computeEqualItemWidth(containerWidth, itemMinWidth, visibleCount, itemSpacing, paddingStartPx, paddingEndPx, menuType));
            }
            // Nested scrolling is enabled only while a dim layer shows, that is while items do not
            // all fit.
            setDimLayerVisibility(showLeftDimLayer, showRightDimLayer);
            if (!showLeftDimLayer && !showRightDimLayer) {
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                recyclerView.setNestedScrollingEnabled(true);
            }
            // Shrunk titles get their text from the posted shrink task instead.
            if (VViewUtils.isVisibility(holder.titleView) && !menuItem.isTextSizeAdjusted()) {
                holder.titleView.setText(menuItem.getTitle());
            }
            VViewUtils.setImportantForAccessibility(holder.iconView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            VViewUtils.setImportantForAccessibility(holder.titleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            VViewUtils.setImportantForAccessibility(holder.anchorView, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            // Announced by title, or by the content description when the title is empty.
            holder.contentView.setContentDescription(VStringUtils.isEmpty(menuItem.getTitle()) ? menuItem.getContentDescription() : menuItem.getTitle());
            // Items report as buttons. A selected item is exposed as disabled and unselected with
            // no select action; a node already marked selected becomes non-clickable with select
            // and click removed; others are clickable.
            ViewCompat.setAccessibilityDelegate(holder.contentView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                    if (menuItem.isSelected()) {
                        info.setEnabled(false);
                        info.setSelected(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                        return;
                    }
                    if (info.isSelected()) {
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    } else {
                        info.setClickable(true);
                    }
                }
            });
            // More entry: the click reports onMenuItemClick for it and shows the popup, deferring
            // to a posted task while the view has no window token.
            if (menuItem.getType() == 1) {
                holder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuItem2 moreItem = findMoreItem();
                        notifyItemClick(moreItem);
                        if (v.getWindowToken() != null) {
                            showMorePopup();
                            return;
                        }
                        // not attached yet, show the popup on the next loop
                        clickPending = true;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                clickPending = false;
                                showMorePopup();
                            }
                        });
                    }
                });
                // After a rebind the more entry may have a new view; if the popup is showing on
                // another anchor and no click is pending, it is shown again on the new one.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        MenuItem2 moreItem = findMoreItem();
                        if (popupWindow != null
                                && popupWindow.isShowing()
                                && moreItem.getItemView() != popupWindow.getAnchorView()
                                && !clickPending) {
                            showMorePopup();
                        }
                    }
                });
            } else {
                // Regular items update the model selection first, then fire the selection and
                // click callbacks.
                holder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelectedItem(menuItem);
                        notifyItemSelected(menuItem);
                    }
                });
            }
            VViewUtils.setClickAnimByTouchListener(holder.contentView);
            // Hidden items are set GONE and also collapsed to zero size.
            VViewUtils.setVisibility(holder.rootView, menuItem.isVisible() ? View.VISIBLE : View.GONE);
            if (!menuItem.isVisible()) {
                VViewUtils.setWidthHeight(holder.rootView, 0, 0);
            }
            menuItem.bindViews(holder.rootView, holder.contentView,
                    holder.anchorView, holder.iconView, holder.titleView);
            // Tinting: on the style-16 path a drawable that IconTintManager can tint is tinted
            // directly and centered; otherwise the image tint list is used. Items with tinting
            // disabled get both tints cleared.
            if (menuItem.isTintEnabled()) {
                if (VRomVersionUtils.isDomesticStyle16(getContext())) {
                    Drawable drawable = resolveItemIcon(menuItem);
                    if (IconTintManager.isSupported() && IconTintManager.getInstance().canTint(drawable) && menuIconTint != null) {
                        IconTintManager.getInstance().tint(drawable, 0, menuIconTint);
                        setIconScaleType(holder.iconView, ImageView.ScaleType.CENTER);
                    } else {
                        VViewUtils.setImageTintList(holder.iconView, menuIconTint);
                    }
                } else {
                    VViewUtils.setImageTintList(holder.iconView, menuIconTint);
                }
                VViewUtils.setTextColor(holder.titleView, menuTitleTint);
            } else {
                VViewUtils.setImageTintList(holder.iconView, null);
                VViewUtils.setTextColor(holder.titleView, null);
            }

            // Runs after bindViews, so state lands on this holder's views; clickPending makes the
            // more entry look selected while its popup show is pending.
            menuItem.applyEnabled(menuItem.isEnabled());
            updateItemSelection(menuItem, holder.rootView, clickPending);
            VViewUtils.setViewAlpha(holder.contentView, menuItem.getAlpha());
            menuItem.onBindFinished();
        }

        /**
         * Picks the layout for the single view type; for mode 3 with default layouts the immersive
         * or float title-bottom layout follows menuType, and unknown types fall back to
         * titleBottomItemLayout.
         */
        @Override
        public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int finalItemLayout = titleBottomItemLayout;
            if (viewType == HOLDER_TYPE_1) {
                finalItemLayout = iconOnlyItemLayout;
            } else if (viewType == HOLDER_TYPE_2) {
                finalItemLayout = titleRightItemLayout;
            } else if (viewType == HOLDER_TYPE_3) {
                finalItemLayout = titleBottomItemLayout;
                if (isItemLayoutMatched()) {
                    finalItemLayout = menuType == 1 ? R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5 : R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
                }
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(finalItemLayout, parent, false);
            return new MenuItemViewHolder(view);
        }
    }

    /** Told the item clicked. */
    public interface AppMenuItemClickListener {
        void onAppMenuItemClick(AppMenuItem item);
    }

    /** Sets the click listener; items the app did not build report null. */
    public void setAppMenuItemClickListener(final AppMenuItemClickListener listener) {
        // Replaces any existing MenuItemListener; only onMenuItemClick is forwarded, which fires
        // for both regular and more-entry clicks.
        setMenuItemListener(new MenuItemListener() {
            @Override
            public void onMenuItemClick(MenuItem2 menuItem) {
                listener.onAppMenuItemClick(menuItem instanceof AppMenuItem ? (AppMenuItem) menuItem : null);
            }
        });
    }

    /** Whether the blurred background is on. */
    public boolean isViewBlurEnabled() {
        return viewBlurEnabled;
    }

    /** Alpha of the menu's top line; looks only. */
    public void setTopLineAlpha(float alpha, float scale) {
    }

    /**
     * Every callback defaults to a no-op. For a regular item the order is the index callback (with
     * its order value), then selected, then click; onMenuItemSelectChanged fires for each item
     * whose flag changed; the more entry gets only the click.
     */
    public interface MenuItemListener {
        default void onMenuItemClick(MenuItem2 menuItem) {
        }

        default void onMenuItemSelected(MenuItem2 menuItem) {
        }

        default void onMenuItemSelectChanged(MenuItem2 menuItem, boolean selected) {
        }

        @Deprecated
        default void onMenuItemClickIndex(int index) {
        }
    }

    /**
     * Caches the views found by id in each item layout; rootView is the inflated item itself.
     */
    private final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageButton iconView;
        private TextView titleView;
        private View rootView;
        private View contentView;
        private View anchorView;

        private MenuItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            rootView = itemView;
            contentView = itemView.findViewById(R.id.item_root);
            anchorView = itemView.findViewById(R.id.item_anchorview);
        }
    }
}
