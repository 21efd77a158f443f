/*
 * Draws the localized numerals 3, 6, 9 and 12 around the centre of the view, as on a clock face.
 * The constructor formats the labels, sets up the paint and measures each label once so it can be
 * centred. onSizeChanged supplies the centre, and onDraw places each label on a circle of radius
 * degreeRadius. setDegreeRadius can change that radius, and onDraw shrinks it to fit the height.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import java.lang.reflect.Method;
import java.text.NumberFormat;

import app.util2.FontUtils;
import app.util2.LogUtils;

public class AnalogClockNumberView extends View {

    private Paint paint;
    private int degreeRadius;
    private int centerX;
    private int centerY;
    private int viewHeight;
    private int viewWidth;
    private final String[] labels;
    private int[] xOffsets;
    private int[] yOffsets;
    private final Context context;
    private final int labelMargin;

    public AnalogClockNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 获取文字边界矩形
    private Rect measureTextBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public AnalogClockNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 格式化数字
        labels = new String[]{
                formatNumber(3),
                formatNumber(6),
                formatNumber(9),
                formatNumber(12)
        };
        labelMargin = 20;
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp10));
        // 设置数字颜色
        paint.setColor(ContextCompat.getColor(context, R.color.iconcolor));
        if (FontUtils.getLightTypeface() != null) {
            paint.setTypeface(FontUtils.getWeightTypeface(context, 600, (int)paint.getTextSize(), Typeface.DEFAULT));
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }

        // 预计算偏移量
        computeOffsets();
        degreeRadius = getResources().getDimensionPixelSize(R.dimen.dp6);
    }

    private void computeOffsets() {
        xOffsets = new int[labels.length];
        yOffsets = new int[labels.length];

        for (int i = 0; i < labels.length; i++) {
            Rect bounds = measureTextBounds(paint, labels[i]);

            // 计算文字中心对齐所需的偏移
            xOffsets[i] = bounds.width() / 2;
            // drawText places text by its baseline, so the y offset is added and the x offset
            // subtracted to put the middle of each glyph box on the target point.
            yOffsets[i] = bounds.height() / 2;
        }
    }

    // 格式化数字（适配本地语言）
    private String formatNumber(int number) {
        // Uses the default locale's number format, so the labels follow local digits.
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(number);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            Paint paint = this.paint;
            if(paint != null) {
                // updatePaint is looked up by name through reflection. If it is missing or the
                // call fails, the exception is logged and the paint is left as it was.
                Method updatePaint = Paint.class.getDeclaredMethod("updatePaint");
                updatePaint.setAccessible(true);
                updatePaint.invoke(paint);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("AnalogClockNumberView", "onConfigurationChanged = e:" + e.toString());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Caps the radius at 20 pixels less than half the height; for example, a 200-pixel-tall
        // view caps it at 80. The cap overwrites the field, so a larger value set later is clamped
        // again on the next draw.
        if(degreeRadius > centerY - labelMargin) {
            degreeRadius = centerY - labelMargin;
        }

        // 每个数字间隔角度（如4个数字则为90度）
        float angleStep = 360f / labels.length;
        for (int i = 0; i < labels.length; i++) {
            // 计算角度（从0度开始，顺时针方向）
            double angleRad = i * angleStep / 180.0 * Math.PI;

            // 计算坐标
            double x = Math.cos(angleRad);
            double y = Math.sin(angleRad);

            // The extra 5 pixels lift each centred label slightly upward.
            canvas.drawText(labels[i],
                    (float) (centerX + degreeRadius * x)- xOffsets[i],
                    (float) (centerY + degreeRadius * y) + yOffsets[i]- 5f,
                    paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = w / 2;
        centerY = h / 2;
    }

    public void setDegreeRadius(int degreeRadius) {
        this.degreeRadius = degreeRadius;
        invalidate(); // 触发重绘
    }
}
