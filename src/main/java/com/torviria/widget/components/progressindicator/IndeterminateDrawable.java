package com.torviria.widget.components.progressindicator;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * A drawable that shows an indeterminate progress indicator.
 */
public final class IndeterminateDrawable extends BaseIndicatorDrawable {


    // Drawing delegate based on circular or linear progress.
    private DrawingDelegate drawingDelegate;

    // Animator.
    private AnimatorSpec animatorSpec;

    /**
     * The delegate is set before the animator spec. Each setter registers its part with this
     * drawable.
     */
    IndeterminateDrawable(
            @NonNull Context context,
            @NonNull IndicatorSpec indicatorSpec,
            @NonNull DrawingDelegate drawingDelegate,
            @NonNull AnimatorSpec animatorSpec) {
        super(context, indicatorSpec);
        setDrawingDelegate(drawingDelegate);
        setAnimatorSpec(animatorSpec);
    }

    /**
     * Creates an indeterminate drawable that draws a circular spinner according to {@code indicatorSpec}.
     *
     * @param context      the context.
     * @param indicatorSpec the circular specifications that apply to this drawable.
     */
    public static IndeterminateDrawable createCircular(Context context, IndicatorSpec indicatorSpec) {
        return new IndeterminateDrawable(
                context,
                indicatorSpec,
                new CircularDrawingDelegate(indicatorSpec),
                new CircularAnimatorSpec(indicatorSpec));
    }

    /**
     * Creates an indeterminate drawable that draws a linear spinner according to {@code indicatorSpec}.
     *
     * @param context      the context.
     * @param indicatorSpec the linear specifications that apply to this drawable.
     */
    public static IndeterminateDrawable createLinear(Context context, IndicatorSpec indicatorSpec) {
        // Unlike the circular animator, the linear animator also receives the context.
        return new IndeterminateDrawable(
                context,
                indicatorSpec,
                new LinearDrawingDelegate(indicatorSpec),
                new LinearAnimatorSpec(context, indicatorSpec));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // getClipBounds fills this rect and returns false when the clip is empty, which skips
        // drawing entirely.
        Rect vaildRect = new Rect();
        if (!getBounds().isEmpty() && isVisible() && canvas.getClipBounds(vaildRect)) {
            // Paired with restore below, so transforms applied by prepareCanvas do not carry over
            // to later drawing on the same canvas.
            canvas.save();
            drawingDelegate.prepareCanvas(canvas, getDrawFraction());

            // The track is drawn first so the indicator segments paint over it.
            drawingDelegate.drawTrack(canvas, paint);

            // offsets holds two entries per color, a start and an end. With 3 colors, offsets[0]
            // through offsets[5] are read, so offsets must be at least twice as long as colors.
            for (int i = 0; i < animatorSpec.colors.length; i++) {
                drawingDelegate.drawIndicator(
                        canvas,
                        paint,
                        animatorSpec.offsets[i * 2],
                        animatorSpec.offsets[i * 2 + 1],
                        animatorSpec.colors[i]);
            }

            canvas.restore();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return drawingDelegate.getPreferredHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawingDelegate.getPreferredWidth();
    }

    @Override
    boolean onVisibilityChanged(boolean visible, boolean restart, boolean animate) {
        boolean hasStatusChanged = super.onVisibilityChanged(visible, restart, animate);
        // The animator is cancelled only when it is not running and the drawable is becoming
        // invisible.
        if (!isRunning() && !visible) {
            animatorSpec.cancelAnimatorImmediately();
        }
        // Settings are re-read on every visibility change, before the animator may be started
        // below.
        ContentResolver cr = context.getContentResolver();
        systemSettings.update(cr);
        if (visible && animate) {
            animatorSpec.startAnimator();
        }
        // Returns the superclass's result, regardless of what the animator calls above did.
        return hasStatusChanged;
    }

    /**
     * Gets the animator specifications of the progress that are being used by this
     * drawable.
     */
    @NonNull
    AnimatorSpec getAnimatorSpec() {
        return animatorSpec;
    }

    /**
     * Gets the drawing delegate of the progress indicator that type is being used by this drawable.
     */
    @NonNull
    DrawingDelegate getDrawingDelegate() {
        return drawingDelegate;
    }

    void setAnimatorSpec(@NonNull AnimatorSpec animatorSpec) {
        this.animatorSpec = animatorSpec;
        this.animatorSpec.registerDrawable(this);
    }

    void setDrawingDelegate(@NonNull DrawingDelegate drawingDelegate) {
        this.drawingDelegate = drawingDelegate;
        this.drawingDelegate.registerDrawable(this);
    }
}
