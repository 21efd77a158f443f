/*
 * Wraps modal content in a LinearLayout that rounds its corners, caps its measured size, casts a
 * shadow and sets up a frosted background. The corner radius comes from system fillet settings and
 * ROM version. It is stored in cornerRadius, which is shared by the outline provider, the blur
 * corner and the blur corner params. The layout methods setDialogSize, applyVerticalMargin and
 * setBottomSheetLayout set sizeLimited before refreshing the fillet, while restoreDefaultLayout
 * clears it and squares the corners. Every layout method casts getLayoutParams() to
 * MarginLayoutParams, so the view must already have margin-capable params from its parent.
 */
package com.torviria.widget.fenladex;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;

import blur.ListItemDefaults;
import blur.BlurStateListener;
import blur.RomColorUtils;

/**
 * 模态容器，用于平台化处理视觉及状态
 */
public class VModalContainer extends LinearLayout {
    /**
     * Radius in pixels; stays 0 until sizeLimited is true and updateFillet runs, and
     * restoreDefaultLayout sets it back to 0.
     */
    private int cornerRadius;
    /**
     * Gates both fillet recomputation in updateFillet and the size cap in onMeasure.
     */
    private boolean sizeLimited;
    private boolean layoutChanged;
    /**
     * Highest fillet level getFilletRadiusByLevel may use; with the default 3, level 3 maps to the
     * level_4 dimension.
     */
    private int maxFilletLevel = 3;
    /**
     * Size at the last outline rebuild, compared in onLayout so the outline is only rebuilt when
     * the size changes.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Loaded from resources in the constructor and replaceable through setters; only read in
     * onMeasure while sizeLimited.
     */
    private int maxWidth;
    private int maxHeight;
    private int verticalMargin;
    private boolean blurEnabled = true;
    private boolean blurFlag = false;
    private boolean useBlurBackground = false;
    /**
     * Value 1 makes setDialogSize align TOP|START; any other value clears gravity.
     */
    private int containerType = 0;
    /**
     * Value 1 turns off the last two corner flags of the G2 outline path on API 33 and above.
     */
    private int smallScreenType = 0;
    /**
     * Any change of bounds reapplies elevation, because the shadow setup depends on the laid-out
     * position.
     */
    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                applyElevation();
                layoutChanged = true;
            }
        }
    };

    public VModalContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VModalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VModalContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // sizeLimited is still false here, so this call leaves cornerRadius at 0; a real radius
        // appears only after a layout method runs.
        updateFillet();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.3");
        maxWidth = VResUtils.getDimensionPixelOffset(context, R.dimen.torviria_modal_max_width_rom14_0);
        maxHeight = VResUtils.getDimensionPixelOffset(context, R.dimen.torviria_modal_max_height_rom14_0);
        verticalMargin = VResUtils.getDimensionPixelOffset(context, R.dimen.torviria_modal_vertical_margin_rom14_0);
        addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 根据maxFilletLevel和当前系统版本和适配策略获取当前使用要设定的圆角半径
     */
    private int getFilletRadius(Context context, int maxFilletLevel) {
        // Starts from the 13.5 dialog radius and replaces it only in the branches below; a ROM
        // below 13 keeps this value.
        int defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
        if (isLegacyRom()) {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 6.0f) {
                defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
            }
        } else if (VDeviceUtils.isPad()) {
            defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
        } else {
            // If the user does not follow the system fillet, the fixed default is returned without
            // consulting the ROM version.
            boolean followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
            if (!followSystemFillet) {
                return defaultFillet;
            }
            if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                int filletLevel = VThemeIconUtils.getSystemFilletLevel();
                // -1 means no system level is available, which falls back to the level_2
                // dimension.
                if (filletLevel != -1) {
                    defaultFillet = getFilletRadiusByLevel(context, filletLevel, maxFilletLevel);
                } else {
                    defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
                }
            } else if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                int systemFilletLevel = VThemeIconUtils.getSystemFilletLevel();
                // On 13.x only level 0 takes the raw system fillet in pixels, and a -1 result
                // falls back to the default dimension.
                if (systemFilletLevel == 0) {
                    defaultFillet = VThemeIconUtils.getSystemFillet();
                    if (defaultFillet == -1) {
                        defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
                    }
                } else {
                    defaultFillet = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_dialog_corner_radius_rom13_5);
                }
            }
        }
        return defaultFillet;
    }

    /**
     * Maps a level to a dimension, stepping down one level at a time while the level exceeds the
     * cap. For example, level 3 with cap 1 recurses to 2 and then to 1, which returns level_2.
     * Level 0 is never capped, and an unknown level such as 5 keeps the level_2 default without
     * checking the cap.
     */
    private int getFilletRadiusByLevel(Context context, int level, int maxFilletLevel) {
        int filletRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
        switch (level) {
            case 0:
                filletRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_1_rom14_0);
                break;
            case 1:
                filletRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_2_rom14_0);
                if (level > maxFilletLevel) {
                    return getFilletRadiusByLevel(context, level - 1, maxFilletLevel);
                }
                break;
            case 2:
                filletRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_3_rom14_0);
                if (level > maxFilletLevel) {
                    return getFilletRadiusByLevel(context, level - 1, maxFilletLevel);
                }
                break;
            case 3:
                filletRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_modal_menu_corner_radius_level_4_rom14_0);
                if (level > maxFilletLevel) {
                    return getFilletRadiusByLevel(context, level - 1, maxFilletLevel);
                }
                break;
            default:
        }
        return filletRadius;

    }

    private void updateOutline() {
        // Installs a new provider on each call, so a new cornerRadius or smallScreenType is read
        // at outline time.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean lifted = smallScreenType != 1;
                    Path path = G2CornerUtil.getG2RoundConerPath(null, 0, 0, view.getWidth(), view.getHeight(), cornerRadius, true, true, lifted, lifted);
                    outline.setPath(path);
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            }
        });
        // Clipping to the outline keeps children from drawing past the rounded corners.
        setClipToOutline(true);
        // Keeps the blur layer's corners equal to the outline's radius.
        if (blurEnabled) {
            VBlurUtils.setBlurCornerRadius(this, cornerRadius);
        }
    }

    private boolean isLegacyRom() {
        boolean legacyRom = false;
        return legacyRom;
    }

    private void updateFillet() {
        // The update is skipped unless sizeLimited is set and the radius actually differs, which
        // avoids needless outline rebuilds.
        int filletRadius = getFilletRadius(getContext(), maxFilletLevel);
        if (sizeLimited && cornerRadius != filletRadius) {
            cornerRadius = filletRadius;
            updateOutline();
        }
    }

    /**
     * 设置阴影高度及光源参数
     */
    private void applyElevation() {
        try {
            // From ROM 14 on, hidden View light-source methods are looked up by reflection. If
            // either lookup or either call throws, the catch below applies the 12 dp fallback
            // shadow and logs the error. Here 208 is passed as raw pixels, unlike the dp-converted
            // fallback.
            if (VRomVersionUtils.getCurrentRomVersion() >= 14.0f) {
                Method method = View.class.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method method1 = View.class.getMethod("setLightSourceAlpha", float.class, float.class);
                setElevation(208);
                method.setAccessible(true);
                method.invoke(this, 0.0f, 0.0f, 10000.0f, 2650.0f);
                method1.setAccessible(true);
                method1.invoke(this , 0f , 0.13f);
                invalidate();
            } else {
                // Below ROM 14, a 12 dp elevation is converted to pixels and paired with a
                // half-transparent black spot shadow.
                float convertDpToPx = VPixelUtils.dp2Px(12.0f);
                setElevation(convertDpToPx);
                setOutlineSpotShadowColor(Color.parseColor("#80000000"));
            }
        } catch (Exception e) {
            float convertDpToPx2 = VPixelUtils.dp2Px(12.0f);
            setElevation(convertDpToPx2);
            setOutlineSpotShadowColor(Color.parseColor("#80000000"));
            VLogUtils.e("VFenlaDex/VModalContainer", "setLightSourceGeometry error = " + e.toString());
        }
    }

    /**
     * 设置内部容器高度
     */
    public void setContainerHeight(int height) {
        // Throws ClassCastException if the params are not MarginLayoutParams, and fails on null
        // params before the view has a parent.
        MarginLayoutParams containerLayout = (MarginLayoutParams) this.getLayoutParams();
        containerLayout.height = height;
        setLayoutParams(containerLayout);
        requestLayout();
    }

    /**
     * 恢复到默认布局
     */
    public void restoreDefaultLayout() {
        // Cleared first so onMeasure stops capping the size; updateOutline then squares the
        // corners, and with blur enabled it also sets the blur radius to 0.
        sizeLimited = false;
        cornerRadius = 0;
        updateOutline();
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * 垂直方向设定间距
     */
    public void applyVerticalMargin() {
        // Must be set before updateFillet, which otherwise ignores the call; width and height are
        // left as they were.
        sizeLimited = true;
        updateFillet();
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = verticalMargin;
        layoutParams.bottomMargin = verticalMargin;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * 设置对话框布局参数
     */
    public void setDialogSize(int width, int height) {
        // Clearing the margins undoes any earlier applyVerticalMargin; gravity is set only when
        // the parent supplies LinearLayout params.
        sizeLimited = true;
        updateFillet();
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            if (containerType == 1) {
                ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP | Gravity.START;
            } else {
                ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.NO_GRAVITY;
            }
        }
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * 设置底部弹出布局参数
     */
    public void setBottomSheetLayout() {
        // Fills the width and wraps the height at the bottom; unlike setDialogSize, it leaves the
        // top and bottom margins unchanged.
        sizeLimited = true;
        updateFillet();
        MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM;
        }
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A configuration change may change the system fillet, so the radius is recomputed and
        // blur is reapplied to rebuild its corner params from the new radius.
        super.onConfigurationChanged(newConfig);
        VLogUtils.d("VFenlaDex/VModalContainer", "onConfigurationChanged newConfig = " + newConfig);
        updateFillet();
        setBlurEnable(blurEnabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Zeroing forces the first layout after reattach to rebuild the outline even if the size
        // is unchanged.
        lastWidth = 0;
        lastHeight = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a second pass at the same 800 by 600 size skips the rebuild, while a resize
        // to 800 by 700 rebuilds it.
        if (lastHeight != bottom - top
                || lastWidth != right - left) {
            lastHeight = bottom - top;
            lastWidth = right - left;
            updateOutline();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps an offered size at the maximum. For example, with maxWidth 1000 an offered 1200
        // becomes EXACTLY 1000, while 900 keeps its original spec. An offer exactly equal to the
        // maximum is also forced to EXACTLY.
        if (sizeLimited) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width >= maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }
            if (height >= maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置背景磨砂策略
     */
    public void setBlurEnable(boolean blurEnable) {
        this.blurEnabled = blurEnable;

        // Corner params are built from the current cornerRadius, so calling this before the fillet
        // is set gives the blur square corners.
        ListItemDefaults defaults = new ListItemDefaults(cornerRadius);
        RomColorUtils colorUtils = new RomColorUtils();
        colorUtils.setCornerParams(defaults);

        // This branch uses the longer setBlurEffect call, which also passes blurFlag; if blurring
        // fails, either branch falls back to a solid background color.
        if (useBlurBackground) {
            VBlurUtils.setBlurEffect(this, 6, colorUtils,
                    true, blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(getContext()),
                    blurFlag, false, 1, new BlurStateListener() {
                        @Override
                        public void onBlurResult(boolean result) {
                            if (!result) {
                                setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
                            }
                        }
                    });
        } else {
            VBlurUtils.setBlurEffect(this, 6, colorUtils,
                    true, blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(getContext()),
                    false, new BlurStateListener() {
                        @Override
                        public void onBlurResult(boolean result) {
                            if (!result) {
                                setBackgroundColor(getResources().getColor(R.color.torviria_modal_background_color_rom14));
                            }
                        }
                    });
        }
    }

    public void setMaxFilletLevel(int maxFilletLevel) {
        // Recomputes only on a real change, and even then updateFillet has no effect until
        // sizeLimited is set.
        if (this.maxFilletLevel != maxFilletLevel) {
            this.maxFilletLevel = maxFilletLevel;
            updateFillet();
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Does not request a layout, so the new cap applies at the next measure pass.
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 设置小屏类型，用于决定底部圆角
     */
    public void setSmallScreenType(int smallScreenType) {
        // Does not rebuild the outline; the value is read the next time the outline provider runs.
        this.smallScreenType = smallScreenType;
    }

    /**
     * 设置容器类型，用于决定对话框布局的对齐方式
     */
    public void setType(int containerType) {
        // Only setDialogSize reads this, so it must be set before that call to affect gravity.
        this.containerType = containerType;
    }
}
