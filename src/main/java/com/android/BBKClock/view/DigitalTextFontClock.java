/*
 * Shows a time in a child DigitalTextFont, found by id after inflation, formatted from a Calendar
 * with a pattern chosen by accessibility state. While attached it observes all system settings and
 * reformats on each change. It does not tick by itself: the shown time changes only when
 * setCalendar gives a new moment, otherwise it stays at the moment held since inflation.
 * setDisableColor and refreshTextColor use the child view onFinishInflate finds, so they need
 * inflation first.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.BBKClock.R;
import app.util2.AccessibilityUtils;
import app.util2.TimeFormatUtils;

import java.util.Calendar;

import vivo.util.VivoThemeUtil;

public class DigitalTextFontClock extends LinearLayout {

    private Calendar calendar;
    private CharSequence dateText;
    private DigitalTextFont digitalText;

    private boolean attached;
    private ContentObserver settingsObserver;
    private Context context;

    public DigitalTextFontClock(Context context) {
        this(context, null);
        this.context = context;
    }

    public DigitalTextFontClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rebuilds the pattern and formats the calendar's held moment; the text is left alone if the
     * child view was not found.
     */
    private void refreshTime() {
        updateDateFormat();
        final CharSequence dateText = DateFormat.format(this.dateText, calendar);
        if (digitalText != null) {
            digitalText.setText(dateText);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attached flag keeps the observer from being registered twice or unregistered when it
        // was never registered.
        if (attached) {
            return;
        }
        attached = true;

        settingsObserver = new SettingsObserver();
        // Descendant URIs are included, so a change to any system setting triggers a refresh.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                settingsObserver);

        refreshTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!attached) {
            return;
        }
        attached = false;

        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        digitalText = (DigitalTextFont) findViewById(R.id.digital_text_number);
        calendar = Calendar.getInstance();
    }

    public void setDisableColor(int color) {
        digitalText.setTextColor(color);
    }
    
    private class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            // The Handler uses the calling thread's looper, so onChange runs on the thread that
            // attached the view.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateDateFormat();
            refreshTime();
        }
    }

    private void updateDateFormat() {
        // Accessibility on gives a plain hour-minute pattern; otherwise the pattern from
        // buildTimeSpan is used.
        dateText = AccessibilityUtils.isAccessibilityEnabled(getContext())
                ? TimeFormatUtils.getHmPattern(false)
                : TimeFormatUtils.buildTimeSpan(0.45f, false);
    }
    /**
     * Replaces the calendar and updates the text at once.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        refreshTime();
    }
    
    /**
     * Re-reads the theme's primary text colour and applies it to the digits.
     */
    public void refreshTextColor () {
        int color = VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);
        digitalText.setTextColor(color);
    }
}
