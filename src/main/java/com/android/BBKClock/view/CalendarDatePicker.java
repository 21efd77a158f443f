/*
 * Compound picker with scroll wheels for date, hour, minute and AM/PM, all backed by one Calendar,
 * currentCalendar. The constructor first builds the locale-specific calendars and only then
 * inflates and configures the child pickers, because setup reads those calendars. Setters such as
 * setCalendarFields, setCurrentHour and setCurrentMinute write into currentCalendar, move the
 * matching wheels and tell the OnTimeChangedListener, while parseDate turns the date wheel's text
 * back into calendar fields. The selected date is kept between 1900-01-01 and 2100-12-31 by
 * default, and the whole selection survives a save and restore through SavedState.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.util.ClockUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarDatePicker extends FrameLayout
{
    private static final DefaultOnTimeChangedListener defaultTimeListener = new DefaultOnTimeChangedListener();
    /**
     * Static, so it is shared by every instance and rewritten whenever a new picker is
     * constructed.
     */
    private static String datePattern;
    /**
     * Starts false, so the first layout is the 12-hour form with an AM/PM wheel.
     */
    boolean is24HourView = false;
    boolean isAm;
    /**
     * Last hour passed to setCurrentHour; getCurrentHour reads currentCalendar instead.
     */
    int currentHour = 0;
    int currentMinute = 0;
    /**
     * The single source of the selected date and time that the getters, SavedState and listener
     * callbacks read.
     */
    Calendar currentCalendar;
    private String yearSuffix;
    private String monthSuffix;
    private String daySuffix;
    private String todayDatePattern;

    private CalendarScrollNumberPicker datePicker;
    private CalendarScrollNumberPicker hourPicker;
    private CalendarScrollNumberPicker minutePicker;
    private CalendarScrollNumberPicker amPmPicker;
    private CalendarScrollNumberPicker amPmPickerForOther;
    private OnTimeChangedListener onTimeChangedListener;
    private Locale locale;
    /**
     * Scratch calendar reused by initViews, parseDate, setMinDate and setMaxDate, so its fields
     * only matter right after they are set.
     */
    private Calendar tempCalendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private Calendar timeCalendar;
    private int monthCount;
    private String[] monthNames;
    /**
     * Index 0 holds the AM string and index 1 holds the PM string, as returned by
     * DateFormatSymbols.
     */
    private String[] amPmStrings;
    private boolean enabled = true;
    private boolean isChineseLocale = true;
    private float density;

    public CalendarDatePicker(Context context)
    {
        this(context, null);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // setCurrentLocale must run before initViews, because initViews uses tempCalendar,
        // currentCalendar and timeCalendar, which are still null until setCurrentLocale creates
        // them.
        datePattern = getDateFormatPattern(context);
        setCurrentLocale(Locale.getDefault());
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_calendar_date_picker, this, true);
        // Any default locale whose name starts with "zh_" selects the Chinese branches in
        // parseDate, updateDate and updateViewMode.
        isChineseLocale = Locale.getDefault().toString().startsWith("zh_");
        density = context.getResources().getDisplayMetrics().density;
        Resources resources = context.getResources();

        todayDatePattern = resources.getString(R.string.calendar_editdate_pattern);
        yearSuffix = resources.getString(R.string.calendar_editdate_year);
        monthSuffix = resources.getString(R.string.calendar_editdate_month);
        daySuffix = resources.getString(R.string.calendar_editdate_day);

        datePicker = (CalendarScrollNumberPicker) findViewById(R.id.picker_date);
        hourPicker = (CalendarScrollNumberPicker) findViewById(R.id.picker_hour);
        minutePicker = (CalendarScrollNumberPicker) findViewById(R.id.picker_minute);
        amPmPicker = (CalendarScrollNumberPicker) findViewById(R.id.picker_am_pm);
        amPmPickerForOther = (CalendarScrollNumberPicker) findViewById(R.id.picker_am_pm_for_other);

        datePicker.setOnSelectChangedListener(new DateSelectListener(this));
        datePicker.setSelectedItemTextSize(22.0f);
        datePicker.setScrollItemTextSize(18.0f);
        datePicker.setIsDate(true);

        hourPicker.setOnSelectChangedListener(new HourSelectListener(this));

        String[] minuteStrings = new String[60];
        // Minutes are "00" to "59" with a leading zero below 10, or locale digits when ClockUtils
        // says to use them.
        for (int i = 0; i < minuteStrings.length; i++)
        {
            if (ClockUtils.useLocaleDigits())
            {
                minuteStrings[i] = ClockUtils.formatLocaleNumber((long) i);
            }
            else
            {
                minuteStrings[i] = i < 10 ? "0" + i : String.valueOf(i);
            }
        }

        minutePicker.setItems(minuteStrings, true);
        minutePicker.setOnSelectChangedListener(new MinuteSelectListener(this));
        // Builds the hour wheel and chooses the visible AM/PM wheel before any hour is positioned
        // on it.
        updateViewMode();
        setOnTimeChangedListener(defaultTimeListener);

        // currentHour is still 0 here, so AM is selected first; updateTime below corrects it.
        isAm = currentHour < 12;
        DateFormatSymbols dfs = new DateFormatSymbols();
        amPmStrings = dfs.getAmPmStrings();
        amPmPicker.setItems(amPmStrings, false);
        amPmPickerForOther.setItems(amPmStrings, false);
        if (isAm)
        {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
            amPmPickerForOther.setScrollItemPositionByRange(amPmStrings[0]);
        }
        else
        {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
            amPmPickerForOther.setScrollItemPositionByRange(amPmStrings[1]);
        }
        amPmPicker.setOnSelectChangedListener(new AmPmSelectListener(this));
        amPmPickerForOther.setOnSelectChangedListener(new AmPmOtherSelectListener(this));
        datePicker.setVibrateNumber(103);
        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        amPmPicker.setVibrateNumber(107);
        amPmPickerForOther.setVibrateNumber(107);
        // clear() resets the time fields, so the bounds are midnight on 1900-01-01 and 2100-12-31;
        // months are zero-based, so 11 is December.
        tempCalendar.clear();
        tempCalendar.set(1900, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        tempCalendar.set(2100, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());
        // Fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE, so this
        // writes the calendar's current moment back through all wheels.
        updateTime(currentCalendar.get(1), currentCalendar.get(2), currentCalendar.get(5), currentCalendar.get(11), currentCalendar.get(12), null);
        // Hour and minute are then read from timeCalendar, which holds the instant at which
        // setCurrentLocale created it.
        setCurrentHour(timeCalendar.get(11));
        setCurrentMinute(timeCalendar.get(12));
        if (!isEnabled())
        {
            setEnabled(false);
        }
    }

    /**
     * With null it returns a new calendar set to now; otherwise it copies only the instant into a
     * calendar for the given locale.
     */
    private Calendar cloneCalendar(Calendar calendar, Locale locale)
    {
        if (calendar == null)
        {
            return Calendar.getInstance(locale);
        }
        else
        {
            long currentTimeMillis = calendar.getTimeInMillis();
            Calendar clonedCalendar = Calendar.getInstance(locale);
            clonedCalendar.setTimeInMillis(currentTimeMillis);
            return clonedCalendar;
        }
    }

    /**
     * The callback is stored only after the update, so the calls inside do not reach it, and it
     * replaces any listener set earlier, including with null.
     */
    public void updateTime(int year, int monthOfYear, int dayOfMonth, int hour, int minute, OnTimeChangedListener callback)
    {
        setCalendarFields(year, monthOfYear, dayOfMonth, hour, minute);
        updateDatePicker();
        onTimeChangedListener = callback;
    }

    public static String getDateFormatPattern(Context context)
    {
        return context.getString(R.string.calendar_editdate_pattern);
    }

    /**
     * Each of updateDate, setCurrentHour and setCurrentMinute notifies the listener, so one call
     * can fire three callbacks before the range check runs.
     */
    private void setCalendarFields(int year, int month, int day, int hour, int minute)
    {
        currentCalendar.set(year, month, day, hour, minute);
        updateDate(year, month, day);
        setCurrentHour(hour);
        setCurrentMinute(minute);
        // The clamp happens after the wheels were moved, so it changes currentCalendar but not
        // what the wheels show until updateDatePicker runs.
        if (currentCalendar.before(minCalendar))
        {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }
        else if (currentCalendar.after(maxCalendar))
        {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    private void updateDatePicker()
    {
        // Positions by the plain datePattern text, without the "today" label that updateDate adds.
        datePicker.setScrollItemPositionByRange((String) DateFormat.format(datePattern, currentCalendar));
        updateHourPicker();
        updateAmPmPicker();
    }

    private void updateHourPicker()
    {
        int hour = currentHour;
        if (!is24HourView)
        {
            // Converts to 12-hour form: 13 becomes 1, 0 becomes 12, and 12 stays 12.
            if (hour > 12)
            {
                hour = hour - 12;
            }
            else if (hour == 0)
            {
                hour = 12;
            }
        }
        hourPicker.setScrollItemPositionByRange(hour);
    }

    private void updateAmPmPicker()
    {
        // Hours 0 to 11 select amPmStrings[0] and 12 to 23 select amPmStrings[1] on both AM/PM
        // wheels.
        isAm = currentHour < 12;
        if (isAm)
        {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
            amPmPickerForOther.setScrollItemPositionByRange(amPmStrings[0]);
        }
        else
        {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
            amPmPickerForOther.setScrollItemPositionByRange(amPmStrings[1]);
        }
    }

    // Reads year, month and day back out of the text shown in the date picker
    private void parseDate(String displayedDate)
    {
        int year, month, day;
        int firstIndex;
        int secondIndex;
        int youtuind;
        // A "today" entry is replaced by today's date in todayDatePattern; this local calendar
        // hides the field of the same name.
        if (displayedDate.startsWith(getResources().getString(R.string.today)))
        {
            long currentTime = System.currentTimeMillis();
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(currentTime);
            displayedDate = (String) android.text.format.DateFormat.format(todayDatePattern, currentCalendar);
        }
        if (isChineseLocale)
        {
            // Assumes the year is the first four characters and each suffix is one character,
            // since each number starts at the suffix index plus one.
            year = Integer.valueOf(displayedDate.substring(0, 4));
            firstIndex = displayedDate.indexOf(yearSuffix);
            secondIndex = displayedDate.indexOf(monthSuffix, firstIndex + 1);
            youtuind = displayedDate.indexOf(daySuffix);
            month = Integer.valueOf(displayedDate.substring(firstIndex + 1, secondIndex)) - 1;
            day = Integer.valueOf(displayedDate.substring(secondIndex + 1, youtuind));
            tempCalendar.set(1, year);
            tempCalendar.set(2, month);
            tempCalendar.set(5, day);
        }
        else if (ClockUtils.isDayMonthYearFormat())
        {
            // French text starts after the first space, other languages after the first comma; for
            // "Mon,06.05.2024" that gives day 6, month index 4 and year 2024.
            if ("fr".equals(Locale.getDefault().getLanguage()))
            {
                firstIndex = displayedDate.indexOf(" ");
            }
            else
            {
                firstIndex = displayedDate.indexOf(",");
            }
            secondIndex = displayedDate.indexOf(".", firstIndex);
            youtuind = displayedDate.indexOf(".", secondIndex + 1);
            day = Integer.valueOf(displayedDate.substring(firstIndex + 1, secondIndex));
            month = Integer.valueOf(displayedDate.substring(secondIndex + 1, youtuind)) - 1;
            year = Integer.valueOf(displayedDate.substring(youtuind + 1, displayedDate.length()));
            tempCalendar.set(1, year);
            tempCalendar.set(2, month);
            tempCalendar.set(5, day);
        }
        else
        {
            // For "2024.05.06 Mon" this reads year 2024, month index 4 from between the dots, and
            // day 6 up to the first space.
            year = Integer.valueOf(displayedDate.substring(0, 4));
            firstIndex = displayedDate.indexOf(".");
            secondIndex = displayedDate.indexOf(".", firstIndex + 1);
            youtuind = displayedDate.indexOf(" ");
            month = Integer.valueOf(displayedDate.substring(firstIndex + 1, secondIndex)) - 1;
            day = Integer.valueOf(displayedDate.substring(secondIndex + 1, youtuind));
            tempCalendar.set(1, year);
            tempCalendar.set(2, month);
            tempCalendar.set(5, day);
        }
        // Text in another layout makes substring or Integer.valueOf throw, and nothing here
        // catches it; on success the old hour and minute are kept.
        setCalendarFields(tempCalendar.get(1), tempCalendar.get(2), tempCalendar.get(5), currentCalendar.get(11), currentCalendar.get(12));
        updateDatePicker();
        dispatchTimeChanged();
    }

    public void updateDate(int year, int month, int day)
    {
        currentCalendar.set(1, year);
        currentCalendar.set(2, month);
        currentCalendar.set(5, day);
        // Formats the new date with datePattern so it can be compared with today's text.
        String displayDate = (String) android.text.format.DateFormat.format(datePattern, currentCalendar);
        if (displayDate.equals(getTodayStr()))
        {

            if (isChineseLocale)
            {
                // When the date is today, the wheel entry is the "today" label followed by the
                // full date, with a space between them except in Chinese.
                displayDate = getResources().getString(R.string.today) + formatDate(currentCalendar);
            }
            else
            {
                displayDate = getResources().getString(R.string.today) + " " + formatDate(currentCalendar);
            }
        }
        datePicker.setScrollItemPositionByRange(displayDate);
        notifyTimeChanged();
    }

    public CalendarScrollNumberPicker getDatePicker()
    {
        return datePicker;
    }

    public int getYear()
    {
        return currentCalendar.get(1);
    }

    public int getMonth()
    {
        return currentCalendar.get(2);
    }

    public int getDayOfMonth()
    {
        return currentCalendar.get(5);
    }

    public Calendar getCurrentCalendar()
    {
        return currentCalendar;
    }

    /**
     * Unlike setMaxDate, this does not move the current date; only setCalendarFields enforces the
     * lower bound.
     */
    public void setMinDate(long minDate)
    {
        tempCalendar.setTimeInMillis(minDate);
        // Field 6 is DAY_OF_YEAR, so a new bound on the same calendar day is ignored whatever its
        // time of day.
        if (tempCalendar.get(1) == minCalendar.get(1) && tempCalendar.get(6) == minCalendar.get(6))
        {
            return;
        }
        minCalendar.setTimeInMillis(minDate);
        updateDatePicker();
    }

    public void setMaxDate(long maxDate)
    {
        tempCalendar.setTimeInMillis(maxDate);
        if (tempCalendar.get(1) != maxCalendar.get(1) || tempCalendar.get(6) != maxCalendar.get(6))
        {
            maxCalendar.setTimeInMillis(maxDate);
            // A current date past the new maximum is pulled back to it before the wheels are
            // repositioned.
            if (currentCalendar.after(maxCalendar))
            {
                currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            }
            updateDatePicker();
        }
    }

    private void setCurrentLocale(Locale locale)
    {
        // A repeat of the same locale keeps the existing calendars; on the first call this.locale
        // is null, so all of them are created set to now.
        if (!locale.equals(this.locale))
        {
            this.locale = locale;
            tempCalendar = cloneCalendar(tempCalendar, locale);
            minCalendar = cloneCalendar(minCalendar, locale);
            maxCalendar = cloneCalendar(maxCalendar, locale);
            currentCalendar = cloneCalendar(currentCalendar, locale);
            // MONTH is zero-based, so the Gregorian maximum 11 gives monthCount 12.
            monthCount = tempCalendar.getActualMaximum(2) + 1;
            monthNames = new String[monthCount];
            for (int i = 0; i < monthCount; i++)
            {
                int i2 = i + 0;
                monthNames[i] = DateUtils.getMonthString(i2, 20);
            }
            // Recreated here, so the hour and minute read in initViews are those of this moment.
            timeCalendar = Calendar.getInstance(locale);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        // Returning true without dispatching to children means only this view's time text goes
        // into the event.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Guarded by the field, so repeating the same value does not reach the child wheels again.
        if (this.enabled != enabled)
        {
            super.setEnabled(enabled);
            datePicker.setEnabled(enabled);
            minutePicker.setEnabled(enabled);
            hourPicker.setEnabled(enabled);
            amPmPicker.setEnabled(enabled);
            amPmPickerForOther.setEnabled(enabled);
            this.enabled = enabled;
        }
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setSelectedItemTextColor(int color)
    {
        datePicker.setSelectedItemTextColor(color);
        hourPicker.setSelectedItemTextColor(color);
        minutePicker.setSelectedItemTextColor(color);
        amPmPicker.setSelectedItemTextColor(color);
        amPmPickerForOther.setSelectedItemTextColor(color);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        super.onPopulateAccessibilityEvent(event);
        int flags = is24HourView ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR;
        // Only hour and minute are copied, so the date part spoken comes from timeCalendar's own
        // fields and not the selected date.
        timeCalendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        timeCalendar.set(Calendar.MINUTE, getCurrentMinute());
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(), timeCalendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only rebuilds the calendars when the locale really changed; wheel texts and the
        // Chinese-locale flag are left as they are.
        setCurrentLocale(Locale.getDefault());
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        // Restores only this view's own state, so the child wheels do not restore theirs and
        // onRestoreInstanceState repositions them instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The restored fields go through the same range check and notifications as any other
        // update.
        setCalendarFields(ss.year, ss.month, ss.dayOfMonth, ss.hour, ss.minute);
        updateDatePicker();
    }

    public CalendarScrollNumberPicker getHourPicker()
    {
        return hourPicker;
    }

    public CalendarScrollNumberPicker getMinutePicker()
    {
        return minutePicker;
    }

    public CalendarScrollNumberPicker getAmPmPickerForOther()
    {
        return amPmPickerForOther;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener callback)
    {
        onTimeChangedListener = callback;
    }

    public CalendarScrollNumberPicker getAmPmPicker()
    {
        return amPmPicker;
    }

    public Integer getCurrentHour()
    {
        // Read from the calendar, so it can differ from currentHour after a min/max clamp.
        return currentCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setCurrentHour(Integer currentHour)
    {
        this.currentHour = currentHour;
        // Writes HOUR_OF_DAY (0 to 23); the wheel itself shows 1 to 12 unless is24HourView is set.
        currentCalendar.set(Calendar.HOUR_OF_DAY, this.currentHour);
        updateHourPicker();
        updateAmPmPicker();
        notifyTimeChanged();
    }

    public Integer getCurrentMinute()
    {
        return currentCalendar.get(Calendar.MINUTE);
    }

    public void setCurrentMinute(Integer currentMinute)
    {
        this.currentMinute = currentMinute;
        currentCalendar.set(Calendar.MINUTE, currentMinute);
        minutePicker.setScrollItemPositionByRange(this.currentMinute);
        notifyTimeChanged();
    }

    public void setIs24HourView(Boolean is24HourView)
    {
        // The Boolean is unboxed for the comparison, so null throws here.
        if (this.is24HourView == is24HourView)
        {
            return;
        }
        this.is24HourView = is24HourView;
        updateViewMode();
    }

    private void updateViewMode()
    {
        int i = 0;
        if (is24HourView)
        {
            // 8 is View.GONE: both AM/PM wheels are hidden and the hour wheel lists "00" to "23",
            // or locale digits.
            amPmPicker.setVisibility(8);
            amPmPickerForOther.setVisibility(8);
            String[] hourStrings = new String[24];
            while (i < 24)
            {
                if (ClockUtils.useLocaleDigits())
                {
                    hourStrings[i] = ClockUtils.formatLocaleNumber((long) i);
                }
                else
                {
                    hourStrings[i] = i < 10 ? "0" + i : String.valueOf(i);
                }
                i++;
            }
            hourPicker.setItems(hourStrings, true);
            return;
        }
        // Chinese, Korean and Japanese use amPmPicker; every other language uses
        // amPmPickerForOther, and the other wheel is hidden with 8 (GONE).
        if (!isChineseLocale && !Locale.getDefault().getLanguage().equals("ko") && !Locale.getDefault().getLanguage().equals("ja"))
        {
            amPmPickerForOther.setVisibility(0);
            // 31 is multiplied by the display density, so the offset is 31 dp expressed in pixels.
            amPmPickerForOther.setInitialOffset((int) (density * 31));
            amPmPickerForOther.setSelectedItemTextSize(17.0f);
            amPmPickerForOther.setScrollItemTextSize(17.0f);
            amPmPicker.setVisibility(8);
        }
        else
        {
            amPmPicker.setVisibility(0);
            amPmPicker.setInitialOffset((int) (density * 31));
            amPmPicker.setSelectedItemTextSize(17.0f);
            amPmPicker.setScrollItemTextSize(17.0f);
            amPmPickerForOther.setVisibility(8);
        }
        // In 12-hour mode the wheel covers 1 to 12, matching the conversion in updateHourPicker.
        hourPicker.setRange(1, 12);
    }

    public void setDisplayedDateValues(String[] displayedValues)
    {
        List<String> datevalues = new ArrayList<>();
        // Null and empty entries are dropped, so the wheel can hold fewer items than the array
        // passed in.
        for (int i = 0; i < displayedValues.length; i++)
        {
            if (!TextUtils.isEmpty(displayedValues[i]))
            {
                datevalues.add(displayedValues[i]);
            }
        }
        String[] arrdatevalues = new String[datevalues.size()];
        arrdatevalues = datevalues.toArray(arrdatevalues);
        datePicker.setItems(arrdatevalues, false);
        // Selects the current date with the same "today" labelling as updateDate, but does not
        // notify the listener.
        String displayDate = (String) android.text.format.DateFormat.format(datePattern, currentCalendar);
        if (displayDate.equals(getTodayStr()))
        {
            if (isChineseLocale)
            {
                displayDate = getResources().getString(R.string.today) + formatDate(currentCalendar);
            }
            else
            {
                displayDate = getResources().getString(R.string.today) + " " + formatDate(currentCalendar);
            }
        }
        datePicker.setScrollItemPositionByRange(displayDate);
    }

    private String getTodayStr()
    {
        // Today's date formatted with datePattern; a date is labelled "today" only when its text
        // equals this one exactly.
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        String str = (String) android.text.format.DateFormat.format(datePattern, current);
        return str;
    }

    private String formatDate(Calendar current)
    {
        String str = (String) android.text.format.DateFormat.format(getResources().getString(R.string.calendar_editfulldate_pattern), current);
        return str;
    }

    final void notifyTimeChanged()
    {
        // 4 is TYPE_VIEW_SELECTED; the listener then gets every field read back from
        // currentCalendar.
        sendAccessibilityEvent(4);
        if (onTimeChangedListener != null)
        {
            onTimeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
        }
    }

    private void dispatchTimeChanged()
    {
        // Same body as notifyTimeChanged, used by parseDate after the wheel text has been read
        // back.
        sendAccessibilityEvent(4);
        if (onTimeChangedListener != null)
        {
            onTimeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
        }
    }

    public boolean isFlinging()
    {
        // Only the date, hour and minute wheels are checked; the AM/PM wheels are not.
        return datePicker.getIsFling() || hourPicker.getIsFling() || minutePicker.getIsFling();
    }

    public interface OnTimeChangedListener
    {
        void onTimeChanged(CalendarDatePicker calendarDatePicker, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }

    static final class SavedState extends BaseSavedState
    {
        /**
         * SavedStateCreator builds instances from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        private final int year;
        private final int month;
        private final int dayOfMonth;
        private final int hour;
        private final int minute;

        private SavedState(Parcelable superState, int year, int month, int dayOfMonth, int hour, int minute)
        {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.hour = hour;
            this.minute = minute;
        }

        SavedState(Parcel in)
        {
            // Reads the fields in the same order writeToParcel writes them, after the super state;
            // changing one order without the other mixes up the fields.
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
            this.dayOfMonth = in.readInt();
            this.hour = in.readInt();
            this.minute = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeInt(this.dayOfMonth);
            dest.writeInt(this.hour);
            dest.writeInt(this.minute);
        }
    }
}
