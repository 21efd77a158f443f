/*
 * Holds the views of one weather row and switches them between a full weather display and two
 * message-only states. The constructor finds the views, saves the location margins, sets bold
 * fonts and the scaled temperature size, wires the row click, and fixes the icon position from the
 * font size level. The adapter then calls either the weather setters or showLocationOff or
 * showNoData, and after that the background and setDetailVisible.
 */
package com.android.BBKClock.alarmclock.talrora.weather;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import callback.PositionListener;

import app.util2.DeviceUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;

import listitem.ClickListener;
import listitem.ListItemDefaults;

public class WeatherViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final View itemView;

    private final ImageView icon;
    private final TextView location;
    private final TextView temperatureRange;
    private final TextView unitLabel;
    private final TextView condition;
    private final LinearLayout container;
    private final ConstraintLayout root;
    private final TextView detailText;
    private final ClickListener clickListener;
    private final PositionListener callback;
    private final int locationTopMargin;
    private final int locationBottomMargin;

    public WeatherViewHolder(Context context, View itemView, ListItemDefaults clickListener, PositionListener callback) {
        super(itemView);

        this.context = context;
        this.itemView = itemView;

        icon = itemView.findViewById(2131297462);
        location = itemView.findViewById(2131296792);
        temperatureRange = itemView.findViewById(2131297465);
        unitLabel = itemView.findViewById(2131297464);
        condition = itemView.findViewById(2131297461);
        container = itemView.findViewById(2131296777);
        root = itemView.findViewById(2131297463);
        detailText = itemView.findViewById(2131297267);
        // The layout's location margins, put back when weather data is shown again.
        locationTopMargin = ((ViewGroup.MarginLayoutParams) location.getLayoutParams()).topMargin;
        locationBottomMargin = ((ViewGroup.MarginLayoutParams) location.getLayoutParams()).bottomMargin;

        this.clickListener = clickListener;
        this.callback = callback;

        detailText.setTypeface(FontUtils.getBoldTypeface());
        temperatureRange.setTypeface(FontUtils.getBoldTypeface());

        // The temperature size comes from a dimension resource passed through
        // FontSizeUtils.scaleFontSize with the fixed argument 5, set in pixels.
        temperatureRange.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(2131167989), 5));

        setupClickListener();
        // This runs after every view lookup, because it reads the ids of root, icon and container
        // and the params of detailText.
        applyConstraints();
    }

    /**
     * Clones root's constraints so only the icon's links change. Above font size level 5, except
     * on a large fold screen, the icon sits at the parent end aligned to the container top;
     * otherwise it is centred vertically at the parent end. The end margin of detailText uses a
     * different dimension in each case.
     */
    private void applyConstraints() {
        ConstraintSet set = new ConstraintSet();
        set.clone(root);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailText.getLayoutParams();

        if (FontSizeUtils.getFontSizeLevel(context) > 5 && !DeviceUtils.isFoldDeviceLargeScreen()) {
            set.connect(icon.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(icon.getId(), ConstraintSet.TOP, container.getId(), ConstraintSet.TOP);
            layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(2131167985));
        } else {
            set.connect(icon.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(icon.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(icon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(2131167979));
        }

        // The margin change takes effect only once the params are set back. applyTo then writes
        // the icon links into root.
        detailText.setLayoutParams(layoutParams);
        set.applyTo(root);
    }

    private void setupClickListener() {
        // Each tap runs the shared handler first and then reports (1, 0) to the position listener;
        // a null handler or listener is skipped.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.handleClick(v);
                }
                if (callback != null) {
                    callback.onPositionChanged(1, 0);
                }
            }
        });
    }

    /**
     * Sets the background, not the image source, and shows the icon again after an empty state has
     * hidden it.
     */
    public void setIconResource(int resId) {
        icon.setBackgroundResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * Puts back the margins saved in the constructor, undoing the zero top and 20 px bottom margin
     * that the empty states set.
     */
    public void setLocation(String locationText) {
        location.setText(locationText);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) location.getLayoutParams();
        layoutParams.topMargin = locationTopMargin;
        layoutParams.bottomMargin = locationBottomMargin;
        location.setLayoutParams(layoutParams);
    }

    /**
     * Hides every other field so only the message shows. detailText can still become visible
     * again, because the adapter calls setDetailVisible after this.
     */
    public void showLocationOff() {
        location.setText(context.getResources().getString(2131689901));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) location.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 20;
        location.setLayoutParams(layoutParams);
        icon.setVisibility(View.GONE);
        condition.setVisibility(View.GONE);
        temperatureRange.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        unitLabel.setVisibility(View.GONE);
    }

    /**
     * Same layout as showLocationOff, with only a different message string.
     */
    public void showNoData() {
        location.setText(context.getResources().getString(2131689902));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) location.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 20;
        location.setLayoutParams(layoutParams);
        icon.setVisibility(View.GONE);
        condition.setVisibility(View.GONE);
        temperatureRange.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        unitLabel.setVisibility(View.GONE);
    }

    public void clearBackground() {
        itemView.setBackground(null);
    }

    public void setBackgroundRes(int resId) {
        itemView.setBackgroundResource(resId);
    }

    /**
     * When the detail is shown, condition is narrowed to 70 dp to make room; when it is hidden,
     * condition widens to 85 dp.
     */
    public void setDetailVisible(Boolean visible) {
        ViewGroup.LayoutParams layoutParams = condition.getLayoutParams();
        if (visible) {
            detailText.setVisibility(View.VISIBLE);
            layoutParams.width = LockScreenUtils.dpToPx(70);
            condition.setLayoutParams(layoutParams);
        } else {
            detailText.setVisibility(View.GONE);
            layoutParams.width = LockScreenUtils.dpToPx(85);
        }
        condition.setLayoutParams(layoutParams);
    }

    /**
     * Making the view visible again undoes the GONE set by the empty states.
     */
    public void setCondition(String conditionText) {
        condition.setText(conditionText);
        condition.setVisibility(View.VISIBLE);
    }

    public void setTemperatureRange(String range) {
        temperatureRange.setText(range);
        // Both the number and its unit are shown again here, because either empty state hides
        // them.
        temperatureRange.setVisibility(View.VISIBLE);
        unitLabel.setVisibility(View.VISIBLE);

        Paint.FontMetricsInt tempFontMetrics = temperatureRange.getPaint().getFontMetricsInt();
        Paint.FontMetricsInt unitFontMetrics = unitLabel.getPaint().getFontMetricsInt();

        // Each value is the gap between a font's top and its ascent. For example, a top of -40
        // with an ascent of -32 gives 8, and a top of -20 with an ascent of -16 gives 4, so 4 goes
        // to dpToPx.
        int tempAscent = Math.abs(tempFontMetrics.ascent - tempFontMetrics.top);
        int unitAscent = Math.abs(unitFontMetrics.ascent - unitFontMetrics.top);

        // Shift the unit label so its glyph top lines up with the temperature text
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) unitLabel.getLayoutParams();
        layoutParams.topMargin = LockScreenUtils.dpToPx(tempAscent - unitAscent);

        unitLabel.setLayoutParams(layoutParams);
        // The unit text is set from a string resource after the margin is adjusted.
        unitLabel.setText(context.getResources().getString(2131690118));
    }
}
