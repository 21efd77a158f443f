/*
 * Draws one filled circle at the view's centre, using the paint's colour and the current radius.
 * The two Property objects let a property animator drive radius and colour through the setters,
 * and each setter invalidates the view so it redraws.
 */
package com.android.BBKClock.alarmclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * A filled circle centred in the view: the pulse behind the ringing screen's alarm button. Its
 * radius and fill colour are animatable through {@link #RADIUS} and {@link #FILL_COLOR}.
 */
public class CircleView extends View {

    /**
     * Exposes the paint colour as a boxed Integer for property animation. get reads from the paint
     * itself, so it always reflects the last setFillColor.
     */
    public static final Property<CircleView, Integer> FILL_COLOR =
            new Property<CircleView, Integer>(Integer.class, "fillColor") {
                @Override
                public Integer get(CircleView view) {
                    return view.getFillColor();
                }

                @Override
                public void set(CircleView view, Integer value) {
                    view.setFillColor(value);
                }
            };

    public static final Property<CircleView, Float> RADIUS =
            new Property<CircleView, Float>(Float.class, "radius") {
                @Override
                public Float get(CircleView view) {
                    return view.getRadius();
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setRadius(value);
                }
            };

    /**
     * Anti-aliased so the edge stays smooth as the radius changes. The paint is the only place the
     * fill colour is stored.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so nothing visible is drawn until setRadius or setMaxRadius is called.
     */
    private float radius;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White is the fill until setFillColor changes it.
        paint.setColor(Color.WHITE);
    }

    public int getFillColor() {
        return paint.getColor();
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** The full radius the pulse grows to; the circle is drawn at it until animated. */
    public void setMaxRadius(float maxRadius) {
        setRadius(maxRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses float division, so an odd size centres exactly: a 101-pixel width gives
        // 50.5 rather than 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
