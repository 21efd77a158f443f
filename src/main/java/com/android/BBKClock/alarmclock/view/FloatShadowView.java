/*
 * Paints a rounded, shadowed card behind its children and, when the system supports blur and its
 * switch is on, has VBlurUtils apply a blur effect to the child with the shadow_container id. The
 * constructor reads shadow, corner, colour and stroke values from styled attributes, swaps in the
 * system style radius unless it is -1, and builds two paints. onFinishInflate finds the blur
 * target and applies blur or fallback colours. A power-save observer (registered while attached)
 * and onConfigurationChanged reapply that choice when the power-save type, blur switch, night mode
 * or style radius changes. onSizeChanged sets the padded rectangle that onDraw fills with the
 * shadow paint and may outline with the stroke paint.
 */
package com.android.BBKClock.alarmclock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.BBKClock.R;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VBlurUtils;

import app.util2.FeatureFlags;
import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;

import blur.BlurCornerStyle;
import blur.BlurParams;

/**
 * 浮动阴影视图，支持背景模糊、阴影绘制和圆角显示。
 *
 * 主要功能：
 * - 绘制带阴影的圆角背景；
 * - 支持模糊背景（基于 VBlurUtils）；
 * - 支持 TorviRia 的 G2 圆角样式；
 * - 动态监听系统省电模式与深浅色模式变化；
 */
public class FloatShadowView extends ConstraintLayout {

    private final static String TAG = "FloatShadowView";
    /**
     * Padding-inset drawing area, filled in by onSizeChanged and empty until the first size pass.
     */
    private final RectF contentRect = new RectF();

    /**
     * Null until onFinishInflate; setBackgroundBlur returns early on null, so changes noticed
     * before then do nothing.
     */
    private ConstraintLayout blurTarget;
    private Context context;

    private boolean systemSupportsBlur; // 系统是否支持模糊
    private boolean blurSwitchOn;       // 模糊开关
    /**
     * A value of 2 turns blur off in setBackgroundBlur.
     */
    private int powerSaveType;          // 省电模式类型
    private boolean nightMode;          // 夜间模式
    private boolean attached;           // 是否已挂载到窗口
    /**
     * Compared in onConfigurationChanged to notice a new system radius; -1 means the system gave
     * none.
     */
    private int lastBlurType;           // 上次读取的系统圆角半径

    /**
     * 通过代码创建 FloatShadowView
     * @param context 上下文
     * @param attrs   属性集合
     */
    public FloatShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 带属性与样式的构造方法
     * @param context      上下文
     * @param attrs        属性集合
     * @param defStyleAttr 默认样式资源
     */
    @SuppressLint({"NonConstantResourceId", "CustomViewStyleable"})
    public FloatShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FloatShadowView, 0, defStyleAttr);
        // Indices are positions in the FloatShadowView styleable; the background colour defaults
        // to -1 (opaque white as a colour int), the rest to 0.
        shadowRadius = array.getDimensionPixelSize(5, 0);
        shadowOffsetX = array.getDimensionPixelSize(3, 0);
        shadowOffsetY = array.getDimensionPixelSize(4, 0);
        shadowColor = array.getColor(2, 0);
        cornerRadius = array.getDimensionPixelSize(1, 0);
        backgroundColor = array.getColor(0, -1);
        backgroundStrokeColor = array.getColor(6, 0);
        backgroundStrokeWidth = array.getDimensionPixelSize(7, 0);
        array.recycle();

        // These snapshots must be taken before initPaints, which picks the fill colour from the
        // blur state.
        systemSupportsBlur = VBlurUtils.isSystemSupportBlur();
        blurSwitchOn = VBlurUtils.isSystemBlurSwitchOpened(context);
        nightMode = LockScreenUtils.isDarkMode(context);
        powerSaveType = getPowerSaveType(getContext());

        int styleRadius = GlobalSettingUtil.getStyleSRadius(this.context);
        lastBlurType = styleRadius;
        // The system style radius wins over the attribute unless it is -1.
        if (styleRadius != -1) {
            cornerRadius = styleRadius;
        }

        initPaints();
        // ViewGroups skip onDraw by default; this makes the card and shadow painting run.
        setWillNotDraw(false);
    }

    /**
     * 获取当前省电模式类型
     */
    private int getPowerSaveType(Context context) {
        // Falls back to 1 when the setting is missing or reading it throws.
        int powerSaveType = 1;
        try {
            powerSaveType = Settings.System.getInt(context.getContentResolver(), "power_save_type", 1);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getPowerSaveType error:" + e);
        }
        return powerSaveType;
    }

    // 系统级 Content 监听，用于监听省电模式变化
    private final ContentObserver powerSaveObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            int psType = getPowerSaveType(getContext());
            LogUtils.logDebug(TAG, "onChange powerSaveType:" + psType);
            if (powerSaveType != psType) {
                powerSaveType = psType;
                setBackgroundBlur(blurTarget);
            }
        }
    };

    private int shadowRadius;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private int shadowColor;
    private int cornerRadius;
    private int backgroundColor;
    private int backgroundStrokeColor;
    private int backgroundStrokeWidth;
    private Paint shadowPaint;
    private Paint strokePaint;

    private void initPaints() {
        if (!FeatureFlags.isHardwareLayerSupported()) {
            // Software rendering is used when hardware layers are flagged as unsupported, so the
            // shadow layer below is drawn that way.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        // With blur on the fill starts transparent so the blurred content shows through; otherwise
        // the attribute colour is used.
        shadowPaint.setColor(systemSupportsBlur && blurSwitchOn ? Color.TRANSPARENT : backgroundColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(backgroundStrokeColor);
        strokePaint.setStrokeWidth(backgroundStrokeWidth);
        strokePaint.setAntiAlias(true);
    }

    /**
     * 模糊效果回调：模糊未生效时恢复默认背景色与描边
     */
    private void applyDefaultBackground(boolean applied) {
        // Callback from VBlurUtils; when blur did not apply, it installs the same fallback fill,
        // stroke colour and width as the non-blur branches.
        if (!applied) {
            setBackgroundColor(getResources().getColor(2131099858));
            setBackgroundStrokeColor(getResources().getColor(2131099861));
            setBackgroundStrokeWidth(getResources().getDimensionPixelSize(2131165644));
        }
    }

    /**
     * Has three outcomes: blur applied to v, blur cleared with fallback colours (switch off or
     * power-save type 2), or fallback colours only when the system has no blur. The three fallback
     * triples must stay in sync.
     */
    private void setBackgroundBlur(View v) {
        if (v == null) {
            return;
        }
        if (systemSupportsBlur) {
            VBlurUtils.setMaterialG2Style(v, true);
            if (blurSwitchOn && powerSaveType != 2) {
                // 绘制模糊效果
                this.setBackgroundColor(Color.TRANSPARENT);
                // The blur uses the card's own cornerRadius so the blurred area matches the drawn
                // shape.
                BlurParams blurParams = new BlurParams();
                blurParams.setCornerStyle(new BlurCornerStyle(cornerRadius));
                blurParams.setBlurMode(0);
                VBlurUtils.setBlurEffect(v, 9, blurParams, true, true, false,
                        false, this::applyDefaultBackground);
            } else {
               // 关闭模糊效果，使用默认背景色与描边
                VBlurUtils.setBlurEffect(v, 9, null,
                        true, false, false, false, null);
                setBackgroundColor(getResources().getColor(2131099858));
                setBackgroundStrokeColor(getResources().getColor(2131099861));
                setBackgroundStrokeWidth(getResources().getDimensionPixelSize(2131165644));
            }
        } else {
            setBackgroundColor(getResources().getColor(2131099858));
            setBackgroundStrokeColor(getResources().getColor(2131099861));
            setBackgroundStrokeWidth(getResources().getDimensionPixelSize(2131165644));
        }
    }

    /**
     * @return 返回阴影X轴偏移量
     */
    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    /**
     * @return 返回阴影Y轴偏移量
     */
    public int getShadowOffsetY() {
        return shadowOffsetY;
    }

    /**
     * @return 返回阴影半径
     */
    public int getShadowRadius() {
        return shadowRadius;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents a second registration if attach runs twice without a detach;
        // onDetachedFromWindow undoes it.
        if (!attached) {
            attached = true;
            try {
                Uri uri = Settings.System.getUriFor("power_save_type");
                getContext().getContentResolver().registerContentObserver(uri, true, powerSaveObserver);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "register error:" + e);
            }
        }
    }

    /**
     * 配置变更监听
     *
     * 响应系统模糊开关、夜间模式或系统圆角半径的变化，
     * 动态更新模糊背景
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isNightMode = LockScreenUtils.isDarkMode(context);
        boolean isBlurSwitchOn = VBlurUtils.isSystemBlurSwitchOpened(getContext());
        LogUtils.logDebug(TAG, "onConfigurationChanged mIsSpaceSystem:" + systemSupportsBlur + " isBlurSwitchOn:" + isBlurSwitchOn
                + " mIsBlurSwitchOn:" + blurSwitchOn + ",mIsNightMode:" + nightMode + ",nightMode:" + isNightMode);
        int currentSRadius = GlobalSettingUtil.getStyleSRadius(context);

        // A change in any of the three cached values updates all of them, resets the radius (the
        // system value, or a fixed dimension when it is -1) and reapplies the background, so
        // fallback colours resolve against the new theme.
        if (blurSwitchOn != isBlurSwitchOn || nightMode != isNightMode || lastBlurType != currentSRadius) {
            blurSwitchOn = isBlurSwitchOn;
            nightMode = isNightMode;
            lastBlurType = currentSRadius;

            if (currentSRadius != -1) {
                cornerRadius = currentSRadius;
            } else {
                cornerRadius = getResources().getDimensionPixelSize(2131165648);
            }
            setBackgroundBlur(blurTarget);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
            // Unregistering here pairs with the registration in onAttachedToWindow, so the
            // observer is active only while attached.
            getContext().getContentResolver().unregisterContentObserver(powerSaveObserver);
        }
    }

    /**
     * 控件绘制逻辑：绘制阴影与圆角背景
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //draw shadow & background with rounded corner
        G2CornerUtil.canvasDrawG2RoundRect(canvas, contentRect.left, contentRect.top, contentRect.right, contentRect.bottom,
                cornerRadius, cornerRadius, shadowPaint);
        // Since && binds tighter, the outline is skipped when blur is active, when there is no
        // shadow radius, or when the stroke colour is 0.
        if (systemSupportsBlur && blurSwitchOn || shadowRadius <= 0 || backgroundStrokeColor == 0) {
            return;
        }
        //draw rounded border
        G2CornerUtil.canvasDrawG2RoundRect(canvas, contentRect.left, contentRect.top, contentRect.right, contentRect.bottom,
                cornerRadius, cornerRadius, strokePaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurTarget = findViewById(R.id.shadow_container);
        // Runs once the children exist, since the blur target is one of them.
        setBackgroundBlur(blurTarget);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算阴影矩形
        contentRect.left = getPaddingLeft();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.top = getPaddingTop();
        contentRect.bottom = getHeight() - getPaddingBottom();
    }


    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Overrides View's version without calling it: the colour goes to the card fill paint, and
        // calls arriving before initPaints are ignored.
        if (shadowPaint == null) return;
        this.backgroundColor = color;
        shadowPaint.setColor(color);
        invalidate();
    }

    public void setBackgroundStrokeColor(@ColorInt int strokeColor) {
        // Like setBackgroundColor, ignored until the paint exists; a colour of 0 disables the
        // outline in onDraw.
        if (strokePaint == null) return;
        this.backgroundStrokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setBackgroundStrokeWidth(int strokeWidth) {
        if (strokePaint == null) return;
        this.backgroundStrokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
