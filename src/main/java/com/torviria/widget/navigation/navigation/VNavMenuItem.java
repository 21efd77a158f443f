/*
 * A single entry of a navigation bar that inflates an icon, an optional active indicator and a
 * pair of small and large labels, then switches their visibility, scale and margins as the item is
 * checked or unchecked. setChecked drives all of this. The label mode, shifting, padding and title
 * setters call it again through refreshChecked so the layout follows the new setting, and it
 * starts the indicator animation, whose per-frame scale and alpha come from an IndicatorTransform.
 * The badge is styled partly through reflection on private BadgeDrawable members, attached to the
 * icon, and re-anchored whenever the icon's layout changes. Orientation is recomputed on attach
 * and on configuration change. Accessibility info reports the item as one column of a single-row
 * collection, with click actions that depend on selection and on whether the enclosing
 * VMenuViewLayout has an operation listener.
 */
package com.torviria.widget.navigation.navigation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.navigation.VNavigationBarItemViewInternal;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.navigation.NavigationResUtils;
import com.torviria.widget.navigation.R;
import com.torviria.widget.navigation.VMenuTextView;
import com.torviria.widget.navigation.VMenuViewLayout;
import com.torviria.widget.vbadgedrawable.BadgeDrawable;

import appearance.ListItemDefaults;

import badge.BadgeAttachUtils;

import motion.MotionUtils;

import responsive.grid.ResponsiveUtils;

import textdrawable.TextDrawableHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VNavMenuItem extends FrameLayout implements VNavigationBarItemViewInternal {
    /**
     * Merged into the drawable state by onCreateDrawableState when the item is both clickable and
     * checked, so state-list backgrounds can draw the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Read once in the constructor and applied by updateBadge to every badge passed to setBadge,
     * so replacing a badge restyles it the same way.
     */
    private final int badgeTextColor;
    private final int badgeRadiusWithText;
    private final int badgeRadiusWithoutText;
    /**
     * Held in pixels: the constructor reads a dp value and converts it, and setBadgeTextSize
     * clamps it again through VFontSizeLimitUtils before writing it to the badge paint.
     */
    private float badgeTextSize;
    /**
     * Null when the inflated layout has no icon container; getIconOrContainer then falls back to
     * iconView for the margin and gravity changes made by setChecked.
     */
    @Nullable
    private final FrameLayout iconContainer;
    private final ImageView iconView;
    private final ViewGroup labelGroup;
    private final VMenuTextView smallLabel;
    private final VMenuTextView largeLabel;
    /**
     * Used as the badge background color in updateBadge.
     */
    private final int checkedColor;
    /**
     * Null when the layout has no indicator view; every indicator method then returns early or
     * skips the view.
     */
    @Nullable
    private final View activeIndicatorView;
    /**
     * Chosen by updateIndicatorType. The static transforms are set up when the class loads, so
     * this instance initializer can read them even though they are declared further down.
     */
    private IndicatorTransform indicatorTransform = defaultTransform;
    /**
     * Last progress applied to the indicator, 0 for unchecked and 1 for checked. The next
     * animation starts from this value, so a reversal halfway through continues from the
     * indicator's current scale.
     */
    private float indicatorProgress = 0.0f;
    @Nullable
    private BadgeDrawable badge;
    @Nullable
    private ColorStateList iconTintList;
    @Nullable
    private Drawable icon;
    /**
     * Wrapped, mutated copy of the icon that is shown in iconView; setIconTintList retints this
     * copy rather than the drawable the caller passed in.
     */
    @Nullable
    private Drawable tintedIcon;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;
    private boolean shifting;
    private CharSequence title;
    private CharSequence contentDescription;
    /**
     * Stays -1 until setItemPosition is called.
     */
    private int itemPosition = -1;
    private int itemId = 0;
    /**
     * Top margin that setChecked gives the icon. It starts from the
     * design_bottom_navigation_margin dimension and is changed by setItemPaddingTop.
     */
    private int itemPaddingTop;
    private int itemPaddingBottom;
    /**
     * setChecked handles the values -1, 0, 1 and 2; any other value leaves the labels and icon
     * margins untouched.
     */
    private int labelVisibilityMode;
    /**
     * This ratio and the two fields below are derived by updateLabelRatios from the labels' pixel
     * text sizes.
     */
    private float smallToLargeRatio;
    private float largeToSmallRatio;
    private float labelSizeDiff;
    /**
     * Label for the click action while the item is selected and an operation listener exists;
     * contentCheckedLabel labels the click action while the item is not selected.
     */
    private CharSequence contentDesLabel;
    private CharSequence contentCheckedLabel;
    private CharSequence badgeContentDescription;
    /**
     * Announced after an accessibility click when an operation listener is present; an empty
     * string is announced otherwise.
     */
    private CharSequence doubleClickLabel = "";
    private ListItemDefaults badgeTextAppearance;
    private static final IndicatorTransform defaultTransform = new IndicatorTransform();
    private static final IndicatorTransform syncedTransform = new SyncedIndicatorTransform();
    /**
     * Set the first time findMenuViewLayout reaches a VMenuViewLayout and never cleared here, so
     * the first ancestor found stays in use.
     */
    private VMenuViewLayout cachedLayout;
    /**
     * At most one animator runs at a time; animateIndicatorTo cancels the old one before starting
     * the next.
     */
    private ValueAnimator indicatorAnimator;
    private Context context;
    private boolean menuFix;
    private LinearLayout root;
    /**
     * While false, animateIndicatorTo applies the target progress at once instead of animating.
     */
    private boolean animateEnabled = false;
    private boolean activeIndicatorEnabled = false;
    /**
     * Size inputs for the indicator; updateActiveIndicatorSize combines them with the item width.
     */
    private int activeIndicatorWidth = 0;
    private int activeIndicatorHeight = 0;
    private boolean activeIndicatorResizeable = false;
    private int activeIndicatorMarginHorizontal = 0;
    /**
     * Last level passed to resetFontSize; the text appearance setters reapply it after a style
     * change.
     */
    private int fontSizeLevel = 4;

    public VNavMenuItem(@NonNull Context context) {
        super(context);
        this.context = context;
        // The merged ROM version selects the badge color resource, the item layout and the root's
        // top margin below.
        float romVer = VRomVersionUtils.getMergedRomVersion(context);
        checkedColor = ContextCompat.getColor(context, NavigationResUtils.getBadgeColorRes(romVer));
        badgeTextColor = ContextCompat.getColor(context, R.color.torviria_bottomnavigationview_item_badge_text_color_rom13);
        badgeRadiusWithText = context.getResources().getDimensionPixelOffset(R.dimen.origin_navigation_item_badge_radius_with_text_rom13_5);
        badgeRadiusWithoutText = context.getResources().getDimensionPixelOffset(R.dimen.origin_navigation_item_badge_radius_without_text_rom13_5);
        // The dimension is read without display metrics, i.e. as a dp value, and converted to
        // pixels on the next line because TextPaint sizes are in pixels.
        badgeTextSize = VResUtils.getDimensionNoMetrics(this.context, R.dimen.origin_navigation_item_badge_text_size_rom13_5);
        badgeTextSize = VResUtils.dp2Px(this.context, badgeTextSize);

        // Inflated with attachToRoot true so the views become children of this FrameLayout and the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(NavigationResUtils.getItemLayoutRes(romVer), this, true);
        iconContainer = findViewById(R.id.vivo_navigation_bar_item_icon_container);
        root = findViewById(R.id.vivo_navigation_bar_item_root);
        activeIndicatorView = findViewById(R.id.vivo_navigation_bar_item_active_indicator_view);
        iconView = findViewById(R.id.vivo_navigation_bar_item_icon_view);
        labelGroup = findViewById(R.id.vivo_navigation_bar_item_labels_group);
        smallLabel = findViewById(R.id.vivo_navigation_bar_item_small_label_view);
        largeLabel = findViewById(R.id.vivo_navigation_bar_item_large_label_view);
        VTextWeightUtils.setTextWeightRom14(smallLabel, 60);
        VTextWeightUtils.setTextWeightRom14(largeLabel, 60);
        // Posted instead of run now because getMeasuredWidth is 0 during construction. Each label
        // gets the item width minus padding on both sides: a 100px item with 8px padding per side
        // gives 84px.
        post(new Runnable() {
            @Override
            public void run() {

                float paddingDp = VResUtils.getDimensionNoMetrics(context, R.dimen.origin_navigation_item_padding_left_right_vos5);
                int paddingPx = 2 * VResUtils.dp2Px(context, paddingDp);
                smallLabel.setNavMenuItemWidth(getMeasuredWidth() - paddingPx);
                largeLabel.setNavMenuItemWidth(getMeasuredWidth() - paddingPx);
            }
        });
        // root must carry FrameLayout.LayoutParams, or this cast fails; the same cast is used by
        // setIconTopMargin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        int marginTop = NavigationResUtils.getItemMarginTopPx(context, romVer);
        layoutParams.topMargin = marginTop;
        root.setLayoutParams(layoutParams);

        VReflectionUtils.setNightMode(activeIndicatorView, 0);
        VReflectionUtils.setNightMode(iconView, 0);

        setBackgroundResource(getItemBackgroundResId());

        // itemPaddingBottom is captured from the inflated label group so setChecked can restore it
        // after setting the padding to 0 in the label-hiding modes.
        itemPaddingTop = getResources().getDimensionPixelSize(getItemDefaultMarginResId());
        itemPaddingBottom = labelGroup.getPaddingBottom();
        // The labels are kept out of accessibility because the item itself carries the title as
        // its content description, so a screen reader does not read the text twice.
        ViewCompat.setImportantForAccessibility(smallLabel, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(largeLabel, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setFocusable(true);
        // Ratios start from the inflated label sizes so setChecked has valid values before any
        // setTextSizes or text appearance call.
        updateLabelRatios(smallLabel.getTextSize(), largeLabel.getTextSize());
        if (iconView != null) {
            // Re-anchors the badge each time the icon is laid out again, so the badge follows the
            // icon after size or orientation changes; a hidden icon is ignored.
            iconView.addOnLayoutChangeListener(
                    new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(
                                View v,
                                int left,
                                int top,
                                int right,
                                int bottom,
                                int oldLeft,
                                int oldTop,
                                int oldRight,
                                int oldBottom) {
                            if (iconView.getVisibility() == VISIBLE) {
                                updateBadgeAnchor(iconView);
                            }
                        }
                    });
        }
        this.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // The default action runs first and its result is returned unchanged; the
                // announcement is only added on top for clicks.
                boolean ret = super.performAccessibilityAction(host, action, args);
                if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                    if (isOperationEnabled()) {
                        announceForAccessibility(doubleClickLabel);
                    } else {
                        announceForAccessibility("");
                    }
                }
                return ret;
            }
        });
    }

    /**
     * 设置角标字体，反射
     */
    private void setBadgeTypeface(BadgeDrawable badgeDrawable, Typeface typeface) {
        // Reaches the badge's private textDrawableHelper and then its private textPaint. Any
        // reflection failure is logged and the badge keeps its current typeface.
        try {
            Field textDrawableHelperField = BadgeDrawable.class.getDeclaredField("textDrawableHelper");
            textDrawableHelperField.setAccessible(true);
            TextDrawableHelper textDrawableHelper = (TextDrawableHelper) textDrawableHelperField.get(badgeDrawable);

            Field textPaintField = TextDrawableHelper.class.getDeclaredField("textPaint");
            textPaintField.setAccessible(true);
            TextPaint textPaint = (TextPaint) textPaintField.get(textDrawableHelper);
            if (textPaint != null) {
                textPaint.setTypeface(typeface);
            }
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
    }

    /**
     * Scale and visibility are set together so a label being hidden also takes the other label's
     * scale, ready for the next swap.
     */
    private static void applyScaleAndVisibility(@NonNull View view, float scaleX, float scaleY, int visibility) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setVisibility(visibility);
    }

    /**
     * The view's parent must be a LinearLayout. Layout params are written back only when a value
     * differs, which avoids a layout request on each setChecked with unchanged values.
     */
    private static void setMarginsAndGravity(@NonNull View view, int margin, int gravity) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params.topMargin != margin || params.bottomMargin != margin || params.gravity != gravity) {
            params.topMargin = margin;
            params.bottomMargin = margin;
            params.gravity = gravity;
            view.setLayoutParams(params);
        }
    }

    /**
     * Does nothing without a badge. A null icon also skips all styling, so the badge stays as the
     * caller built it.
     */
    private void updateBadge(@Nullable View icon) {
        if (!hasBadge()) {
            return;
        }
        if (icon != null) {
            // Clipping is turned off so the badge can draw outside the icon and item bounds.
            this.setClipChildren(false);
            this.setClipToPadding(false);

            setBadgeCornerRadius(badge, badgeRadiusWithoutText);

            // Built once on first use and reused for every later badge.
            if (badgeTextAppearance == null) {
                badgeTextAppearance = new ListItemDefaults(getContext(),
                        com.torviria.widget.vbadgedrawable.R.style.TorviRia_VBadgeDrawable_TextApperance_Rom13_5);
            }
            setBadgeTextAppearance(badge, badgeTextAppearance);
            badge.setBackgroundColor(checkedColor);
            badge.setBadgeTextColor(badgeTextColor);
            setBadgeTextSize(badge, badgeTextSize);
            // Writes the same cornerRadius field as setBadgeCornerRadius above, so the radius in
            // effect after updateBadge is badgeRadiusWithText; this call does not invalidate the
            // drawable.
            setBadgeRadius(badge, badgeRadiusWithText);
            setBadgeTypeface(badge, VTextWeightUtils.getTextWeight55());
            // The badge anchor is the icon's FrameLayout parent or null, as decided by
            // getBadgeAnchorView.
            BadgeAttachUtils.attach(badge, icon, this.getBadgeAnchorView(icon));
        }
    }

    /**
     * Moves an already styled badge to the icon's new bounds without restyling it.
     */
    private void updateBadgeAnchor(View icon) {
        if (!hasBadge()) {
            return;
        }
        BadgeAttachUtils.update(badge, icon, this.getBadgeAnchorView(icon));
    }

    /**
     * Width is the smaller of the configured width and the item width minus both margins: with
     * width 200, item 180 and margin 16, min(200, 180 - 32) gives 148. In the resized label mode
     * the height equals that width, giving a square of 148; otherwise activeIndicatorHeight is
     * used.
     */
    private void updateActiveIndicatorSize(int itemWidth) {
        if (this.activeIndicatorView == null) {
            return;
        }
        int w = Math.min(activeIndicatorWidth, itemWidth - activeIndicatorMarginHorizontal * 2);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) activeIndicatorView.getLayoutParams();
        layoutParams.height = isIndicatorResizedForMode() ? w : activeIndicatorHeight;
        layoutParams.width = w;
        activeIndicatorView.setLayoutParams(layoutParams);
    }

    /**
     * The synced transform scales Y with X only when the indicator is resizeable and the label
     * mode is 2; every other case uses the width-only transform.
     */
    private void updateIndicatorType() {
        if (this.isIndicatorResizedForMode()) {
            indicatorTransform = syncedTransform;
        } else {
            indicatorTransform = defaultTransform;
        }
    }

    private static void setPaddingBottomOf(@NonNull View view, int paddingBottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    /**
     * Margins and gravity go to the container when it exists, so the icon and anything anchored
     * inside it move together.
     */
    private View getIconOrContainer() {
        return iconContainer != null ? iconContainer : iconView;
    }

    public ImageView getIcon() {
        return iconView;
    }

    /**
     * Counts the visible VNavMenuItem siblings before this one, so hidden items and other child
     * types are skipped. With siblings [visible item, gone item, this], the result is 1. The
     * parent must be a ViewGroup.
     */
    private int getItemVisiblePosition() {
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        int visiblePosition = 0;
        for (int i = 0; i < index; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof VNavMenuItem && child.getVisibility() == View.VISIBLE) {
                visiblePosition++;
            }
        }
        return visiblePosition;
    }

    /**
     * Leaves half the badge height above and below the icon: a badge 16px tall gives 8, a 6px top
     * margin gives max(8, 6) = 8, and a 24px icon gives 8 + 24 + 8 = 40. The icon's measured width
     * is used for its size.
     */
    private int getSuggestedIconHeight() {
        int badgeHeight = 0;

        if (badge != null) {
            badgeHeight = (badge.getMinimumHeight()) / 2;
        }
        View icon = getIconOrContainer();
        LinearLayout.LayoutParams iconContainerLp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        int iconMarginVertical = iconContainerLp.topMargin;
        return Math.max(badgeHeight, iconMarginVertical) + iconView.getMeasuredWidth() + badgeHeight;
    }

    /**
     * Badge overhang is its minimum width minus its horizontal offset. A 20px badge with offset 4
     * gives 16, so a 24px icon with zero side margins needs 16 + 24 + 16 = 56.
     */
    private int getSuggestedIconWidth() {
        int badgeWidth = 0;

        if (badge != null) {
            badgeWidth = badge.getMinimumWidth() - badge.getHorizontalOffset();
        }

        View icon = getIconOrContainer();

        LinearLayout.LayoutParams iconContainerLp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        int iconMarginLeft = iconContainerLp.leftMargin;
        int iconMarginRight = iconContainerLp.rightMargin;

        return Math.max(badgeWidth, iconMarginLeft) + iconView.getMeasuredWidth() + Math.max(badgeWidth, iconMarginRight);
    }

    /**
     * The item asks for at least the wider of the icon area and the label group including its side
     * margins.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        LinearLayout.LayoutParams labelGroupLp = (LinearLayout.LayoutParams) labelGroup.getLayoutParams();
        int labelGroupWidth = labelGroupLp.leftMargin + labelGroup.getMeasuredWidth() + labelGroupLp.rightMargin;
        return Math.max(getSuggestedIconWidth(), labelGroupWidth);
    }

    /**
     * Stacks the icon area on top of the label group with its vertical margins.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        LinearLayout.LayoutParams labelGroupLp = (LinearLayout.LayoutParams) labelGroup.getLayoutParams();
        return getSuggestedIconHeight() + labelGroupLp.topMargin + labelGroup.getMeasuredHeight() + labelGroupLp.bottomMargin;
    }

    /**
     * With sizes 12 and 14px, labelSizeDiff is -2, smallToLargeRatio is 14/12 ≈ 1.167 and
     * largeToSmallRatio is 12/14 ≈ 0.857. A size of 0 makes a ratio infinite or NaN under float
     * division.
     */
    private void updateLabelRatios(float textSizeSmall, float textSizeLarge) {
        labelSizeDiff = textSizeSmall - textSizeLarge;
        smallToLargeRatio = textSizeLarge * 1.0f / textSizeSmall;
        largeToSmallRatio = textSizeSmall * 1.0f / textSizeLarge;
    }

    /**
     * Sets the private cornerRadius field and then invalidates so the badge redraws; invalidation
     * happens even when the reflection fails.
     */
    public void setBadgeCornerRadius(BadgeDrawable badgeDrawable, int iconRadius) {
        try {
            Field textDrawableHelperField = BadgeDrawable.class.getDeclaredField("cornerRadius");
            textDrawableHelperField.setAccessible(true);
            textDrawableHelperField.set(badgeDrawable, iconRadius);
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
        badgeDrawable.invalidateSelf();
    }

    /**
     * Invokes BadgeDrawable's non-public setTextAppearance by reflection; a failure is logged and
     * the badge keeps its appearance.
     */
    public void setBadgeTextAppearance(BadgeDrawable badgeDrawable, ListItemDefaults textAppearance) {
        try {
            Method setTextAppearanceMethod = BadgeDrawable.class
                    .getDeclaredMethod("setTextAppearance", ListItemDefaults.class);
            setTextAppearanceMethod.setAccessible(true);
            setTextAppearanceMethod.invoke(badgeDrawable, textAppearance);
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
    }

    /**
     * When VDeviceUtils.isAarOverSeasMergeRom is true, orientation is not recomputed here;
     * setOrientation then has to be called from outside.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context)))
            return;
        updateOrientation();
    }

    /**
     * Same rule as onAttachedToWindow, so rotation and window resizing relayout the item.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context)))
            return;
        updateOrientation();
    }

    /**
     * Returns false whenever vmenuItemIconBelowText is false. On a pad it is true unless in
     * multi-window; on a fold device, or a flip device that is folded, it is false; on other
     * devices it is true only outside multi-window and when the screen is not portrait.
     */
    public static boolean shouldUseVerticalLayout(Context context, VMenuViewLayout layout,
                                                  boolean vmenuItemIconBelowText) {
        if (!vmenuItemIconBelowText)
            return false;
        if (VDeviceUtils.isPad()) {
            return !isInMultiWindowLayout(context, layout);
        } else if (VDeviceUtils.isFold()) {
            return false;
        } else if (VDeviceUtils.isFlip() && VDeviceUtils.isFlipFold(context)) {
            return false;
        } else {
            if (isInMultiWindowLayout(context, layout)) {
                return false;
            }
            return !VDisplayUtils.isScreenOrientationPortrait(context);
        }
    }

    /**
     * Tolerance of 1e-6 lets ratios from equal text sizes count as 1 despite float rounding.
     */
    private boolean isNearlyEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < 1.0e-6;
    }

    /**
     * 根据不同布局视图位添加角标
     */
    @Nullable
    private FrameLayout getBadgeAnchorView(View view) {
        // The badge anchors to the icon's parent only for iconView and when
        // BadgeAttachUtils.ANCHOR_TO_PARENT is set; the parent must then be a FrameLayout.
        if (view == iconView && BadgeAttachUtils.ANCHOR_TO_PARENT) {
            return (FrameLayout) iconView.getParent();
        } else {
            return null;
        }
    }

    /**
     * Walks up the parent chain recursively from child. A match is cached on the instance; when no
     * ancestor matches, null is returned and nothing is cached, so the next call walks the chain
     * again.
     */
    private VMenuViewLayout findMenuViewLayout(View child) {
        if (this.cachedLayout == null && child != null) {
            if (child instanceof VMenuViewLayout) {
                this.cachedLayout = (VMenuViewLayout) child;
            } else {
                ViewParent parent = child.getParent();
                if (parent instanceof View) {
                    return this.findMenuViewLayout((View) parent);
                }

                return null;
            }
        }

        return this.cachedLayout;
    }

    private boolean hasBadge() {
        return badge != null;
    }

    /**
     * Mode 2 is the mode in which setChecked hides both labels.
     */
    private boolean isIndicatorResizedForMode() {
        return this.activeIndicatorResizeable && labelVisibilityMode == 2;
    }

    /**
     * Prefers the window state from the layout's responsive state and falls back to the activity's
     * multi-window flag when there is no layout or no state.
     */
    private static boolean isInMultiWindowLayout(Context context, VMenuViewLayout vmenuViewLayout) {
        if (vmenuViewLayout != null && vmenuViewLayout.getResponsiveState() != null) {
            return ResponsiveUtils.isMultiWindowState(vmenuViewLayout.getResponsiveState().windowState);
        } else {
            return VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(context));
        }
    }

    /**
     * Same result as isOperationEnabled.
     */
    public boolean isOperationItem() {
        return isOperationEnabled();
    }

    /**
     * An item counts as operable only when an enclosing VMenuViewLayout exists and has an
     * operation listener.
     */
    private boolean isOperationEnabled() {
        VMenuViewLayout menuViewLayout = findMenuViewLayout(this);
        if (menuViewLayout != null) {
            return menuViewLayout.getOperationListener() != null;
        }
        return false;
    }

    /**
     * Moves the indicator toward progress 1 when checked or 0 when unchecked.
     */
    private void animateIndicatorTo(@FloatRange(
            from = 0.0,
            to = 1.0) float progress) {
        // Without an enabled indicator, with animation off, or while detached, the target is
        // applied at once, which also keeps indicatorProgress in step for later animations.
        if (!this.activeIndicatorEnabled || !animateEnabled || !ViewCompat.isAttachedToWindow(this)) {
            applyIndicatorProgress(progress, progress);
            return;
        }
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
        }

        // Starts from the stored progress rather than from 0 or 1, so interrupting a check with an
        // uncheck reverses smoothly.
        indicatorAnimator = ValueAnimator.ofFloat(indicatorProgress, progress);
        indicatorAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        float animatedFraction = (Float) animation.getAnimatedValue();
                        // The final target is passed with each frame because the alpha curve in
                        // IndicatorTransform depends on the direction of travel.
                        applyIndicatorProgress(animatedFraction, progress);
                    }
                });
        // Easing and duration come from theme attributes, with the interpolator built below and an
        // integer resource as fallbacks.
        indicatorAnimator.setInterpolator(
                MotionUtils.resolveEasing(
                        getContext(),
                        R.attr.motionEasingStandard,
                        createInterpolator()));
        indicatorAnimator.setDuration(
                MotionUtils.resolveDuration(
                        getContext(),
                        R.attr.motionDurationLong1,
                        getResources().getInteger(R.integer.material_motion_duration_long_1)));
        indicatorAnimator.start();
    }

    /**
     * Builds a FastOutSlowInInterpolator through its public no-argument constructor; on failure it
     * logs the error and returns null.
     */
    private TimeInterpolator createInterpolator() {
        FastOutSlowInInterpolator fastOutSlowInInterpolator = null;
        try {
            fastOutSlowInInterpolator = FastOutSlowInInterpolator.class.getConstructor().newInstance();
        } catch (Exception e) {
            VLogUtils.d("VNavigationBarItemViewInternal", "reflectFastOutSlowInInterpolator error:" + e.toString());
        }
        return fastOutSlowInInterpolator;
    }

    /**
     * Re-runs setChecked with the current state so a changed setting is applied to labels, margins
     * and the indicator.
     */
    private void refreshChecked() {
        setChecked(checked);
    }

    /**
     * When shouldUseVerticalLayout is true the root is set to HORIZONTAL and the label group gets
     * an 8dp start margin; otherwise the root is VERTICAL and the start margin is 0.
     */
    private void updateOrientation() {
        boolean isVertical = shouldUseVerticalLayout(getContext(), findMenuViewLayout(this), true);
        setOrientation(isVertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        VViewUtils.setMarginStart(labelGroup, !isVertical ? 0 : VPixelUtils.dp2Px(8.0f));
    }

    /**
     * progress is stored even without an indicator view, so a later animation starts from the
     * right value.
     */
    private void applyIndicatorProgress(@FloatRange(from = 0.0,
            to = 1.0) float progress, float targetProgress) {
        if (activeIndicatorView != null) {
            indicatorTransform.applyTo(progress, targetProgress, activeIndicatorView);
        }

        indicatorProgress = progress;
    }

    @Nullable
    public BadgeDrawable getBadge() {
        return badge;
    }

    /**
     * Replaces the badge reference and styles and attaches the new badge to iconView.
     */
    public void setBadge(@NonNull BadgeDrawable newBadgeDrawable) {
        badge = newBadgeDrawable;
        if (iconView != null) {
            updateBadge(iconView);
        }
    }

    /**
     * Appended after the title in the accessibility description while the badge is visible.
     */
    public void setBadgeContentDescription(CharSequence description) {
        badgeContentDescription = description;
    }

    /**
     * The indicator's drawable is its view background, or null when the layout has no indicator
     * view.
     */
    @Nullable
    public Drawable getActiveIndicatorDrawable() {
        if (activeIndicatorView == null) {
            return null;
        } else {
            return activeIndicatorView.getBackground();
        }
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Also used as the view id, so the parent can find this item by its menu id.
     */
    public void setItemId(int id) {
        itemId = id;
        setId(id);
    }

    public TextView getSmallLabel() {
        return smallLabel;
    }

    public TextView getLargeLabel() {
        return largeLabel;
    }

    /**
     * Sets both labels at once; a later setChecked may change them again according to the label
     * mode.
     */
    public void setTitleVisiable(int visibility) {
        largeLabel.setVisibility(visibility);
        smallLabel.setVisibility(visibility);
    }

    /**
     * Triggers a drawable state refresh; onCreateDrawableState adds the checked state based on
     * clickability and the checked flag.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        this.refreshDrawableState();
    }

    /**
     * Pivots sit at each label's horizontal center and baseline, so scaling one label toward the
     * other's size keeps both on the same baseline. getWidth() / 2 is integer division.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        largeLabel.setPivotX(largeLabel.getWidth() / 2);
        largeLabel.setPivotY(largeLabel.getBaseline());
        smallLabel.setPivotX(smallLabel.getWidth() / 2);
        smallLabel.setPivotY(smallLabel.getBaseline());

        // The indicator animation starts before the label branches run, using the checked flag
        // just stored.
        animateIndicatorTo(checked ? 1f : 0f);

        // Mode -1 depends on shifting: a shifting item shows a label only while checked, and a
        // non-shifting item always shows one label and swaps between the large and small one.
        switch (labelVisibilityMode) {
            case -1:
                // When shifting, only the large label is used: it shows when checked, and an
                // unchecked icon is centered with no bottom padding under the label group.
                if (shifting) {
                    if (checked) {
                        setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        setPaddingBottomOf(labelGroup, itemPaddingBottom);
                        largeLabel.setVisibility(VISIBLE);
                    } else {
                        setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER);
                        setPaddingBottomOf(labelGroup, 0);
                        largeLabel.setVisibility(INVISIBLE);
                    }

                    smallLabel.setVisibility(INVISIBLE);
                } else {
                    setPaddingBottomOf(labelGroup, itemPaddingBottom);
                    if (checked) {
                        // The icon top margin is shifted by the size difference: padding 8 with
                        // sizes 12 and 14 gives 8 + (12 - 14) = 6, moving the icon up for the
                        // bigger label.
                        setMarginsAndGravity(this.getIconOrContainer(), (int) (itemPaddingTop + labelSizeDiff), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        if (!isNearlyEqual(smallToLargeRatio, 1)) {
                            applyScaleAndVisibility(largeLabel, 1, 1, VISIBLE);
                            applyScaleAndVisibility(smallLabel, smallToLargeRatio, smallToLargeRatio, INVISIBLE);
                        }
                    } else {
                        setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        // The swap only happens when the sizes differ; with equal sizes the labels
                        // keep their previous visibility.
                        if (largeToSmallRatio != 1) {
                            applyScaleAndVisibility(largeLabel, largeToSmallRatio, largeToSmallRatio, INVISIBLE);
                            applyScaleAndVisibility(smallLabel, 1, 1, VISIBLE);
                        }
                    }
                }
                break;
            // Mode 0 shows the large label only on the checked item; an unchecked icon is centered
            // and the label group loses its bottom padding.
            case 0:
                if (checked) {
                    setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    setPaddingBottomOf(labelGroup, itemPaddingBottom);
                    largeLabel.setVisibility(VISIBLE);
                } else {
                    setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER);
                    setPaddingBottomOf(labelGroup, 0);
                    largeLabel.setVisibility(INVISIBLE);
                }

                smallLabel.setVisibility(INVISIBLE);
                break;
            // Mode 1 always shows a label. With equal sizes the small label is used throughout;
            // otherwise the large label is made visible here and the checked branch decides which
            // one stays.
            case 1:
                if (isNearlyEqual(smallToLargeRatio, 1))
                    smallLabel.setVisibility(VISIBLE);
                else
                    largeLabel.setVisibility(VISIBLE);

                setMarginsAndGravity(this.getIconOrContainer(), 0, Gravity.CENTER);
                // A checked label becomes a single focusable line for scrolling text; an unchecked
                // label is cut to one line with an end ellipsis.
                if (checked) {
                    if (!isNearlyEqual(smallToLargeRatio, 1)) {
                        applyScaleAndVisibility(largeLabel, 1f, 1, VISIBLE);
                        applyScaleAndVisibility(smallLabel, smallToLargeRatio, smallToLargeRatio, INVISIBLE);
                    }

                    if (isNearlyEqual(smallToLargeRatio, 1)) {
                        if (!smallLabel.isFocused()) {
                            setMarquee(smallLabel);
                        }
                    } else {
                        if (!largeLabel.isFocused()) {
                            setMarquee(largeLabel);
                        }
                    }
                } else {
                    if (!isNearlyEqual(largeToSmallRatio, 1)) {
                        applyScaleAndVisibility(largeLabel, largeToSmallRatio, largeToSmallRatio, INVISIBLE);
                        applyScaleAndVisibility(smallLabel, 1, 1, VISIBLE);
                    }
                    if (isNearlyEqual(smallToLargeRatio, 1))
                        setSingleLineEllipsis(smallLabel);
                    else
                        setSingleLineEllipsis(largeLabel);
                }

                // With no text the whole label group is removed, so an icon-only item centers its
                // icon; setTitle re-runs setChecked when the title turns empty or non-empty so
                // this check stays current.
                if (null == smallLabel.getText() || smallLabel.getText().equals("")) {
                    labelGroup.setVisibility(GONE);
                } else {
                    labelGroup.setVisibility(VISIBLE);
                }

                break;
            // Mode 2 removes both labels from layout and centers the icon.
            case 2:
                setMarginsAndGravity(this.getIconOrContainer(), itemPaddingTop, Gravity.CENTER);
                largeLabel.setVisibility(GONE);
                smallLabel.setVisibility(GONE);
                break;
            default:
                break;
        }

        // Refreshes the checked drawable state and mirrors the flag into the view's selected
        // state, which the accessibility code reads.
        this.refreshDrawableState();
        this.setSelected(checked);
    }

    /**
     * setChecked is re-run only when the title switches between empty and non-empty: null to
     * "Home" re-runs it, "Home" to "Search" does not. The title becomes the content description
     * only while none has been set.
     */
    public void setTitle(@Nullable CharSequence title) {
        boolean titleEmptyChange = TextUtils.isEmpty(title) == TextUtils.isEmpty(this.title) ? false : true;
        this.title = title;
        smallLabel.setText(title);
        largeLabel.setText(title);

        if (TextUtils.isEmpty(contentDescription)) {
            setContentDescription(title);
        }

        if (titleEmptyChange)
            refreshChecked();
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    public void setMenuFix(boolean menuFix) {
        this.menuFix = menuFix;
    }

    /**
     * Returns the stored flag only when VDeviceUtils.isAarOverSeasMergeRom is true and false on
     * every other build.
     */
    public boolean isMenuFixEnabled() {
        if (VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context))) {
            return menuFix;
        }
        return false;
    }

    public void setDoubleClickLabel(@NonNull CharSequence doubleClickLabel) {
        this.doubleClickLabel = doubleClickLabel;
    }

    /**
     * Asks for one extra slot so mergeDrawableStates has room for state_checked.
     */
    @Override
    @NonNull
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isClickable() && this.checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    /**
     * The collection info reports row 0 and uses the visible position as the column, so screen
     * readers announce the item's place among visible items only.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (badge != null && badge.isVisible()) {
            CharSequence customContentDescription = !TextUtils.isEmpty(contentDescription) ? contentDescription : title;
            info.setContentDescription(customContentDescription + ", " + badgeContentDescription);
        }
        AccessibilityNodeInfoCompat infoCompat = AccessibilityNodeInfoCompat.wrap(info);
        infoCompat.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, getItemVisiblePosition(), 1, false, isSelected()));
        // A selected item stays clickable only when an operation listener exists; otherwise its
        // click action is removed, since selecting it again does nothing.
        if (isSelected()) {
            if (isOperationEnabled()) {
                infoCompat.setContentDescription(getTitle());
                infoCompat.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(), contentDesLabel));
            } else {
                infoCompat.setClickable(false);
                infoCompat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                infoCompat.setContentDescription(getTitle());
            }
        } else {
            // An unselected item offers a click labeled with contentCheckedLabel.
            infoCompat.setContentDescription(getTitle());
            infoCompat.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(), contentCheckedLabel));
        }
    }

    /**
     * Both resource ids are read in the constructor, so a subclass override runs before that
     * subclass's own fields are initialized.
     */
    @DrawableRes
    protected int getItemBackgroundResId() {
        return R.drawable.mtrl_navigation_bar_item_background;
    }

    @DimenRes
    protected int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    /**
     * Posted so the indicator is resized after the current layout pass, using the new width w.
     */
    @Override
    protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updateActiveIndicatorSize(w);
            }
        });
    }

    /**
     * The level is stored even when no view is given, so the text appearance setters can reapply
     * it later.
     */
    public void resetFontSize(int userChangeAppFontSizeLevel, TextView textView) {
        fontSizeLevel = userChangeAppFontSizeLevel;
        if ((textView != null) && (context != null)) {
            VFontSizeLimitUtils.resetFontsizeIfneeded(context, textView, userChangeAppFontSizeLevel);
        }
    }

    /**
     * Ratios are recomputed from getTextSize, which returns pixels whatever unit was passed in.
     */
    public void setTextSizes(int unit, float textSizeSmall, float textSizeLarge) {
        smallLabel.setTextSize(unit, textSizeSmall);
        largeLabel.setTextSize(unit, textSizeLarge);

        smallLabel.setTextSizeByUnit(unit, textSizeSmall);
        largeLabel.setTextSizeByUnit(unit, textSizeLarge);

        updateLabelRatios(smallLabel.getTextSize(), largeLabel.getTextSize());
    }

    /**
     * The resource is resolved with Context.getDrawable and passed to setIcon.
     */
    public void setIcon(int iconRes) {
        setIcon(getContext().getDrawable(iconRes));
    }

    /**
     * Passing the same instance again does nothing. A new icon is copied through its constant
     * state and mutated, so tinting it does not change other users of the same drawable.
     */
    public void setIcon(@Nullable Drawable iconDrawable) {
        if (iconDrawable == icon) {
            return;
        }
        icon = iconDrawable;
        if (iconDrawable != null) {
            Drawable.ConstantState state = iconDrawable.getConstantState();
            if (state != null) {
                iconDrawable = state.newDrawable();
            }
            iconDrawable = DrawableCompat.wrap(iconDrawable).mutate();
            tintedIcon = iconDrawable;
            if (iconTintList != null) {
                DrawableCompat.setTintList(iconDrawable, iconTintList);
            }
        }
        iconView.setImageDrawable(iconDrawable);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setContentDesLabel(@NonNull CharSequence contentDesLabel) {
        this.contentDesLabel = contentDesLabel;
    }

    public void setContentCheckedLabel(@NonNull CharSequence contentCheckedLabel) {
        this.contentCheckedLabel = contentCheckedLabel;
    }

    /**
     * Enabled items show a hand pointer; disabled items clear the pointer icon.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        smallLabel.setEnabled(enabled);
        largeLabel.setEnabled(enabled);
        iconView.setEnabled(enabled);
        if (enabled) {
            ViewCompat.setPointerIcon(this,
                    PointerIconCompat.getSystemIcon(getContext(), PointerIconCompat.TYPE_HAND));
        } else {
            ViewCompat.setPointerIcon(this, null);
        }
    }

    /**
     * A resource id of 0 clears the background.
     */
    public void setItemBackground(int background) {
        setItemBackground(background == 0 ? null : ContextCompat.getDrawable(getContext(), background));
    }

    /**
     * iconView's parent must give it FrameLayout.LayoutParams, or this cast fails.
     */
    public void setIconSize(int iconSize) {
        LayoutParams iconIconLayoutParams = (LayoutParams) iconView.getLayoutParams();
        iconIconLayoutParams.width = iconSize;
        iconIconLayoutParams.height = iconSize;
        iconView.setLayoutParams(iconIconLayoutParams);
    }

    public void setTextColor(int color) {
        // Ignore the set color here
    }

    /**
     * Makes the label a single focusable line; setChecked in mode 1 calls this for the checked
     * label when it is not already focused.
     */
    public void setMarquee(TextView textView) {
        VLogUtils.d("vbottomnavigationview_6.0.1.6", "setMarquee view=" + textView);
        try {
            //设置跑马灯效果
            textView.setSingleLine(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        } catch (Exception e) {
            VLogUtils.d("vbottomnavigationview_6.0.1.6", "setMarquee error:" + e);
        }
    }

    /**
     * The same maximum width applies to both labels so the swap between them keeps the same
     * wrapping.
     */
    public void setMaxWidth(int maxWidth) {
        if (smallLabel != null) {
            smallLabel.setMaxWidth(maxWidth);
        }
        if (largeLabel != null) {
            largeLabel.setMaxWidth(maxWidth);
        }
    }

    /**
     * Used by setChecked in mode 1 for the unchecked label.
     */
    public void setSingleLineEllipsis(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
    }

    /**
     * Writes the private cornerRadius field without invalidating, so the new radius shows on the
     * badge's next draw.
     */
    public void setBadgeRadius(BadgeDrawable badgeDrawable, int iconRadius) {
        try {
            Field textDrawableHelperField = BadgeDrawable.class.getDeclaredField("cornerRadius");
            textDrawableHelperField.setAccessible(true);
            textDrawableHelperField.set(badgeDrawable, iconRadius);
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
    }

    /**
     * Before the size reaches the badge's text paint it passes through VFontSizeLimitUtils at
     * level 4; a reflection failure leaves the paint unchanged.
     */
    public void setBadgeTextSize(BadgeDrawable badgeDrawable, float textSize) {
        try {
            Field textDrawableHelperField = BadgeDrawable.class.getDeclaredField("textDrawableHelper");
            textDrawableHelperField.setAccessible(true);
            TextDrawableHelper textDrawableHelper = (TextDrawableHelper) textDrawableHelperField.get(badgeDrawable);

            Field textPaintField = TextDrawableHelper.class.getDeclaredField("textPaint");
            textPaintField.setAccessible(true);
            TextPaint textPaint = (TextPaint) textPaintField.get(textDrawableHelper);
            if (textPaint != null) {
                textSize = VFontSizeLimitUtils.getFontSizeIfNeeded(context, textSize, 4);
                textPaint.setTextSize(textSize);
            }
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
    }

    /**
     * The order matters: the style is applied, the font size limit is reapplied to the result, and
     * only then are the ratios recomputed, so setChecked scales from the final sizes. The weight
     * is set last so the style does not override it.
     */
    public void setTextAppearanceActive(@StyleRes int textAppearanceRes) {
        TextViewCompat.setTextAppearance(largeLabel, textAppearanceRes);
        if (!VDeviceUtils.isAarOverSeas()) {
            resetFontSize(fontSizeLevel, largeLabel);
        }
        updateLabelRatios(smallLabel.getTextSize(), largeLabel.getTextSize());

        if (!VDeviceUtils.isAarOverSeas()) {
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeight65(largeLabel);
            } else {
                VTextWeightUtils.setTextWeight70(largeLabel);
            }
        }
    }

    /**
     * Same order as setTextAppearanceActive, applied to the small label.
     */
    public void setTextAppearanceInactive(@StyleRes int textAppearanceRes) {
        TextViewCompat.setTextAppearance(smallLabel, textAppearanceRes);
        if (!VDeviceUtils.isAarOverSeas()) {
            resetFontSize(fontSizeLevel, smallLabel);
        }
        updateLabelRatios(smallLabel.getTextSize(), largeLabel.getTextSize());

        if (!VDeviceUtils.isAarOverSeas()) {
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeight65(smallLabel);
            } else {
                VTextWeightUtils.setTextWeight70(smallLabel);
            }
        }
    }

    /**
     * A null list is ignored and the current colors stay.
     */
    public void setTextColor(@Nullable ColorStateList color) {
        if (color != null) {
            smallLabel.setTextColor(color);
            largeLabel.setTextColor(color);
        }
    }

    /**
     * Copies the drawable through its constant state and mutates it, so state changes on this item
     * do not affect other users of the drawable.
     */
    public void setItemBackground(@Nullable Drawable background) {
        if (background != null && background.getConstantState() != null) {
            background = background.getConstantState().newDrawable().mutate();
        }

        ViewCompat.setBackground(this, background);
    }

    /**
     * Setting the current mode again does nothing; a new mode picks the transform, resizes the
     * indicator for the current width, and re-applies the checked layout.
     */
    public void setLabelVisibilityMode(int mode) {
        if (labelVisibilityMode != mode) {
            labelVisibilityMode = mode;
            updateIndicatorType();
            updateActiveIndicatorSize(getWidth());
            refreshChecked();
        }
    }

    /**
     * The tint is stored for icons set later and applied at once to the current icon copy, if
     * there is one.
     */
    public void setIconTintList(@Nullable ColorStateList tintList) {
        iconTintList = tintList;
        if (tintedIcon != null) {
            DrawableCompat.setTintList(tintedIcon, tintList);
            tintedIcon.invalidateSelf();
        }
    }

    /**
     * Changes only take effect through setChecked, and only mode -1 reads this flag.
     */
    public void setShifting(boolean shifting) {
        if (this.shifting != shifting) {
            this.shifting = shifting;
            refreshChecked();
        }
    }

    /**
     * Both padding setters re-run setChecked only when the value changes.
     */
    public void setItemPaddingTop(int paddingTop) {
        if (itemPaddingTop != paddingTop) {
            itemPaddingTop = paddingTop;
            refreshChecked();
        }
    }

    public void setItemPaddingBottom(int paddingBottom) {
        if (itemPaddingBottom != paddingBottom) {
            itemPaddingBottom = paddingBottom;
            refreshChecked();
        }
    }

    /**
     * Ignored when the layout has no indicator view.
     */
    public void setActiveIndicatorDrawable(@Nullable Drawable activeIndicatorDrawable) {
        if (activeIndicatorView == null) {
            return;
        }
        activeIndicatorView.setBackgroundDrawable(activeIndicatorDrawable);
    }

    /**
     * Each size setter resizes the indicator at once from the current width, which is 0 before the
     * first layout; onSizeChanged resizes it again later.
     */
    public void setActiveIndicatorWidth(int width) {
        activeIndicatorWidth = width;
        updateActiveIndicatorSize(getWidth());
    }

    public void setActiveIndicatorHeight(int height) {
        activeIndicatorHeight = height;
        updateActiveIndicatorSize(getWidth());
    }

    public void setActiveIndicatorMarginHorizontal(@Px int horizontalMargin) {
        activeIndicatorMarginHorizontal = horizontalMargin;
        updateActiveIndicatorSize(getWidth());
    }

    /**
     * The transform choice is refreshed only by setLabelVisibilityMode, while
     * updateActiveIndicatorSize reads this flag on each resize.
     */
    public void setActiveIndicatorResizeable(boolean activeIndicatorResizeable) {
        this.activeIndicatorResizeable = activeIndicatorResizeable;
    }

    /**
     * Hiding uses GONE, so the indicator takes no space; a layout request follows so the item
     * remeasures.
     */
    public void setActiveIndicatorEnabled(boolean enabled) {
        activeIndicatorEnabled = enabled;
        if (activeIndicatorView != null) {
            activeIndicatorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            requestLayout();
        }
    }

    /**
     * Moves the whole icon and label block down from the item top.
     */
    public void setIconTopMargin(int marginTop) {
        if (root != null) {
            FrameLayout.LayoutParams iconIconLayoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            iconIconLayoutParams.topMargin = marginTop;
            root.setLayoutParams(iconIconLayoutParams);
        } else {
            VLogUtils.d("VNavigationBarItemViewInternal", "setIconTopMargin mRoot null");
        }
    }

    /**
     * Kept as another name for setIconLabelGap.
     */
    @Deprecated
    public void setLabelTopMargin(int labelTopMargin) {
        setIconLabelGap(labelTopMargin);
    }

    /**
     * 设置 OriginMenu 内置的 TextView 和 IconView 之间的 gap
     */
    public void setIconLabelGap(int topMargin) {
        // In a horizontal root the gap becomes a left margin; in a vertical root it becomes a top
        // margin, and the other margin is set to 0.
        if (labelGroup == null) {
            VLogUtils.d("VNavigationBarItemViewInternal", "setIconLabelGap() labelGroup null");
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelGroup.getLayoutParams();
        if (root.getOrientation() == LinearLayout.HORIZONTAL) {
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = topMargin;
        } else {
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = 0;
        }
        labelGroup.setLayoutParams(layoutParams);
    }

    /**
     * When VDeviceUtils.isAarOverSeasMergeRom is true, the margins and gravity are re-applied even
     * if the orientation is unchanged; otherwise an unchanged orientation returns early.
     */
    public void setOrientation(int orientation) {
        LinearLayout parentLayout = root;

        if (VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context))) {
            // 若为海外包m版本 如果mRoot或者mLabelGroup为null，那么不处理。
            if (parentLayout == null || labelGroup == null) {
                return;
            }
        } else {
            // 若为非海外包m版本 方向未变化时不用更新
            if (parentLayout == null || labelGroup == null || parentLayout.getOrientation() == orientation) {
                return;
            }
        }
        // 根据方向变化移动布局
        int topOrLeftMargin = getResources().getDimensionPixelSize(ResMapManager.byRomVer(context).getResMapId(NavigationResUtils.getTextIconMarginRes(VRomVersionUtils.getMergedRomVersion(context))));
        // A vertical root centers the label group horizontally below the icon with a top gap; a
        // horizontal root centers it vertically beside the icon with a left gap. The icon
        // container is centered horizontally in both cases.
        parentLayout.setOrientation(orientation);
        if (orientation == LinearLayout.VERTICAL) {
            LinearLayout.LayoutParams labelGroupLayoutParams = (LinearLayout.LayoutParams) labelGroup.getLayoutParams();
            labelGroupLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelGroupLayoutParams.topMargin = topOrLeftMargin;
            labelGroupLayoutParams.leftMargin = 0;
            labelGroup.setLayoutParams(labelGroupLayoutParams);
            if (iconContainer != null) {
                LinearLayout.LayoutParams iconMarginLayoutParams = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
                iconMarginLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                iconContainer.setLayoutParams(iconMarginLayoutParams);
            }
        } else {
            LinearLayout.LayoutParams labelGroupLayoutParams = (LinearLayout.LayoutParams) labelGroup.getLayoutParams();
            labelGroupLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            labelGroupLayoutParams.topMargin = 0;
            labelGroupLayoutParams.leftMargin = topOrLeftMargin;
            labelGroup.setLayoutParams(labelGroupLayoutParams);
            if (iconContainer != null) {
                LinearLayout.LayoutParams iconMarginLayoutParams = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
                iconMarginLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                iconContainer.setLayoutParams(iconMarginLayoutParams);
            }
        }
    }

    /**
     * Uses the X scale for Y as well, so the indicator grows evenly from 40% to full size in the
     * square, resized mode.
     */
    private static final class SyncedIndicatorTransform extends IndicatorTransform {
        private SyncedIndicatorTransform() {
            super();
        }

        @Override
        protected float computeScaleY(float progress, float targetProgress) {
            return this.computeScaleX(progress, targetProgress);
        }
    }

    /**
     * Maps animation progress to indicator scale and alpha; the default keeps the height fixed and
     * scales only the width.
     */
    private static class IndicatorTransform {
        private IndicatorTransform() {
        }

        /**
         * Grows linearly from 40% to full width: progress 0 gives 0.4, 0.5 gives 0.7, and 1 gives
         * 1.0.
         */
        protected float computeScaleX(@FloatRange(from = 0.0,
                to = 1.0) float progress, @FloatRange(from = 0.0,
                to = 1.0) float targetProgress) {
            return 0.4F + 0.6F * progress;
        }

        /**
         * The default keeps the height at full scale throughout.
         */
        protected float computeScaleY(@FloatRange(from = 0.0,
                to = 1.0) float progress, @FloatRange(from = 0.0,
                to = 1.0) float targetProgress) {
            return 1.0F;
        }

        protected float computeAlpha(@FloatRange(from = 0.0,
                to = 1.0) float progress, @FloatRange(from = 0.0,
                to = 1.0) float targetProgress) {
            // Worked numbers: with targetProgress 0 the range is 0.8 to 1.0, so progress 0.5 gives
            // 0 and progress 0.9 gives (0.9 - 0.8) / 0.2 = 0.5. With targetProgress 1 the range
            // is 0 to 0.2, so progress 0.1 gives 0.5 and any progress above 0.2 gives 1.
            float min = targetProgress == 0.0F ? 0.8F : 0.0F;
            float max = targetProgress == 0.0F ? 1.0F : 0.2F;
            if (progress < min) {
                return 0.0F;
            } else {
                return progress > max ? 1.0F : (progress - min) / (max - min);
            }
        }

        /**
         * Writes scale X, scale Y and alpha for a single frame; the direction of travel comes in
         * through targetProgress.
         */
        public void applyTo(@FloatRange(from = 0.0,
                to = 1.0) float progress, @FloatRange(from = 0.0,
                to = 1.0) float targetProgress, @NonNull View view) {
            view.setScaleX(this.computeScaleX(progress, targetProgress));
            view.setScaleY(this.computeScaleY(progress, targetProgress));
            view.setAlpha(this.computeAlpha(progress, targetProgress));
        }
    }
}
