/*
 * Provides an hour/minute time picker built from three scroll wheels (hour, minute, AM/PM) inside
 * a FrameLayout, or, when the constructor picks useExDelegate, from a VTimePickerEx child that the
 * delegating public methods forward to. The wheels' select listeners turn the chosen label into
 * the shared hour (24-hour form) and minute fields and the isAm flag, then notifyTimeChanged
 * reports the time. Programmatic setters go the other way: they store the value, then move the
 * wheels to match it. The calendar field, created by setCurrentLocale, must exist before initView
 * runs, because initView seeds the wheels from it; it is also reused for accessibility text.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

import gridmanager.GridRuleManager;
import gridrule.GridRule;
import gridrule.IGridRuleProvider;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class VTimePicker extends FrameLayout implements IGridRuleProvider {
    /**
     * Null until initView installs NO_OP_CHANGE_LISTENER; notifyTimeChanged skips a null listener,
     * so a caller may also clear it.
     */
    private OnTimeChangedListener onTimeChangedListener;
    private TextView separatorView;
    /**
     * Fixed in the constructor; when true the wheel fields stay null and the public methods
     * forward to exDelegate or return early.
     */
    private boolean useExDelegate;
    private VTimePickerEx exDelegate;

    /**
     * Default listener installed by initView; time reports are dropped until a caller replaces it.
     */
    private static final OnTimeChangedListener NO_OP_CHANGE_LISTENER = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(VTimePicker view, int hourOfDay, int minute) {
        }
    };
    /**
     * Replaced only when a different locale arrives, which also rebuilds calendar.
     */
    private Locale locale;

    private Calendar calendar;

    /**
     * Starts false, so initView builds the 1–12 hour wheel and shows the AM/PM column.
     */
    private boolean is24HourView = false;
    /**
     * True for hours 0–11; in 12-hour mode the hour listener adds 12 to the wheel value when this
     * is false.
     */
    private boolean isAm;

    private Context context;
    /**
     * Kept in 24-hour form (0–23) whatever is24HourView says; the 12-hour wheel label is derived
     * from it in updateHourPosition.
     */
    private int hour = 0;
    private int minute = 0;

    private VScrollNumberPicker hourPicker;
    private VScrollNumberPicker minutePicker;
    private VScrollNumberPicker ampmPicker;
    /**
     * Rows shown per wheel; the constructor raises it to 5 for the large style before any wheel is
     * filled.
     */
    private int visibleItemCount = 3;
    private LinearLayout ampmParent;
    private float density;
    private boolean isLargeStyle; // 是否为大样式

    /**
     * Sends a selection accessibility event before calling the listener, and reads the time back
     * through getCurrentHour and getCurrentMinute, so the listener sees the values already stored
     * in hour and minute.
     */
    private void notifyTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        OnTimeChangedListener listener = onTimeChangedListener;
        if (listener != null) {
            listener.onTimeChanged(VTimePicker.this, getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Receives the hour in 0–23 form even in 12-hour mode, because notifyTimeChanged passes the
     * stored 24-hour value.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(VTimePicker view, int hourOfDay, int minute);
    }

    /**
     * Persists only hour and minute; the AM/PM flag and wheel positions are rebuilt from hour by
     * setCurrentHour on restore.
     */
    private static final class SavedState extends BaseSavedState {

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass state must be written first and hour before minute, because the
            // Parcel constructor reads them back in that same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);

        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        private final int hour;
        private final int minute;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * Reads the superclass state, then hour, then minute, mirroring writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }
    }

    public VTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected VTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    public VTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // The delegate is used only when isOverSeas() holds and the merged ROM version is below
        // 7.0; the choice is fixed for the view's lifetime.
        useExDelegate = VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 7.0f;
        // Large style applies on every isOverSeas() device, and elsewhere only from merged ROM
        // version 14 upward.
        isLargeStyle = VReflectionUtils.isOverSeas() || (!VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(context) >= 14);

        // Returning here skips initView and initStyle, so hourPicker, minutePicker, ampmPicker and
        // calendar stay null; the public methods that touch them check useExDelegate first.
        if (useExDelegate) {
            exDelegate = new VTimePickerEx(context, attrs, defStyleAttr, defStyleRes);
            addView(exDelegate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }

        // Must be set before initView, because the wheels receive the count when their items are
        // filled.
        visibleItemCount = isLargeStyle ? 5 : visibleItemCount;
        // Creates calendar, which initView reads to seed the wheels with the current time.
        setCurrentLocale(Locale.getDefault());
        initView(context, attrs, defStyleAttr);
        initStyle(attrs, defStyleAttr, defStyleRes);
    }

    // Used by VTimePickerEx: builds the view without inflating the pickers.
    protected VTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int placeholder) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switches the wheels between 12- and 24-hour presentation; it replaces the hour item list, so
     * callers reposition the hour wheel afterwards, as setIs24HourView does.
     */
    private void updateLayoutForHourFormat() {
        // if 24 hour mode
        if (is24HourView) {
            ampmParent.setVisibility(View.GONE);
            ampmPicker.setVisibility(View.GONE);
            // Twice the start-padding dimension, used as outer padding on both wheels once the
            // AM/PM column is hidden.
            int selectionDivTextWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.time_picker_padding_start) * 2;
            if (!(VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f)) {
                hourPicker.setPaddingRelative(selectionDivTextWidth, getPaddingTop(),
                        getPaddingEnd(), getPaddingBottom());
                minutePicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(),
                        selectionDivTextWidth, getPaddingBottom());
            }
            // Labels 00 through 23 with a leading zero below 10, e.g. 7 → "07", which the hour
            // listener's Integer.valueOf parses back to 7.
            String[] dis24 = new String[24];
            for (int i24 = 0; i24 < 24; i24++) {
                if (i24 < 10) {
                    dis24[i24] = "0" + i24;
                } else {
                    dis24[i24] = String.valueOf(i24);
                }
            }
            hourPicker.setItems(dis24, visibleItemCount);
            hourPicker.setItemAlign(3);
            minutePicker.setItemAlign(3);
        } else {
            ampmParent.setVisibility(View.VISIBLE);
            ampmPicker.setVisibility(View.VISIBLE);

            // In 12-hour mode the wheel shows 1–12; the hour listener maps 12 to 0 before adding
            // the PM offset.
            hourPicker.setNumberRange(1, 12, visibleItemCount);
            hourPicker.setPaddingRelative(0, getPaddingTop(), 0, getPaddingBottom());
            minutePicker.setPaddingRelative(0, getPaddingTop(), 0, getPaddingBottom());
            // Alignment depends on the default language and on the style; the newer overseas
            // branch below overrides all three wheels afterwards.
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                if (!isLargeStyle) {
                    ampmPicker.setItemAlign(2);
                    hourPicker.setItemAlign(0);
                    minutePicker.setItemAlign(1);
                } else {
                    ampmPicker.setItemAlign(3);
                    hourPicker.setItemAlign(3);
                    minutePicker.setItemAlign(3);
                }
            } else {
                hourPicker.setItemAlign(2);
                minutePicker.setItemAlign(0);
                ampmPicker.setItemAlign(1);
            }
            // Runs after the locale branch so that this alignment wins for the newer overseas
            // layout.
            if (VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f) {
                ampmPicker.setItemAlign(3);
                hourPicker.setItemAlign(3);
                minutePicker.setItemAlign(3);
            }
        }
    }

    /**
     * AM/PM labels from default-locale DateFormatSymbols, AM at index 0 and PM at index 1; the
     * AM/PM listener compares the wheel text against index 0.
     */
    private String[] amPmStrings;

    /**
     * Inflates one of two layouts, looks up the wheels, installs their listeners and item lists,
     * then seeds them from calendar; the setCurrentHour call near the end needs amPmStrings and
     * the AM/PM items already in place.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleRef) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The newer overseas layout is chosen when isOverSeas() holds and the merged ROM version
        // exceeds 6.0; the same test gates several later steps.
        if (VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f) {
            inflater.inflate(R.layout.torviria_timepicker_time_picker_vos7_0, this, true);
        } else {
            inflater.inflate(R.layout.torviria_timepicker_time_picker_rom13_5, this, true);
        }

        hourPicker = this.findViewById(R.id.bbk_hour);
        minutePicker = this.findViewById(R.id.bbk_minute);
        ampmPicker = this.findViewById(R.id.bbk_ampm);
        // For the "mk" language the AM/PM wheel takes a 1.5 weight share of the row width,
        // centred.
        if ("mk".equals(Locale.getDefault().getLanguage())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
            layoutParams.gravity = Gravity.CENTER;
            ampmPicker.setLayoutParams(layoutParams);
        }
        ampmParent = this.findViewById(R.id.ampm_parent);

        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        ampmPicker.setVibrateNumber(107);

        // Must be stored before updateLayoutForHourFormat and applyDynamicColor run, since both
        // read context.
        this.context = context;
        density = TimePickerUtils.getMergedRomVersion(this.context);
        if (isLargeStyle) {
            int unitTextSize = VResUtils.getDimensionPixelSize(context, R.dimen.scroll_unit_text_size);
            hourPicker.setUnitTextSize(unitTextSize);
            minutePicker.setUnitTextSize(unitTextSize);
        }
        // Unit labels on the hour and minute wheels are set only outside the newer overseas
        // layout.
        if (!(VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f)) {
            hourPicker.setPickText(context.getString(R.string.torviria_timepicker_per_hour));
            minutePicker.setPickText(context.getString(R.string.torviria_timepicker_per_min));
        }

        hourPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldText, String newText) {
                // Turns the chosen label into a 24-hour value: in 12-hour mode "12" becomes 0,
                // then PM adds 12, so 12 PM → 12, 12 AM → 0 and 3 PM → 15.
                hour = Integer.valueOf(newText);
                if (!is24HourView) { // 12 hour view
                    if (hour == 12) {
                        hour = 0;
                    }
                    if (!isAm) {
                        hour += 12;
                    }
                }

                notifyTimeChanged();
            }
        });

        // Builds labels 00–59, e.g. 5 → "05", so the minute listener can parse the text straight
        // back to the minute.
        String maxlab = "";
        String[] values = new String[60];
        for (int i = 0; i < 60; i++) {
            maxlab = String.valueOf(i);
            if (i < 10) {
                maxlab = "0" + maxlab;
            }
            values[i] = maxlab;
        }

        minutePicker.setItems(values, visibleItemCount);
        minutePicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldText, String newText) {
                minute = Integer.valueOf(newText);

                notifyTimeChanged();
            }
        });

        // Fills the hour wheel for the current mode; it has no items before this call.
        updateLayoutForHourFormat();

        setOnTimeChangedListener(NO_OP_CHANGE_LISTENER);

        // hour is still 0 here, so the AM/PM wheel starts on AM until setCurrentHour below moves
        // it.
        isAm = hour < 12;
        amPmStrings = new DateFormatSymbols().getAmPmStrings();

        ampmPicker.setItems(amPmStrings, visibleItemCount);
        if (isLargeStyle) {
            int ITEM_TEXT_SIZE = getResources().getDimensionPixelOffset(R.dimen.vigour_scroll_selected_item_text_size);
            ampmPicker.setItemTextSize(ITEM_TEXT_SIZE);
        }
        if (isAm) {
            ampmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            ampmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }

        ampmPicker
                .setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {

                    @Override
                    public void onSelectChanged(String oldText, String newText) {
                        // Any label other than the AM string counts as PM.
                        isAm = newText.equals(amPmStrings[0]);

                        // Shifts the stored hour by 12 so the hour label stays the same in the new
                        // half, e.g. 15 with AM chosen becomes 3, and 9 with PM chosen becomes 21.
                        if (isAm) {
                            if (hour >= 12) {
                                hour -= 12;
                            }
                        } else {
                            if (hour < 12) {
                                hour += 12;
                            }
                        }

                        notifyTimeChanged();
                    }

                });
        // update controls to initial state
        setCurrentHour(Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        // Each setter also calls notifyTimeChanged, so the default no-op listener receives these
        // initial values.
        setCurrentMinute(Integer.valueOf(calendar.get(Calendar.MINUTE)));

        // The large style takes the gap from a dimension resource; otherwise a fixed 21 dp is
        // converted to pixels.
        int gapSize = isLargeStyle ? context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap) : TimePickerUtils.dpToPx(context, 21);
        ampmPicker.setItemSpace(gapSize);
        if (!(VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f)) {
            hourPicker.setUnitTextGap(TimePickerUtils.dpToPx(context, 2));
            minutePicker.setUnitTextGap(TimePickerUtils.dpToPx(context, 2));
        }

        // The hour wheel reports crossing its boundary index to mBoundaryListener, which in
        // 12-hour mode flips the AM/PM wheel.
        hourPicker.setOnIndexBoundaryListener(mBoundaryListener);
        hourPicker.setBoundaryIndex(11);
        if (VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(getContext()) > 6.0f) {
            int ITEM_TEXT_SIZE = VResUtils.getDimensionPixelSize(context, R.dimen.vigour_scroll_selected_item_text_size_vos7_0);
            hourPicker.setItemTextSize(ITEM_TEXT_SIZE);
            minutePicker.setItemTextSize(ITEM_TEXT_SIZE);
            ampmPicker.setItemTextSize(ITEM_TEXT_SIZE);
            // The separator is looked up only for the newer overseas layout, and applyDynamicColor
            // needs it assigned first.
            separatorView = this.findViewById(R.id.separator);
            VTextWeightUtils.setTextWeightCustom(separatorView, 500);
            applyDynamicColor();
        }
    }

    /**
     * Colours the separator through VThemeIconUtils callbacks: neutral dynamic tones for day and
     * night, or a fixed resource colour chosen by VDeviceUtils.isRamLessScreen().
     */
    private void applyDynamicColor() {
        VThemeIconUtils.setSystemColorOS4(context, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                separatorView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
            }

            @Override
            public void setViewDefaultColor() {
                separatorView.setTextColor(
                        VDeviceUtils.isRamLessScreen() ?
                                context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) :
                                context.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos7_0));
            }

            @Override
            public void setMyDynamicColorNightMode() {
                separatorView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
            }
        });
    }

    /**
     * The boundary flag is ignored; only 12-hour mode reacts, and in 24-hour mode crossing the
     * boundary leaves the AM/PM wheel untouched.
     */
    private VScrollNumberPicker.OnIndexBoundaryListener mBoundaryListener = new VScrollNumberPicker.OnIndexBoundaryListener() {

        @Override
        public void onIndexBoundary(boolean boundary) {

            if (!is24HourView) {
                ampmPicker.switchSelection();
            }
        }
    };

    /**
     * Derives isAm from the 24-hour value, e.g. 11 → AM and 12 → PM, then moves the AM/PM wheel to
     * the matching label.
     */
    private void updateAmPmPosition() {
        isAm = hour < 12;

        if (isAm) {
            ampmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            ampmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }
    }

    /**
     * An equal locale returns early, so calendar is rebuilt only on a real change; a null argument
     * would throw, since equals is called on it.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        calendar = Calendar.getInstance(locale);
    }

    /**
     * Works on a local copy so the stored 24-hour value is untouched; in 12-hour mode 13–23 map to
     * 1–11, 0 maps to 12 and 1–12 stay, e.g. 15 → 3.
     */
    private void updateHourPosition() {
        int hour = this.hour;
        if (!is24HourView) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }

        hourPicker.setScrollItemPositionByRange(hour);
    }

    /**
     * Fills the event through onPopulateAccessibilityEvent and reports it as handled.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (useExDelegate) {
            return exDelegate.dispatchPopulateAccessibilityEvent(event);
        }
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /**
     * @return the AM/PM wheel to help the caller know the current state.
     */
    public VScrollNumberPicker getAmPmPicker() {
        if (useExDelegate) {
            return exDelegate.getAmPmPicker();
        }
        return ampmPicker;
    }

    public Integer getCurrentHour() {
        if (useExDelegate) {
            return exDelegate.getCurrentHour();
        }
        return hour;
    }

    public Integer getCurrentMinute() {
        if (useExDelegate) {
            return exDelegate.getCurrentMinute();
        }
        return minute;
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    /**
     * @return the {@link VScrollNumberPicker} that represents the hour.
     */
    public VScrollNumberPicker getHourPicker() {
        if (useExDelegate) {
            return exDelegate.getHourPicker();
        }
        return hourPicker;
    }

    /**
     * @return the {@link VScrollNumberPicker} that represents the minutes.
     */
    public VScrollNumberPicker getMinutePicker() {
        if (useExDelegate) {
            return exDelegate.getMinutePicker();
        }
        return minutePicker;
    }

    public View getView() {
        return this;
    }

    /**
     * Delegate mode reports a fixed 5 rows.
     */
    public int getVisibleItemCount() {
        if (useExDelegate) {
            return 5;
        }
        return visibleItemCount;
    }

    public void initStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridRuleManager.getInstance().initStyle(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (useExDelegate) {
            exDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // Only locale and calendar are refreshed here; the wheel labels and amPmStrings are not
        // rebuilt.
        setCurrentLocale(newConfig.locale);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (useExDelegate) {
            exDelegate.onPopulateAccessibilityEvent(event);
            return;
        }
        super.onPopulateAccessibilityEvent(event);

        // Builds spoken text by writing the stored time into the shared calendar and formatting it
        // with DateUtils, 24- or 12-hour to match the view; the calendar's date fields keep
        // earlier values.
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24HourView) {
            flags |= DateUtils.FORMAT_24HOUR;
        } else {
            flags |= DateUtils.FORMAT_12HOUR;
        }
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (useExDelegate) {
            AbsSavedState ss = (View.BaseSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            exDelegate.saveState(ss);
            return;
        }
        // A state not produced by this view's onSaveInstanceState would fail this cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Hour is restored before minute; setCurrentHour also moves the AM/PM wheel, and each
        // setter notifies the listener.
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (useExDelegate) {
            Parcelable superState = super.onSaveInstanceState();
            return exDelegate.saveState(superState);
        }
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getCurrentHour(),
                getCurrentMinute());
    }

    public void setCurrentHour(Integer currentHour) {
        if (useExDelegate) {
            exDelegate.setCurrentHour(currentHour);
            return;
        }
        // Stored as given without a range check; the hour and AM/PM wheels then move to match it,
        // and the listener is told even if the value did not change.
        this.hour = currentHour;
        updateHourPosition();
        updateAmPmPosition();

        notifyTimeChanged();
    }

    public void setCurrentMinute(Integer currentMinute) {
        if (useExDelegate) {
            exDelegate.setCurrentMinute(currentMinute);
            return;
        }
        this.minute = currentMinute;

        // The minute wheel is positioned by the minute value itself, matching the 00–59 labels
        // built in initView.
        minutePicker.setScrollItemPositionByRange(minute);
        notifyTimeChanged();
    }

    @Deprecated
    public void setHourPickerText(String text) {

    }

    public void setIs24HourView(Boolean is24HourView) {
        if (useExDelegate) {
            exDelegate.setIs24HourView(is24HourView);
            return;
        }
        // The argument is unboxed here, so null would throw; an unchanged mode returns before any
        // rebuilding.
        if (this.is24HourView == is24HourView) {
            return;
        }
        this.is24HourView = is24HourView;
        // The layout and labels are rebuilt here, then the hour wheel is re-positioned.
        updateLayoutForHourFormat();
        updateHourPosition();
    }

    @Deprecated
    public void setMinPickerText(String text) {

    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        if (useExDelegate) {
            exDelegate.setOnTimeChangedListener(onTimeChangedListener);
            return;
        }
        // Null is accepted; notifyTimeChanged then skips the callback.
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public void setSelectedItemTextColor(int color) {
        if (useExDelegate) {
            // Has no effect in delegate mode.
            return;
        }
        hourPicker.setSelectedItemTextColor(color);
        minutePicker.setSelectedItemTextColor(color);
        ampmPicker.setSelectedItemTextColor(color);
    }

    @Deprecated
    public void setTimePickerTopBackgroundResource(int resid) {

    }

    public void setVisibleItemCount(int visibleItemCount) {
        if (useExDelegate) {
            return;
        }
        this.visibleItemCount = visibleItemCount;
        // The null checks let this run on an instance whose wheels were never inflated, such as
        // one built by the placeholder constructor.
        if (ampmPicker != null) {
            ampmPicker.setVisibleItemCount(visibleItemCount);
        }
        if (hourPicker != null) {
            hourPicker.setVisibleItemCount(visibleItemCount);
        }
        if (minutePicker != null) {
            minutePicker.setVisibleItemCount(visibleItemCount);
        }
    }
}
