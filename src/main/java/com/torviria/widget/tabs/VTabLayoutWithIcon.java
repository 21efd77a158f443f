/*
 * Hosts a VTabLayout beside a horizontal row of up to three optional icon buttons. Both are built
 * in initView, and the icons' width, height, colour and hover targets are kept in step with the
 * tab layout. The tab layout is aligned to the start and stretches up to the icon row, which is
 * pinned to the end and bottom-aligned with it. Collapsing layouts feed
 * setCoordinatorOffsetChanged, which interpolates one icon width between the collapse and expand
 * sizes. Rotation re-runs icon sizing and uiMode changes repaint the background and icons. Icon
 * and tab delegates share a timestamp so that focus moving from an icon into the tabs triggers
 * tabLayout.requestEndFocus2().
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import java.util.HashMap;

public class VTabLayoutWithIcon extends VBlurRelativeLayout {
    private int backgroundColorResId;
    /**
     * Elapsed-realtime when an icon last lost accessibility focus, or 0 after any accessibility
     * focus lands; shared by the icon and tab layout delegates.
     */
    private long lastAccessibilityEventTime = 0;
    private int title_tab_padding_start_end;
    private LinearLayout rightLinearLayout;
    private ImageView firstIconView;
    private ImageView secondIconView;
    private ImageView thirdIconView;
    private VTabLayout tabLayout;
    private int orientation;
    /**
     * 图标布局在横屏下的padding值
     */
    private int icon_padding_start_end_landscape;
    private int icon_padding_start_end_landscape_alt;
    /**
     * 第一个图标布局的End padding值
     */
    private int first_icon_padding_end;
    private HoverEffect hoverEffect;
    private int first_icon_padding_end_landscape;
    private float expand_icon_width;
    private float collapse_icon_width;
    private boolean isCollapsingTabLayout;
    private boolean isOverSeas;
    private Context resContext;
    private boolean isApplyGlobalTheme = false;
    private int iconFillColor;
    private int uiMode;
    private boolean isBlurEnable;
    private int tabPaddingStartEnd;
    /**
     * Colour maps handed to VSvgColorUtils when recolouring each icon; every value in them is
     * overwritten with the current fill colour on each recolour.
     */
    private HashMap<String, Integer> firstIconColorMap = new HashMap<>();
    private HashMap<String, Integer> secondIconColorMap = new HashMap<>();
    private HashMap<String, Integer> thirdIconColorMap = new HashMap<>();
    /**
     * Drawable resource ids for the icons; 0 means the icon is skipped when recolouring on a
     * uiMode change.
     */
    private int first_icon_resId;
    private int second_icon_resId;
    private int third_icon_resId;
    private final StringBuilder tempStringBuilder = new StringBuilder();
    private boolean isCardStyle = false;
    /**
     * Copied from the tab layout in initView; type 10 turns on icon height syncing, the icon row
     * end margin and the main-type icon widths.
     */
    protected int tabLayoutType = 10;

    public VTabLayoutWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All resources and child views use this ROM-mapped context rather than the context passed
        // in.
        resContext = ResMapManager.byRomVer(context);
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(resContext);
        isBlurEnable = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        isOverSeas = VRomVersionUtils.isOverSeas();
        // With null attrs no child views exist until initView is called; otherwise the style comes
        // from the unnamespaced "style" attribute, falling back to the title style.
        if (null != attrs) {
            initView(attrs.getAttributeResourceValue(null, "style", R.style.Vigour_Widget_VTabLayout_Title));
        }
    }

    /**
     * Called as (collapse width, expand width, progress): computes collapse + (expand - collapse)
     * * progress, clamped to that range. Example: 40, 52 and 0.5 give 46; progress 1.5 gives 58,
     * clamped to 52.
     */
    private float interpolateValue(float percentFullScreen, float min, double value) {
        float interpolateValue = (float) ((min - percentFullScreen) * value) + percentFullScreen;
        if (interpolateValue < percentFullScreen) {
            interpolateValue = percentFullScreen;
        } else if (interpolateValue > min) {
            interpolateValue = min;
        }
        return interpolateValue;
    }


    private void setIconAccessibilityDelegate(View iconView) {
        iconView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                // Stamps the time focus leaves an icon and clears the stamp when an icon gains
                // focus, so only a departure from an icon is measured.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    lastAccessibilityEventTime = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    lastAccessibilityEventTime = 0;
                }
            }
        });
    }

    private void setTabLayoutAccessibilityDelegate(VTabLayout tabLayout) {
        tabLayout.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean isSendEvent = super.onRequestSendAccessibilityEvent(host, child, event);
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // With no recent departure the stamp is 0, so the gap equals the full uptime
                    // and fails the check. Example: cleared at 5000 ms and tab focused at 5012 ms
                    // gives 12 < 20, so requestEndFocus2 runs.
                    long time_gap = currentTime - lastAccessibilityEventTime;
                    // Reset before the check, so one departure from an icon triggers
                    // requestEndFocus2 at most once.
                    lastAccessibilityEventTime = 0;
                    if (time_gap < 20) {
                        tabLayout.requestEndFocus2();
                    }
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.i("VTabLayoutWithIcon", "onRequestSendAccessibilityEvent(), time gap:" + time_gap);
                    }
                }
                return isSendEvent;
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field is updated before updateIconHeight, which reads it to look up the tab height
        // for the new orientation.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateIconHeight();
        }
        if (uiMode != newConfig.uiMode) {
            // With blur on, the background colour is left alone, as in initView.
            if (!isBlurEnable) {
                this.setBackgroundColorResId(backgroundColorResId);
            }
            iconFillColor = VResUtils.getColor(resContext, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            // Only visible icons that were given a resource id are rebuilt with the freshly read
            // fill colour.
            if (firstIconView != null && firstIconView.getVisibility() == VISIBLE && first_icon_resId != 0) {
                setIconDrawable(first_icon_resId, firstIconColorMap, iconFillColor, firstIconView);
            }
            if (secondIconView != null && secondIconView.getVisibility() == VISIBLE && second_icon_resId != 0) {
                setIconDrawable(second_icon_resId, secondIconColorMap, iconFillColor, secondIconView);
            }
            if (thirdIconView != null && thirdIconView.getVisibility() == VISIBLE && third_icon_resId != 0) {
                setIconDrawable(third_icon_resId, thirdIconColorMap, iconFillColor, thirdIconView);
            }
            // Stored last, so this block runs once per uiMode change.
            uiMode = newConfig.uiMode;
        }
    }

    public void initView(int defStyleRes) {
        orientation = resContext.getResources().getConfiguration().orientation;
        // Built with the caller's style and added first, so later rules can reference its id.
        tabLayout = new VTabLayout(resContext, null, 0, defStyleRes);
        tabLayout.setId(R.id.vigour_tabLayout);
        // The container itself is hidden from accessibility while the tab layout is exposed and
        // placed before it in traversal order.
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        tabLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        VViewUtils.setAccessibilityTraversalBefore(tabLayout, this);
        isCollapsingTabLayout = tabLayout.isCollapsingTabLayout();
        // Must be set before updateIconWidths and updateIconHeight, both of which branch on it.
        this.tabLayoutType = tabLayout.getTabLayoutType();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VTabLayoutWithIcon", "initView isCollapsingTabLayout:" + isCollapsingTabLayout + ", mTabLayoutType:" + tabLayoutType);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_START);
        //tablayout不需要背景色
        tabLayout.setBackgroundColorResId(0);
        tabLayout.setFollowSystemBackgroundColor(false);
        tabLayout.setBlurEnable(false);
        tabLayout.setBackground(null);
        this.addView(tabLayout, layoutParams);
        uiMode = resContext.getResources().getConfiguration().uiMode;
        isCardStyle = tabLayout.isCardStyleEnabled();
        backgroundColorResId = isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        // Icon row height: the tab height converted to px plus the tab layout's top and bottom
        // padding.
        int dp2pxTabLayoutHeight = VResUtils.dp2Px(tabLayout.getTabLayoutHeight(orientation));
        int adjustment_height = dp2pxTabLayoutHeight + tabLayout.getPaddingTop() + tabLayout.getPaddingBottom();
        title_tab_padding_start_end = VResUtils.getDimensionPixelSize(resContext, VRomVersionUtils.isOverSeas() ? R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0 : R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        tabPaddingStartEnd = title_tab_padding_start_end;
        icon_padding_start_end_landscape_alt = icon_padding_start_end_landscape = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        updateIconWidths();
        first_icon_padding_end = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_first_icon_padding_end);
        first_icon_padding_end_landscape = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);
        rightLinearLayout = new LinearLayout(resContext);
        rightLinearLayout.setId(R.id.right_linear_layout);
        rightLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        //整个右侧布局高度要和TabItem的对齐
        LayoutParams rightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, adjustment_height);
        //tablayout类型为main才设置右侧布局右间距
        if (tabLayout.getTabLayoutType() == 10) {
            rightLayoutParams.rightMargin = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        }
        rightLinearLayout.setGravity(VRomVersionUtils.isDomesticStyle16(resContext) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);

        // The tab layout ends where the icon row starts, so tabs never extend under the icons.
        layoutParams.addRule(START_OF, R.id.right_linear_layout);
        // The icon row's params were already built with the computed height; this fixed dimen
        // changes only the icon views' own heights.
        if (VRomVersionUtils.isDomesticStyle16(resContext) && tabLayoutType == 10) {
            adjustment_height = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }
        iconFillColor = VResUtils.getColor(resContext, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
        firstIconView = new ImageView(resContext);
        VViewUtils.setClickAnimByTouchListener(firstIconView);
        firstIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        firstIconView.setId(R.id.vigour_first_icon);
        firstIconView.setPaddingRelative(title_tab_padding_start_end, 0, title_tab_padding_start_end, 0);
        firstIconView.setVisibility(View.GONE);
        VViewUtils.viewAutoSize(firstIconView, (int) expand_icon_width, adjustment_height, 3);
        LayoutParams firstIconLayoutParams = new LayoutParams((int) expand_icon_width, adjustment_height);

        secondIconView = new ImageView(resContext);
        VViewUtils.setClickAnimByTouchListener(secondIconView);
        secondIconView.setId(R.id.vigour_second_icon);
        secondIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        secondIconView.setPaddingRelative(title_tab_padding_start_end, 0, title_tab_padding_start_end, 0);
        secondIconView.setVisibility(View.GONE);
        LayoutParams secondIconLayoutParams = new LayoutParams((int) expand_icon_width, adjustment_height);

        thirdIconView = new ImageView(resContext);
        VViewUtils.setClickAnimByTouchListener(thirdIconView);
        thirdIconView.setId(R.id.vigour_third_icon);
        thirdIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thirdIconView.setPaddingRelative(title_tab_padding_start_end, 0, title_tab_padding_start_end, 0);
        thirdIconView.setVisibility(View.GONE);
        LayoutParams thirdIconLayoutParams = new LayoutParams((int) expand_icon_width, adjustment_height);

        // Added in reverse, so the first icon sits at the end edge and the second and third stack
        // toward the start.
        rightLinearLayout.addView(thirdIconView, thirdIconLayoutParams);
        rightLinearLayout.addView(secondIconView, secondIconLayoutParams);
        rightLinearLayout.addView(firstIconView, firstIconLayoutParams);
        VViewUtils.setAccessibilityTraversalBefore(rightLinearLayout, this);

        firstIconView.setFocusable(true);
        secondIconView.setFocusable(true);
        thirdIconView.setFocusable(true);

        rightLayoutParams.addRule(ALIGN_PARENT_END);
        // Bottom-aligned with the tab layout, so the icons line up with the tab row.
        rightLayoutParams.addRule(ALIGN_BOTTOM, R.id.vigour_tabLayout);
        this.addView(rightLinearLayout, rightLayoutParams);
        setIconAccessibilityDelegate(firstIconView);
        setIconAccessibilityDelegate(secondIconView);
        setIconAccessibilityDelegate(thirdIconView);
        setTabLayoutAccessibilityDelegate(tabLayout);
        // Runs after all three icons have layout params, since updateIconHeight writes into them.
        updateIconHeight();
        //主题光悬浮效果
        tabLayout.setHoverEffect(hoverEffect);
        // Only with blur off does the container paint a solid colour.
        if (!isBlurEnable) {
            VLogUtils.d("VTabLayoutWithIcon", "initView: mIsBlurEnable = false");
            this.setBackgroundColorResId(backgroundColorResId);
        }
    }

    /**
     * Non-main types use the same sub width for both states, so collapsing leaves their icon width
     * unchanged.
     */
    private void updateIconWidths() {
        if (tabLayoutType != 10) {
            expand_icon_width = VResUtils.getDimensionPixelOffset(resContext, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
            collapse_icon_width = VResUtils.getDimensionPixelOffset(resContext, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
        } else {
            expand_icon_width = VResUtils.getDimensionPixelOffset(resContext, isOverSeas ? R.dimen.torviria_vtablayout_expand_icon_width_vos7_0 : R.dimen.torviria_vtablayout_expand_icon_width_rom16_0);
            collapse_icon_width = VResUtils.getDimensionPixelOffset(resContext, isOverSeas ? R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0 : R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0);
        }
    }

    /**
     * The id is always stored for later uiMode changes, but the colour is painted only when
     * neither the global theme nor blur is active.
     */
    public void setBackgroundColorResId(int resId) {
        this.backgroundColorResId = resId;
        if (!isApplyGlobalTheme && !isBlurEnable) {
            int color = VResUtils.getColor(resContext, resId);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VTabLayoutWithIcon", "setBackgroundColorResId color: #" + Integer.toHexString(color));
            }
            setBackgroundColor(color);
        }
    }

    /**
     * 设置中间tablayout是否是卡片样式，并据此更新背景色。
     *
     * @param isCardStyle 是否是卡片样式
     */
    public void setCardStyle(boolean isCardStyle) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VTabLayoutWithIcon", "setCardStyle:" + isCardStyle);
        }
        tabLayout.setCardStyle(isCardStyle);
        // Uses the tab layout's resulting state rather than the argument, so the background
        // follows what the tab layout applied.
        this.isCardStyle = tabLayout.isCardStyleEnabled();
        this.backgroundColorResId = this.isCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(backgroundColorResId);
    }

    /**
     * 滑动tab联动变化
     */
    public void setCoordinatorOffsetChanged(float percentFullScreen) {
        // Only collapsing tab layouts resize their icons with scroll progress.
        if (!isCollapsingTabLayout) {
            VLogUtils.d("VTabLayoutWithIcon", "setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }
        if (tabLayout != null) {
            // Progress 0 yields the collapse width and 1 the expand width; the same width is
            // applied to all three icons.
            final float iconWidth = interpolateValue(collapse_icon_width, expand_icon_width, percentFullScreen);
            tabLayout.setCoordinatorOffsetChanged(percentFullScreen);
            setIconWidth((int) iconWidth);
        }
    }

    public void setTabLayoutPaddingBottom(int paddingBottom) {
        // Padding is part of the icon height calculation, so heights are recomputed.
        tabLayout.setPadding(tabLayout.getPaddingStart(), tabLayout.getPaddingTop(), tabLayout.getPaddingEnd(), paddingBottom);
        updateIconHeight();
    }

    public void setTabLayoutPaddingTop(int paddingTop) {
        tabLayout.setPadding(tabLayout.getPaddingStart(), paddingTop, tabLayout.getPaddingEnd(), tabLayout.getPaddingBottom());
        updateIconHeight();
    }

    public void setFirstIconVisible(int visible) {
        // Skipping an unchanged visibility avoids redundant hover target updates.
        if (firstIconView.getVisibility() == visible) {
            return;
        }
        firstIconView.setVisibility(visible);
        updateHoverTarget(firstIconView);
    }

    public void setSecondIconVisible(int visible) {
        if (secondIconView.getVisibility() == visible) {
            return;
        }
        secondIconView.setVisibility(visible);
        updateHoverTarget(secondIconView);
    }

    public void setThirdIconVisible(int visible) {
        if (thirdIconView.getVisibility() == visible) {
            return;
        }
        thirdIconView.setVisibility(visible);
        updateHoverTarget(thirdIconView);
    }

    public void setFirstIconListener(OnClickListener listener) {
        firstIconView.setOnClickListener(listener);
    }

    public void setSecondIconListener(OnClickListener listener) {
        secondIconView.setOnClickListener(listener);
    }

    public void setThirdIconIconListener(OnClickListener listener) {
        thirdIconView.setOnClickListener(listener);
    }

    public ImageView getFirstIconView() {
        return firstIconView;
    }

    public ImageView getSecondIconView() {
        return secondIconView;
    }

    public ImageView getThirdIconView() {
        return thirdIconView;
    }

    public VTabLayout getVTabLayout() {
        return tabLayout;
    }

    /**
     * 已废弃，始终返回null
     */
    @Deprecated
    public View getMaskView() {
        return null;
    }

    //空实现
    public void setOnTabButtonClickListener(OnTabButtonClickListener onTabButtonClickListener) {
    }

    /**
     * Layout params are non-null once initView has added the icons to the row; before that each
     * null check makes the call a no-op.
     */
    private void setIconWidth(int width) {
        if (firstIconView != null) {
            ViewGroup.LayoutParams layoutParam = firstIconView.getLayoutParams();
            if (layoutParam != null) {
                layoutParam.width = width;
                firstIconView.setLayoutParams(layoutParam);
            }
        }
        if (secondIconView != null) {
            ViewGroup.LayoutParams layoutParam = secondIconView.getLayoutParams();
            if (layoutParam != null) {
                layoutParam.width = width;
                secondIconView.setLayoutParams(layoutParam);
            }
        }
        if (thirdIconView != null) {
            ViewGroup.LayoutParams layoutParam = thirdIconView.getLayoutParams();
            if (layoutParam != null) {
                layoutParam.width = width;
                thirdIconView.setLayoutParams(layoutParam);
            }
        }
    }

    private int pxToDp(int px) {
        // Uses the system display density, not that of resContext.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 更新悬浮效果的位置，不要频繁调用，适合修改view属性的时候调用
     */
    private void updateHoverTarget(View view) {
        //非平板不设置hoevr目标
        if (!VDeviceUtils.isPad() || hoverEffect == null || view == null) {
            return;
        }
        // Before first layout the size is 0, so the layout params size is used; MATCH_PARENT,
        // WRAP_CONTENT (both negative) or 0 skip the update.
        if (view.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = view.getWidth();
            if (width < 1) {
                width = lp.width;
                if (width <= 0) {
                    return;
                }
            }
            int height = view.getHeight();
            if (height < 1) {
                height = lp.height;
                if (height <= 0) {
                    return;
                }
            }
            int px2DpWidth = pxToDp(width);
            int px2DpHeight = pxToDp(height);
            if (px2DpWidth < 1 || px2DpHeight < 1) {
                return;
            }
            // The hover target is a square of the smaller side. Example: 156 x 144 px at density 3
            // gives 52 x 48 dp, so a 48 x 48 target with corner radius 8.
            int targetSize = Math.min(px2DpWidth, px2DpHeight);
            int cornerRadius = 8;
            hoverEffect.addHoverTarget(view, new SingleScene(), targetSize, targetSize, cornerRadius);
        } else {
            // Hidden icons have their targets cleared; target positions are refreshed in both
            // branches.
            hoverEffect.clearTargetsByParent(view);
        }
        hoverEffect.updateTargetsPosition(view);
    }

    private void updateIconHeight() {
        // Only type 10 layouts sync icon height with the tabs.
        if (tabLayout.getTabLayoutType() != 10) {
            return;
        }
        //根据tablayout实时更新图标高度，保证对齐
        int iconHeight = VPixelUtils.dp2Px(tabLayout.getTabLayoutHeight(orientation)) + tabLayout.getPaddingTop() + tabLayout.getPaddingBottom() - VResUtils.dp2Px(0.66f);
        // The default is the tab row height minus 0.66 dp; domestic style 16 main layouts use the
        // fixed coordinator height dimen instead.
        if (VRomVersionUtils.isDomesticStyle16(resContext) && tabLayoutType == 10) {
            iconHeight = VResUtils.getDimensionPixelSize(resContext, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }
        if (firstIconView != null) {
            // Vertical padding is zeroed while start and end padding are kept, so the icon gets
            // the full height.
            firstIconView.setPaddingRelative(firstIconView.getPaddingStart(), 0, firstIconView.getPaddingEnd(), 0);
            ViewGroup.LayoutParams layoutParams = firstIconView.getLayoutParams();
            layoutParams.height = iconHeight;
            firstIconView.setLayoutParams(layoutParams);
        }
        if (secondIconView != null) {
            secondIconView.setPaddingRelative(secondIconView.getPaddingStart(), 0, secondIconView.getPaddingEnd(), 0);
            ViewGroup.LayoutParams layoutParams = secondIconView.getLayoutParams();
            layoutParams.height = iconHeight;
            secondIconView.setLayoutParams(layoutParams);
        }
        if (thirdIconView != null) {
            thirdIconView.setPaddingRelative(thirdIconView.getPaddingStart(), 0, thirdIconView.getPaddingEnd(), 0);
            ViewGroup.LayoutParams layoutParams = thirdIconView.getLayoutParams();
            layoutParams.height = iconHeight;
            thirdIconView.setLayoutParams(layoutParams);
        }
    }

    //设置图标，rom16国内样式下按填充色重新着色
    private void setIconDrawable(int resId, HashMap<String, Integer> colorMap, int iconFillColor, ImageView imageView) {
        Drawable drawable = resContext.getResources().getDrawable(resId);
        // Recolours only on domestic style 16 with a non-empty map; every key is reset to the fill
        // colour, changing the caller's map, before VSvgColorUtils applies it. An empty map leaves
        // the drawable as loaded.
        if (VRomVersionUtils.isDomesticStyle16(resContext) && colorMap.size() > 0) {
            for (String key : colorMap.keySet()) {
                colorMap.put(key, iconFillColor);
            }
            drawable = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorMap);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * 设置主题光悬浮效果
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        // Icon targets are refreshed right away; on non-pad devices updateHoverTarget returns
        // without doing anything.
        this.hoverEffect = hoverEffect;
        if (tabLayout != null) {
            tabLayout.setHoverEffect(hoverEffect);
        }
        updateHoverTarget(firstIconView);
        updateHoverTarget(secondIconView);
        updateHoverTarget(thirdIconView);
    }

    public interface OnTabButtonClickListener {
    }
}
