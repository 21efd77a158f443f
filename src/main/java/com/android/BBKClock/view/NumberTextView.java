/*
 * Draws a short string of digits with ':' or '.' separators one character at a time in fixed-width
 * slots, so the text keeps its width and position when the digits change. getMaxWidthNum measures
 * the widest digit, or '+', and the separator width with the current paint; measureTextWidth sums
 * those slot widths into textWidth; drawNumber then places each glyph centre according to gravity.
 * Each change of text or size reruns both measurements before invalidate. width, height and
 * baselineOffset are only set once onSizeChanged has run.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.android.BBKClock.R;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.lang.reflect.Method;

import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.LogUtils;

public class NumberTextView extends View {
    private static final String TAG = "NumberTextView";
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final char[] SEPARATORS = {':', '.'};

    private Context context;
    private Paint paint;
    private String numberText = "";
    private char widestChar;
    /**
     * Sum of slot widths for numberText in pixels, used to align the whole string.
     */
    private float textWidth;
    /**
     * Distance from the vertical centre down to the baseline that centres the glyphs.
     */
    private float baselineOffset;
    private int width;
    private int height;
    /**
     * -1 means the paint uses textSize as is, with no FontSizeUtils scaling.
     */
    private int scaleLevel;
    /**
     * Every character takes one of these two widths, so equal-length strings always have the same
     * total width.
     */
    private float digitWidth, symbolWidth;

    private float textSize;
    private int textColor;
    /**
     * Applied to every character after the first '.' in numberText.
     */
    private int symbolColor;
    private int gravity;

    public NumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberTextView, defStyle, 0);

        // Both colors fall back to the theme's primary text color; with a global theme applied,
        // the XML values are overridden below.
        textColor = a.getColor(R.styleable.NumberTextView_number_color, AccentColors.getTextColorPrimary(context));
        symbolColor = a.getColor(R.styleable.NumberTextView_symbol_color, AccentColors.getTextColorPrimary(context));
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            textColor = AccentColors.getTextColorPrimary(context);
            symbolColor = AccentColors.getTextColorPrimary(context);
        }
        // Defaults to 15 pixels when the attribute is absent.
        textSize = a.getDimensionPixelSize(R.styleable.NumberTextView_textSize, 15);
        scaleLevel = a.getInteger(R.styleable.NumberTextView_scaleAbleLevel, -1);
        // drawNumber compares this for exact equality with START, CENTER_HORIZONTAL and END.
        gravity = a.getInt(R.styleable.NumberTextView_gravity, Gravity.CENTER_HORIZONTAL);
        a.recycle();
        initPaint(context);
    }

    /**
     * Returns 0 and logs when the string is not a valid integer.
     */
    private int parseIntSafe(String number) {
        int value = 0;
        try {
            value = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged(TAG, "getInteger error:" + e);
        }
        return value;
    }

    /**
     * Any character other than ':' or '.' takes a digit slot. The running total is cast to int
     * after each character, so fractions drop at every step: with digitWidth 20.6 and symbolWidth
     * 8.4, "12:34" goes 20, 40, 48, 68, 88.
     */
    private int measureTextWidth(String text) {
        int w = 0;
        if (TextUtils.isEmpty(text)) return w;
        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);
            if (':' == current || '.' == current) {
                w = (int) (w + symbolWidth);
            } else {
                w = (int) (w + digitWidth);
            }
        }
        return w;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (scaleLevel != -1) {
            paint.setTextSize(FontSizeUtils.scaleFontSize(context, textSize, scaleLevel));
        } else {
            paint.setTextSize(textSize);
        }
        // CENTER alignment makes the x passed to drawText the glyph's centre, which the slot
        // arithmetic in drawNumber depends on.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFontFeatureSettings("ss12");

        // Slot widths depend on the paint's text size, so they are measured only after the size is
        // set.
        getMaxWidthNum();
        textWidth = measureTextWidth(numberText);
    }

    private void drawNumber(Canvas canvas) {
        if (TextUtils.isEmpty(numberText)) return;
        float drawX;
        // START and END keep a 5 px margin; each x is the centre of the first glyph, hence the
        // extra half digit slot.
        if (gravity == Gravity.START) {
            drawX = 5 + digitWidth / 2;
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            // Example: width 200, digitWidth 20, symbolWidth 8, "12:34" (textWidth 88) puts the
            // first centre at 56 + 10 = 66.
            drawX = (width - textWidth) / 2 + digitWidth / 2;
        } else if (gravity == Gravity.END) {
            drawX = width - textWidth - 5 + digitWidth / 2;
        } else {
            drawX = 0;
        }
        // Example: ascent -30 and descent 8 give an offset of 11, so the baseline sits 11 px below
        // the middle.
        float drawY = height / 2f + baselineOffset;
        boolean endCurrentIsSymbol = false;
        int textLen = numberText.length();
        paint.setColor(textColor);
        for (int i = 0; i < textLen; i++) {
            char current = numberText.charAt(i);
            canvas.drawText(String.valueOf(current), drawX, drawY, paint);
            // The first '.' itself is drawn in textColor; only the characters after it switch to
            // symbolColor, and ':' never switches.
            if (!endCurrentIsSymbol && '.' == current) {
                endCurrentIsSymbol = true;
                paint.setColor(symbolColor);
            }
            if (i < textLen - 1) {
                char next = numberText.charAt(i + 1);
                // Each step adds half of the current slot and half of the next; continuing the
                // example gives centres at 86, 100, 114 and 134, ending at 144 = 56 + 88.
                drawX += (':' == current || '.' == current) ? symbolWidth / 2 : digitWidth / 2;
                drawX += (':' == next || '.' == next) ? symbolWidth / 2 : digitWidth / 2;
            }
        }
    }

    private String getMaxString() {
        if (Character.isSpaceChar(widestChar)) return numberText;
        String result = new String(numberText);
        char compare = widestChar;
        if (('+' != widestChar)) {
            compare = AlarmUtils.formatNumber(parseIntSafe(String.valueOf(widestChar))).charAt(0);
        }

        for (int i = 0; i < result.length(); i++) {
            char current = result.charAt(i);
            if (':' == current || '.' == current) {
            } else {
                result = result.replace(current, compare);
            }
        }
        return result;
    }

    /**
     * Compares each digit in the form AlarmUtils.formatNumber gives it; the strict comparison
     * keeps the earliest digit on a tie.
     */
    private void getMaxWidthNum() {
        char maxChar = DIGITS[0];
        for (char w : DIGITS) {
            if (paint.measureText(AlarmUtils.formatNumber(parseIntSafe(String.valueOf(w)))) > paint.measureText(AlarmUtils.formatNumber(parseIntSafe(String.valueOf(maxChar))))) {
                maxChar = w;
            }
        }
        float plusWidth = paint.measureText(String.valueOf('+'));
        float maxWidth = paint.measureText(AlarmUtils.formatNumber(parseIntSafe(String.valueOf(maxChar))));
        // '+' wins only when strictly wider than every digit, and its width then becomes the digit
        // slot.
        if (plusWidth > maxWidth) {
            widestChar = '+';
            digitWidth = plusWidth;
        } else {
            widestChar = maxChar;
            digitWidth = maxWidth;
        }

        char maxSymbol = SEPARATORS[0];
        for (char w : SEPARATORS) {
            if (paint.measureText(String.valueOf(w)) > paint.measureText(String.valueOf(maxSymbol))) {
                maxSymbol = w;
            }
        }
        // With the new font setup and the default font, the slot is the width of ':' whatever the
        // comparison found.
        if (FunctionUtils.supportNewFontSetup() && FontUtils.isDefaultFontType(getContext())) {
            symbolWidth = paint.measureText(":");
        } else {
            symbolWidth = paint.measureText(String.valueOf(maxSymbol));
        }
        LogUtils.logDebug(TAG, "mMaxWidthNum:" + widestChar + " maxSymbol:" + maxSymbol + "mSymbolWidth:" + symbolWidth);
    }

    public float getTextSize() {
        // Returns the paint's size, which is the scaled size when scaleLevel is set, not the raw
        // textSize field.
        return paint != null ? paint.getTextSize() : 0;
    }

    @Override
    @SuppressLint("SecDev_Quality_DR_34")
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Invokes Paint's declared updatePaint method by reflection; any exception is logged
            // and otherwise ignored.
            Method method = Paint.class.getDeclaredMethod("updatePaint");
            method.setAccessible(true);
            method.invoke(paint);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, e.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNumber(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.logDebug(TAG, "onSizeChanged");
        width = w;
        height = h;
        // Recomputed here and in setTextSize because it depends on the paint's current metrics.
        baselineOffset = Math.abs((paint.descent() + paint.ascent()) / 2);
    }

    public void setNumberText(String text) {
        // null is stored as an empty string, which drawNumber skips.
        numberText = text == null ? "" : text;
        getMaxWidthNum();
        textWidth = measureTextWidth(numberText);
        invalidate();
    }

    public void setTextSize(float textSize) {
        // paint is created in the constructor, so this check only skips calls made before
        // initPaint has run.
        if (paint != null) {
            this.textSize = textSize;
            if (scaleLevel != -1) {
                paint.setTextSize(FontSizeUtils.scaleFontSize(context, textSize, scaleLevel));
            } else {
                paint.setTextSize(textSize);
            }
            getMaxWidthNum();
            textWidth = measureTextWidth(numberText);
            baselineOffset = Math.abs((paint.descent() + paint.ascent()) / 2);
            invalidate();
        }
    }
}
