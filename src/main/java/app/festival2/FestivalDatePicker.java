/*
 * Shows a date picker dialog for choosing a festival date and passes the confirmed day back to the
 * edit fragment. The constructor or update stores the base time, type, mode and month value. show3
 * then builds the dialog on first use, or moves an existing dialog to the base date, configures
 * the year, month and day wheels, and wires hover, month-change and confirm listeners. A month
 * change re-normalizes the date through a Calendar before the picker is updated. Confirming checks
 * the chosen midnight time against the fragment's rules before handing it over, and dismiss drops
 * the dialog so the next show3 builds a fresh one.
 */
package app.festival2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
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

public class FestivalDatePicker {
    private final FestivalEditFragment fragment;
    private final Context context;
    /**
     * Its year, month and day seed the wheels each time show3 runs; update replaces it without
     * touching a dialog that is already open.
     */
    private long baseTimeMillis;
    private int type;
    private long limitMillis;
    /**
     * Created lazily by show3 and reused across calls until dismiss clears it.
     */
    private VDatePickerDialog dialog;
    private VScrollNumberPicker yearPicker;
    private VScrollNumberPicker monthPicker;
    private VScrollNumberPicker dayPicker;
    private int mode;
    private int month;
    private int pickerStyle = 8;
    private Locale locale;

    public FestivalDatePicker(FestivalEditFragment fragment, long baseTimeMillis, long limitMillis, int type, int mode, int month) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.baseTimeMillis = baseTimeMillis;
        this.type = type;
        this.limitMillis = limitMillis;
        this.mode = mode;
        this.month = month;
        this.locale = Locale.getDefault();
    }

    /**
     * Only stores the new values, which take effect on the next show3 call.
     */
    public void update(long baseTimeMillis, long limitMillis, int type, int mode, int month) {
        this.baseTimeMillis = baseTimeMillis;
        this.type = type;
        this.limitMillis = limitMillis;
        this.mode = mode;
        this.month = month;
        this.locale = Locale.getDefault();
    }

    public void setPickerStyle(int pickerStyle) {
        this.pickerStyle = pickerStyle;
    }

    public void show3(int pickerStyle) {
        this.pickerStyle = pickerStyle;
        // The confirm listener also captures this Calendar and overwrites its date and time fields
        // with the picked values.
        final Calendar c =  Calendar.getInstance();
        c.setTimeInMillis(baseTimeMillis);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (dialog == null) {
            dialog = new VDatePickerDialog(fragment.getActivity(), null, year, month, day);
        } else {
            // Reusing the dialog keeps it as it was, and updateDate moves its wheels to the new
            // base date.
            dialog.updateDate(year, month, day);
        }
        final VDatePicker picker = dialog.getDatePicker();
        yearPicker = picker.getYearPicker();
        monthPicker = picker.getMonthPicker();
        dayPicker = picker.getDayPicker();
        // onMonthChanged reads the month wheel as 1 to 12, so the wheel shows those numbers
        // rather than the locale's month names.
        monthPicker.setRange(1, 12, 3);
        // Calendar months run from 0 to 11, so the local month is shifted by one to select the
        // matching 1 to 12 entry; for example, a March base time gives month 2 and selects entry
        // 3.
        monthPicker.setScrollItemPositionByRange(month + 1);
        yearPicker.setFocusable(true);
        monthPicker.setFocusable(true);
        dayPicker.setFocusable(true);
        yearPicker.setOnHoverListener((view, event) -> onYearHover(view, event));
        monthPicker.setOnHoverListener((view, event) -> onMonthHover(view, event));
        dayPicker.setOnHoverListener((view, event) -> onDayHover(view, event));
        // In mode 1 the year wheel spans the month value passed to the constructor or update and
        // the number one below it. Otherwise the wheel is pinned to the base year alone, so only
        // month and day can change.
        if (mode == 1) {
            int i = this.month;
            yearPicker.setNumberRangeNoWrap(i - 1, i, 3);
        } else {
            yearPicker.setNumberRangeNoWrap(year, year, 3);
        }
        yearPicker.setScrollItemPositionByRange(year + "");
        // The listener receives the month wheel's text, which onMonthChanged parses as a number.
        picker.getMonthPicker().setOnSelectChangedListener((s1, monString) -> onMonthChanged(picker, s1, monString));
        // Showing is skipped once the host activity is finishing or destroyed.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                && !fragment.getActivity().isDestroyed()) {
            dialog.show();
            DialogUtils.applyPositiveButtonColor(context, dialog);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onConfirmClick(picker, c, view));
    }

    /**
     * The dialog is cancelled and the field is nulled, so show3 creates a new dialog next time
     * instead of updating this one.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * On hover enter, the spoken description becomes the selected year followed by the localized
     * year word. Returning false leaves the event to the view's default handling. The month and
     * day handlers below do the same with their own unit strings.
     */
    private boolean onYearHover(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            yearPicker.setContentDescription(yearPicker.getSelectItemText() + context.getString(R.string.festival_year));
        }
        return false;
    }

    private boolean onMonthHover(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            monthPicker.setContentDescription(monthPicker.getSelectItemText() + context.getString(R.string.festival_month));
        }
        return false;
    }

    private boolean onDayHover(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            dayPicker.setContentDescription(dayPicker.getSelectItemText() + context.getString(R.string.festival_day));
        }
        return false;
    }

    /**
     * monString is the new month as 1 to 12; text that does not parse leaves the picker unchanged.
     */
    private void onMonthChanged(VDatePicker picker, String s1, String monString) {
        Calendar calendar = Calendar.getInstance();
        int year = picker.getYear();
        int day = picker.getDayOfMonth();
        int month;
        try {
            month = Integer.parseInt(monString);
        } catch (Exception ex) {
            return;
        }
        month--;
        LogUtils.logDebug("AddWorkDayTimePickerDialog","onChanged = the year ,month ,day is " + year + "***" + month + "***" + day);
        // Calendar is lenient here, so a day past the end of the month rolls into the next month.
        // Example: with the picker on day 31 and the month wheel changed to 2 in a non-leap year,
        // month becomes 1, and set(year, 1, 31) lands on 3 March, so tempDay is 3.
        calendar.set(year, month ,day);
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH);
        int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtils.logDebug("AddWorkDayTimePickerDialog","onChanged = the tempYear ,tempMonth ,tempDay is " + tempYear + "***" + tempMonth + "***" + tempDay);
        // Only the rolled day is taken, while year and month keep the wheel values, so the example
        // above ends as 3 February.
        if (day != tempDay) {
            day = tempDay;
        }
        // Keeps the month within Calendar's 0 to 11 range, because the parse accepts any integer.
        month = Math.max(0, month);
        month = Math.min(11, month);
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                || fragment.getActivity().isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            // Passes the normalized year, month and day to the picker only while the dialog is
            // still on screen.
            picker.C(year, month, day);
        }
    }

    private void onConfirmClick(VDatePicker picker, Calendar c, View view) {
        // The time is set to 00:00:00 on the picked day; the millisecond field keeps the value it
        // had from the base time.
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        long timeInMillis = c.getTimeInMillis();
        // The checks run in this order, and the first one that fails shows its toast and leaves
        // the dialog open. Only a date that passes all three reaches the fragment.
        if (fragment.isFestivalExist(timeInMillis)) {
            String date = DateUtils.formatDateTime(context, timeInMillis, 24);
            Toast.makeText(context, context.getString(R.string.festival_exsit, date), Toast.LENGTH_SHORT).show();
        } else if (fragment.isUnsupportedDate(timeInMillis)) {
            Toast.makeText(context, context.getString(R.string.festval_no_support), Toast.LENGTH_SHORT).show();
        } else if (fragment.isOverLimit(timeInMillis)) {
            Toast.makeText(context, context.getString(R.string.festival_limit), Toast.LENGTH_SHORT).show();
        } else {
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                    || fragment.getActivity().isDestroyed()) {
                return;
            }
            // The fragment receives the millis together with the type stored at construction or at
            // the last update, and then the dialog closes.
            fragment.onDateConfirmed(timeInMillis, type);
            dialog.dismiss();
        }
    }
}
