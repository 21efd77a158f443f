// Stand-in for the phone maker's UI core library helper G2CornerUtil: rounded-rectangle shapes for drawing and for view
// outlines (the maker's smoother "G2" corner curve is drawn here as ordinary circular corners).
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class G2CornerUtil {
    public static void canvasDrawG2RoundRect(Canvas canvas, float left, float top, float right, float bottom,
                                             int radiusX, int radiusY, Paint paint) {
        canvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint);
    }

    /** The outline of a rounded rectangle with only the chosen corners rounded, added to path (or a new one). */
    public static Path getG2RoundConerPath(Path path, int left, int top, int right, int bottom, int radius,
                                           boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        Path result = path != null ? path : new Path();
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        float br = bottomRight ? radius : 0;
        result.addRoundRect(new RectF(left, top, right, bottom), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return result;
    }

    /** Clips the view to a rounded rectangle of its size. */
    public static void setViewOutLineG2RoundRect(View view, int radius) {
        setViewG2Corner(view, radius, true, true, true, true);
    }

    public static void setViewG2Corner(View view, int radius, boolean topLeft, boolean topRight,
                                       boolean bottomLeft, boolean bottomRight) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (topLeft && topRight && bottomLeft && bottomRight) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                } else {
                    outline.setPath(getG2RoundConerPath(null, 0, 0, v.getWidth(), v.getHeight(), radius,
                            topLeft, topRight, bottomLeft, bottomRight));
                }
            }
        });
        view.setClipToOutline(true);
    }
}
