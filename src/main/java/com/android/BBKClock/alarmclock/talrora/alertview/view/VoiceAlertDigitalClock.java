/*
 * Shows the current date with weekday and the time, and keeps both current while the view is
 * attached to a window. onFinishInflate finds the two text views and creates the Calendar.
 * onAttachedToWindow registers a receiver for minute ticks, clock changes and time zone changes,
 * then draws once; onDetachedFromWindow unregisters it. Each broadcast posts updateDisplay, which
 * rereads the 12/24-hour setting, the clock and the date, so a format switch shows up by the next
 * minute.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import java.util.Calendar;

import app.util2.FontUtils;
import app.util2.LockScreenUtils;

public class VoiceAlertDigitalClock extends LinearLayout {
    private Calendar calendar;
    private  String timeFormat;
    private TextView dateView;
    private TextView timeView;
    /**
     * The Handler is created with the view, so it posts to the looper of the thread that built the
     * view.
     */
    private final Handler handler = new Handler();
    private boolean registered;
    private Context context;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A time zone change needs a new Calendar because the old one keeps the zone it was
            // created in; the other actions reuse it.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                calendar = Calendar.getInstance();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDisplay();
                }
            });
        }
    };

    public VoiceAlertDigitalClock(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    private void updateTimeFormat() {
        // Neither pattern has a separator between hour and minutes; the colour span in
        // updateDisplay is what sets them apart.
        timeFormat = LockScreenUtils.is24HourFormat(getContext()) ? "kkmm" : "hmm";
    }

    private void updateDisplay() {
        updateTimeFormat();
        calendar.setTimeInMillis(System.currentTimeMillis());

        StringBuilder builder = new StringBuilder();
        String monthString = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
        String weekDay = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
        builder.append(monthString).append(" ").append(weekDay);


        CharSequence timeText = DateFormat.format(timeFormat, calendar);
        SpannableStringBuilder slideText = new SpannableStringBuilder(timeText);
        // Colouring the first half marks exactly the hour digits. "kkmm" always gives 4 characters
        // and colours 2. "hmm" at 9:05 gives "905" and colours 1; at 10:05 it gives "1005" and
        // colours 2.
        slideText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.sp_clock_slide_cell_subtitle_cell_color_slide_main_text)),
                0, slideText.length() / 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (dateView != null) {
            dateView.setText(builder);
        }

        if (timeView != null){
            timeView.setText(slideText);
        }

        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag stops a second attach from registering the receiver twice. It also lets detach
        // skip unregistering a receiver that was never registered, which would throw.
        if (registered) {
            return;
        }
        registered = true;

        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(timeReceiver, filter, Context.RECEIVER_EXPORTED);

        updateDisplay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!registered) {
            return;
        }

        registered = false;

        getContext().unregisterReceiver(timeReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dateView = findViewById(R.id.large_alarm_date);
        timeView = findViewById(R.id.large_alarm_time);
        // The Calendar must exist before the first updateDisplay, which onAttachedToWindow runs
        // after inflation.
        calendar = Calendar.getInstance();

        // 700 is the standard bold font weight, in line with the bold fallback typeface passed
        // alongside.
        int baseWeight = 700;
        Typeface defaultTypeface = Typeface.DEFAULT_BOLD;
        dateView.setTypeface(FontUtils.getLocaleTypeface(context, baseWeight, defaultTypeface));
    }
}
