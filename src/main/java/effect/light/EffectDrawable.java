/*
 * Adapts a CanvasEffect to a Drawable that a View can hold. draw passes the canvas to the effect
 * when hardware acceleration is not needed or the canvas has it. Each bounds change is passed on
 * as onSizeChanged with the new size and the one seen before.
 */
package effect.light;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 画布效果的可绘制背景类
 */
public class EffectDrawable extends Drawable {
    private CanvasEffect effect;
    private int lastWidth;
    private int lastHeight;

    public void setEffect(CanvasEffect effect) {
        this.effect = effect;
    }

    @Override
    public void draw(@androidx.annotation.NonNull Canvas canvas) {
        // Same as: not needsHardwareLayer, or the canvas is hardware accelerated. With no effect
        // set, nothing is drawn.
        if (effect != null
                && (effect.needsHardwareLayer() && canvas.isHardwareAccelerated() || !effect.needsHardwareLayer())) {
            effect.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // Always reports opaque, whatever the effect draws.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    protected void onBoundsChange(@NonNull android.graphics.Rect bounds) {
        if (effect != null) {
            // On the first call the previous size is 0 x 0. For example, bounds of 1080 x 200 give
            // onSizeChanged(1080, 200, 0, 0). If no effect is set yet, the stored size is not
            // updated.
            effect.onSizeChanged(bounds.width(), bounds.height(), lastWidth, lastHeight);
            lastWidth = bounds.width();
            lastHeight = bounds.height();
        }
    }
}
