// Stand-in for the phone maker's CircularDrawingDelegate, an internal part of its UI library used by IndeterminateDrawable:
// a circular track with arc segments.
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircularDrawingDelegate extends DrawingDelegate {
    private final RectF arc = new RectF();

    public CircularDrawingDelegate(IndicatorSpec p0) {
        super(p0);
    }

    @Override
    void prepareCanvas(Canvas canvas, float fraction) {
        Rect b = drawable.getBounds();
        float r = (Math.min(b.width(), b.height()) - spec.trackThickness) / 2f * fraction;
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        arc.set(-r, -r, r, r);
    }

    @Override
    void drawTrack(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(spec.trackThickness);
        paint.setColor(spec.trackColor);
        canvas.drawArc(arc, 0, 360, false, paint);
    }

    @Override
    void drawIndicator(Canvas canvas, Paint paint, float start, float end, int color) {
        paint.setStrokeWidth(spec.trackThickness);
        paint.setColor(color);
        canvas.drawArc(arc, start * 360f - 90f, (end - start) * 360f, false, paint);
    }
}
