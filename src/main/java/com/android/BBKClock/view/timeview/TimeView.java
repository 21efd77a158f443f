/*
 * Shows a running duration as a row of centered characters, counting up or down against
 * SystemClock.elapsedRealtime while started. The start, pause, reset, setCurrentTime and getTime
 * calls move showTime by the real time elapsed since lastRefreshTime. RefreshRunnable does the
 * same on the view's message queue and reposts itself until showTime leaves the range from 0 to
 * the upper cap, when finishTiming notifies the listener. onMeasure finds the widest digit and
 * shrinks the text until a worst-case string fits, and drawTimeText uses those widths to give each
 * character a fixed cell so the row doesn't shift as digits change. Three paints split the row:
 * text before the decimal separator, the separator itself, and text after it.
 */
package com.android.BBKClock.view.timeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import accessibility.AnnounceTarget;
import accessibility.AutoAnnounceDelegate;

import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class TimeView extends View {
    /**
     * Each entry is parsed back to an int and passed through AlarmUtils.formatNumber before
     * measuring, so the widths compared are those of the formatted digits, not of these strings.
     */
    private static final String[] DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private boolean countDown;
    /**
     * Holds the formatted zero plus ':' and '.', taken from a template in initPaints; drawTimeText
     * switches colour at the first displayed character outside this set.
     */
    private String digitsPattern;
    private String displayText;
    private boolean ended;
    /**
     * Set the first time an hour-showing display reaches one hour, so updateTime requests a
     * relayout only once; reset clears it.
     */
    private boolean needRelayout;
    private boolean refreshEnabled;
    private Typeface firstTypeface;
    private boolean showHour;
    /**
     * Value that reset and setTime return showTime to.
     */
    private long initialTime;
    /**
     * Milliseconds currently shown; each ticking path clamps it to the range from 0 to the upper
     * cap.
     */
    private long showTime;
    private int centerX;
    private int centerY;
    private Paint mainPaint;
    private OnTimeEndListener onTimeEndListener;
    private Paint pointPaint;
    private RefreshRunnable refreshRunnable;
    private Typeface secondTypeface;
    private Paint secondPaint;
    /**
     * Alpha restored to secondPaint on pause and reset; start dims that paint while ticking.
     */
    private int secondAlpha;
    private boolean started;
    private float viewWidth;
    private int timeTextSize;
    private int normalColor;
    private int secondColor;
    private int currentTextSize;
    private int mainColor;
    private String separator;
    /**
     * Cell width for ':' and the decimal separator, set by getMaxWidthNum.
     */
    private float separatorWidth;
    private int separatorSpacing;
    private String specialText;
    private int pointColor;
    private boolean myanmarLanguage;
    /**
     * Half of |descent + ascent|, added to centerY so centred glyphs sit vertically in the middle.
     */
    private float baselineOffset;
    /**
     * Uptime of the last accumulation; 0 means nothing to accumulate, so getTime and pause skip
     * adding time.
     */
    private long lastRefreshTime;
    /**
     * Cell width for every character that is not a separator.
     */
    private float maxDigitWidth;
    private String maxDigit;

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Finds the widest formatted digit at mainPaint's size at that moment and derives maxDigit,
     * maxDigitWidth, separator and separatorWidth; onMeasure calls it first so getMeasureText and
     * drawTimeText use these values.
     */
    private void getMaxWidthNum() {
        String maxNum;
        String quantumSeparator;
        float separatorWidth;
        float colonWidth;
        String separator = ":";
        try {
            maxNum = DIGITS[0];
            for (String num : DIGITS) {
                int digitNum = Integer.parseInt(num);
                int maxNumValue = Integer.parseInt(maxNum);
                String digitStr = AlarmUtils.formatNumber(digitNum);
                String maxStr = AlarmUtils.formatNumber(maxNumValue);
                // A strict comparison keeps the earliest digit on ties; if all digits measure the
                // same, maxNum stays "0".
                if (this.mainPaint.measureText(digitStr) > this.mainPaint.measureText(maxStr)) {
                    maxNum = num;
                }
            }
            maxDigitWidth = this.mainPaint.measureText(AlarmUtils.formatNumber(Integer.parseInt(maxNum)));
            maxDigit = maxNum;
            // "." is used only when specialText is null.
            quantumSeparator = specialText != null ? specialText : ".";
            separatorWidth = this.mainPaint.measureText(quantumSeparator);
            colonWidth = this.mainPaint.measureText(separator);

            // The wider of the decimal separator and the colon becomes the single separator in the
            // worst-case measuring string.
            this.separator = separatorWidth > colonWidth ? quantumSeparator : separator;
            // With the new default font the cell is just the wider glyph; otherwise
            // separatorSpacing pads it, e.g. widths 8 and 10 with spacing 20 give 30.
            if (FunctionUtils.supportNewFontSetup() && FontUtils.isDefaultFontType(getContext())) {
                this.separatorWidth = Math.max(separatorWidth, colonWidth);
            } else {
                this.separatorWidth = Math.max(separatorWidth, colonWidth) + separatorSpacing;
            }
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged("TimeView", "getMaxWidthNum:" + e);
        }
    }

    /**
     * Starts from timeTextSize and lowers all three paints' size one pixel at a time until the
     * text width, plus padding, a 20-pixel margin and, outside the new default font, extra
     * separator spacing, is no more than maxSize; the last width measured is returned as the
     * measured width.
     */
    private int fitTextSize(String text, int maxSize) {
        resetTextSize();
        // A zero limit stops before any shrinking.
        if (maxSize == 0) {
            LogUtils.logDebug("TimeView", "maxSize == 0,so return");
            return currentTextSize;
        }
        int width = 0;
        int sepSpacing2;
        // At one hour or more the template has three separators, otherwise two; with spacing 20
        // this adds 60 or 40 pixels.
        if (showTime >= 3600000L) {
            sepSpacing2 = separatorSpacing * 3;
        } else {
            sepSpacing2 = separatorSpacing * 2;
        }

        width = (int) (FunctionUtils.supportNewFontSetup() && FontUtils.isDefaultFontType(getContext()) ? mainPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 20.0f :
                mainPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 20.0f + sepSpacing2);
        while (width > maxSize) {
            currentTextSize = currentTextSize - 1;
            mainPaint.setTextSize(currentTextSize);
            width = (int) (FunctionUtils.supportNewFontSetup() && FontUtils.isDefaultFontType(getContext()) ? mainPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 20.0f
                    : mainPaint.measureText(text) + getPaddingLeft() + getPaddingRight() + 20.0f + sepSpacing2);
            // If shrinking reaches size 0 without fitting, the size falls back to timeTextSize and
            // the last measured width is kept.
            if (currentTextSize <= 0) {
                currentTextSize = timeTextSize;
                LogUtils.logDebug("TimeView", "calculateTextSize error mCurrentTextSize:" + currentTextSize);
                break;
            }
        }
        setPaintTextSize(currentTextSize);
        LogUtils.logDebug("TimeView", "final calculateTextSize:" + currentTextSize + " max width:" + maxSize);
        return width;
    }

    /**
     * Draws each character centred in its own cell, starting half a digit cell right of the left
     * edge of a viewWidth span centred on centerX. Example: centerX 200, viewWidth 300,
     * maxDigitWidth 40 puts the first character at 70.
     */
    private void drawTimeText(Canvas canvas) {
        int index;
        char ch;
        float currentX;
        float y;
        boolean pointSeparatorReached;
        boolean symbolPending;
        // Reset each draw because the loop below may switch mainPaint to normalColor.
        mainPaint.setColor(mainColor);
        currentX = ((this.centerX - (this.viewWidth / 2.0f)) + (this.maxDigitWidth / 2.0f));
        y = this.centerY + this.baselineOffset;
        pointSeparatorReached = false;
        symbolPending = false;

        int length = displayText.length();
        for (index = 0; index < length; index++) {
            ch = displayText.charAt(index);
            // The first character outside digitsPattern turns mainPaint to normalColor for it and
            // every later character; symbolPending keeps this a one-time switch.
            if (!symbolPending && digitsPattern != null && !digitsPattern.contains(String.valueOf(ch))) {
                symbolPending = true;
                mainPaint.setColor(this.normalColor);
            }
            // Before the decimal separator mainPaint draws; the separator uses pointPaint and
            // everything after it uses secondPaint.
            if (!TextUtils.isEmpty(this.specialText) && this.specialText.charAt(0) == ch) {
                pointSeparatorReached = true;
                canvas.drawText(String.valueOf(ch), currentX, y, pointPaint);
            } else if (pointSeparatorReached) {
                canvas.drawText(String.valueOf(ch), currentX, y, secondPaint);
            } else {
                canvas.drawText(String.valueOf(ch), currentX, y, mainPaint);
            }
            if (index < (length - 1)) {
                // Characters are drawn centered, so advance by half of the current and half of the next cell width
                float nextOffset;
                if (!":".equals(String.valueOf(ch)) && !TextUtils.equals(this.specialText, String.valueOf(ch))) {
                    nextOffset = currentX + this.maxDigitWidth / 2.0f;
                } else {
                    nextOffset = currentX + this.separatorWidth / 2.0f;
                }
                // Example: a digit followed by ':' with maxDigitWidth 40 and separatorWidth 30
                // advances 20 + 15 = 35.
                char nextChar = displayText.charAt(index + 1);
                if (":".equals(String.valueOf(nextChar)) || TextUtils.equals(this.specialText, String.valueOf(nextChar))) {
                    currentX = nextOffset + this.separatorWidth / 2;
                } else {
                    currentX = nextOffset + this.maxDigitWidth / 2;
                }
            }
        }
    }

    /**
     * Setting ended makes start refuse to run until reset clears it.
     */
    private void finishTiming() {
        this.started = false;
        this.lastRefreshTime = 0;
        this.ended = true;
        if (this.onTimeEndListener != null) {
            this.onTimeEndListener.onEnd();
        }
    }

    /**
     * For width in EXACTLY or AT_MOST mode the result comes from fitTextSize, which also sets the
     * paints' size, so onMeasure measures width before height and AT_MOST height reflects the
     * shrunken font. AT_MOST height is the taller of bottom-top and descent-ascent plus padding
     * and 20 pixels; UNSPECIFIED falls back on the suggested minimums.
     */
    private int measureSize(int measureSpec, String maxTime, boolean isWidth) {
        Paint.FontMetrics fontMetrics;
        int result = 0;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        float fontHeight;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                if (isWidth) {
                    result = fitTextSize(maxTime, size);
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (isWidth) {
                    result = getSuggestedMinimumWidth();
                } else {
                    result = getSuggestedMinimumHeight();
                }
                break;
            case MeasureSpec.AT_MOST:
                if (isWidth) {
                    result = fitTextSize(maxTime, size);
                } else {
                    fontMetrics = this.mainPaint.getFontMetrics();
                    fontHeight = (fontMetrics.bottom - fontMetrics.top > fontMetrics.descent - fontMetrics.ascent) ? (fontMetrics.bottom - fontMetrics.top) : (fontMetrics.descent - fontMetrics.ascent);
                    result = (int) (fontHeight + this.getPaddingTop() + this.getPaddingBottom() + 20.0f);
                }
                break;
        }

        return result;
    }

    /**
     * Builds the worst-case string: template zeros become the widest digit and both '.' and ':'
     * become the chosen separator. Example: widest digit "8", separator ":", hour display under
     * one hour gives "88:88:88". A parse failure leaves the digit value at 0.
     */
    private String getMeasureText(String maxW) {
        int maxWidth = 0;
        String result = "";
        try {
            maxWidth = Integer.parseInt(maxW);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged("TimeView", "getMeasureTime:" + e);
        }
        String maxFormatStr = AlarmUtils.formatNumber(maxWidth);
        if (this.showHour) {
            // showTime here chooses between the hundredths template with and without an hour
            // field; showHour false gives the hh:mm:ss shape.
            result = showTime >= 3600000L ? "00:00:00.00" : "00:00.00";
        } else {
            result = "00:00:00";
        }
        return result.replace("0", maxFormatStr).replace(".", separator).replace(":", separator);
    }

    /**
     * Must run after the constructor reads attributes, since sizes and colours come from them;
     * also copies initialTime into showTime and reads the decimal separator used by the display.
     */
    private void initPaints() {
        this.mainPaint = new TextPaint();
        Paint.Style style = Paint.Style.FILL;
        this.mainPaint.setStyle(Paint.Style.FILL);
        this.mainPaint.setAntiAlias(true);
        this.mainPaint.setSubpixelText(true);
        this.mainPaint.setTextSize(this.timeTextSize);
        this.mainPaint.setTextAlign(Paint.Align.CENTER);
        // The OpenType stylistic set "ss12" is requested for the main paint only.
        this.mainPaint.setFontFeatureSettings("ss12");
        this.secondPaint = new TextPaint();
        this.secondPaint.setStyle(style);
        this.secondPaint.setAntiAlias(true);
        this.secondPaint.setSubpixelText(true);
        this.secondPaint.setTextSize(this.timeTextSize);
        this.secondPaint.setTextAlign(Paint.Align.CENTER);
        this.secondPaint.setColor(this.secondColor);
        // secondColor's alpha becomes the value restored on pause and reset; a zero alpha keeps
        // the default of 255.
        int alpha = this.secondPaint.getAlpha();
        if (alpha > 0) {
            this.secondAlpha = alpha;
        }
        this.pointPaint = new TextPaint();
        this.pointPaint.setStyle(style);
        this.pointPaint.setAntiAlias(true);
        this.pointPaint.setSubpixelText(true);
        this.pointPaint.setTextAlign(Paint.Align.CENTER);
        this.pointPaint.setColor(this.pointColor);
        resetTextSize();
        this.showTime = this.initialTime;
        specialText = TimeFormatUtils.getDecimalSeparator2();
        digitsPattern = "00:00:00.00".replace("0", AlarmUtils.formatNumber(0l));
        // Accessibility announcements read getRunningTimeStr and are enabled only while started.
        setAccessibilityDelegate(new AutoAnnounceDelegate(new AnnounceTarget() {
            @Override
            public String getAnnounceText() {
                return getRunningTimeStr();
            }

            @Override
            public boolean isAutoAnnounceEnabled() {
                return started;
            }

            @Override
            public View getView() {
                return TimeView.this;
            }
        }));
    }

    private void resetTextSize() {
        this.currentTextSize = this.timeTextSize;
        setPaintTextSize(this.currentTextSize);
    }

    /**
     * Same formatting as updateTime without invalidating; onMeasure and reset use it.
     */
    private void updateDisplayText() {
        displayText = showHour ? TimeFormatUtils.formatDurationHundredths(showTime, specialText) : TimeFormatUtils.formatHmsSeconds(showTime);
    }

    private void refreshText() {
        updateTime();
    }

    private void setPaintTextSize(int mCurrentTextSize2) {
        this.mainPaint.setTextSize(mCurrentTextSize2);
        this.secondPaint.setTextSize(mCurrentTextSize2);
        this.pointPaint.setTextSize(mCurrentTextSize2);
    }

    /**
     * Removing any pending tick first keeps at most one queued. Non-animated refresh is immediate;
     * with showHour the delay is 80 ms, otherwise showTime % 1000, e.g. 12345 gives 345 ms.
     */
    private void postRefresh(boolean animate) {
        int delayMillis;
        removeCallbacks(this.refreshRunnable);
        if (animate) {
            if (showHour) {
                delayMillis = 80;
            } else {
                delayMillis = (int) (showTime % 1000);
            }
        } else {
            delayMillis = 0;
        }
        postDelayed(this.refreshRunnable, delayMillis);
    }

    /**
     * At one hour or more the hour-showing string gains a field and needs a wider layout, so the
     * first such tick requests layout; once needRelayout is set, later ticks only invalidate.
     */
    private void updateTime() {
        displayText = showHour ? TimeFormatUtils.formatDurationHundredths(showTime, specialText) : TimeFormatUtils.formatHmsSeconds(showTime);
        if (!showHour || this.needRelayout || showTime < 3600000) {
            invalidate();
        } else {
            this.needRelayout = true;
            LogUtils.logDebug("TimeView", "requestLayout");
            requestLayout();
        }
    }

    public long getCurrentShowTime() {
        return this.showTime;
    }

    /**
     * Hours and minutes appear only when nonzero, seconds always, then hundredths as a bare
     * number. An all-zero time returns the plural used for minutes and the seconds plural, both
     * with count 0.
     */
    public String getCurrentTimeStr() {
        long curTime = getCurrentShowTime();
        int hour = TimeFormatUtils.getHours(curTime);
        int minute = TimeFormatUtils.getMinutes(curTime);
        int second = TimeFormatUtils.getSeconds(curTime);
        int d = TimeFormatUtils.getMillisPart(curTime) / 10;
        if (hour == 0 && minute == 0 && second == 0 && d == 0) {
            return getResources().getQuantityString(2131558406, 0, 0) + getResources().getQuantityString(R.plurals.timer_second_arbic, 0, 0);
        } else {
            String hourStr = hour > 0 ? getResources().getQuantityString(2131558403, hour, hour) : "";
            String minuteStr = minute > 0 ? getResources().getQuantityString(2131558406, minute, minute) : "";
            String secondStr = getResources().getQuantityString(R.plurals.timer_second_arbic, second, second);
            return hourStr + minuteStr + secondStr + d;
        }
    }

    public int getFirstTextSize() {
        return this.mainPaint != null ? (int) this.mainPaint.getTextSize() : 0;
    }

    /**
     * Same text as getCurrentTimeStr but clamps showTime to the range from 0 to the upper cap
     * first; it reads showTime without adding elapsed time.
     */
    public String getRunningTimeStr() {
        long curTime = showTime;
        if (curTime < 0) {
            curTime = 0;
        } else if (curTime > 359999990) {
            curTime = 359999990l;
        }
        int hour = TimeFormatUtils.getHours(curTime);
        int minute = TimeFormatUtils.getMinutes(curTime);
        int second = TimeFormatUtils.getSeconds(curTime);
        int d = TimeFormatUtils.getMillisPart(curTime) / 10;
        if (hour == 0 && minute == 0 && second == 0 && d == 0) {
            return getResources().getQuantityString(2131558406, 0, 0) + getResources().getQuantityString(R.plurals.timer_second_arbic, 0, 0);
        } else {
            String hourStr = hour > 0 ? getResources().getQuantityString(2131558403, hour, hour) : "";
            String minuteStr = minute > 0 ? getResources().getQuantityString(2131558406, minute, minute) : "";
            String secondStr = getResources().getQuantityString(R.plurals.timer_second_arbic, second, second);
            return hourStr + minuteStr + secondStr + d;
        }
    }

    public int getSecondTextSize() {
        return this.secondPaint != null ? (int) this.secondPaint.getTextSize() : 0;
    }

    /**
     * Folds the time since lastRefreshTime into showTime and moves lastRefreshTime to now, so
     * repeated calls don't count the same interval twice; then clamps. Reaching a bound here does
     * not call finishTiming.
     */
    public long getTime() {
        LogUtils.logDebug("TimeView", "getTime mRefreshTime:" + showTime + " mIsStarted:" + started + " mLastRefreshTime:" + lastRefreshTime + " currentTime:" + SystemClock.elapsedRealtime());
        if (started && lastRefreshTime != 0) {
            long now = SystemClock.elapsedRealtime();
            long mRefreshTime = showTime;
            long floatTime = now - lastRefreshTime;
            if (!countDown) {
                mRefreshTime += floatTime;
            } else {
                mRefreshTime -= floatTime;
            }
            showTime = mRefreshTime;
            lastRefreshTime = now;
        }
        if (showTime >= 359999990 || showTime < 0) {
            LogUtils.logDebug("TimeView", "getTime new mRefreshTime:" + showTime);
            showTime = showTime >= 0 ? 359999990 : 0;
        }
        return showTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    @SuppressLint("SecDev_Quality_DR_34")
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Calls Paint's non-public updatePaint on each paint after a configuration change; any
            // failure is only logged and the paints are left as they were.
            Method m = Paint.class.getDeclaredMethod("updatePaint", new Class[0]);
            m.setAccessible(true);
            m.invoke(this.mainPaint, new Object[0]);
            m.invoke(this.secondPaint, new Object[0]);
            m.invoke(this.pointPaint, new Object[0]);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimeView", e.toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // started stays true, so the gap since lastRefreshTime is still added on the next getTime
        // or pause.
        removeCallbacks(this.refreshRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Order matters: widths and separator first, then the worst-case string, then width, which
        // shrinks the font, then height from the shrunken metrics.
        getMaxWidthNum();
        String maxTime = getMeasureText(this.maxDigit);
        int width = measureSize(widthMeasureSpec, maxTime, true);
        int height = measureSize(heightMeasureSpec, maxTime, false);
        // For the locale language code "my" extra height is added from a dimension resource.
        if (myanmarLanguage) {
            height += this.getContext().getResources().getDimensionPixelSize(R.dimen.clock_timer_record_size);
        }
        setMeasuredDimension(width, height);
        // The 20 pixels removed match the margin fitTextSize adds.
        this.viewWidth = (float) (getMeasuredWidth() - 20);
        this.baselineOffset = Math.abs(mainPaint.descent() + mainPaint.ascent()) / 2.0f;
        updateDisplayText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Used as the origin for drawTimeText.
        this.centerX = w / 2;
        this.centerY = h / 2;
    }

    /**
     * Jumps to millis and stops ticking; ended is left unchanged, and the text refresh is posted
     * to the view's queue.
     */
    public void setCurrentTime(long millis) {
        LogUtils.logDebug("TimeView", "setCurrentTime:" + millis);
        this.showTime = millis;
        this.lastRefreshTime = 0;
        this.started = false;
        stopRefresh();
        post(TimeView.this::refreshText);
    }

    /**
     * null falls back to the bold default; secondPaint is not changed. Layout is requested because
     * glyph widths change.
     */
    public void setFirstTypeface(Typeface firstTypeFace) {
        this.firstTypeface = firstTypeFace;
        if (firstTypeFace == null) {
            this.firstTypeface = Typeface.DEFAULT_BOLD;
        }
        this.mainPaint.setTypeface(this.firstTypeface);
        this.pointPaint.setTypeface(this.firstTypeface);
        requestLayout();
    }

    public void setOnTimeEndListener(OnTimeEndListener endListener) {
        this.onTimeEndListener = endListener;
    }

    public void setPointColor(int color) {
        if (this.pointPaint != null) {
            this.pointPaint.setColor(color);
        }
    }

    /**
     * Enabling while started posts an immediate tick; disabling stops ticks but leaves started
     * set, so elapsed time still accrues through getTime or pause.
     */
    public void setRefreshTimeView(boolean refresh) {
        LogUtils.logDebug("TimeView", "setRefreshTimeView:" + refresh);
        this.refreshEnabled = refresh;
        if (refresh && started) {
            postRefresh(false);
        } else {
            stopRefresh();
        }
    }

    public void setSecondTypeface(Typeface secondTypeFace) {
        this.secondTypeface = secondTypeFace;
        if (secondTypeFace == null) {
            this.secondTypeface = Typeface.DEFAULT;
        }
        this.secondPaint.setTypeface(this.secondTypeface);
        requestLayout();
    }

    /**
     * Sets both the base and the current value without redrawing.
     */
    public void setTime(long time) {
        LogUtils.logDebug("TimeView", "setTime:" + time);
        this.initialTime = time;
        this.showTime = this.initialTime;
    }

    /**
     * fitTextSize starts from this size at the next measure.
     */
    public void setTimeTextSize(int timeTextSize2) {
        this.timeTextSize = timeTextSize2;
        resetTextSize();
        requestLayout();
    }

    /**
     * Adds the elapsed time once and clears lastRefreshTime; reaching a bound clamps, redraws and
     * ends timing.
     */
    public void pause() {
        LogUtils.logDebug("TimeView", "pause mIsRefreshTimeView:" + refreshEnabled);
        started = false;
        stopRefresh();
        this.secondPaint.setAlpha(this.secondAlpha);
        if (lastRefreshTime != 0) {
            long floatTime = SystemClock.elapsedRealtime() - lastRefreshTime;
            long mRefreshTime = showTime;
            if (!countDown) {
                mRefreshTime += floatTime;
            } else {
                mRefreshTime -= floatTime;
            }
            showTime = mRefreshTime;
            // Example: counting down with showTime 500 and 800 ms elapsed gives -300, clamped to
            // 0, then finishTiming.
            if (showTime >= 359999990 || showTime < 0) {
                showTime = showTime >= 0 ? 359999990 : 0;
                updateTime();
                finishTiming();
                return;
            }
            updateTime();
        }
        lastRefreshTime = 0;
    }

    public void stopRefresh() {
        removeCallbacks(this.refreshRunnable);
    }

    /**
     * Restores initialTime, clears ended and started and re-enables refresh. Layout is requested
     * only if the hour-format relayout happened, so the width can shrink back.
     */
    public void reset() {
        LogUtils.logDebug("TimeView", "reset mIsRefreshTimeView:" + refreshEnabled);
        stopRefresh();
        boolean oldRelayout = this.needRelayout;
        started = false;
        ended = false;
        refreshEnabled = true;
        needRelayout = false;
        lastRefreshTime = 0;
        showTime = initialTime;
        this.secondPaint.setAlpha(this.secondAlpha);
        updateDisplayText();
        if (oldRelayout) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Refuses a negative initialTime or an ended timer. Time accrues from lastRefreshTime even
     * when refreshEnabled is false.
     */
    public void start() {
        if (this.initialTime < 0 || this.ended) {
            LogUtils.logErrorTagged("TimeView", "start error! mSetTime:" + this.initialTime + " mIsEnd:" + this.ended);
            return;
        }
        LogUtils.logDebug("TimeView", "start mIsRefreshTimeView:" + refreshEnabled);
        started = true;
        lastRefreshTime = SystemClock.elapsedRealtime();
        if (refreshEnabled) {
            // 255 * 60 / 100 gives 153.
            this.secondPaint.setAlpha(255 * 60 / 100);
            postRefresh(true);
        }
    }

    /**
     * Sets defaults, reads the styled attributes by index, then builds the paints from them.
     */
    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.refreshEnabled = true;
        this.secondAlpha = 255;
        this.needRelayout = false;
        this.myanmarLanguage = false;
        this.started = false;
        this.showTime = 0;
        this.lastRefreshTime = 0;
        this.initialTime = 0;
        this.refreshRunnable = new RefreshRunnable();
        this.timeTextSize = 0;
        this.displayText = "";
        this.started = false;
        this.ended = false;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeView, defStyleAttr, 0);
        this.timeTextSize = a.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.clock_timer_text_view_size));
        this.normalColor = a.getColor(0, AccentColors.getTextColorPrimary(context));
        this.secondColor = a.getColor(3, ContextCompat.getColor(context, R.color.clock_timer_text_fresh_blue));
        this.mainColor = a.getColor(7, ContextCompat.getColor(context, R.color.special_secondary_text_color));
        this.pointColor = a.getColor(4, ContextCompat.getColor(context, R.color.special_min_text_color));
        this.countDown = a.getBoolean(1, false);
        this.showHour = a.getBoolean(2, true);
        // Defaults to 20 pixels when the attribute is absent.
        this.separatorSpacing = a.getDimensionPixelSize(5, 20);
        a.recycle();
        initPaints();
        // The locale language is read once here, not on configuration changes.
        this.myanmarLanguage = "my".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Called from finishTiming when showTime reaches 0 or the upper cap.
     */
    public interface OnTimeEndListener {
        void onEnd();
    }

    /**
     * Each tick adds or subtracts the real time since the previous tick, so uneven post delays
     * don't build up error. Out of range it clamps, redraws and finishes without reposting.
     */
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();

            long floatTime = now - lastRefreshTime;
            lastRefreshTime = now;

            showTime = showTime + (countDown ? -floatTime : floatTime);
            if (showTime < 359999990 && showTime >= 0) {
                updateTime();
                postRefresh(true);
                return;
            }

            showTime = showTime >= 0 ? 359999990 : 0;
            updateTime();
            finishTiming();
        }
    }
}
