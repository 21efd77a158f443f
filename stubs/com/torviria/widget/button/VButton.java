// Stand-in for the phone maker's VButton: a rounded, filled frame around a text label that fires its click listener.
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VButton extends FrameLayout {
    private int normalFillColor;
    private int selectedFillColor;
    private int normalTextColor;
    private int themeColor;
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth = 0;
    private int strokeColor = 0;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs != null) {
            CharSequence text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                textView.setText(textRes);
            } else if (text != null) {
                textView.setText(text);
            }
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
            ColorStateList layoutTextColor = a.getColorStateList(0);
            a.recycle();
            if (layoutTextColor != null) {
                textView.setTextColor(layoutTextColor);
            }
        }
        setClickable(true);
        setFocusable(true);
    }

    public TextView getButtonTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    public void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
    }

    public void setTextMaxWidth(int maxWidth) {
        textView.setMaxWidth(maxWidth);
    }

    /** Font weight 100..900 (values under 100 are tenths of it). */
    public void setFontWeight(int weight) {
        int w = weight < 100 ? weight * 10 : weight;
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, Math.min(1000, Math.max(1, w)), false));
    }

    /** Sets the text size in the given unit. */
    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setFillColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (strokeWidth == 0) {
            strokeWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
        }
        background.setStroke(strokeWidth, strokeColor);
        setBackground(background);
    }

    public void setFillet(int radius) {
        background.setCornerRadius(radius);
        setBackground(background);
    }

    public void setFollowColor(boolean follow) {
    }

    public void setFollowFillet(boolean follow) {
    }

    public void setDrawType(int type) {
    }

    public void setAnimType(int type) {
    }

    public void setAutoAdjustRow(boolean adjust) {
    }

    public void setAutoAdjustMultiLine(boolean adjust) {
        textView.setSingleLine(!adjust);
    }

    /** The fill colours of the normal and selected state, the normal text colour and the theme (selected text) colour. */
    public void applyColors(int normal, int selected, int normalText, int theme) {
        normalFillColor = normal;
        selectedFillColor = selected;
        normalTextColor = normalText;
        themeColor = theme;
        resetState();
    }

    protected void resetState() {
        setFillColor(normalFillColor);
        setTextColor(normalTextColor);
    }

    protected void applySelectedIndicator() {
        setFillColor(selectedFillColor);
    }

    protected void onSelectedUpdated() {
        setTextColor(themeColor);
    }

    protected void onUnselectedUpdated() {
        setTextColor(normalTextColor);
    }

    public void applyTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setMinWidth(int width) {
        setMinimumWidth(width);
    }

    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }

    public void setMarqueeIsCoverCN(boolean cover) {
    }

    public void setCompatMode(boolean compat) {
    }

    public void setIsInterceptStateColorComp(boolean intercept) {
    }

    public void setFollowSystemColor(boolean follow) {
    }

    public void setFollowNightSystemColor(boolean follow) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }
}
