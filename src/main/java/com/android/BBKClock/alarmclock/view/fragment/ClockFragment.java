/*
 * Builds the alarm list from two sources: a CursorLoader over the alarm table, and
 * SleepAlarmManager's next sleep alarm. Both sources feed showAlarms, which rebuilds every row
 * each time: an optional countdown header for the soonest enabled future alarm, one row per alarm,
 * then a sleep card. Edit mode is held in the adapter. setEditMode swaps the edit bar and the add
 * button and clears the selection on exit. deleteCheckedAlarms maps checked ids back to loaded
 * alarms and deletes them off the UI thread. Rows are only rebuilt when the loader or the sleep
 * manager delivers again.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarm.list.AlarmEmptyItem;
import app.alarm.AlarmCache;
import app.alarm.ui.AlarmItem;
import app.alarm.ui.BlankViewController;
import app.alarm.ui.LabelItem;
import app.alarm2.AlarmKey;
import app.alarmui.AlarmReporter;
import app.util2.LogUtils;
import app.util2.ScheduleNavigator;
import app.util2.ThreadPoolUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.adapter.AlarmHeadItemViewHolder;
import com.android.BBKClock.alarmclock.adapter.AlarmItemAdapter;
import com.android.BBKClock.alarmclock.adapter.AlarmItemViewHolder;
import com.android.BBKClock.alarmclock.adapter.AlarmSleepItemViewHolder;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.blank.VBlankView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of the launcher: the alarm list. Alarms come from AlarmProvider through a loader, so every
 * change made by the editor, a row's switch or skip-once reloads the list. A tap opens SetAlarm for
 * the alarm, a long press starts edit mode, where taps select rows for deleting.
 */
public class ClockFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SleepAlarmManager.AlarmListener {
    private static final String TAG = "ClockFragment";
    /**
     * This is the only loader the fragment starts; the id just has to be unique within its
     * LoaderManager.
     */
    private static final int ALARM_LOADER_ID = 0;

    private RecyclerView alarmList;
    private View editBar;
    private View addButton;
    private AlarmItemAdapter adapter;
    private BlankViewController blankController;
    private ActivityResultLauncher<Intent> setAlarmLauncher;
    /**
     * The next sleep alarm, or null when there is none. It is only assigned on the UI thread, in
     * onAlarmChanged.
     */
    private Alarm sleepAlarm;
    /**
     * The last cursor contents, in sort order. The list is replaced rather than mutated, so
     * deleteCheckedAlarms iterates a stable snapshot.
     */
    private List<Alarm> alarms = new ArrayList<>();
    private final AlarmReporter reporter = new AlarmReporter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity Result API requires registration before the fragment starts, hence
        // onCreate. The result is only logged; list changes arrive through the loader.
        setAlarmLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> LogUtils.logDebug(TAG, "SetAlarm result:" + result.getResultCode()));
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clock;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        alarmList = rootView.findViewById(R.id.alarm_list);
        editBar = rootView.findViewById(R.id.alarm_edit_bar);
        addButton = rootView.findViewById(R.id.alarm_add_button);
        VBlankView blankView = rootView.findViewById(R.id.alarm_empty_view);
        blankController = new BlankViewController(blankView, alarmList);

        adapter = new AlarmItemAdapter();
        // Checked state is kept by item id. deleteCheckedAlarms relies on this by matching those
        // ids against alarm.id.
        adapter.enableStableIds();
        adapter.setItems(new ArrayList<>());
        // Normal alarm rows and the sleep card share the same tap and long-press handlers;
        // onItemTap tells them apart through alarmOf and the alarm id.
        adapter.registerClickCallbacks(new AlarmItemViewHolder.Factory(getLayoutInflater(), null),
                this::onItemTap, this::onItemLongPress, R.layout.alarm_item);
        adapter.registerClickCallbacks(new AlarmSleepItemViewHolder.Factory(getLayoutInflater()),
                this::onItemTap, this::onItemLongPress, R.layout.vigour_alarm2_list_item_empty);
        // The header row needs no click handling, so its callback is empty.
        adapter.registerBinder(new AlarmHeadItemViewHolder.Factory(getLayoutInflater()), (holder, id) -> {
        }, R.layout.label);
        // In edit mode a tap on a row's switch selects the row instead of switching the alarm.
        adapter.setListener((vh, alarm) -> adapter.isEditMode());
        alarmList.setLayoutManager(new LinearLayoutManager(getContext()));
        alarmList.setAdapter(adapter);

        addButton.setOnClickListener(v -> addNewAlarm());
        rootView.findViewById(R.id.alarm_delete_button).setOnClickListener(v -> deleteCheckedAlarms());
        rootView.findViewById(R.id.alarm_edit_done_button).setOnClickListener(v -> setEditMode(false));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // After a configuration change, initLoader reuses the existing loader with this id and
        // redelivers its last cursor, so showAlarms can run without a new query.
        LoaderManager.getInstance(this).initLoader(ALARM_LOADER_ID, null, this);
        reporter.reportWeeklyAlarms(requireContext().getApplicationContext());
        // Sleep alarms are only tracked where supported. Elsewhere sleepAlarm stays null and no
        // sleep card is shown.
        if (SleepAlarmManager.getInstance().isSupported(requireContext())) {
            SleepAlarmManager.getInstance().addListener(this);
            SleepAlarmManager.getInstance().refreshAlarms(requireContext());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so the manager no longer calls onAlarmChanged on this fragment.
        SleepAlarmManager.getInstance().removeListener(this);
        if (adapter != null) {
            adapter.clearListener();
        }
        super.onDestroy();
    }

    /**
     * Opens the editor for a new alarm.
     */
    public void addNewAlarm() {
        // Without an activity the fragment is detached and cannot launch the editor.
        if (getActivity() == null) {
            return;
        }
        // Leaving edit mode first clears any selection before the editor opens.
        setEditMode(false);
        // Unlike editAlarm, which passes the alarm's own time, id and false, a new alarm passes
        // time 0:00, id -1 and true as the last flag.
        ScheduleNavigator.launchSetAlarm(getActivity(), setAlarmLauncher, false, 0, 0, -1, true);
    }

    private void editAlarm(Alarm alarm) {
        ScheduleNavigator.launchSetAlarm(getActivity(), setAlarmLauncher, false,
                alarm.hour, alarm.minutes, alarm.id, false);
    }

    private void onItemTap(ItemViewHolder<?> holder, int id) {
        if (adapter.isEditMode()) {
            // In edit mode a tap only toggles the row's check mark, and the whole list is redrawn
            // so every row shows its state.
            adapter.setChecked2(id, !adapter.isChecked(id));
            adapter.notifyDataSetChanged();
            return;
        }
        Alarm alarm = alarmOf(holder);
        if (alarm == null) {
            return;
        }
        // A negative id opens the health schedule screen instead of the editor.
        if (alarm.id < 0) {
            // Sleep alarms belong to the health app's schedule.
            ScheduleNavigator.startHealthScheduleSetting(requireContext(), true);
        } else {
            editAlarm(alarm);
        }
    }

    private void onItemLongPress(ItemViewHolder<?> holder, int id) {
        // A long press enters edit mode if needed and always checks the pressed row; it never
        // unchecks it.
        if (!adapter.isEditMode()) {
            setEditMode(true);
        }
        adapter.setChecked2(id, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows of any other type, such as the header, yield null, and onItemTap ignores them.
     */
    private static Alarm alarmOf(ItemViewHolder<?> holder) {
        AdapterItem<?> item = holder.getItem();
        if (item instanceof AlarmItem) {
            return ((AlarmItem) item).data;
        }
        if (item instanceof AlarmEmptyItem) {
            return ((AlarmEmptyItem) item).data.alarm;
        }
        return null;
    }

    private void setEditMode(boolean editMode) {
        // Calls that don't change the state return early, so repeated calls never clear the
        // selection again or redraw. A null adapter means initView has not run yet.
        if (adapter == null || adapter.isEditMode() == editMode) {
            return;
        }
        adapter.setEditMode(editMode);
        if (editMode) {
            adapter.showItems();
        } else {
            adapter.hideItems();
            adapter.clearSelection();
        }
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        addButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void deleteCheckedAlarms() {
        // Checked ids are Longs, so each int alarm.id is cast to long before contains. A boxed
        // Integer would never equal a Long.
        final ArrayList<Long> ids = adapter.getCheckedIds();
        final List<Alarm> toDelete = new ArrayList<>();
        for (Alarm alarm : alarms) {
            if (ids.contains((long) alarm.id)) {
                toDelete.add(alarm);
            }
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Edit mode ends at once. The deleted rows only disappear when the loader delivers a new
        // cursor.
        setEditMode(false);
        // Deletion runs on the thread pool, off the UI thread. It uses the application context,
        // which outlives the fragment if the fragment is destroyed meanwhile.
        ThreadPoolUtils.getInstance().execute(() -> {
            for (Alarm alarm : toDelete) {
                AlarmHelper.deleteAlarm(activity.getApplicationContext(), alarm);
            }
        });
    }

    private void showAlarms() {
        List<AdapterItem> items = new ArrayList<>();
        // Long.MAX_VALUE marks "none found". Only enabled alarms whose alarmTime is still ahead
        // count, so enabled alarms at 07:00 and 06:30 give the 06:30 time.
        long nextRing = Long.MAX_VALUE;
        for (Alarm alarm : alarms) {
            if (alarm.enabled && alarm.alarmTime > System.currentTimeMillis()) {
                nextRing = Math.min(nextRing, alarm.alarmTime);
            }
        }
        if (nextRing != Long.MAX_VALUE) {
            // The header counts down to the next ring (mode 2 of the clock header).
            LabelItem header = new LabelItem(null);
            header.setPriority(2);
            // The header gets the milliseconds remaining, not an absolute time: a ring 90 minutes
            // ahead gives 5,400,000.
            header.setTimestamp(nextRing - System.currentTimeMillis());
            header.setEnabled(true);
            items.add(header);
        }
        for (Alarm alarm : alarms) {
            items.add(new AlarmItem(alarm));
        }
        if (sleepAlarm != null) {
            // One card shows the health app's next sleep alarm.
            items.add(new AlarmEmptyItem(new AlarmKey(AlarmKey.MODE_DEFAULT, sleepAlarm.label, sleepAlarm)));
        }
        // The adapter gets a new list every time, and notifyDataSetChanged redraws all rows
        // instead of diffing.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Edit mode is left once there is nothing left to select, for example after the last alarm
        // is deleted.
        if (items.isEmpty() && adapter.isEditMode()) {
            setEditMode(false);
        }
        // The blank view replaces the list only when there are no rows at all, counting the header
        // and the sleep card.
        blankController.setVisible(items.isEmpty(), R.id.alarm_empty_view, false);
        // A target id of -1 skips scrolling. Otherwise the list scrolls to the first row whose id
        // matches it.
        int targetId = AlarmCache.getInstance().takeTargetClockId();
        for (int i = 0; i < items.size() && targetId != -1; i++) {
            if (items.get(i).id == targetId) {
                alarmList.scrollToPosition(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Sorted by hour, then minutes, ascending; this is the row order below the header.
        return new CursorLoader(requireContext(), Alarm.AlarmColumns.CONTENT_URI,
                Alarm.AlarmColumns.PROJECTION, null, null, "hour, minutes ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        List<Alarm> loaded = new ArrayList<>();
        // The cursor belongs to the loader and is not closed here. A null or empty cursor gives an
        // empty list, which still goes through showAlarms so the blank view appears.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                loaded.add(new Alarm(cursor));
            } while (cursor.moveToNext());
        }
        alarms = loaded;
        showAlarms();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Only the model is cleared; the rows on screen stay until the next showAlarms.
        alarms = new ArrayList<>();
    }

    @Override
    public void onAlarmChanged(Alarm nextAlarm) {
        // If the fragment is detached, the update is dropped and sleepAlarm keeps its old value
        // until the next callback.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Posting to the UI thread lets this callback be invoked from any thread, because
        // sleepAlarm and the adapter are only touched on the UI thread.
        activity.runOnUiThread(() -> {
            sleepAlarm = nextAlarm;
            showAlarms();
            reporter.reportSleepCard();
        });
    }
}
