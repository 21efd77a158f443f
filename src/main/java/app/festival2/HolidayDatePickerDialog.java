/*
 * Shows a year/month/day wheel dialog for picking a holiday start or end date and hands the chosen
 * date back to the owning FestivalEditFragment. showDialog opens the dialog on startTime and
 * limits the year wheel. onMonthSelected keeps the day valid when the month changes. The confirm
 * button runs onConfirmClick, which checks the picked midnight against endTime and either reports
 * it to the fragment or shows a toast. One dialog instance is kept and reused across showDialog
 * calls until dismissDialog drops it, and setParams can load new values before the next
 * showDialog.
 */
package app.festival2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.settings.fragment.FestivalEditFragment;
import com.torviria.widget.timepicker.VDatePicker;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.torviria.widget.timepicker.VDatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import app.util2.DialogUtils;
import app.util2.LogUtils;

public class HolidayDatePickerDialog {
    private final Context context;
    private final FestivalEditFragment fragment;
    /**
     * Opens as the date the wheels start on; onConfirmClick then overwrites it with the picked
     * date at midnight, which is the value passed to the fragment.
     */
    private long startTime;
    private long endTime;
    private String holidayTag;
    /**
     * A value of 1 lets the year wheel span two values taken from the month field; any other value
     * pins the year wheel to the start year.
     */
    private int selectMode;
    private VDatePickerDialog pickerDialog;
    private int pickerStyle = 8;
    private Locale locale;
    /**
     * Read only in showDialog, where it sets the year wheel's bounds in mode 1, so here it holds a
     * year-like number.
     */
    private int month;
    private VScrollNumberPicker yearPicker;
    private VScrollNumberPicker monthPicker;
    private VScrollNumberPicker dayPicker;

    public HolidayDatePickerDialog(FestivalEditFragment fragment, long startTime, long endTime, String holidayTag, int selectMode, int month) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.startTime = startTime;
        this.endTime = endTime;
        this.holidayTag = holidayTag;
        this.selectMode = selectMode;
        this.month = month;

        this.locale = Locale.getDefault();
    }

    /**
     * Sets the spoken description to the selected year text plus a localized label when hover
     * starts. Returning false leaves the event unconsumed, so the picker still handles it; the
     * month and day handlers below work the same way.
     */
    private boolean onYearHover(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            yearPicker.setContentDescription(yearPicker.getSelectItemText() + context.getString(R.string.select_year));
        }
        return false;
    }

    private boolean onMonthHover(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            monthPicker.setContentDescription(monthPicker.getSelectItemText() + context.getString(R.string.select_month));
        }
        return false;
    }

    private boolean onDayHover(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            dayPicker.setContentDescription(dayPicker.getSelectItemText() + context.getString(R.string.select_day));
        }
        return false;
    }

    /**
     * Keeps year and day when the month wheel changes, folding a day past the end of the new month
     * into a valid day. The result is passed to picker.C, but only while the dialog is showing and
     * its activity is still alive.
     */
    private void onMonthSelected(VDatePicker picker, String prev, String text) {
        int year, month, day, temp_year, temp_month, temp_day;
        year = picker.getYear();
        day = picker.getDayOfMonth();
        Calendar mCalendar = Calendar.getInstance();

        try {
            // The wheel text is expected to be a plain number from 1 to 12, which showDialog sets
            // up; non-numeric text makes the handler return without changes.
            month = Integer.parseInt(text);
        } catch (Exception e) {
            return;
        }
        // Calendar months are zero-based, so wheel text "3" becomes 2.
        month = month - 1;
        LogUtils.logDebug("EditFreeDayTimePickerDialog", "onChanged = the year ,month ,day is " + year + "***" + month + "***" + day);
        // The default Calendar is lenient and rolls overflow into the next month. For example,
        // year 2023, text "2" and day 31 give set(2023, 1, 31), which reads back as March 3, so
        // temp_day is 3.
        mCalendar.set(year, month, day);
        temp_year = mCalendar.get(Calendar.YEAR);
        temp_month = mCalendar.get(Calendar.MONTH);
        temp_day = mCalendar.get(Calendar.DAY_OF_MONTH);

        LogUtils.logDebug("EditFreeDayTimePickerDialog", "onChanged = the tempyear ,tempMonth ,tempDay is "
                + temp_year + "***" + temp_month + "***" + temp_day);

        // Only the rolled-over day is taken. month stays at the wheel's value, so the example
        // above passes (2023, 1, 3).
        if (day != temp_day) {
            day = temp_day;
        }
        // Clamps the month to Calendar's 0 to 11 range in case the wheel produces a number outside
        // 1 to 12.
        if (month < 0) {
            month = 0;
        } else if (month > 11) {
            month = 11;
        }

        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
            if (pickerDialog != null && pickerDialog.isShowing()) {
                picker.C(year, month, day);
            }
        }
    }

    /**
     * mCalendar is the Calendar that showDialog built and shares with this handler. It is reused
     * as scratch here, first for the picked date and then for the limit taken from endTime.
     */
    private void onConfirmClick(VDatePicker picker, Calendar mCalendar, View v) {
        // Calendar.set leaves the millisecond field unchanged, so the next two lines subtract it
        // to land exactly on midnight.
        mCalendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        long mmillis = mCalendar.get(Calendar.MILLISECOND);
        startTime = (mCalendar.getTimeInMillis() - mmillis );
        LogUtils.logDebug("EditFreeDayTimePickerDialog", "onClick = mStartTime:" + startTime + ",mEndTime:" + endTime);
        // Positive when the picked date is after endTime, negative when it is before, zero on the
        // same day.
        long temp_time = startTime - endTime;
        long temp_time_2 = 0L;

        // In the start dialog the picked date must not be after endTime and must not fall before
        // the date one month earlier than endTime. For example, endTime 15 March gives a floor of
        // 15 February. A January end rolls back to December of the previous year.
        if ("start_holiday_dialog".equals(holidayTag)) {
            mCalendar.setTimeInMillis(endTime);
            int month = mCalendar.get(Calendar.MONTH) - 1;
            int year = mCalendar.get(Calendar.YEAR);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            if (month < 0) {
                year -= 1;
                month = 11;
            }
            mCalendar.set(year, month, day, 0, 0, 0);
            temp_time_2 = startTime - mCalendar.getTimeInMillis();
            if (temp_time > 0) { //开始时间大于结束时间
                Toast.makeText(context, context.getString(R.string.start_holiday_gt_end_holiday),
                        Toast.LENGTH_SHORT).show();
                // Returning before the dismiss call keeps the dialog open so the user can pick
                // again.
                return;
            } else if (temp_time_2 < 0) {
                Toast.makeText(context, context.getString(R.string.start_date_limited),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            fragment.setStartHolidayTime(startTime);
        } else if ("end_holiday_dialog".equals(holidayTag)) {
            mCalendar.setTimeInMillis(endTime);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int year = mCalendar.get(Calendar.YEAR);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            if (month > 11) {
                year += 1;
                month = 0;
            }
            mCalendar.set(year, month, day, 0, 0, 0);
            temp_time_2 = mCalendar.getTimeInMillis() - startTime;
            if (temp_time < 0) { //开始时间大于结束时间
                Toast.makeText(context, context.getString(R.string.end_holiday_lt_start_holiday),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (temp_time_2 < 0) {
                Toast.makeText(context, context.getString(R.string.start_date_limited),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            fragment.setEndHolidayTime(startTime);
        }

        // Dismissal happens only after the checks pass, and it is skipped if the hosting activity
        // is gone or finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
            pickerDialog.dismiss();
        }

    }

    /**
     * Nulling the field makes the next showDialog build a fresh dialog instead of reusing the
     * cancelled one.
     */
    public void dismissDialog() {
        if (pickerDialog != null) {
            pickerDialog.cancel();
            pickerDialog = null;
        }
    }

    /**
     * Loads new values for a later showDialog on the same instance; the locale is refreshed at the
     * same time.
     */
    public void setParams(long startTime, long endTime, String holidayTag, int selectMode, int month) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.holidayTag = holidayTag;
        this.selectMode = selectMode;
        this.month = month;

        this.locale = Locale.getDefault();
    }

    public void setPickerStyle(int style) {
        pickerStyle = style;
    }

    /**
     * Reuses the existing dialog when there is one and only moves its date; otherwise it creates
     * one on startTime. The wheels, ranges and listeners are set again on every call.
     */
    public void showDialog(int style) {
        pickerStyle = style;
        Calendar timeDetail = Calendar.getInstance();
        timeDetail.setTimeInMillis(startTime);
        int year = timeDetail.get(Calendar.YEAR);
        int month = timeDetail.get(Calendar.MONTH);
        int day = timeDetail.get(Calendar.DAY_OF_MONTH);
        if (pickerDialog == null) {
            pickerDialog = new VDatePickerDialog(fragment.getActivity(), null, year, month, day);
        } else {
            pickerDialog.updateDate(year, month, day);
        }
        VDatePicker picker = pickerDialog.getDatePicker();
        yearPicker = picker.getYearPicker();
        monthPicker = picker.getMonthPicker();
        dayPicker = picker.getDayPicker();
        // onMonthSelected reads the month wheel as 1 to 12, so the wheel shows those numbers
        // rather than the locale's month names.
        monthPicker.setRange(1, 12, 3);
        monthPicker.setScrollItemPositionByRange(month + 1);
        picker.setFocusable(true);
        yearPicker.setFocusable(true);
        monthPicker.setFocusable(true);
        dayPicker.setFocusable(true);

        yearPicker.setOnHoverListener((View v, MotionEvent e) -> onYearHover(v, e));
        monthPicker.setOnHoverListener((View v, MotionEvent e) -> onMonthHover(v, e));
        dayPicker.setOnHoverListener((View v, MotionEvent e) -> onDayHover(v, e));

        // Mode 1 allows the month field's value and the value below it; otherwise the start year
        // is the only choice. The year wheel is then scrolled to the start year.
        if (selectMode == 1) {
            yearPicker.setNumberRangeNoWrap(this.month - 1, this.month, 3);
        } else {
            yearPicker.setNumberRangeNoWrap(year, year, 3);
        }
        yearPicker.setScrollItemPositionByRange(String.valueOf(year));

        // A new listener is installed on each showDialog, so it always refers to the current
        // picker.
        picker.getMonthPicker().setOnSelectChangedListener((String prev, String text) -> onMonthSelected(picker, prev, text));

        LogUtils.logDebug("EditFreeDayTimePickerDialog", "the dialog is " + holidayTag);

        // show and the button colour are skipped if the fragment's activity is null, finishing or
        // destroyed.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
            pickerDialog.show();
            DialogUtils.applyPositiveButtonColor(context, pickerDialog);
        }

        // The positive button is wired after show. It reuses timeDetail, which holds startTime's
        // date, as the Calendar for onConfirmClick.
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((View v) -> onConfirmClick(picker, timeDetail, v));

    }
}
