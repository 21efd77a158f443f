/*
 * Wraps a NewCalendarDatePicker that fills the frame's width and gives it date labels spanning
 * about a year either side of today, with today's entry replaced by a localized today label.
 * Construction seeds the year, month, day, hour and minute fields from the current clock, then
 * sets the labels, the 12/24-hour mode and the initial date and time, in that order. While the
 * view is attached, a settings observer re-applies the hour mode when the 12/24 setting changes
 * and re-initialises the picker from those stored fields. Picker changes go through pickerListener
 * to a TimeChangeListener, if one is set.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.BBKClock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;

public class CustomCalendarDatePicker extends FrameLayout {
    private NewCalendarDatePicker calendarView;
    /**
     * The no-argument Handler binds to the thread that builds the view, so onChange runs there.
     * Both overloads do the same refresh, so either callback path works.
     */
    private final ContentObserver timeFormatObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            setIs24HourView(LockScreenUtils.is24HourFormat(CustomCalendarDatePicker.this.context));
            setDateTime(year, month, day, hour, minute, false);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            setIs24HourView(LockScreenUtils.is24HourFormat(CustomCalendarDatePicker.this.context));
            setDateTime(year, month, day, hour, minute, false);
        }
    };
    /**
     * Keeps repeated attach calls from registering the observer twice, and keeps detach from
     * unregistering an observer that was never registered.
     */
    private boolean observerRegistered;
    private String datePattern;
    private int year, month, day, hour, minute;
    private TimeChangeListener timeChangeListener;
    private List<String> displayDates;
    private String todayKey;
    private String todayText;
    private String todaySuffix;
    private Context  context;
    private boolean  isChinese = false;

    public CustomCalendarDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CustomCalendarDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private NewCalendarDatePicker createCalendarView(Context context) {
        return new NewCalendarDatePicker(context);
    }

    private void initView(Context context) {
        calendarView = createCalendarView(context);
        calendarView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(calendarView);
        displayDates = new ArrayList<>();
        // Compares the whole locale string, so "zh_CN" matches but a bare "zh" does not. The flag
        // only decides whether a space goes before the today suffix.
        isChinese = Locale.getDefault().toString().startsWith("zh_");
        LogUtils.logDebug("CustomCalendarDatePicker","initView = mIsCN:" + isChinese);

        todayText = getResources().getString(R.string.today_text);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        // Uses the same pattern as every list entry, so the loop in setFirstDisplayDateStr finds
        // today by plain string equality. datePattern must be set before that loop runs.
        todayKey = (String) DateFormat.format(getResources().getString(R.string.date_format_date_pattern), cal);
        todaySuffix =  (String)DateFormat.format(getResources().getString(R.string.date_format_todaySuffix), cal);
        datePattern = getResources().getString(R.string.date_format_date_pattern);

        setFirstDisplayDateStr(cal.getTimeInMillis());
        setIs24HourView(LockScreenUtils.is24HourFormat(context));
        setDateTime(year,month,day,hour,minute,false);
    }

    private void applyDates(List dates) {
        calendarView.setDisplayedDates(dates);
    }

    /**
     * Starts 365 days before the given time and advances one day per iteration for 730 iterations.
     * With nothing skipped, entry 365 is today and the last entry is 364 days ahead. Days whose
     * year lies outside 1970 to 2037 use up an iteration but add no label, so near those years the
     * list is shorter and today's index can move.
     */
    private void setFirstDisplayDateStr(long currentTimeMills) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(currentTimeMills);
        startDate.add(Calendar.DAY_OF_YEAR, -365);
        for (int i = 0; i < 730; i++) {
            if (startDate.get(Calendar.YEAR) < 1970 || startDate.get(Calendar.YEAR) > 2037){
                startDate.add(Calendar.DAY_OF_YEAR, 1);
                continue;
            }
            String dateStr = (String) DateFormat.format(datePattern, startDate);
            // The matching entry becomes todayText followed by todaySuffix, joined directly in
            // Chinese locales and with one space otherwise.
            if(dateStr.equals(todayKey)){
                if (isChinese) {
                    dateStr = todayText+todaySuffix;
                }else{
                    dateStr = todayText + " " + todaySuffix;
                }
            }
            displayDates.add(dateStr);
            startDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        applyDates(displayDates);
    }

    private void setIs24HourView(boolean is24HourView){
        calendarView.setIs24HourView(is24HourView);
    }

    public String formatDate(String date){
        return calendarView.formatAccessibilityText(date);
    }

    public void setDateTime(int year, int month, int day, int hour, int minute, boolean isSyncAnim) {
        // Passes pickerListener on every call, so changes keep being forwarded after each re-init.
        calendarView.init(year,month,day,hour,minute,pickerListener,isSyncAnim);
    }

    public boolean isSelectionValid() {
        return calendarView.isScrolling();
    }

    public void resetToToday() {
        calendarView.updateContentDescriptions();
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when initView first calls setDateTime.
     */
    private final NewCalendarDatePicker.OnTimeChangedListener pickerListener = new NewCalendarDatePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(NewCalendarDatePicker view, int y, int m, int d, int h, int min) {
            if (timeChangeListener != null) {
                timeChangeListener.onTimeChanged(y, m, d, h, min);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!observerRegistered) {
            observerRegistered = true;
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("time_12_24"), true, timeFormatObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observerRegistered) {
            observerRegistered = false;
            getContext().getContentResolver().unregisterContentObserver(timeFormatObserver);
        }
    }
    
    /**
     * Holds a single listener and a new call replaces the old one. Picker changes made before any
     * call are dropped.
     */
    public void setTimeChangeListener(TimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public interface TimeChangeListener {
        void onTimeChanged(int year, int month, int day, int hour, int minute);
    }
}
