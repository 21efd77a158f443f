/*
 * Lets the user edit one named festival's holiday date range and its list of work days, which are
 * kept as comma-separated date strings in row 1 of the Holiday provider table. A CursorLoader
 * reads that row. initData then picks the festival's columns by matching the festival name from
 * the launching intent against string resources, and fills the in-memory lists and the start and
 * end times, while the list view shows workDayTimes through an adapter. Changing the start or end
 * day rebuilds every day in between and writes back both the festival's column and the whole-year
 * holiday column. Adding, replacing or deleting a work day writes the festival's work column and
 * the whole-year workday column in the same way, and every write also sets the festival's edit
 * flag to 1.
 */
package com.android.BBKClock.AlertClock;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.BBKClock.R;
import com.android.BBKClock.adapter.WorkDayTimeAdapter;
import com.android.BBKClock.dialog.HolidayRangeDialog;
import com.android.BBKClock.dialog.WorkDayDateDialog;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.FestivalEditPageExposeReportBean;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.widget.VivoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EditFestivalDateActvity extends VivoPreferenceActivity
    implements Preference.OnPreferenceChangeListener, AdapterView.OnItemClickListener {
    /**
     * Application context, used for provider access, singleton helpers and date formatting.
     */
    private Context context;
    private Button titleLeftButton;
    private VivoListView listView;
    /**
     * First holiday day in milliseconds; with endTime it is set from the loaded row or by
     * setStartTime/setEndTime, and both stay 0 until a non-empty festival list is loaded.
     */
    private long startTime;
    private long endTime;
    private String festivalName;
    /**
     * This festival's holiday days as date strings; festivalDateTimes holds the same days in
     * milliseconds and is sorted before start and end are read from it.
     */
    private ArrayList<String> festivalDates = new ArrayList<String>();
    private ArrayList<Long> festivalDateTimes = new ArrayList<Long>();
    /**
     * This festival's work days as strings; workDayTimes is the list handed to the adapter, so it
     * is only cleared and refilled in place, never reassigned.
     */
    private ArrayList<String> workDayStrings = new ArrayList<String>();
    private ArrayList<Long> workDayTimes = new ArrayList<Long>();
    /**
     * Contents of the whole-year holiday column; workDayStringSource holds the whole-year workday
     * column, and both are merged with this festival's days before being written back.
     */
    private ArrayList<String> holidayStrings = new ArrayList<String>();
    private ArrayList<String> workDayStringSource = new ArrayList<String>();
    private WorkDayTimeAdapter workDayAdapter;
    /**
     * Set by onCreateContextMenu and read when the delete item is chosen.
     */
    private int selectedPosition = -1; //表示哪一行被选中

    private PreferenceScreen beginPreference;
    private PreferenceScreen endPreference;
    private Loader loader = null;
    /**
     * Read from the launching intent; it decides whether the back button first opens the holiday
     * list screen.
     */
    private Boolean fromNotification = false;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Coming from a notification, the holiday list screen is started with the same flag;
            // if that start throws, the error is only logged and this screen still finishes.
            if (fromNotification) {
                try {
                    Intent intent = new Intent(EditFestivalDateActvity.this, EditChinaHolidayActvity.class);
                    intent.putExtra("from_notification", true);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error("EditFestivalDateActvity", "onClick = e:" + e);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("festival_name", festivalName);
            // Both this button and onBackPressed return RESULT_CANCELED with the festival name;
            // edits have already been written to the provider at that point.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onCursorLoaded(loader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Logger.debug("EditFestivalDateActvity", (Object) ("onCreateLoader " + id));
            // Reads only the row with _id=1, the same row that the update methods write through
            // ContentUris.withAppendedId(..., 1).
            return new CursorLoader(EditFestivalDateActvity.this, Holiday.Columns.CONTENT_URI,
                Holiday.Columns.QUERY_COLUMNS, "_id=1", null, null);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Logger.debug("EditFestivalDateActvity", (Object) "onLoaderReset");
        }

        public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
            Logger.debug("EditFestivalDateActvity", (Object) ("onLoadFinished,the cursor is " + data));
            // initData refills workDayTimes before the new adapter is built over that same list.
            initData(data);
            workDayAdapter = new WorkDayTimeAdapter(EditFestivalDateActvity.this, workDayTimes);
            listView.setAdapter(workDayAdapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_festival_date_layout);
        context = getApplicationContext();
        setTheme(R.style.multi_display_clock_bbkstyle);
        // initView must run before the loader starts and before the report, because both use
        // festivalName, which it reads from the intent.
        initView();
        loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
        int mFestivalIndex = FestivalDataManager.getInstance(context).getFestivalIndex(context, festivalName);
        // Sends a page-exposure event carrying the festival's index as a string.
        ReportManager.report("007|001|02|100",
                new FestivalEditPageExposeReportBean(String.valueOf(mFestivalIndex)));
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the lists on teardown; the whole-year lists and the adapter are left as they
        // are.
        festivalDates.clear();
        festivalDateTimes.clear();
        workDayStrings.clear();
        workDayTimes.clear();

    }

    private void initView() {
        addPreferencesFromResource(R.xml.holiday_setprefs);
        Intent intent = getIntent();
        // initData and both update methods call equals on this value, so launchers must supply the
        // extra.
        festivalName = intent.getStringExtra("festival_name");
        fromNotification = intent.getBooleanExtra("from_notification", false);
        setTitle(festivalName);
        showTitleLeftButton();
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleLeftButton = getTitleLeftButton();
        listView = (VivoListView) findViewById(R.id.list);

        beginPreference = (PreferenceScreen) findPreference("holiday_begin");
        endPreference = (PreferenceScreen) findPreference("holiday_end");


        titleLeftButton.setOnClickListener(backClickListener);
        titleLeftButton.setContentDescription(getResources().getString(R.string.back));
        //绑定iteml点击
        listView.setOnItemClickListener(this);
        //绑定长按
        registerForContextMenu(listView);
        boolean hasAlertClick = FestivalDataManager.getInstance(context).hasAlertClicked(festivalName);
        // The cancel-notification action or an earlier recorded click marks the alert as clicked
        // and removes notification id 1008.
        if ((intent != null && "com.vivo.BBKClock.cancel.notification".equals(intent.getAction())) || hasAlertClick) {
            FestivalDataManager.getInstance(context).setAlertClicked(festivalName, true);
            NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1008);
        }
    }

    /**
     * Rebuilds all lists from the single provider row. The lists are cleared first, so a repeated
     * load does not append duplicates to workDayTimes.
     */
    private void initData(Cursor c) {
        workDayStringSource.clear();
        holidayStrings.clear();
        festivalDateTimes.clear();
        festivalDates.clear();
        workDayTimes.clear();
        workDayStrings.clear();
        String festivalDateString = "";
        String workDateString = "";
        String wholeHoliday = "";
        String wholeWorkday = "";
        Logger.debug("EditFestivalDateActvity", (Object) ("initData = the festival name is " + festivalName));
        // A null or empty cursor leaves every source string empty.
        if (null != c && c.getCount() > 0) {
            try {
                c.moveToFirst();
                int wholeIndex = c.getColumnIndex("holiday");
                int wholeWork = c.getColumnIndex("workday");

                wholeHoliday = c.getString(wholeIndex);
                wholeWorkday = c.getString(wholeWork);

                // The festival name picks the pair of festival and work columns; a name matching
                // none of these resources leaves both strings empty.
                if (festivalName.equals(getString(R.string.new_year))) {
                    festivalDateString = c.getString(c.getColumnIndex("newyear_festival"));
                    workDateString = c.getString(c.getColumnIndex("newyear_work"));

                } else if (festivalName.equals(getString(R.string.spring_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("spring_festival"));
                    workDateString = c.getString(c.getColumnIndex("spring_work"));

                } else if (festivalName.equals(getString(R.string.qingming_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("qingming_festival"));
                    workDateString = c.getString(c.getColumnIndex("qingming_work"));
                } else if (festivalName.equals(getString(R.string.labor_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("labor_festival"));
                    workDateString = c.getString(c.getColumnIndex("labor_work"));
                } else if (festivalName.equals(getString(R.string.duanwu_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("duanwu_festival"));
                    workDateString = c.getString(c.getColumnIndex("duanwu_work"));
                } else if (festivalName.equals(getString(R.string.midAutumn_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("midautumn_festival"));
                    workDateString = c.getString(c.getColumnIndex("midautumn_work"));
                } else if (festivalName.equals(getString(R.string.nationnal_festival))) {
                    festivalDateString = c.getString(c.getColumnIndex("nationnal_festival"));
                    workDateString = c.getString(c.getColumnIndex("nationnal_work"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each column is split on commas; holidayStrings and workDayStringSource keep the
        // whole-year lists so that later writes can swap this festival's entries inside them.
        festivalDates = FestivalDataManager.getInstance(context).toStringList(festivalDateString.split(","));
        festivalDateTimes = FestivalDataManager.getInstance(context).toTimeList(festivalDateString.split(","));
        workDayStrings = FestivalDataManager.getInstance(context).toStringList(workDateString.split(","));
        holidayStrings = FestivalDataManager.getInstance(context).toStringList(wholeHoliday.split(","));
        workDayStringSource = FestivalDataManager.getInstance(context).toStringList(wholeWorkday.split(","));
        Logger.debug("EditFestivalDateActvity", (Object) ("initData = the mFestivalWorkTimeListString is " + workDayStrings));
        Collections.sort(festivalDateTimes);
        Logger.debug("EditFestivalDateActvity", (Object) ("initData = the festivalDate is " + festivalDates));
        // With no festival days, startTime and endTime keep their previous values, which are 0 on
        // the first load.
        if (null != festivalDateTimes && festivalDateTimes.size() > 0) {
            startTime = festivalDateTimes.get(0);
            endTime = getLastFestivalTime();
        }
        // Parses workDayStrings into workDayTimes; the list was cleared above, so it holds only
        // this load's days.
        sortWorkDayTimes();
        String begin = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        String end = DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        // Shows the range without the year, for example 1 Oct to 7 Oct.
        beginPreference.setSummary(begin);
        endPreference.setSummary(end);


    }

    /**
     * Sorts in place and returns the latest festival day, or 0 when the list is empty.
     */
    public long getLastFestivalTime() {
        Collections.sort(festivalDateTimes);
        long end = festivalDateTimes.size() > 0 ? festivalDateTimes.get(festivalDateTimes.size() - 1) : 0;
        return end;
    }

    /**
     * Date strings that parse to 0 or less are dropped, so workDayTimes can be shorter than
     * workDayStrings.
     */
    private void sortWorkDayTimes() {
        if (null != workDayStrings && (!workDayStrings.isEmpty())) {
            long tmp = 0;
            for (int i = 0; i < workDayStrings.size(); i++) {
                tmp = SettingsHelper.getInstance(context).dateStringToTime(workDayStrings.get(i));
                if (tmp > 0) {
                    workDayTimes.add(tmp);
                }
            }

            Collections.sort(workDayTimes);
        }
        Logger.debug("EditFestivalDateActvity", (Object) ("sortWorkDay = the work time list is " + workDayTimes.toString()));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework not to store any changed preference value.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Both range dialogs get the same two times in swapped order plus a distinct tag, and each
        // is shown only while the activity is not finishing.
        if (preference == beginPreference) {
            HolidayRangeDialog dialog = new HolidayRangeDialog(EditFestivalDateActvity.this, startTime,
                endTime, "start_holiday_dialog");
            if (!isFinishing()) {
                dialog.show();
            }
        }
        if (preference == endPreference) {
            HolidayRangeDialog dialog = new HolidayRangeDialog(EditFestivalDateActvity.this, endTime, startTime,
                "end_holiday_dialog");
            if (!isFinishing()) {
                dialog.show();
            }
        }
        // The superclass still runs for every click, including the two range preferences.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Public entry point for a new first holiday day: it updates the summary, then regenerates and
     * persists the whole range from startTime to the current endTime.
     */
    public void setStartTime(long milliseconds) {
        //更新起始时间
        startTime = milliseconds;
        String start = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        beginPreference.setSummary(start);
        updateHolidayData();
    }

    /**
     * Same as setStartTime for the last day; the range is rebuilt with the current startTime.
     */
    public void setEndTime(long milliseconds) {
        //更新结束时间
        endTime = milliseconds;
        String end = DateUtils.formatDateTime(context, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        endPreference.setSummary(end);
        updateHolidayData();
    }

    /**
     * A position below the list size replaces that entry, a position equal to the size appends,
     * and a larger one is ignored. With [a, b], position 1 replaces b and position 2 adds a third
     * day.
     */
    public void updateWorkDayTime(long milliseconds, int position) {
        if (position < workDayTimes.size()) {
            workDayTimes.remove(position);
        } else if (position > workDayTimes.size()) {
            return;
        }
        workDayTimes.add(position, milliseconds);
        Logger.debug("EditFestivalDateActvity", (Object) ("updateWorkDayTime = the update work over time is " +
            AlarmHelper.formatTime(milliseconds)));
        // The list is re-sorted after the insert, so the new day may end up at a different index
        // than position.
        Collections.sort(workDayTimes);
        // Persists before the adapter is refreshed; both read the same workDayTimes.
        updateWorkDayDate();
        workDayAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("festival_name", festivalName);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Regenerates one entry per calendar day from startTime to endTime, swaps them into the
     * whole-year holiday list and writes both back to row 1.
     */
    private void updateHolidayData() {
        Logger.debug("EditFestivalDateActvity", (Object) ("updateHolidayData = the start time is " + AlarmHelper.formatTime(startTime) +
            "the start time is " + AlarmHelper.formatTime(endTime) + "the festival list is " + festivalDates));
        ContentValues values = new ContentValues();
        // Removes this festival's old days from the whole-year list before the new range is added,
        // so shrinking a range leaves no stale days behind.
        holidayStrings.removeAll(festivalDates);
        festivalDates.clear();
        festivalDateTimes.clear();
        long interval = endTime - startTime;
        // Whole days between the ends, rounded down. For example, start Oct 1 00:00 and end Oct 7
        // 00:00 give 518400000 ms, so gap 6 and 7 entries. If endTime is before startTime, gap is
        // negative and the festival ends up with no days.
        int gap = (int) (interval / (24 * 60 * 60 * 1000));
        for (int i = 0; i <= gap; i++) {
            // The 24L keeps the multiplication in long: in int arithmetic, 25 days is 2160000000,
            // which is past Integer.MAX_VALUE.
            long time = startTime + i * 24L * 60 * 60 * 1000;
            festivalDateTimes.add(time);
            String tmp = SettingsHelper.getInstance(context).timeToDateString(time);
            Logger.debug("EditFestivalDateActvity", (Object) ("updateHolidayData = the change holiday string is " + AlarmHelper.formatTime(time)));
            festivalDates.add(tmp);
        }
        Collections.sort(festivalDates);
        holidayStrings.addAll(festivalDates);
        Collections.sort(holidayStrings);
        Logger.debug("EditFestivalDateActvity", (Object) ("updateHolidayData = after add source ,the list is " + festivalDates));
        // The whole-year list goes to the holiday column, and this festival's own list goes to its
        // festival column.
        String transforString = SettingsHelper.getInstance(context).listToString(holidayStrings);
        String endTimeString = SettingsHelper.getInstance(context).listToString(festivalDates);
        // Each branch writes the festival column and sets its edit flag; the key names are used
        // exactly as spelled here.
        if (festivalName.equals(getString(R.string.new_year))) {
            values.put("newyear_festival", endTimeString);
            values.put("newyear_edit", 1);
        } else if (festivalName.equals(getString(R.string.spring_festival))) {
            values.put("spring_festival", endTimeString);
            values.put("sprinig_edit", 1);
        } else if (festivalName.equals(getString(R.string.qingming_festival))) {
            values.put("qingming_festival", endTimeString);
            values.put("qingming_edit", 1);
        } else if (festivalName.equals(getString(R.string.labor_festival))) {
            values.put("labor_festival", endTimeString);
            values.put("labor_edit", 1);
        } else if (festivalName.equals(getString(R.string.duanwu_festival))) {
            values.put("duanwu_festival", endTimeString);
            values.put("duanwu_edit", 1);
        } else if (festivalName.equals(getString(R.string.midAutumn_festival))) {
            values.put("midautumn_festival", endTimeString);
            values.put("midautumn_edit", 1);
        } else if (festivalName.equals(getString(R.string.nationnal_festival))) {
            values.put("nationnal_festival", endTimeString);
            values.put("nationnal_edit", 1);
        }
        Logger.debug("EditFestivalDateActvity", (Object) ("updateHolidayData = the transforString is " + transforString));
        ContentResolver cr = context.getContentResolver();
        values.put("holiday", transforString);
        try {
            // Updates row 1 only. A failure is printed, while the in-memory lists keep the new
            // values.
            cr.update(ContentUris.withAppendedId(Holiday.Columns.CONTENT_URI, 1), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts workDayTimes back to date strings, swaps them into the whole-year workday list and
     * writes both lists and the edit flag to row 1.
     */
    private void updateWorkDayDate() {
        Logger.debug("EditFestivalDateActvity", (Object) ("updateWorkDayDate = the festival list is " + workDayStrings));
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Removes this festival's previous work days from the whole-year list before the rebuilt
        // ones are added back.
        workDayStringSource.removeAll(workDayStrings);
        workDayStrings.clear();
        for (int i = 0; i < workDayTimes.size(); i++) {
            String tmp = SettingsHelper.getInstance(context).timeToDateString(workDayTimes.get(i));
            Logger.debug("EditFestivalDateActvity", (Object) ("updateWorkDayDate = the change holiday string is " + AlarmHelper.formatTime(workDayTimes.get(i))));
            workDayStrings.add(tmp);
        }
        Logger.debug("EditFestivalDateActvity", (Object) ("updateWorkDayDate = after add source ,the list is " + workDayStrings));
        // The new days are appended unsorted to the whole-year list; only this festival's own list
        // is sorted.
        workDayStringSource.addAll(workDayStrings);
        Collections.sort(workDayStrings);
        String transforString = SettingsHelper.getInstance(context).listToString(workDayStringSource);
        Logger.debug("EditFestivalDateActvity", (Object) ("updateWorkDayDate = the transforString is " + transforString));
        String workString = SettingsHelper.getInstance(context).listToString(workDayStrings);

        values.put("workday", transforString);

        if (festivalName.equals(getString(R.string.new_year))) {
            values.put("newyear_work", workString);
            values.put("newyear_edit", 1);
        } else if (festivalName.equals(getString(R.string.spring_festival))) {
            values.put("spring_work", workString);
            values.put("sprinig_edit", 1);
        } else if (festivalName.equals(getString(R.string.qingming_festival))) {
            values.put("qingming_work", workString);
            values.put("qingming_edit", 1);
        } else if (festivalName.equals(getString(R.string.labor_festival))) {
            values.put("labor_work", workString);
            values.put("labor_edit", 1);
        } else if (festivalName.equals(getString(R.string.duanwu_festival))) {
            values.put("duanwu_work", workString);
            values.put("duanwu_edit", 1);
        } else if (festivalName.equals(getString(R.string.midAutumn_festival))) {
            values.put("midautumn_work", workString);
            values.put("midautumn_edit", 1);
        } else if (festivalName.equals(getString(R.string.nationnal_festival))) {
            values.put("nationnal_work", workString);
            values.put("nationnal_edit", 1);
        }

        try {
            cr.update(ContentUris.withAppendedId(Holiday.Columns.CONTENT_URI, 1), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long dialogTime;
        // Positions at or past the end of workDayTimes open the picker at startTime, for adding a
        // day; other positions open it at that work day. The position goes along as the index that
        // updateWorkDayTime replaces or appends at.
        if (position >= workDayTimes.size()) {
            dialogTime = startTime;
        } else {
            dialogTime = workDayTimes.get(position);
        }
        new WorkDayDateDialog(this, dialogTime, endTime, position).show();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The row is remembered for onContextItemSelected; only rows holding a real work day get a
        // header and the delete item.
        selectedPosition = info.position;
        if (selectedPosition < workDayTimes.size()) {
            String deleteAlarm = getString(R.string.delete_alarm);
            long time = workDayTimes.get(selectedPosition);
            String timeToast = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            menu.setHeaderTitle(timeToast);
            menu.add(1, 1, 0, deleteAlarm).setIcon(R.drawable.delete_context_menu_os9);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 1, item 1 is the delete entry added above. Any group-1 item is reported as
        // handled.
        if (item.getGroupId() == 1) {
            switch (item.getItemId()) {
                case 1:
                    // Removes by the stored index, refreshes the list, then persists the reduced
                    // work-day list.
                    workDayTimes.remove(selectedPosition);
                    workDayAdapter.notifyDataSetChanged();
                    updateWorkDayDate();
                    break;

                default:
                    break;
            }
            return true;
        }
        return false;
    }


    /**
     * Compares by date string, so any time within a stored work day matches.
     */
    public boolean isFestivalWorkDay(long time) {
        String current = SettingsHelper.getInstance(context).timeToDateString(time);
        return workDayStrings.contains(current);
    }


    /**
     * True when time falls before the same day-of-month one month ahead of startTime, at 00:00:00.
     * For example, start Oct 5 gives a bound of Sep 5 00:00:00, and a January start moves back to
     * December of the previous year.
     */
    public boolean isBeforeStartMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int month = calendar.get(Calendar.MONTH) - 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DATE);
        if (month < 0) {
            month = 11;
            year--;
        }
        // set(...) leaves the millisecond field from startTime, so it is read and subtracted to
        // land on a whole second.
        calendar.set(year, month, day, 0, 0, 0);
        long mSec = calendar.get(Calendar.MILLISECOND);
        long monthBegin = calendar.getTimeInMillis();
        long endMill = monthBegin - mSec;
        calendar.setTimeInMillis(time);
        // The checked time is trimmed to whole seconds in the same way before comparing.
        long nowTime = time - calendar.get(Calendar.MILLISECOND);
        if ((nowTime - endMill) < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of isBeforeStartMonth: true when time is strictly after the same day-of-month one
     * month past endTime, at 00:00:00. For example, Dec 31 rolls to Jan 31 of the next year.
     */
    public boolean isAfterEndMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DATE);

        if (month > 11) {
            month = 0;
            year++;

        }
        calendar.set(year, month, day, 0, 0, 0);
        // As in isBeforeStartMonth, the leftover milliseconds from endTime are removed from the
        // bound.
        long mSec = calendar.get(Calendar.MILLISECOND);
        long monthNext = calendar.getTimeInMillis();
        long beginMill = monthNext - mSec;
        calendar.setTimeInMillis(time);
        long nowTime = time - calendar.get(Calendar.MILLISECOND);
        if ((nowTime - beginMill) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getFestivalName() {
        return festivalName;
    }
}
