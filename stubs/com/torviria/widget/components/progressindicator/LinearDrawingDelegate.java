// Stand-in for the phone maker's LinearDrawingDelegate, an internal part of its UI library used by IndeterminateDrawable:
// a horizontal track with line segments.
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LinearDrawingDelegate extends DrawingDelegate {
    private float width;

    public LinearDrawingDelegate(IndicatorSpec p0) {
        super(p0);
    }

    @Override
    void prepareCanvas(Canvas canvas, float fraction) {
        Rect b = drawable.getBounds();
        width = b.width() - spec.trackThickness;
        canvas.translate(b.left + spec.trackThickness / 2f, b.exactCenterY());
        canvas.scale(1f, fraction);
    }

    @Override
    void drawTrack(Canvas canvas, Paint paint) {
        drawIndicator(canvas, paint, 0f, 1f, spec.trackColor);
    }

    @Override
    void drawIndicator(Canvas canvas, Paint paint, float start, float end, int color) {
        paint.setStrokeWidth(spec.trackThickness);
        paint.setColor(color);
        canvas.drawLine(Math.max(0f, start) * width, 0f, Math.min(1f, end) * width, 0f, paint);
    }

    @Override
    public int getPreferredHeight() {
        return spec.trackThickness;
    }

    @Override
    public int getPreferredWidth() {
        return -1;
    }
}
