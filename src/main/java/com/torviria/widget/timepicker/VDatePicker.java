/*
 * Shows a date picker as either an embedded calendar-style picker or three scrolling wheels for
 * day, month and year, chosen once in the constructor from the picker type attribute, the region
 * flag and the ROM version. In calendar style nearly every method forwards to the embedded picker
 * or returns a neutral value, and the wheel state is never built. In wheel style the selected date
 * lives in currentCalendar and is kept between minCalendar and maxCalendar. Wheel listeners turn a
 * scroll into a new date, clamp it, reposition the wheels and notify OnDateChangedListener.
 * Scrolling the year wheel to a dashes-only item switches to an empty status, where month and day
 * are tracked on their own and reported through OnMonthDayChangedListener.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.datepicker.DateSelector;
import com.torviria.widget.datepicker.Month;
import com.torviria.widget.datepicker.OnSelectionChangedListener;

import gridmanager.GridRuleManager;
import gridrule.GridRule;
import gridrule.IGridRuleProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import vivo.util.VLog;

/**
 * torviRia 日期选择器：旧版为数字滚轮样式，新版为日历样式
 */
public class VDatePicker extends FrameLayout implements IGridRuleProvider {
    /**
     * Receives the date after each wheel-driven change; init stores whatever listener it is given,
     * including null.
     */
    private OnDateChangedListener dateChangedListener;
    /**
     * True while the year wheel shows a dashes-only item; month and day wheel changes then update
     * emptyMonth and emptyDayOfMonth instead of the full date.
     */
    private boolean emptyStatus;
    /**
     * 0-based month picked in empty status; syncPickersToCalendar overwrites it and
     * emptyDayOfMonth with the current date.
     */
    private int emptyMonth;
    private int emptyDayOfMonth;
    private OnMonthDayChangedListener selectionListener;
    /**
     * Rows each wheel shows; 3 by default, raised to 5 by the constructor in compact layout.
     */
    private int visibleItemCount = 3;

    /**
     * Static, so it is shared by all instances; initPickers stores the merged ROM version from
     * TimePickerUtils here.
     */
    private static float density;

    /**
     * Added to Gregorian years when the Thai calendar setting is on, so 2024 is shown as 2567 on
     * the year wheel.
     */
    private final int thaiYearOffset = 543;
    /**
     * Scratch calendar reused by updateDateFromPicker, initPickers, setMinDate and setMaxDate;
     * each reloads it before reading it.
     */
    private Calendar tempCalendar = null;
    /**
     * All four calendars are created by setCurrentLocale and stay null in calendar style;
     * currentCalendar holds the selection and setCalendarClamped keeps it within minCalendar and
     * maxCalendar.
     */
    private Calendar minCalendar = null, maxCalendar = null, currentCalendar = null;
    /**
     * Bounds of the year wheel and of the default limits, which run from 1 January minYear to 31
     * December maxYear.
     */
    private int minYear = 1900, maxYear = 2100;
    /**
     * Month wheel labels indexed by 0-based Calendar.MONTH, filled by initMonthNames.
     */
    private String[] monthNames = new String[12];
    /**
     * Reverse of monthNames, mapping a label to its 0-based month index as a string, so month
     * wheel selections can be turned back into numbers.
     */
    private Map<String, String> monthNameToIndex = new HashMap<String, String>();
    protected Locale locale;
    /**
     * FULL date format pattern of the default locale; bindPickers reads it to order the wheels, so
     * it must be set before initPickers.
     */
    protected String dateFormatPattern;
    //滚轮排布方式，0：默认，1：RTL 默认，2/3：日月年顺序（RTL/非RTL），4/5：月日年顺序或国内风格（RTL/非RTL）
    private int layoutCase = 0;
    /**
     * Value of the vDatePickerType attribute, read once in the constructor.
     */
    private int pickerType = 0;
    /**
     * True overseas or on domestic ROM 14 and later; it selects five visible rows, whole unit
     * text, narrower unit gaps and alignment code 3.
     */
    protected boolean compactLayout;
    /**
     * Chosen once in the constructor and never changed; when true only calendarPicker is built.
     */
    protected boolean calendarStyle;
    private com.torviria.widget.datepicker.VDatePicker calendarPicker;

    /**
     * bindPickers may hand the three inflated views out to different fields, so each field names a
     * role, not a view id.
     */
    protected VScrollNumberPicker yearPicker;
    protected VScrollNumberPicker monthPicker;
    protected VScrollNumberPicker dayPicker;

    public VDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Compact layout applies overseas on any ROM, and domestically from merged ROM version 14.
        compactLayout = VReflectionUtils.isOverSeas() || (!VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(context) >= 14.0f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VDatePicker, defStyleAttr, defStyleRes);
        pickerType = typedArray.getInt(R.styleable.VDatePicker_vDatePickerType, 0);
        typedArray.recycle();
        // 类型 3 固定使用数字滚轮样式
        if (pickerType == 3) {
            calendarStyle = false;
        } else {
            // Past type 3: overseas below ROM 7 always gets the calendar, domestic below ROM 16
            // always gets wheels; otherwise type 0 gets the calendar only overseas, type 1 gets
            // wheels and any other type gets the calendar.
            if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 7.0f) {
                calendarStyle = true;
            } else if (!VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 16.0f) {
                calendarStyle = false;
            } else {
                if (pickerType != 0) {
                    if (pickerType != 1) {
                        calendarStyle = true;
                    } else {
                        calendarStyle = false;
                    }
                } else {
                    calendarStyle = VReflectionUtils.isOverSeas();
                }
            }
        }
        // Calendar style embeds the other VDatePicker filling this view and returns early, so the
        // pickers, calendars and locale stay null; the calendarStyle checks at the top of the
        // public methods rely on this.
        if (calendarStyle) {
            calendarPicker = new com.torviria.widget.datepicker.VDatePicker(context, attrs, defStyleAttr);
            addView(calendarPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        visibleItemCount = compactLayout ? 5 : visibleItemCount;
        // The pattern and the locale with its calendars must exist before initPickers, because
        // bindPickers reads the pattern and initMonthNames and the wheel setup read locale and
        // currentCalendar.
        dateFormatPattern = getDateFormatPattern(context);
        setCurrentLocale(Locale.getDefault());
        initPickers(context, attrs, defStyleAttr);
        applyThemeAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private enum DateType {
        YEAR, MONTH, DAY;
    }

    /**
     * 滑动或者点击选项更新日期信息
     *
     * @param oldValue
     * @param newValue
     * @param dateType
     */
    private void updateDateFromPicker(String oldValue, String newValue, DateType dateType) {
        // Empty selections are ignored; any other value must parse as an integer.
        if (TextUtils.isEmpty(newValue)) {
            return;
        }
        int newVal = Integer.valueOf(newValue);
        // Works on a copy of the current date, so currentCalendar changes only through updateDate,
        // which also clamps, resyncs the wheels and notifies.
        tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
        if (dateType == DateType.DAY) {
            tempCalendar.set(Calendar.DAY_OF_MONTH, newVal);
        } else if (dateType == DateType.MONTH) {
            // If the kept day does not exist in the new month, the day drops to that month's last
            // day: 31 March 2023 moved to month 1 becomes 28 February 2023.
            if (isValidDate(tempCalendar.get(Calendar.YEAR), newVal, tempCalendar.get(Calendar.DAY_OF_MONTH))) {
                tempCalendar.set(Calendar.MONTH, newVal);
            } else {
                tempCalendar.set(tempCalendar.get(Calendar.YEAR), newVal, getMaxDayOfMonth(tempCalendar.get(Calendar.YEAR), newVal));
            }
        } else if (dateType == DateType.YEAR) {
            // The wheel shows Buddhist-era years, so the offset is subtracted before storing: 2567
            // becomes 2024.
            if (isThaiCalendar(getContext())) {
                tempCalendar.set(Calendar.YEAR, newVal - thaiYearOffset);
            } else {
                // Same end-of-month rule for years: 29 February 2024 moved to 2023 becomes 28
                // February 2023.
                if (isValidDate(newVal, tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH))) {
                    tempCalendar.set(Calendar.YEAR, newVal);
                } else {
                    tempCalendar.set(newVal, tempCalendar.get(Calendar.MONTH), getMaxDayOfMonth(newVal, tempCalendar.get(Calendar.MONTH)));
                }
            }
        }
        updateDate(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Empty-status path: redraw the month and day wheels from emptyMonth and emptyDayOfMonth, then
     * tell OnMonthDayChangedListener.
     */
    private void refreshAndNotify() {
        updateDayRange();
        dispatchSelectionChanged();
    }

    private void syncPickersToCalendar() {
        // Only a range-mode day wheel is reset; its range follows the actual length of the current
        // month before it scrolls to the day.
        if (dayPicker.isRangeMode()) {
            dayPicker.setRange(1, currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), visibleItemCount);
            dayPicker.setScrollItemPositionByRange(currentCalendar.get(Calendar.DAY_OF_MONTH));
        }
        // The month wheel is positioned by label, so monthNames must already be built.
        monthPicker.setScrollItemPositionByRange(monthNames[currentCalendar.get(Calendar.MONTH)]);
        if (isThaiCalendar(getContext())) {
            yearPicker.setScrollItemPositionByRange(currentCalendar.get(Calendar.YEAR) + thaiYearOffset);
        } else {
            yearPicker.setScrollItemPositionByRange(currentCalendar.get(Calendar.YEAR));
        }
        // Empty status always restarts from the synced date, because the empty month and day are
        // overwritten here.
        emptyDayOfMonth = getDayOfMonth();
        emptyMonth = getMonth();
    }

    private void updateDayRange() {
        if (dayPicker.isRangeMode()) {
            // 2020 is a leap year, so in empty status February offers 29 days and the picked day
            // is checked against that year; a day past the month's end, such as 31 for April,
            // drops to 30.
            int maxDayOfMonth = getMaxDayOfMonth(2020, emptyMonth);
            if (isValidDate(2020, emptyMonth, emptyDayOfMonth)) {
                //do nothing
            } else {
                emptyDayOfMonth = maxDayOfMonth;
            }
            dayPicker.setRange(1, maxDayOfMonth, visibleItemCount);
            if (emptyMonth == Calendar.FEBRUARY) {
                dayPicker.setRange(1, 29, visibleItemCount);
            }
            dayPicker.setScrollItemPositionByRange(emptyDayOfMonth);
        }
        monthPicker.setScrollItemPositionByRange(monthNames[emptyMonth]);
        // currentCalendar also follows the empty selection, moved to 2020 with the picked month
        // and day and then clamped, but only when that differs; no OnDateChangedListener call is
        // made here.
        if (!isDateChanged(2020, emptyMonth, emptyDayOfMonth)) {
            return;
        }
        setCalendarClamped(2020, emptyMonth, emptyDayOfMonth);
    }

    /**
     * Returns a calendar of the given locale holding the time of the source calendar.
     */
    private Calendar copyCalendar(Calendar sourceCalendar, Locale locale) {
        // With a null source, as on the first setCurrentLocale call, the copy holds the current
        // time.
        Calendar destCalendar;
        if (sourceCalendar == null) {
            destCalendar = Calendar.getInstance(locale);
        } else {
            long timeInMillis = sourceCalendar.getTimeInMillis();
            destCalendar = Calendar.getInstance(locale);
            destCalendar.setTimeInMillis(timeInMillis);
        }
        return destCalendar;
    }

    private int getMaxDayOfMonth(int year, int month) {
        // The day is set to 1 before year and month so that today's day, such as 31, cannot roll
        // the lenient calendar into the next month; month 1 of 2023 then gives 28.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
        tempCalendar.set(Calendar.YEAR, year);
        tempCalendar.set(Calendar.MONTH, month);
        return tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void initPickers(Context context, AttributeSet attrs, int defStyleAttr) {
        density = TimePickerUtils.getMergedRomVersion(context);
        // The layout must be inflated before bindPickers looks up the three wheels by id.
        inflateLayout(context);
        bindPickers();

        initMonthNames();

        //init day picker
        dayPicker.setRange(1, currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), visibleItemCount);
        dayPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String old, String newSel) {
                // In empty status a day change only updates emptyDayOfMonth; otherwise it changes
                // the full date.
                if (emptyStatus) {
                    emptyDayOfMonth = Integer.valueOf(newSel);
                    refreshAndNotify();
                } else {
                    updateDateFromPicker(old, newSel, DateType.DAY);
                }
            }
        });

        //init month picker
        monthPicker.setItems(monthNames, visibleItemCount);
        monthPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String old, String newSel) {
                if (emptyStatus) {
                    // The label is mapped back to its 0-based index, for example "03" to 2 with
                    // the numeric zh labels.
                    emptyMonth = Integer.valueOf(monthNameToIndex.get(newSel));
                    refreshAndNotify();
                } else {
                    updateDateFromPicker(monthNameToIndex.get(old), monthNameToIndex.get(newSel), DateType.MONTH);
                }
            }
        });

        //init year picker
        if (isThaiCalendar(context)) {
            // The Thai setting shifts the whole year range, so 1900 to 2100 becomes 2443 to 2643.
            yearPicker.setRange(minYear + thaiYearOffset, maxYear + thaiYearOffset, visibleItemCount);
        } else {
            yearPicker.setRange(minYear, maxYear, visibleItemCount);
        }
        yearPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal) {
                // Any item made only of '-' characters turns on empty status and reports month and
                // day without changing the year; any other value turns it off and changes the
                // year.
                if (newVal.matches("[-]+")) {
                    emptyStatus = true;
                    refreshAndNotify();
                    return;
                }
                emptyStatus = false;
                updateDateFromPicker(oldVal, newVal, DateType.YEAR);
            }
        });

        // Unit labels, and whole-unit text in compact layout, are set only for Chinese.
        if ("zh".equals(locale.getLanguage())) {
            dayPicker.setPickText(context.getString(R.string.torviria_timepicker_per_day));
            monthPicker.setPickText(context.getString(R.string.torviria_timepicker_per_month));
            yearPicker.setPickText(VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(context, "year", "string", "android")));
            if (compactLayout) {
                dayPicker.setWholeUnitText(true);
                monthPicker.setWholeUnitText(true);
                yearPicker.setWholeUnitText(true);
            }
        }
        // Day and year unit gaps depend on compact layout (4 dp and 4 dp, or 5 dp and 0 dp); the
        // month gap is always 4 dp.
        dayPicker.setUnitTextGap(compactLayout ? TimePickerUtils.dpToPx(context, 4) : TimePickerUtils.dpToPx(context, 5));
        monthPicker.setUnitTextGap(TimePickerUtils.dpToPx(context, 4));
        yearPicker.setUnitTextGap(compactLayout ? TimePickerUtils.dpToPx(context, 4) : TimePickerUtils.dpToPx(context, 0));

        // initialize to min and max date
        tempCalendar.clear();
        // setMinDate and setMaxDate also pull currentCalendar inside the new limits and resync the
        // wheels.
        tempCalendar.set(minYear, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        tempCalendar.set(maxYear, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());

        // now set to current date
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // Starts at today; init stores its listener argument, so passing null here leaves
        // dateChangedListener unset.
        init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), null);
    }

    private void initMonthNames() {
        // showCNMonth is true for every language except zh: those get short localized month names,
        // while zh gets the numbers 1 to 12.
        final boolean showCNMonth = !"zh".equals(locale.getLanguage());
        int monthStart = 1;
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (showCNMonth) {
            // Localized names start at the calendar's minimum month, 0 for a Gregorian calendar,
            // so that set(MONTH, monthStart) walks all twelve months in order.
            monthStart = calendar.getActualMinimum(Calendar.MONTH);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (showCNMonth) {
                calendar.set(Calendar.MONTH, monthStart);
                monthNames[i] = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
            } else {
                monthNames[i] = Integer.toString(monthStart);
            }
            // When no display name exists, the number in monthStart is used instead and an error
            // is logged.
            if (monthNames[i] == null) {
                monthNames[i] = Integer.toString(monthStart);
                VLog.e("VDatePicker", "get locale name for month " + monthStart + " failed");
            }
            // Single-digit labels get a leading zero, so 3 becomes "03"; monthNameToIndex keys use
            // the padded form.
            if (monthNames[i].matches("^[1-9]$")) {
                builder.setLength(0);
                builder.append("0");
                builder.append(monthNames[i]);
                monthNames[i] = builder.toString();
            }
            // Values are 0-based indices as strings, so "01" maps to "0".
            monthNameToIndex.put(monthNames[i], Integer.toString(i));
            ++monthStart;
        }
    }

    private boolean isValidDate(int year, int month, int dayOfMonth) {
        Calendar tempCalendar = Calendar.getInstance();
        // Non-lenient, so getTime throws IllegalArgumentException for a day missing from the
        // month: (2023, 1, 29) gives false while (2024, 1, 29) gives true, with month 0-based.
        tempCalendar.setLenient(false);
        tempCalendar.set(Calendar.YEAR, year);
        tempCalendar.set(Calendar.MONTH, month);
        tempCalendar.set(Calendar.DATE, dayOfMonth);
        try {
            tempCalendar.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void setCurrentLocale(Locale locale) {
        // The same locale changes nothing; otherwise all four calendars are recreated for the new
        // locale, keeping their instants.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        tempCalendar = copyCalendar(tempCalendar, locale);
        minCalendar = copyCalendar(minCalendar, locale);
        maxCalendar = copyCalendar(maxCalendar, locale);
        currentCalendar = copyCalendar(currentCalendar, locale);
    }

    private boolean isDateChanged(int year, int month, int dayOfMonth) {
        // Only year, month and day are compared; the time of day is ignored.
        return currentCalendar.get(Calendar.YEAR) != year || currentCalendar.get(Calendar.MONTH) != month ||
                currentCalendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth;
    }

    /**
     * Returns true if the <code>locale</code> uses right to left writing system such as Arabic, else false.
     *
     * @param locale locale to be checked.
     * @return true if it uses right to left writing system, else false.
     */
    public static boolean isRtlLocale(Locale locale) {
        // The direction is read from the first character of the locale's display name in the
        // default display language.
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Returns the default system locale whether it is uses right to left writing system or not.
     *
     * @return true if uses right to left writing system, else false.
     */
    public static boolean isDefaultLocaleRtl() {
        return isRtlLocale(Locale.getDefault());
    }

    protected static boolean isThaiCalendar(Context context) {
        // Thai years are used when the system setting use_thai_calendar holds "1".
        return "1".equals(Settings.System.getString(context.getContentResolver(), "use_thai_calendar"));
    }

    private void dispatchDateChanged() {
        // The accessibility event is sent even when no listener is set.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (dateChangedListener != null) {
            // Before notifying, a year above maxYear is written back into currentCalendar as
            // maxYear, and the listener receives the adjusted year.
            if (getYear() > maxYear) {
                currentCalendar.set(Calendar.YEAR, maxYear);
            }
            dateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    private void dispatchSelectionChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (selectionListener != null) {
            // Reports the 0-based empty month and day, not the contents of currentCalendar.
            selectionListener.onMonthDayChanged(this, emptyMonth, emptyDayOfMonth);
        }
    }


    private void setCalendarClamped(int year, int month, int dayOfMonth) {
        // currentCalendar is lenient, so set rolls overflowing fields over; the result is then
        // pulled to the nearer limit if outside, so a date in 1899 becomes 1 January 1900 with the
        // default limits.
        currentCalendar.set(year, month, dayOfMonth);
        if (currentCalendar.before(minCalendar)) {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        } else if (currentCalendar.after(maxCalendar)) {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    public void C(int year, int month, int dayOfMonth) {
        // Passes its arguments straight to updateDate.
        updateDate(year, month, dayOfMonth);
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        if (calendarStyle) {
            // Calendar style forwards to the embedded picker, and no listener is called from here.
            calendarPicker.init(year, month, dayOfMonth);
            return;
        }
        // The same day does nothing, so the listener is not called again for an unchanged date.
        if (!isDateChanged(year, month, dayOfMonth)) {
            return;
        }
        setCalendarClamped(year, month, dayOfMonth);
        syncPickersToCalendar();
        dispatchDateChanged();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (calendarStyle) {
            return calendarPicker.dispatchPopulateAccessibilityEvent(event);
        }
        // Returns true after filling the event itself, so the child wheels are not asked to add
        // their text.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Thaws only this view, not the wheels; onRestoreInstanceState repositions them from the
        // saved date instead.
        dispatchThawSelfOnly(container);
    }

    /**
     * 设置弹窗宽度
     */
    protected void applyDialogWidth(int width) {
        // Dialog width and one-third display only apply to the embedded calendar, which wheel
        // style lacks.
        if (calendarPicker == null) {
            return;
        }
        calendarPicker.adaptiveDialogWidth(width);
    }

    /**
     * 设置是否1/3屏显示
     */
    protected void setIsOneThirdDisplay(boolean isOneThirdDisplay) {
        if (calendarPicker == null) {
            return;
        }
        calendarPicker.setIsOneThirdDisplay(isOneThirdDisplay);
    }

    protected void addSelectionListener(OnSelectionChangedListener<Long> listener) {
        // Listeners passed in wheel style are not stored.
        if (calendarStyle) {
            calendarPicker.addOnSelectionChangedListener(listener);
        }
    }

    protected Month getCurrentMonth() {
        if (calendarStyle) {
            return calendarPicker.getCurrentMonth();
        }
        return null;
    }

    protected int getLayoutCase() {
        if (calendarStyle) {
            // Calendar style always reports layout case 0.
            return 0;
        }
        return layoutCase;
    }

    protected DateSelector<Long> getDateSelector() {
        if (calendarStyle) {
            return calendarPicker.getDateSelector();
        }
        return null;
    }

    protected boolean getCalendarStyle() {
        return calendarStyle;
    }

    protected com.torviria.widget.datepicker.VDatePicker getCalendarPicker() {
        return calendarPicker;
    }

    /**
     * 读取栅格相关属性
     */
    public void applyThemeAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Grid rules for this view are loaded from the same attributes and styles the constructor
        // received.
        GridRuleManager.getInstance().loadGridRule(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        if (calendarStyle) {
            calendarPicker.init(year, monthOfYear, dayOfMonth);
            return;
        }
        // The date is clamped and the wheels moved without any listener call; the listener is
        // replaced afterwards, possibly with null.
        setCalendarClamped(year, monthOfYear, dayOfMonth);
        syncPickersToCalendar();
        dateChangedListener = onDateChangedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (calendarStyle) {
            // In calendar style the super call is skipped and the configuration goes only to the
            // embedded picker.
            calendarPicker.onConfigurationChanged(newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Recreates the four calendars in newConfig.locale, keeping their instants.
        setCurrentLocale(newConfig.locale);
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    public View getView() {
        return this;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (calendarStyle) {
            calendarPicker.onPopulateAccessibilityEvent(event);
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        // The spoken text is the current date including the year, formatted by DateUtils.
        final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(), currentCalendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of another type goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (calendarStyle) {
            //do nothing
            return;
        }
        // The restored date is clamped to the current limits before the wheels move; no listener
        // is called.
        setCalendarClamped(ss.year, ss.month, ss.dayOfMonth);
        syncPickersToCalendar();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (calendarStyle) {
            //do nothing
            return superState;
        }
        // Only year, 0-based month and day are saved; limits and empty status are not.
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    private static final class SavedState extends BaseSavedState {

        private final int year;

        private final int month;

        private final int dayOfMonth;

        /**
         * Constructor called from {@link VDatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int dayOfMonth) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            // Fields are read in the order writeToParcel writes them: year, month, then day.
            super(in);
            year = in.readInt();
            month = in.readInt();
            dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // This order must match the Parcel constructor above.
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 设置空白状态,也就是只展示 ---
     */
    public void setEmptyStatus(boolean empty) {
        // 仅旧版本有效
        if (calendarStyle) {
            return;
        }
        // Only the flag changes; the wheels are not redrawn here.
        this.emptyStatus = empty;
    }

    /**
     * 获取空白状态
     */
    public boolean getEmptyStatus() {
        if (calendarStyle) {
            return false;
        }
        return emptyStatus;
    }

    /**
     * 获取空白状态下选中的日
     */
    public int getEmptyStatusDayOfMonth() {
        if (calendarStyle) {
            return 0;
        }
        return emptyDayOfMonth;
    }

    /**
     * 获取空白状态下选中的月
     */
    public int getEmptyStatusMonth() {
        if (calendarStyle) {
            return 0;
        }
        return emptyMonth;
    }

    public int getVisibleItemCount() {
        if (calendarStyle) {
            return 0;
        }
        return visibleItemCount;
    }

    /**
     * 设置滚轮可见项数量，仅旧版本有效
     */
    public void setVisibleItemCount(int visibleItemCount) {
        if (calendarStyle) {
            return;
        }
        this.visibleItemCount = visibleItemCount;
        // Null checks allow the call before the wheels exist; the stored count is also used by
        // later setRange calls.
        if (yearPicker != null) {
            yearPicker.setVisibleItemCount(visibleItemCount);
        }
        if (monthPicker != null) {
            monthPicker.setVisibleItemCount(visibleItemCount);
        }
        if (dayPicker != null) {
            dayPicker.setVisibleItemCount(visibleItemCount);
        }
    }

    public VScrollNumberPicker getDayPicker() {
        if (calendarStyle) {
            return null;
        }
        return dayPicker;
    }

    public VScrollNumberPicker getMonthPicker() {
        if (calendarStyle) {
            return null;
        }
        return monthPicker;
    }

    public VScrollNumberPicker getYearPicker() {
        if (calendarStyle) {
            return null;
        }
        return yearPicker;
    }

    public int getDayOfMonth() {
        if (calendarStyle) {
            // The day comes from the selected instant, while month and year below come from
            // getCurrentMonth.
            Long millisecond = getDateSelector().getSelection();
            return getCurrentMonth().getDayOfMonth(millisecond);
        }
        return currentCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        if (calendarStyle) {
            return getCurrentMonth().month;
        }
        return currentCalendar.get(Calendar.MONTH);
    }

    public int getYear() {
        if (calendarStyle) {
            return getCurrentMonth().year;
        }
        return currentCalendar.get(Calendar.YEAR);
    }


    public String getDateFormatPattern(Context context) {
        if (calendarStyle) {
            return null;
        }
        String pattern = null;
        // Uses the default locale's FULL style; a result that is not a SimpleDateFormat falls back
        // to "yyyy-MM-dd".
        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
        if (format instanceof SimpleDateFormat) {
            pattern = ((SimpleDateFormat) format).toPattern();
        } else {
            VLog.w("VDatePicker", "can't get DateFormat for SimpleDateFormat");
        }
        pattern = pattern == null ? "yyyy-MM-dd" : pattern;
        VLog.d("VDatePicker", "DateFormat : " + pattern);
        return pattern;
    }

    /**
     * 当前DatePicker滑动定格后生效的回调接口事件数据，时间回调信息分别是year ,month, dayOfMonth，当前日期相关信息
     */
    public interface OnDateChangedListener {
        /**
         * Called upon a date change.
         * <p>
         * 滚动选择的内部回调，滚轮选择或者滚轮捕获选项后，回调该方法
         *
         * @param view        view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility with {@link Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateChanged(VDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }


    /**
     * 当前DatePicker滑动定格后生效的回调接口事件数据，时间回调信息分别是 month, dayOfMonth，当前日期相关信息
     */
    public interface OnMonthDayChangedListener {
        /**
         * Called upon a date change.
         * <p>
         * 滚动选择的内部回调，滚轮选择或者滚轮捕获选项后，回调该方法
         *
         * @param view        view associated with this listener.
         * @param monthOfYear The month that was set (0-11) for compatibility with {@link Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onMonthDayChanged(VDatePicker view, int monthOfYear, int dayOfMonth);
    }

    @Deprecated
    public void setDatePickerTopBackgroundResource(int resId) {

    }
    /**
     * 设置选中项文字颜色，仅旧版本有效
     *
     * @param color color 值
     */
    public void setSelectedItemTextColor(int color) {
        if (calendarStyle) {
            return;
        }

        dayPicker.setSelectedItemTextColor(color);
        monthPicker.setSelectedItemTextColor(color);
        yearPicker.setSelectedItemTextColor(color);
    }
    /**
     * 设置最大日期
     */
    public void setMaxDate(long maxDate) {
        if (calendarStyle) {
            return;
        }
        // A limit on the same calendar day (year and day of year) as the current one is ignored,
        // even at another time of day.
        tempCalendar.setTimeInMillis(maxDate);
        if (tempCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR) == maxCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        maxCalendar.setTimeInMillis(maxDate);
        // A current date beyond the new limit is pulled back to it, and the wheels are resynced
        // without a listener call.
        if (currentCalendar.after(maxCalendar)) {
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
        syncPickersToCalendar();
    }

    /**
     * 设置最小日期
     */
    public void setMinDate(long minDate) {
        if (calendarStyle) {
            return;
        }
        tempCalendar.setTimeInMillis(minDate);
        if (tempCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR) == minCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        minCalendar.setTimeInMillis(minDate);
        // A current date before the new limit is moved up to it, then the wheels are resynced
        // without a listener call.
        if (currentCalendar.before(minCalendar)) {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }
        syncPickersToCalendar();
    }

    public long getMaxDate() {
        if (calendarStyle) {
            // Calendar style keeps no limits here and reports 0.
            return 0;
        }
        return maxCalendar.getTimeInMillis();
    }

    public long getMinDate() {
        if (calendarStyle) {
            return 0;
        }
        return minCalendar.getTimeInMillis();
    }
    protected void bindPickers() {
        // Each field first takes the view with the matching id; the branches below may reassign
        // them.
        dayPicker = findViewById(R.id.bbk_day);
        monthPicker = findViewById(R.id.bbk_month);
        yearPicker = findViewById(R.id.bbk_year);
        yearPicker.setVibrateNumber(101);
        monthPicker.setVibrateNumber(102);
        dayPicker.setVibrateNumber(103);

        yearPicker.setCurved(true);
        monthPicker.setCurved(true);
        dayPicker.setCurved(true);
        // RTL alone gives layoutCase 1 unless a pattern branch below overrides it.
        final boolean isRTL = isDefaultLocaleRtl();
        if (isRTL) {
            layoutCase = 1;
        }
        // Only the first D, M and Y in the uppercased pattern matter; "EEEE, d MMMM y" gives D at
        // 6, M at 8 and Y at 13, taking the day-month-year branch.
        String dateFormatPattern = this.dateFormatPattern.toUpperCase();
        int dayIndex= dateFormatPattern.indexOf('D');
        int monthIndex= dateFormatPattern.indexOf('M');
        int yearIndex= dateFormatPattern.indexOf('Y');
        VLog.d("VDatePicker", "dayIndex[" + dayIndex + "] monthIndex[" + monthIndex + "] yearIndex[" + yearIndex + "]");
        if ("ar".equals(locale.getLanguage())) {
            VLog.d("VDatePicker", "revert date sequence anim at Arabic");
            // For Arabic each position becomes length − 1 − position, so the order is read from
            // the end of the pattern.
            dayIndex = dateFormatPattern.length() - 1 - dayIndex;
            monthIndex = dateFormatPattern.length() - 1 - monthIndex;
            yearIndex = dateFormatPattern.length() - 1 - yearIndex;
        }
        // Day before month before year: the day and year roles swap views, and the two views swap
        // widths so each width moves with its role.
        if (dayIndex >= 0 && dayIndex < monthIndex && monthIndex < yearIndex) {
            dayPicker = findViewById(R.id.bbk_year);
            monthPicker = findViewById(R.id.bbk_month);
            yearPicker = findViewById(R.id.bbk_day);
            ViewGroup.LayoutParams yplp = dayPicker.getLayoutParams();
            ViewGroup.LayoutParams dplp = yearPicker.getLayoutParams();
            int tempw = yplp.width;
            yplp.width = dplp.width;
            dplp.width = tempw;
            dayPicker.setLayoutParams(yplp);
            yearPicker.setLayoutParams(dplp);
            if (isRTL) {
                layoutCase = 2;
            } else {
                layoutCase = 3;
            }
            // Domestic style rotates the roles further, day to the month view, month to the year
            // view and year to the day view, exchanging the widths of the views now holding month
            // and year.
            if (VRomVersionUtils.isDomesticStyle(mContext)) {
                dayPicker = findViewById(R.id.bbk_month);
                monthPicker = findViewById(R.id.bbk_year);
                yearPicker = findViewById(R.id.bbk_day);
                ViewGroup.LayoutParams mplp = monthPicker.getLayoutParams();
                ViewGroup.LayoutParams dplp2 = yearPicker.getLayoutParams();
                int tempw2 = mplp.width;
                mplp.width = dplp2.width;
                dplp2.width = tempw2;
                monthPicker.setLayoutParams(mplp);
                yearPicker.setLayoutParams(dplp2);
                if (isRTL) {
                    layoutCase = 4;
                } else {
                    layoutCase = 5;
                }
            }
        } else if (monthIndex >= 0 && monthIndex < dayIndex && dayIndex < yearIndex) {
            // Month before day before year, as in "EEEE, MMMM d, y" with M at 6, D at 11 and Y at
            // 14, uses the same rotation as the domestic style and layoutCase 4 or 5.
            dayPicker = findViewById(R.id.bbk_month);
            monthPicker = findViewById(R.id.bbk_year);
            yearPicker = findViewById(R.id.bbk_day);
            ViewGroup.LayoutParams mplp = monthPicker.getLayoutParams();
            ViewGroup.LayoutParams dplp3 = yearPicker.getLayoutParams();
            int tempw3 = mplp.width;
            mplp.width = dplp3.width;
            dplp3.width = tempw3;
            monthPicker.setLayoutParams(mplp);
            yearPicker.setLayoutParams(dplp3);
            if (isRTL) {
                layoutCase = 4;
            } else {
                layoutCase = 5;
            }
        }
        // A year-first pattern matching neither branch keeps layoutCase 0, or 1 when RTL.
        VLog.d("VDatePicker", "layoutCase:" + layoutCase);

        // Alignment codes follow layoutCase; in compact layout cases 0, 2 and 5 give every wheel
        // code 3, while cases 1, 3 and 4 ignore compact layout.
        if (layoutCase == 0 || layoutCase == 2) {
            if (!compactLayout) {
                yearPicker.setItemAlign(2);
                monthPicker.setItemAlign(0);
                dayPicker.setItemAlign(1);
            } else {
                yearPicker.setItemAlign(3);
                monthPicker.setItemAlign(3);
                dayPicker.setItemAlign(3);
            }
        } else if (layoutCase == 1 || layoutCase == 3) {
            yearPicker.setItemAlign(1);
            monthPicker.setItemAlign(0);
            dayPicker.setItemAlign(2);
        } else if (layoutCase == 4) {
            yearPicker.setItemAlign(2);
            monthPicker.setItemAlign(1);
            dayPicker.setItemAlign(0);
        } else if (layoutCase == 5) {
            if (!compactLayout) {
                yearPicker.setItemAlign(1);
                monthPicker.setItemAlign(2);
                dayPicker.setItemAlign(0);
            } else {
                yearPicker.setItemAlign(3);
                monthPicker.setItemAlign(3);
                dayPicker.setItemAlign(3);
            }
        }

    }

    protected void inflateLayout(Context context) {
        int layoutId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One layout is inflated and attached to this view regardless of ROM version.
        layoutId = R.layout.torviria_timepicker_date_picker_rom13_5;
        inflater.inflate(layoutId, this, true);
    }
}
