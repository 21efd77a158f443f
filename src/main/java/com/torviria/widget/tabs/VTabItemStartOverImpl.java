/*
 * A tab item that holds the TextView with id tab_text and moves between unselected and selected
 * looks through one progress value from 0 to 1. setSelected either sets progress at once or runs
 * the select or unselect ValueAnimator. Each animator frame goes to updateTextStyle, which blends
 * the text color, scales the text and sets its width; select frames also go to
 * updateIndicatorGeometry, which sizes the ambient and border effect drawables. onDraw draws an
 * indicator below the text whose length and alpha come from progress, using text widths measured
 * in updateTextSize. onFinishInflate must run before the text-dependent methods, and
 * setTabSelected decides whether setSelected animates.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.resmap.ResMapManager;

import app.effect.drawable.EffectDrawable;

public class VTabItemStartOverImpl extends FrameLayout implements TabItemView {
    private Context romContext;
    private TextView textView;
    private int indicatorColor;
    /**
     * 0 is fully unselected and 1 fully selected; the text color, text scale, text width and
     * indicator length and alpha all derive from it.
     */
    private float progress = 0.0F;
    private int indicatorHeight = 0;
    /**
     * getBaseY and onDraw branch on whether this is 100 or 200; any other value draws no indicator
     * when animType is 0.
     */
    protected int tabLayoutArea = 100;
    private int indicatorOffsetY;
    private int normalColor;
    private int selectColor;
    private int currentColor;
    /**
     * Set by setTabSelected; when false, setSelected jumps straight to the end state without
     * animators.
     */
    private boolean animateSelection;
    private ValueAnimator selectAnimator;
    private ValueAnimator unselectAnimator;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint draws both the line form and the rounded-bar
     * form of the indicator.
     */
    private final Paint paint = new Paint(1);
    private int selectDuration = 350;
    /**
     * When positive, onDraw copies it into normalTextWidth for animType 1, so the indicator keeps
     * this fixed length instead of the measured text width.
     */
    private int lineWidth = 0;
    private float normalTextSize;
    private float selectTextSize;
    private int animationDuration = 350;
    /**
     * Length of the shadow fade that ambientHideAnimator runs after the show phase.
     */
    private int fadeDuration = 400;

    /**
     * Used by both the select (0 to 1) and unselect (1 to 0) progress animators.
     */
    public final Interpolator selectInterpolator = PathInterpolatorCompat.create(0.36f, 0.3f, 0.1f, 1.0f);
    /**
     * Curves for the shadow radius growing (show) and shrinking (hide) around a selection.
     */
    private final Interpolator showInterpolator = PathInterpolatorCompat.create(0.25f, 0.35f, 0.25f, 1.0f);
    private final Interpolator hideInterpolator = PathInterpolatorCompat.create(0.01f, 0.01f, 0.25f, 1.0f);
    private boolean globalTheme=false;
    private float indicatorWidth;
    private int animType = 0;
    private float indicatorRadius;
    private float ambientHeight;
    private float[] indicatorPositions;

    /**
     * Picks the indicator's vertical centre. Outside area 100 without style 16 it sits half a bar
     * above this view's bottom; with style 16 it is textView bottom plus indicatorOffsetY;
     * otherwise it adds half the bar height and 1 more. With textView bottom 80, offset 4 and
     * height 6, the last case gives 80 + 4 + 3 + 1 = 88.
     */
    private float getBaseY() {
        return tabLayoutArea != 100 && !VRomVersionUtils.isDomesticStyle16(romContext)
                ? getBottom() - indicatorHeight / 2f
                : VRomVersionUtils.isDomesticStyle16(romContext)
                ? textView.getBottom() + indicatorOffsetY
                : textView.getBottom() + indicatorOffsetY + indicatorHeight / 2f + 1;
    }

    /**
     * Lazily builds the shadow animators once, and only when isIndicatorVisible allows it. Their
     * ranges capture shadowSize as it stands at creation. Both write shadowRadius, which
     * drawIndicator feeds into the paint's shadow layer when the new ambient light is off.
     */
    private void initAnimators() {
        if (ambientShowAnimator == null) {
            ambientShowAnimator = ValueAnimator.ofFloat(0, shadowSize);
            ambientShowAnimator.setInterpolator(showInterpolator);
            ambientShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowRadius = (float) animation.getAnimatedValue();
                }
            });
        }
        if (ambientHideAnimator == null) {
            ambientHideAnimator = ValueAnimator.ofFloat(shadowSize, 0f);
            ambientHideAnimator.setInterpolator(hideInterpolator);
            ambientHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }
    /**
     * With style 16 the bar is trimmed by 10% of its length at each end and, if still longer than
     * the max width, centered at that width. For 0..100 this gives 10..90; with a max of 40 it
     * becomes 30..70. Other styles draw the given bounds unchanged.
     */
    private void drawIndicator(Canvas canvas, float lineStart, float lineEnd, float baseY) {
        if (VRomVersionUtils.isDomesticStyle16(romContext)) {
            float realLineStart = lineStart + (lineEnd - lineStart) * 0.1f;
            float realLineEnd = lineEnd - (lineEnd - lineStart) * 0.1f;

            int maxWidth = VResUtils.getDimensionPixelSize(romContext, R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0);
            if (realLineEnd - realLineStart > maxWidth) {
                realLineStart += (realLineEnd - realLineStart - maxWidth) / 2f;
                realLineEnd = realLineStart + maxWidth;
            }

            // An empty or inverted bar after trimming is not drawn at all, and neither are its
            // ambient and border layers.
            if (realLineEnd <= realLineStart) {
                return;
            }

            // 1. 绘制底部的呼吸灯背景
            if (ambientDrawable != null && isSelected() && newAmbientLight) {
                ambientDrawable.draw(canvas);
            }
            // Without the new ambient light the glow is a paint shadow in the indicator color,
            // sized by the animated shadowRadius; at 0 nothing shows.
            if (!newAmbientLight){
                paint.setShadowLayer(shadowRadius, 0f, 0f, indicatorColor);
            }

            // 2. 绘制实心衬底
            canvas.drawRoundRect(realLineStart, baseY - indicatorHeight / 2f, realLineEnd, baseY + indicatorHeight / 2f, indicatorRadius, indicatorRadius, paint);
            // 3. 绘制内阴影
            if (borderDrawable != null && isSelected() && newAmbientLight) {
                // The save count lets restoreToCount undo the translate and mirror scale so later
                // drawing is unaffected.
                int saveCount = canvas.save();

                if (isLayoutRtl()) {
                    // After mirroring, x grows leftward. Translating to the bar end puts the
                    // drawable's origin at the bar's right edge, as seen on screen.
                    float offsetX = realLineEnd;
                    // 先左右翻转坐标系统
                    canvas.translate(offsetX, baseY - indicatorHeight / 2f);
                    canvas.scale(-1f, 1f);
                } else {
                    // In LTR the drawable's origin is the bar's top-left corner.
                    canvas.translate(realLineStart, baseY - indicatorHeight / 2f);
                }

                // 4. 让 drawable 在镜像过的画布上正常画自己，此时它会认为自己在正常的 LTR 坐标系里
                borderDrawable.draw(canvas);

                // 5. 恢复画布坐标
                canvas.restoreToCount(saveCount);
            }

        } else {
            // Outside style 16 there is no trimming and no effect layers, only a rounded bar
            // across the given span.
            canvas.drawRoundRect(lineStart, baseY - indicatorHeight / 2f, lineEnd, baseY + indicatorHeight / 2f, indicatorRadius, indicatorRadius, paint);
        }
    }

    /**
     * selectedTextWidth and normalTextWidth are the text's measured widths at the select and
     * normal sizes, capped by max width; animatedTextWidth lies between them by progress.
     */
    float selectedTextWidth, normalTextWidth, animatedTextWidth;
    protected int uiMode;
    private float textScale;
    private EffectDrawable borderDrawable;
    private EffectDrawable ambientDrawable;
    private int ambientLightId;
    private ValueAnimator ambientShowAnimator;
    private ValueAnimator ambientHideAnimator;
    private final float ambientDefault = 0f;
    private float shadowSize=0f;
    private float shadowRadius=0f;
    private final float maxShadowRadius = 10f;
    private int[] innerBorderColors;
    private boolean collapsingLayout = true;
    /**
     * Starts from the global setting; initFromContext turns it off for a global theme or outside
     * style 16, and setLightEffectEnable can change it again.
     */
    private boolean lightEffectEnabled = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
    private boolean newAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
    /**
     * Two-entry buffer reused for gradient colors; updateAmbient fills both entries with
     * indicatorColor.
     */
    private final int[] tmpColors = new int[2];
    /**
     * Runs on every select-animator frame. It refreshes the ambient colors first, even without a
     * textView, then sizes the effects from the same trimmed bounds the indicator uses. The
     * ambient glow is centered on the bar plus the transition offsets: bounds 30..70 give width 40
     * and center x 50 + transitionX.
     */
    private void updateIndicatorGeometry(){
        updateAmbient();
        if(textView==null){
            return;
        }
        float lineStart = textView.getLeft();
        float lineEnd = progress * selectedTextWidth;
        float[] ponits = computeIndicatorBounds(lineStart, lineEnd);

        indicatorWidth = ponits[1] - ponits[0];
        if (ambientDrawable != null) {
            final float baseY = getBaseY();

            // 设置边框参数 (流动光、阴影)
            float finalTransX = ponits[0] + indicatorWidth / 2f + transitionX;
            float finalTransY = baseY + transitionY;
            ambientDrawable.setGradientColors(ambientLightId, tmpColors, alphas, positions)
                    .setBorderParams(ambientLightId, indicatorWidth, ambientHeight, finalTransX, finalTransY);
        }
        if(borderDrawable!=null){
            // Border stop positions depend on the current width, so they are recomputed each frame
            // as the bar grows.
            indicatorPositions = VLightEffectUtils.calculatePositions(indicatorWidth, indicatorHeight);
            borderDrawable.setColors(innerBorderColors, indicatorPositions).setSize(indicatorRadius,indicatorRadius).setIntPair((int) indicatorWidth, indicatorHeight);
        }
    }

    /**
     * Applies progress to the text. For animType 0 the scale is 1 + progress × (select − normal) /
     * normal; sizes 16 and 20 at progress 0.5 give 1.125. The layout width goes from normal to
     * selected width, so widths 100 and 125 give 112 at that point. Other anim types only get the
     * color blend and wrap-content width. It ends with requestLayout so the new width takes
     * effect.
     */
    private void updateTextStyle() {
        // 1. 顔色の補間
        currentColor = blendColor(progress, normalColor, selectColor);
        textView.setTextColor(currentColor);

        if (animType == 0) {
            float diff = (selectTextSize - normalTextSize) / normalTextSize;
            textScale = progress * diff + 1;
            // Gravity and layout direction follow the text's own direction so the scale grows away
            // from the text's leading edge.
            textView.setGravity(VStringUtils.isTextRtl(textView) ? Gravity.END : Gravity.START);
            textView.setLayoutDirection(VStringUtils.isTextRtl(textView) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

            // The pivot is only moved once the view has a width and text; before that the default
            // pivot stays.
            if(textView.getWidth() > 0 && textView.getText() != null && textView.getText().length() > 0) {
                textView.setPivotX(VStringUtils.isTextRtl(textView) ? textView.getWidth() : 0f);
            }
            int baseLine = textView.getBaseline();
            // getBaseline returns -1 before layout, so the Y pivot is set only when known; scaling
            // about the baseline keeps it from moving vertically.
            if (baseLine > 0) {
                textView.setPivotY(baseLine);
            }
            textView.setScaleX(textScale);
            textView.setScaleY(textScale);

            // 控制 TextView 自身宽高以适应 ScaleX / ScaleY
            animatedTextWidth = normalTextWidth + progress * (selectedTextWidth - normalTextWidth);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.width= (int) animatedTextWidth;
            textView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(lp);
        }
        requestLayout();
    }

    /**
     * Interpolates each ARGB channel on its own after clamping the ratio to 0..1. Blending
     * 0xFF000000 to 0xFFFFFFFF at 0.5 gives 0 + 255 × 0.5 = 127.5, rounded to 128 per color
     * channel, so 0xFF808080. The clamp keeps every channel within 0..255, so the shifts cannot
     * spill into the next channel.
     */
    private int blendColor(float ratio, int normalColor, int selectColor) {

        // 1. 确保比例在 0 到 1 之间
        if (ratio < 0) ratio = 0;
        if (ratio > 1) ratio = 1;

        // 2. 提取起始颜色 (未选中) 的 ARGB 分量
        int startA = (normalColor >> 24) & 0xFF;
        int startR = (normalColor >> 16) & 0xFF;
        int startG = (normalColor >> 8) & 0xFF;
        int startB = normalColor & 0xFF;

        // 3. 提取目标颜色 (选中) 的 ARGB 分量
        int endA = (selectColor >> 24) & 0xFF;
        int endR = (selectColor >> 16) & 0xFF;
        int endG = (selectColor >> 8) & 0xFF;
        int endB = selectColor & 0xFF;

        // 4. 利用一维插值公式 (y = start + (end - start) * ratio) 计算中间色
        int a = Math.round(startA + (endA - startA) * ratio);
        int r = Math.round(startR + (endR - startR) * ratio);
        int g = Math.round(startG + (endG - startG) * ratio);
        int b = Math.round(startB + (endB - startB) * ratio);

        // 5. 重新拼接成 int 色值 (将各分量左移并合并)
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Only the night-mode bit is compared, and only when an ambient drawable exists; a change
     * swaps the alpha pair and pushes it into the gradient.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ambientDrawable != null) {
            int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode != newUiMode) {
                updateAlphas(newUiMode);
                uiMode = newUiMode;
                ambientDrawable.setGradientColors(ambientLightId, tmpColors, alphas, positions);
            }
        }
    }

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Current gradient alphas, switched between the dark and light pairs by updateAlphas; they
     * pair with the two stops in positions.
     */
    private float[] alphas = new float[]{0.3f, 0.2f};
    protected final float[] darkAlphas = {0.5f, 0.3f};
    protected final float[] lightAlphas = {0.3f, 0.2f};
    private final float[] positions = {0f, 1f};
    /**
     * Offsets of the ambient glow from the bar center, set by setAnimType.
     */
    private float transitionX = 0;
    private float transitionY = 0;
    /**
     * True only outside style 16 and in the overseas build; it adds a minimum height, skips
     * centering in animType 1, and remeasures text on every onMeasure.
     */
    private final boolean minHeightEnabled;
    /**
     * Gates the shadow animators: they run only with a visible bar height, a nonzero shadow size
     * and light effects enabled.
     */
    private boolean isIndicatorVisible() {
        return indicatorHeight > 0 && shadowSize > 0 && lightEffectEnabled;
    }

    /**
     * romContext must be resolved before updateAlphas and initFromContext, which read resources
     * through it. setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw,
     * where the indicator is painted.
     */
    public VTabItemStartOverImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        romContext = ResMapManager.byRomVer(context);
        minHeightEnabled = VRomVersionUtils.isDomesticStyle16(romContext) || !VReflectionUtils.isOverSeas() ? false : true;
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        updateAlphas(uiMode);
        initFromContext(context);
        setWillNotDraw(false);
        if(minHeightEnabled){
            // Minimum height comes from an integer resource in dp, converted to pixels.
            setMinimumHeight(VResUtils.dp2Px(VResUtils.getInteger(romContext,R.integer.tab_sub_height_vos5_0)));
        }
    }

    private void updateAlphas(int uiModeNight){
        if (uiModeNight == Configuration.UI_MODE_NIGHT_YES) {
            alphas = darkAlphas;
        } else {
            alphas = lightAlphas;
        }
    }
    /**
     * Loads sizes and colors, and decides whether light effects stay on. Because collapsingLayout
     * is still true at construction, style 16 always gets bottom padding equal to shadowSize here,
     * leaving room for the glow under the bar.
     */
    private void initFromContext(Context context){
        globalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        romContext = ResMapManager.byRomVer(context);
        if (globalTheme) {
            lightEffectEnabled = false;
        }
        // These are the base text sizes that updateTextSize measures with and that updateTextStyle
        // uses for the scale ratio.
        normalTextSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_normal_text_size);
        selectTextSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_select_text_size);
        indicatorRadius = VResUtils.getDimensionPixelSize(romContext, BackgroundHelper.getIndicatorRadiusId());
        shadowSize = VResUtils.getDimensionPixelSize(romContext, BackgroundHelper.getShadowSizeId());
        if(VRomVersionUtils.isDomesticStyle16(context)){
            if (collapsingLayout) {
                setPadding(0, 0, 0, (int) shadowSize);
            }
        }else {
            lightEffectEnabled = false;
        }
        indicatorHeight = VResUtils.getDimensionPixelSize(romContext,BackgroundHelper.getIndicatorHeightId());
        // Stroke width only matters for the drawLine form of the indicator.
        paint.setStrokeWidth(indicatorHeight);
        indicatorColor = ContextCompat.getColor(romContext, R.color.torviria_vtablayout_item_indicator_color_rom13_0);
        paint.setColor(indicatorColor);
        indicatorOffsetY = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_indicator_offset);
    }

    /**
     * This layout has no icon; it returns null, and setIcon ignores its argument.
     */
    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    /**
     * The indicator is drawn before super.onDraw, and a FrameLayout draws its children later, so
     * the text paints over it. When selected the length grows with progress at full alpha. When
     * unselected it keeps the scaled selected width, clamped to the text's inner width, and fades
     * with progress: progress 0.4 gives alpha 102.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final float baseY = getBaseY();
        if (animType == 0) {
            if (tabLayoutArea == 100
                    || (tabLayoutArea == 200 && VRomVersionUtils.isGreaterThanVos6_0(romContext))) {
                float lineStart = textView.getLeft();
                float lineEnd;
                if (isSelected()) {
                    lineEnd = progress * selectedTextWidth;
                    paint.setAlpha(255);
                } else {
                    // 计算选中态的最终宽度
                    float selectedWidth = selectedTextWidth;

                    // 计算放大后的实际宽度
                    float scaledWidth = textScale * selectedWidth;

                    // TextView 的实际最大可用宽度（考虑 padding）
                    int textViewWidth = textView.getWidth();
                    int paddingStart = textView.getPaddingLeft();
                    int paddingEnd = textView.getPaddingRight();
                    int maxAvailableWidth = textViewWidth - paddingStart - paddingEnd;

                    // 限制 lineEnd 不超出 TextView 可用区域
                    lineEnd = Math.min(maxAvailableWidth, scaledWidth);

                    paint.setAlpha((int) (progress * 255));
                }

                if (VRomVersionUtils.isDomesticStyle16(romContext)) {
                    drawIndicator(canvas, lineStart, lineEnd, baseY);
                } else {
                    // Outside style 16 it is a stroke of width indicatorHeight centered on baseY.
                    canvas.drawLine(lineStart,
                            baseY,
                            lineEnd,
                            baseY, paint);
                }
            }
        } else if (animType == 1) {
            // This overwrites normalTextWidth itself, so the fixed width also affects anything
            // else that reads it afterwards.
            if (lineWidth > 0) {
                normalTextWidth = lineWidth;
            }
            // The line is centered under the text unless minHeightEnabled. With text width 120 and
            // line width 80 the offset is 20; unselected it spans 20..100, and selected at
            // progress 0.5 it spans 20..60.
            float offsetX = minHeightEnabled ? 0 : (textView.getWidth() - normalTextWidth) / 2;
            float widthShrink = isSelected() ? progress * normalTextWidth : normalTextWidth;
            float lineStart = offsetX;
            float lineEnd = widthShrink + lineStart;
            paint.setAlpha(isSelected() ? 255 : (int) (progress * 255));
            if (VRomVersionUtils.isDomesticStyle16(romContext)) {
                drawIndicator(canvas, lineStart, lineEnd, baseY);
            } else {
                canvas.drawLine(lineStart, baseY, lineEnd, baseY, paint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Requires a child with id tab_text; most methods use textView without a null check after
     * this. Colors from the text's state list are then overridden by resource colors, and by
     * global-theme colors when a theme is applied.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(R.id.tab_text);
        // The current text color is the fallback when the state list has no entry for that state.
        normalColor = textView.getTextColors().getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        selectColor = textView.getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        if (VRomVersionUtils.isDomesticStyle16(romContext)) {
            selectColor = VResUtils.getColor(romContext, R.color.torviria_vtablayout_item_select_color_rom16_0);
            setClipChildren(false);
        }
        // This replaces the state-list normal color read above in every case.
        normalColor = VResUtils.getColor(romContext, R.color.torviria_vtablayout_item_normal_color_rom13_0);
        if (globalTheme) {
            selectColor = VResUtils.getColor(romContext, VGlobalThemeUtils.getGlobalIdentifier(romContext,"text_menu_color","color","vivo"));
            normalColor = VResUtils.getColor(romContext, VGlobalThemeUtils.getGlobalIdentifier(romContext,"vigour_tmbsel_text_color_light","color","vivo"));
            currentColor = normalColor;
            indicatorColor = VResUtils.getColor(romContext, VGlobalThemeUtils.getGlobalIdentifier(romContext,"title_btn_text_defualt_normal_light","color","vivo"));
        }
        VTextWeightUtils.setTextWeight65(textView);
        // Every text change measures the widths again, so the indicator and width animation follow
        // new text.
        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextSize();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Only for animType 0, it measures the text at the select size and then at the normal size,
     * leaving the paint at the normal size that scaling works from. Both widths are capped at the
     * max width, and the min width is set to the width of whatever isSelected() reports at call
     * time.
     */
    private void updateTextSize() {
        VTabLayout.disableFLayout2(romContext,textView);
        if (animType == 0) {
            if (VRomVersionUtils.getMergedRomVersion(romContext) > 15.0f && !VRomVersionUtils.isOverSeas()) {
                // On those versions outside the overseas build, weight 60 is applied before
                // measuring.
                setTextWeight(false);
            }
            textView.getPaint().setTextSize(selectTextSize);
            int maxTextWidth=textView.getMaxWidth();
            selectedTextWidth = Math.min(textView.getPaint().measureText(textView.getText().toString()),maxTextWidth);
            textView.getPaint().setTextSize(normalTextSize);
            normalTextWidth = Math.min(textView.getPaint().measureText(textView.getText().toString()),maxTextWidth);
            textView.setMinWidth((int) (isSelected() ? selectedTextWidth : normalTextWidth));
        }
        requestLayout();

    }

    /**
     * Weight 70 when selected and 60 otherwise.
     */
    private void setTextWeight(boolean select) {
        if (select) {
            VTextWeightUtils.setTextWeightRom14(textView, 70);
        } else {
            VTextWeightUtils.setTextWeightRom14(textView, 60);
        }
    }

    /**
     * The height adds space for the scaled text, the indicator gap, the bar and the shadow:
     * measured 40 at scale 1.25 with offset 4, bar 6 and shadow 10 gives 50 + 4 + 6 + 10 = 70. A
     * non-collapsing layout uses a fixed height instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textView != null) {
            int minHeight = (int) (getMeasuredHeight() * textView.getScaleY()) + indicatorOffsetY + indicatorHeight + (int) shadowSize;

            if (!collapsingLayout) {
                minHeight = VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
            }
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
        if (minHeightEnabled) {
            // This requests another layout from inside measure whenever minHeightEnabled is true.
            updateTextSize();
        }

    }

    /**
     * Pivot and width depend on the view size, so the style is applied again at the current
     * progress.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // 尺寸变化时重新计算当前态偏移与颜色
        updateTextStyle();
    }

    /**
     * Non-zero anim types scale the ambient height and offsets to 75%: a height of 40 becomes 30.
     */
    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
        float factor = (animType == 0) ? 1f : 0.75f;
        this.ambientHeight = VResUtils.getDimensionPixelSize(romContext, R.dimen.torviria_vtablayout_ambient_light_height) * factor;
        this.transitionX = VResUtils.getInteger(romContext, R.integer.tab_effect_transition_x) * factor;
        this.transitionY = VResUtils.getInteger(romContext, R.integer.tab_effect_transition_y) * factor;
    }

    /**
     * Select and shadow-show timing share this value; animators that already exist are updated
     * too.
     */
    @Override
    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
        this.selectDuration = duration;
        if (selectAnimator != null) {
            selectAnimator.setDuration(duration);
        }
        if (unselectAnimator != null) {
            unselectAnimator.setDuration(duration);
        }
    }

    /**
     * Only switching to non-collapsing does anything beyond the flag: a taller bar, bottom padding
     * only for overseas with style 16, and restyling. Setting true again only changes how
     * onMeasure computes height.
     */
    protected void setCollapsingTabLayout(boolean isCollapsing) {
        this.collapsingLayout = isCollapsing;
        if(!isCollapsing){
            indicatorHeight = VResUtils.getDimensionPixelSize(romContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            int paddingBottom = 0;
            if (VReflectionUtils.isOverSeas() && VRomVersionUtils.isDomesticStyle16(romContext)) {
                paddingBottom = VResUtils.dp2Px(VResUtils.getInteger(romContext, R.integer.tab_main_title_start_over_padding_bottom));
            }
            setPadding(0, 0, 0, paddingBottom);
            setIndicatorHeight(VResUtils.getDimensionPixelSize(romContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0));
            updateTextStyle();
        }
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        this.tabLayoutArea = tabLayoutArea;
    }

    protected void setTabLayoutBorderDrawable(EffectDrawable borderDrawable) {
        this.borderDrawable=borderDrawable;
    }

    protected void setTabLayoutAmbientDrawable(EffectDrawable ambientDrawable) {
        this.ambientDrawable=ambientDrawable;
    }

    protected void setTabLayoutAmbientLightId(int ambientLightId){
        this.ambientLightId=ambientLightId;
    }

    /**
     * Needs textView to exist; the new colors apply at once at the current progress.
     */
    @Override
    public void setColors(ColorStateList colors) {
        normalColor = colors.getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        selectColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        updateTextStyle();
    }

    public void setIcon(Drawable icon) {

    }

    /**
     * The ambient gradient is updated before the paint so both use the new color.
     */
    @Override
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor=indicatorColor;
        updateAmbient();
        paint.setColor(this.indicatorColor);
        invalidate();
    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        paint.setStrokeWidth(indicatorHeight);
        invalidate();
    }

    /**
     * Stores the two text sizes, then remeasures widths before restyling so the scale uses the new
     * sizes.
     */
    @Override
    public void setIndicatorOffset(float normalSize, float selectSize) {
        this.normalTextSize = normalSize;
        this.selectTextSize = selectSize;
        updateTextSize();
        updateTextStyle();
    }

    @Override
    public void setIndicatorOffsetY(int indicatorOffsetY) {
        this.indicatorOffsetY = indicatorOffsetY;
        invalidate();
    }

    /**
     * The varargs array is kept as passed and read by updateIndicatorGeometry.
     */
    protected void setInnerBorderEffectColors(int... innerBorderEffectColors) {
        innerBorderColors =innerBorderEffectColors;
    }
    @Override
    public void setLightEffectEnable(boolean enable){
        lightEffectEnabled = enable;
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
        invalidate();
    }

    /**
     * An unchanged state returns early. super.setSelected runs last, so isSelected() still reports
     * the old state inside, including in updateTextSize. Without animation, progress jumps to 0 or
     * 1 and only the text style is refreshed.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected == isSelected()) return;
        if (VRomVersionUtils.getMergedRomVersion(romContext) > 15.0f && animType == 0 && !VRomVersionUtils.isOverSeas()) {
            setTextWeight(selected);
            updateTextSize();
        }
        textView.setSelected(selected);
        if (!animateSelection) {
            cancelAnimators(selectAnimator, unselectAnimator);
            progress = selected ? 1f : 0f;
            updateTextStyle();
            super.setSelected(selected);
            return;
        }

        // 选中动画
        if (selected) {
            // Shadow animators are built only when the indicator is visible; the null checks below
            // skip them otherwise.
            if (isIndicatorVisible()) initAnimators();

            if (selectAnimator == null) {
                selectAnimator = new ValueAnimator();
                selectAnimator.setInterpolator(selectInterpolator);
                selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // 更新进度
                        progress = (float) animation.getAnimatedValue("progress");

                        // 更新文字效果与指示器
                        updateTextStyle();
                        updateIndicatorGeometry();
                    }
                });
                // Effects switch on at animation start; at end or cancel the border is disabled
                // and the ambient drawable starts its own animation.
                selectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if(ambientDrawable!=null){
                            ambientDrawable.startAnimation(ambientLightId);
                        }
                        if(borderDrawable!=null){
                            borderDrawable.disable();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(ambientDrawable!=null){
                            ambientDrawable.startAnimation(ambientLightId);
                        }
                        if(borderDrawable!=null){
                            borderDrawable.disable();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if(ambientDrawable!=null){
                            ambientDrawable.setStyle(ambientLightId);
                        }
                        if(borderDrawable!=null){
                            borderDrawable.enable();
                        }
                    }
                });
            }

            if (unselectAnimator != null && unselectAnimator.isRunning()) {
                unselectAnimator.cancel();
            }
            // Progress always restarts from 0, even if an unselect was midway.
            PropertyValuesHolder progressHolder = PropertyValuesHolder.ofFloat("progress", 0f, 1f);
            selectAnimator.setValues(progressHolder);
            selectAnimator.setDuration(selectDuration);
            selectAnimator.start();
            if (isIndicatorVisible()) {
                if(ambientShowAnimator!=null){
                    ambientShowAnimator.setDuration(animationDuration);
                    ambientShowAnimator.start();
                }
                if (ambientHideAnimator != null) {
                    // The hide phase starts once the show phase ends: with defaults the glow peaks
                    // at 350 ms and fades over the next 400 ms.
                    ambientHideAnimator.setStartDelay(animationDuration);
                    ambientHideAnimator.setDuration(fadeDuration);
                    ambientHideAnimator.start();
                }
            }
        // 取消选中动画
        } else {
            // Unselect frames update only the text style; the indicator fades through onDraw,
            // where alpha follows progress.
            if (unselectAnimator == null) {
                unselectAnimator = new ValueAnimator();
                unselectAnimator.setInterpolator(selectInterpolator);
                unselectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue("progress");
                        updateTextStyle();
                    }
                });
            }

            if (selectAnimator != null && selectAnimator.isRunning()) {
                selectAnimator.cancel();
            }

            // Any running or pending shadow animation is stopped and the radius zeroed, so no glow
            // remains on the unselected tab.
            if (ambientShowAnimator != null && ambientShowAnimator.isRunning()) {
                ambientShowAnimator.cancel();
                shadowRadius = 0f;
            }

            if (ambientHideAnimator != null) {
                ambientHideAnimator.cancel();
                shadowRadius = 0f;
            }

            // Runs progress from 1 back to 0 for the same duration as selection.
            PropertyValuesHolder progressHolder = PropertyValuesHolder.ofFloat("progress", 1f, 0f);
            unselectAnimator.setValues(progressHolder);
            unselectAnimator.setDuration(selectDuration);
            unselectAnimator.start();
        }

        super.setSelected(selected);
    }


    /**
     * Applies the same trim as drawIndicator (capping only for animType 0) and ensures end never
     * falls below start. Style 16 with 50..20 gives a span of −30, trimmed to 47..23, then
     * corrected to 47..47.5.
     */
    private float[] computeIndicatorBounds(float baseLineStart, float baseLineEnd) {
        float[] ponits = new float[]{baseLineStart, baseLineEnd};
        if (VRomVersionUtils.isDomesticStyle16(romContext)) {
            float realLineStart = baseLineStart + (ponits[1] - ponits[0]) * 0.1f;
            float realLineEnd = baseLineEnd - (ponits[1] - ponits[0]) * 0.1f;
            ponits[0]=realLineStart;
            ponits[1]=realLineEnd;

            if(animType == 0){
                int maxWidth = VResUtils.getDimensionPixelSize(romContext, R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0);
                if (ponits[1] - ponits[0] > maxWidth) {
                    float offset = (ponits[1] - ponits[0] - maxWidth) / 2f;
                    ponits[0] = ponits[0] + offset;
                    ponits[1] = ponits[0] + maxWidth;
                }
            }
        }
        if(ponits[1]<ponits[0]){
            ponits[1]=ponits[0]+0.5f;
        }
        return ponits;
    }

    /**
     * Only stores the flag; it affects the next setSelected call.
     */
    @Override
    public void setTabSelected(boolean selected) {
        animateSelection = selected;
    }

    /**
     * Calls before inflation are dropped; otherwise the text watcher remeasures widths.
     */
    @Override
    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * isStarted also covers animators still waiting out a start delay; null arrays and entries are
     * skipped.
     */
    private void cancelAnimators(Animator... animators) {
        if (animators == null) return;
        for (Animator a : animators) {
            if (a != null && (a.isStarted() || a.isRunning())) {
                a.cancel();
            }
        }
    }

    /**
     * Both gradient stops take the indicator color, so only the alphas vary across the glow.
     */
    private void updateAmbient() {
        if (ambientDrawable == null) {
            return;
        }
        tmpColors[0]=indicatorColor;
        tmpColors[1]=indicatorColor;
        ambientDrawable.setGradientColors(ambientLightId, tmpColors, alphas, positions);
    }
}
