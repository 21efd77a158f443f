/*
 * Draws one accent-coloured dot with two glows at a fixed point, and AnalogClock rotates it as the
 * second hand. Its width is forced to a resource diameter so the dot sits horizontally centred,
 * and its vertical centre comes from a half-height dimension. Paints are built once in the
 * constructor from the theme accent colour, so a later theme change needs a new view. onDraw
 * layers the outer glow, the inner glow and then the solid fill, all at the same radius.
 */
package com.android.BBKClock.worldclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.BBKClock.R;

import app.util2.GlobalSettingUtil;

public class WorldPlateHourPointerView extends View {

    private final Context context;
    /**
     * Forced width of the view; half of it is the dot's x centre.
     */
    private final int diameter;
    private final int centerY;
    private int radius;
    private Paint fillPaint;
    private Paint outerGlowPaint;
    private Paint innerGlowPaint;

    public WorldPlateHourPointerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldPlateHourPointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.diameter = context.getResources().getDimensionPixelSize(R.dimen.world_plate_hour_point_size);
        // The dot's y centre, taken from a half-height dimension, so rotating the view swings the
        // dot around that height.
        this.centerY = context.getResources().getDimensionPixelSize(R.dimen.world_clcok_view_haftheight);
        initPaints();
    }

    private void initPaints() {
        radius = context.getResources().getDimensionPixelSize(R.dimen.world_plate_hour_raduis_size);
        // The accent colour is chosen by the theme helper from three candidate colour resources.
        int accentColor = GlobalSettingUtil.getThemeColorForStyle(context, R.color.accent_color, R.color.accent_color_oem, R.color.accent_color_origin);
        //实心圆
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(accentColor);
        //最大外扩的发光圆环
        outerGlowPaint = new Paint();
        outerGlowPaint.setAntiAlias(true);
        outerGlowPaint.setStyle(Paint.Style.FILL);
        // The fill is transparent, so this paint's colour only enters through the shadow layer set
        // at the end of this method.
        outerGlowPaint.setColor(Color.TRANSPARENT);
        //靠近圆心的发光圆环
        innerGlowPaint = new Paint();
        innerGlowPaint.setAntiAlias(true);
        innerGlowPaint.setStyle(Paint.Style.FILL);
        innerGlowPaint.setColor(Color.TRANSPARENT);

        // Out of 255 these alphas are about 16% and 12% of the accent colour.
        int outerGlowAlpha = 41;
        int innerGlowAlpha = 30;

        //最大外扩的发光圆环颜色
        int outerGlowColor = Color.argb(outerGlowAlpha,
                Color.red(accentColor),
                Color.green(accentColor),
                Color.blue(accentColor));

        //靠近圆心的发光圆环颜色
        int innerGlowColor = Color.argb(innerGlowAlpha,
                Color.red(accentColor),
                Color.green(accentColor),
                Color.blue(accentColor));
        //最大外扩的发光圆环半径
        float maxGlowRadius = 1.3f * radius;
        // Shadow blur radii are 1.3 and 1.1 times the dot radius. For example, a 10px dot gives
        // 13px and 11px.
        float innerGlowRadius = 1.1f * radius;

        outerGlowPaint.setShadowLayer(maxGlowRadius, 0, 0, outerGlowColor);
        innerGlowPaint.setShadowLayer(innerGlowRadius, 0, 0, innerGlowColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //中心点
        float cx = diameter / 2f;
        float cy = centerY;

        // 绘制发光圆环（最大外扩）
        canvas.drawCircle(cx, cy, radius, outerGlowPaint);
        // 绘制发光圆环（靠近圆心）
        canvas.drawCircle(cx, cy, radius, innerGlowPaint);
        // 绘制实心圆
        canvas.drawCircle(cx, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the diameter, whatever the parent offers. Height is the spec's size,
        // applied exactly in both directions.
        int width = diameter;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
