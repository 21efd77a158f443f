/*
 * Paints a filled round-rect card inset by the view's padding, with a shadow layer that falls into
 * the padding, and reports touches that start outside the card. onSizeChanged caches the card
 * bounds, which both onDraw and dispatchTouchEvent use. Attributes are read by raw index from the
 * CardShadowView styleable: fill color, corner radius, shadow color, shadow x and y offsets, and
 * shadow radius. When FeatureSwitch reports no hardware shadow support, the view switches to a
 * software layer. The @Keep setters are kept from code shrinking and change the paint's alpha,
 * fill color and shadow color at run time.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.android.BBKClock.R;

import util.FeatureSwitch;

public class CardShadowFrameLayout extends AnimFrameLayout {
    private Paint shadowPaint;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private float cornerRadius;
    private int paintColor;
    /**
     * Card bounds: the view size minus its padding. They are all 0 until the first size change.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private OnShadowClickListener shadowClickListener;

    /**
     * Listener for touches that go down outside the card area.
     */
    public interface OnShadowClickListener {
        /**
         * Called when a touch goes down outside the padded card area.
         */
        void onShadowClick();
    }

    public CardShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"NonConstantResourceId", "CustomViewStyleable"})
    public CardShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CardShadowView, 0, defStyleAttr);
        shadowRadius = (float) array.getDimensionPixelSize(5, 0);
        shadowDx = (float) array.getDimensionPixelSize(3, 0);
        shadowDy = (float) array.getDimensionPixelSize(4, 0);
        shadowColor = array.getColor(2, 0);
        cornerRadius = (float) array.getDimensionPixelSize(1, 0);
        paintColor = array.getColor(0, -1);
        array.recycle();
        initPaint();
        // ViewGroups skip onDraw by default; without this line the card would never be painted.
        this.setWillNotDraw(false);
    }

    private void initPaint() {
        if (!FeatureSwitch.supportsHardwareShadow()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(paintColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean isInside = false;
            // Requires a non-empty rectangle, so before the first size change every down counts as
            // outside. Edges count as inside. Returning false for the down means neither this
            // layout nor its children receive the rest of that gesture.
            if (left < right && top < bottom && x >= left && x <= right && y >= top && y <= bottom) {
                isInside = true;
            }
            if (!isInside) {
                if (shadowClickListener != null) {
                    shadowClickListener.onShadowClick();
                }
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the card is drawn here; the children are still drawn afterwards by the normal
        // dispatch.
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = getPaddingLeft();
        top = getPaddingTop();
        right = getWidth() - getPaddingRight();
        bottom = getHeight() - getPaddingBottom();
    }

    /**
     * Sets the listener called when a touch goes down outside the card area.
     *
     * @param listener The listener to be registered.
     */
    public void setOnShadowClickListener(OnShadowClickListener listener) {
        shadowClickListener = listener;
    }

    @Keep
    public void setPaintBackgroundAlpha(int alpha) {
        // Paint.setColor also replaces the alpha, so a later setPaintColor overrides any alpha set
        // here.
        shadowPaint.setAlpha(alpha);
        invalidate();
    }

    @Keep
    public void setPaintColor(int color) {
        paintColor = color;
        shadowPaint.setColor(color);
        invalidate();
    }

    @Keep
    public void setShadowColor(int color) {
        // Reapplies the shadow layer with the radius and offsets read from the attributes.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
        invalidate();
    }
}
