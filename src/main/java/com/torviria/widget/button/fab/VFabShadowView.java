/*
 * Paints the button's shadow by drawing a circle with a transparent fill whose shadow layer
 * carries the chosen color at 40 percent alpha.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VPixelUtils;

public class VFabShadowView extends View {


	/**
	 * Passed as the vertical shadow offset in onDraw, while shadowOffset is the horizontal one.
	 */
	private final int shadowRadius = VPixelUtils.dp2Px(4f);
	private final int shadowOffset = VPixelUtils.dp2Px(1f);
	private float halfSize;
	private float viewWidth;
	private float viewHeight;
	private Paint paint;
	private int shadowColor;
	private boolean shadowReady = false;
	private Context context;

	public VFabShadowView(Context context) {
		this(context, null);
	}

	public VFabShadowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VFabShadowView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initView(context, set, defStyle);
	}


	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);
	}


	private void initView(Context context, AttributeSet attributeSet, int defStyle) {
		this.context = context;
		initPaint();
	}


	/**
	 * alpha is a percentage scaled to 0–255, e.g. 40 gives round(102.0) = 102; the color's own
	 * alpha is discarded.
	 */
	public int colorWithAlpha(int color, int alpha) {
		int clrA = (int) Math.round(alpha * 2.55);
		int clrR = Color.red(color);
		int clrG = Color.green(color);
		int clrB = Color.blue(color);
		return Color.argb(clrA, clrR, clrG, clrB);
	}


	/**
	 * Only the width sets halfSize, so the circle assumes a square view; 138 wide gives center and
	 * radius 69.
	 */
	public void setSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.halfSize = viewWidth / 2f;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		// Nothing is drawn until a color has been set once.
		shadowReady = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewWidth > 0f && viewHeight > 0f && shadowReady) {
			// Blur scales with size via VFabButton.shadowScale: 69 times 0.7 gives 48.3 pixels.
			paint.setShadowLayer(halfSize * VFabButton.shadowScale, shadowOffset, shadowRadius, colorWithAlpha(shadowColor,40));
			canvas.drawCircle(halfSize, halfSize, halfSize, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setSize(w, h);
	}
}
