/*
 * Hosts a draggable bottom panel over a dimming scrim inside a full-screen frame, and builds the
 * view tree lazily from a container layout the first time the behavior or panel is needed. Setters
 * either push values straight to the panel and its VBottomSheetBehavior, or park them in
 * sheetConfig and fields until the panel exists or the configuration changes. Panel events reach
 * this class through behaviorCallback. It toggles the divider and handle bar, shifts
 * translatedView, records state history through handleStateChange and starts closing when the
 * behavior reports state 5. Closing runs through cancelSheet, which drives the behavior to state
 * 5; once it is there and no scrim fade is running, it hides the panel and this view. Dark-mode
 * and responsive changes arrive through onConfigurationChanged and the ConfigChangeListener
 * methods, which replay blur settings, colors and icons.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;

import sheetkit.AlarmDbHelper;
import sheetkit.BackgroundHelper;
import sheetkit.ColorStateUtils;
import responsive.grid.BaseStateManager;
import responsive.grid.ConfigChangeListener;
import responsive.grid.ResponsiveState;
import symbol.IconTintManager;

import java.lang.reflect.Method;

/**
 * @Description: A standard bottom sheet.
 */
public class VBottomSheet extends FrameLayout implements ConfigChangeListener {

    /**
     * Last uiMode seen, captured in the constructor. onConfigurationChanged compares against it,
     * so colors and blur are reapplied only when the mode actually changes, and only while
     * followSystemDarkMode is true.
     */
    private int uiMode;

    private static final float SCRIM_ALPHA = 0.3F;
    /**
     * Gates startScrimFadeOut. While false, no fade-out animator is built and animatingHide stays
     * false, so cancelSheet hides the views directly.
     */
    private boolean animateEnabled = false;
    private float scrimAlpha = SCRIM_ALPHA;

    /**
     * Solid black scrim used as the coordinator's background. initBottomSheet sets its alpha to 0,
     * and the fade-out animator lowers it frame by frame.
     */
    private Drawable scrimDrawable = new ColorDrawable(Color.BLACK);
    /**
     * Alpha currently applied to scrimDrawable, in Drawable.setAlpha's 0 to 255 range. The
     * fade-out starts from this value, so a scrim that was never raised runs from 0 to 0.
     */
    private int currentScrimAlpha = 0;


    private boolean followSystemDarkMode = true;
    private boolean nightModeFlag = false;
    /**
     * Mirrors the behavior's hideable flag. initBottomSheet copies it when the behavior is
     * created, and setCancelable pushes later changes.
     */
    boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean canceledOnTouchOutsideSet;
    /**
     * Holds content and icon settings stored by setters (title, description, views, image, symbol
     * ids and background ids). setColors reads its button ids, treating 0 as not set.
     */
    private AlarmDbHelper sheetConfig;
    private Context context;

    private boolean globalThemeApplied = false;
    private boolean touchEventEnabled = false;

    private ResponsiveState uiConfig;
    private int handleBarHeightDp;
    private FrameLayout container;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The draggable panel inside coordinatorLayout. Behavior, blur, radius, shadow and background
     * calls all target it rather than this full-screen frame.
     */
    private VCustomRoundRectLayout bottomSheet;
    private boolean dividerHidden = false;
    private boolean handleBarHidden = false;

    private int titleType = 0;

    private int dragMode = 0;

    /**
     * Pending max height, used only until the behavior exists. After that, setMaxHeight forwards
     * directly and this field is not updated.
     */
    private int maxHeight = -1;

    private boolean hasChange = false;

    /**
     * State history fed by handleStateChange. previousState is the last state the callback
     * reported, currentState is the last one accepted, and lastChangeState is the accepted state
     * before the latest counted update.
     */
    private int previousState = 0;
    private int currentState = 0;
    private int lastChangeState = 0;

    private boolean followSystemRadius = true;

    private boolean backgroundCardStyle = false;
    /**
     * 是否已经被调用了{@link VBottomSheet#setCloseButtonColor(int)}
     */
    private boolean closeButtonColorSet = false;
    /**
     * 上次设置的关闭按钮颜色
     */
    private int closeButtonColor = Color.TRANSPARENT;

    private View touchOutSide;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    /**
     * True while the scrim fade-out animator runs. cancelSheet checks it so the panel and this
     * view stay up until the fade ends; the end listener then calls cancelSheet again.
     */
    private boolean animatingHide = false;
    boolean dismissWithAnimation;

    /**
     * Optional view that onSlide moves in step with the panel; when it is null, slides only affect
     * the panel.
     */
    private View translatedView;

    private ColorStateUtils hoverManager = new ColorStateUtils();
    /**
     * 是否开启悬浮效果
     */
    private boolean hoverEnabled;
    private boolean blurEnable = true;

    private boolean nightModeBlurSet = false;
    private boolean nightModeBlur = false;
    private boolean blurContentTypeSet = false;
    private int blurContentType = 0;
    /**
     * VBottomSheet配置的blurRadius
     */
    private int blurRadius = -1;
    /**
     * 开启blurEnable时设置blurWindow状态
     */
    private boolean blurWindow = false;
    /**
     * BottomSheet配置的blurType
     */
    private int blurType;
    /**
     * Bound to the Looper of the thread that constructs the view. cancelSheet uses it to release
     * the refresh-rate token 650 ms later.
     */
    private final Handler handler = new Handler();
    @NonNull
    private VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onDividerVisibilityChanged(boolean show) {
            // A divider hidden through dividerHidden is left untouched. Otherwise INVISIBLE rather
            // than GONE keeps its space, so the header does not shift when the divider toggles.
            if (titleDividerView != null && !dividerHidden) {
                if (show) {
                    titleDividerView.setVisibility(VISIBLE);
                } else {
                    titleDividerView.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public void onDragBarVisibilityChanged(@NonNull View sheetView, boolean isShowDragView) {
            if (dragHandleBar != null) {
                // handleBarHidden overrides the behavior's request, so a hidden bar stays
                // INVISIBLE even when the behavior asks to show it.
                if (isShowDragView && !handleBarHidden) {
                    dragHandleBar.setVisibility(VISIBLE);
                } else {
                    dragHandleBar.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View sheetView, float slideOffset, int top, int bottom) {
            if (translatedView != null) {
                // Moves translatedView by the expanded offset minus the panel top, clamped between
                // the expanded and collapsed offsets. With expanded 100 and collapsed 600: top 300
                // gives -200, top 700 gives -500, and top 80 gives 0.
                if (top > getBehavior().getExpandedOffset() && (top <= getBehavior().collapsedOffset)) {
                    translatedView.setTranslationY(getBehavior().getExpandedOffset() - top);
                } else {
                    if (top > getBehavior().collapsedOffset) {
                        translatedView.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);
                    } else {
                        translatedView.setTranslationY(0);
                    }
                }
            }
        }

        @Override
        public void onDismissStart() {
            // Clears hover before the scrim starts fading, so the handle bar does not keep a hover
            // highlight while the sheet closes.
            if (hoverEnabled) {
                hoverManager.setHoverState(false);
            }
            startScrimFadeOut();
        }

        @Override
        public void onStateChanged(@NonNull View sheetView, int i) {
            // State 5 starts cancelSheet before the bookkeeping below. handleStateChange records
            // only previousState for this value.
            if (i == 5) {
                cancelSheet();
            }
            handleStateChange(i);
            // The handle bar and hover manager are updated on each state change, after the
            // history, so the hover manager gets the current bar reference every time.
            if (dragHandleBar != null) {
                dragHandleBar.setState(i);
            }
            if (hoverEnabled && hoverManager != null) {
                hoverManager.setHandleBar(dragHandleBar);
                hoverManager.updateHoverState();
                // 拖动时关闭拖动条hover效果
                if (i == 1) {
                    hoverManager.setHoverState(false);
                }
            }
        }
    };
    private TextView titleTextView;
    private TextView descriptionTextView;
    private VDivider titleDividerView;
    private ImageView titleImageView;
    private VHotspotButton closeBtn;
    private VHotspotButton mainBtn;
    private VHotspotButton secondaryBtn;
    private VSheetHandleBar dragHandleBar;

    private View headerView;

    //监听配置变化
    private BaseStateManager configObserver;

    private VBottomSheetBehavior<LinearLayout> behavior;

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates through this.context, which may be the ResMapManager wrapper chosen in the
     * constructor, so inflated content uses the same context as the sheet.
     */
    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this.context);
    }

    /**
     * Sizes the button's icon view as a square whose side is the symbol's longer side plus 6 dp.
     * For example, a 24×20 dp symbol gives a 30×30 dp icon view. If the size lookup returns null,
     * the layout is left as it is.
     */
    private void applyIconSize(VHotspotButton closeBtn, int symbolResId, SymbolType symbolType) {
        // 获取图标的实际尺寸
        SizeF sizeF = IconTintManager.getSymbolSize(symbolResId, symbolType.getSize(), symbolType.getWeight());
        if (sizeF != null) {
            ViewGroup.LayoutParams params = closeBtn.getButtonIcon().getLayoutParams();
            // 计算图标的基础尺寸
            float baseSize = Math.max(sizeF.getWidth(), sizeF.getHeight()) + 6.0F;
            // 设置图标尺寸
            params.width = VResUtils.dp2Px(baseSize);
            params.height = VResUtils.dp2Px(baseSize);
            closeBtn.getButtonIcon().setLayoutParams(params);
        }
    }

    /**
     * Builds the view tree once; later calls skip inflation and only reset the scrim alpha to 0
     * and reattach the scrim. Because a root is passed, View.inflate attaches the layout to this
     * view and returns this view, so container is this frame. The behavior is wired from fields
     * set earlier (cancelable, maxHeight, uiConfig), which is how values stored before inflation
     * take effect.
     */
    private FrameLayout initBottomSheet() {
        if (this.container == null) {
            this.container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            this.coordinatorLayout = this.container.findViewById(R.id.coordinator);
            this.bottomSheet = this.container.findViewById(R.id.design_bottom_sheet);
            // Clipping to the outline makes children follow the panel's rounded outline, and the
            // spot shadow color tints the shadow cast by that outline.
            bottomSheet.setClipToOutline(true);
            bottomSheet.setOutlineSpotShadowColor(this.context.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            behavior = VBottomSheetBehavior.from(bottomSheet);
            behavior.addBottomSheetCallback(behaviorCallback);
            behavior.setHideable(cancelable);
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (uiConfig != null) {
                behavior.setResponsiveState(uiConfig);
            }
            behavior.setSaveFlags(0);
        }
        scrimDrawable.setAlpha(0);
        coordinatorLayout.setBackground(scrimDrawable);
        return this.container;
    }

    /**
     * Reapplies theme-dependent colors and drawables to whichever header views exist, skipping
     * each null one. onConfigurationChanged calls it on each uiMode change, so everything set here
     * must be rebuildable from fields and sheetConfig.
     */
    private void setColors(Resources resources) {
        if (titleTextView != null) {
            titleTextView.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionTextView != null) {
            // The fos15 and rom15 styles both use the rom15 description color; every other style
            // uses the rom14 one.
            if (BackgroundHelper.isFos15Style(context) || BackgroundHelper.isRom15Style(context)) {
                descriptionTextView.setTextColor(context.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionTextView.setTextColor(context.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }

        if (dragHandleBar != null) {
            if (BackgroundHelper.isRomStyle(context)) {
                dragHandleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                dragHandleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }

        if (closeBtn != null) {
            // A color set through setCloseButtonColor takes precedence over every style-based
            // drawable. It is reapplied here so it survives dark-mode changes.
            if (closeButtonColorSet) {
                setCloseButtonColor(closeButtonColor);
            } else {
                if (BackgroundHelper.isRomStyle(context)) {
                    // The rom15 exit icon is the default; a legacy ROM at version 14 or lower gets
                    // rom14 instead. The rom15 style also enlarges the icon view to 30 dp square.
                    int id = R.drawable.torviria_sheet_exit_rom15_0;
                    if (BackgroundHelper.isLegacyRom() && VRomVersionUtils.getMergedRomVersion(context) <= 14.0F) {
                        id = R.drawable.torviria_sheet_exit_rom14_0;
                    } else if (BackgroundHelper.isRom15Style(context)) {
                        id = R.drawable.torviria_sheet_exit_rom15_0;
                        ViewGroup.LayoutParams params = closeBtn.getButtonIcon().getLayoutParams();
                        params.width = VPixelUtils.dp2Px(30.0F);
                        params.height = VPixelUtils.dp2Px(30.0F);
                        closeBtn.getButtonIcon().setLayoutParams(params);
                    }
                    // Under a global theme the plain drawable goes on first. The domestic-16 check
                    // below then decides between a symbol icon and the same drawable.
                    if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                        closeBtn.setBackground(resources.getDrawable(id));
                    }
                    if (VRomVersionUtils.isDomesticStyle16(context)) {
                        // A close symbol configured in sheetConfig wins. Otherwise a built-in
                        // symbol id is used with the slide toolbar type and G2 color, and the
                        // chosen drawable serves as fallback.
                        if (sheetConfig.closeSymbolId != 0) {
                            setButtonIcon(closeBtn, sheetConfig.closeSymbolId, sheetConfig.closeSymbolType, sheetConfig.closeColorType, id, resources);
                        } else {
                            setButtonIcon(closeBtn, 1060978, SymbolType.VTOOLBAR_ICON_SLIDE, ColorType.ICON_G2, id, resources);
                        }
                    } else {
                        closeBtn.setBackground(resources.getDrawable(id));
                    }
                } else {
                    if (BackgroundHelper.isFos15Style(context)) {
                        closeBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos15_0));
                    } else {
                        closeBtn.setBackground(resources.getDrawable(R.drawable.torviria_sheet_exit_fos14_0));
                    }
                }
            }

        }

        if (mainBtn != null) {
            // A non-zero background resource overrides the icon logic. Otherwise both a symbol id
            // and an icon resource must be non-zero; with only one of them set, the button keeps
            // its current background.
            if (sheetConfig.mainBtnBackground != 0) {
                mainBtn.setBackground(context.getResources().getDrawable(sheetConfig.mainBtnBackground));
            } else {
                if (sheetConfig.mainSymbolId != 0 && sheetConfig.mainIconRes != 0) {
                    if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                        mainBtn.setBackground(resources.getDrawable(sheetConfig.mainIconRes));
                    } else {
                        if (VRomVersionUtils.isDomesticStyle16(context)) {
                            setButtonIcon(
                                    mainBtn, sheetConfig.mainSymbolId, sheetConfig.mainSymbolType, sheetConfig.mainColorType, sheetConfig.mainIconRes, resources);
                        } else {
                            mainBtn.setBackground(resources.getDrawable(sheetConfig.mainIconRes));
                        }
                    }
                }
            }
        }

        // Same precedence as the main button, using the secondary fields of sheetConfig.
        if (secondaryBtn != null) {
            if (sheetConfig.secondaryBtnBackground != 0) {
                secondaryBtn.setBackground(context.getResources().getDrawable(sheetConfig.secondaryBtnBackground));
            } else {
                if (sheetConfig.secondarySymbolId != 0 && sheetConfig.secondaryIconRes != 0) {
                    if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                        secondaryBtn.setBackground(resources.getDrawable(sheetConfig.secondaryIconRes));
                    } else {
                        if (VRomVersionUtils.isDomesticStyle16(context)) {
                            setButtonIcon(
                                    secondaryBtn, sheetConfig.secondarySymbolId, sheetConfig.secondarySymbolType, sheetConfig.secondaryColorType, sheetConfig.secondaryIconRes, resources);
                        } else {
                            secondaryBtn.setBackground(resources.getDrawable(sheetConfig.secondaryIconRes));
                        }
                    }
                }
            }
        }

    }

    /**
     * 处理底部弹出面板状态变化时的逻辑
     *
     * @param i 当前状态
     */
    private void handleStateChange(int i) {
        // Only states 3, 6 and 4 change currentState. Trace from a fresh sheet: 3 is stored
        // without counting as a change, because currentState was 0. Then 4 sets hasChange to false
        // and lastChangeState to 3. A following 3 returns early, because the report before it was
        // 4, not 2, so neither currentState nor previousState moves.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBottomSheetDialog", "isChangeState" + i);
        }

        if (i == 3) {
            // A 3 right after an accepted 4 is ignored unless the report just before it was 2. The
            // sequence 4, 2, 3 is therefore accepted, and it counts as a change with
            // lastChangeState 4.
            if (currentState == 4 && previousState != 2) {
                return;
            }
            if (i != currentState && currentState != 0) {
                setHasChange(true);
                updateState(i, true);
            } else {
                updateState(i, false);
            }
        } else if (i == 6) {
            // Going from 4 to 6 counts as a change. Going to 6 from any other state clears
            // hasChange but still stores the old state in lastChangeState. A repeated 6 only
            // refreshes currentState.
            if (i != currentState && currentState == 4 && currentState != 0) {
                setHasChange(true);
                updateState(i, true);
            } else if (i != currentState) {
                setHasChange(false);
                updateState(i, true);
            } else {
                updateState(i, false);
            }
        } else if (i == 4) {
            // State 4 clears hasChange and is recorded as an update even when it repeats, so
            // lastChangeState can become 4 itself.
            setHasChange(false);
            updateState(i, true);
        }

        // 更新前一个状态
        previousState = i;
    }

    /**
     * Returns true only when nightModeFlag is on and the responsive state matches type 1 with mode
     * 128. A null state gives false.
     */
    private boolean isNightModeOn(ResponsiveState uiConfiguration) {
        if (!this.nightModeFlag) {
            return false;
        }
        return uiConfiguration != null && uiConfiguration.matchesType(1) && uiConfiguration.getMode() == 128;
    }

    /**
     * Looks up a setNightMode(int) method on View by reflection and calls it. If the lookup or the
     * call fails, nothing happens and the view is left as it was.
     */
    private void setViewNightMode(View view, int nightMode) {
        try {
            Method setNightModeMethod = View.class.getDeclaredMethod("setNightMode", Integer.TYPE);
            setNightModeMethod.setAccessible(true);
            setNightModeMethod.invoke(view, nightMode);
        } catch (Exception e2) {
        }
    }

    /**
     * 设置icon
     */
    private void setButtonIcon(
            VHotspotButton btn, int symbolResId, SymbolType symbolType, ColorType colorType, int iconResId, Resources resources) {
        // The tinted symbol path needs three things: tinting enabled, the symbol available and a
        // support level above 1. The icon view is sized first. iconResId serves both as the
        // builder's fallback and as the plain background when any check fails.
        if (IconTintManager.isEnabled() && IconTintManager.isSymbolAvailable(symbolResId) && IconTintManager.getSupportLevel() > 1) {
            //支持icon 渲染（着色）,设置iconview
            applyIconSize(btn, symbolResId, symbolType);
            IconTintManager.getInstance().applySymbol(
                    btn,
                    new IconTintManager.VSymbolBuilder()
                            .setSymbolId(symbolResId)
                            .setSymbolType(symbolType)
                            .setColorType(colorType)
                            .setTintEnabled(true)
                            .setMaskType(VRomVersionUtils.isOverSeas() ? 3 : 4)
                            .setFallbackResId(iconResId));
        } else {
            btn.setBackground(resources.getDrawable(iconResId));
        }
    }

    /**
     * @param state 本次状态
     * @description 更新状态
     */
    private void updateState(int state, boolean isUpdate) {
        // With isUpdate false only currentState moves, so lastChangeState keeps pointing at the
        // state before the last counted update.
        if (isUpdate) {
            lastChangeState = currentState;
        }
        currentState = state;
    }

    @Override
    public void applyResponsiveState(ResponsiveState uiConfig) {
        // Stored so that a behavior created later by initBottomSheet still receives it; an
        // existing behavior is updated at once.
        this.uiConfig = uiConfig;
        if (behavior != null) {
            behavior.setResponsiveState(uiConfig);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Pointer-class hover events go to hoverManager only while hover is enabled and the
        // behavior is not interaction-locked; super still dispatches every event. hoverEnabled is
        // checked first, so getBehavior, which can build the layout, is not reached otherwise.
        if (hoverEnabled && !getBehavior().isInteractionLocked()) {
            boolean isMouseSource = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
            if (isMouseSource) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                    hoverManager.handleGenericMotionEvent(event);
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same filter for pointer-source down, move, up and cancel, so hover state follows mouse
        // presses. The return value still comes from normal dispatch.
        if (hoverEnabled && !getBehavior().isInteractionLocked()) {
            boolean isMouseSource = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
            if (isMouseSource) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    hoverManager.handleTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        // Creates the behavior on demand, so callers get a wired behavior without calling
        // initBottomSheet themselves; this can inflate the whole container layout.
        if (this.behavior == null) {
            initBottomSheet();
        }
        return this.behavior;
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return this.bottomSheet;
    }

    public VHotspotButton getCloseBtn() {
        return this.closeBtn;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Resolved from this.context on each call rather than cached.
        return VViewUtils.getActivityFromContext(context);
    }

    public TextView getDescriptionTextView() {
        return this.descriptionTextView;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    public VSheetHandleBar getDragHandleBar() {
        return dragHandleBar;
    }


    public int getHandleBarHeightDp() {
        return handleBarHeightDp;
    }

    public boolean getHasChange() {
        return hasChange;
    }

    public ColorStateUtils getHoverManager() {
        return hoverManager;
    }

    public int getLastChangeState() {
        return lastChangeState;
    }

    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    public VHotspotButton getSecondaryBtn() {
        return this.secondaryBtn;
    }

    public VDivider getTitleDividerView() {
        return this.titleDividerView;
    }

    public ImageView getTitleImageView() {
        return this.titleImageView;
    }

    public TextView getTitleTextView() {
        return this.titleTextView;
    }

    public View getTouchOutSide() {
        return touchOutSide;
    }

    @Override
    public void onResponsiveChanged(Configuration configuration, ResponsiveState uiConfiguration, boolean isThemeChanged) {
        // Same state forwarding as applyResponsiveState. With a header view present, title and
        // description are hidden together while isNightModeOn holds and shown again otherwise;
        // without a header view their visibility is left alone.
        this.uiConfig = uiConfiguration;
        if (behavior != null) {
            behavior.setResponsiveState(uiConfiguration);
        }
        if (this.headerView != null) {
            if (isNightModeOn(uiConfiguration)) {
                if (this.titleTextView != null) {
                    this.titleTextView.setVisibility(View.GONE);
                }
                if (this.descriptionTextView != null) {
                    this.descriptionTextView.setVisibility(View.GONE);
                }
            } else {
                if (this.titleTextView != null) {
                    this.titleTextView.setVisibility(View.VISIBLE);
                }
                if (this.descriptionTextView != null) {
                    this.descriptionTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The observer receives every configuration. Everything below runs only while following
        // system dark mode and only when uiMode actually changed.
        configObserver.onConfigurationChanged(newConfig);
        int i = newConfig.uiMode;
        if (followSystemDarkMode && this.uiMode != i) {
            this.uiMode = i;
            Resources res = context.getResources();
            if (bottomSheet != null) {
                bottomSheet.refreshNightMode();
                // setBlurEnable, setBlurRadius and the other blur setters only store values; this
                // block pushes them to the panel after refreshNightMode. Night-mode blur and
                // content type are pushed only if their setters were called, the rest every time,
                // with enable last.
                if (blurEnable) {
                    if (nightModeBlurSet) {
                        bottomSheet.setBlurNightMode(nightModeBlur);
                    }
                    if (blurContentTypeSet) {
                        bottomSheet.setBlurContentType(blurContentType);
                    }
                    bottomSheet.setBlurWindow(blurWindow);
                    bottomSheet.setBlurType(blurType);
                    bottomSheet.setBlurRadius(blurRadius);
                    bottomSheet.setBlurEnable(blurEnable);
                }
            }

            setColors(res);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch handling off, every touch that reaches this full-screen frame is consumed, so
        // it does not fall through to views beneath.
        if (this.touchEventEnabled) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }


    /**
     * Starts or finishes dismissal. If the behavior is not at state 5 yet, it is moved there. Once
     * it is at 5 and no scrim fade runs, the panel becomes INVISIBLE and this view GONE. The
     * fade-out end listener calls this again, which completes hiding after the animation.
     */
    public void cancelSheet() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBottomSheetDialog", "vsheet cancel");
        }
        // On ROM 15 or later with API 35 or later, a refresh-rate request is taken for the exit
        // animation and released on handler 650 ms later. A token of -1 gets no release posted.
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            long token = RefreshRateRequester.acquire("Animation", "VSheetExit for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, Process.myPid(), 0, 0, 0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VBottomSheetDialog", "RefreshRateRequester result =" + token);
            }
            if (token != -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(token);
                    }
                }, 650);
            }

        }
        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        if (behavior.state != 5) {
            behavior.setState(5);
        } else {
            // Skipped while the scrim fades out; the fade's end listener retries once
            // animatingHide is false again.
            if (!animatingHide) {
                bottomSheet.setVisibility(View.INVISIBLE);
                getBehavior().setSheetVisibility(View.INVISIBLE);
                setVisibility(View.GONE);
            }

        }
    }

    public void setBackgroundCardStyle(boolean enable) {
        this.backgroundCardStyle = enable;
    }

    /**
     * Routes the color to the panel instead of this frame, building the layout first if needed.
     * Before painting, it sets the panel's night mode to 0 through reflection.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheet == null) {
            initBottomSheet();
        }
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackgroundColor(color);
    }

    /**
     * Bitmap overload, routed to the panel the same way as setBackgroundColor.
     */
    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheet == null) {
            initBottomSheet();
        }
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackground(drawable);
    }

    /**
     * Recorded together with a flag, so onConfigurationChanged replays the content type only when
     * a caller chose one.
     */
    public void setBlurContentType(int contentType) {
        blurContentTypeSet = true;
        blurContentType = contentType;
    }
    /**
     * Stored only. A false value makes onConfigurationChanged skip the whole blur replay.
     */
    public void setBlurEnable(boolean enable) {
        blurEnable = enable;
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
    }
    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurWindow(boolean isEnable) {
        this.blurWindow = isEnable;
    }

    /**
     * Acts only when the value differs. Without a behavior yet, initBottomSheet reads the field
     * later.
     */
    public void setCancelable(boolean cancelable) {
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean enable) {
        // Enabling also turns cancelable on, through setCancelable, so an existing behavior's
        // hideable flag is updated too.
        if (enable && !cancelable) {
            setCancelable(true);
        }
        // canceledOnTouchOutsideSet records that a caller chose a value, as opposed to the field's
        // default of true.
        canceledOnTouchOutside = enable;
        canceledOnTouchOutsideSet = true;
    }

    public void setCloseButtonClickListener(final View.OnClickListener listener) {
        // Has an effect only if closeBtn exists at call time. The caller's listener runs first,
        // then the sheet cancels itself if it is still VISIBLE, so a listener that already hid
        // this view prevents the automatic cancel.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (getVisibility() == View.VISIBLE) {
                        cancelSheet();
                    }
                }
            });
        }
    }

    public void setCloseButtonColor(int color) {
        if (closeBtn != null) {
            // Tints the colorless exit vector and records the color so setColors reapplies it
            // after a uiMode change. If closeBtn is null, the flag stays unset.
            VectorDrawable vectorDrawable = (VectorDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (vectorDrawable != null) {
                vectorDrawable.setTint(color);
                closeBtn.setBackground(vectorDrawable);
                //记录设置状态以及色值
                closeButtonColorSet = true;
                closeButtonColor = color;
            }
        }
    }

    public void setContentView(@LayoutRes int layoutResId) {
        // Inflated against coordinatorLayout without attaching, so the parent supplies the layout
        // params; 0 is ignored. Before the layout is built, coordinatorLayout is null and no
        // parent params are generated.
        if (layoutResId != 0) {
            LayoutInflater inflater = getLayoutInflater();
            sheetConfig.contentView = inflater.inflate(layoutResId, this.coordinatorLayout, false);
        }
    }

    public void setContentView(View view) {
        sheetConfig.contentView = view;
    }

    /**
     * The string is resolved once and stored in sheetConfig; later locale changes do not resolve
     * it again.
     */
    public void setDescription(int resId) {
        sheetConfig.description = this.context.getString(resId);
    }

    public void setDescription(String description) {
        sheetConfig.description = description;
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public void setDividerVisibilityListener(final DividerVisibilityListener listener) {
    }


    /**
     * Modes 1 and 2 use a 150 dp peek height, for example 450 px at density 3, and mode 2 also
     * turns off fit-to-contents. Any other mode restores -1, the peek value initBottomSheet sets.
     * Mode 1 leaves fit-to-contents as it is, so switching from 2 to 1 keeps it false.
     */
    public void setDragMode(int mode) {
        this.dragMode = mode;
        getBehavior().setDragMode(mode);
        switch (mode) {
            case 1:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                break;
            case 2:
                getBehavior().setPeekHeight(VResUtils.dp2Px(150));
                getBehavior().setFitToContents(false);
                break;
            default:
                getBehavior().setPeekHeight(-1);
                break;
        }
    }

    public void setDraggable(boolean enable) {
        getBehavior().setDraggable(enable);
    }

    @Deprecated
    public void setFixedFooterView(View view) {
        sheetConfig.footerView = view;
    }

    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        this.followSystemDarkMode = followSystemDarkMode;
    }

    /**
     * Applies the flag to both the behavior and the panel; getBehavior builds the layout first if
     * needed.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        getBehavior().setFollowSystemRadius(followSystemRadius);
        if (this.bottomSheet == null) {
            initBottomSheet();
        }
        this.bottomSheet.setFollowSystemRadius(followSystemRadius);
    }

    public void setFooterView(View view) {
        sheetConfig.footerView = view;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public void setImage(int resId) {
        sheetConfig.imageRes = resId;
    }

    /**
     * Overrides the framework setter so that, once fields are ready, background drawables go to
     * the panel after its night mode is set to 0 through reflection.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (context == null) {
            // Called from the parent constructor, before this view's fields are ready.
            super.setBackgroundDrawable(drawable);
            return;
        }
        if (bottomSheet == null) {
            initBottomSheet();
        }
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackground(drawable);
    }

    public void setImage(Drawable drawable) {
        sheetConfig.imageDrawable = drawable;
    }

    /**
     * Goes straight to the behavior once it exists; before that, the value waits in maxHeight for
     * initBottomSheet.
     */
    public void setMaxHeight(@Px int maxHeight) {
        VBottomSheetBehavior<LinearLayout> behavior = this.behavior;
        if (behavior != null) {
            behavior.setMaxHeight(maxHeight);
        } else {
            this.maxHeight = maxHeight;
        }
    }

    public void setNightModeBlur(boolean enable) {
        nightModeBlurSet = true;
        nightModeBlur = enable;
    }

    /**
     * Builds the layout if needed, so the flag lands on the panel at once.
     */
    public void setShadowEffect(boolean shadowEffect) {
        if (bottomSheet == null) {
            initBottomSheet();
        }
        bottomSheet.setShadowEffect(shadowEffect);
    }

    /**
     * Forwarded unchanged; if the behavior reports state 5 back through onStateChanged,
     * cancelSheet follows.
     */
    public void setState(int state) {
        getBehavior().setState(state);
    }

    public void setSubTitleView(View view) {
        sheetConfig.subTitleView = view;
    }

    public void setTitle(int resId) {
        sheetConfig.title = context.getString(resId);
    }

    public void setTitle(String title) {
        sheetConfig.title = title;
    }

    public void setTitleType(int type) {
        titleType = type;
    }

    public void setTitleView(View view) {
        sheetConfig.titleView = view;
    }

    /**
     * Visibility is the shown flag: the constructor starts this view GONE, and cancelSheet sets it
     * GONE again when hiding completes.
     */
    public boolean isSheetVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    /**
     * 渐隐动画方法
     */
    public void startScrimFadeOut() {
        // A fade-out already running is left to finish. A running fade-in is cancelled so the two
        // animators do not both write the scrim's alpha.
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) return;
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        if (animateEnabled) {
            // Fades from the current alpha to 0 over 300 ms on a (0.25, 0.1, 0.25, 1) curve, so a
            // partly faded-in scrim fades out from its present level without a jump.
            fadeOutAnimator = ValueAnimator.ofInt(currentScrimAlpha, 0);
            fadeOutAnimator.setDuration(300);
            fadeOutAnimator.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentScrimAlpha = (int) fadeOutAnimator.getAnimatedValue();
                    scrimDrawable.setAlpha(currentScrimAlpha);
                }
            });
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingHide = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag before calling cancelSheet lets its hide branch run when
                    // the behavior is already at state 5.
                    animatingHide = false;
                    if (isSheetVisible()) {
                        cancelSheet();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeOutAnimator.start();
        }
    }

    public interface DividerVisibilityListener {

    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Chooses the resource context. Under a global theme the raw context is kept and an isolated
     * resource map is loaded; otherwise this.context becomes a ResMapManager wrapper, which
     * inflation, getString and setColors then use.
     */
    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("vsheet_6.0.1.11", "new instance");

        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        if (globalThemeApplied) {
            this.context = context;
            ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_sheet);
        } else {
            this.context = ResMapManager.byRomVer(context);
        }
        sheetConfig = new AlarmDbHelper();
        // Starts GONE, so the sheet stays hidden until a caller makes it visible.
        setVisibility(View.GONE);
        configObserver = new BaseStateManager();
        configObserver.register(this);
        configObserver = new BaseStateManager();
        configObserver.register(this);

        // Captures the starting uiMode, so the first onConfigurationChanged can tell whether the
        // mode changed.
        Configuration configuration = context.getResources().getConfiguration();
        this.uiMode = configuration.uiMode;
    }

}
