/*
 * Paints a soft drop shadow as this frame's background and pads its top by the shadow size, so its
 * children sit below the shadow band. The shadow is drawn into a bitmap a quarter of the view's
 * size when the view first gets a non-zero size, and is then set as the background. Because
 * setBackground records every drawable it receives, any later size change reapplies that recorded
 * background instead of drawing a new shadow.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VBottomNavigationShadow extends FrameLayout {

    /**
     * Created in init and reused for every render; each render changes its color and shadow layer.
     */
    private Paint shadowPaint;
    private Drawable background;
    private int shadowColor;
    /**
     * Fixed at 20 by loadShadowAttributes. It is used as the top padding in pixels and as the blur
     * radius before downsampling.
     */
    private float shadowSize;

    public VBottomNavigationShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Draws at one quarter of the view's resolution, and the BitmapDrawable stretches the result
     * to the view's bounds. Example: a 1080x200 view with radius 20 gives a 270x50 bitmap, a
     * radius of 5, and a rectangle from (5,5) to (265,45). The margin around the rectangle leaves
     * room for the blur.
     */
    private Bitmap createShadowBitmap(int width, int height, float shadowRadius, int shadowColor, int fillColor) {
        Bitmap output = null;
        final int s = 4;// 降采样倍数
        output = Bitmap.createBitmap(width / s,height / s, Bitmap.Config.ARGB_4444);
        shadowRadius = shadowRadius/s;
        Canvas canvas = new Canvas(output);
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius ,
                 (width / s - shadowRadius),
                (height / s - shadowRadius));
        shadowPaint.setColor(fillColor);
        // Skips the shadow layer in the layout editor preview, so only the fill is drawn there.
        if(!isInEditMode()){
            shadowPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, shadowColor);

        }
        // Both corner radii are zero, so the shape is a plain rectangle.
        canvas.drawRoundRect(shadowRect, 0, 0, shadowPaint);
        return output;
    }

    private void loadShadowAttributes(AttributeSet set) {
            shadowSize = 20;
            shadowColor = getResources().getColor(R.color.torviria_bottomnavigationview_divider_shadow_color_rom13_5);
    }

    private void init(Context context, AttributeSet attrs) {
        loadShadowAttributes(attrs);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        setPadding(0, (int) (shadowSize), 0, 0);
    }

    private void drawShadow(int width, int height) {
        Bitmap shadowBitmap = createShadowBitmap(width, height,
                shadowSize,
                shadowColor, 0);
        this.setBackground(new BitmapDrawable(shadowBitmap));
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Draws a shadow only when blur is off on VBottomNavigationView and no background has been
        // recorded yet.
        if (w > 0 && h > 0 && !VBottomNavigationView.blurEnabled && background == null) {
            drawShadow(w, h);
        } else if (background != null) {
            setBackground(background);
        }
    }



    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        this.background = background;
    }

    public VBottomNavigationShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
