/*
 * Lays out a toolbar's edit-mode row: a start-side button container, an end-side button container,
 * a title that is centered or start-aligned, an optional subtitle and an optional custom title
 * view. The constructor reads styles, builds the title and both button containers, and adds them
 * as children. Measuring sizes the buttons before the titles, because title width is derived from
 * the buttons' measured widths. Layout places each button at vertical center plus an offset, then
 * stacks title and subtitle. The owning VToolbar supplies colors, sizes, spacing and flags, and
 * gets callbacks when title text, color or alpha change. Screen-reader focus is rebuilt whenever
 * title content changes.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import debug.DebugConfig;

/**
 * Implements the system-color callbacks so that title and subtitle colors can follow day, night
 * and dynamic palettes when the toolbar enables isFollowSystemColor.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {
    private final Context context;
    /**
     * Dereferenced in the constructor before it is stored, so a null toolbar fails at
     * construction.
     */
    private final VToolbar toolbar;
    /**
     * Starts from ToolbarUtils.shouldCenterTitle and decides both text gravity and the horizontal
     * rule in layoutChildTitle_Sub.
     */
    private boolean titleCentered;
    private final boolean titleDirty = false;
    /**
     * Recomputed from the toolbar on every title layout pass and applied as a vertical shift only
     * when a subtitle is stacked under a title.
     */
    private int titleOffset;

    /**
     * When non-null, this overrides the automatic END or MIDDLE choice made by
     * refreshCenterTitleEllpsized.
     */
    private TextUtils.TruncateAt customEllipsize;

    private VEditButtonViewGroup leftButtonView;
    private VEditButtonViewGroup rightButtonView;
    private VFontLimitedTextView centerTitleView;
    /**
     * Created lazily by the first non-empty setCenterSubTitleText call and null before that, so
     * most uses go through null-tolerant VViewUtils helpers or an explicit null check.
     */
    private VFontLimitedTextView centerSubTitleView;
    /**
     * Once set, this view takes the title's place in layout, accessibility text and focus
     * selection.
     */
    private View customTitleView;
    private int titleSpacing;
    /**
     * Last text given to setCenterTitleText, or the shortened number string that
     * showTitleWithNumber swapped in; setEditOnlyShowNumber and onLayout read it back.
     */
    private CharSequence centerTitleText;

    private Paint linePaint;
    private int horLineHeight;
    /**
     * Current divider alpha, derived as horLineFullAlpha times the fraction passed to
     * setSecondTitleHorLineAlpha.
     */
    private int horLineAlpha;
    /**
     * Alpha carried by the divider color itself; it is the 100% reference for the fraction.
     */
    private int horLineFullAlpha;
    private int secondTitleHorLineColor;
    private boolean secondTitleHorLineVisible;

    /**
     * Holds a color resource id, not a color value; every use resolves it with VResUtils.getColor.
     */
    private int centerTitleColor = 0;
    private int centerSubTitleColor = 0;
    private boolean toolbarFlag = false;

    private int lastUiMode;//记录当前夜间模式，用于配置变化时判断是否需要刷新颜色
    /**
     * 按钮相对于容器的竖直偏移值
     */
    private int buttonVerticalOffset;

    /**
     * When true, a title wider than its maximum width is replaced after layout by the first number
     * found in it.
     */
    private boolean onlyShowNumbers = false;



    /**
     * Order matters: self parameters first, then initDefStyle fills centerTitleColor, which the
     * child-building step reads when it sets the title's text color.
     */
    public VEditLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        toolbarFlag = toolbar.isToolbarFlag();
        this.toolbar = toolbar;
        // Only the night-mode bits are kept, so onConfigurationChanged reacts to day/night
        // switches and ignores other uiMode changes.
        this.lastUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.titleCentered = ToolbarUtils.shouldCenterTitle(context);

        initEditlayoutParams();
        initDefStyle(attrs);

        ensureChildViews_initStep0();
    }

    /**
     * Children are added title first, then the start button, then the end button; ViewGroup draws
     * in index order, so the buttons paint over the title where they overlap.
     */
    private void ensureChildViews_initStep0() {
        //---------------初始化标题-----
        int centerTitleMarginTopBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        // On the domestic style 16 check combined with Burmese language, the title's top and
        // bottom padding is dropped to 0.
        if(VRomVersionUtils.isDomesticStyle16(getContext()) && VResUtils.isLanguageBurmese(getContext())){
            centerTitleMarginTopBottom = 0;
        }
        centerTitleView = new VFontLimitedTextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitleView.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        VViewUtils.setGravity(centerTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
        //---------初始化字体大小样式
        ToolbarUtils.refreshEditLayout(toolbar, this);
        // Passing true always runs ToolbarUtils.initCenterTitle; false would skip it.
        refreshCenterTitleStyle(true);
        //设置字体颜色
        VViewUtils.setTextColor(centerTitleView, VResUtils.getColor(context, centerTitleColor));
        centerTitleView.setPadding(centerTitleView.getPaddingLeft(), centerTitleMarginTopBottom, getPaddingRight(), centerTitleMarginTopBottom);
        centerTitleView.setMaxLines(VResUtils.getInteger(context,R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        refreshCenterTitleEllpsized();

        LayoutParams layoutParamsCenterTitle = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(centerTitleView, layoutParamsCenterTitle);
        //---------------初始化标题--end-----

        //---------------初始化左侧按钮容器-----
        leftButtonView = new VEditButtonViewGroup(context, toolbar);
        leftButtonView.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        LayoutParams layoutParamsLeftButton = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(leftButtonView, layoutParamsLeftButton);
        //---------------初始化左侧按钮容器--end-----

        //---------------初始化右侧按钮容器-----
        rightButtonView = new VEditButtonViewGroup(context, toolbar);
        rightButtonView.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        LayoutParams layoutParamsRightButton = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rightButtonView, layoutParamsRightButton);
        //---------------初始化右侧按钮容器--end-----
    }

    /**
     * Calls applyTitleStyle with def false, so only the color ids are stored; applying the ui mode
     * here would reach children that do not exist yet.
     */
    private void initDefStyle(AttributeSet attrs) {
        //保留第二标题分割线的默认设置
        secondTitleHorLineVisible = VResUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        horLineHeight = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);

        // This method owns the TypedArray and recycles it, because applyTitleStyle recycles only
        // arrays it obtained itself.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        applyTitleStyle(ta, false);
        ta.recycle();
    }

    private void initEditlayoutParams() {
        // Tablets take a separate dimension for the button's vertical offset.
        buttonVerticalOffset = VDeviceUtils.isPad() ? VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5)
                : VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        // The layout starts hidden and fills its parent.
        setVisibility(GONE);
        ViewGroup.LayoutParams layoutParamsSelf = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParamsSelf);
        // ViewGroups skip onDraw by default; clearing the flag lets onDraw run.
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    /**
     * After the normal draw, each child is invalidated when the toolbar asks for it, which
     * schedules that child to redraw on the next frame too; the debug block only logs.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean res = super.drawChild(canvas, child, drawingTime);
        if (DebugConfig.debug) {
            StringBuffer sb = new StringBuffer();
            sb.append(" drawChild = " + res + ";");
            sb.append(" canvas = " + VStringUtils.getObjectSimpleName(canvas) + "@" + canvas.hashCode() + ";");
            sb.append(" child = " + VResUtils.getIdResEntryNameByValue(child) + ";");
            sb.append(" drawingTime = " + drawingTime + ";");
            VLogUtils.d("VEditLayout", "drawChild: sb = " + sb);
        }
        if(toolbar.isInvalidateChildOnDraw()) {
            child.invalidate();
        }
        return res;
    }

    /**
     * true selects the start-side container, false the end-side one; the same boolean convention
     * runs through every setButton* method here.
     */
    public int getButtonUIMode(boolean leftBtn){
        if(leftBtn){
            return leftButtonView.getEditBtnViewUIMode();
        }else {
            return rightButtonView.getEditBtnViewUIMode();
        }
    }

    /**
     * 读取中心标题及副标题的颜色资源
     * @param attrs 样式属性，为null时使用默认样式
     * @param def 为true时重新应用颜色
     */
    public void applyTitleStyle(TypedArray attrs, boolean def) {
        // A null TypedArray means the default style is read here, and this method becomes
        // responsible for recycling it.
        boolean obtained = attrs == null;
        TypedArray ta = obtained ? context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0) : attrs;
        // The text color attribute's resource id is passed through ToolbarUtils, with the
        // library's default title color id as fallback; the subtitle id does not depend on the
        // array at all.
        centerTitleColor = ToolbarUtils.getTitleTextColor(toolbar, ta.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5));
        centerSubTitleColor = ToolbarUtils.getSubTitleTextColor(toolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);
        if (obtained) {
            ta.recycle();
        }
        // def true re-applies colors through ToolbarUtils.applyUiMode, which is only meaningful
        // once the title views exist.
        if (def) {
            ToolbarUtils.applyUiMode(context, toolbar, this);
        }
    }

    /**
     * 获取中心副标题
     *
     * @return 中心副标题
     */
    public TextView getCenterSubTitleView() {
        return centerSubTitleView;
    }

    /**
     * 获取中心副标题的文字
     *
     * @return 中心副标题的文字
     */
    public CharSequence getCenterSubTitleViewText() {
        return VViewUtils.getText(centerSubTitleView);
    }

    /**
     * 获取居中标题view
     *
     * @return 居中标题view
     */
    public TextView getCenterTitle() {
        return centerTitleView;
    }

    /**
     * 获取中心标题的文字
     *
     * @return 中心标题文字
     */
    public CharSequence getCenterTitleViewText() {
        return centerTitleView.getText();
    }

    /**
     * 获取左侧按钮
     *
     * @return 左侧按钮
     */
    public TextView getLeftButton() {
        // Returns the text view inside the container, not the container itself.
        return leftButtonView.getChildView();
    }

    public CharSequence getLeftButtonText(){
        return leftButtonView.getButtonText();
    }

    public int getLeftButtonViewUIMode(){
        return getButtonUIMode(true);
    }

    /**
     * 获取右侧按钮
     *
     * @return 右侧按钮
     */
    public TextView getRightButton() {
        return rightButtonView.getChildView();
    }

    public CharSequence getRightButtonText(){
        return rightButtonView.getButtonText();
    }

    public int getRightButtonViewUIMode(){
        return getButtonUIMode(false);
    }

    /**
     * Does nothing for false.
     */
    public void refreshCenterTitleStyle(boolean flag) {
        if(!flag) return;
        ToolbarUtils.initCenterTitle(toolbar, centerTitleView);
    }

    public void setButtonContentDescription(boolean leftBtn, CharSequence content) {
        if (leftBtn) {
            VViewUtils.setContentDescription(leftButtonView, content);
        } else {
            VViewUtils.setContentDescription(rightButtonView, content);
        }
    }

    public void setButtonIcon(boolean leftBtn, @DrawableRes int drawableRes) {
        VEditButtonViewGroup editButtonViewGroup = getVEditButtonViewGroup(leftBtn);
        if(editButtonViewGroup == null){
            return;
        }
        editButtonViewGroup.setBtnIcon(drawableRes);
    }

    private VEditButtonViewGroup getVEditButtonViewGroup(boolean leftBtn){
        return leftBtn ? leftButtonView : rightButtonView;
    }

    public void setButtonText(boolean leftBtn, CharSequence text) {
        VEditButtonViewGroup editButtonViewGroup = getVEditButtonViewGroup(leftBtn);
        if(editButtonViewGroup == null){
            return;
        }
        // Visibility is toggled only for UI modes in which the button shows text. The text goes
        // through String.valueOf first, so a null text reaches the emptiness check as the string
        // "null".
        if(ToolbarUtils.shouldShowButtonText(editButtonViewGroup.getViewGroupUIMode())){
            VViewUtils.setVisibility(editButtonViewGroup, VStringUtils.isEmpty(String.valueOf(text)) ? GONE : VISIBLE);
        }
        // The text is stored on the group even when the group was just hidden.
        editButtonViewGroup.setButtonText(text, true);
    }

    public void setButtonUIMode(boolean leftBtn, int uiMode){
        if(leftBtn){
            leftButtonView.setCurMenuViewUIMode(uiMode);
        }else {
            rightButtonView.setCurMenuViewUIMode(uiMode);
        }
    }

    public void setButtonClickListener(boolean leftBtn, OnClickListener listener) {
        // VEditButtonViewGroup is used through its VToolbarFrameLayoutMergVCheckBox type, which
        // carries the click listener and check-box hooks.
        final VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(leftBtn);
        if(editButtonViewGroup == null){
            return;
        }
        editButtonViewGroup.setOnClickListener(listener);
    }

    public void setButtonCheckBoxSelectType(boolean leftBtn, int selectType, VToolbarCheckBox.CheckStatusListener checkStatusListener){
        final VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(leftBtn);
        if(editButtonViewGroup == null){
            return;
        }
        editButtonViewGroup.setVCheckBoxSelectType(selectType, checkStatusListener);
    }

    public void setButtonViewGroupUIMode(boolean leftBtn, int uiMode) {
        final VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(leftBtn);
        if(editButtonViewGroup == null){
            return;
        }
        // The container is forced visible before the UI mode switches, so a group hidden by an
        // earlier empty text shows again.
        VViewUtils.setVisibility(editButtonViewGroup, VISIBLE);
        editButtonViewGroup.setViewGroupUIMode(uiMode);
    }

    public void setButtonVisibility(boolean leftBtn, int visibility) {
        VViewUtils.setVisibility(getVEditButtonViewGroup(leftBtn), visibility);
    }

    public void setLeftButtonTextColorList(ColorStateList list, boolean mirror2RightBtn) {
        leftButtonView.setButtonTextColor(list, mirror2RightBtn);
    }

    public void setRightButtonTextColorList(ColorStateList list, boolean mirror2LeftBtn) {
        rightButtonView.setButtonTextColor(list, mirror2LeftBtn);
    }

    /**
     * Measure and layout call this to skip children that are null, detached or not shown.
     */
    public boolean isChildShown(View child) {
        return ToolbarUtils.isViewShown(this, child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ToolbarUtils.refreshEditLayout(toolbar, this);
        // Lets children draw outside this view's bounds, for example a title pushed to a negative
        // top in layoutChildTitle_Sub.
        setClipChildren(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshCenterTitleEllpsized();
        // Colors are re-applied only when the toolbar opts in and the night bit actually flipped;
        // the stored mode is updated in the same branch so the next change compares correctly.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (toolbar.isRefreshOnUiModeChange() && lastUiMode != uiMode) {
            lastUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ToolbarUtils.applyUiMode(context, toolbar, this);
        }
        // Runs on every configuration change, whether or not colors were refreshed.
        ToolbarUtils.refreshEditLayout(toolbar, this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of this view or an ancestor re-apply colors, so a layout shown after
        // a theme switch picks up current colors.
        if (toolbar != null) {
            ToolbarUtils.applyUiMode(context, toolbar, this);
        }
    }

    public void setCenterSubTitleContentDescription(String content) {
        VViewUtils.setContentDescription(centerSubTitleView, content);
    }

    /**
     * Non-empty text creates the subtitle once, configures it (single line, end ellipsis, no font
     * padding, font limit 3 overseas and 4 otherwise) and attaches it. Empty text detaches it but
     * keeps the instance for reuse.
     */
    public void setCenterSubTitleText(CharSequence text) {
        if(!TextUtils.isEmpty(text)){
            if(centerSubTitleView == null){
                centerSubTitleView = new VFontLimitedTextView(context);
                centerSubTitleView.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
                centerSubTitleView.setSingleLine();
                centerSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                centerSubTitleView.setIncludeFontPadding(false);
                int limitedLevel = VReflectionUtils.isOverSeas() ? 3 : 4;
                centerSubTitleView.setFontLimitedLevel(limitedLevel);
                ToolbarUtils.initCenterSubTitle(this.toolbar, centerSubTitleView);
            }
            VViewUtils.setGravity(centerSubTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
            VViewUtils.setPaddingRelative(centerSubTitleView, 0, 0, 0, 0);
            ToolbarUtils.bindSubTitle(centerSubTitleView, toolbar);
            VViewUtils.addView(this, centerSubTitleView);
        }else{
            VViewUtils.removeView(this, centerSubTitleView);
        }
        // Text and gravity are applied in both branches, so a removed subtitle still holds the
        // empty text.
        VViewUtils.setText(centerSubTitleView, text);
        VViewUtils.setGravity(centerSubTitleView, titleCentered ? Gravity.CENTER : Gravity.START);
        // The container's spoken description merges title and subtitle, so it is rebuilt after
        // every subtitle change.
        refreshTalkback(true);
        if(centerTitleView != null){
            //如果副标题不存在，则主标题保留字体内边距
            centerTitleView.setIncludeFontPadding(TextUtils.isEmpty(text));
        }
        // Re-applies colors so a newly created subtitle gets the current palette.
        if(toolbar != null) ToolbarUtils.applyUiMode(context, toolbar, this);
    }

    public void setCenterTitleContentDescription(String content) {
        centerTitleView.setContentDescription(content);
        refreshTalkback(true);
    }

    /**
     * 自定义中心标题文本超过一行的省略方式
     *
     * @param at 省略方式
     */
    public void setCenterTitleEllpsizedCustom(final TextUtils.TruncateAt at) {
        // Stored even when there is no title view yet, so later automatic refreshes still respect
        // it; null switches back to automatic END or MIDDLE ellipsis.
        customEllipsize = at;
        if (centerTitleView == null) {
            return;
        }
        if (at == null) {
            refreshCenterTitleEllpsized();
        } else {
            centerTitleView.setEllipsize(at);
        }
    }

    public void setCenterTitleText(CharSequence text) {
        centerTitleText = text;
        // Empty text hides the title; the String.valueOf conversion turns a null text into "null"
        // before the check.
        VViewUtils.setVisibility(centerTitleView, VStringUtils.isEmpty(String.valueOf(text)) ? GONE : VISIBLE);
        // Runs after the visibility update, so one-time initialization happens only once the title
        // has become visible.
        ensureCenterTitle_initStep1(centerTitleView);
        centerTitleView.setText(text);
        // In number-only mode the ellipsis is left as is, since the number replacement happens in
        // onLayout.
        if(!onlyShowNumbers){
            refreshCenterTitleEllpsized();
        }
        refreshTalkback(true);
        // Notifies the toolbar's title callback with the text as passed in, not with any number
        // substitute.
        this.toolbar.getTitleCallBack().callbackUpdateCenterTitle(text);
    }

    /**
     * A boolean tag on the view marks completed initialization, so ToolbarUtils.initViewTag runs
     * at most once per view and is deferred while the view is invisible.
     */
    private void ensureCenterTitle_initStep1(TextView textView) {
        if (VViewUtils.isVisibility(textView)
                && !VStringUtils.safeUnboxBoolean(VViewUtils.getTag(textView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false)) {
            VViewUtils.setTag(textView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
            ToolbarUtils.initViewTag(textView, toolbar);
        }
    }

    public void setCenterTitleTextAppearance(int id) {
        // Uses the older Context-taking setTextAppearance overload.
        centerTitleView.setTextAppearance(context, id);
    }

    public void setCenterTitleTextColor(@ColorInt int textColor) {
        // Goes through setCenterTitleTextColorFinal so the toolbar callback sees the new colors.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(textColor));
    }

    public void setCenterTitleViewAplha(float alpha) {
        VViewUtils.setViewAlpha(centerTitleView, alpha);
        this.toolbar.getTitleCallBack().callbackUpdateCenterTitleViewAplha(alpha);
    }

    /**
     * 设置自定义标题view，替换中心标题
     *
     * @param view 自定义标题view
     */
    public void setEditCustomTitleView(View view) {
        // Passing null or the current view does nothing. Otherwise the built-in title is detached,
        // the new view attached, and any previous custom view removed from whatever parent holds
        // it.
        if (view != null && view != customTitleView) {
            VViewUtils.removeView(this, centerTitleView);
            VViewUtils.addView(this, view);
            if (customTitleView != null) {
                ViewParent parent = customTitleView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customTitleView);
                }
            }
            customTitleView = view;
            refreshTalkback(true);
            invalidate();
        }
    }

    /**
     * 编辑态标题布局中标题居中模式。居中包含标题的居中，及副标题的居中
     *
     * @param centered 是否居中
     */
    public void setEditTitleCenter(boolean centered) {
        // Unchanged values return early; otherwise gravity and padding of both texts are reset and
        // layout is requested, because the title's horizontal position depends on this flag.
        if (titleCentered == centered) {
            return;
        }
        titleCentered = centered;
        VViewUtils.setGravity(centerTitleView, this.titleCentered ? Gravity.CENTER : Gravity.START);
        VViewUtils.setPaddingRelative(centerTitleView, 0, 0, 0, 0);
        VViewUtils.setGravity(centerSubTitleView, this.titleCentered ? Gravity.CENTER : Gravity.START);
        VViewUtils.setPaddingRelative(centerSubTitleView, 0, 0, 0, 0);
        requestLayout();
    }

    /**
     * 设置副标题的字体限制等级
     *
     * @param limitedLevel 字体限制等级
     */
    public void setFontScaleLevel_CenterSubTitle(int limitedLevel) {
        if (centerSubTitleView == null) {
            return;
        }
        centerSubTitleView.setFontLimitedLevel(limitedLevel);
    }

    /**
     * 设置主标题的字体限制等级
     *
     * @param limitedLevel 字体限制等级
     */
    public void setFontScaleLevel_CenterTitle(int limitedLevel) {
        if (centerTitleView == null) {
            return;
        }
        centerTitleView.setFontLimitedLevel(limitedLevel);
    }

    /**
     * 设置左侧按钮的字体限制等级
     *
     * @param limitedLevel 字体限制等级
     */
    public void setFontScaleLevel_LeftButton(int limitedLevel) {
        if (leftButtonView == null) {
            return;
        }
        leftButtonView.setFontLimitedLevel(limitedLevel);
    }

    /**
     * 设置右侧按钮的字体限制等级
     *
     * @param limitedLevel 字体限制等级
     */
    public void setFontScaleLevel_RightButton(int limitedLevel) {
        if (rightButtonView == null) {
            return;
        }
        rightButtonView.setFontLimitedLevel(limitedLevel);
    }

    /**
     * 设置左侧按钮的透明度
     *
     * @param alpha 透明度。0~1用来定义透明度
     */
    public void setLeftButtonAlpha(float alpha) {
        leftButtonView.setAlpha(alpha);
    }

    public void setLeftButtonBackground(@DrawableRes int id) {
        leftButtonView.setButtonBackground(id);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        setButtonClickListener(true,listener);
    }

    public void setLeftButtonContentDescription(String content) {
        setButtonContentDescription(true,content);
    }

    public void setLeftButtonEnable(boolean enabled) {
        leftButtonView.setEnabled(enabled);
    }

    /**
     * Set the text of the button on the left
     *
     * @param value
     */
    public void setLeftButtonText(final CharSequence value) {
        setButtonText(true,value);
    }

    public void setLeftButtonTextAppearance(int id) {
        leftButtonView.setButtonAppearance(id);
    }

    public void setLeftButtonTextColor(@ColorInt int textColor) {
        setLeftButtonTextColorList(VViewUtils.generateStateListColorsByColor(textColor), false);
    }

    public void setLeftButtonViewUIMode(int uiMode){
        setButtonUIMode(true, uiMode);
    }

    public void setLeftButtonVisibility(int visibility) {
        setButtonVisibility(true, visibility);
    }

    /**
     * 设置中心标题的最大宽度（以ems计）。
     *
     * @param ems 宽度值
     */
    public void setMaxEms(int ems) {
        centerTitleView.setMaxEms(ems);
    }

    /**
     * 设置中心标题最大显示行数。
     *
     * @param line 行数。注意：如果该行数小于1，不设置。
     */
    public void setMaxLines(int line) {
        // Values of 0 or less are ignored, keeping the resource default or the previous value.
        if(line > 0){
            centerTitleView.setMaxLines(line);
        }
    }

    /**
     * Dynamic palette for day mode: neutral tone 10 for the title and 70 for the subtitle, applied
     * only when the toolbar follows system colors.
     */
    @Override
    public void setMyDynamicColor() {
        int centerTitleColors10 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int centerSubTitleColor70 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if(toolbar.isFollowSystemColor()){
            setCenterTitleTextColorFinal(ColorStateList.valueOf(centerTitleColors10));
            VViewUtils.setTextColor(centerSubTitleView, centerSubTitleColor70);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night variant: the title returns to its resource color and the subtitle takes neutral
        // tone 50.
        int centerSubTitleColor50 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if(toolbar.isFollowSystemColor()){
            int curCenterTitleColor = VResUtils.getColor(context, centerTitleColor);
            setCenterTitleTextColorFinal(ColorStateList.valueOf(curCenterTitleColor));
            VViewUtils.setTextColor(centerSubTitleView, centerSubTitleColor50);
        }
    }

    /**
     * 设置右侧按钮的透明度
     *
     * @param alpha 透明度。0~1用来定义透明度
     */
    public void setRightButtonAlpha(float alpha) {
        rightButtonView.setAlpha(alpha);
    }

    public void setRightButtonBackground(@DrawableRes int id) {
        rightButtonView.setButtonBackground(id);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        setButtonClickListener(false,listener);
    }

    public void setRightButtonContentDescription(String content) {
        setButtonContentDescription(false,content);
    }

    public void setRightButtonEnable(boolean enabled) {
        rightButtonView.setEnabled(enabled);
    }

    /***
     * 设置右侧按钮加载的icon drawable的最大高度
     */
    public void setRightButtonLoadingDrawableHeight(int dpHeight) {
        rightButtonView.setRightButtonLoadingDrawableHeight(dpHeight);
    }

    /***
     * 设置右侧按钮加载的icon drawable的最大宽度
     */
    public void setRightButtonLoadingDrawableWidth(int dpWidth) {
        rightButtonView.setButtonLoadingDrawableWidth(dpWidth);
    }

    /**
     * Set the text of the button on the right
     *
     * @param value
     */
    public void setRightButtonText(CharSequence value) {
        setButtonText(false,value);
    }

    public void setRightButtonTextAppearance(int id) {
        rightButtonView.setButtonAppearance(id);
    }

    public void setRightButtonTextColor(@ColorInt int textColor) {
        setRightButtonTextColorList(VViewUtils.generateStateListColorsByColor(textColor), false);
    }

    public void setRightButtonViewUIMode(int uiMode){
        setButtonUIMode(false, uiMode);
    }

    public void setRightButtonVisibility(int visibility) {
        setButtonVisibility(false, visibility);
    }

    /**
     * 设置分割线的透明度
     *
     * @param alpha 透明度，0~1
     */
    public void setSecondTitleHorLineAlpha(float alpha) {
        // Fractions outside 0 to 1 are ignored. With horLineFullAlpha 200 and 0.5, the new alpha
        // is round(100.0) = 100; an unchanged result skips the redraw.
        if (alpha < 0.0f || alpha > 1.0f) {
            return;
        }
        int alphaCurrent = Math.round(horLineFullAlpha * alpha);
        if(horLineAlpha == alphaCurrent){
            return;
        }
        horLineAlpha = alphaCurrent;
        invalidate();
    }

    public void setSecondTitleHorLineColor(@ColorInt int secondTitleHorLineColor) {
        // Equal colors return early so repeated calls do not trigger redraws.
        if(this.secondTitleHorLineColor == secondTitleHorLineColor){
            return;
        }
        this.secondTitleHorLineColor = secondTitleHorLineColor;
        invalidate();
    }

    /**
     * 设置分割线的可见性
     *
     * @param visible 是否可见
     */
    public void setSecondTitleHorLineVisibility(boolean visible) {
        if (secondTitleHorLineVisible == visible) {
            return;
        }
        secondTitleHorLineVisible = visible;
        invalidate();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        if(toolbar.isFollowSystemColor()){
            int centerTitleColorTemp = VResUtils.getColor(context, centerTitleColor);
            setCenterTitleTextColorFinal(ColorStateList.valueOf(centerTitleColorTemp));
        }
        VViewUtils.setTextColorResId(centerSubTitleView , centerSubTitleColor);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        if(toolbar.isFollowSystemColor()){
            int centerTitleColorTemp = VResUtils.getColor(context, centerTitleColor);
            setCenterTitleTextColorFinal(ColorStateList.valueOf(centerTitleColorTemp));
        }
        VViewUtils.setTextColorResId(centerSubTitleView , centerSubTitleColor);
    }

    @Override
    public void setSystemColorRom13AndLess(float colorRevision) {
        if(toolbar.isFollowSystemColor()){
            int centerTitleColorTemp = VResUtils.getColor(context, centerTitleColor);
            setCenterTitleTextColorFinal(ColorStateList.valueOf(centerTitleColorTemp));
        }
        VViewUtils.setTextColorResId(centerSubTitleView , centerSubTitleColor);
    }

    /**
     * 延迟后把talkback焦点移到默认的view上
     * @param hasFoucus 为true时优先让标题获取焦点，否则优先左侧按钮
     */
    public void setTalkbackAutoFoucusDefaultView(final boolean hasFoucus) {
        // After 200 ms the first candidate with content is picked. With true the order is title
        // text, custom title, start button, end button; with false the start button comes first.
        // The chosen view receives a hover-enter event to pull screen-reader focus.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //标题和标题文本有一个有值就有焦点
                View view = null;
                if (hasFoucus) {
                    if (VViewUtils.isVisibility(centerTitleView) && !VStringUtils.isEmpty(centerTitleView.getText() + "")) {
                        view = VEditLayout.this;
                    } else if (VViewUtils.isVisibility(customTitleView)) {
                        view = VEditLayout.this;
                    } else if (VViewUtils.isVisibility(leftButtonView) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(leftButtonView) + "")) {
                        view = leftButtonView;
                    } else if (VViewUtils.isVisibility(rightButtonView) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(rightButtonView) + "")) {
                        view = rightButtonView;
                    }
                } else {
                    //按从左到右的顺序查找焦点
                    if (VViewUtils.isVisibility(leftButtonView) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(leftButtonView) + "")) {
                        view = leftButtonView;
                    } else if (VViewUtils.isVisibility(centerTitleView) && !VStringUtils.isEmpty(centerTitleView.getText() + "")) {
                        view = VEditLayout.this;
                    } else if (VViewUtils.isVisibility(customTitleView)) {
                        view = VEditLayout.this;
                    } else if (VViewUtils.isVisibility(rightButtonView) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(rightButtonView) + "")) {
                        view = rightButtonView;
                    }
                }
                if (view == null) {
                    return;
                }
                //获取焦点的布局，废掉其他布局子内容的焦点
                refreshTalkback(hasFoucus && view == VEditLayout.this);
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 200);
    }

    @Override
    public void setViewDefaultColor() {
        if(toolbar.isFollowSystemColor()){
            int centerTitleColorTemp = VResUtils.getColor(context, centerTitleColor);
            setCenterTitleTextColorFinal(ColorStateList.valueOf(centerTitleColorTemp));
        }
        VViewUtils.setTextColorResId(centerSubTitleView , centerSubTitleColor);
    }

    /**
     * The color's own alpha becomes both reference and current value: for alpha 128, a later
     * setSecondTitleHorLineAlpha(0.5f) yields 64 and 1f restores 128. No redraw is requested here.
     */
    public void setHorLineColorAndAlpha(int secondTitleHorLineColor) {
        this.secondTitleHorLineColor = secondTitleHorLineColor;
        int alpha = Color.alpha(secondTitleHorLineColor);
        this.horLineFullAlpha = alpha;
        this.horLineAlpha = alpha;
    }

    /**
     * Runs only in number-only mode. A number-percent-number pattern is preferred over the first
     * plain number, and nothing changes when no number is found or the number is the whole text.
     */
    private void checkIfOnlyShowNumbers(final CharSequence text){
        if(!onlyShowNumbers){
            return;
        }
        String target = VStringUtils.getFirstNumberPercentNumberString(text);
        if(target == null){
            target = VStringUtils.getFirstNumber(text);
        }
        if(target != null && !target.contentEquals(text)){
            showTitleWithNumber(text, target);
        }
        VLogUtils.d("TAG", "checkIfOnlyShowNumbers");
    }

    /**
     * Compares the full text's width under the title paint with the title's max width minus
     * horizontal padding. With max width 300 and padding 20 on each side the limit is 260, so a
     * text measuring 310 is replaced by the number.
     */
    private void showTitleWithNumber(CharSequence text, String number){
        TextPaint textViewPaint = centerTitleView.getPaint();
        float textWidth = textViewPaint.measureText(text.toString());
        int singleMaxWidth = centerTitleView.getMaxWidth() - centerTitleView.getPaddingLeft() - centerTitleView.getPaddingRight();
        //如果文本长度大于最大宽度
        if(textWidth > singleMaxWidth){
            centerTitleView.setText(number);
            // The substitute also replaces the stored text, so later layouts and
            // setEditOnlyShowNumber see the number.
            centerTitleText = number;
        }
    }

    public void setEditOnlyShowNumber(boolean onlyShowNumber){
        onlyShowNumbers = onlyShowNumber;
        // Re-running the setter with the stored text refreshes visibility, ellipsis and
        // accessibility under the new mode.
        setCenterTitleText(centerTitleText);
    }

    public void setEditButtonMarqueeCount(int cnt){
        if(rightButtonView != null){
            rightButtonView.setEditButtonMarqueeCount(cnt);
        }
        if(leftButtonView != null){
            leftButtonView.setEditButtonMarqueeCount(cnt);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons are laid out first because a non-centered title reads a button's right edge.
        layoutChildBtn(leftButtonView);
        layoutChildBtn(rightButtonView);
        layoutChildTitle_Sub(centerTitleView);
        layoutChildTitle_Sub(centerSubTitleView);
        layoutChildTitle_Sub(customTitleView);

        //在布局以后根据实际位置判断
        checkIfOnlyShowNumbers(centerTitleText);
    }

    /**
     * The top is centered and then moved down by buttonVerticalOffset: height 56, child 40 and
     * offset 2 give top 10. The start button sits at the left padding in LTR and at the right
     * padding in RTL; the end button mirrors that.
     */
    private void layoutChildBtn(View uiBtn){
        if(!isChildShown(uiBtn)){
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int parentLeft = getPaddingLeft();
        int parentRight = width - getPaddingRight();

        int childHeight = uiBtn.getMeasuredHeight();
        int childWidth = uiBtn.getMeasuredWidth();

        Rect rectBtn = new Rect();
        rectBtn.top = (height - childHeight) / 2 + buttonVerticalOffset;
        rectBtn.bottom = rectBtn.top + childHeight;

        boolean isLayoutLtr = getLayoutDirection() == LAYOUT_DIRECTION_LTR;

        if(uiBtn == leftButtonView){
            rectBtn.left = isLayoutLtr ? parentLeft : parentRight - childWidth;
            rectBtn.right = isLayoutLtr ? parentLeft + childWidth : parentRight;
        }else if(uiBtn == rightButtonView){
            rectBtn.left = isLayoutLtr ? parentRight - childWidth : parentLeft;
            rectBtn.right = isLayoutLtr ? parentRight : parentLeft + childWidth;
        }

        uiBtn.layout(rectBtn.left, rectBtn.top, rectBtn.right, rectBtn.bottom);
    }

    /**
     * Spacing and offset are re-read from the toolbar each time, since they depend on whether a
     * subtitle is shown.
     */
    private void layoutChildTitle_Sub(View uiTitle){
        if(!isChildShown(uiTitle)){
            return;
        }
        boolean hasCenterTitle = isChildShown(centerTitleView);
        boolean hasSubTitle = isChildShown(centerSubTitleView);
        boolean hasGivenTitle = isChildShown(customTitleView);

        titleSpacing = ToolbarUtils.getTitleSpacing(toolbar, hasSubTitle);
        titleOffset = ToolbarUtils.getTitleOffset(toolbar, hasSubTitle);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childHeight = uiTitle.getMeasuredHeight();

        int childWidth = uiTitle.getMeasuredWidth();
        int childWidthMin = uiTitle.getMinimumWidth();
        // A title measured narrower than its minimum width still gets its minimum width.
        childWidth = Math.max(childWidth,childWidthMin);

        Rect rectTitle = new Rect();

        // Title and subtitle are stacked as one block, using the custom title when present.
        // Heights 30 + spacing 2 + subtitle 20 make 52; in a 56-pixel row the block top is round(4
        // / 2f) = 2.
        if(hasSubTitle && (hasCenterTitle || hasGivenTitle)){
            View basicTitle = customTitleView != null ? customTitleView : centerTitleView;
            int basicTitleHeight = VViewUtils.getViewWidthHeight(basicTitle)[1] + titleSpacing;
            int subTitleHeight = VViewUtils.getViewWidthHeight(centerSubTitleView)[1];
            int titleAndSubHeight = basicTitleHeight + subTitleHeight;

            float scale = ToolbarUtils.getTextSizeScale(toolbar, basicTitle);
            // When the text-size scale is known and the block is taller than the row, the title is
            // pulled up instead: scale 20 gives top -(int)(2.6) = -2.
            if(scale != 0 && height < titleAndSubHeight){
                rectTitle.top = -(int)(0.13f * scale);
            }else {
                rectTitle.top = Math.round((height - titleAndSubHeight) / 2f);
            }

            if(uiTitle == centerTitleView || uiTitle == customTitleView){
                rectTitle.top += 0;
                rectTitle.bottom = rectTitle.top + childHeight;
            }else if(uiTitle == centerSubTitleView){
                if(scale != 0){
                    if(height < titleAndSubHeight){
                        // In the overflow case the subtitle goes at least (height - subtitle
                        // height) below the block top: height 48, subtitle 20 and scale 20 give
                        // max(28, 25) = 28, so top -2 becomes 26.
                        rectTitle.top += Math.max(height - subTitleHeight, (int)(scale * 1.25f));
                    }else {
                        // With a known scale and enough room, spacing is not added, so the
                        // subtitle sits right under the title's height; without a scale the
                        // spacing is added.
                        rectTitle.top += VViewUtils.getViewWidthHeight(basicTitle)[1];
                    }
                }else{
                    rectTitle.top += VViewUtils.getViewWidthHeight(basicTitle)[1] + titleSpacing;
                }
                rectTitle.bottom = rectTitle.top + childHeight;
            }

            rectTitle.offset(0, titleOffset);
        }else{
            // A lone title, subtitle or custom view is centered vertically with no offset.
            rectTitle.top = Math.round((height - childHeight) / 2f);
            rectTitle.bottom = rectTitle.top + childHeight;

            //单行时不做偏移
            rectTitle.offset(0, 0);
        }
        // Centered titles are centered across the full width, ignoring padding. Otherwise the
        // title starts at the right edge of whichever button is laid out on the left side: the
        // start button in LTR and the end button in RTL.
        if (titleCentered) {
            rectTitle.left = Math.round((width - childWidth) / 2f);
            rectTitle.right = Math.round((width + childWidth) / 2f);
        } else {
            VEditButtonViewGroup uiButton = getLayoutDirection() == LAYOUT_DIRECTION_LTR ? leftButtonView : rightButtonView;
            rectTitle.left = uiButton.getRight();
            rectTitle.right = rectTitle.left + childWidth;
        }
        uiTitle.layout(rectTitle.left, rectTitle.top, rectTitle.right, rectTitle.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super records this view's own size, which getButtonWidth_setMaxWidth reads through
        // getMeasuredWidth; buttons are measured before titles because title width uses the
        // buttons' measured widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(leftButtonView, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightButtonView, widthMeasureSpec, heightMeasureSpec);
        measureChild(centerTitleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(centerSubTitleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(customTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if(!isChildShown(child)){
            return;
        }

        // Padding is read as start/end and top/bottom pairs and subtracted from the parent spec
        // sizes.
        int[] myPaddingStartEnd = VViewUtils.getPaddingStartEnd(this);
        int[] myPaddingEnd = VViewUtils.getPaddingTopBottom(this);

        int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(parentHeightMeasureSpec);
        int myRealWidth = parentWidth - myPaddingStartEnd[0] - myPaddingStartEnd[1];
        int realHeight = parentHeight - myPaddingEnd[0] - myPaddingEnd[1];

        int[] childMarginStartEnd = VViewUtils.getMarginStartEnd(child);

        ViewGroup.LayoutParams lp = child.getLayoutParams();

        // The row height is wrapped as an exact spec, so children with WRAP_CONTENT height get at
        // most the inner height.
        int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY), 0, lp.height);

        if (child == leftButtonView || child == rightButtonView) {
            // Both buttons get the same cap, pushed into the container before measuring; when the
            // two caps together exceed the inner width, another layout is requested for the next
            // frame.
            int btnMaxWidth = getButtonWidth_setMaxWidth();

            VEditButtonViewGroup editButtonViewGroup = (VEditButtonViewGroup) child;
            editButtonViewGroup.setChildViewMaxWidth(btnMaxWidth);

            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(btnMaxWidth, MeasureSpec.EXACTLY), childMarginStartEnd[0] + childMarginStartEnd[1], lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            //按钮的最大宽度之和大于可用宽度时，下一帧重新布局
            if(btnMaxWidth * 2 > myRealWidth){
                requestLayoutNextFrame();
            }
        } else if(child == centerTitleView || child == centerSubTitleView || child == customTitleView){
            int btnLeftMaxWidth = leftButtonView.getMeasuredWidth();
            int btnRightMaxWidth = rightButtonView.getMeasuredWidth();
            // Twice the wider button is subtracted so the title stays symmetric: inner width 1000
            // with buttons 200 and 260 leaves 480. A negative result also requests a next-frame
            // layout.
            int titleMaxWidth = myRealWidth - (Math.max(btnLeftMaxWidth, btnRightMaxWidth) * 2);

            //标题的最大宽度为去掉两侧按钮后的剩余宽度
            VViewUtils.setMaxWidth(child, titleMaxWidth);
            if(titleMaxWidth < 0){
                requestLayoutNextFrame();
            }
            int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.EXACTLY), 0, lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * The toolbar's width is preferred, then its measured width, then this view's measured width
     * plus margins. Width 1080, margins 16 + 16 and button padding 24 give round(1024 * 0.3f) + 24
     * = 331. Hidden buttons count as 0, and the larger value is returned.
     */
    private int getButtonWidth_setMaxWidth(){
        int[] myMarginEnd = VViewUtils.getMarginStartEnd(this);

        int toolWidth = toolbar.getWidth();
        if(toolWidth <= 0){
            toolWidth = toolbar.getMeasuredWidth();
        }
        int btnWidthAdjusted = getMeasuredWidth() + myMarginEnd[0] + myMarginEnd[1];
        if(toolWidth <= 0){
            //toolbar尚未测量时，以EditLayout自身宽度(含左右margin)作为基准
            toolWidth = btnWidthAdjusted;
        }
        //按钮最大宽度为去掉margin及按钮左右内边距后宽度的30%，再加回按钮的左右内边距
        int rightMaxWidth =
                isChildShown(rightButtonView) ?
                        Math.round((toolWidth - (myMarginEnd[0] + myMarginEnd[1] + rightButtonView.getCurChildPaddingStartEndCount()))
                                * 0.3f) + rightButtonView.getCurChildPaddingStartEndCount()
                        : 0;
        int leftMaxWidth =
                isChildShown(leftButtonView) ?
                        Math.round((toolWidth - (myMarginEnd[0] + myMarginEnd[1] + leftButtonView.getCurChildPaddingStartEndCount()))
                                * 0.3f) + leftButtonView.getCurChildPaddingStartEndCount()
                        : 0;
        int theBtnWidth = Math.max(leftMaxWidth, rightMaxWidth);
        return theBtnWidth;
    }

    /**
     * Skipped when a custom ellipsis is set. Text containing a digit is truncated in the middle so
     * both ends stay visible; other text is cut at the end.
     */
    private void refreshCenterTitleEllpsized() {
        if (centerTitleView == null || customEllipsize != null) {
            return;
        }
        if (VStringUtils.hasNumber(centerTitleView.getText())) {
            centerTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The container and both buttons are focusable, while title and subtitle are not. The spoken
     * text is the title's description plus a newline and the subtitle's. With hasFocus the title
     * is excluded from accessibility and the container speaks for it; otherwise the title returns
     * to AUTO and the container's description is cleared.
     */
    private void refreshTalkback(final boolean hasFocus) {
        View foucusView = customTitleView != null ? customTitleView : centerTitleView;
        VViewUtils.setFocusable(this, true);
        VViewUtils.setFocusable(foucusView, false);
        VViewUtils.setFocusable(centerSubTitleView, false);
        VViewUtils.setFocusable(leftButtonView, true);
        VViewUtils.setFocusable(rightButtonView, true);
        VViewUtils.setImportantForAccessibility(leftButtonView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        VViewUtils.setImportantForAccessibility(rightButtonView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        CharSequence sb = VViewUtils.getTalkbackContentDes(foucusView);
        String centerTitleSb = sb == null ? "" : sb + "";
        if (centerSubTitleView != null) {
            CharSequence centerSubTitle = VViewUtils.getTalkbackContentDes(centerSubTitleView);
            if (centerSubTitle != null) {
                centerTitleSb += "\n" + centerSubTitle;
            }
        }
        VViewUtils.setImportantForAccessibility(foucusView, hasFocus ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VViewUtils.setContentDescription(this, hasFocus ? centerTitleSb : null);
    }

    /**
     * A hidden layout skips the retry. Otherwise requestLayout is posted to the next animation
     * frame, outside the measure or layout pass that found the overflow.
     */
    private void requestLayoutNextFrame(){
        //无效显示不需要重新布局
        if(!VViewUtils.isVisibility(this)){
            return;
        }
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The title divider is drawn after this view's own content.
        drawTitleTextLine(canvas);
    }

    /**
     * Every title color change funnels through here so the toolbar's title callback gets the
     * view's resulting ColorStateList.
     */
    private void setCenterTitleTextColorFinal(ColorStateList colors) {
        centerTitleView.setTextColor(colors);
        this.toolbar.getTitleCallBack().callbackUpdateTitleColor(centerTitleView.getTextColors());
    }

    private void drawTitleTextLine(Canvas canvas) {
    }
}
