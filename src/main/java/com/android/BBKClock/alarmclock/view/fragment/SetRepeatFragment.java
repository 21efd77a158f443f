/*
 * Turns the alarm's repeat value, day bits and shift fields into a selected mode (modeOf) and an
 * editable list of shift days (readShiftDays). It shows them as a RecyclerView whose rows depend
 * on the mode (rebuildItems) and writes every change back through saveRepeat. AlarmWeekdayManager
 * is a shared singleton that carries page state between this fragment and its row holders.
 * hourValue is seeded from chinaHoliday, alarmHour from AlarmPrefs.getTimerWeeks, alarmId holds
 * the shift cycle length and alarmMinute the current shift day. onViewCreated must seed the
 * singleton before any row binds.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatCustomViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatHolidayViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatLineViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatShiftChoiceViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatShiftViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatTitleViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatTypeViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.RepeatWeekViewHolder;
import com.android.BBKClock.alarmclock.view.AlarmWeekdayManager;
import com.android.BBKClock.alarmclock.view.CustomRepeatView;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import alarmstate.AlarmState;
import app.alarm2.AlarmOptions;
import app.alarm2.CountOption;
import app.alarm2.ShiftItemBean;
import app.alarm2.SwitchOption;
import app.alarm2.VolumeOption;
import app.clock.item.ClockListItem;
import app.prefs.AlarmPrefs;
import app.util2.AppFlags;
import q.RepeatItem;
import t.RepeatTitleItem;
import t.RepeatTypeItem;
import view.callback.CompletionListener;

/**
 * The alarm editor's repeat page: none, daily, workdays, big/small week, shift work or custom days,
 * with the holiday switch for the weekly types. The choice is written back to the shared alarm
 * state with change type 0 (repeat), which SetAlarmFragment shows on its repeat row.
 * Repeat values: 0 by week days (none when no day is set), 1 big/small week, 6 workdays (holidays off, as the preset workday alarm), 5 shift.
 */
public class SetRepeatFragment extends Fragment implements CompletionListener,
        CustomRepeatView.OnDaysChangedListener {
    /**
     * Mode numbers equal the positions of the type rows in MODE_TITLES, because onTypeClick stores
     * the clicked row's position directly as the mode.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DAILY = 1;
    private static final int MODE_WORKDAY = 2;
    private static final int MODE_BIG_SMALL_WEEK = 3;
    private static final int MODE_SHIFT = 4;
    private static final int MODE_CUSTOM = 5;
    private static final int[] MODE_TITLES = {R.string.repeat_none, R.string.repeat_daily,
            R.string.weekdays_workday, R.string.weekdays_month, R.string.shift_repeat, R.string.weekdays_custom};
    /**
     * Stable ids for shift rows. Day rows use ID_SHIFT_DAY plus the day index, so day 1 is 200 and
     * day 4 is 203. These stay clear of the count and current-day ids, of the type rows 0 to 5 and
     * of the fixed rows' negative ids.
     */
    private static final long ID_SHIFT_COUNT = 100;
    private static final long ID_SHIFT_CURRENT = 101;
    private static final long ID_SHIFT_DAY = 200;

    private SetAlarmViewModel viewModel;
    private final ItemAdapter<AdapterItem> adapter = new ItemAdapter<>();
    /**
     * The shift day rows. This list is owned here and passed by reference to
     * RepeatShiftChoiceFactory, so it has to be mutated in place, never replaced.
     */
    private final ArrayList<ClockListItem> shiftItems = new ArrayList<>();
    /**
     * The selected repeat mode, one of the MODE_ constants; set in onViewCreated and onTypeClick.
     */
    private int mode;

    public static SetRepeatFragment newInstance() {
        return new SetRepeatFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this page and the rest of the editor share one
        // SetAlarmViewModel and its AlarmState.
        viewModel = new ViewModelProvider(requireActivity()).get(SetAlarmViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_repeat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Alarm alarm = getAlarm();
        // Without an alarm state nothing is bound: the list stays empty and the manager is not
        // seeded.
        if (alarm == null) {
            return;
        }
        AlarmWeekdayManager manager = AlarmWeekdayManager.getInstance();
        manager.hourValue = alarm.chinaHoliday;
        manager.alarmHour = AlarmPrefs.getTimerWeeks(requireContext());
        // The manager's week mode is 1 only for big/small week (repeat 1) and 0 otherwise.
        manager.setAlarmWithMode(alarm.daysOfWeek, alarm.repeat == 1 ? 1 : 0);
        mode = modeOf(alarm);
        readShiftDays(alarm);

        LayoutInflater inflater = getLayoutInflater();
        // Each row type is matched by layout id, so several option objects are built here only to
        // read their layout ids.
        adapter.enableStableIds();
        adapter.registerBinder(new RepeatTitleViewHolder.Factory(inflater), this::onRowClick, R.layout.repeat_title_item);
        adapter.registerClickCallbacks(new RepeatTypeViewHolder.Factory(inflater), this::onRowClick, this::onTypeClick, R.layout.repeat_type_item);
        adapter.registerBinder(new RepeatLineViewHolder.RepeatLineViewHolderFactory(inflater), this::onRowClick, R.layout.repeat_line_item);
        adapter.registerBinder(new RepeatHolidayViewHolder.RepeatHolidayViewHolderFactory(inflater), this::onRowClick,
                new AlarmOptions().getLayoutId());
        adapter.registerBinder(new RepeatCustomViewHolder.RepeatCustomViewHolderFactory(inflater, this), this::onRowClick,
                new SwitchOption(true).getLayoutId());
        adapter.registerBinder(new RepeatWeekViewHolder.RepeatWeekFactory(inflater), this::onRowClick,
                new VolumeOption().getLayoutId());
        adapter.registerBinder(new RepeatShiftViewHolder.RepeatShiftFactory(inflater), this::onRowClick,
                new CountOption(0).getLayoutId());
        adapter.registerBinder(new RepeatShiftChoiceViewHolder.RepeatShiftChoiceFactory(inflater, shiftItems), this::onRowClick,
                R.layout.alarm_shift_item);
        RecyclerView list = view.findViewById(R.id.repeat_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        rebuildItems();
    }

    private Alarm getAlarm() {
        AlarmState state = viewModel.getAlarmState().getValue();
        return state == null ? null : state.getAlarm();
    }

    private static int modeOf(Alarm alarm) {
        // Repeat values 1, 6 and 5 map straight to their modes. Any other value falls back to the
        // day bits: bits 0 give none, 127 gives daily and 21 gives custom.
        switch (alarm.repeat) {
            case 1:
                return MODE_BIG_SMALL_WEEK;
            case 6:
                return MODE_WORKDAY;
            case 5:
                return MODE_SHIFT;
            default:
                int days = alarm.daysOfWeek.getBits();
                if (days <= 0) {
                    return MODE_NONE;
                }
                return days >= 127 ? MODE_DAILY : MODE_CUSTOM;
        }
    }

    /**
     * Shift days come from the alarm; a first shift schedule cycles four days at the alarm's time,
     * the last of them off.
     */
    private void readShiftDays(Alarm alarm) {
        shiftItems.clear();
        // Both strings are comma-separated and index-aligned. An empty string gives zero entries,
        // not the single blank entry that splitting "" would return.
        String[] times = TextUtils.isEmpty(alarm.shiftDaysTime) ? new String[0] : alarm.shiftDaysTime.split(",");
        String[] enabled = TextUtils.isEmpty(alarm.shiftDaysEnabled) ? new String[0] : alarm.shiftDaysEnabled.split(",");
        if (times.length == 0) {
            times = new String[4];
            enabled = new String[]{"1", "1", "1", "0"};
            for (int i = 0; i < times.length; i++) {
                // Times are built as hour:minutes without padding, so 7:05 becomes "7:5".
                times[i] = alarm.hour + ":" + alarm.minutes;
            }
        }
        for (int i = 0; i < times.length; i++) {
            // A missing enabled flag counts as off, so a time list longer than the enabled list
            // still gives one row per time.
            String label = i < enabled.length ? enabled[i] : "0";
            shiftItems.add(new ClockListItem(new ShiftItemBean(i + 1, times[i], label), ID_SHIFT_DAY + i));
        }
        // alarmId mirrors the cycle length. alarmMinute, the current day, is clamped to the range
        // 1 to that length: with four days, a shiftToday of 0 or 9 resets to 1.
        AlarmWeekdayManager.getInstance().alarmId = shiftItems.size();
        AlarmWeekdayManager.getInstance().alarmMinute =
                alarm.shiftToday > 0 && alarm.shiftToday <= shiftItems.size() ? alarm.shiftToday : 1;
    }

    private void rebuildItems() {
        List<AdapterItem> items = new ArrayList<>();
        // Row order: the title, the six type rows with the current one checked, then a divider and
        // the current mode's detail rows.
        items.add(new RepeatItem(new RepeatTitleItem(getString(R.string.title_repeat)), -1, R.layout.repeat_title_item));
        for (int i = 0; i < MODE_TITLES.length; i++) {
            items.add(new RepeatItem(new RepeatTypeItem(getString(MODE_TITLES[i]), i == mode), i, R.layout.repeat_type_item));
        }
        // Fixed rows use the ids -2 to -5, which can't collide with type rows or shift ids.
        if (mode != MODE_NONE) {
            items.add(new ClockListItem(() -> R.layout.repeat_line_item, -2));
        }
        if (mode == MODE_CUSTOM) {
            items.add(new ClockListItem(new SwitchOption(false), -3));
        } else if (mode == MODE_BIG_SMALL_WEEK) {
            items.add(new ClockListItem(new VolumeOption(), -4));
        } else if (mode == MODE_SHIFT) {
            items.add(new ClockListItem(new CountOption(0), ID_SHIFT_COUNT));
            items.add(new ClockListItem(new CountOption(1), ID_SHIFT_CURRENT));
            items.addAll(shiftItems);
        }
        // The holiday row appears only for the modes whose holiday value saveRepeat takes from
        // manager.hourValue.
        if (mode == MODE_DAILY || mode == MODE_WORKDAY || mode == MODE_CUSTOM) {
            items.add(new ClockListItem(new AlarmOptions(true, true), -5));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A repeat type row was chosen.
     */
    private void onTypeClick(ItemViewHolder<?> holder, int position) {
        // Choosing the current type again changes nothing and saves nothing.
        if (position == mode) {
            return;
        }
        mode = position;
        AlarmWeekdayManager manager = AlarmWeekdayManager.getInstance();
        if (mode == MODE_BIG_SMALL_WEEK) {
            // Entering big/small week seeds the manager with 63 when alarmHour is 2 and 31
            // otherwise, the same bits saveRepeat writes.
            manager.setAlarmIdAndMode(manager.alarmHour == 2 ? 63 : 31, 1);
        } else if (mode == MODE_CUSTOM) {
            // Custom keeps the manager's current days, or seeds 31 when none are set, so switching
            // to custom never starts with no days.
            manager.setAlarmIdAndMode(manager.alarmDays.getBits() == 0 ? 31 : manager.alarmDays.getBits(), 0);
        }
        rebuildItems();
        // Every type change is saved at once, not only when the page is left.
        saveRepeat();
    }

    /**
     * Clicks of the shift rows: the cycle length, the current day and each day's time.
     */
    private void onRowClick(ItemViewHolder<?> holder, int id) {
        final AlarmWeekdayManager manager = AlarmWeekdayManager.getInstance();
        if (id == ID_SHIFT_COUNT) {
            // Offers cycle lengths from 2 to 31: choice index which maps to which + 2, so the
            // first entry is 2 days and the thirtieth is 31.
            String[] counts = new String[30];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = getString(R.string.shift_n_days, String.valueOf(i + 2));
            }
            new AlertDialog.Builder(requireContext()).setTitle(R.string.shift_count)
                    .setItems(counts, (dialog, which) -> setShiftCount(which + 2)).show();
        } else if (id == ID_SHIFT_CURRENT) {
            // Day choices are 1-based: picking the third entry stores 3 in alarmMinute.
            String[] days = new String[shiftItems.size()];
            for (int i = 0; i < days.length; i++) {
                days[i] = getString(R.string.shift_day_item, String.valueOf(i + 1));
            }
            new AlertDialog.Builder(requireContext()).setTitle(R.string.shift_current_day)
                    .setItems(days, (dialog, which) -> {
                        manager.alarmMinute = which + 1;
                        adapter.notifyDataSetChanged();
                        saveRepeat();
                    }).show();
        } else if (id >= ID_SHIFT_DAY && id - ID_SHIFT_DAY < shiftItems.size()) {
            final ShiftItemBean day = (ShiftItemBean) shiftItems.get((int) (id - ID_SHIFT_DAY)).data;
            new TimePickerDialog(requireContext(), (picker, hour, minute) -> {
                // The bean is changed in place. It is the same object held in shiftItems, so
                // saveRepeat picks up the new time.
                day.setStartTime(hour, minute);
                adapter.notifyDataSetChanged();
                saveRepeat();
            }, day.getStartHour(), day.getStartMinute(), android.text.format.DateFormat.is24HourFormat(requireContext())).show();
        }
    }

    /**
     * New days take the first day's time and are on, but the last is off; a shorter cycle drops its
     * last days and keeps at least one on.
     */
    private void setShiftCount(int count) {
        // Nothing happens when there is no first day to copy a time from, or when the length is
        // unchanged.
        if (shiftItems.isEmpty() || count == shiftItems.size()) {
            return;
        }
        String firstTime = ((ShiftItemBean) shiftItems.get(0).data).getTime();
        // Growing from 4 to 6 days adds day 5 on and day 6 off; growing by a single day adds only
        // an off day.
        while (shiftItems.size() < count) {
            int index = shiftItems.size();
            shiftItems.add(new ClockListItem(new ShiftItemBean(index + 1, firstTime,
                    index == count - 1 ? "0" : "1"), ID_SHIFT_DAY + index));
        }
        while (shiftItems.size() > count) {
            shiftItems.remove(shiftItems.size() - 1);
        }
        // If every remaining day is off, the last one is switched on: shrinking 0,0,1 to two days
        // gives 0,0, which becomes 0,1.
        boolean anyOn = false;
        for (ClockListItem item : shiftItems) {
            anyOn |= "1".equals(((ShiftItemBean) item.data).getLabel());
        }
        if (!anyOn) {
            ((ShiftItemBean) shiftItems.get(shiftItems.size() - 1).data).setLabel("1");
        }
        AlarmWeekdayManager manager = AlarmWeekdayManager.getInstance();
        manager.alarmId = count;
        // A current day past the new end restarts the cycle at day 1.
        if (manager.alarmMinute > count) {
            manager.alarmMinute = 1;
        }
        rebuildItems();
        saveRepeat();
    }

    @Override
    public void onDaysChanged(Alarm.DaysOfWeek daysOfWeek) {
        // CustomRepeatView has already put the day into AlarmWeekdayManager.
        saveRepeat();
    }

    /**
     * Writes the chosen repeat into the shared alarm.
     */
    private void saveRepeat() {
        // Each save rewrites repeat, the day bits and the holiday value from the mode and the
        // manager alone, whatever the alarm held before.
        AlarmState state = viewModel.getAlarmState().getValue();
        if (state == null || state.getAlarm() == null) {
            return;
        }
        Alarm alarm = state.getAlarm();
        AlarmWeekdayManager manager = AlarmWeekdayManager.getInstance();
        switch (mode) {
            case MODE_DAILY:
                alarm.repeat = 0;
                alarm.daysOfWeek.setBits(127);
                break;
            case MODE_WORKDAY:
                alarm.repeat = 6;
                alarm.daysOfWeek.setBits(31);
                break;
            case MODE_BIG_SMALL_WEEK:
                alarm.repeat = 1;
                alarm.daysOfWeek.setBits(manager.alarmHour == 2 ? 63 : 31);
                break;
            case MODE_SHIFT:
                alarm.repeat = 5;
                // Shift alarms carry no weekday bits. Their schedule is the comma-joined per-day
                // times and 1/0 flags, in the same format readShiftDays parses.
                alarm.daysOfWeek.setBits(0);
                List<String> times = new ArrayList<>();
                List<String> enabled = new ArrayList<>();
                for (ClockListItem item : shiftItems) {
                    ShiftItemBean day = (ShiftItemBean) item.data;
                    times.add(day.getTime());
                    // Any label other than "1" is saved as "0".
                    enabled.add("1".equals(day.getLabel()) ? "1" : "0");
                }
                alarm.shiftDaysTime = TextUtils.join(",", times);
                alarm.shiftDaysEnabled = TextUtils.join(",", enabled);
                alarm.shiftDaysCount = shiftItems.size();
                alarm.shiftToday = manager.alarmMinute;
                alarm.shiftModifyTime = System.currentTimeMillis();
                break;
            case MODE_CUSTOM:
                alarm.repeat = 0;
                alarm.daysOfWeek.setBits(manager.getDaysOfWeek().getBits());
                break;
            default:
                alarm.repeat = 0;
                alarm.daysOfWeek.setBits(0);
                break;
        }
        // None, shift and big/small week take AppFlags.pendingCount instead of the manager's
        // hourValue; these are the modes whose page shows no holiday row.
        alarm.chinaHoliday = mode == MODE_NONE || mode == MODE_SHIFT || mode == MODE_BIG_SMALL_WEEK
                ? AppFlags.pendingCount : manager.hourValue;
        // Change type 0 marks this as a repeat change for observers. setAlarmState republishes the
        // same mutated state object.
        state.setChangeType(0);
        viewModel.setAlarmState(state);
    }

    /**
     * Back: the page's last state is kept (the holiday switch and shift day switches write only to
     * their rows).
     */
    @Override
    public void onComplete() {
        saveRepeat();
    }
}
