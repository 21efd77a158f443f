/*
 * Shows one time string and a date line. Attaching registers a receiver for time tick, time-set
 * and time-zone broadcasts and draws once, and detaching unregisters. Each broadcast posts
 * updateTime to a handler, which re-reads the clock into the shared Calendar and rewrites both
 * texts. onFinishInflate finds the two text views, creates that Calendar, and sizes and styles the
 * views by fold state, so it must run before the first update.
 */
package com.android.BBKClock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import gartario.FoldDeviceStateManager;

import java.util.Calendar;
import java.util.Locale;

import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.OverseasChecker;

public class DigitalClockSimple extends LinearLayout {
    private TextView timeText, dateText;
    private String timePattern;
    private Calendar calendar;
    private boolean registered;
    private Context context;
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tz = intent.getAction();
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(tz)) {
                // getInstance picks up the new default zone after a time-zone change.
                calendar = Calendar.getInstance();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            });

        }
    };

    public DigitalClockSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void updateTimePattern() {
        // Re-read on every update, so a switch of the 12/24-hour setting shows at the next tick or
        // time broadcast. "h:mm" leaves single-digit hours unpadded, giving 9:05 rather than
        // 09:05.
        timePattern = LockScreenUtils.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
    }

    private void updateTime() {
        updateTimePattern();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the language is compared, so any Chinese locale builds the date and the weekday as
        // two strings joined by a space. Other languages get one string with the month and weekday
        // abbreviated.
        String date = Locale.getDefault().getLanguage().equals("zh") ?
                (DateUtils.formatDateTime(context,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_DATE) + " "
                + DateUtils.formatDateTime(context,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_WEEKDAY)):
                DateUtils.formatDateTime(context,System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        CharSequence timeString = DateFormat.format(timePattern, calendar);
        if (dateText != null) {
            dateText.setText(date);
        }
        if (timeText != null) {
            timeText.setText(timeString);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter,Context.RECEIVER_EXPORTED);
            // force update an initial time
            updateTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skips unregistering when nothing was registered, because unregisterReceiver throws for
        // an unknown receiver.
        if (!registered) {
            return;
        }
        registered = false;
        getContext().unregisterReceiver(timeReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateText = findViewById(R.id.date_simple_text);
        timeText = findViewById(R.id.digital_clock_simple_time);
        calendar = Calendar.getInstance();
        Typeface type = null;
        boolean isOverSeas = OverseasChecker.getInstance().isOverseas();
        // Hinge-folded devices get the foldable time and date sizes and a locale typeface at
        // weight 550. Other devices resize only the time, using the clock-light or thin typeface
        // depending on the font setup. On every path, overseas devices get a null typeface, which
        // means the default.
        boolean isFoldableFold = FoldDeviceStateManager.getInstance().isHingeFolded();
        if(isFoldableFold) {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_cover_clock_simple_time_text_foldable_size));
            type = !isOverSeas ? FontUtils.getLocaleTypeface(context, 550, Typeface.DEFAULT) : null;
            timeText.setTypeface(type);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_cover_clock_simple_date_foldable_text_size));
        }else {
            boolean isExtraFeatureEnabled = FunctionUtils.supportNewFontSetup();
            if (isExtraFeatureEnabled) {
                type = !isOverSeas ? FontUtils.getClockLightTypeface() : null;
                timeText.setTypeface(type);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_cover_clock_foldable_time_text_size));
            } else {
                type = !isOverSeas ? FontUtils.getThinTypeface() : null;
                timeText.setTypeface(type);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_cover_clock_simple_time_text_size));
            }
        }
        // Runs after the branch above, so in the foldable state these sizes replace whatever that
        // branch set. The time and date colors are also set only here.
        if(FoldDeviceStateManager.getInstance().isInFoldableState()){
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.lockscreen_clock_foldable_active_clock_text_size));
            timeText.setTextColor(ContextCompat.getColor(context, R.color.bbk_white_60));
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.lockscreen_clock_foldable_active_clock_date_text_size));
            dateText.setTextColor(ContextCompat.getColor(context, R.color.bbk_white_100));
        }
    }
}
