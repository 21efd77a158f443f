/*
 * Holds the size and color values used to draw the circular progress, filled from ProgressDimens
 * and color resources when constructed.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.smartrefresh.R;

import dimens.ProgressDimens;

public class CircularProgressSpec {
    public int diameter, radius, strokeWidth, strokeInset, indicatorColor, trackColor, progress;

    protected CircularProgressSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        diameter = ProgressDimens.getDiameter(context);
        // radius is half the diameter, rounded toward zero and never below zero: a diameter of 25
        // gives 12.
        radius = Math.max(0, diameter / 2);
        strokeWidth = ProgressDimens.getStrokeWidth(context);
        strokeInset = ProgressDimens.getStrokeInset(context);
        indicatorColor = context.getResources().getColor(R.color.torviria_vsmartrefresh_progressbar_indicator_color_rom15_0);
        trackColor = context.getResources().getColor(R.color.torviria_vsmartrefresh_progressbar_thickness_color_rom15_0);
        progress = 0;
    }
}
