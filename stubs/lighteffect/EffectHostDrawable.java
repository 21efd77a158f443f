// Stand-in for the phone maker's light-effect host drawable, which draws a maker's effect. The
// effects can't draw on this host, so it holds the effect and draws nothing.
package lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class EffectHostDrawable extends Drawable {
    private Object effect;

    public void setEffect(Object effect) {
        this.effect = effect;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
