/*
 * Text view that treats every size it is given as pixels and, when maxLevel is set, passes it
 * through FontSizeUtils.scaleFontSize with that level before it reaches TextView. The size read at
 * construction is kept in baseTextSize so setMaxLevel can rescale from it.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.BBKClock.R;

import app.util2.FontSizeUtils;

public class ScaleAbleTextView extends AppCompatTextView {
    private final Context context;
    private int maxLevel;
    private float baseTextSize;

    public ScaleAbleTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAbleTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleAbleTextView);
        // -1 means sizes are applied unscaled.
        maxLevel = a.getInt(R.styleable.ScaleAbleTextView_maxLevel, -1);
        a.recycle();
        // getTextSize reports pixels, and setting it again routes through the override below,
        // which applies the level.
        baseTextSize = getTextSize();
        setTextSize(baseTextSize);
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        // Always rescales from the construction size, so repeated calls do not compound, and sizes
        // set later through setTextSize are not used here.
        setTextSize(baseTextSize);
    }

    @Override
    public void setTextSize(float size) {
        // TextView forwards the one-argument form to setTextSize(int, float), so this also ends up
        // in the override below.
        super.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size is always treated as pixels, whatever unit is passed
        if (maxLevel != -1) {
            float scaleSize = FontSizeUtils.scaleFontSize(context, size, maxLevel);
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize);
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
