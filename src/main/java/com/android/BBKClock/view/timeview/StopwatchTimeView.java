/*
 * A custom Android view that counts stopwatch time in milliseconds from a base value and draws the
 * formatted result one character at a time. start() records an elapsedRealtime anchor and, when
 * refreshing is on, posts a ticker that every 80 ms adds the time since the anchor to
 * mCurrentTime, moves the anchor forward and reformats the text; pause() adds the last interval
 * and stops ticking. Measurement builds a width template from the widest digit glyph, shrinks the
 * font until that template fits, and keeps the per-character slot widths that drawDigits uses for
 * spacing. Leading zeros and separators get the highlight color, the first other character
 * switches to the primary color, and everything from the dot on uses the dot and secondary paints.
 * Reaching the cap clamps the count, stops ticking and calls the listener.
 */
package com.android.BBKClock.view.timeview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.BBKClock.R;
import app.util2.TimeFormatUtils;
import app.util2.AlarmUtils;
import com.android.BBKClock.utils.Logger;

import java.lang.reflect.Method;

import vivo.util.VivoThemeUtil;

public class StopwatchTimeView extends View {
    /**
     * Parsed back to ints and passed through AlarmUtils.formatNumber in getMaxWidthNum, so each
     * width measured is that of the glyph actually displayed.
     */
    private static final String DIGITS[] = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Called from notifyTimeEnd when the count reaches MAX_STOPWATCH_TIME.
     */
    public interface OnTimeEndListener {
        void onTimeEnd();
    }

    /**
     * Posted by scheduleTick; each run posts itself again unless the cap is reached, so ticking
     * goes on until stopTicker removes it.
     */
    public class TimeTicker implements Runnable {
        @Override
        public void run() {
            long timeNow = SystemClock.elapsedRealtime();
            long deltaTime = timeNow - mStartRealtime;
            // Moving the anchor to now means each interval is added once; pause and getTime only
            // add the time after this point.
            mStartRealtime = timeNow;

            mCurrentTime += deltaTime;

            // The cap is 360,000,000 ms (100 hours); the count is clamped to 359,999,990 ms and no
            // further tick is posted.
            if (mCurrentTime >= MAX_STOPWATCH_TIME) {
                mCurrentTime = MAX_STOPWATCH_TIME - 10;
                refreshText();
                notifyTimeEnd();
            } else {
                // The next tick is posted before refreshText, which may request a layout instead
                // of an invalidate.
                scheduleTick();
                refreshText();
            }
        }
    }

    /**
     * Sets no color on the primary paint because drawDigits sets it on every frame; it reads
     * mTextSize, mSecondColor and mDotColor, so it must run after the constructor has loaded them.
     */
    private void initPaints() {
        mPrimaryPaint = new TextPaint();
        mPrimaryPaint.setStyle(Paint.Style.FILL);
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setSubpixelText(true);
        mPrimaryPaint.setTextSize(mTextSize);
        mPrimaryPaint.setTextAlign(Paint.Align.CENTER);

        mSecondaryPaint = new TextPaint();
        mSecondaryPaint.setStyle(Paint.Style.FILL);
        mSecondaryPaint.setAntiAlias(true);
        mSecondaryPaint.setSubpixelText(true);
        mSecondaryPaint.setTextSize(mTextSize);
        mSecondaryPaint.setTextAlign(Paint.Align.CENTER);
        mSecondaryPaint.setColor(mSecondColor);

        mDotPaint = new TextPaint();
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setAntiAlias(true);
        mDotPaint.setSubpixelText(true);
        mDotPaint.setTextSize(mTextSize);
        mDotPaint.setTextAlign(Paint.Align.CENTER);
        mDotPaint.setColor(mDotColor);

        mCurrentTime = mBaseTime;
        mCurrentTextSize = mTextSize;
        String deviceDefaultFormation = "00:00:00.00";
        // drawDigits treats every character of this string (the localized zero, colon and dot) as
        // part of the leading highlighted prefix.
        mDefaultFormation = deviceDefaultFormation.replace("0", AlarmUtils.formatNumber(0));
    }

    public StopwatchTimeView(Context context) {
        this(context, null);
    }

    public StopwatchTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopwatchTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to a resource or theme value; the array is recycled before
        // initPaints, which only needs the copied fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StopwatchTimeView,
                defStyleAttr, 0);
        mTextSize = a.getDimensionPixelSize(R.styleable.StopwatchTimeView_timeTextSize,
                getResources().getDimensionPixelSize(
                        R.dimen.stopwatch_back_time_view_text_size_normal));
        mTextColorPrimary = a.getColor(R.styleable.StopwatchTimeView_additionTextColor,
                VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        mSecondColor = a.getColor(R.styleable.StopwatchTimeView_textColorSecond,
                getResources().getColor(R.color.stopwatch_time_text_second));
        mHighLightColor = a.getColor(R.styleable.StopwatchTimeView_textColorHighLight,
                getResources().getColor(R.color.stopwatch_time_text_highlight));
        mDotColor = a.getColor(R.styleable.StopwatchTimeView_textColorDot,
                getResources().getColor(R.color.stop_time_dot));
        a.recycle();
        initPaints();
    }

    /**
     * Turning refresh on while running catches up the time since the anchor and restarts ticking,
     * as TimeTicker.run does; otherwise only the pending tick is removed, and the anchor and
     * running flag stay so pause and getTime still count the hidden interval.
     */
    public void setRefreshTimeView(boolean isrefresh) {
        Logger.debug(TAG, "setRefreshTimeView:" + isrefresh);
        mIsRefreshTimeView = isrefresh;
        if (isrefresh && mIsRunning) {
            long timeNow = SystemClock.elapsedRealtime();
            long deltaTime = timeNow - mStartRealtime;
            mStartRealtime = timeNow;

            mCurrentTime += deltaTime;
            if (mCurrentTime >= MAX_STOPWATCH_TIME) {
                mCurrentTime = MAX_STOPWATCH_TIME - 10;
                refreshText();
                notifyTimeEnd();
            } else {
                scheduleTick();
                refreshText();
            }
        } else {
            stopTicker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so no callback runs against a detached view; the anchor is
        // kept, so getTime still includes the elapsed time.
        removeCallbacks(mTickerInvoker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With "8" as the widest digit the template is "88:88:88", or "88:88:88:88" once an hour
        // is reached; measureSize may shrink the primary paint while fitting it.
        String textContent = buildTemplate(getMaxWidthNum());
        int width = measureSize(widthMeasureSpec, textContent, true);
        int height = measureSize(heightMeasureSpec, textContent, false);
        setMeasuredDimension(width, height);

        // Measured after measureSize, so it reflects any shrunken text size, plus 60 px in hour
        // mode or 40 px otherwise.
        mTextWidth = mPrimaryPaint.measureText(textContent);
        if (mCurrentTime >= ONE_HOURS) {
            mTextWidth += TIME_EXTRA_WIDTH;
        } else {
            mTextWidth += TIME_EXTRA_DEFAULT_WIDTH;
        }
        // Half of ascent plus descent, made positive, is the offset from the vertical center to a
        // baseline that centers the digits.
        mTextHeight = Math.abs((mPrimaryPaint.descent() + mPrimaryPaint.ascent()) / 2);
        mNumberWidth = mPrimaryPaint.measureText(mMaxWidthNum);
        // Colons and dots share one slot, 20 px wider than the colon glyph.
        mColonWidth = mPrimaryPaint.measureText(":") + TIME_EXTRA_DOT_WIDTH;
        // Only the string is updated here; the layout pass that follows draws it.
        updateDisplayText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawDigits positions the text around these centers.
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDigits(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public long getCurrentShowTime() {
        return mCurrentTime;
    }

    /**
     * Only sets the values; nothing is redrawn until the next refresh or layout.
     */
    public void setTime(long time) {
        mBaseTime = time;
        mCurrentTime = mBaseTime;
    }

    /**
     * Values below the base are logged and dropped; the redraw is posted, so it runs later on the
     * view's message queue.
     */
    public void setCurrentTime(long currentTime) {
        if (currentTime >= mBaseTime) {
            mCurrentTime = currentTime;
            post(new Runnable() {
                public void run() {
                    refreshText();
                }
            });
            return;
        }
        Logger.error(TAG, "currentTime is bigger than max value");
    }

    /**
     * Builds a plural-resource string in which hours and minutes are left out when zero and
     * seconds are always included; the getMillisPart result divided by 10 is appended with no
     * separator.
     */
    public String getStopwatchTimeStr() {
        int hour = TimeFormatUtils.getHours(mCurrentTime);
        int minutes = TimeFormatUtils.getMinutes(mCurrentTime);
        int seconds = TimeFormatUtils.getSeconds(mCurrentTime);
        int decimal = TimeFormatUtils.getMillisPart(mCurrentTime);
        String hourStr = "";
        String minutesStr = "";
        if (hour > 0) {
            hourStr = getResources().getQuantityString(
                    R.plurals.stopwatch_hours, hour, new Object[]{hour});
        }
        if (minutes > 0) {
            minutesStr = getResources().getQuantityString(
                    R.plurals.stopwatch_minutes, minutes, new Object[]{minutes});
        }
        String secondStr = getResources().getQuantityString(
                R.plurals.stopwatch_seconds, seconds, new Object[]{seconds});
        return hourStr + minutesStr + secondStr + (decimal/10);
    }

    /**
     * Chooses the hour layout once mCurrentTime reaches one hour and turns the dot into a colon,
     * so all separators are measured alike.
     */
    private String buildTemplate(String digit) {
        String text;
        if (mCurrentTime >= ONE_HOURS) {
            text = "00:00:00.00".replace("0", digit).replace(".", ":");
        } else {
            text = "00:00.00".replace("0", digit).replace(".", ":");
        }
        return text;
    }

    /**
     * Mode 0 is UNSPECIFIED and yields the suggested minimum; EXACTLY keeps the given size;
     * AT_MOST uses the fitted text width, or the taller of the top-to-bottom and ascent-to-descent
     * heights plus padding and 20 px; any other mode gives 0.
     */
    private int measureSize(int measureSpec, String maxWidthText, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        switch (mode) {
            default:
                result = 0;
                break;
            case 0:
                if (isWidth) {
                    result = getSuggestedMinimumWidth();
                } else {
                    result = getSuggestedMinimumHeight();
                }
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                if (isWidth) {
                    // Only shrinks the text size to fit; the exact size is kept.
                    fitTextSize(maxWidthText, size);
                }
                break;
            case MeasureSpec.AT_MOST:
                if (isWidth) {
                    result = fitTextSize(maxWidthText, size);
                } else {
                    Paint.FontMetrics fontMetrics = mPrimaryPaint.getFontMetrics();
                    float textHeight = (fontMetrics.bottom - fontMetrics.top);
                    float baseHeight = (fontMetrics.descent - fontMetrics.ascent);
                    if (textHeight > baseHeight) {
                        result = (int) (textHeight + getPaddingTop() + getPaddingBottom() + 20);
                    } else {
                        result = (int) (baseHeight + getPaddingTop() + getPaddingBottom() + 20);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Lowers mCurrentTextSize one pixel at a time until the template width plus padding, 20 px and
     * the extra slack fits. For example, a 520 px result against a 500 px limit keeps shrinking
     * until the result is at most 500. The size never grows here; reset and setTimeTextSize
     * restore it.
     */
    private int fitTextSize(String maxWidthText, int width) {
        int extraWidth = TIME_EXTRA_DEFAULT_WIDTH;
        if (mCurrentTime >= ONE_HOURS) {
            extraWidth = TIME_EXTRA_WIDTH;
        }
        float textWidth = mPrimaryPaint.measureText(maxWidthText) + getPaddingLeft()
                + getPaddingRight() + 20;
        int result = (int) (textWidth + extraWidth);
        while (result > width) {
            mCurrentTextSize--;
            mPrimaryPaint.setTextSize(mCurrentTextSize);
            textWidth = mPrimaryPaint.measureText(maxWidthText) + getPaddingLeft()
                    + getPaddingRight() + 20;
            result = (int) (textWidth + extraWidth);
        }
        // The loop only resized the primary paint, so the final size is copied to all three.
        setPaintTextSize(mCurrentTextSize);
        Logger.debug(TAG, "calculateTextSize:" + mCurrentTextSize);
        return result;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Invokes a non-public Paint method on each paint by reflection; any failure is logged and
        // the paints are left as they were.
        try {
            Method m = Paint.class.getDeclaredMethod("updatePaint");
            m.setAccessible(true);
            m.invoke(mPrimaryPaint);
            m.invoke(mSecondaryPaint);
            m.invoke(mDotPaint);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void drawDigits(Canvas canvas) {
        // Reset to the highlight color on every frame because the loop below switches it to the
        // primary color.
        mPrimaryPaint.setColor(mHighLightColor);
        int viewWidth = mCenterX;
        // With centered alignment, the first character is drawn at the center of its slot, half a
        // digit width in from the left edge of the text block.
        float left = viewWidth - (mTextWidth / 2) + (mNumberWidth / 2);
        float baseLine = mCenterY + mTextHeight;
        CharSequence text = this.mDisplayedTime;
        boolean reachFront = false;
        boolean dotToEnd = false;
        int length = this.mDisplayedTime.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // The first character not in mDefaultFormation switches the primary paint for the rest
            // of the string; in "00:01" the zeros and colon stay highlighted and "1" onward uses
            // the primary color.
            if (!reachFront && this.mDefaultFormation != null
                    && !this.mDefaultFormation.contains(String.valueOf(c))) {
                mPrimaryPaint.setColor(mTextColorPrimary);
                reachFront = true;
            }
            String cString = ".";
            // The dot is drawn with the dot paint, and because dotToEnd is never cleared, every
            // later character uses the secondary paint.
            if (cString.charAt(0) == c) {
                canvas.drawText(String.valueOf(c), left, baseLine, mDotPaint);
                dotToEnd = true;
            } else if (dotToEnd) {
                canvas.drawText(String.valueOf(c), left, baseLine, mSecondaryPaint);
            } else {
                canvas.drawText(String.valueOf(c), left, baseLine, mPrimaryPaint);
            }
            if (i < length - 1) {
                // Moves by half of this character's slot plus half of the next one's; a digit
                // followed by a colon moves mNumberWidth/2 + mColonWidth/2.
                left += (!":".equals(String.valueOf(c)) && !".".equals(String.valueOf(c)) ? mNumberWidth : mColonWidth) / 2;
                char n = text.charAt(i + 1);
                left += (!":".equals(String.valueOf(n)) && !".".equals(String.valueOf(n)) ? mNumberWidth : mColonWidth) / 2;
            }
        }
    }

    /**
     * Ignored when the base is negative or the cap was reached, until reset. The anchor is set
     * even when refreshing is off, so the time is still counted without ticks.
     */
    public void start() {
        if (mBaseTime >= 0 && !mIsEndTime) {
            Logger.debug(TAG, "start mIsRefreshTimeView:" + mIsRefreshTimeView);
            mIsRunning = true;
            mStartRealtime = SystemClock.elapsedRealtime();
            if (mIsRefreshTimeView) {
                // Fraction digits are dimmed while running; pause and reset restore full alpha.
                mSecondaryPaint.setAlpha(115);
                scheduleTick();
            }
        }
    }

    public void pause() {
        Logger.debug(TAG, "pause mIsRefreshTimeView:" + mIsRefreshTimeView);

        stopTicker();
        mIsRunning = false;
        // An anchor of 0 means no running interval (never started, already paused, or ended), so
        // nothing is added; zeroing it afterwards stops a second pause from counting the same time
        // twice.
        if (mStartRealtime != 0) {
            long timeNow = SystemClock.elapsedRealtime();
            long deltaTime = timeNow - mStartRealtime;
            mCurrentTime += deltaTime;
            mSecondaryPaint.setAlpha(255);
            refreshText();
        }
        mStartRealtime = 0L;
    }

    /**
     * Returns everything to the base state, including the size lost to fitting and the hour flag;
     * requestLayout is needed because the template may shrink back from hour mode.
     */
    public void reset() {
        Logger.debug(TAG, "reset mIsRefreshTimeView:" + mIsRefreshTimeView);
        stopTicker();
        mIsRunning = false;
        mIsEndTime = false;
        mIsRefreshTimeView = true;
        mUseHours = false;
        mCurrentTime = mBaseTime;
        mCurrentTextSize = mTextSize;
        setPaintTextSize(mCurrentTextSize);
        mSecondaryPaint.setAlpha(255);
        updateDisplayText();
        requestLayout();
    }

    /**
     * Adds the interval since the anchor without changing any state, unlike getCurrentShowTime,
     * which returns only the time already added.
     */
    public long getTime() {
        long time = mCurrentTime;
        if (mIsRunning && mStartRealtime != 0) {
            time += SystemClock.elapsedRealtime() - mStartRealtime;
        }
        return time;
    }

    public void setOnTimeEndListener(OnTimeEndListener listener) {
        mTimeEndListener = listener;
    }

    final void refreshText() {
        mDisplayedTime = TimeFormatUtils.formatDurationHundredths(mCurrentTime);
        // The first time an hour is crossed the template gains a group, so layout is requested
        // once; mUseHours stops repeats until reset.
        if (!mUseHours && mCurrentTime >= ONE_HOURS) {
            mUseHours = true;
            Logger.debug(TAG, "requestLayout");
            requestLayout();
        } else {
            invalidate();
        }
    }

    private void updateDisplayText() {
        mDisplayedTime = TimeFormatUtils.formatDurationHundredths(mCurrentTime);
    }

    /**
     * Picks the digit whose formatted glyph is widest; ties keep the earlier digit because the
     * comparison is strict. The ASCII digit is returned and used in the template.
     */
    private String getMaxWidthNum() {
        String str = DIGITS[0];
        for (String number : DIGITS) {
            float measureWidth = mPrimaryPaint.measureText(AlarmUtils.formatNumber(Integer.parseInt(number)));
            if (measureWidth > mPrimaryPaint.measureText(AlarmUtils.formatNumber(Integer.parseInt(str)))) {
                str = number;
            }
        }
        mMaxWidthNum = str;
        return mMaxWidthNum;
    }

    private void notifyTimeEnd() {
        // Clearing the anchor keeps a later pause from adding time, and mIsEndTime blocks start
        // until reset.
        mIsRunning = false;
        mStartRealtime = 0;
        mIsEndTime = true;
        if (mTimeEndListener != null) {
            mTimeEndListener.onTimeEnd();
        }
    }

    private void scheduleTick() {
        // Removing first keeps at most one ticker pending, so repeated calls do not speed up
        // ticking.
        removeCallbacks(mTickerInvoker);
        postDelayed(mTickerInvoker, 80);
    }

    private void setPaintTextSize(int textSize) {
        mPrimaryPaint.setTextSize(textSize);
        mSecondaryPaint.setTextSize(textSize);
        mDotPaint.setTextSize(textSize);
    }

    private void stopTicker() {
        removeCallbacks(mTickerInvoker);
    }

    public void setFirstTypefaceVariation(Typeface typeface, int weight, int width) {
        this.mFirstTypeface = typeface;
        // Weight 500 and width 100 give "'wght' 500,'wdth' 100". The primary and dot paints share
        // this face; null falls back to bold.
        String variation = "'wght' " + weight + "," + "'wdth' " + width;
        if (this.mFirstTypeface == null) {
            this.mFirstTypeface = Typeface.DEFAULT_BOLD;
        }
        mPrimaryPaint.setTypeface(this.mFirstTypeface);
        mPrimaryPaint.setFontVariationSettings(variation);
        mDotPaint.setTypeface(this.mFirstTypeface);
        mDotPaint.setFontVariationSettings(variation);
        requestLayout();
    }

    public void setSecondTypefaceVariation(Typeface typeface, int weight, int width) {
        // The second face applies only to the secondary paint; null falls back to
        // Typeface.DEFAULT.
        this.mSecondTypeface = typeface;
        String variation = "'wght' " + weight + "," + "'wdth' " + width;
        if (this.mSecondTypeface == null) {
            this.mSecondTypeface = Typeface.DEFAULT;
        }
        mSecondaryPaint.setTypeface(this.mSecondTypeface);
        mSecondaryPaint.setFontVariationSettings(variation);
        requestLayout();
    }

    public void setFirstTypeface(Typeface typeface) {
        this.mFirstTypeface = typeface;
        if (this.mFirstTypeface == null) {
            this.mFirstTypeface = Typeface.DEFAULT_BOLD;
        }
        mPrimaryPaint.setTypeface(this.mFirstTypeface);
        mDotPaint.setTypeface(this.mFirstTypeface);
        requestLayout();
    }

    public void setSecondTypeface(Typeface typeface) {
        this.mSecondTypeface = typeface;
        if (this.mSecondTypeface == null) {
            this.mSecondTypeface = Typeface.DEFAULT;
        }
        mSecondaryPaint.setTypeface(this.mSecondTypeface);
        requestLayout();
    }

    /**
     * Replaces both the base and the fitted size, and the next layout shrinks it again if needed.
     */
    public void setTimeTextSize(int textSize) {
        mTextSize = textSize;
        mCurrentTextSize = mTextSize;
        setPaintTextSize(mCurrentTextSize);
        requestLayout();
    }

    /**
     * Pixel slack added to the measured template width: 60 in hour mode, 40 otherwise, and 20 per
     * separator slot.
     */
    private static final int TIME_EXTRA_WIDTH = 60;
    private static final int TIME_EXTRA_DEFAULT_WIDTH = 40;
    private static final int TIME_EXTRA_DOT_WIDTH = 20;
    /**
     * One hour in milliseconds; the count is capped at 100 hours.
     */
    private static final long ONE_HOURS = 3600000;
    private static final long MAX_STOPWATCH_TIME = 360000000L;

    private String mMaxWidthNum;
    /**
     * Stays empty until a measure pass or refreshText formats the current time.
     */
    private String mDisplayedTime = "";
    private long mBaseTime = 0;
    private long mCurrentTime;
    /**
     * elapsedRealtime of the last time added; 0 means no running interval.
     */
    private long mStartRealtime;
    private int mCenterY;
    private float mTextWidth;
    private float mTextHeight;
    private float mNumberWidth;
    private float mColonWidth;
    private int mCenterX;
    private Paint mPrimaryPaint;
    private Paint mSecondaryPaint;
    private Paint mDotPaint;
    private int mCurrentTextSize;
    private int mTextSize = 0;
    private int mTextColorPrimary;
    private int mSecondColor;
    private int mHighLightColor;
    private int mDotColor;
    private String mDefaultFormation;
    private boolean mIsRunning = false;
    private boolean mIsEndTime = false;
    private boolean mIsRefreshTimeView = true;
    private boolean mUseHours = false;
    private OnTimeEndListener mTimeEndListener = null;
    private Typeface mFirstTypeface;
    private Typeface mSecondTypeface;
    private TimeTicker mTickerInvoker = new TimeTicker();
    private static final String TAG = "StopwatchTimeView";
}
