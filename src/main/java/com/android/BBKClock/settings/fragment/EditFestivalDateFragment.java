/*
 * Lets the user edit one festival's holiday range and its extra work days, which are kept as
 * comma-joined day-key strings in row _id=1 of the festival provider. A CursorLoader reads that
 * row, and refreshData picks out the column pair for the current festival and the global holiday
 * and workday columns. It then sets startTime and endTime and rebuilds the list: a start row, an
 * end row, one row per work day and a trailing add row. Dialogs report changes back through
 * setStartTime, setEndTime and updateWorkDayTime. Those methods rebuild both the per-festival and
 * the global strings and write them back with ContentResolver.update.
 */
package com.android.BBKClock.settings.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.BBKClock.R;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.r.alarm.FestivalEditPageExposeBean;
import com.android.BBKClock.view.CustomTitleView;
import com.vivo.common.BbkTitleView;
import com.vivo.common.widget.VivoListView;

import callback.BackPressListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.util2.LogUtils;
import util.DateFormatter;
import app.util2.AlarmUtils;

import adapter.EditDateListAdapter;

import model.DateListItem;

import dialog.HolidayEditDialog;
import dialog.WorkDayEditDialog;

import data.FestivalPrefs;
import data.FestivalProvider;

import app.analytics.EventTracker;

/**
 * Shows one festival's editable dates in a list, handles taps and long-press deletes, receives
 * loader callbacks for the festival row, and handles back navigation.
 */
public class EditFestivalDateFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, BackPressListener {
    /**
     * Host activity, set in onAttach; used to finish, reach the notification service, show
     * fragments and check isFinishing before showing a dialog.
     */
    private Activity activity;
    /**
     * One dialog is shared by the start and end rows: it is created on the first tap and later
     * re-aimed with update().
     */
    private HolidayEditDialog holidayDialog;
    private EditDateListAdapter adapter;
    private CustomTitleView titleView;

    /**
     * Set from the festival_name argument and compared against string resources to pick the column
     * pair; a name that matches none leaves only the global columns read or written.
     */
    private String festivalName = "";

    private View rootView;
    private View footerView;


    /**
     * Application context from onAttach, used for resources, the content resolver and the prefs
     * and utils singletons.
     */
    private Context context;

    /**
     * First and last day of the holiday range in millis; both stay 0 until a row with holiday days
     * is loaded.
     */
    private long startTime;
    private long endTime;

    /**
     * Day keys of this festival's holiday; holidayMillis below holds the same range as millis.
     */
    private ArrayList<String> holidayNames = new ArrayList<>();
    private ArrayList<Long> holidayMillis = new ArrayList<>();
    /**
     * This festival's work days as day keys; workDayMillis is the sorted millis form and is final,
     * so it is only cleared and refilled.
     */
    private ArrayList<String> workDayNames = new ArrayList<>();
    private final ArrayList<Long> workDayMillis = new ArrayList<>();
    /**
     * Keys of every festival's holidays and work days, as held in the global holiday and workday
     * columns.
     */
    private ArrayList<String> allHolidayNames = new ArrayList<>();
    private ArrayList<String> allWorkDayNames = new ArrayList<>();

    /**
     * List position of the last long-pressed row, read again when a menu item is chosen; -1 until
     * the first long press.
     */
    private int contextMenuPosition = -1;
    /**
     * True when the screen was opened from a notification; it changes what both back paths do.
     */
    private Boolean fromNotification = false;

    /**
     * Rows shown: index 0 is the range start, 1 the range end, 2 up to size-2 the work days, and
     * the last index is the add row.
     */
    private final ArrayList<DateListItem> listItems = new ArrayList<>();

    /**
     * Time of the last accepted list tap, used for the 300 ms debounce in onItemClick.
     */
    private long lastClickTime = 0;
    private WorkDayEditDialog workDayDialog;

    /**
     * The bundle may carry festival_name, from_notification and action, all read in initViews.
     */
    public static EditFestivalDateFragment newInstance(Bundle bundle) {
        EditFestivalDateFragment fragment = new EditFestivalDateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the superclass restore throws, the host activity is finished and the error logged
        // instead of the exception propagating.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            activity.finish();
            LogUtils.error("EditFestivalDateFragment", "onCreate error:" + e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because initViews looks up every child view in it.
        rootView = inflater.inflate(R.layout.c_festival_edit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before the loader starts, because refreshData needs festivalName and
        // the adapter it sets up.
        initViews();
        // Loader id 0 with no args; the festival row arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // 节日编辑统计
        int value = (FestivalPrefs.getInstance(context)).getFestivalType(context, festivalName);
        // Reports a page-exposure event carrying the festival type stored in prefs, converted to a
        // string.
        EventTracker.reportEvent("007|001|02|100", new FestivalEditPageExposeBean(String.valueOf(value)));
    }


    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, back closes the whole activity; otherwise the festival name
        // is published as a fragment result keyed by this class's simple name. Unlike the
        // title-bar back button, this path does not call canGoBack.
        if (fromNotification) {
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("festival_name", festivalName);
            getParentFragmentManager().setFragmentResult(EditFestivalDateFragment.class.getSimpleName(), bundle);
        }
    }

    /**
     * 将工作日字符串转换为时间,并按时间先后排序
     */
    private void sortWorkDayMillis() {
        // Does nothing when there are no work-day keys. Otherwise it appends to workDayMillis
        // without clearing it, so callers must clear that list first, as refreshData does.
        if (workDayNames == null || workDayNames.isEmpty()) {
            LogUtils.debug("EditFestivalDateFragment", "sortWorkDay = the work time list is " + workDayMillis.toString());
            return;
        }
        int size = workDayNames.size();
        for (int i = 0; i < size; i++) {
            long millis = AlarmUtils.getInstance(context).transformDayStringToLong(workDayNames.get(i));
            // Keys that convert to zero or a negative value are skipped; the rest are appended and
            // then sorted ascending.
            if (millis > 0) {
                workDayMillis.add(millis);
            }
        }
        Collections.sort(workDayMillis);
        LogUtils.debug("EditFestivalDateFragment", "sortWorkDay = the work time list is " + workDayMillis.toString());
    }

    /**
     * 更新假期数据
     */
    private void updateHolidayData() {
        LogUtils.debug("EditFestivalDateFragment", "updateHolidayData = the start time is " + DateFormatter.format(startTime) + "the start time is " + DateFormatter.format(endTime) + "the festival list is " + holidayNames);
        ContentValues values = new ContentValues();
        // Removes this festival's old days from the global list before regenerating them, so an
        // edit replaces the old range instead of adding to it.
        allHolidayNames.removeAll(holidayNames);
        holidayNames.clear();
        holidayMillis.clear();
        // 获取时间差多少天
        int listDay = (int) ((endTime - startTime) / (1000 * 60 * 60 * 24));
        // 每天增加一天,把这些时间保存到holidayMillis里面
        for (int i = 0; i <= listDay; i++) {
            // The 1000L makes the final multiply long; the value is midnight-aligned only if
            // startTime is.
            long dayMills = startTime + i * 24 * 60 * 60 * 1000L;
            holidayMillis.add(dayMills);
            String millisString = AlarmUtils.getInstance(context).formatDayKey(dayMills);
            LogUtils.debug("EditFestivalDateFragment", "updateHolidayData = the change holiday string is " + DateFormatter.format(dayMills));
            holidayNames.add(millisString);
        }

        Collections.sort(holidayNames);
        // Re-adds the new range to the global list and keeps that list sorted before joining.
        allHolidayNames.addAll(holidayNames);
        Collections.sort(allHolidayNames);
        LogUtils.debug("EditFestivalDateFragment", "updateHolidayData = after add source ,the list is " + holidayNames);
        // transforString joins every festival's holidays for the holiday column; mList joins only
        // this festival's for its own column.
        String transforString = AlarmUtils.getInstance(context).joinListToString(allHolidayNames);
        String mList = AlarmUtils.getInstance(context).joinListToString(holidayNames);
        // Writes this festival's day list and sets its edit flag to 1; an unmatched name writes
        // neither.
        if (festivalName.equals(context.getString(R.string.chinese_new_year))) {
            values.put("newyear_festival", mList);
            values.put("newyear_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.holiday_spring_festival))) {
            values.put("spring_festival", mList);
            values.put("sprinig_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.qingming_festival))) {
            values.put("qingming_festival", mList);
            values.put("qingming_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.holiday_labour_day))) {
            values.put("labor_festival", mList);
            values.put("labor_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.duanwu_festival))) {
            values.put("duanwu_festival", mList);
            values.put("duanwu_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.festival_mid_autumn))) {
            values.put("midautumn_festival", mList);
            values.put("midautumn_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.nationnal_day))) {
            values.put("nationnal_festival", mList);
            values.put("nationnal_edit", 1);
        }
        LogUtils.debug("EditFestivalDateFragment", "updateHolidayData = the transforString is " + transforString);
        ContentResolver contentResolver = context.getContentResolver();
        // The global holiday column is written on every call, even when no festival branch
        // matched.
        values.put("holiday", transforString);
        try {
            // Row id 1 is the only row. A failure is logged and swallowed, and the in-memory lists
            // keep the new values.
            contentResolver.update(
                    ContentUris.withAppendedId(FestivalProvider.CONTENT_URI, 1L),
                    values,
                    null, null);
        } catch (Exception e) {
            LogUtils.error("EditFestivalDateFragment", "" + e);
        }
    }

    /**
     * 更新工作日的数据
     */
    private void updateWorkDayData() {
        // Rebuilds the keys from workDayMillis, so callers must change workDayMillis first, as
        // updateWorkDayTime and onContextItemSelected do.
        LogUtils.debug("EditFestivalDateFragment", "updateWorkDayDate = the festival list is " + workDayNames);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Old keys of this festival leave the global list before workDayNames is cleared; in the
        // other order nothing would be removed.
        allWorkDayNames.removeAll(workDayNames);
        workDayNames.clear();
        int listDay = workDayMillis.size();
        for (int i = 0; i < listDay; i++) {
            String millisString = AlarmUtils.getInstance(context).formatDayKey(workDayMillis.get(i));
            LogUtils.debug("EditFestivalDateFragment", "updateWorkDayDate = the change holiday string is " + DateFormatter.format(workDayMillis.get(i)));
            workDayNames.add(millisString);
        }
        LogUtils.debug("EditFestivalDateFragment", "updateWorkDayDate = after add source ,the list is " + workDayNames);
        // New keys are appended to the global list, which is not re-sorted here, while this
        // festival's own list is sorted before joining.
        allWorkDayNames.addAll(workDayNames);
        Collections.sort(workDayNames);
        String transforString = AlarmUtils.getInstance(context).joinListToString(allWorkDayNames);
        LogUtils.debug("EditFestivalDateFragment", "updateWorkDayDate = the transforString is " + transforString);
        String mList = AlarmUtils.getInstance(context).joinListToString(workDayNames);
        // The global workday column is always written; the branch below adds this festival's own
        // column and edit flag.
        values.put("workday", transforString);
        if (festivalName.equals(context.getString(R.string.chinese_new_year))) {
            values.put("newyear_work", mList);
            values.put("newyear_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.holiday_spring_festival))) {
            values.put("spring_work", mList);
            values.put("sprinig_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.qingming_festival))) {
            values.put("qingming_work", mList);
            values.put("qingming_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.holiday_labour_day))) {
            values.put("labor_work", mList);
            values.put("labor_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.duanwu_festival))) {
            values.put("duanwu_work", mList);
            values.put("duanwu_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.festival_mid_autumn))) {
            values.put("midautumn_work", mList);
            values.put("midautumn_edit", 1);
        } else if (festivalName.equals(context.getString(R.string.nationnal_day))) {
            values.put("nationnal_work", mList);
            values.put("nationnal_edit", 1);
        }
        // Same single-row update as the holiday path: errors are logged and not rethrown.
        try {
            contentResolver.update(
                    ContentUris.withAppendedId(FestivalProvider.CONTENT_URI, 1L),
                    values,
                    null, null);
        } catch (Exception e) {
            LogUtils.error("EditFestivalDateFragment", "" + e);
        }
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, festivalName keeps its default and fromNotification stays false.
            festivalName = bundle.getString("festival_name");
            fromNotification = bundle.getBoolean("from_notification", false);
        }
        footerView = rootView.findViewById(R.id.foot_view_container);

        titleView = rootView.findViewById(R.id.titleview);
        titleView.setTitleContent(festivalName);
        ((BbkTitleView) titleView).getLeftButton().setOnClickListener(backClickListener);
        VivoListView listView = rootView.findViewById(R.id.clock_festival_setting);
        listView.setOnItemClickListener(this);
        // Enables the long-press menu used to delete a work day.
        registerForContextMenu(listView);

        // refreshData and the setters change listItems and then call notifyDataSetChanged on this
        // adapter.
        adapter = new EditDateListAdapter(activity, listItems);
        listView.setAdapter(adapter);
        titleView.setTitleDividerShowByScrollState(listView);
        boolean read = (FestivalPrefs.getInstance(context)).getFestivalFlag(festivalName);
        Bundle args = getArguments();
        // 如果是通知过来的或者这条通知被读过了
        if ((args != null && "com.vivo.BBKClock.cancel.notification".equals(args.getString("action", ""))) || read) {
            (FestivalPrefs.getInstance(context)).setFestivalFlag(festivalName, true);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(1008);
        }

    }

    /**
     * Ignores taps after detach. From a notification it opens EditChinaHolidayFragment, passing
     * from_notification so that screen keeps the same mode; any failure, such as the host not
     * being a BaseFragmentActivity, is logged. Otherwise it publishes the festival name as a
     * result and asks the host to go back.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            if (fromNotification) {
                try {
                    Bundle args = new Bundle();
                    args.putBoolean("from_notification", true);
                    ((BaseFragmentActivity) activity).showFragment(EditChinaHolidayFragment.newInstance(args), EditChinaHolidayFragment.class.getSimpleName(), true, true);
                } catch (Exception e) {
                    LogUtils.error("EditFestivalDateFragment", "onClick = e:" + e);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("festival_name", festivalName);
                getParentFragmentManager().setFragmentResult(EditFestivalDateFragment.class.getSimpleName(), bundle);
                ((BaseFragmentActivity) activity).canGoBack();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Every delivery of the cursor rebuilds all lists and rows from scratch.
        LogUtils.debug("EditFestivalDateFragment", "onLoadFinished,the cursor is " + data);
        refreshData(data);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Nothing to release: refreshData reads the cursor only locally and keeps no reference to
        // it.
        LogUtils.debug("EditFestivalDateFragment", "onLoaderReset");
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LogUtils.debug("EditFestivalDateFragment", "onCreateLoader " + id);
        // Queries only the row with _id=1, using the provider's projection and no selection args
        // or sort order.
        return new CursorLoader(context, FestivalProvider.CONTENT_URI,
                FestivalProvider.PROJECTION, "_id=1",
                null, null);
    }

    private void refreshData(Cursor data) {
        // Clearing first matters mostly for workDayMillis, which is final and is appended to by
        // sortWorkDayMillis; the other lists are reassigned below.
        allWorkDayNames.clear();
        allHolidayNames.clear();
        holidayMillis.clear();
        holidayNames.clear();
        workDayMillis.clear();
        workDayNames.clear();
        LogUtils.debug("EditFestivalDateFragment", "refreshData = the festival name is " + festivalName);

        String newYearFromDb = "";
        String springFromDb = "";
        String qingmingFromDb = "";
        String laborFromDb = "";
        String duanwuFromDb = "";
        String midAutumnFromDb = "";
        String nationnalFromDb = "";

        String festivalItem = "";
        String festivalWorkItem = "";

        String holidayList = "";
        String workDayList = "";
        try {
            //从数据库里面保存的字符串
            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                //数据库里面取出来的节日串
                int holidayIndex = data.getColumnIndex("holiday");
                //数据库里面取出来的工作日的串
                int workDayIndex = data.getColumnIndex("workday");
                holidayList = data.getString(holidayIndex);
                workDayList = data.getString(workDayIndex);
                //针对不同的节日 去获取当前的节日
                if (festivalName.equals(context.getString(R.string.chinese_new_year))) {
                    newYearFromDb = data.getString(data.getColumnIndex("newyear_festival"));
                    festivalItem = newYearFromDb;
                    String newYearDateFromDb = data.getString(data.getColumnIndex("newyear_work"));
                    festivalWorkItem = newYearDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.holiday_spring_festival))) {
                    springFromDb = data.getString(data.getColumnIndex("spring_festival"));
                    festivalItem = springFromDb;
                    String springDateFromDb = data.getString(data.getColumnIndex("spring_work"));
                    festivalWorkItem = springDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.qingming_festival))) {
                    qingmingFromDb = data.getString(data.getColumnIndex("qingming_festival"));
                    festivalItem = qingmingFromDb;
                    String qingmingDateFromDb = data.getString(data.getColumnIndex("qingming_work"));
                    festivalWorkItem = qingmingDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.holiday_labour_day))) {
                    laborFromDb = data.getString(data.getColumnIndex("labor_festival"));
                    festivalItem = laborFromDb;
                    String laborDateFromDb = data.getString(data.getColumnIndex("labor_work"));
                    festivalWorkItem = laborDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.duanwu_festival))) {
                    duanwuFromDb = data.getString(data.getColumnIndex("duanwu_festival"));
                    festivalItem = duanwuFromDb;
                    String duanwuDateFromDb = data.getString(data.getColumnIndex("duanwu_work"));
                    festivalWorkItem = duanwuDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.festival_mid_autumn))) {
                    midAutumnFromDb = data.getString(data.getColumnIndex("midautumn_festival"));
                    festivalItem = midAutumnFromDb;
                    String midAutumnDateFromDb = data.getString(data.getColumnIndex("midautumn_work"));
                    festivalWorkItem = midAutumnDateFromDb;
                } else if (festivalName.equals(context.getString(R.string.nationnal_day))) {
                    nationnalFromDb = data.getString(data.getColumnIndex("nationnal_festival"));
                    festivalItem = nationnalFromDb;
                    String nationnalWorkDayFromDb = data.getString(data.getColumnIndex("nationnal_work"));
                    festivalWorkItem = nationnalWorkDayFromDb;
                }
            }
        } catch (Exception e) {
            // Any exception while reading is logged, and the strings keep whatever had been read
            // before the failure.
            LogUtils.error("EditFestivalDateFragment", "refreshData:" + e);
        }

        // All stored lists are comma-separated; this festival's holiday string is turned into both
        // keys and millis.
        holidayNames = FestivalPrefs.getInstance(context).toStringList(festivalItem.split(","));
        holidayMillis = FestivalPrefs.getInstance(context).toMillisList(festivalItem.split(","));
        workDayNames = FestivalPrefs.getInstance(context).toStringList((festivalWorkItem.split(",")));
        allHolidayNames = FestivalPrefs.getInstance(context).toStringList((holidayList.split(",")));
        allWorkDayNames = FestivalPrefs.getInstance(context).toStringList((workDayList.split(",")));

        LogUtils.debug("EditFestivalDateFragment", "refreshData = the mFestivalWorkTimeListString is " + workDayNames);
        // Sorting puts the earliest holiday day at index 0 for startTime.
        Collections.sort(holidayMillis);
        LogUtils.debug("EditFestivalDateFragment", "refreshData = the festivalDate is " + holidayNames);

        // With no holiday days, startTime and endTime keep their earlier values, which are 0 on
        // the first load.
        if (holidayMillis != null && holidayMillis.size() > 0) {
            startTime = holidayMillis.get(0);
            endTime = getLastHolidayMillis();
        }
        // Must run after workDayNames is reassigned above, because it converts those keys into
        // workDayMillis.
        sortWorkDayMillis();
        listItems.clear();
        String hDate = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        String hTime = DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);

        // Type 1 rows are the start and end of the range, shown as dates without the year.
        listItems.add(new DateListItem(1, context.getString(R.string.vacation_start_time), hDate, startTime));
        listItems.add(new DateListItem(1, context.getString(R.string.vacation_end_time), hTime, endTime));

        // One type 2 row per work day in ascending order, so row i maps to workDayMillis index
        // i-2.
        for (Long time : workDayMillis) {
            String wDate = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            listItems.add(new DateListItem(2, null, wDate, time));
        }

        // Trailing type 3 row with no text, carrying startTime. With 2 work days the rows are 0-1
        // for the range, 2-3 for the work days and 4 for this row.
        listItems.add(new DateListItem(3, null, null, startTime));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTimeMillis = System.currentTimeMillis();
        // 防止快速点击选择控件
        if (Math.abs(currentTimeMillis - lastClickTime) < 300) {
            return;
        }
        lastClickTime = currentTimeMillis;
        // For the trailing add row this is startTime.
        long millis = listItems.get(position).getMillis();
        if (position == 0) {
            if (holidayDialog == null) {
                // The start row passes (startTime, endTime) with the start tag; the end row below
                // passes the two times in reverse order with the end tag.
                holidayDialog = new HolidayEditDialog(this, startTime, endTime, "start_holiday_dialog", festivalName);
            } else {
                holidayDialog.update(startTime, endTime, "start_holiday_dialog", festivalName);
            }
            // Checked after the dialog is built or updated but before show(), so no window is
            // shown on an activity that is going away.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            holidayDialog.show();
            ((BbkTitleView) titleView).announceForAccessibility(context.getResources().getString(R.string.tb_view_set_mode_title_select));
        } else if (position == 1) {
            if (holidayDialog == null) {
                holidayDialog = new HolidayEditDialog(this, endTime, startTime, "end_holiday_dialog", festivalName);
            } else {
                holidayDialog.update(endTime, startTime, "end_holiday_dialog", festivalName);
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            holidayDialog.show();
            ((BbkTitleView) titleView).announceForAccessibility(context.getResources().getString(R.string.tb_view_set_mode_title_select));
        } else if (position >= 2) {
            if (workDayDialog == null) {
                workDayDialog = new WorkDayEditDialog(this, millis, endTime, position, festivalName);
            } else {
                workDayDialog.update(millis, endTime, position, festivalName);
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            workDayDialog.show();
            ((BbkTitleView) titleView).announceForAccessibility(context.getResources().getString(R.string.tb_view_set_mode_title_select));
        }
    }

    public void setStartTime(long time) {
        // Updates row 0's text and millis, then rewrites the holiday data for every day from the
        // new start through endTime.
        startTime = time;
        if (listItems.size() > 0) {
            String date = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            DateListItem item = listItems.get(0);// 起始时间item
            item.setDateText(date);// 在这里更新日期fragment对应的开始时间
            item.setMillis(time);
            adapter.notifyDataSetChanged();
        }
        updateHolidayData();
    }

    public void setEndTime(long time) {
        // Mirror of setStartTime for row 1; the holiday range is regenerated from startTime
        // through the new end.
        endTime = time;
        if (listItems.size() > 1) {
            String date = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            DateListItem item = listItems.get(1);// 结束时间item
            item.setDateText(date);// 在这里更新日期fragment对应的结束时间
            item.setMillis(time);
            adapter.notifyDataSetChanged();
        }
        updateHolidayData();
    }

    /**
     * @param time   选择的工作日时间
     * @param column 工作日在列表中的位置
     */
    public void updateWorkDayTime(long time, int column) {
        // column is a list position. Replacing a work day removes the entry at column-2; a column
        // past the work days only appends. The new value is sorted in and persisted, but the list
        // rows themselves change only when refreshData runs.
        if (column <= listItems.size() && column >= 2) {
            LogUtils.debug("EditFestivalDateFragment", "updateWorkDayTime size:" + listItems.size() + " position:" + column + " time:" + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            if (column - 2 < workDayMillis.size()) {
                workDayMillis.remove(column - 2);
            }
            workDayMillis.add(time);
            Collections.sort(workDayMillis);
            updateWorkDayData();
        }
    }

    /**
     * 获取假期里面的最后一天
     *
     * @return 最后一天
     */
    public long getLastHolidayMillis() {
        // Sorts holidayMillis in place and returns its last entry, or 0 when the list is empty.
        long endDate = 0;
        Collections.sort(holidayMillis);
        if (holidayMillis.size() > 0) {
            endDate = holidayMillis.get(holidayMillis.size() - 1);
        }
        return endDate;
    }

    /**
     * 校验是否早于开始时间的前一个月
     *
     * @param mills 校验的时间
     * @return 结果
     */
    public boolean isInMonthBeforeStart(long mills) {
        // Builds the same day of the previous month at 00:00:00 and returns true only if mills is
        // strictly earlier. For example, start Oct 1 gives Sep 1 00:00, so Aug 31 returns true and
        // Sep 1 00:00:00 returns false.
        boolean inMonthBeforeStart = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int beforeMonth = calendar.get(Calendar.MONTH) - 1;
        int beforeMonthYear = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // January's previous month wraps to December of the prior year.
        if (beforeMonth < 0) {
            beforeMonthYear = beforeMonthYear - 1;
            beforeMonth = 11;
        }
        // Calendar is lenient, so a day that the target month lacks rolls forward; Mar 31 becomes
        // Feb 31, which resolves to early March.
        calendar.set(beforeMonthYear, beforeMonth, day, 0, 0, 0);
        // set() leaves the millisecond field as it was, so subtracting it yields exact midnight.
        long millisDiffer = calendar.get(Calendar.MILLISECOND);
        long monthBeginTime = calendar.getTimeInMillis() - millisDiffer;

        calendar.setTimeInMillis(mills);
        millisDiffer = calendar.get(Calendar.MILLISECOND);
        // Also drops the checked time's milliseconds, so the comparison works at whole-second
        // precision.
        mills -= millisDiffer;

        if (mills - monthBeginTime < 0) {
            inMonthBeforeStart = true;
        }
        return inMonthBeforeStart;
    }

    /**
     * 校验是否晚于结束时间的后一个月
     *
     * @param mills 校验的时间
     * @return 结果
     */
    public boolean isInMonthAfterEnd(long mills) {
        // Builds the same day of the month after endTime at 00:00:00 and returns true only if
        // mills is strictly later. For example, end Oct 7 gives Nov 7 00:00, so Nov 7 00:00:00
        // returns false and Nov 8 returns true.
        boolean inMonthAfterEnd = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        int afterMonth = calendar.get(Calendar.MONTH) + 1;
        int afterMonthYear = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // December's next month wraps to January of the following year.
        if (afterMonth > 11) {
            afterMonthYear = afterMonthYear + 1;
            afterMonth = 0;
        }
        calendar.set(afterMonthYear, afterMonth, day, 0, 0, 0);
        long millisDiffer = calendar.get(Calendar.MILLISECOND);
        // 获取结束时间后一个月同一天零点的时间
        long monthBeginTime = calendar.getTimeInMillis() - millisDiffer;

        calendar.setTimeInMillis(mills);
        millisDiffer = calendar.get(Calendar.MILLISECOND);
        // 舍弃毫秒误差
        mills -= millisDiffer;
        if (mills - monthBeginTime > 0) {
            inMonthAfterEnd = true;
        }
        return inMonthAfterEnd;
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The position is saved even when no menu is shown, and is read again in
        // onContextItemSelected.
        contextMenuPosition = info.position;
        // 不是添加按钮才显示菜单
        if (contextMenuPosition < 2 || contextMenuPosition == listItems.size() - 1) {
            return;
        }

        int workTimeSize = contextMenuPosition - 2;
        String deleteString = context.getString(R.string.festival_delete);
        // Holds the millis of the pressed work day, used as the menu header date.
        long position = workDayMillis.get(workTimeSize);
        menu.setHeaderTitle(DateUtils.formatDateTime(context, position, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
        // Group 1, item 1 is the only entry, and onContextItemSelected handles exactly that pair.
        menu.add(1, 1, 0, deleteString).setIcon(R.drawable.ic_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 1) {
            switch (item.getItemId()) {
                case 1:
                    // The bounds are checked again because the list may have changed since the
                    // menu opened.
                    if (contextMenuPosition < 2 || contextMenuPosition == listItems.size() - 1) {
                        return true;
                    }
                    int workTimeSize = contextMenuPosition - 2;
                    // 删除指定时间
                    if (workTimeSize < workDayMillis.size()) {
                        // Removes the work day and persists it; the rows refresh only when
                        // refreshData runs again.
                        workDayMillis.remove(workTimeSize);
                    }
                    updateWorkDayData();
                    break;
            }
            // Group 1 items are consumed; any other group returns false so other handlers can take
            // it.
            return true;
        }
        return false;
    }

    /**
     * @param time 节日对应工作日的时间
     * @return 是否是此节日的工作日
     */
    public boolean isWorkDay(long time) {
        // Matches by day key, so any time on the same day counts; the answer is only as current as
        // workDayNames.
        String timeString = AlarmUtils.getInstance(context).formatDayKey(time);
        return workDayNames.contains(timeString);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the host must be one; the application context is
        // kept for non-UI work.
        this.activity = (Activity) context;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses both dialogs and drops them so a new instance of this fragment builds fresh
        // ones.
        if (null != holidayDialog) {
            holidayDialog.dismiss();
            holidayDialog = null;
        }

        if (null != workDayDialog) {
            workDayDialog.dismiss();
            workDayDialog = null;
        }
        holidayNames.clear();
        holidayMillis.clear();
        workDayNames.clear();
        workDayMillis.clear();
    }
}
