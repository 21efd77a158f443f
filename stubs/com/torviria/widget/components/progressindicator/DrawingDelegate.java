// Stand-in for the phone maker's DrawingDelegate, an internal part of its UI library used by IndeterminateDrawable: draws a
// progress indicator's track and its segments (start and end as fractions of the track) in the drawable's bounds.
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class DrawingDelegate {
    protected final IndicatorSpec spec;
    protected IndeterminateDrawable drawable;

    protected DrawingDelegate(IndicatorSpec spec) {
        this.spec = spec;
    }

    public void registerDrawable(IndeterminateDrawable p0) {
        drawable = p0;
    }

    abstract void prepareCanvas(Canvas canvas, float fraction);

    abstract void drawTrack(Canvas canvas, Paint paint);

    abstract void drawIndicator(Canvas canvas, Paint paint, float start, float end, int color);

    public int getPreferredHeight() {
        return spec.size;
    }

    public int getPreferredWidth() {
        return spec.size;
    }
}
