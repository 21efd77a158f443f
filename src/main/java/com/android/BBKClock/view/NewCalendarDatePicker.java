/*
 * Combines five scrolling wheels, inflated from a layout, into one date-and-time picker. One wheel
 * shows date strings that the caller supplies, one shows hours, one shows minutes, and two are
 * AM/PM wheels, of which setupHourAndAmPm leaves at most one visible. selectedCalendar holds the
 * value. Wheel listeners write into it, and the programmatic setters write into it before
 * syncPickers moves the wheels to match. A date string is matched to the calendar by formatting
 * selectedCalendar with the resource pattern, with a today prefix substituted on the current day,
 * and it is turned back into a date by parseDisplayedDate. Each change goes to an
 * OnTimeChangedListener and out as an accessibility selection event, and the state is kept across
 * recreation in SavedState.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AlarmUtils;
import app.util2.FontSizeUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;

public class NewCalendarDatePicker extends FrameLayout {

    private final static String TAG = "NewCalendarDatePicker";

    /**
     * Static, so all instances share it, and each constructor overwrites it with the string from
     * getDatePattern.
     */
    private static String dateFormatPattern;
    private VScrollNumberPicker datePicker;
    private VScrollNumberPicker hourPicker;
    private VScrollNumberPicker minutePicker;
    /**
     * Shown in 12-hour mode for Chinese, Korean or Japanese; amPmPickerLatin is shown for every
     * other language.
     */
    private VScrollNumberPicker amPmPickerCjk;
    private VScrollNumberPicker amPmPickerLatin;
    /**
     * Taken from DateFormatSymbols for the default locale; index 0 is the AM text and index 1 the
     * PM text, which isAm and both AM/PM listeners rely on.
     */
    private String[] amPmStrings;

    /**
     * Holds the selected date and time; every public getter reads from this calendar, not from the
     * wheels.
     */
    private Calendar selectedCalendar;
    private Calendar minDateCalendar;
    private Calendar maxDateCalendar;

    /**
     * Prefix that stands in for the current day's date; setDisplayedDates leaves entries
     * containing it untrimmed, and parseDisplayedDate rebuilds a parseable string when it sees it.
     */
    private String todayLabel;
    /**
     * Loaded from the same resource as dateFormatPattern, so the rebuilt today string has the same
     * layout as the other entries.
     */
    private String todayPattern;
    private String monthSuffix;
    private String yearSuffix;
    private String daySuffix;

    private String hourDescSuffix;
    private String minuteDescSuffix;

    /**
     * Base text sizes, captured once by updateTextSizes while dateTextSize is still 0, so width
     * scaling always starts from the unscaled size instead of compounding.
     */
    private int dateTextSize;
    private int amPmTextSizeCjk;
    private int hourTextSize;
    private int minuteTextSize;
    private int amPmTextSizeLatin;
    private int hourMarginEnd;
    private TextPaint measurePaint;

    /**
     * Date string as it was before the last setDateTimeInternal; an animated syncPickers measures
     * the date wheel's travel from it.
     */
    private String lastDisplayedDate;
    /**
     * True for French or Portuguese, where the year sits at the end of each date string instead of
     * the start.
     */
    private boolean isReversedDateOrder;

    private boolean is24Hour = false;
    private boolean isAm;

    /**
     * Hour of day in the 0–23 range even in 12-hour mode; updateHourPicker converts it for
     * display.
     */
    private int currentHour = 0;
    private int currentMinute = 0;

    /**
     * Value held before the last setCurrentHour or setCurrentMinute call; an animated syncPickers
     * starts its scroll from these.
     */
    private int previousHour = 0;
    private int previousMinute = 0;

    private boolean enabledFlag = true;
    /**
     * Chooses the Chinese layout for parsing and the today prefix without a space; set only in
     * initViews.
     */
    private boolean isZhLocale = true;

    /**
     * Used to read the initial hour and minute and to build accessibility utterances.
     */
    private Calendar localCalendar;
    /**
     * Temporary calendar for date bounds and parsing. Its fields carry over between uses, so a
     * failed parse falls back to whatever it last held.
     */
    private Calendar scratchCalendar;
    private Locale currentLocale;
    private OnTimeChangedListener timeChangedListener;

    /**
     * Set by the wheel-change listeners; isScrolling reports whether any of the three is moving.
     */
    private boolean isDateScrolling = false;
    private boolean isHourScrolling = false;
    private boolean isMinuteScrolling = false;

    /**
     * Full date strings as supplied. The date wheel shows trimmed versions at the same indexes, so
     * a wheel index selects the matching entry here.
     */
    private ArrayList<String> dateList = new ArrayList<String>();

    private Context hostContext;

    /**
     * Listener that ignores every callback, installed during initViews before the initial values
     * are set.
     */
    private static final OnTimeChangedListener NO_OP_LISTENER = new OnTimeChangedListener() {
            public void onTimeChanged(NewCalendarDatePicker view, int year, int month, int dayOfMonth,
                    int hourOfDay, int minute) {
            }
    };

    /**
     * Receives year, a zero-based Calendar month, day of month, hour of day in the 0–23 range and
     * minute, all read back from selectedCalendar.
     */
    public interface OnTimeChangedListener {

        void onTimeChanged(NewCalendarDatePicker view, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }

    /**
     * Order matters: setCurrentLocale creates the calendars and dateFormatPattern is set before
     * initViews formats or parses any date.
     */
    public NewCalendarDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        hostContext = context;

        hourDescSuffix = context.getResources().getString(R.string.com_evmerel_clock_hour);
        minuteDescSuffix = hostContext.getResources().getString(R.string.com_evmerel_clock_minute);

        todayLabel = context.getResources().getString(R.string.string_today);

        isReversedDateOrder = AlarmUtils.isLocaleFrenchOrPortuguese();

        dateFormatPattern = getDatePattern(context);
        // currentLocale starts null, so this first call always creates the four calendars and
        // localCalendar.
        setCurrentLocale(Locale.getDefault());

        initViews(context);
    }

    public NewCalendarDatePicker(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public NewCalendarDatePicker(Context context) {

        this(context, null);
    }

    /**
     * Wires all the wheels, loads the locale strings, sets the fixed bounds and initialises the
     * selection to the current time.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.com_evmerel_calendar_date_pick_new, this, true);

        Locale locale = Locale.getDefault();
        // Only locales written with a region or script after "zh_" count; a bare "zh" does not
        // match.
        isZhLocale = locale.toString().startsWith("zh_");
        Resources res = context.getResources();
        todayPattern = res.getString(R.string.state_today);
        yearSuffix = res.getString(R.string.year_string);
        monthSuffix = res.getString(R.string.month_string);
        daySuffix = res.getString(R.string.day_string);

        datePicker = (VScrollNumberPicker) findViewById(R.id.date_picker);
        hourPicker = (VScrollNumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (VScrollNumberPicker) findViewById(R.id.minute_picker);
        amPmPickerCjk = (VScrollNumberPicker) findViewById(R.id.am_pm_picker_cjk);
        amPmPickerLatin = (VScrollNumberPicker) findViewById(R.id.am_pm_picker_latin);

        datePicker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(VScrollNumberPicker bbkPicker, Object oldVal, int newVal) {
                        // Guards against a wheel index past the end of dateList when the wheel
                        // items and the list disagree.
                        if (newVal >= dateList.size()) {
                            return;
                        }

                        String displayed = dateList.get(newVal);
                        parseDisplayedDate(displayed);
                    }
                });
        datePicker.setOnWheelChangeListener(new VScrollNumberPicker.OnWheelChangeListener() {
                    @Override
                    public void c(int scrollState) {

                    }
                    @Override
                    public void onScrollStateChanged(int scrollState) {

                        // The code treats scroll state 0 as idle and any other value as scrolling.
                        if (scrollState == 0) {
                            isDateScrolling = false;
                        } else {
                            isDateScrolling = true;
                        }
                    }
                    @Override
                    public void a(int autoTime) {

                    }
                });

        // Builds 24 labels, 00 to 23, which setupHourAndAmPm then replaces to match the 12/24-hour
        // mode.
        String[] displayedHours = buildNumberStrings(24);
        hourPicker.setItemsNoWrap(displayedHours, 5);
        hourPicker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(VScrollNumberPicker bbkPicker, Object oldVal, int newVal) {
                        try{
                            // The hour is parsed from the oldVal label; a label with any non-digit
                            // becomes 0 through sanitizeNumber, and a parse failure leaves
                            // currentHour unchanged.
                            currentHour = Integer.parseInt(sanitizeNumber((String)oldVal));
                        } catch (Exception e) {
                            LogUtils.logErrorTagged(TAG, "mCurrentHour parseInt error:" + e);
                        }

                        // Converts a 12-hour label to hour of day: a label of 12 becomes 0, and PM
                        // adds 12, so 12 PM gives 12, 12 AM gives 0 and 7 PM gives 19.
                        if (!is24Hour) {
                            if (currentHour == 12) {
                                currentHour = 0;
                            }
                            if (!isAm) {
                                currentHour += 12;
                            }
                        }

                        selectedCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
                        notifyTimeChanged();
                    }
                });
        hourPicker.setOnWheelChangeListener(new VScrollNumberPicker.OnWheelChangeListener() {
                    @Override
                    public void c(int scrollState) {

                    }
                    @Override
                    public void onScrollStateChanged(int scrollState) {

                        if (scrollState == 0) {
                            isHourScrolling = false;
                        } else {
                            isHourScrolling = true;
                        }
                    }
                    @Override
                    public void a(int autoTime) {

                    }
                });

        String[] displayedMinutes = buildNumberStrings(60);
        minutePicker.setItemsNoWrap(displayedMinutes, 5);
        minutePicker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(VScrollNumberPicker bbkPicker, Object oldVal, int newVal) {
                        try{
                            // Same parsing as the hour wheel; a failed parse keeps the previous
                            // minute.
                            currentMinute = Integer.parseInt(sanitizeNumber((String)oldVal));
                        } catch (Exception e) {
                            LogUtils.logErrorTagged(TAG, "mCurrentMinute parseInt error:" + e);
                        }
                        selectedCalendar.set(Calendar.MINUTE, currentMinute);
                        notifyTimeChanged();
                    }
                });
        minutePicker.setOnWheelChangeListener(new VScrollNumberPicker.OnWheelChangeListener() {
                    @Override
                    public void c(int scrollState) {

                    }
                    @Override
                    public void onScrollStateChanged(int scrollState) {

                        if (scrollState == 0) {
                            isMinuteScrolling = false;
                        } else {
                            isMinuteScrolling = true;
                        }
                    }
                    @Override
                    public void a(int autoTime) {

                    }
                });

        DateFormatSymbols dfs = new DateFormatSymbols();
        amPmStrings = dfs.getAmPmStrings();

        // Runs before the AM/PM wheels get their items, and it also captures the base text sizes
        // through updateTextSizes.
        setupHourAndAmPm();

        // Gives notifications a target during the setup below; init then replaces the listener
        // with the null it is passed.
        setOnTimeChangedListener(NO_OP_LISTENER);

        // currentHour is still 0 at this point, so AM is selected until updateAmPmPickers runs
        // again.
        isAm = (currentHour < 12);
        amPmPickerCjk.setItemsNoWrap(amPmStrings, 5);
        amPmPickerLatin.setItemsNoWrap(amPmStrings, 5);

        if (isAm) {
            amPmPickerCjk.setScrollItemPositionByRange(amPmStrings[0]);
            amPmPickerLatin.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPickerCjk.setScrollItemPositionByRange(amPmStrings[1]);
            amPmPickerLatin.setScrollItemPositionByRange(amPmStrings[1]);
        }

        amPmPickerCjk.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(VScrollNumberPicker bbkPicker, Object oldVal, int newVal) {
                        // Reads as (newVal == 0) == isAm: it returns when the selected index
                        // already matches the current half, meaning index 0 while AM or a nonzero
                        // index while PM, so only a real change toggles.
                        if (newVal == 0 == isAm) {
                            return;
                        }
                        toggleAmPm();
                    }
                });

        amPmPickerLatin.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(VScrollNumberPicker bbkPicker, Object oldVal, int newVal) {
                if (newVal == 0 == isAm) {
                    return;
                }
                toggleAmPm();
            }
        });

        datePicker.setVibrateNumber(103);
        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        amPmPickerCjk.setVibrateNumber(107);
        amPmPickerLatin.setVibrateNumber(107);

        // clear() removes the time fields first, so each bound falls at midnight of its day
        // instead of picking up the current time.
        scratchCalendar.clear();
        scratchCalendar.set(1900, 0, 1);
        // minDateCalendar still holds the current time here, so the year/day-of-year check in
        // setMinDate replaces it.
        setMinDate(scratchCalendar.getTimeInMillis());
        scratchCalendar.clear();
        scratchCalendar.set(2100, 11, 31);
        setMaxDate(scratchCalendar.getTimeInMillis());
        // Passes the current selection back in without animation and with a null listener, so
        // later notifications only send accessibility events until a listener is set.
        init(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH),
                                        selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), null, false);
        setCurrentHour(localCalendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(localCalendar.get(Calendar.MINUTE));
        // isEnabled reads enabledFlag, which starts true.
        if (!isEnabled()) {
            setEnabled(false);
        }

        // These sizes are applied after updateTextSizes captured the base sizes, so a later
        // updateTextSizes call, such as on a configuration change or a 12/24-hour switch, puts the
        // wheels back to the captured sizes.
        if (OverseasChecker.getInstance().isOverseas()) {
            datePicker.setStringTextSize(hostContext.getResources().getDimensionPixelOffset(R.dimen.com_evmerel_date_and_time_date_picker_item_text_size));
            hourPicker.setItemTextSize(hostContext.getResources().getDimensionPixelOffset(R.dimen.com_evmerel_date_and_time_hour_picker_item_text_size));
            minutePicker.setItemTextSize(hostContext.getResources().getDimensionPixelOffset(R.dimen.com_evmerel_date_and_time_hour_picker_item_text_size));
            amPmPickerCjk.setStringTextSize(hostContext.getResources().getDimensionPixelOffset(R.dimen.com_evmerel_date_and_time_date_picker_item_text_size));
            amPmPickerLatin.setStringTextSize(hostContext.getResources().getDimensionPixelOffset(R.dimen.com_evmerel_date_and_time_date_picker_item_text_size));
        }
    }

    /**
     * Fits the columns into the screen width minus 48dp. Each measured width is raised to its
     * minimum. If the total plus the hour margin is too wide, every width, the margin and every
     * text size are multiplied by available/total. For example, a total of 900px against 720px
     * available gives a scale of 0.8, so a 300px date column becomes 240px and 40px text becomes
     * 32px.
     */
    private void adjustPickerWidths() {
        int screenWidth = ScrollUtils.getScreenWidth(hostContext) - LockScreenUtils.dpToPx(48);
        ViewGroup.MarginLayoutParams hourLp = (ViewGroup.MarginLayoutParams) hourPicker.getLayoutParams();
        ViewGroup.LayoutParams dateLp = datePicker.getLayoutParams();
        ViewGroup.LayoutParams minuteLp = minutePicker.getLayoutParams();
        ViewGroup.LayoutParams amPmCJKLp = amPmPickerCjk.getLayoutParams();
        ViewGroup.LayoutParams amPmLatinLp = amPmPickerLatin.getLayoutParams();

        int minDate = hostContext.getResources().getDimensionPixelSize(R.dimen.date_picker_min_width);
        int minAmPm = hostContext.getResources().getDimensionPixelSize(R.dimen.date_picker_min_am_pm_width);
        int minHour = hostContext.getResources().getDimensionPixelSize(R.dimen.date_picker_min_hour_width);
        int minMinute = hostContext.getResources().getDimensionPixelSize(R.dimen.date_picker_min_minute_width);

        int measuredDate = datePicker.getMeasuredWidth();
        if (measuredDate < minDate) {
            measuredDate = minDate;
        }

        int measuredHour = hourPicker.getMeasuredWidth();
        if (measuredHour < minHour) {
            measuredHour = minHour;
        }
        float marginEnd = hourMarginEnd;

        int measuredMinute = minutePicker.getMeasuredWidth();
        if (measuredMinute < minMinute) {
            measuredMinute = minMinute;
        }
        int amPmCjkWidth = 0;
        if (amPmPickerCjk.getVisibility() == View.VISIBLE) {
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            }
            measurePaint.setTextSize(amPmTextSizeCjk);
            // Sized from the wider of the AM and PM strings at the base text size, plus 10dp.
            amPmCjkWidth = (int) (Math.max(measurePaint.measureText(amPmStrings[0]), measurePaint.measureText(amPmStrings[1])) + VResUtils.dp2Px(10));
        }
        // A hidden wheel measures 0 here but is still raised to the minimum, so it counts toward
        // the total.
        if (amPmCjkWidth < minAmPm) {
            amPmCjkWidth = minAmPm;
        }

        int amPmLatinWidth = 0;
        if (amPmPickerLatin.getVisibility() == View.VISIBLE) {
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            }
            measurePaint.setTextSize(amPmTextSizeLatin);
            amPmLatinWidth = (int) (Math.max(measurePaint.measureText(amPmStrings[0]), measurePaint.measureText(amPmStrings[1])) + VResUtils.dp2Px(10));
        }
        amPmLatinWidth = amPmLatinWidth >= minAmPm ? amPmLatinWidth : minAmPm;
        int dateWidth;
        int hourWidth;
        int minuteWidth;
        int amPmCJKWidth;
        int amPmLantinWidth;

        // Shrink all columns and their text proportionally when they don't fit the screen width
        if ((measuredDate + measuredHour + marginEnd + measuredMinute + amPmCjkWidth + amPmLatinWidth) > screenWidth) {
            float scale = (float) screenWidth / (measuredDate + measuredHour + marginEnd + measuredMinute + amPmCjkWidth + amPmLatinWidth);

            dateWidth = (int) (measuredDate * scale);
            hourWidth = (int) (measuredHour * scale);
            minuteWidth = (int) (measuredMinute * scale);
            amPmCJKWidth = (int) (amPmCjkWidth * scale);
            amPmLantinWidth = (int) (amPmLatinWidth * scale);

            hourLp.setMarginEnd((int) (marginEnd * scale));
            datePicker.setStringTextSize((int) (dateTextSize * scale));
            hourPicker.setItemTextSize((int) (hourTextSize * scale));
            minutePicker.setItemTextSize((int) (minuteTextSize * scale));
            amPmPickerCjk.setStringTextSize((int) (amPmTextSizeCjk * scale));
            amPmPickerLatin.setStringTextSize((int) (amPmTextSizeLatin * scale));
        } else {
            // Everything fits, so all columns go back to wrapping their content at the base text
            // sizes.
            dateWidth = hourWidth = minuteWidth = amPmCJKWidth = amPmLantinWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Layout params are reassigned only when the width changed, which avoids asking for
        // another layout pass.
        if (dateWidth != dateLp.width) {
            dateLp.width = dateWidth;
            datePicker.setLayoutParams(dateLp);
        }
        if (hourWidth != hourLp.width) {
            hourLp.width = hourWidth;
            hourPicker.setLayoutParams(hourLp);
        }
        if (minuteWidth != minuteLp.width) {
            minuteLp.width = minuteWidth;
            minutePicker.setLayoutParams(minuteLp);
        }
        if (amPmCJKWidth != amPmCJKLp.width) {
            amPmCJKLp.width = amPmCJKWidth;
            amPmPickerCjk.setLayoutParams(amPmCJKLp);
        }
        if (amPmLantinWidth != amPmLatinLp.width) {
            amPmLatinLp.width = amPmLantinWidth;
            amPmPickerLatin.setLayoutParams(amPmLatinLp);
        }
    }

    /**
     * Sends the accessibility selection event and then reports the full value read back from
     * selectedCalendar.
     */
    private void dispatchTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
        }
    }

    private void notifyTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Builds the pattern [0-9]* and returns the input only when every character is a digit,
     * otherwise "0". For example "07" stays "07" and "7h" becomes "0". An empty string matches and
     * is returned unchanged, so parsing it throws into the callers' catch blocks.
     */
    private String sanitizeNumber(String number) {
        Pattern pattern = Pattern.compile(String.format(Locale.getDefault(), "[%d-%d]*", 0, 9));
        Matcher matcher = pattern.matcher(number);
        if (!matcher.matches()) {
            return "0";
        }

        return number;
    }

    /**
     * Records the old date string for animation, then sets all fields. setDateFields,
     * setCurrentHour and setCurrentMinute each notify, and the hour and minute setters save the
     * previous values. Clamping to the bounds happens only after these three notifications.
     */
    private void setDateTimeInternal(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        lastDisplayedDate = getCurrentDate();
        selectedCalendar.set(year, month, dayOfMonth, hourOfDay, minute);

        setDateFields(year, month, dayOfMonth);
        setCurrentHour(hourOfDay);
        setCurrentMinute(minute);

        if (selectedCalendar.before(minDateCalendar)) {
            selectedCalendar.setTimeInMillis(minDateCalendar.getTimeInMillis());
        } else if (selectedCalendar.after(maxDateCalendar)) {
            selectedCalendar.setTimeInMillis(maxDateCalendar.getTimeInMillis());
        }
    }

    /**
     * Derives AM/PM from currentHour and scrolls both AM/PM wheels to the matching string, whether
     * they are visible or not.
     */
    private void updateAmPmPickers() {
        isAm = (currentHour < 12);
        if (isAm) {
            amPmPickerCjk.setScrollItemPositionByRange(amPmStrings[0]);
            amPmPickerLatin.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPickerCjk.setScrollItemPositionByRange(amPmStrings[1]);
            amPmPickerLatin.setScrollItemPositionByRange(amPmStrings[1]);
        }
    }

    /**
     * Turns a selected date string into year, month and day in scratchCalendar, keeps the current
     * hour and minute, then resyncs the wheels and notifies. The month suffix is searched after
     * the year suffix, and each index plus 1 assumes separators one character long.
     */
    private void parseDisplayedDate(String displayed) {
        // The today entry carries a label instead of a date, so the current day is re-formatted
        // with todayPattern to get a parseable string.
        if (displayed.startsWith(todayLabel)) {
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            displayed = (String) DateFormat.format(todayPattern, calendar);
        }
        try {
            int year;
            int month;
            int day;
            if (isZhLocale) {
                // Example with suffixes Y, M and D: "2024Y03M15D" gives year "2024", and indexes
                // 4, 7 and 10 give month "03", stored as 2, and day "15".
                year = Integer.parseInt(sanitizeNumber(displayed.substring(0, 4)));
                int index1 = displayed.indexOf(yearSuffix);
                int index2 = displayed.indexOf(monthSuffix, index1 + 1);
                int index3 = displayed.indexOf(daySuffix);
                month = Integer.parseInt(sanitizeNumber(displayed.substring(index1 + 1, index2))) -1;
                day = Integer.parseInt(sanitizeNumber(displayed.substring(index2 + 1, index3)));

                scratchCalendar.set(Calendar.YEAR, year);
                scratchCalendar.set(Calendar.MONTH, month);
                scratchCalendar.set(Calendar.DAY_OF_MONTH, day);
            } else {
                if (AlarmUtils.isLocaleFrenchOrPortuguese()) {
                    // Day, month and year follow the separator, divided by dots
                    int index1 = -1;
                    // French separates the weekday part with a space, Portuguese with a comma. For
                    // example "lun 15.03.2024" gives indexes 3, 6 and 9, so day is 15, month is 2
                    // and year is 2024.
                    if ("fr".equals(Locale.getDefault().getLanguage())) {
                        index1 = displayed.indexOf(" ");
                    } else {
                        index1 = displayed.indexOf(",");
                    }

                    int index2 = displayed.indexOf(".", index1);
                    int index3 = displayed.indexOf(".", index2 + 1);
                    day = Integer.parseInt(sanitizeNumber(displayed.substring(index1 + 1, index2)));
                    month = Integer.parseInt(sanitizeNumber(displayed.substring(index2 + 1, index3))) - 1;
                    year = Integer.parseInt(sanitizeNumber(displayed.substring(index3 + 1, displayed.length())));

                    scratchCalendar.set(Calendar.YEAR, year);
                    scratchCalendar.set(Calendar.MONTH, month);
                    scratchCalendar.set(Calendar.DAY_OF_MONTH, day);
                } else {
                    // Example "2024.03.15 Fri": the dots at 4 and 7 and the space at 10 give month
                    // "03", stored as 2, and day "15".
                    year = Integer.parseInt(sanitizeNumber(displayed.substring(0, 4)));
                    int index1 = displayed.indexOf(".");
                    int index2 = displayed.indexOf(".", index1 + 1);
                    int index3 = displayed.indexOf(" ");
                    month = Integer.parseInt(sanitizeNumber(displayed.substring(index1 + 1, index2))) - 1;
                    day = Integer.parseInt(sanitizeNumber(displayed.substring(index2 + 1, index3)));

                    scratchCalendar.set(Calendar.YEAR, year);
                    scratchCalendar.set(Calendar.MONTH, month);
                    scratchCalendar.set(Calendar.DAY_OF_MONTH, day);
                }
            }
        } catch (Exception e) {
            // Each branch parses everything before setting scratchCalendar, so on a failure it
            // keeps the date from its previous use.
            LogUtils.logErrorTagged(TAG, "updateBBKDate:" + e);
        }
        setDateTimeInternal(scratchCalendar.get(Calendar.YEAR),
            scratchCalendar.get(Calendar.MONTH),
            scratchCalendar.get(Calendar.DAY_OF_MONTH),
            selectedCalendar.get(Calendar.HOUR_OF_DAY),
            selectedCalendar.get(Calendar.MINUTE));
        syncPickers(false);
        dispatchTimeChanged();
    }

    /**
     * Converts hour of day for the 12-hour wheel: 0 becomes 12, 13 to 23 become 1 to 11, and 12
     * stays 12.
     */
    private void updateHourPicker() {
        int hour = currentHour;
        if (!is24Hour) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        hourPicker.setScrollItemPositionByRange(hour);
    }

    private void updateMinutePicker() {
        int minute = currentMinute;
        minutePicker.setScrollItemPositionByRange(minute);
    }

    /**
     * Moves the wheels to match selectedCalendar, either by jumping straight to the values or by
     * scrolling from the previous values.
     */
    private void syncPickers(boolean animate) {
        if (animate) {
            // The wheels are first jumped back to the previous hour and minute, then smoothScroll() scrolls
            // them by the difference; the sign of each difference sets the direction.
            int hourDiff = currentHour - previousHour;
            int minuteDiff = currentMinute - previousMinute;
            // indexOf gives -1 for a string not in dateList, and that -1 enters the difference.
            int dateDiff = dateList.indexOf(getCurrentDate()) - dateList.indexOf(lastDisplayedDate);
            if (hourDiff != 0 || minuteDiff != 0) {
                int hour = previousHour;
                if (!is24Hour) {
                    if (hour > 12) {
                        hour -= 12;
                    } else if (hour == 0) {
                        hour = 12;
                    }
                }
                hourPicker.setScrollItemPositionByRange(hour);
                minutePicker.setScrollItemPositionByRange(previousMinute);
            }
            // The boolean sets the direction from the sign of each difference, and the count is
            // the number of steps.
            datePicker.smoothScroll(dateDiff > 0, Math.abs(dateDiff));
            hourPicker.smoothScroll(hourDiff > 0, Math.abs(hourDiff));
            minutePicker.smoothScroll(minuteDiff > 0, Math.abs(minuteDiff));

            // The AM/PM wheels switch only when the hour crosses noon, for example from 11 to 13,
            // and not from 13 to 15.
            boolean amUpdate = currentHour < 12;
            boolean previousAm = previousHour < 12;
            if (amUpdate != previousAm) {
                amPmPickerCjk.switchSelection();
                amPmPickerLatin.switchSelection();
            }

        } else {
            // When the selected date is not in dateList the date wheel stays where it is; the
            // hour, minute and AM/PM wheels are updated all the same.
            int position = dateList.indexOf(formatTodayLabel((String)DateFormat.format(dateFormatPattern, selectedCalendar)));
            if (position >= 0)
                datePicker.setScrollItemPositionByIndex(position);

            updateHourPicker();
            updateMinutePicker();
            updateAmPmPickers();
        }
    }

    /**
     * Today's date in dateFormatPattern, used to spot when a formatted date is the current day.
     */
    private String getTodayStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return (String) DateFormat.format(dateFormatPattern, calendar);
    }

    /**
     * Moves the hour to the other half of the day: 9 while AM becomes 21, and 21 while PM becomes
     * 9. Then isAm flips. previousHour is left unchanged.
     */
    private void toggleAmPm() {
        if (isAm) {
            if (currentHour < 12) {
                currentHour += 12;
            }
        } else {
            if (currentHour >= 12) {
                currentHour -= 12;
            }
        }

        isAm = !isAm;
        selectedCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
        notifyTimeChanged();
    }

    private void setupHourAndAmPm() {
        if (OverseasChecker.getInstance().isOverseas()) {
            // Overseas, at font size level 5 or above, the date wheel gets the larger overseas
            // text size.
            if (FontSizeUtils.getFontSizeLevel(hostContext) >= 5) {
                datePicker.setStringTextSize(hostContext.getResources().getDimensionPixelSize(R.dimen.com_evmerel_date_and_time_date_picker_item_text_size_oversea));
            }
        }
        // In 24-hour mode both AM/PM wheels are hidden and labels index i shows hour i, from 0 to
        // 23.
        if (is24Hour) {
            amPmPickerCjk.setVisibility(View.GONE);
            amPmPickerLatin.setVisibility(View.GONE);
            String[] displayHours = new String[24];
            for (int i = 0; i < displayHours.length; i++) {
                if (AlarmUtils.isSpecialFormatLanguage()) {
                    displayHours[i] = AlarmUtils.formatNumber(i);
                } else {
                    displayHours[i] = i < 10 ? "0" + i : String.valueOf(i);
                }
            }
            hourPicker.setItemsNoWrap(displayHours, 5);
        } else {
            String language = Locale.getDefault().getLanguage();
            if (isZhLocale || "ko".equals(language) || "ja".equals(language)) {
                amPmPickerCjk.setVisibility(View.VISIBLE);
                amPmPickerLatin.setVisibility(View.GONE);
            } else {
                amPmPickerLatin.setVisibility(View.VISIBLE);
                amPmPickerCjk.setVisibility(View.GONE);
            }
            // In 12-hour mode index i shows hour i + 1, so labels run from 1 to 12.
            String[] displayHours = new String[12];
            for (int i = 0; i < displayHours.length; i++) {
                displayHours[i] = AlarmUtils.formatNumber(i + 1);
            }
            hourPicker.setItemsNoWrap(displayHours, 5);
        }
        updateTextSizes();
    }

    /**
     * Re-creates every calendar for the new locale, keeping each one's instant; an equal locale is
     * skipped.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(currentLocale)) {
            return;
        }

        currentLocale = locale;

        scratchCalendar = copyCalendarForLocale(scratchCalendar, locale);
        minDateCalendar = copyCalendarForLocale(minDateCalendar, locale);
        maxDateCalendar = copyCalendarForLocale(maxDateCalendar, locale);
        selectedCalendar = copyCalendarForLocale(selectedCalendar, locale);

        localCalendar = Calendar.getInstance(locale);
    }

    /**
     * Captures the base sizes on the first call, puts them back on the wheels and posts the width
     * fitting so it runs after the wheels have been measured.
     */
    private void updateTextSizes() {
        if (dateTextSize == 0) {
            dateTextSize = datePicker.getItemTextSize();
            amPmTextSizeCjk = amPmPickerCjk.getItemTextSize();
            hourTextSize = hourPicker.getItemTextSize();
            minuteTextSize = minutePicker.getItemTextSize();
            amPmTextSizeLatin = amPmPickerLatin.getItemTextSize();
            hourMarginEnd = hostContext.getResources().getDimensionPixelSize(R.dimen.date_picker_hour_margin_start);
        }

        datePicker.setStringTextSize(dateTextSize);
        hourPicker.setItemTextSize(hourTextSize);
        minutePicker.setItemTextSize(minuteTextSize);
        amPmPickerCjk.setStringTextSize(amPmTextSizeCjk);
        amPmPickerLatin.setStringTextSize(amPmTextSizeLatin);

        post(() -> adjustPickerWidths());
    }

    /**
     * A null calendar yields a new one at the current time; otherwise the new calendar keeps the
     * old one's instant.
     */
    private Calendar copyCalendarForLocale(Calendar oldCalendar, Locale newLocale) {
        if (oldCalendar == null) {
            return Calendar.getInstance(newLocale);
        }

        final long currentTimeMillis = oldCalendar.getTimeInMillis();
        final Calendar newCalendar = Calendar.getInstance(newLocale);
        newCalendar.setTimeInMillis(currentTimeMillis);
        return newCalendar;
    }

    /**
     * Reads the same resource that initViews loads into todayPattern.
     */
    public static String getDatePattern(Context context) {
        String todayTemplate = context.getString(R.string.state_today);
        return todayTemplate;
    }

    /**
     * Returns labels for 0 up to endInclusive minus 1, two-digit padded unless the language uses
     * special formatting; 60 gives "00" to "59".
     */
    private String[] buildNumberStrings(int endInclusive) {
        String[] values = new String[endInclusive];
        for (int i = 0; i < endInclusive; i++) {
            if (AlarmUtils.isSpecialFormatLanguage()) {
                values[i] = AlarmUtils.formatNumber(i);
            } else {
                values[i] = i < 10 ? "0" + i : String.valueOf(i);
            }
        }
        return values;
    }

    /**
     * Replaces a string equal to today's with todayLabel plus the transfer date format, adding a
     * space except in Chinese; it must produce the same strings the caller put in dateList.
     */
    private String formatTodayLabel(String dateStr) {
        String todayStr = getTodayStr();
        if (dateStr.equals(todayStr)) {
            dateStr = isZhLocale?
                 todayLabel + formatDateWithPattern(selectedCalendar) :
                 todayLabel + " " + formatDateWithPattern(selectedCalendar);
        }
        return dateStr;
    }

    private String formatDateWithPattern(Calendar calendar) {
        final String pattern = getResources().getString(R.string.transfer_date_format);
        return (String) DateFormat.format(pattern, calendar);
    }

    /**
     * The listener is assigned only after the value is set and the wheels synced, so notifications
     * raised during this call go to the listener set before it.
     */
    public void init(int year, int month, int day, int hour, int minute, OnTimeChangedListener onTimeChangedListener, boolean animate) {
        setDateTimeInternal(year, month, day, hour, minute);
        syncPickers(animate);
        timeChangedListener = onTimeChangedListener;
        updateContentDescriptions();
    }

    public boolean isScrolling() {
        if (isDateScrolling || isHourScrolling || isMinuteScrolling) {
            return true;
        }
        return false;
    }

    /**
     * Builds the spoken text from the wheels' current labels, adding the hour and minute suffixes.
     */
    public void updateContentDescriptions() {
        datePicker.setContentDescription(datePicker.getSelectItemText());
        amPmPickerCjk.setContentDescription(amPmPickerCjk.getSelectItemText());
        hourPicker.setContentDescription(hourPicker.getSelectItemText() + hourDescSuffix);
        minutePicker.setContentDescription(minutePicker.getSelectItemText() + minuteDescSuffix);
    }

    /**
     * Updates only the calendar and notifies; the date wheel does not move until syncPickers runs.
     */
    public void setDateFields(int year, int month, int day) {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        notifyTimeChanged();
    }

    /**
     * Non-today entries drop five characters before they are shown: the leading "2024." normally,
     * or the trailing ".2024" when the year comes last. dateList keeps the full strings for
     * parsing, and the wheel then scrolls to the current selection if it is listed.
     */
    public void setDisplayedDates(List<String> dates) {
        dateList.clear();
        dateList.addAll(dates);
        String[] displayedValues = new String[dateList.size()];
        for (int i = 0; i < displayedValues.length; i++) {
            String data = dateList.get(i);
            if (!data.contains(todayLabel)) {
                if (isReversedDateOrder) {
                    data = data.substring(0, data.length() - 5);
                } else {
                    data = data.substring(5);
                }
            }
            displayedValues[i] = data;
        }

        datePicker.setItemsNoWrap(displayedValues, 5);

        int position = dateList.indexOf(formatTodayLabel((String)DateFormat.format(dateFormatPattern, selectedCalendar)));
        if (position < 0)
            return;
        datePicker.setScrollItemPositionByIndex(position);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event with this view's own date-time utterance instead of the children's text.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state; the child wheels are repositioned from SavedState
        // in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * Same formatting as formatTodayLabel, so the result can be looked up in dateList.
     */
    public String getCurrentDate() {
        String currentStr = (String) DateFormat.format(dateFormatPattern, selectedCalendar);
        String todayStr = getTodayStr();
        if (currentStr.equals(todayStr)) {
            currentStr = isZhLocale?
                    todayLabel + formatDateWithPattern(selectedCalendar) :
                    todayLabel + " " + formatDateWithPattern(selectedCalendar);
        }
        return currentStr;
    }

    /**
     * Reads from selectedCalendar, so the value is the hour of day whatever the display mode.
     */
    public Integer getCurrentHour() {
        return selectedCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public Integer getCurrentMinute() {
        return selectedCalendar.get(Calendar.MINUTE);
    }

    public int getDayOfMonth() {
        return selectedCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return selectedCalendar.get(Calendar.MONTH);
    }

    public int getYear() {
        return selectedCalendar.get(Calendar.YEAR);
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only the calendars and the text sizes are refreshed; strings and isZhLocale loaded in
        // initViews keep their values.
        super.onConfigurationChanged(newConfig);
        setCurrentLocale(Locale.getDefault());
        updateTextSizes();
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // The utterance shows only the time, in 12- or 24-hour form to match the picker; just the
        // hour and minute of localCalendar are updated.
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24Hour) {
            flags |= DateUtils.FORMAT_24HOUR;
        } else {
            flags |= DateUtils.FORMAT_12HOUR;
        }

        localCalendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        localCalendar.set(Calendar.MINUTE, getCurrentMinute());
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(), localCalendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must have come from onSaveInstanceState here; anything else fails the cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setDateTimeInternal(ss.savedYear, ss.savedMonth, ss.savedDayOfMonth, ss.savedHour, ss.savedMinute);
        syncPickers(false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable casy = super.onSaveInstanceState();
        return new SavedState(casy, getYear(), getMonth(), getDayOfMonth(), getCurrentHour(), getCurrentMinute());
    }

    /**
     * Takes an hour of day from 0 to 23, keeps the old value for animation and notifies; the wheel
     * moves only on the next syncPickers.
     */
    public void setCurrentHour(Integer currentHour) {
        previousHour = this.currentHour;
        this.currentHour = currentHour;
        selectedCalendar.set(Calendar.HOUR_OF_DAY, this.currentHour);
        notifyTimeChanged();
    }

    public void setCurrentMinute(Integer currentMinute) {
        previousMinute = this.currentMinute;
        this.currentMinute = currentMinute;
        selectedCalendar.set(Calendar.MINUTE, this.currentMinute);
        notifyTimeChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when unchanged; otherwise passes the state to every wheel, including the
        // hidden AM/PM one.
        if (enabledFlag == enabled) {
            return;
        }
        super.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        amPmPickerCjk.setEnabled(enabled);
        amPmPickerLatin.setEnabled(enabled);
        enabledFlag = enabled;
    }

    /**
     * The Boolean is unboxed in the comparison, so null throws. A change rebuilds the hour labels
     * and repositions the hour and AM/PM wheels.
     */
    public void setIs24HourView(Boolean is24HourView) {
        if (is24Hour == is24HourView) {
            return;
        }
        is24Hour = is24HourView;
        setupHourAndAmPm();
        updateHourPicker();
        updateAmPmPickers();
    }

    /**
     * The bound is replaced only when the new value falls on a different year or day of year.
     * After a replacement a later selection is pulled back to it and the wheels resync.
     */
    public void setMaxDate(long maxDate) {
        scratchCalendar.setTimeInMillis(maxDate);
        // The bound is replaced unless the new value falls on the same day of the same year as
        // the current bound.
        if ((scratchCalendar.get(Calendar.YEAR) != maxDateCalendar.get(Calendar.YEAR))
            || (scratchCalendar.get(Calendar.DAY_OF_YEAR) != maxDateCalendar.get(Calendar.DAY_OF_YEAR))){
            maxDateCalendar.setTimeInMillis(maxDate);
            if (selectedCalendar.after(maxDateCalendar)) {
                selectedCalendar.setTimeInMillis(maxDateCalendar.getTimeInMillis());
            }
            syncPickers(false);
        }
    }

    /**
     * Same day check as setMaxDate; here only the bound is replaced and the wheels resynced.
     */
    public void setMinDate(long minDate) {
        scratchCalendar.setTimeInMillis(minDate);
        if ((scratchCalendar.get(Calendar.YEAR) != minDateCalendar.get(Calendar.YEAR))
            || (scratchCalendar.get(Calendar.DAY_OF_YEAR) != minDateCalendar.get(Calendar.DAY_OF_YEAR))){
            minDateCalendar.setTimeInMillis(minDate);
            syncPickers(false);
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        timeChangedListener = onTimeChangedListener;
    }

    /**
     * Joins the label, date, AM/PM and time with commas. The choice follows the system 24-hour
     * setting, not is24Hour, and the CJK AM/PM wheel supplies the AM/PM text.
     */
    public String formatAccessibilityText(String basic) {
        StringBuilder text;
        if (DateFormat.is24HourFormat(hostContext)) {
            text = new StringBuilder().append(basic).append(",").append(datePicker.getSelectItemText()).
                append(",").append(hourPicker.getSelectItemText()).append(":").append(minutePicker.getSelectItemText());
        } else {
            text = new StringBuilder().append(basic).append(",").append(datePicker.getSelectItemText()).append(",").
                append(amPmPickerCjk.getSelectItemText()).append(",").append(hourPicker.getSelectItemText()).append(":").append(minutePicker.getSelectItemText());
        }

        return text.toString();
    }

    /**
     * Carries the selected date and time across view recreation.
     */
    private static final class SavedState extends BaseSavedState {

        private final int savedDayOfMonth;
        private final int savedHour;
        private final int savedMinute;
        private final int savedMonth;
        private final int savedYear;

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        private SavedState(Parcelable superState, int year, int month, int day, int hour, int minute) {
            super(superState);
            savedYear = year;
            savedMonth = month;
            savedDayOfMonth = day;
            savedHour = hour;
            savedMinute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            savedYear = in.readInt();
            savedMonth = in.readInt();
            savedDayOfMonth = in.readInt();
            savedHour = in.readInt();
            savedMinute = in.readInt();
        }

        /**
         * Writes the fields in the same order the Parcel constructor reads them; the two orders
         * must stay in step.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedYear);
            dest.writeInt(savedMonth);
            dest.writeInt(savedDayOfMonth);
            dest.writeInt(savedHour);
            dest.writeInt(savedMinute);
        }

    }

}
