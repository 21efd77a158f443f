// Stand-in for the phone maker's BaseIndicatorDrawable, an internal part of its UI library used by IndeterminateDrawable:
// the drawable base of a progress indicator, holding its context, spec, paint and the system animator setting, and routing
// visibility changes through onVisibilityChanged.
package com.torviria.widget.components.progressindicator;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

public class BaseIndicatorDrawable extends Drawable {
    /** The system's animator duration scale; 0 means animations are off. */
    static class SystemSettings {
        float animatorDurationScale = 1f;

        void update(ContentResolver cr) {
            animatorDurationScale = Settings.Global.getFloat(cr, Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        }
    }

    protected final Context context;
    protected final IndicatorSpec spec;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final SystemSettings systemSettings = new SystemSettings();

    public BaseIndicatorDrawable(Context p0, IndicatorSpec p1) {
        context = p0;
        spec = p1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    float getDrawFraction() {
        return 1f;
    }

    public boolean isRunning() {
        return false;
    }

    boolean onVisibilityChanged(boolean visible, boolean restart, boolean animate) {
        return super.setVisible(visible, restart);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return onVisibilityChanged(visible, restart, systemSettings.animatorDurationScale > 0);
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
