// Stand-in for the phone maker's BadgeDrawable, an internal part of its UI library used by VMenuViewLayout: a small dot
// badge drawn as a filled circle in its background colour.
package com.torviria.widget.vbadgedrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {
    private static final int SIZE = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeTextColor;
    private int horizontalOffset;

    public BadgeDrawable() {
        paint.setColor(0xFFE53935);
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    @Override
    public int getMinimumHeight() {
        return SIZE;
    }

    @Override
    public int getMinimumWidth() {
        return SIZE;
    }

    public void setBackgroundColor(int p0) {
        paint.setColor(p0);
        invalidateSelf();
    }

    public void setBadgeTextColor(int p0) {
        badgeTextColor = p0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
