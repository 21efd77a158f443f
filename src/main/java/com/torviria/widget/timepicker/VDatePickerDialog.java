/*
 * Shows a date picker in a dialog with OK and Cancel buttons, in one of two modes chosen by the
 * picker's getCalendarStyle(): a calendar whose title is the selector's display string, or
 * year/month/day wheels whose title is the date formatted by dateFormat. The constructor wraps the
 * picker in a FrameLayout and finds it again by the shared generated id. In wheel mode it also
 * adjusts column weights and registers itself, so onDateChanged and onMonthDayChanged rebuild the
 * title. show() applies window gravity, dim and animation, and the layout listener added on attach
 * drives the slide, one-third and width hooks.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.datepicker.OnSelectionChangedListener;
import com.torviria.widget.dialog.BaseDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VDatePickerDialog extends BaseDialog implements
        DialogInterface.OnClickListener, VDatePicker.OnDateChangedListener, VDatePicker.OnMonthDayChangedListener, TimePickerUtils.DialogChangeCallback {

    /**
     * Generated once and shared by every instance; createPickerLayout assigns it to the picker and
     * the constructor uses it to find the picker again inside the returned layout.
     */
    private static final int dateViewId = View.generateViewId();
    private final VDatePicker datePicker;
    /**
     * Built only on the wheel path of the constructor and left null in calendar mode, like
     * calendar below, so updateDateTitle must only run when getCalendarStyle() is false, which
     * each of its callers checks.
     */
    private DateFormat dateFormat;
    private Calendar calendar = null;
    private int year, month, dayOfMonth;
    private boolean fontWeightEnabled = true;
    /**
     * Holds the merged ROM version number from TimePickerUtils, not a font size; it is compared
     * against 13, 14 and 15 to pick layout and button-weight adjustments.
     */
    private float fontScale;

    /**
     * Gates the title refresh in updateDate, onDateChanged and onMonthDayChanged; nothing here
     * sets it to false.
     */
    private boolean shouldUpdateTitle = true;
    /**
     * Last one-third docking state received, so onDockedInThirdChanged acts only when the state
     * actually flips.
     */
    private boolean oneThirdDisplay = false;

    public interface OnDateSetListener {
    }

    /**
     * Created lazily on first attach and then kept, so the same instance is added to and later
     * removed from the root view's layout listeners.
     */
    private PickerLayoutChangeListener dateSetListener = null;

    public VDatePickerDialog(final Context context, final OnDateSetListener callBack, final int year, final int monthOfYear, final int dayOfMonth) {
        // Uses the alert dialog theme TimePickerUtils picks for the context and a fixed picker
        // style resource.
        this(context, TimePickerUtils.getAlertDialogStyle(context), R.style.VDatePicker_FOS_SCROLL_VOS_CALENDAR, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * Creates a new VDatePicker, centered horizontally at its wrapped size inside an equally
     * centered FrameLayout, and tags it with dateViewId so the caller can look it up.
     */
    private FrameLayout createPickerLayout(Context context, int pickerStyleRes) {
        FrameLayout datePickerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        datePickerLayout.setLayoutParams(layoutParams);
        final VDatePicker datePicker = new VDatePicker(context, null, 0, pickerStyleRes);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        datePicker.setLayoutParams(params);

        datePicker.setId(dateViewId);
        datePickerLayout.addView(datePicker);

        return datePickerLayout;
    }

    /**
     * Calendar-mode title text, taken from the date selector's own display string for its current
     * selection.
     */
    private String getSelectionText() {
        return datePicker.getDateSelector().getSelectionDisplayString(getContext());
    }

    /**
     * Tunes the wheel layout's vertical margins, padding and year/month/day column weights. It
     * returns at once on domestic builds below version 14; otherwise the overseas branch and
     * layout cases 0 and 5 set weights that each add up to 1, while any other layout case only
     * gets the margin changes.
     */
    private void adjustPickerLayout(Context context) {
        if (!VReflectionUtils.isOverSeas() && fontScale < 14) {
            return;
        }
        LinearLayout yearParent = datePicker.findViewById(R.id.year_parent);
        LinearLayout monthParent = datePicker.findViewById(R.id.month_parent);
        LinearLayout dayParent = datePicker.findViewById(R.id.day_parent);
        LinearLayout datePickerParent = datePicker.findViewById(R.id.vdatepicker_parent);

        LinearLayout.LayoutParams yearLayoutParams = ((LinearLayout.LayoutParams) yearParent.getLayoutParams());
        LinearLayout.LayoutParams monthLayoutParams = ((LinearLayout.LayoutParams) monthParent.getLayoutParams());
        LinearLayout.LayoutParams dayLayoutParams = ((LinearLayout.LayoutParams) dayParent.getLayoutParams());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) datePicker.getLayoutParams();

        // Overseas builds get 21dp above and 8dp below the picker; domestic builds only 24dp
        // above.
        if (VReflectionUtils.isOverSeas()) {
            layoutParams.topMargin = TimePickerUtils.dpToPx(context, 21);
            layoutParams.bottomMargin = TimePickerUtils.dpToPx(context, 8);
        } else {
            layoutParams.topMargin = TimePickerUtils.dpToPx(context, 24);
        }
        datePicker.setLayoutParams(layoutParams);

        // From version 15 on domestic builds, the top margin moves into the wheels: a 24dp margin
        // becomes 12dp of padding above and below each picker, and the margin drops to 0.
        if (!VReflectionUtils.isOverSeas() && fontScale >= 15) {
            int padding = layoutParams.topMargin / 2;
            layoutParams.topMargin = 0;
            datePicker.setLayoutParams(layoutParams);

            datePicker.getYearPicker().setPaddingRelative(0, padding, 0, padding);
            datePicker.getMonthPicker().setPaddingRelative(0, padding, 0, padding);
            datePicker.getDayPicker().setPaddingRelative(0, padding, 0, padding);
        }
        // 不同布局适配
        if (VReflectionUtils.isOverSeas()) {
            datePicker.getMonthPicker().setItemTextSize(TimePickerUtils.getDefaultTextSizePx(context));
            datePicker.getMonthPicker().setItemSpace(context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap));

            datePicker.findViewById(R.id.vdatepicker_year_space).setVisibility(View.VISIBLE);
            // On phones the widths stay as declared, so these weights only share out leftover
            // space; the pad branch zeroes the widths so the weights split the whole row.
            yearLayoutParams.weight = 0.365f;
            monthLayoutParams.weight = 0.203f;
            dayLayoutParams.weight = 0.432f;
            datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 16), 0, TimePickerUtils.dpToPx(context, 18), 0);
            if (VDeviceUtils.isPad()) {
                yearLayoutParams.width = 0;
                monthLayoutParams.width = 0;
                dayLayoutParams.width = 0;

                yearLayoutParams.weight = 0.255f;
                monthLayoutParams.weight = 0.285f;
                dayLayoutParams.weight = 0.460f;
                datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 32), 0, TimePickerUtils.dpToPx(context, 15), 0);
            }
            yearParent.setLayoutParams(yearLayoutParams);
            monthParent.setLayoutParams(monthLayoutParams);
            dayParent.setLayoutParams(dayLayoutParams);
        } else if (datePicker.getLayoutCase() == 0) {
            View yearSpace = datePicker.findViewById(R.id.vdatepicker_year_space);
            yearSpace.setVisibility(View.VISIBLE);

            yearLayoutParams.width = 0;
            monthLayoutParams.width = 0;
            dayLayoutParams.width = 0;

            yearLayoutParams.weight = 0.436f;
            monthLayoutParams.weight = 0.278f;
            dayLayoutParams.weight = 0.286f;
            datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 10), 0, TimePickerUtils.dpToPx(context, 15), 0);
            if (VDeviceUtils.isPad()) {
                yearSpace.setVisibility(View.GONE);

                yearLayoutParams.weight = 0.419f;
                monthLayoutParams.weight = 0.341f;
                dayLayoutParams.weight = 0.240f;
                datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 10), 0, TimePickerUtils.dpToPx(context, 18), 0);
            }
            yearParent.setLayoutParams(yearLayoutParams);
            monthParent.setLayoutParams(monthLayoutParams);
            dayParent.setLayoutParams(dayLayoutParams);
        } else if (datePicker.getLayoutCase() == 5) {
            datePicker.getMonthPicker().setItemTextSize(TimePickerUtils.getDefaultTextSizePx(context));
            datePicker.getMonthPicker().setItemSpace(context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap));

            View monthSpace = datePicker.findViewById(R.id.vdatepicker_month_space);
            monthSpace.setVisibility(View.VISIBLE);

            yearLayoutParams.weight = 0.365f;
            monthLayoutParams.weight = 0.203f;
            dayLayoutParams.weight = 0.432f;
            datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 32), 0, TimePickerUtils.dpToPx(context, 30), 0);
            if (VDeviceUtils.isPad()) {
                monthSpace.setVisibility(View.GONE);

                yearLayoutParams.width = 0;
                monthLayoutParams.width = 0;
                dayLayoutParams.width = 0;

                yearLayoutParams.weight = 0.255f;
                monthLayoutParams.weight = 0.285f;
                dayLayoutParams.weight = 0.460f;
                datePickerParent.setPaddingRelative(TimePickerUtils.dpToPx(context, 32), 0, TimePickerUtils.dpToPx(context, 15), 0);
            }
            yearParent.setLayoutParams(yearLayoutParams);
            monthParent.setLayoutParams(monthLayoutParams);
            dayParent.setLayoutParams(dayLayoutParams);
        }
    }

    /**
     * Applies one pixel size to all three wheels; used when the one-third docking state changes.
     */
    private void setItemTextSize2(int textSize) {
        datePicker.getDayPicker().setItemTextSize(textSize);
        datePicker.getMonthPicker().setItemTextSize(textSize);
        datePicker.getYearPicker().setItemTextSize(textSize);
    }

    private void setWindowStyle(Window window, Context context) {
        // Night mode dims the content behind the dialog twice as strongly, 0.60 against 0.30.
        float dimAamount = VThemeIconUtils.isNightMode(getContext()) ? 0.60f : 0.30f;
        window.setDimAmount(dimAamount);
        // Pads center the dialog with a center animation; phones pin it to the bottom and swap in
        // the menu-style animation only from ROM version 14, otherwise keeping the theme's
        // animation.
        if (VDeviceUtils.isPad()) {
            window.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Center);
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(Gravity.BOTTOM);
            if (TimePickerUtils.getMergedRomVersion(context) >= 14) {
                window.setWindowAnimations(com.torviria.widget.dialog.R.style.VAnimation_Dialog_Menu_Rom14);
            }
        }
    }

    /**
     * Calendar-mode title refresh; it is skipped when the dialog has no title view.
     */
    private void updateTitle() {
        final TextView titleTextView = getTitleTextView();
        if (titleTextView != null) {
            titleTextView.setText(getSelectionText());
        }
    }

    /**
     * Builds the wheel-mode title by writing the date into the shared calendar and formatting it
     * with dateFormat. When the picker reports its empty status, a month-and-day pattern replaces
     * that text: month then day with Chinese suffixes for a zh locale, otherwise day then month.
     */
    private void updateDateTitle(int year, int month, int day) {
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        String dateTitle = dateFormat.format(date);
        if (datePicker.getEmptyStatus()) {
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                dateTitle = new SimpleDateFormat("M月d日").format(date);
            } else {
                dateTitle = new SimpleDateFormat("d, M").format(date);
            }
        }
        // Date.getYear() counts from 1900, so adding 1900 restores the full Gregorian year that
        // the formatted title contains.
        int calendarYear = date.getYear() + 1900;
        // Thai calendar titles show the Buddhist era year: the first occurrence of the Gregorian
        // year is replaced by that year plus 543, so 2024 becomes 2567.
        if (VDatePicker.isThaiCalendar(getContext())) {
            dateTitle = dateTitle.replaceFirst(Integer.toString(calendarYear), Integer.toString(calendarYear + 543));
        }

        setTitle(dateTitle);
        getWindow().setTitle(" ");

    }

    /**
     * Main constructor. Calendar mode initialises the picker without a date listener, adds an
     * empty selection listener, sets the title from the selection and returns early, leaving year,
     * month, dayOfMonth, calendar and dateFormat unset. Wheel mode stores the start date, lays out
     * the columns, registers this dialog as the listener and sets the first title.
     */
    public VDatePickerDialog(final Context context, final int themeResId, int pickerStyleRes, final OnDateSetListener callBack, final int year, final int monthOfYear, final int dayOfMonth) {
        super(context, themeResId);

        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);

        setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), this);

        setIcon(0);
        // adjustPickerLayout, called further down, relies on fontScale already holding the version
        // number.
        fontScale = TimePickerUtils.getMergedRomVersion(context);

        View pickerLayout = createPickerLayout(context,pickerStyleRes);
        setView(pickerLayout);

        datePicker = pickerLayout.findViewById(dateViewId);

        if (datePicker.getCalendarStyle()) {
            datePicker.init(year, monthOfYear, dayOfMonth, null);
            datePicker.addSelectionListener(new OnSelectionChangedListener<Long>() {
                @Override
                public void onSelectionChanged(Long selection) {

                }
            });
            setTitle(getSelectionText());

            return;
        }


        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        // The calendar must exist before updateDateTitle, which first runs at the end of this
        // constructor and later on every date change.
        calendar = Calendar.getInstance();


        adjustPickerLayout(context);

        datePicker.init(year, monthOfYear, dayOfMonth, this);
        // dateFormat has to be built before the updateDateTitle call below, which formats the
        // title with it.
        dateFormat = new SimpleDateFormat(datePicker.getDateFormatPattern(context));

        updateDateTitle(this.year, this.month, this.dayOfMonth);
    }

    public VDatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Calendar mode re-initialises the picker at the new date and refreshes the title itself;
     * wheel mode only hands the date to the picker.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        if (datePicker.getCalendarStyle()) {
            datePicker.init(year, monthOfYear, dayOfMonth, this);
            if (shouldUpdateTitle) {
                updateTitle();
            }
            return;
        }

        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onPickerFitChanged(boolean isCartMode) {
        if (datePicker.getCalendarStyle()) {
            return;
        }

        datePicker.getDayPicker().setSlidePosition(isCartMode);
        datePicker.getMonthPicker().setSlidePosition(isCartMode);
        datePicker.getYearPicker().setSlidePosition(isCartMode);
    }

    @Override
    public void onDockedInThirdChanged(boolean isOneThirdDisplay) {
        if (oneThirdDisplay == isOneThirdDisplay) {
            return;
        }
        oneThirdDisplay = isOneThirdDisplay;
        if (datePicker.getCalendarStyle()) {
            if (!VRomVersionUtils.isDomesticStyle16(getContext())) {
                return;
            }
            datePicker.setIsOneThirdDisplay(oneThirdDisplay);
            return;
        }
        setItemTextSize2(TimePickerUtils.getPickerTextSizePx(getContext(), oneThirdDisplay));
    }

    @Override
    public void onDialogWidthChanged(int width) {
        // Only calendar mode under domestic style 16 resizes the picker to the new dialog width;
        // every other case ignores the change.
        if (VRomVersionUtils.isDomesticStyle16(getContext()) && datePicker != null && datePicker.getCalendarStyle()) {
            datePicker.applyDialogWidth(width);
        }
    }

    @Override
    public void onDateChanged(final VDatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        if (datePicker.getCalendarStyle()) {
            return;
        }

        if (shouldUpdateTitle) {
            updateDateTitle(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void onMonthDayChanged(final VDatePicker view, final int monthOfYear, final int dayOfMonth) {
        if (datePicker.getCalendarStyle()) {
            return;
        }

        if (shouldUpdateTitle) {
            updateDateTitle(2020, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dateSetListener == null) {
            dateSetListener = new PickerLayoutChangeListener(this, datePicker);
        }
        TimePickerUtils.addLayoutListener(getDialogRootView(), dateSetListener);
        TimePickerUtils.resetFontSize(getContext(), getTitleTextView());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (datePicker.getCalendarStyle()) {
            return;
        }

        datePicker.getEmptyStatus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (datePicker.getCalendarStyle()) {
            return;
        }
        TimePickerUtils.removeLayoutListener(getDialogRootView(), dateSetListener);
    }

    @Override
    public Bundle onSaveInstanceState() {
        if (datePicker.getCalendarStyle()) {
            final Bundle state = super.onSaveInstanceState();
            final Long selection = (Long) datePicker.getDateSelector().getSelection();
            int year = datePicker.getCurrentMonth().year;
            int month = datePicker.getCurrentMonth().month;
            int day = datePicker.getCurrentMonth().getDayOfMonth(selection);

            state.putInt("year", year);
            state.putInt("month", month);
            state.putInt("day", day);
            return state;
        }

        final Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        datePicker.init(year, month, day, this);
    }


    @Override
    public void show() {
        if (datePicker.getCalendarStyle()) {
            super.show();
            if (VReflectionUtils.isOverSeas()) {
                if (TimePickerUtils.getMergedRomVersion(getContext()) > 6 && getButtonPanel() != null) {
                    getButtonPanel().setPaddingRelative(TimePickerUtils.dpToPx(datePicker.getContext(), 31), TimePickerUtils.dpToPx(datePicker.getContext(), 35), TimePickerUtils.dpToPx(datePicker.getContext(), 31),
                            TimePickerUtils.dpToPx(datePicker.getContext(), 20));
                }
            }
            return;
        }

        // create() runs ahead of show so both buttons exist for getButton; from version 13 the
        // positive button gets font weight 70 and the negative 60.
        if (fontScale >= 13 && fontWeightEnabled) {
            super.create();
            getButton(BUTTON_POSITIVE).setFontWeight(70);
            getButton(BUTTON_NEGATIVE).setFontWeight(60);
        }
        final Window window = getWindow();
        // Gravity, dim and animation are set before super.show() so the dialog first appears with
        // them.
        setWindowStyle(window, getContext());
        updateDialogStyle();

        //点击外部是否允许dialog关闭
        setCanceledOnTouchOutside(true);
        super.show();

    }
}
