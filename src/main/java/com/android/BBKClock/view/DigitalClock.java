/*
 * Shows hours and minutes in separate text views plus a date line, and a weekday icon in Chinese
 * locales. onFinishInflate finds the child views, creates the shared Calendar and sets fonts.
 * Attaching registers for time tick, time-set and time-zone broadcasts and draws once; detaching
 * unregisters. Each broadcast posts updateTime to a handler, which re-reads the clock into the
 * Calendar and rewrites the texts. updateTime uses the calendar, weekIcon and dateText without
 * null checks, so inflation must have run first.
 */
package com.android.BBKClock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.OverseasChecker;

public class DigitalClock extends LinearLayout {
    private TextView hourText, minuteText, dateText;
    private ImageView weekIcon;
    private String datePattern;
    private Map<Integer, Drawable> dayIcons;
    private Calendar calendar;
    private boolean registered;
    private Context context;
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tz = intent.getAction();
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(tz)) {
                // getInstance picks up the new default zone after a time-zone change. Other
                // actions reuse the existing Calendar.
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

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayIcons = new HashMap<>();
        this.context = context;
        // Icons are loaded here, before inflation, so updateTime can look them up on every tick.
        loadDayIcons(this.context);
    }

    private void updateTime() {
        // 1. 获取当前系统时间
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 2. 获取当前是星期几
        int curDay = calendar.get(Calendar.DAY_OF_WEEK);

        // 3. 获取当前语种
        Locale locale = Locale.getDefault();

        // 4. 中文环境下显示星期图标，其他语言隐藏weekIcon
        if (locale.toString().startsWith("zh_")) {
            // Shows month and day as two-digit numbers joined by a slash, and the icon shows the
            // weekday.
            datePattern = "MM/dd";
            // dayIcons is keyed by Calendar's DAY_OF_WEEK constants, so curDay maps straight to
            // its icon.
            weekIcon.setImageDrawable(dayIcons.get(curDay));
            weekIcon.setVisibility(View.VISIBLE);
        } else {
            // Shows the abbreviated weekday, the abbreviated month name and the unpadded day, with
            // no icon.
            datePattern = "EEE, MMM d";
            weekIcon.setVisibility(View.GONE);
        }
        // 5. 设置日期的显示格式
        dateText.setText(DateFormat.format(datePattern, calendar));

        // 6. 根据不同的时间制式显示不同的数字
        String timeString = DateFormat.is24HourFormat(context) ? "kk" : "hh";
        // At 21:05 on a 12-hour setting, "hh" gives "09" and "mm" gives "05"; on a 24-hour setting
        // "kk" gives "21".
        if (hourText != null) {
            hourText.setText(DateFormat.format(timeString, calendar));
        }
        if (minuteText != null) {
            minuteText.setText(DateFormat.format("mm", calendar));
        }

        // 7. 重绘
        invalidate();
    }

    public void loadDayIcons(Context context) {
        // Fills the map only when it is empty, so repeated calls do not reload the drawables.
        if (dayIcons.size() == 0) {
            dayIcons.put(Calendar.MONDAY, ContextCompat.getDrawable(context, R.drawable.monday_icon));
            dayIcons.put(Calendar.TUESDAY, ContextCompat.getDrawable(context, R.drawable.tuesday_icon));
            dayIcons.put(Calendar.WEDNESDAY, ContextCompat.getDrawable(context, R.drawable.wednesday_icon));
            dayIcons.put(Calendar.THURSDAY, ContextCompat.getDrawable(context, R.drawable.thursday_icon));
            dayIcons.put(Calendar.FRIDAY, ContextCompat.getDrawable(context, R.drawable.friday_icon));
            dayIcons.put(Calendar.SATURDAY, ContextCompat.getDrawable(context, R.drawable.saturday_icon));
            dayIcons.put(Calendar.SUNDAY, ContextCompat.getDrawable(context, R.drawable.sunday_icon));
        }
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
            getContext().registerReceiver(timeReceiver, filter, Context.RECEIVER_EXPORTED);
            // force update an initial time
            updateTime();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the parent to supply margin layout params. The start margin is re-read
        // because dimension resources can differ per configuration, and it is applied as the left
        // margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.digital_clock_start_margin);
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returning early avoids unregisterReceiver on a receiver that was never registered, which
        // would throw.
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
        weekIcon = findViewById(R.id.week_icon);
        hourText = findViewById(R.id.digital_clock_hour);
        minuteText = findViewById(R.id.digital_clock_minute);
        calendar = Calendar.getInstance();
        Typeface type = null;
        Typeface mediumTypeface = null;
        boolean isOverseas = OverseasChecker.getInstance().isOverseas();
        boolean isExtraFeatureEnabled = FunctionUtils.supportNewFontSetup();
        // With the new font setup, both digit views use a variable font at weight 400 and a shared
        // size. "tnum" requests tabular figures, which keeps every digit the same width so the
        // time does not shift as digits change.
        if (isExtraFeatureEnabled) {
            type = FontUtils.createVariableTypeface("system/fonts/vivoSansCondVF.ttf", "'wght' 400");
            float textSize = context.getResources().getDimension(R.dimen.digital_clock_text_size);
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hourText.setFontFeatureSettings("ss06,tnum");
            minuteText.setFontFeatureSettings("ss06,tnum");
            // Overseas devices get null here, which leaves the date on the default typeface.
            mediumTypeface = isOverseas ? null : FontUtils.createVariableTypeface("system/fonts/vivoSansCondVF.ttf", "'wght' 500");
            dateText.setTypeface(mediumTypeface);
            dateText.setFontFeatureSettings("ss06,tnum");
        } else {
            type = FontUtils.getLightAssetTypeface(context);
            if (!isOverseas) {
                mediumTypeface = FontUtils.getMediumAssetTypeface(context);
            }
            dateText.setTypeface(mediumTypeface);
        }

        // In both branches, overseas devices keep the default typeface for the digits.
        hourText.setTypeface(!isOverseas ? type : null);
        minuteText.setTypeface(!isOverseas ? type : null);
    }
}
