/*
 * Shows a stored hour and minute as text, using the 24-hour pattern or a 12-hour span built with
 * amPmRatio, according to the device setting. While attached it listens for the time_12_24 system
 * setting and for ACTION_TIME_CHANGED broadcasts; each of these, like setTime, calls refreshTime
 * to rebuild the pattern and the text. Registration happens on attach and is undone on detach,
 * guarded by registered so it is never done twice.
 */
package com.android.BBKClock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.TimeZone;

import app.util2.LockScreenUtils;
import app.util2.TimeFormatUtils;

/**
 * Text view showing a given hour and minute in the system time format.
 */
public class TextTime extends ScaleAbleTextView {
    private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
    /**
     * One calendar is reused for every refresh; only hour and minute are overwritten each time.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Only used when building the 12-hour span; changing it does not refresh the text.
     */
    private float amPmRatio = 0.5f;
    private boolean registered;
    /**
     * Interpreted as HOUR_OF_DAY, 0 to 23; hour and minute stay 0 until setTime is called.
     */
    private int hour;
    private int minute;
    private CharSequence timeFormat;
    private ContentObserver timeFormatObserver;
    private BroadcastReceiver timeSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTime();
        }
    };

    public TextTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateTimeFormat() {
        // The pattern is chosen again on every refresh, so a switch of the 12/24 setting shows up
        // at once.
        timeFormat = LockScreenUtils.is24HourFormat(getContext()) ?
                TimeFormatUtils.getHmPattern(false) :
                TimeFormatUtils.buildTimeSpan(amPmRatio, false);
    }

    private void registerTimeFormatObserver() {
        // Created once and reused on later attaches.
        if (timeFormatObserver == null) {
            timeFormatObserver = new TimeFormatObserver();
        }
        // notifyForDescendants is true, so changes under this setting's URI are reported too.
        getContext().getContentResolver()
                .registerContentObserver(Settings.System.getUriFor("time_12_24"),
                        true, timeFormatObserver);
    }

    private void registerTimeSetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Registered as exported so the broadcast sent by the system reaches this receiver.
        getContext().registerReceiver(timeSetReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void unregisterTimeFormatObserver() {
        getContext().getContentResolver().unregisterContentObserver(timeFormatObserver);
    }

    private void unregisterTimeSetReceiver() {
        getContext().unregisterReceiver(timeSetReceiver);
    }

    private void refreshTime() {
        updateTimeFormat();

        // Because time isn't relative to a time zone we set the time to
        // UTC on a calendar to format text with DateFormat.format().
        calendar.setTimeZone(UTC_ZONE);
        // Put the currently selected time into the calendar
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        CharSequence dateText = DateFormat.format(timeFormat, calendar);
        setText(dateText);
        // Screen readers get the same string as the one shown.
        setContentDescription(dateText.toString());
    }


    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // Refreshes at once, whether or not the view is attached.
        refreshTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!registered) {
            registered = true;
            registerTimeFormatObserver();
            registerTimeSetReceiver();
            refreshTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (registered) {
            registered = false;
            unregisterTimeFormatObserver();
            unregisterTimeSetReceiver();
        }
    }

    private class TimeFormatObserver extends ContentObserver {

        TimeFormatObserver() {
            // new Handler() binds to the looper of the constructing thread, the UI thread when
            // this is created from onAttachedToWindow, so onChange runs there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshTime();
        }
    }

    public void setAmPmRatio(float amPmRatio) {
        this.amPmRatio = amPmRatio;
    }
}
