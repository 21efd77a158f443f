/*
 * A guide card view that inflates a rounded panel with a title, content text, a close icon and a
 * container of bottom buttons into this FrameLayout, then restyles it from the ROM version, the
 * device type and the theme. The constructor checks isSupportedRom; if it returns false, a
 * TipsCardView delegate is created, nothing is inflated, and the public setters and getters that
 * check the ROM forward to that delegate. Otherwise readAttributes fills the fields, inflateLayout
 * applies them to the child views, and grid rules are registered. Corner radius and colors are
 * recomputed by updateCardStyle whenever the view becomes visible and by applyThemeColors on
 * configuration changes, with applySystemColor running after both. The title, content and
 * button-visibility setters all end in updateContentLayout, which repositions the content and the
 * close icon.
 */
package com.torviria.widget.tipscard;

import cardstyle.CardColors;
import cardstyle.CardDimens;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;

import gridrule.GridRule;
import gridrule.IGridRuleProvider;

import gridmanager.GridRuleManager;

import symbol.IconTintManager;

/**
 * 概述：新手引导卡片。
 */
public class TipsCard extends FrameLayout implements IGridRuleProvider {

    private static final String TAG = "vtipscard_6.0.1.2_TipsCard";

    /**
     * Wrapped context from ResMapManager, with an isolated global-theme color XML loaded when a
     * global theme applies; nearly all resource lookups go through it rather than getContext().
     */
    private final Context context;
    private LinearLayout containerLayout;
    private ImageView closeIcon;
    private TextView contentView;
    private RelativeLayout wrapLayout;
    private TextView titleView;
    private VButton mainButton;
    private VButton secondaryButton;
    /**
     * Starts from the system setting; it is passed to every button obtainButton creates and to
     * applySystemColor.
     */
    private boolean followSystemColor;
    /**
     * Set once in the constructor when the merged ROM version is at least 15 or newer than Vos
     * 6.0; applyPadding does nothing while it is false.
     */
    private boolean applyExtraPadding = false;
    /**
     * Non-null only when isSupportedRom failed in the constructor; in that case the constructor
     * returns before inflation, so the view fields below stay null.
     */
    private TipsCardView legacyDelegate;

    /**
     * Read from the wrapped context; chooses between the global-theme and default branches of
     * updateCardStyle and disables applyThemeColors on configuration change.
     */
    protected boolean isGlobalTheme;
    private String titleText;
    private String contentText;

    /**
     * Resolved ARGB color ints, stored so setViewDefaultColor can restore them after dynamic
     * colors were applied.
     */
    private int titleTextColor;
    private int contentTextColor;
    /**
     * Drawable resource id from XML; 0 means none, which setCardBackgroundRes ignores.
     */
    private int cardBackgroundRes;
    /**
     * A color resource id, not a color int; it is resolved through VResUtils.getColor whenever it
     * is used.
     */
    private int cardBackgroundColor;
    /**
     * 0 means no color was set by setMainButton or setSecondaryButton, so setBottomColor falls
     * back to the theme color passed to it.
     */
    private int mainButtonColor;
    private int secondaryButtonColor;

    /**
     * Pixel sizes, applied with COMPLEX_UNIT_PX in inflateLayout.
     */
    private int titleTextSize;
    private int contentTextSize;

    private int buttonCount;
    /**
     * 0 by default, which equals LinearLayout.HORIZONTAL; obtainButton reads it to choose the
     * margin of each new button.
     */
    private int buttonOrientation;

    /**
     * Close icon drawable id; the default depends on isHorizontal, and it is the fallback resource
     * for the tinted symbol.
     */
    private int closeButtonRes;
    /**
     * A color resource id that updateCardStyle resolves and applies as a color filter on the close
     * icon.
     */
    private int closeButtonColor;

    /**
     * Created lazily on the first updateCardStyle call and reused after that; later calls only
     * change its stroke, color and radius.
     */
    private VRoundedCornerDrawable cardDrawable;
    /**
     * Default of 12dp; replaced by updateCardStyle from the system fillet level.
     */
    private int cornerRadius = VPixelUtils.dp2Px(12);

    /**
     * Computed in readAttributes; it selects the layout and most of the resource variants used for
     * colors, margins and the close icon.
     */
    private boolean isHorizontal;
    //是否跟随系统圆角
    private boolean followSystemFillet;
    /**
     * Handle returned by IconTintManager.applySymbol; non-null only on the symbol path of
     * initCloseButton, and applyThemeColors uses it to recolor the icon.
     */
    private Object closeButtonBinding;

    public TipsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before inflateLayout, because inflation uses isHorizontal and every
     * attribute value read there.
     */
    public TipsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        this.followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
        // When a global theme is active, resources come from an isolated global-theme XML, so
        // later color lookups resolve theme-specific values.
        this.context = VGlobalThemeUtils.isApplyGlobalTheme(context) ? ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color) : ResMapManager.byRomVer(context);
        // Checked against the constructor's original context, not the wrapped one.
        if (!isSupportedRom(context)) {
            // The delegate receives this view as its host; returning here leaves every child view
            // field null, which is why every public setter and getter must check the ROM first.
            legacyDelegate = new TipsCardView(context, attrs, defStyleAttr, this);
            return;
        }
        VLogUtils.i(TAG, "init");

        // Example: a merged ROM version of 15 turns on the extra padding even if
        // isGreaterThanVos6_0 returns false.
        if (VRomVersionUtils.getMergedRomVersion(this.context) >= 15 || VRomVersionUtils.isGreaterThanVos6_0(this.context)) {
            applyExtraPadding = true;
        }

        isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this.context);

        /*
         * 解析配置文件属性
         */
        readAttributes(this.context, attrs, defStyleAttr);

        /*
         * 初始化
         */
        inflateLayout(this.context);

        /*读取配置文件中的GridRule标签以及属性*/
        initGridRule(attrs, defStyleAttr, 0);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.2");
    }

    /**
     * On domestic style 16 without a global theme, the icon is tinted through IconTintManager with
     * closeButtonRes as its default resource; otherwise the plain drawable is set through
     * setCloseIcon with a null listener.
     */
    private void initCloseButton() {
        if (VRomVersionUtils.isDomesticStyle16(context) && !isGlobalTheme) {
            VViewUtils.setClickAnimByTouchListenerNoConsume(closeIcon);
            closeButtonBinding = IconTintManager.getInstance().applySymbol(closeIcon, new IconTintManager.VSymbolBuilder()
                    .setSymbolType(SymbolType.VBANNERTIP_CLOSE).setSymbolCode(1060978).setColorType(ColorType.ICON_G6).setTintEnabled(true).setScaleEnabled(false).setThemeIndex(3).setDefaultResId(closeButtonRes));
        } else {
            // This fallback also writes closeButtonRes back and attaches the touch-based click
            // animation.
            setCloseIcon(closeButtonRes, null);
        }
    }

    /**
     * 概述：初始化布局
     * * @param context 上下文
     */
    private void inflateLayout(Context context) {
        /*
         * 初始化布局
         */
        View v = null;

        // Horizontal ROMs get the horizontal layout; other ROMs get the ROM 15 layout, with a
        // separate variant on pads. Each layout is attached directly to this FrameLayout.
        if (isHorizontal) {
            v = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal, this);
        } else {
            if (VDeviceUtils.isPad()) {
                v = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_pad_rom_15_0, this);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_rom_15_0, this);
            }
        }
        wrapLayout = v.findViewById(R.id.rl_wrap);
        titleView = v.findViewById(R.id.tv_title);
        contentView = v.findViewById(R.id.tv_content);
        // Overseas ROMs use custom weights 500 and 400; other ROMs use the Rom14 weight helper
        // with 50 for both texts.
        if (VRomVersionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(titleView, 500);
            VTextWeightUtils.setTextWeightCustom(contentView, 400);
        } else {
            VTextWeightUtils.setTextWeightRom14(titleView, 50);
            VTextWeightUtils.setTextWeightRom14(contentView, 50);
        }
        closeIcon = v.findViewById(R.id.iv_close);
        VReflectionUtils.setNightMode(closeIcon,0);
        // Must follow the closeIcon lookup, because both branches of initCloseButton act on that
        // view.
        initCloseButton();
        try {
            // Looks up a platform string by name; if the identifier is not found it is 0,
            // getString then throws NotFoundException, and the icon keeps no content description.
            String closeDescription = getContext().getString(getContext().getResources().getIdentifier("close_button_text", "string", "android"));
            closeIcon.setContentDescription(closeDescription);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "closeDescription: NotFoundException");
        }
        // Must be assigned before setTitleText and setContentText below, because
        // updateContentLayout reads its visibility when the title is empty.
        containerLayout = v.findViewById(R.id.ll_container);
        /*
         * 赋值属性到控件上
         */
        setTitleText(titleText);
        setTitleTextColor(titleTextColor);
        // The sizes were read as pixels in readAttributes, so pixel units keep them unscaled.
        setTitleTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        setContentText(contentText);
        setContentTextColor(contentTextColor);
        setContentTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        setOrientation(buttonOrientation);
        // With a cardBackgroundRes of 0 this only logs, leaving the layout's own background until
        // updateCardStyle installs the rounded drawable.
        setCardBackgroundRes(cardBackgroundRes);
        // Needs wrapLayout and containerLayout, so it can only run after the lookups above.
        applyPadding();

        applySystemColor();
    }

    /**
     * 概述：解析配置文件属性
     * * @param context 上下文
     * * @param attrs Xml文件中配置的属性
     * * @param defStyleAttr 默认样式属性，可以是0
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // True only for the OS 4.0 merged ROM version on non-overseas builds.
        isHorizontal = (VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) && !VReflectionUtils.isOverSeas());
        /*
         * 匹配配置文件属性
         */
        TypedArray ta = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.TipsCard, defStyleAttr, 0);
        //设置卡片字体颜色
        titleTextColor = ta.getInt(R.styleable.TipsCard_titleTextColor, ContextCompat.getColor(context, R.color.torviria_vtipscard_title_color));
        contentTextColor = ta.getInt(R.styleable.TipsCard_contentTextColor, ContextCompat.getColor(context, isHorizontal ? R.color.torviria_vtipscard_horizontal_content_color : R.color.torviria_vtipscard_horizontal_content_color_rom15_0));
        /*设置卡片背景色*/
        cardBackgroundRes = ta.getResourceId(R.styleable.TipsCard_cardBackgroundRes, 0);
        // Stores the resource id of the default card color; updateCardStyle and applyThemeColors
        // resolve it later.
        cardBackgroundColor = isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
        titleTextSize = ta.getDimensionPixelSize(R.styleable.TipsCard_titleTextSize, context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_horizontal_title_textsize_rom16_0));
        contentTextSize = ta.getDimensionPixelSize(R.styleable.TipsCard_contentTextSize, context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_horizontal_content_textsize_rom16_0));
        this.titleText = ta.getString(R.styleable.TipsCard_titleText);
        contentText = ta.getString(R.styleable.TipsCard_contentText);
        // Default 0 is LinearLayout.HORIZONTAL, so buttons get an end margin unless XML sets a
        // vertical orientation.
        buttonOrientation = ta.getInt(R.styleable.TipsCard_buttonOrientation,0);
        closeButtonRes = ta.getResourceId(R.styleable.TipsCard_closeButton, isHorizontal ? R.drawable.torviria_vtipscard_help_guide_close : R.drawable.torviria_vtipscard_help_guide_close_rom15_0);
        ta.recycle();
    }

    /**
     * Places the content text and the close icon based on whether a title is present. With no
     * title, the content ends before the close icon and the icon is centered vertically only if
     * the button container is GONE. With a title, the content loses its START_OF rule and the icon
     * is pinned to the top. Example: empty title with buttons hidden gives setCloseRule(true).
     */
    private void updateContentLayout() {
        if (contentView == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mContentView is null");
            }
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (TextUtils.isEmpty(titleText)) {
            params.addRule(RelativeLayout.START_OF, R.id.iv_close);
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_content_marginend));
            contentView.setLayoutParams(params);
            setCloseRule(containerLayout.getVisibility() == GONE);
        } else {
            params.removeRule(RelativeLayout.START_OF);
            // Holds a dimen resource id, not pixels; it is resolved on the setMarginEnd line.
            int paddingStart = CardDimens.getContentMarginEnd();
            if (isHorizontal || VDeviceUtils.isPad()) {
                paddingStart = R.dimen.torviria_tip_card_horizontal_paddingstart;
            }
            params.setMarginEnd(context.getResources().getDimensionPixelSize(paddingStart));
            contentView.setLayoutParams(params);
            setCloseRule(false);
        }
    }

    /**
     * Replaces start, top and bottom padding but keeps the existing end padding of wrapLayout. The
     * container top margin is set directly on its params during inflation, before the first layout
     * pass.
     */
    private void applyPadding() {
        if (applyExtraPadding) {
            int paddingStart = context.getResources().getDimensionPixelOffset(CardDimens.getPaddingStart());
            int paddingTop = context.getResources().getDimensionPixelOffset(CardDimens.getPaddingTop());
            int paddingBottom = context.getResources().getDimensionPixelSize(CardDimens.getPaddingBottom());
            wrapLayout.setPaddingRelative(paddingStart, paddingTop, wrapLayout.getPaddingEnd(), paddingBottom);
            int marginTop = context.getResources().getDimensionPixelSize(CardDimens.getContainerMarginTop());
            ((RelativeLayout.LayoutParams) containerLayout.getLayoutParams()).topMargin = marginTop;
        }
    }

    /**
     * The argument is the theme color. An explicit main or secondary color wins unless a global
     * theme is active. Example: mainButtonColor 0 means the main button gets the theme color; a
     * nonzero value set through setMainButton replaces it.
     */
    private void setBottomColor(int color) {
        if (!isSupportedRom(context)) {
            return;
        }
        if (mainButton != null) {
            if (mainButtonColor != 0 && !isGlobalTheme) {
                color = mainButtonColor;
            }
            mainButton.setTextColor(color);
        }

        if (secondaryButton != null) {
            secondaryButton.setTextColor((secondaryButtonColor == 0 || isGlobalTheme) ? color : secondaryButtonColor);
        }
    }

    /**
     * Builds new params on every call, so any rule set earlier on the close icon is discarded. End
     * margin: the horizontal paddingend dimen on horizontal ROMs, the horizontal paddingstart
     * dimen on pads, and CardDimens.getContentMarginEnd otherwise.
     */
    private void setCloseRule(boolean centerInParent) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int end = R.dimen.torviria_tip_card_horizontal_paddingend; // 新适老版本的关闭图标边距
        if (!isHorizontal) {
            end = VDeviceUtils.isPad() ? R.dimen.torviria_tip_card_horizontal_paddingstart : CardDimens.getContentMarginEnd();
        }
        int marginEnd = context.getResources().getDimensionPixelSize(end);
        if (centerInParent) {
            // 没有标题且没有底部按钮时，垂直居中
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.topMargin = 0;
            layoutParams.setMarginEnd(marginEnd);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // When aligned to the top, the icon gets a small top margin; the centered case sets
            // the top margin to 0.
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_margin_2dp);
            layoutParams.setMarginEnd(marginEnd);
        }
        closeIcon.setLayoutParams(layoutParams);
    }

    /**
     * 概述：应用系统色，仅外销版本生效。
     */
    protected void applySystemColor() {
        // Only overseas ROMs apply system colors; setSystemColorOS4 decides which callback below
        // runs, based on followSystemColor and the system state.
        if (!VRomVersionUtils.isOverSeas()) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            // The Rom13-and-lower and Rom14 gray-array callbacks deliberately change nothing.
            @Override
            public void setSystemColorRom13AndLess(float trans) {
                //不处理
            }

            @Override
            public void setSystemColorNightModeRom14(int[] grayArray) {
                //不处理
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] grayArray) {
                //不处理
            }

            @Override
            public void setMyDynamicColor() {
                // Neutral palette indices 10, 70 and 99 are used for the title, the content and
                // the background in day mode.
                int titleColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                int contentColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                int bgColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                titleView.setTextColor(titleColor);
                contentView.setTextColor(contentColor);
                // The background is recolored only if it is a VRoundedCornerDrawable, such as the
                // one updateCardStyle installs; a custom drawable is left alone.
                Drawable drawable = wrapLayout.getBackground();
                if (drawable instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable roundedCornerDrawable = (VRoundedCornerDrawable) drawable;
                    roundedCornerDrawable.setColor(bgColor);
                    wrapLayout.setBackground(roundedCornerDrawable);
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                // Night mode uses neutral indices 90 and 50 for text. The background goes back to
                // cardBackgroundRes, which does nothing when that id is 0.
                int titleColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                int contentColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                titleView.setTextColor(titleColor);
                contentView.setTextColor(contentColor);
                setCardBackgroundRes(cardBackgroundRes);
            }

            @Override
            public void setViewDefaultColor() {
                // Restores the colors last stored in the fields, which readAttributes,
                // applyThemeColors or updateCardStyle may have updated.
                setTitleTextColor(titleTextColor);
                setContentTextColor(contentTextColor);
                setCardBackgroundRes(cardBackgroundRes);
            }
        });
    }

    /**
     * 接口说明：初始化GridRule配置
     *
     * @param defStyleRes the resource identifier of a style resource that supplies default values
     *                    for the view, used only if defStyleAttr is 0 or can not be found in the
     *                    theme. Can be 0 to not look for defaults.
     */
    public void initGridRule(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Registers this view with the GridRuleManager singleton; getGridRule looks it up with the
        // same getView key.
        GridRuleManager.getInstance().initGridRule(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 接口说明：获取当前提供栅格规则的视图对象
     *
     * @return 当前提供栅格规则的视图对象
     */
    public View getView() {
        return this;
    }

    /**
     * 接口说明：获取GridRule
     */
    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    /**
     * 接口说明：检查当前ROM版本是否使用本控件实现
     *
     * @param context
     * @return flag：true：支持 false：不支持
     */
    public boolean isSupportedRom(Context context) {
        // True for every non-overseas ROM. On overseas ROMs it is true only when the merged
        // version is above 6.0, so version 6 returns false and the delegate is used. Each call
        // re-evaluates it, and the forwarding methods depend on the result matching the one the
        // constructor saw.
        return !VReflectionUtils.isOverSeas() || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6.0F);
    }

    /**
     * 接口说明：设置关闭图标资源及点击事件
     *
     * @param resId 图标资源ID
     */
    public void setCloseIcon(int resId, View.OnClickListener listener) {
        // Records the resource, replaces the image and the listener, and reattaches the click
        // animation; it does nothing if the icon was never inflated.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCloseIcon(resId, listener);
            return;
        }
        if (closeIcon != null) {
            closeButtonRes = resId;
            closeIcon.setImageResource(resId);
            closeIcon.setOnClickListener(listener);
            VViewUtils.setClickAnimByTouchListenerNoConsume(closeIcon);
        }
    }

    /**
     * 概述：配置变化监听
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Example: on a day/night switch, theme colors are re-resolved from resources unless a
        // global theme is active, and dynamic system colors are then layered on top.
        super.onConfigurationChanged(newConfig);
        if (!isSupportedRom(context)) {
            legacyDelegate.onConfigurationChanged(newConfig);
            return;
        }
        if (!isGlobalTheme) {
            applyThemeColors();
        }
        applySystemColor();
    }

    /**
     * 接口说明：可见化回调
     *
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isSupportedRom(context)) {
            legacyDelegate.onVisibilityChanged(changedView, visibility);
            return;
        }
        // Only becoming VISIBLE restyles the card; applySystemColor runs after updateCardStyle so
        // dynamic colors override the defaults it sets.
        if (visibility == View.VISIBLE) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onVisibilityChanged VISIBLE");
            }
            updateCardStyle();
            applySystemColor();
        }
    }

    /**
     * 概述：应用当前系统版本的颜色
     */
    private void applyThemeColors() {
        // Re-resolves colors for the current configuration and stores the text colors so
        // setViewDefaultColor restores the new values. Stroke and fill are updated only when the
        // background is a VRoundedCornerDrawable, and the close symbol is recolored only when a
        // symbol binding exists.
        titleTextColor = VResUtils.getColor(context, R.color.torviria_vtipscard_title_color);
        setTitleTextColor(titleTextColor);
        contentTextColor = VResUtils.getColor(context, R.color.torviria_vtipscard_horizontal_content_color_rom15_0);
        setContentTextColor(contentTextColor);
        cardBackgroundColor = isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
        int bgColor = VResUtils.getColor(context, cardBackgroundColor);
        int strokeColorId = isHorizontal ? R.color.torviria_vtipscard_bg_stroke_color : R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
        int strokeWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_tip_card_bg_stroke_width);
        Drawable backgroundDraw = wrapLayout.getBackground();
        if (backgroundDraw instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable cornerDrawable = (VRoundedCornerDrawable) backgroundDraw;
            cornerDrawable.setStroke(strokeWidth, VResUtils.getColor(context, strokeColorId));
            cornerDrawable.setColor(bgColor);
            wrapLayout.setBackground(cornerDrawable);
        }
        int bottomColorId = isHorizontal ? R.color.torviria_vtipscard_learn_more_color : R.color.torviria_vtipscard_learn_more_color_rom_15_0;
        int bottomColor = VResUtils.getColor(context, bottomColorId);
        setBottomColor(bottomColor);
        if (closeButtonBinding != null) {
            IconTintManager.getInstance().updateSymbolColor(closeButtonBinding,ColorType.ICON_G6,context);
        }
    }

    /**
     * 概述：应用圆角及卡片颜色
     */
    private void updateCardStyle() {
        // Chooses the corner radius from the system fillet level. Level 0 gives 4dp, 2 gives 17dp,
        // 3 gives 24dp, and any other level gives 12dp. Overseas ROMs below 7.0, or cards that do
        // not follow the system fillet, always get 12dp. Colors and the stroke are then set on the
        // shared cardDrawable, which is installed on wrapLayout.
        boolean isOverseaOs3 = VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 7.0F;
        if (followSystemFillet && !isOverseaOs3) {
            switch (VThemeIconUtils.getSystemFilletLevel()) {
                case 0:
                    cornerRadius = VPixelUtils.dp2Px(4);
                    break;
                case 2:
                    cornerRadius = VPixelUtils.dp2Px(17);
                    break;
                case 3:
                    cornerRadius = VPixelUtils.dp2Px(24);
                    break;
                default:
                    cornerRadius = VPixelUtils.dp2Px(12);
                    break;
            }
        } else {
            cornerRadius = VPixelUtils.dp2Px(12);
        }
        if (wrapLayout != null) {
            int strokeColorId = this.isHorizontal ? R.color.torviria_vtipscard_bg_stroke_color : R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
            int strokeWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_tip_card_bg_stroke_width);
            // 内容字体默认兼容老版本的颜色
            int contentColorId = this.isHorizontal ? R.color.torviria_vtipscard_horizontal_content_color : R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
            int bottomColorId = this.isHorizontal ? R.color.torviria_vtipscard_learn_more_color : R.color.torviria_vtipscard_learn_more_color_rom_15_0;
            closeButtonColor = this.isHorizontal ? R.color.torviria_vtipscard_close_button_color : R.color.torviria_vtipscard_close_button_color_rom15_0;
            // Created once with the current cornerRadius; the setRadius call near the end keeps it
            // current on later calls.
            if (cardDrawable == null) {
                cardDrawable = new VRoundedCornerDrawable(cornerRadius, VResUtils.getColor(context, cardBackgroundColor), VResUtils.getColor(context, strokeColorId), strokeWidth);
            }
            if (isGlobalTheme) {
                cardBackgroundColor = R.color.torviria_vtipscard_global_theme_bg_color;
                int bgColor = VResUtils.getColor(context, cardBackgroundColor);
                // A global-theme background of 0 selects the path logged as the OS4.0 theme. The
                // title color comes from the theme's primary text color, and the background is
                // computed from it.
                if (0 == bgColor) {
                    if (VLogUtils.sIsDebugOn)
                        VLogUtils.d(TAG, "OS4.0 theme");
                    //标题
                    int textColorId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light", "color", "vivo");
                    int textColor = VResUtils.getColor(context, textColorId);
                    // 背景色由标题颜色计算
                    bgColor = CardColors.getBackgroundColor(context, textColor);
                    titleTextColor = textColor;
                    setTitleTextColor(textColor);
                    //内容
                    contentTextColor = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, contentColorId, this.isGlobalTheme, "preference_summary_text_color"));
                    setContentTextColor(contentTextColor);
                    //关闭
                    closeButtonColor = VGlobalThemeUtils.getGlobalIdentifier(context, closeButtonColor, this.isGlobalTheme, "vigour_title_horizontal_line_color_light");
                    //学习更多
                    bottomColorId = VGlobalThemeUtils.getGlobalIdentifier(context, bottomColorId, this.isGlobalTheme, "title_btn_text_defualt_normal_light");
                    // The stroke is painted with the background color, so the border is not
                    // visible against the fill.
                    cardDrawable.setStroke(strokeWidth, bgColor);
                } else {
                    if (VLogUtils.sIsDebugOn)
                        VLogUtils.d(TAG, "OS5.0 theme");
                    // The non-zero theme path swaps in the global-theme close drawable and uses
                    // fixed ROM 15 colors for the close icon, buttons and stroke.
                    setCloseButton(R.drawable.torviria_vtipscard_apply_global_help_guide_close);
                    titleTextColor = VResUtils.getColor(context, R.color.torviria_vtipscard_title_color);
                    setTitleTextColor(titleTextColor);
                    contentTextColor = VResUtils.getColor(context, R.color.torviria_vtipscard_horizontal_content_color);
                    setContentTextColor(contentTextColor);
                    closeButtonColor = R.color.torviria_vtipscard_close_button_color_rom_15_0;
                    bottomColorId = R.color.torviria_vtipscard_learn_more_color_rom_15_0;
                    strokeColorId = R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
                    cardDrawable.setStroke(strokeWidth, VResUtils.getColor(context, strokeColorId));
                }
                cardDrawable.setColor(bgColor);
            } else {
                // Without a global theme, the default background and stroke resources are chosen
                // again from isHorizontal.
                cardBackgroundColor = this.isHorizontal ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
                cardDrawable.setStroke(strokeWidth, VResUtils.getColor(context, strokeColorId));
                cardDrawable.setColor(VResUtils.getColor(context, cardBackgroundColor));
            }
            // closeButtonColor and bottomColorId hold resource ids here, resolved only now, after
            // whichever branch chose them.
            int closeIconColor = VResUtils.getColor(context, closeButtonColor);
            closeIcon.setColorFilter(closeIconColor);
            int bottomColor = VResUtils.getColor(context, bottomColorId);
            setBottomColor(bottomColor);
            cardDrawable.setRadius(cornerRadius);
            wrapLayout.setBackground(cardDrawable);
        }
    }

    /**
     * 接口说明：获取关闭的ImageView控件
     */
    public ImageView getCloseView() {
        // When the ROM is unsupported the delegate's view is returned; otherwise the inflated
        // icon.
        if (!isSupportedRom(context)) {
            return legacyDelegate.getCloseView();
        }
        return closeIcon;
    }

    /**
     * 接口说明：获取底部按钮容器的LinearLayout控件
     */
    public LinearLayout getContainerView() {
        // The container holds the buttons created by obtainButton.
        if (!isSupportedRom(context)) {
            return legacyDelegate.getContainerView();
        }
        return containerLayout;
    }

    /**
     * 接口说明：获取内容的TextView控件
     */
    public TextView getContentView() {
        if (!isSupportedRom(context)) {
            return legacyDelegate.getContentView();
        }
        return contentView;
    }

    /**
     * 接口说明：获取左侧图标的View控件
     */
    @Deprecated(since = "仅在外销版本6.0以下返回view，高版本返回null")
    @Nullable
    public ImageView getLeftIconView() {
        // Always null on supported ROMs, because the inflated layouts are not searched for a left
        // icon.
        if (!isSupportedRom(context)) {
            return legacyDelegate.getLeftIconView();
        }
        return null;
    }

    /**
     * 接口说明：获取当前主按钮控件
     */
    public VButton getMainButton() {
        // Null until addBottomButton has created the button.
        if (!isSupportedRom(context)) {
            return legacyDelegate.getMainButton();
        }
        return mainButton;
    }

    /**
     * 接口说明：获取当前从按钮控件
     */
    public VButton getSecondaryButton() {
        if (!isSupportedRom(context)) {
            return legacyDelegate.getSecondaryButton();
        }
        return secondaryButton;
    }

    /**
     * 接口说明：获取标题的TextView控件
     */
    public TextView getTitleView() {
        if (!isSupportedRom(context)) {
            return legacyDelegate.getTitleView();
        }
        return titleView;
    }

    /**
     * 概述：添加底部按钮
     * 注意：重复添加时复用已有的主按钮
     * * @param text 按钮的文本
     * * @param onClickListener 按钮的监听事件
     */
    public void addBottomButton(String text, final View.OnClickListener onClickListener) {
        // Only one main button exists: repeated calls change its text and listener instead of
        // adding another. Non-empty text shows the container first, and setContentText then reruns
        // updateContentLayout against the container's current visibility.
        if (!isSupportedRom(context)) {
            legacyDelegate.addBottomButton(text, onClickListener);
            return;
        }
        buttonCount = buttonCount + buttonCount;
        if (!TextUtils.isEmpty(text)) {
            if (containerLayout != null) {
                containerLayout.setVisibility(View.VISIBLE);
            }
        }
        setContentText(contentText);
        mainButton = obtainButton(mainButton, text, onClickListener);
    }

    /**
     * 接口说明：设置背景图片
     *
     * @param drawable 背景图片以Drawable对象实现
     */
    public void setCardBackgroundDrawable(Drawable drawable) {
        // A drawable set here is replaced by cardDrawable the next time the view becomes VISIBLE
        // and updateCardStyle runs.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCardBackgroundDrawable(drawable);
            return;
        }
        if (wrapLayout != null) {
            wrapLayout.setBackground(drawable);
        }
    }

    /**
     * 接口说明：设置背景图片
     *
     * @param resId 背景图片以资源id实现
     */
    public void setCardBackgroundRes(int resId) {
        // A resId of 0 is ignored and only logged. As with drawables, a later updateCardStyle
        // replaces this background.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCardBackgroundRes(resId);
            return;
        }
        if (wrapLayout != null && resId != 0) {
            cardBackgroundRes = resId;
            wrapLayout.setBackgroundResource(resId);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "setCardBackgroundRes resid is null");
            }
        }
    }

    /**
     * 接口说明：设置卡片类型（深色模式适配）
     *
     * @param isLight true：适用于浅色模式 false：适用于深色模式
     */
    @Deprecated(since = "仅在外销版本6.0以下生效，高于6.0版本设置无效")
    public void setCardType(boolean isLight) {
        // On supported ROMs this does nothing.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCardType(isLight);
            return;
        }
    }


    /**
     * 接口说明：设置关闭的图标
     *
     * @param drawableId 图标资源ID
     */
    public void setCloseButton(int drawableId) {
        // Changes only the image and closeButtonRes; the click listener is kept.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCloseButton(drawableId);
            return;
        }
        if (closeIcon != null) {
            closeButtonRes = drawableId;
            closeIcon.setImageResource(drawableId);
        }
    }

    /**
     * 接口说明：设置关闭按钮的点击事件
     *
     * @param onClickListener
     */
    public void setCloseButtonClick(View.OnClickListener onClickListener) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setCloseButtonClick(onClickListener);
            return;
        }
        if (closeIcon != null) {
            closeIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * 接口说明：设置关闭按钮的图标
     *
     * @param closeIcon 图片以drawable对象实现
     */
    public void setCloseButtonDrawable(Drawable closeIcon) {
        // Does not update closeButtonRes, so the night-mode and symbol paths still refer to the
        // previous resource id.
        if (!isSupportedRom(context)) {
            legacyDelegate.setCloseButtonDrawable(closeIcon);
            return;
        }
        if (this.closeIcon != null) {
            this.closeIcon.setImageDrawable(closeIcon);
        }
    }

    /**
     * 概述：设置卡片内容
     *
     * @param id 资源路径,来自 value/strings 文本类型
     */
    public void setContentText(int id) {
        // Resolved through the view's own resources, not the wrapped context; an unknown id throws
        // Resources.NotFoundException.
        if (!isSupportedRom(context)) {
            legacyDelegate.setContentText(id);
            return;
        }
        if (contentView == null) {
            return;
        }
        contentText = getResources().getString(id);
        contentView.setText(contentText);
        updateContentLayout();
    }

    /**
     * 概述：设置卡片内容
     *
     * @param value 文本字符串类型
     */
    public void setContentText(String value) {
        // A null or empty value also leaves the title check in updateContentLayout unaffected,
        // since only titleText decides the layout there.
        if (!isSupportedRom(context)) {
            legacyDelegate.setContentText(value);
            return;
        }
        if (contentView == null) {
            return;
        }
        contentText = value;
        contentView.setText(contentText);
        updateContentLayout();
    }

    /**
     * 概述：设置卡片内容文字颜色
     *
     * @param color 颜色值
     */
    public void setContentTextColor(@ColorInt int color) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setContentTextColor(color);
            return;
        }
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    /**
     * 概述：设置卡片字体大小
     *
     * @param size 尺寸
     */
    public void setContentTextSize(float size) {
        // The single-argument TextView.setTextSize treats the value as scaled pixels (sp).
        if (!isSupportedRom(context)) {
            legacyDelegate.setContentTextSize(size);
            return;
        }
        if (contentView != null) {
            contentView.setTextSize(size);
        }
    }

    /**
     * 接口说明：设置卡片字体大小（有单位）
     *
     * @param unit 单位
     * @param size 文本大小
     */
    public void setContentTextSizeUnit(int unit, float size) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setContentTextSizeUnit(unit, size);
            return;
        }
        if (contentView != null) {
            contentView.setTextSize(unit, size);
        }
    }

    /**
     * 概述：控件是否跟随系统颜色发生变化
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Applied to buttons that already exist; buttons created later read the field in
        // obtainButton. System colors are reapplied right away.
        if (!isSupportedRom(context)) {
            legacyDelegate.setFollowSystemColor(followSystemColor);
            return;
        }
        if (VLogUtils.sIsDebugOn)
            VLogUtils.d(TAG, "follow = " + followSystemColor);
        this.followSystemColor = followSystemColor;
        if (mainButton != null) {
            mainButton.setFollowColor(followSystemColor);
        }
        if (secondaryButton != null) {
            secondaryButton.setFollowColor(followSystemColor);
        }
        applySystemColor();
    }

    /**
     * 接口说明：设置左侧图标
     *
     * @param drawableId 图片资源ID
     */
    @Deprecated(since = "仅在外销版本6.0以下生效，高于6.0版本设置无效")
    public void setLeftIcon(int drawableId) {
        // On supported ROMs this does nothing.
        if (!isSupportedRom(context)) {
            legacyDelegate.setLeftIcon(drawableId);
            return;
        }
    }

    /**
     * 接口说明：设置主按钮的文字颜色
     *
     * @param color 前景色
     */
    public void setMainButton(@ColorInt int color) {
        // The color is stored only if the main button already exists, so calling this before
        // addBottomButton has no effect. Once stored, setBottomColor keeps using it unless a
        // global theme is active.
        if (!isSupportedRom(context)) {
            legacyDelegate.setMainButton(color);
            return;
        }
        if (mainButton != null) {
            mainButtonColor = color;
            mainButton.setTextColor(color);
        }
    }

    /**
     * 概述：设置底部按钮横竖向方向
     * * @param value 布局方向，来自静态常量 {@link LinearLayout#HORIZONTAL}
     * {@link LinearLayout#VERTICAL}
     */
    public void setOrientation(int value) {
        // Changes only the container orientation; margins of buttons already created keep the
        // values chosen from buttonOrientation when they were built.
        if (!isSupportedRom(context)) {
            legacyDelegate.setOrientation(value);
            return;
        }
        if (containerLayout != null) {
            containerLayout.setOrientation(value);
        }
    }

    /**
     * 概述：设置padding
     * * @param start 开始padding
     * * @param top 上部padding
     * * @param end 结束padding
     * * @param bottom 下部padding
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // Padding goes to the inner wrapLayout, not to this FrameLayout itself.
        if (!isSupportedRom(context)) {
            legacyDelegate.setPaddingRelative(start, top, end, bottom);
            return;
        }
        if (wrapLayout != null) {
            wrapLayout.setPaddingRelative(start, top, end, bottom);
        }
    }

    /**
     * 概述：修改卡片底部从按钮颜色
     * * @param color 按钮颜色
     */
    public void setSecondaryButton(@ColorInt int color) {
        // Like setMainButton, it is remembered only if the secondary button exists.
        if (!isSupportedRom(context)) {
            legacyDelegate.setSecondaryButton(color);
            return;
        }
        if (secondaryButton != null) {
            secondaryButtonColor = color;
            secondaryButton.setTextColor(color);
        }
    }

    /**
     * 概述：设置标题文本
     * * @param id 资源路径,来自 value/strings 文本类型
     * * @return void
     */
    public void setTitleText(int id) {
        // The string is resolved through the wrapped context only to decide visibility; the
        // TextView resolves the id itself for display.
        if (!isSupportedRom(context)) {
            legacyDelegate.setTitleText(id);
            return;
        }
        if (titleView != null) {
            titleText = context.getString(id);
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(id);
            updateContentLayout();
        }
    }

    /**
     * 概述：设置标题文本
     * * @param value 文本字符串
     * * @return void
     */
    public void setTitleText(String value) {
        // Null or empty hides the title and, through updateContentLayout, moves the close icon
        // beside the content.
        if (!isSupportedRom(context)) {
            legacyDelegate.setTitleText(value);
            return;
        }
        if (titleView != null) {
            if (TextUtils.isEmpty(value)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(value);
            titleText = value;
            updateContentLayout();
        }
    }

    /**
     * 概述：设置标题字体颜色
     * * @param color 颜色值
     */
    public void setTitleTextColor(@ColorInt int color) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setTitleTextColor(color);
            return;
        }
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * 概述：设置标题大小
     * * @param size 尺寸
     */
    public void setTitleTextSize(float size) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setTitleTextSize(size);
            return;
        }
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    /**
     * 概述：设置标题大小有单位
     * * @param unit 单位
     * * @param size 尺寸
     */
    public void setTitleTextSizeUnit(int unit, float size) {
        if (!isSupportedRom(context)) {
            legacyDelegate.setTitleTextSizeUnit(unit, size);
            return;
        }
        if (titleView != null) {
            titleView.setTextSize(unit, size);
        }
    }

    /**
     * Reuses an existing button by changing only its text, auto-adjust flags and listener, so its
     * size, weight and margins stay as created. A new button is fully styled, given weight 1 so
     * buttons share the container equally, and gets an end margin for horizontal orientation or a
     * bottom margin otherwise. It is attached and shown only if the container exists.
     */
    private VButton obtainButton(VButton button, String text, View.OnClickListener onClickListener) {
        // 已有按钮时复用原对象
        if (button != null) {
            button.setText(text);
            button.setAutoAdjustRow(true);
            button.setAutoAdjustMultiLine(true);
            button.setOnClickListener(onClickListener);
        } else {
            button = new VButton(context);
            button.setAutoAdjustRow(true);
            button.setAutoAdjustMultiLine(true);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied in raw pixels.
            button.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_learn_more_size_rom16_0));
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(button.getButtonTextView(), 500);
            } else {
                VTextWeightUtils.setTextWeight60(button.getButtonTextView());
            }
            button.setAnimType(2);
            button.setDrawType(1);
            button.setFollowColor(followSystemColor);
            button.setText(text);
            button.setMaxLines(2);
            ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (buttonOrientation == LinearLayout.HORIZONTAL) {
                ((LinearLayout.LayoutParams) layoutParams1).setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginend));
            } else {
                ((LinearLayout.LayoutParams) layoutParams1).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginbottom);
            }
            ((LinearLayout.LayoutParams) layoutParams1).weight = 1;
            button.setLayoutParams(layoutParams1);
            button.setOnClickListener(onClickListener);
            if (containerLayout != null) {
                containerLayout.addView(button);
                containerLayout.setVisibility(View.VISIBLE);
            }
        }
        return button;
    }

    /**
     * 概述：设置底部按钮可视情况
     * * @param visible 是否可视 true:可视 false:隐藏
     */
    public void setBottomButtonVisible(boolean visible) {
        // After toggling the container, updateContentLayout reruns. Example: with no title, hiding
        // the buttons centers the close icon vertically; showing them pins it to the top.
        if (!isSupportedRom(context)) {
            legacyDelegate.setBottomButtonVisible(visible);
            return;
        }
        if (containerLayout == null) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBottomButtonVisible " + visible);
        }
        if (visible) {
            containerLayout.setVisibility(View.VISIBLE);
        } else {
            containerLayout.setVisibility(View.GONE);
        }
        updateContentLayout();
    }
}
