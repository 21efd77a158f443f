/*
 * Displays the current time as separate hour, minute and second text views with dot separators and
 * an AM/PM label, all looked up from the inflated layout. onFinishInflate binds the views, builds
 * the AM/PM holder, applies the theme font and colour, and creates the calendar, so it must run
 * before refreshTime. Each refreshTime call reads the default time zone and the system time. It
 * then picks 12- or 24-hour display from the system setting and writes the formatted fields and
 * AM/PM text into the views. The nested holder chooses between two AM/PM views by the locale's
 * language.
 */
package com.android.BBKClock.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.R;
import com.android.BBKClock.utils.SettingsHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import vivo.util.VivoThemeUtil;

public class HeaderDigitalClock extends LinearLayout {
    private boolean attached;
    private Calendar calendar;
    /**
     * Set to "kk:mm" or "h:mm" by updateTimeFormat, and only compared to decide whether the AM/PM
     * label shows.
     */
    private String timeFormat;
    private AmPmHolder amPm;
    private Context context;
    private TextView hourView;
    private TextView hourDot;
    private TextView minuteView;
    private TextView minuteDot;
    private TextView secondView;
    private TextView secondDot;
    private Typeface typeface;

    public HeaderDigitalClock(Context context) {
        super(context, null);
        this.context = context;
    }

    public HeaderDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hourView = (TextView) findViewById(R.id.system_hour);
        minuteView = (TextView) findViewById(R.id.system_minute);
        secondView = (TextView) findViewById(R.id.system_second);

        hourDot = (TextView) findViewById(R.id.hour_dot);
        minuteDot = (TextView) findViewById(R.id.minute_dot);
        secondDot = (TextView) findViewById(R.id.second_dot);

        // The holder must exist before applyTheme runs so that its AM/PM views also receive the
        // primary colour.
        amPm = new AmPmHolder(this);
        applyTheme();

        // Created last; refreshTime reuses this one instance and resets its zone and time on each
        // call.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!attached) {
            attached = true;

        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attached) {
            attached = false;

        }
    }

    public void refreshTime() {
        // Re-reading the default zone on every call picks up any time zone change made since the
        // last refresh.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        updateTimeFormat();
        // Calendar.AM_PM is 0 for AM, so true selects the AM text.
        amPm.updateText(calendar.get(Calendar.AM_PM) == 0 ? true : false);

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if(!AlarmHelper.is24HourFormat(getContext())) {
            // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12: at 00:30 or 12:30 the hour
            // reads 12, and at 15:07 it reads 3.
            hourOfDay = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        }

        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        hourView.setText(SettingsHelper.formatTimeNumber(hourOfDay));
        minuteView.setText(SettingsHelper.formatTimeNumber(minute));
        secondView.setText(SettingsHelper.formatTimeNumber(second));

        invalidate();
    }

    private void updateTimeFormat() {
        boolean hour_24 = AlarmHelper.is24HourFormat(getContext());
        timeFormat = hour_24 ? "kk:mm" : "h:mm";
        // The AM/PM label shows only in 12-hour mode.
        amPm.updateVisibility("h:mm".equals(timeFormat));
    }

    /**
     * Owns two AM/PM views: a general one and one used for Chinese, Japanese and Korean. The AM
     * and PM strings come from the default locale's DateFormatSymbols and are read once, when the
     * holder is built.
     */
    static class AmPmHolder {
        private TextView amView;
        private TextView chinaAmPmView;
        private String amText;
        private String pmText;

        AmPmHolder(View view) {
            amView = (TextView) view.findViewById(R.id.am_pm);
            chinaAmPmView = (TextView)view.findViewById(R.id.am_pm_china);
            DateFormatSymbols symbols = new DateFormatSymbols();
            final String[] ampm = symbols.getAmPmStrings();
            // getAmPmStrings is indexed by Calendar.AM (0) and Calendar.PM (1).
            amText = ampm[Calendar.AM];
            pmText = ampm[Calendar.PM];
        }

        void updateVisibility(boolean visible) {
            if (visible) {
                // For zh, ja or ko the language-specific view shows and the general one is removed
                // from layout; for any other language it is the reverse.
                if(Locale.getDefault().getLanguage().equals("zh") | Locale.getDefault().getLanguage().equals("ja") |
                        Locale.getDefault().getLanguage().equals("ko")) {
                    chinaAmPmView.setVisibility(VISIBLE);
                    amView.setVisibility(GONE);
                } else {
                    chinaAmPmView.setVisibility(GONE);
                    amView.setVisibility(VISIBLE);
                }
            } else {
                chinaAmPmView.setVisibility(GONE);
                amView.setVisibility(GONE);
            }
        }

        void updateText(boolean amOrPm) {
            // Both views get the same text, so a later visibility switch needs no text update.
            amView.setText(amOrPm ? amText : pmText);
            chinaAmPmView.setText(amOrPm ? amText : pmText);
        }
    }

    /**
     * Hides the minute dot together with the seconds and their dot, which leaves only hours and
     * minutes on screen; nothing here makes them visible again.
     */
    public void hideSeconds(){
        minuteDot.setVisibility(GONE);
        secondView.setVisibility(GONE);
        secondDot.setVisibility(GONE);
    }

    /**
     * Sets the clock typeface on all six digit and dot views, but the theme's primary text colour
     * only on the hour, the hour dot and the AM/PM views, so minutes and seconds keep their layout
     * colours. The null checks let it run before the holder exists.
     */
    public void applyTheme(){
        int primaryColor = VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);
        typeface = SettingsHelper.getInstance(context).getClockTypeface();
        hourView.setTypeface(typeface);
        minuteView.setTypeface(typeface);
        secondView.setTypeface(typeface);
        hourDot.setTypeface(typeface);
        minuteDot.setTypeface(typeface);
        secondDot.setTypeface(typeface);

        hourView.setTextColor(primaryColor);
        hourDot.setTextColor(primaryColor);
        if(amPm!=null){
            if(amPm.chinaAmPmView!=null){
                amPm.chinaAmPmView.setTextColor(primaryColor);
            }
            if(amPm.amView!=null){
                amPm.amView.setTextColor(primaryColor);
            }
        }
    }


}
