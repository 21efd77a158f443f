/*
 * Lets the user change one festival's free-day range and its make-up workdays, then writes the
 * result back to the festival table. A CursorLoader reads the row, onLoadFinished fills the
 * in-memory lists, and buildItems turns them into list rows. Taps open the holiday or workday
 * picker dialogs, which call back into the public check and set methods. Every save rewrites this
 * festival's column and rebuilds the combined list by removing the festival's old days and adding
 * the new ones, then reschedules holiday alarms on a pool thread.
 */
package com.android.BBKClock.settings.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemArrowRightViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemTitleViewHolder;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.settings.adapter.FestivalEditAdapter;
import com.android.BBKClock.view.VivoSubTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.clock.item.ClockListItem;
import app.festival2.FestivalDatePicker;
import app.festival2.HolidayDatePickerDialog;
import app.holiday.FestivalInfo;
import app.holiday.FestivalUtils;
import app.holiday.HolidayPrefs;
import app.item.CardItem;
import app.item.NamedItem;
import app.util2.AlarmUtils;
import app.util2.LogUtils;
import app.util2.ThreadPoolUtils;
import view.callback.ActionListener;

/**
 * Edits the holiday range and the make-up workdays of one festival (festival_type 1 to 7, in the
 * order New Year, Spring Festival, Qingming, Labour Day, Dragon Boat, Mid-Autumn, National Day).
 * All festivals share row 1 of the festival table: its per-festival free and work columns, the
 * festival's edit flag, and the combined "holiday" and "workday" lists that alarms read. Rows:
 * id 1 start, id 2 end, the workdays title, id 3 one per workday (a long press deletes it) and
 * id 4 the add row.
 */
public class FestivalEditFragment extends BaseSpaceFragment implements ItemAdapter.ItemBinder,
        ItemAdapter.ItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "FestivalEditFragment";
    /** Free, work and edit-flag columns of each festival type. */
    private static final String[][] COLUMNS = {
            {"newyear_festival", "newyear_work", "newyear_edit"},
            {"spring_festival", "spring_work", "sprinig_edit"},
            {"qingming_festival", "qingming_work", "qingming_edit"},
            {"labor_festival", "labor_work", "labor_edit"},
            {"duanwu_festival", "duanwu_work", "duanwu_edit"},
            {"midautumn_festival", "midautumn_work", "midautumn_edit"},
            {"nationnal_festival", "nationnal_work", "nationnal_edit"},
    };
    /** The names FestivalNotifier keys its per-holiday flags with. */
    private static final int[] NOTIFY_NAMES = {
            R.string.holiday_new_year, R.string.holiday_spring_festival, R.string.holiday_qing_ming,
            R.string.holiday_labor, R.string.holiday_dragon_boat, R.string.holiday_mid_autumn,
            R.string.holiday_national_day,
    };

    private Context context;
    /**
     * A 1-based type, clamped in onCreate to 1..COLUMNS.length, so festivalType - 1 always indexes
     * COLUMNS and NOTIFY_NAMES.
     */
    private int festivalType = 1;
    private boolean fromNotification;
    private RecyclerView recyclerView;
    private final FestivalEditAdapter adapter = new FestivalEditAdapter();
    /**
     * Shared with the adapter by reference; buildItems refills it in place and the adapter is then
     * notified.
     */
    private final List<ClockListItem> items = new ArrayList<>();

    /**
     * Start and end of the free range in millis. They stay 0 until a load finds free days, and
     * formatDate shows 0 as an empty string.
     */
    private long startTime;
    private long endTime;
    /**
     * This festival's free days as day keys, sorted by date after a load; saveHolidays uses it to
     * know which entries to take out of allHolidays.
     */
    private final ArrayList<String> holidayDays = new ArrayList<>();
    /**
     * This festival's workdays in millis, kept sorted; the workday rows follow this order index
     * for index.
     */
    private final ArrayList<Long> workDayMillis = new ArrayList<>();
    /**
     * The workday keys last read or written for this festival, so saveWorkDays can remove exactly
     * those from allWorkDays before it adds the new set.
     */
    private final ArrayList<String> workDayColumn = new ArrayList<>();
    /**
     * Lists across all festivals, read from the holiday and workday columns and rewritten whole on
     * each save.
     */
    private final ArrayList<String> allHolidays = new ArrayList<>();
    private final ArrayList<String> allWorkDays = new ArrayList<>();
    /** Position in workDayMillis of the workday being edited, or -1 while adding one. */
    private int editingWorkDay = -1;
    /**
     * List position of the first workday row; a row position minus this value gives the index into
     * workDayMillis.
     */
    private int firstWorkDayPosition;

    private HolidayDatePickerDialog holidayPicker;
    private FestivalDatePicker workDayPicker;
    private AlertDialog deleteDialog;
    /**
     * Time of the last accepted tap, used to drop taps that come within 300 ms of it.
     */
    private long lastClickTime;

    public static FestivalEditFragment newInstance(Bundle bundle) {
        FestivalEditFragment fragment = new FestivalEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = requireContext().getApplicationContext();
        Bundle args = getArguments();
        if (args != null) {
            // Example: a festival_type of 9 becomes 7 and 0 becomes 1, so a bad argument still
            // opens a valid festival.
            festivalType = Math.max(1, Math.min(COLUMNS.length, args.getInt("festival_type", 1)));
            fromNotification = args.getBoolean("from_notification", false);
            // Opened from the festival reminder: it is read, so it is removed and not shown again.
            if ("com.vivo.BBKClock.cancel.notification".equals(args.getString("action", ""))) {
                // The flag is keyed by the festival's localized name from NOTIFY_NAMES, which is
                // indexed like COLUMNS.
                HolidayPrefs.setHolidayFlag(context, context.getString(NOTIFY_NAMES[festivalType - 1]), true);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(1008);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_festival_page_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VivoSubTitleView titleView = view.findViewById(R.id.title);
        // The title comes from FestivalUtils by type, using the same 1-based numbering as COLUMNS.
        titleView.setTitle(FestivalUtils.getInstance(context).getFestivalName(context, festivalType));
        titleView.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onCancel() {
                goBack();
            }
        });
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LayoutInflater inflater = getLayoutInflater();
        // Card rows get this fragment both as the tap binder and as the long-press callback; title
        // rows are registered with no callback.
        adapter.registerClickCallbacks(new ListItemArrowRightViewHolder.ArrowRightFactory(inflater), this, this, R.layout.item_card);
        adapter.registerBinder(new ListItemTitleViewHolder.TitleFactory(inflater), null, R.layout.item_named);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Loader id 0; after a configuration change LoaderManager reuses the existing loader and
        // delivers its last cursor again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Every name in COLUMNS, plus holiday and workday, must be in this projection, or
        // getColumnIndex returns -1 and getString fails.
        return new CursorLoader(context, FestivalInfo.FestivalColumns.contentUri,
                FestivalInfo.FestivalColumns.projection, "_id=1", null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // All lists are cleared first, so a reload (including one after this fragment's own save)
        // replaces the data instead of appending to it.
        holidayDays.clear();
        workDayMillis.clear();
        allHolidays.clear();
        allWorkDays.clear();
        workDayColumn.clear();
        if (cursor != null && cursor.moveToFirst()) {
            String[] columns = COLUMNS[festivalType - 1];
            // A column value is a comma-separated list of day keys; split drops empty entries, so
            // a null or empty column gives an empty list.
            holidayDays.addAll(split(cursor.getString(cursor.getColumnIndex(columns[0]))));
            workDayColumn.addAll(split(cursor.getString(cursor.getColumnIndex(columns[1]))));
            for (String day : workDayColumn) {
                workDayMillis.add(toMillis(day));
            }
            allHolidays.addAll(split(cursor.getString(cursor.getColumnIndex("holiday"))));
            allWorkDays.addAll(split(cursor.getString(cursor.getColumnIndex("workday"))));
        }
        // Workdays sort by millis and free days by parsed date, so index 0 holds the earliest day
        // and the last entry the latest.
        Collections.sort(workDayMillis);
        sortByDate(holidayDays);
        // With no free days the range keeps its earlier values.
        if (!holidayDays.isEmpty()) {
            // Only the first and last free days set the range; the days in between are recomputed
            // from it on the next save.
            startTime = toMillis(holidayDays.get(0));
            endTime = toMillis(holidayDays.get(holidayDays.size() - 1));
        }
        buildItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Rebuilds every row from the current fields. The ClockListItem id is what bind switches on,
     * and each CardItem's span count depends on where the row sits in its group: the first workday
     * gets 2 and later ones 4, and the add row gets 1 when alone and 3 after workdays.
     */
    private void buildItems() {
        items.clear();
        CardItem start = new CardItem(getString(R.string.festival_start_date), "", formatDate(startTime));
        start.setSpanCount(2);
        items.add(new ClockListItem(start, 1));
        CardItem end = new CardItem(getString(R.string.festival_end_date), "", formatDate(endTime));
        end.setSpanCount(3);
        items.add(new ClockListItem(end, 2));
        items.add(new ClockListItem(new NamedItem(getString(R.string.workdays)), 0));
        // Recorded here so that bind and onClick can turn a row position into a workday index;
        // with the rows above it is 3.
        firstWorkDayPosition = items.size();
        for (int i = 0; i < workDayMillis.size(); i++) {
            CardItem workDay = new CardItem(formatDate(workDayMillis.get(i)), "", "");
            workDay.setSpanCount(i == 0 ? 2 : 4);
            items.add(new ClockListItem(workDay, 3));
        }
        CardItem add = new CardItem(getString(R.string.add), "", "");
        add.setSpanCount(workDayMillis.isEmpty() ? 1 : 3);
        items.add(new ClockListItem(add, 4));
    }

    /**
     * A row's tap: ids 1 and 2 pick the start and end of the range, id 3 changes that workday and
     * id 4 adds one.
     */
    @Override
    public void bind(ItemViewHolder<?> holder, int position) {
        long now = System.currentTimeMillis();
        // Drops a repeat tap within 300 ms and taps while the activity is gone or finishing, so no
        // dialog opens on a window that is going away.
        if (Math.abs(now - lastClickTime) < 300 || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        lastClickTime = now;
        // New Year's range and workdays may fall in the year before.
        int selectMode = festivalType == 1 ? 1 : 0;
        // Year of the range start, or of the current time while no range is loaded (startTime 0).
        int year = yearOf(startTime);
        long id = holder.getItem().id;
        if (id == 1 || id == 2) {
            String tag = id == 1 ? "start_holiday_dialog" : "end_holiday_dialog";
            // For id 1 the dialog gets (startTime, endTime) with the start tag; for id 2 it gets
            // (endTime, startTime) with the end tag.
            long edited = id == 1 ? startTime : endTime;
            long other = id == 1 ? endTime : startTime;
            // Created on the first tap and reused with new parameters afterwards; onDestroy
            // dismisses it and drops the reference.
            if (holidayPicker == null) {
                holidayPicker = new HolidayDatePickerDialog(this, edited, other, tag, selectMode, year);
            } else {
                holidayPicker.setParams(edited, other, tag, selectMode, year);
            }
            holidayPicker.showDialog(8);
        } else if (id == 3 || id == 4) {
            // Example: a tap on the second workday row, at layout position 4, gives index 1; the
            // add row gives -1. The same value is passed to the picker as its type and is read by
            // isFestivalExist.
            editingWorkDay = id == 3 ? holder.getLayoutPosition() - firstWorkDayPosition : -1;
            // An index that is out of range, or the add case, falls back to the range start as the
            // picker's first shown date.
            long base = editingWorkDay >= 0 && editingWorkDay < workDayMillis.size() ? workDayMillis.get(editingWorkDay) : startTime;
            if (workDayPicker == null) {
                workDayPicker = new FestivalDatePicker(this, base, endTime, editingWorkDay, selectMode, year);
            } else {
                workDayPicker.update(base, endTime, editingWorkDay, selectMode, year);
            }
            workDayPicker.show3(8);
        }
    }

    /**
     * A long press, which FestivalEditAdapter sends only for workday rows: asks to delete it.
     */
    @Override
    public void onClick(ItemViewHolder<?> holder, int position) {
        // position is the long-pressed row's adapter position; the bounds check rejects the start,
        // end, title and add rows.
        int index = position - firstWorkDayPosition;
        if (index < 0 || index >= workDayMillis.size() || getActivity() == null) {
            return;
        }
        deleteDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.festival_delete_workday))
                .setMessage(formatDate(workDayMillis.get(index)))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Checked again because workDayMillis can shrink while the dialog is open, for
                    // example after a reload or another delete.
                    if (index < workDayMillis.size()) {
                        // index is an int, so List.remove(int) removes by position; a long or Long
                        // here would call remove(Object) and match nothing.
                        workDayMillis.remove(index);
                        saveWorkDays();
                    }
                })
                .create();
        deleteDialog.show();
    }

    /** The day is already a workday of this festival (other than the one edited) or one of its free days. */
    public boolean isFestivalExist(long time) {
        // Compares day keys, so two times on the same day match whatever their hour.
        String day = dayKey(time);
        for (int i = 0; i < workDayMillis.size(); i++) {
            // Skipping editingWorkDay lets the workday being changed keep its own date; while
            // adding, -1 skips nothing.
            if (i != editingWorkDay && dayKey(workDayMillis.get(i)).equals(day)) {
                return true;
            }
        }
        return holidayDays.contains(day);
    }

    /** A make-up workday must be a weekend day that no festival has off. */
    public boolean isUnsupportedDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: any Monday to Friday is rejected, and so is a Saturday that any festival lists
        // in allHolidays; only free weekend days pass.
        return (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) || allHolidays.contains(dayKey(time));
    }

    /** More than a month before the start or after the end of the range. */
    public boolean isOverLimit(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(startTime));
        // Calendar month arithmetic clamps the day of the month, so a start of 31 March gives an
        // earliest day of 28 or 29 February.
        calendar.add(Calendar.MONTH, -1);
        long earliest = calendar.getTimeInMillis();
        calendar.setTimeInMillis(dayStart(endTime));
        calendar.add(Calendar.MONTH, 1);
        long latest = calendar.getTimeInMillis();
        long day = dayStart(time);
        // Both limits are inclusive; only a day strictly before earliest or after latest counts as
        // over the limit.
        return day < earliest || day > latest;
    }

    /** A workday picked for row type (its position among the workdays), or added when type is -1. */
    public void onDateConfirmed(long time, int type) {
        // type is the edited workday's index; an out-of-range value, including -1, replaces
        // nothing, so the date is only added.
        if (type >= 0 && type < workDayMillis.size()) {
            workDayMillis.remove(type);
        }
        // Normalized to midnight so the stored value does not carry the picker's time of day.
        workDayMillis.add(dayStart(time));
        // Sorted again so the saved column and the rebuilt rows list the days in date order.
        Collections.sort(workDayMillis);
        saveWorkDays();
    }

    public void setStartHolidayTime(long time) {
        // Only the start changes here; saveHolidays rebuilds every day from it to endTime.
        startTime = time;
        saveHolidays();
    }

    public void setEndHolidayTime(long time) {
        endTime = time;
        saveHolidays();
    }

    /** Every day from start to end becomes this festival's free days, in its column and the combined list. */
    private void saveHolidays() {
        // The festival's old free days leave the combined list before the new range is added, so
        // days dropped from the range also leave allHolidays.
        allHolidays.removeAll(holidayDays);
        holidayDays.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(startTime));
        long end = dayStart(endTime);
        // Steps by one day from midnight to midnight. Example: a range of the 1st to the 5th of a
        // month gives five keys; a start after the end gives none, leaving an empty free column.
        while (calendar.getTimeInMillis() <= end) {
            holidayDays.add(dayKey(calendar.getTimeInMillis()));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        allHolidays.addAll(holidayDays);
        sortByDate(allHolidays);
        ContentValues values = new ContentValues();
        values.put(COLUMNS[festivalType - 1][0], join(holidayDays));
        values.put(COLUMNS[festivalType - 1][2], 1);
        values.put("holiday", join(allHolidays));
        save(values);
    }

    /** The workdays become this festival's work column and replace its days in the combined list. */
    private void saveWorkDays() {
        // Same replace pattern as saveHolidays, with workDayColumn holding the previous keys; it
        // is refilled here so the next save removes the right ones.
        allWorkDays.removeAll(workDayColumn);
        workDayColumn.clear();
        for (Long millis : workDayMillis) {
            workDayColumn.add(dayKey(millis));
        }
        allWorkDays.addAll(workDayColumn);
        sortByDate(allWorkDays);
        ContentValues values = new ContentValues();
        values.put(COLUMNS[festivalType - 1][1], join(workDayColumn));
        values.put(COLUMNS[festivalType - 1][2], 1);
        values.put("workday", join(allWorkDays));
        save(values);
    }

    /** Writes row 1; the loader then shows it, and the holiday alarms are scheduled again. */
    private void save(ContentValues values) {
        try {
            // A failure is only logged: the fields keep the new values and the alarm update below
            // still runs.
            context.getContentResolver().update(ContentUris.withAppendedId(FestivalInfo.FestivalColumns.contentUri, 1L),
                    values, null, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "save:" + e);
        }
        // Runs on a pool thread with the application context, which outlives this fragment.
        ThreadPoolUtils.getInstance().execute(() -> AlarmHelper.updateHolidayAlarms(context));
    }

    private void goBack() {
        if (getActivity() instanceof SettingsDialogActivity) {
            if (!((SettingsDialogActivity) getActivity()).canGoBack()) {
                getActivity().finish();
            }
        } else if (getActivity() instanceof BaseFragmentActivity) {
            // When opened from the notification, the activity is closed directly instead of
            // returning to a page below this one.
            if (fromNotification || !((BaseFragmentActivity) getActivity()).canGoBack()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (holidayPicker != null) {
            // The dialogs are dismissed here so they do not outlive the fragment they call back
            // into.
            holidayPicker.dismissDialog();
            holidayPicker = null;
        }
        if (workDayPicker != null) {
            workDayPicker.dismiss();
            workDayPicker = null;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    private String formatDate(long millis) {
        // 0 means no date and gives an empty string; any other value shows month and day without
        // the year.
        return millis == 0 ? "" : DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    private String dayKey(long millis) {
        return AlarmUtils.getInstance(context).formatDayKey(millis);
    }

    private long toMillis(String day) {
        return AlarmUtils.getInstance(context).transformDayStringToLong(day);
    }

    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static int yearOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        // A time of 0 falls back to now, so an empty range still gives the current year.
        calendar.setTimeInMillis(millis == 0 ? System.currentTimeMillis() : millis);
        return calendar.get(Calendar.YEAR);
    }

    private static List<String> split(String days) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(days)) {
            for (String day : days.split(",")) {
                if (!TextUtils.isEmpty(day)) {
                    result.add(day);
                }
            }
        }
        return result;
    }

    /** Day keys sort by date, so the last entry stays the latest day as the readers expect. */
    private void sortByDate(List<String> days) {
        Collections.sort(days, (a, b) -> Long.compare(toMillis(a), toMillis(b)));
    }

    private String join(ArrayList<String> days) {
        return AlarmUtils.getInstance(context).joinListToString(days);
    }
}
