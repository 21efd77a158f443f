/*
 * Draws a circular progress indicator from the drawable's level: a level from 0 to 10000 becomes a
 * progress fraction from 0 to 1. draw paints a full track and then an indicator arc from 0 to that
 * fraction, through the CircularRenderer built from the spec. Both calls share one Paint, so alpha
 * and color filter changes affect the track and the indicator alike.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import render.CircularRenderer;

public class CircularProgressDrawable extends Drawable {
    private CircularRenderer renderer;
    private final CircularProgressSpec spec;
    private final Paint paint = new Paint();
    private float progress;

    CircularProgressDrawable(Context context, CircularProgressSpec spec, CircularRenderer renderer) {
        this.spec = spec;
        this.renderer = renderer;
    }

    public static CircularProgressDrawable create(Context context, CircularProgressSpec spec) {
        return new CircularProgressDrawable(context, spec, new CircularRenderer(spec));
    }

    private float getProgress() {
        return this.progress;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    float getScale() {
        return 1.0F;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Rect drawableBounds = new Rect();
        // Nothing is drawn for empty bounds, when hidden, or when the canvas clip is empty; save
        // and restore keep the renderer's canvas adjustment from reaching later drawing.
        if (!getBounds().isEmpty() && isVisible() && canvas.getClipBounds(drawableBounds)) {
            canvas.save();
            this.renderer.adjustCanvas(canvas, getScale());
            this.renderer.drawTrack(canvas, this.paint);
            this.renderer.fillIndicator(canvas, this.paint, 0.0F, getProgress(), this.spec.indicatorColor);
            canvas.restore();
        }
    }

    void setLevelFraction(float fraction) {
        // Example: 0.3 becomes level 3000; the cast truncates, so 0.99995 gives 9999.
        setLevel((int) (fraction * 10000.0F));
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.renderer.getPreferredHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.renderer.getPreferredWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -3 is the PixelFormat.TRANSLUCENT value.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public void jumpToCurrentState() {
        // Syncs progress with the current level again, for example level 2500 gives 0.25.
        setProgress(getLevel() / 10000.0F);
    }

    @Override // android.graphics.drawable.Drawable
    protected boolean onLevelChange(int level) {
        setProgress(level / 10000.0F);
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
