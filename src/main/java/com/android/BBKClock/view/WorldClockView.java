/*
 * Draws the local time as characters in fixed-width slots and animates between two layouts: full
 * size with the analog clock hidden and the last separator plus its two following characters
 * shown, or scaled by scaleProportion with those characters faded, the analog clock faded in and a
 * tiny AM/PM label below. updateTextSizes sets paint sizes and the mode from CityPersistence.
 * getMaxWidthNum measures slot widths, and updateTime formats text for measureTimeText, whose
 * widths drive onMeasure and drawClock. A posted runnable refreshes on whole-second or
 * whole-minute boundaries while visible. Each animator persists and reports the mode when it ends.
 */
package com.android.BBKClock.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.r.worldclock.WorldTimeClockStateChangeBean;
import com.android.BBKClock.worldclock.AnalogClock;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.TimeFormatUtils;

import app.analytics.EventTracker;

import app.prefs.CityPersistence;

import accessibility.AnnounceTarget;

import accessibility.AutoAnnounceDelegate;

public class WorldClockView
        extends View
{
    /**
     * True when the AM/PM field is the first character of the chosen pattern; drawClock then puts
     * the AM/PM text left of the digits instead of right of them.
     */
    private boolean hasAmPm;
    private final Context context;
    private int minWidth;
    private int horizontalPadding;
    private AnalogClock analogClock;
    private ImageView clockBgCircle;
    /**
     * Keeps attach and detach paired, so a repeated attach does not register the receiver twice
     * and a detach without registration does not unregister it.
     */
    private boolean registered;
    private String timeText = "";
    private String amPmText;
    /**
     * Half the ascent-to-descent span of timePaint; added to half the view height, it puts the
     * digits vertically centred on the baseline.
     */
    private float textCenterOffset;
    /**
     * 29% of the view height, used only to push the tiny AM/PM label below the digits.
     */
    private float bottomOffset;
    private float mainTextSizeLarge;
    private float mainTextSizeSmall;
    private float amPmTextSizeLarge;
    private float tinyTextSize;
    private Paint timePaint;
    private Paint smallTextPaint;
    private Paint tinyTextPaint;
    private float fixedTextSize;
    private float baseTextSize;
    private boolean is24Hour;
    /**
     * Width of the widest digit at bigTextSize; every digit gets this slot, so the text does not
     * shift sideways when digits change.
     */
    private float digitWidth;
    /**
     * Slot width given to every non-digit character of the time text.
     */
    private float colonWidth;
    private float amPmWidthSmall;
    /**
     * Ratio of baseTextSize to the main text size; the scaled layout multiplies text size, slot
     * widths and vertical offset by it.
     */
    private float scaleProportion = 1f;
    /**
     * True in the full-size layout with the analog clock hidden, false in the scaled layout; set
     * by updateTextSizes from CityPersistence and by the animators at their end values.
     */
    private boolean inSmallMode;
    private boolean animating;
    /**
     * For both animators, 0 means the full-size layout and 1 means the scaled layout.
     */
    private float animationProgress;
    /**
     * Slot width of the full time text, plus AM/PM width and spacing in 12-hour mode; it sets the
     * measured width and centres the full-size layout.
     */
    private float textWidth;
    /**
     * Slot width of the text formatted with the shorter pattern in measureTimeText; the scaled
     * layout centres on this times scaleProportion.
     */
    private float timeWidth;
    /**
     * Whether the time is refreshed every second instead of every minute.
     */
    private boolean refreshOneSecond;
    /**
     * Display mode of the activity, passed on when the clock state is saved.
     */
    private int clockStyle;
    /**
     * Whether a global theme is applied.
     */
    private final boolean globalThemeApplied;
    private float bigTextSize;
    private float smallTextSize;
    /**
     * AM/PM width with tinyTextPaint, used to centre the tiny label.
     */
    private float amPmTextWidthTiny;
    /**
     * Candidates measured by getMaxWidthNum to find the widest digit.
     */
    private static final String[] DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    private final int textColor;
    private final int secondaryTextColor;
    private float amPmSpacing;
    /**
     * Shared by updateTime, measureTimeText and getTalkBackText; each formatting call first resets
     * them to the current time.
     */
    private final Calendar calendar;
    private final Date date;
    private int viewWidth;
    private int viewHeight;
    private ValueAnimator scaleToSmallAnimator;
    private ValueAnimator scaleToBigAnimator;

    public WorldClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because it is cast to one to read the display mode.
     */
    public WorldClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WorldClockView, defStyleAttr, 0);
        // These sizes only seed initPaints; updateTextSizes later overwrites bigTextSize,
        // smallTextSize and tinyTextSize with the scaled sizes.
        this.bigTextSize = attributes.getDimension(4, 0f);
        this.smallTextSize = attributes.getDimension(0, 0f);
        this.textColor = attributes.getColor(3, AccentColors.getAccentColor(context));
        this.secondaryTextColor = attributes.getColor(1, ContextCompat.getColor(context, R.color.colorPrimaryDark));
        this.tinyTextSize = attributes.getDimension(2, 0f);
        attributes.recycle();

        calendar = Calendar.getInstance();
        date = new Date();
        is24Hour = LockScreenUtils.is24HourFormat(context);
        // Paints must exist before any measuring, and the animators before scaleToBig or
        // scaleToSmall can be called.
        initPaints();
        initAnimators();
        clockStyle = DisplayModeUtils.getDisplayMode((Activity) context);
        // TalkBack announcements read the text built by getTalkBackText, with auto-announce always
        // on.
        setAccessibilityDelegate(new AutoAnnounceDelegate(new AnnounceTarget() {
            @Override public String getAnnounceText() {
                return getTalkBackText();
            }
            @Override public View getView() {
                return WorldClockView.this;
            }
            @Override public boolean isAutoAnnounceEnabled() {
                return true;
            }
        }));
    }

    /**
     * Acts only when the 24-hour setting actually flipped. updateTextSizes is re-run with the
     * stored sizes because the main text size depends on the format, and requestLayout follows
     * because the width changes.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean is24HourNow = LockScreenUtils.is24HourFormat(WorldClockView.this.context);
            if (is24Hour != is24HourNow) {
                is24Hour = is24HourNow;
                updateTextSizes(mainTextSizeLarge, mainTextSizeSmall, amPmTextSizeLarge, baseTextSize, fixedTextSize);
                requestLayout();
            }
        }
    };

    /**
     * Sets the AnalogClock and its corresponding background circle.
     *
     * @param clock The AnalogClock instance.
     * @param circle The background ImageView associated with the clock.
     */
    public void setAnalogClock(AnalogClock clock, ImageView circle) {
        analogClock = clock;
        clockBgCircle = circle;
    }

    /**
     * Updates text sizes and display mode from the given sizes and the saved clock state.
     */
    public void updateTextSizes(float mainTextSizeLarge, float mainTextSizeSmall, float amPmTextSizeLarge, float baseTextSize, float fixedTextSize) {
        this.mainTextSizeLarge = mainTextSizeLarge;
        this.mainTextSizeSmall = mainTextSizeSmall;
        this.amPmTextSizeLarge = amPmTextSizeLarge;
        this.baseTextSize = baseTextSize;
        this.fixedTextSize = fixedTextSize;

        // The paints are created in the constructor; the sizes are stored before this check so
        // they are kept in any case.
        if (timePaint == null || smallTextPaint == null) {
            return;
        }
        // The analog clock and circle follow the persisted mode: hidden in small mode, otherwise
        // visible and reset to full alpha, clearing whatever alpha an animation left.
        if (analogClock != null) {
            if (CityPersistence.isSmallMode(context)) {
                analogClock.setVisibility(GONE);
                setClockBgCircleVisibility(GONE);
            } else {
                analogClock.setAlpha(1f);
                analogClock.setVisibility(VISIBLE);
                clockBgCircle.setAlpha(1f);
                setClockBgCircleVisibility(VISIBLE);
            }
        }
        // The 24-hour format starts from mainTextSizeLarge and the 12-hour format from
        // mainTextSizeSmall, each adjusted through FontSizeUtils.scaleFontSize.
        final float mainTextSize = is24Hour
                ? FontSizeUtils.scaleFontSize(context, mainTextSizeLarge, 4)
                : FontSizeUtils.scaleFontSize(context, mainTextSizeSmall, 3);
        final float amPmTextSize = FontSizeUtils.scaleFontSize(context, amPmTextSizeLarge, 4);
        inSmallMode = CityPersistence.isSmallMode(context);
        // Per-second refresh only in small mode; the scaled layout refreshes per minute.
        refreshOneSecond = inSmallMode;
        // For example, baseTextSize 40 and main size 80 give 0.5, so the scaled layout draws the
        // digits at 40.
        scaleProportion = baseTextSize / mainTextSize;
        
        LogUtils.debug("WorldClockView",
                "setTextSize = mScaleProportion:" + scaleProportion
                + ",mRefreshRateOneSecond:" + refreshOneSecond);
        
        timePaint.setTextSize(mainTextSize);
        smallTextPaint.setTextSize(amPmTextSize);
        tinyTextPaint.setTextSize(fixedTextSize);
        // From here bigTextSize, smallTextSize and tinyTextSize hold the scaled sizes that
        // drawClock and getMaxWidthNum read.
        this.tinyTextSize = fixedTextSize;
        this.bigTextSize = mainTextSize;
        this.smallTextSize = amPmTextSize;

        // Slot widths must be measured before updateTime, since measureTimeText sums them.
        getMaxWidthNum();
        updateTime();
        invalidate();
    }

    /**
     * Sets visibility for the background circle only if global theme is not applied.
     *
     * @param visibility Visibility flag (View.VISIBLE, View.GONE, etc.).
     */
    private void setClockBgCircleVisibility(int visibility) {
        if (clockBgCircle != null) {
            // Under a global theme the circle stays hidden whatever visibility is requested.
            if (globalThemeApplied) {
                clockBgCircle.setVisibility(GONE);
            } else {
                clockBgCircle.setVisibility(visibility);
            }
        }
    }

    /**
     * Initializes Paint objects for each text style.
     *
     */
    private void initPaints() {

        timePaint = new TextPaint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setSubpixelText(true);
        timePaint.setTextSize(bigTextSize);
        timePaint.setColor(textColor);
        // Centre alignment makes each character's x the centre of its slot, which the advance
        // logic in drawClock relies on.
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setFontFeatureSettings("ss12");
        // The typeface is only replaced when the default font type is in use.
        if (FontUtils.isDefaultFontType(context)) {
            if (OverseasChecker.getInstance().isOverseas() || FunctionUtils.isOsGreatOs14ForInland()) {
                timePaint.setTypeface(FontUtils.getWeightTypeface(context, 650, (int) timePaint.getTextSize(), Typeface.DEFAULT_BOLD));
            } else {
                timePaint.setTypeface(FontUtils.getClockLightTypeface());
            }
        }

        smallTextPaint = new TextPaint();
        smallTextPaint.setStyle(Paint.Style.FILL);
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setSubpixelText(true);
        smallTextPaint.setTextSize(smallTextSize);
        smallTextPaint.setColor(textColor);
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setFontFeatureSettings("ss12");
        smallTextPaint.setTypeface(FontUtils.getWeightTypeface(context, 600, (int) smallTextPaint.getTextSize(), Typeface.DEFAULT_BOLD));

        tinyTextPaint = new TextPaint();
        tinyTextPaint.setStyle(Paint.Style.FILL);
        tinyTextPaint.setAntiAlias(true);
        tinyTextPaint.setTextSize(tinyTextSize);
        tinyTextPaint.setSubpixelText(true);
        tinyTextPaint.setColor(secondaryTextColor);
        tinyTextPaint.setTextAlign(Paint.Align.LEFT);
        tinyTextPaint.setFontFeatureSettings("ss12");
        tinyTextPaint.setTypeface(FontUtils.getWeightTypeface(context, 500, (int) smallTextPaint.getTextSize(), Typeface.DEFAULT_BOLD));

        // Gap between AM/PM text and digits, the minimum measured width and the padding added to
        // the text width.
        amPmSpacing = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
    }

    /**
     * Initializes animations for scaling text.
     */
    private void initAnimators() {
        // Cubic Bezier easing shared by both 300 ms animators.
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        
        // Runs 0 to 1, moving from the full-size layout to the scaled layout.
        scaleToSmallAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleToSmallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                // At the start value the analog clock is made visible; its alpha is 0 here, so it
                // can fade in.
                if (animationProgress == 0f) {
                    animating = false;
                    inSmallMode = true;
                    if (analogClock != null) {
                        analogClock.setVisibility(VISIBLE);
                    }
                    setClockBgCircleVisibility(VISIBLE);
                } else if (animationProgress == 1f) {
                    animating = false;
                    inSmallMode = false;
                    refreshOneSecond = false;
                    startTicking();
                } else {
                    animating = true;
                }
                if (analogClock != null) {
                    analogClock.setAlpha(animationProgress);
                    // The circle's alpha is 20 times the progress, so it reaches 1 by progress
                    // 0.05 while the clock fades linearly.
                    clockBgCircle.setAlpha(animationProgress * 20);
                }
                postInvalidateOnAnimation();
            }
        });
        scaleToSmallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Also runs after a reverse, so whichever end was reached is the mode that gets
                // persisted and reported.
                CityPersistence.setSmallMode(context, inSmallMode);
                reportClockState(inSmallMode);
                ReflectUtils.captureActivityTabForColdStart(context, Timer.class.getName(), 1, clockStyle);
            }
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        scaleToSmallAnimator.setDuration(300);
        scaleToSmallAnimator.setInterpolator(interpolator);

        // Runs 1 to 0, moving from the scaled layout back to full size.
        scaleToBigAnimator = ValueAnimator.ofFloat(1f, 0f);
        scaleToBigAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();

                // At 0 the full-size layout is reached and the analog clock and circle are hidden.
                if (animationProgress == 0f) {
                    animating = false;
                    inSmallMode = true;
                    if (analogClock != null) {
                        analogClock.setVisibility(GONE);
                        setClockBgCircleVisibility(GONE);
                    }
                }
                else if (animationProgress == 1f) {
                    animating = false;
                    inSmallMode = false;
                    if (analogClock != null) {
                        analogClock.setVisibility(VISIBLE);
                        setClockBgCircleVisibility(VISIBLE);
                    }
                    refreshOneSecond = true;
                    startTicking();
                }
                else {
                    animating = true;
                }
                if (analogClock != null) {
                    analogClock.setAlpha(animationProgress);
                    clockBgCircle.setAlpha(animationProgress * 20);
                }
                postInvalidateOnAnimation();
            }
        });
        scaleToBigAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                reportClockState(inSmallMode);
                CityPersistence.setSmallMode(context, inSmallMode);
                ReflectUtils.captureActivityTabForColdStart(context, Timer.class.getName(), 1, clockStyle);
            }
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        scaleToBigAnimator.setDuration(300);
        scaleToBigAnimator.setInterpolator(interpolator);
    }

    /**
     * Scales text to a larger size.
     */
    public void scaleToBig() {
        // Calling again while running reverses the motion; nothing starts while the other animator
        // is running.
        if (scaleToBigAnimator.isRunning()) {
            LogUtils.debug("WorldClockView", "mScaleToBigAnimator.isRunning()");
            scaleToBigAnimator.reverse();
        } else if (!scaleToSmallAnimator.isRunning() && !scaleToBigAnimator.isRunning()) {
            scaleToBigAnimator.start();
        }
    }

    /**
     * Scales text to a smaller size.
     */
    public void scaleToSmall() {
        // Same rule as scaleToBig: reverse if running, start only when neither animator runs.
        if (scaleToSmallAnimator.isRunning()) {
            LogUtils.debug("WorldClockView", "mScaleToSmallAnimator.isRunning()");
            scaleToSmallAnimator.reverse();
        } else if (!scaleToSmallAnimator.isRunning() && !scaleToBigAnimator.isRunning()) {
            scaleToSmallAnimator.start();
        }
    }

    /**
     * Toggles between scaled and original sizes.
     */
    public void toggleScale() {
        // From small mode it goes to the scaled layout, otherwise back to full size.
        if (inSmallMode) {
            scaleToSmall();
        } else {
            scaleToBig();
        }
    }

    /**
     * Reports the clock state change via analytics.
     *
     * @param isTiny True if in small mode.
     */
    private void reportClockState(boolean isTiny) {
        // State code 2 for small mode, 1 otherwise.
        WorldTimeClockStateChangeBean changeBean = new WorldTimeClockStateChangeBean(isTiny ? 2 : 1);
        EventTracker.reportEvent("100|55|1|12", changeBean);
    }

    /**
     * Refreshes the time texts and measures them.
     */
    private void updateTime() {

        String timeFormatPattern = is24Hour ? TimeFormatUtils.getHmPattern(true).toString() : TimeFormatUtils.getHmsaPattern().toString();
        // Korean with 24-hour format always uses hours, minutes and seconds.
        if ("ko".equals(Locale.getDefault().getLanguage()) && is24Hour) {
            timeFormatPattern = "HH:mm:ss";
        }
        // hasAmPm is true only when 'a' leads the pattern. All 'a' characters are then stripped
        // and the rest trimmed, so timeText holds only the time fields; for example "a h:mm" sets
        // hasAmPm and leaves "h:mm". The AM/PM text is formatted separately.
        hasAmPm = timeFormatPattern.indexOf("a") == 0;
        timeFormatPattern = timeFormatPattern.replaceAll("a", "").trim();
        final long currentTimeMillis = System.currentTimeMillis();
        date.setTime(currentTimeMillis);
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        amPmText = DateFormat.format(TimeFormatUtils.getAmPmPattern(), calendar).toString().trim();
        timeText = (String) DateFormat.format(timeFormatPattern, calendar);
        // Runs after the calendar is set, because measureTimeText formats the same calendar again.
        measureTimeText(timeText);
    }

    /**
     * Each run refreshes, redraws and queues the next run, forming a self-rescheduling chain until
     * stopTicking.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            invalidate();
            scheduleNextTick();
        }
    };

    private void scheduleNextTick() {
        long now = System.currentTimeMillis();
        long delay;

        // The delay lands on the next boundary: at now % 1000 = 250 it waits 750 ms; at now %
        // 60000 = 45000 it waits 15000 ms.
        if (refreshOneSecond) {
            delay = 1000 - (now % 1000);
        } else {
            delay = 60000 - (now % 60000);
        }
        // Removing first keeps at most one tick queued.
        removeCallbacks(tickRunnable);
        postDelayed(tickRunnable, delay);
    }

    /**
     * Start ticking.
     */
    public void startTicking() {
        removeCallbacks(tickRunnable);
        // Posted without delay so the text updates at once; the runnable then aligns later ticks.
        post(tickRunnable);
    }

    /**
     * Stop ticking.
     */
    public void stopTicking() {
        removeCallbacks(tickRunnable);
    }

    /**
     * Returns the current time text for accessibility (TalkBack).
     */
    public String getTalkBackText() {
        // Unlike updateTime this keeps the 'a' in the pattern, so the announced text includes
        // AM/PM. It also overwrites the shared date, calendar and hasAmPm.
        String timeFormatPattern = is24Hour ? TimeFormatUtils.getHmPattern(true).toString() : TimeFormatUtils.getHmsaPattern().toString();

        if ("ko".equals(Locale.getDefault().getLanguage()) && is24Hour) {
            timeFormatPattern = "HH:mm:ss";
        }
        hasAmPm = timeFormatPattern.indexOf("a") == 0;
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getDefault());
        return (String) DateFormat.format(timeFormatPattern, calendar);
    }

    /**
     * Returns the current formatted time text.
     *
     * @return The time as string.
     */
    public String getText() {
        return timeText;
    }

    private void measureTimeText(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            textWidth = 0;
        }
        // Width is counted in slots, not measured glyphs: "12:30:45" with digitWidth 40 and
        // colonWidth 16 gives 6 × 40 + 2 × 16 = 272.
        float calculateWidth = 0;
        for (int i = 0; i < timeText.length(); i++) {
            String s = String.valueOf(timeText.charAt(i));
            calculateWidth += s.matches("\\d+") ? digitWidth : colonWidth;
        }
        // AM/PM width and spacing are added only in 12-hour mode with non-empty AM/PM text; with
        // 30 and 8 the 272 becomes 310.
        if (TextUtils.isEmpty(amPmText) || is24Hour) {
            textWidth = calculateWidth;
        } else {
            float amPmTextWidth = LockScreenUtils.getCharacterWidth(amPmText, smallTextPaint);
            textWidth = calculateWidth + amPmTextWidth + amPmSpacing;
        }
        // The shorter pattern sizes the scaled layout; Thai with 24-hour format is forced to hours
        // and minutes.
        String smallTimeTextFormatPattern = is24Hour ? TimeFormatUtils.getHmPattern(false).toString() : TimeFormatUtils.buildTimeSpan(0.0f, false).toString();
        if ("th".equals(Locale.getDefault().getLanguage()) && is24Hour) {
            smallTimeTextFormatPattern = "HH:mm";
        }
        String smallTimeText = (String) DateFormat.format(smallTimeTextFormatPattern, calendar);
        timeWidth = 0;
        for (int i = 0; i < smallTimeText.length(); i++) {
            String s = String.valueOf(smallTimeText.charAt(i));
            if (s.matches("\\d+")) {
                timeWidth += digitWidth;
            } else {
                timeWidth += colonWidth;
            }
        }
        // Both AM/PM widths are refreshed only in 12-hour mode; in 24-hour mode the earlier values
        // remain.
        if (!is24Hour) {
            amPmWidthSmall = LockScreenUtils.getCharacterWidth(amPmText, smallTextPaint);
            amPmTextWidthTiny = LockScreenUtils.getCharacterWidth(amPmText, tinyTextPaint);
        }
    }

    private void drawClock(Canvas canvas) {
        float realityTextSize = bigTextSize;
        float textX;
        // x position of the am/pm text next to the time
        float amPmX;
        // Adding textCenterOffset to the middle of the view centres the glyphs vertically on this
        // baseline.
        float baseLineY = viewHeight / 2f + textCenterOffset;

        float widthTime = timeWidth;

        float halfDigitWidth = digitWidth / 2f;
        float halfColonWidth = colonWidth / 2f;

        float moveOffset;
        float targetX;
        float moveProgress;
        float scaleOut;

        // With leading AM/PM, the AM/PM starts at the left edge of the centred block and the first
        // digit's centre follows after its width, the spacing and half a slot. Otherwise the
        // digits start at the left edge and amPmX works out to the left edge plus textWidth minus
        // amPmWidthSmall, right-aligning the AM/PM.
        if (hasAmPm) {
            textX = (viewWidth - textWidth) / 2f + amPmWidthSmall + amPmSpacing + digitWidth / 2f;
            amPmX = (viewWidth - textWidth) / 2f;
        } else {
            textX = (viewWidth - textWidth) / 2f + digitWidth / 2f;
            amPmX = textWidth - amPmWidthSmall + textX - digitWidth / 2f;
        }
        if (animating) {
            /* move the time between the full layout and the scaled layout */
            if (inSmallMode) {
                moveOffset = hasAmPm
                        ? (viewWidth - textWidth) / 2f + amPmWidthSmall + amPmSpacing + digitWidth / 2f
                        : (viewWidth - textWidth) / 2f + digitWidth / 2f;
                targetX = (viewWidth - timeWidth * scaleProportion) / 2f + scaleProportion * digitWidth / 2f;
                moveProgress = animationProgress;
            } else {
                moveOffset = (viewWidth - timeWidth * scaleProportion) / 2f + scaleProportion * digitWidth / 2f;
                targetX = (hasAmPm
                        ? (viewWidth - textWidth) / 2f + amPmWidthSmall + amPmSpacing
                        : (viewWidth - textWidth) / 2f) + digitWidth / 2f;
                moveProgress = 1f - animationProgress;
            }
            textX = moveOffset + moveProgress * (targetX - moveOffset);

            // Size, slot halves and baseline offset shrink by progress × (1 − scaleProportion):
            // size 80, scale 0.5, progress 0.5 give 80 − 80 × 0.5 × 0.5 = 60.
            scaleOut = 1f - scaleProportion;
            baseLineY = viewHeight / 2f + textCenterOffset - textCenterOffset * animationProgress * scaleOut;
            realityTextSize = realityTextSize - realityTextSize * animationProgress * scaleOut;
            halfDigitWidth = digitWidth / 2f - digitWidth / 2f * animationProgress * scaleOut;
            halfColonWidth = colonWidth / 2f - colonWidth / 2f * animationProgress * scaleOut;
        } else if (!inSmallMode) {
            // The settled scaled layout, centred on timeWidth × scaleProportion.
            realityTextSize = bigTextSize * scaleProportion;
            widthTime = timeWidth * scaleProportion;
            halfDigitWidth = (digitWidth / 2f) * scaleProportion;
            halfColonWidth = (colonWidth / 2f) * scaleProportion;
            baseLineY = viewHeight / 2f + textCenterOffset * scaleProportion;
            textX = (viewWidth - widthTime) / 2f + digitWidth * scaleProportion / 2f;
        }
        // drawClock changes timePaint's size on every frame, which is why getMaxWidthNum resets it
        // to bigTextSize before its final measurements.
        timePaint.setTextSize(realityTextSize);
        String s;

        // The AM/PM beside the digits always uses the unscaled baseline.
        final float drawTextY = viewHeight / 2f + textCenterOffset;
        // The last ':' or, failing that, the last '.' marks the tail that fades with the layout.
        int colonIndex = timeText.lastIndexOf(":");
        if (colonIndex < 0) {
            colonIndex = timeText.lastIndexOf(".");
        }
        if (!is24Hour) {
            // The side AM/PM is opaque in small mode, hidden in the scaled layout and fades out as
            // progress rises.
            if (animating) {
                smallTextPaint.setAlpha((int) ((1f - animationProgress) * 255f));
            } else if (inSmallMode) {
                smallTextPaint.setAlpha(255);
            } else {
                smallTextPaint.setAlpha(0);
            }
            canvas.drawText(amPmText, amPmX, drawTextY, smallTextPaint);
        }
        int len = timeText.length();
        for (int i = 0; i < len; i++) {
            s = String.valueOf(timeText.charAt(i));
            if (colonIndex + 2 < len) {
                // The separator and the two characters after it fade like the side AM/PM; every
                // other character stays opaque.
                if (colonIndex == i || colonIndex + 1 == i || colonIndex + 2 == i) {
                    if (animating) {
                        timePaint.setAlpha((int) ((1f - animationProgress) * 255f));
                    } else if (inSmallMode) {
                        timePaint.setAlpha(255);
                    } else {
                        timePaint.setAlpha(0);
                    }
                } else {
                    timePaint.setAlpha(255);
                }
            }
            canvas.drawText(s, textX, baseLineY, timePaint);
            // The next centre is half the current slot plus half the next: with 40 and 16, '1' to
            // '2' moves 40 and '2' to ':' moves 28.
            if (i + 1 < len) {
                if (s.matches("\\d+")) {
                    textX += halfDigitWidth;
                } else {
                    textX += halfColonWidth;
                }
                if (String.valueOf(timeText.charAt(i + 1)).matches("\\d+")) {
                    textX += halfDigitWidth;
                } else {
                    textX += halfColonWidth;
                }
            }
        }
        if (!is24Hour) {
            // The tiny label is centred horizontally and set below the middle by half its glyph
            // height plus half bottomOffset, less 10 dp. It fades in as progress rises, hidden in
            // small mode.
            textX = (viewWidth - amPmTextWidthTiny) / 2f;
            baseLineY = viewHeight / 2f + Math.abs((tinyTextPaint.descent() + tinyTextPaint.ascent()) / 2f)
                    + bottomOffset / 2f - LockScreenUtils.dpToPx(10);
            if (animating) {
                tinyTextPaint.setAlpha((int) (animationProgress * 255f));
            } else if (inSmallMode) {
                tinyTextPaint.setAlpha(0);
            } else {
                tinyTextPaint.setAlpha(255);
            }
            canvas.drawText(amPmText, textX, baseLineY, tinyTextPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (registered) return;
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Listens for clock and timezone changes so the 24-hour check in the receiver runs.
        getContext().registerReceiver(timeChangeReceiver, filter, Context.RECEIVER_EXPORTED);
        // The format may have changed while detached, so it is re-read before the first draw.
        is24Hour = LockScreenUtils.is24HourFormat(context);
        updateTime();
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the display mode current for the captures made when an animation ends.
        clockStyle = DisplayModeUtils.getDisplayMode((Activity) context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!registered) return;
        registered = false;
        getContext().unregisterReceiver(timeChangeReceiver);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawClock(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths and text are refreshed first, since the width comes from textWidth. For example,
        // textWidth 272 and padding 18 give 290, kept unless minWidth is larger; the height is
        // passed through exactly.
        getMaxWidthNum();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        updateTime();
        int width = (int) (textWidth + horizontalPadding);
        width = Math.max(width, minWidth);
        int finalWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int finalHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(finalWidth, finalHeight);
    }

    /**
     * Measures the widest digit and the colon at the big text size.
     *
     */
    private void getMaxWidthNum() {
        // The loop measures at whatever size timePaint currently has to pick the widest digit;
        // that digit and the colon are then measured again at bigTextSize.
        float width = 0;
        String maxDigit = DIGITS[0];
        try {
            for (String digitStr : DIGITS) {
                float charWidth = timePaint.measureText(AlarmUtils.formatNumber(Integer.parseInt(digitStr)));
                if (charWidth > width) {
                    width = charWidth;
                    maxDigit = digitStr;
                }
            }
            timePaint.setTextSize(bigTextSize);
            digitWidth = timePaint.measureText(AlarmUtils.formatNumber(Integer.parseInt(maxDigit)));
            colonWidth = timePaint.measureText(":");
        } catch (NumberFormatException ex) {
            LogUtils.error("WorldClockView", "getMaxWidthNum:" + ex);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.debug("WorldClockView", "onSizeChanged" + w + ":" + h);
        viewWidth = w;
        viewHeight = h;
        // Recomputed from timePaint's current size whenever the view is resized.
        textCenterOffset = Math.abs((timePaint.descent() + timePaint.ascent()) / 2f);
        bottomOffset = h * 0.29f;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ticking runs only while the view is visible, and stops otherwise.
        if (visibility == VISIBLE) {
            startTicking();
        } else {
            stopTicking();
        }
    }
}
