/*
 * Draws a horizontal line under its text, from x = 0 to the measured width of the current text.
 * The line sits either at the view's bottom edge or a fixed offset below the baseline. The width
 * is remeasured in onMeasure and onTextChanged, so the line follows text and paint changes. The
 * line color is resolved from a light or dark theme resource pair through ColorUtils2 once, at
 * construction.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.BBKClock.R;

import utils.ColorUtils2;

public class UnderLineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textWidth;
    private boolean underlineAtBottom;
    private int underlineOffset = 0;
    private Context context;

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLine();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLine();
    }

    private void initLine() {
        this.textWidth = this.getPaint().measureText(this.getText().toString());
        // Stroke width and baseline offset come from dimension resources and are read once here.
        float lineWidth = (float) this.getResources().getDimensionPixelSize(R.dimen.vigour_cursor_radius);
        this.linePaint.setStrokeWidth(lineWidth);
        this.linePaint.setColor(ColorUtils2.getThemeColor(this.context, R.color.edit_text_bg_stroke, R.color.edit_text_bg_stroke_dark));
        this.underlineOffset = this.getResources().getDimensionPixelSize(R.dimen.underline_space);
    }

    public void setUnderlineAtBottom(boolean underlineAtBottom) {
        this.underlineAtBottom = underlineAtBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits either at the bottom edge of the view or a fixed offset below the text baseline.
        float startY = this.underlineAtBottom ? (float) this.getHeight() : (float) (this.getBaseline() + this.underlineOffset);
        // The line starts at x = 0 and does not account for padding or text alignment.
        canvas.drawLine(0.0f, startY, this.textWidth, startY, this.linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.textWidth = this.getPaint().measureText(this.getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.textWidth = this.getPaint().measureText(this.getText().toString());
        this.invalidate();
    }
}
