// Stand-in for the phone maker's ButtomLineTextTab: a tab label that draws a line under itself while selected.
package com.vivo.vivowidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ButtomLineTextTab extends TextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineOffsetY;
    private int normalSize;
    private int selectSize;

    public ButtomLineTextTab(Context context) {
        this(context, null);
    }

    public ButtomLineTextTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setColors(ColorStateList colors) {
        setTextColor(colors);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineStrokeWidth(int width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLineOffsetY(int offset) {
        lineOffsetY = offset;
        invalidate();
    }

    public void setNormalSize(int size) {
        normalSize = size;
        if (!isSelected()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setSelectSize(int size) {
        selectSize = size;
        if (isSelected()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int size = selected ? selectSize : normalSize;
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float y = getHeight() - linePaint.getStrokeWidth() / 2 - lineOffsetY;
            canvas.drawLine(getWidth() / 4f, y, getWidth() * 3 / 4f, y, linePaint);
        }
    }
}
