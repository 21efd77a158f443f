/*
 * Edits one festival's holiday range and make-up workdays, stored as comma-joined date strings in
 * row 1 of the festival content URI. The loader hands that row to loadFestivalData. It picks this
 * festival's columns by matching festivalName against seven string resources, takes startTime and
 * endTime from the earliest and latest holiday dates, and rebuilds the list rows. Taps open
 * dialogs for the start, the end or a workday. setStartTime, setEndTime and updateWorkDayTime
 * apply changes, writing this festival's columns and the shared holiday or workday column through
 * saveHolidays or saveWorkDays.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.android.BBKClock.alarmclock.AlarmDao;
import com.android.BBKClock.alarmclock.model.FestivalItem;
import com.android.BBKClock.alarmclock.adapter.FestivalListAdapter;
import com.android.BBKClock.alarmclock.dialog.HolidayDialog;
import com.android.BBKClock.alarmclock.dialog.WorkDayTimeDialog;
import com.android.BBKClock.alarmclock.data.CalendarConfigHelper;
import com.android.BBKClock.alarmclock.data.FestivalUris;
import app.analytics.EventTracker;
import com.android.BBKClock.util.ClockUtils;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.r.alarm.FestivalEditPageExposeBean;
import com.android.BBKClock.view.CustomTitleView;
import com.vivo.common.widget.VivoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class EditFestivalDateActivity extends Activity implements AdapterView.OnItemClickListener {
    private Context context;
    private CustomTitleView titleView;
    private VivoListView listView;
    private long startTime;
    private long endTime;
    /**
     * This festival's holiday dates as ClockUtils.formatDate strings. saveHolidays swaps them in
     * and out of holidayStrings, which holds the shared holiday column for all festivals.
     */
    private ArrayList<String> festivalDates = new ArrayList();
    /**
     * The same holiday dates as millis. Once sorted, the first and last entries give startTime and
     * endTime.
     */
    private ArrayList<Long> festivalDateMillis = new ArrayList();
    /**
     * This festival's workday strings. workDayDates holds the shared workday column, which
     * saveWorkDays updates by removing these strings and adding them back.
     */
    private ArrayList<String> workDayStrings = new ArrayList();
    /**
     * Parsed workday times, kept ascending. Index i is shown at list row i + 3.
     */
    private ArrayList<Long> workDayMillis = new ArrayList();
    private ArrayList<String> holidayStrings = new ArrayList();
    private ArrayList<String> workDayDates = new ArrayList();
    String festivalName;
    private FestivalListAdapter adapter;
    /**
     * Captured in onCreateContextMenu and read by the delete action in onContextItemSelected.
     */
    private int selectedPosition = -1;
    private Loader loader = null;
    Boolean fromNotification = Boolean.valueOf(false);
    private ArrayList<FestivalItem> items = new ArrayList();

    private View.OnClickListener backClickListener = new FestivalBackClickListener(this);

    /**
     * These callbacks pass the loaded cursor to refreshData.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new FestivalLoaderCallbacks(this);

    private void initViews() {
        Intent intent = getIntent();
        if(intent != null) {
            this.festivalName = intent.getStringExtra("festival_name");
            this.fromNotification = Boolean.valueOf(intent.getBooleanExtra("from_notification", false));
        }
        this.titleView = (CustomTitleView)this.findViewById(2131296536);
        this.titleView.setTitleContent(this.festivalName);
        this.titleView.getLeftButton().setOnClickListener(this.backClickListener);
        this.listView = (VivoListView)this.findViewById(2131296653);
        this.listView.setOnItemClickListener(this);
        this.registerForContextMenu(this.listView);
        // The adapter wraps the items list itself, so later code mutates items in place and calls
        // notifyDataSetChanged instead of replacing the list.
        this.adapter = new FestivalListAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
        // The notification is cancelled when the activity is launched with the cancel action or
        // when the helper reports one pending for this festival. The helper records the
        // cancellation and notification id 1008 is cleared.
        boolean shouldCancel = CalendarConfigHelper.getInstance(context).isNotificationPending(this.festivalName);
        if ((null != intent && "com.vivo.BBKClock.cancel.notification".equals(intent.getAction())) || (shouldCancel)) {
            CalendarConfigHelper.getInstance(context).setNotificationCancelled(this.festivalName,true);
            ((NotificationManager) this.getSystemService("notification")).cancel(1008);
        }
    }

    private void sortWorkDays() {
        if (this.workDayStrings != null && !this.workDayStrings.isEmpty()) {
            long workDaymilliSecond;
            int top = this.workDayStrings.size();
            for (top--; top >= 0; top--) {
                // Appends to workDayMillis without clearing it; loadFestivalData clears it first.
                // Strings that parse to zero or less are dropped, so workDayMillis can hold fewer
                // entries than workDayStrings.
                workDaymilliSecond = ClockUtils.getInstance(this.context).parseDate((String) this.workDayStrings.get(top));
                if (workDaymilliSecond > 0) {
                    this.workDayMillis.add(Long.valueOf(workDaymilliSecond));
                }
            }
            // Sorted ascending so the workday rows follow date order.
            Collections.sort(this.workDayMillis);
        }
        Logger.debug("EditFestivalDateActivity", "sortWorkDay = the work time list is " + this.workDayMillis.toString());
    }

    private void saveWorkDays() {
        int i = 0;
        Logger.debug("EditFestivalDateActivity", "updateWorkDayDate = the festival list is " + this.workDayStrings);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // This festival's old workday strings leave the shared list before being regenerated from
        // workDayMillis. Other festivals' workdays remain, and edited dates are not left behind as
        // stale copies.
        this.workDayDates.removeAll(this.workDayStrings);
        this.workDayStrings.clear();
        int N = this.workDayMillis.size();
        while (true) {
            String workdaytimeString;
            if (i >= N) {
                break;
            }
            workdaytimeString = ClockUtils.getInstance(context).formatDate(((Long) workDayMillis.get(i)).longValue());
            Logger.debug("EditFestivalDateActivity", "updateWorkDayDate = the change holiday string is " + AlarmDao.timeToString(((Long) workDayMillis.get(i)).longValue()));
            this.workDayStrings.add(workdaytimeString);
            i++;
        }

        Logger.debug("EditFestivalDateActivity", "updateWorkDayDate = after add source ,the list is " + this.workDayStrings);
        // The new strings are appended to the shared list unsorted; only this festival's own list
        // is sorted before joining.
        this.workDayDates.addAll(this.workDayStrings);
        Collections.sort(this.workDayStrings);
        String workdaydatestransforString = ClockUtils.getInstance(context).joinDates(this.workDayDates);
        Logger.debug("EditFestivalDateActivity", "updateWorkDayDate = the transforString is " + workdaydatestransforString);
        String transforString = ClockUtils.getInstance(context).joinDates(this.workDayStrings);
        values.put("workday", workdaydatestransforString);
        // If festivalName matches none of the seven names, only the shared workday column is
        // written.
        if(this.festivalName.equals(this.getString(2131689934))) {
            values.put("newyear_work", transforString);
            values.put("newyear_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131690088))) {
            values.put("spring_work", transforString);
            values.put("sprinig_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131690005))) {
            values.put("qingming_work", transforString);
            values.put("qingming_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689808))) {
            values.put("labor_work", transforString);
            values.put("labor_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689661))) {
            values.put("duanwu_work", transforString);
            values.put("duanwu_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689873))) {
            values.put("midautumn_work", transforString);
            values.put("midautumn_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689931))) {
            values.put("nationnal_work", transforString);
            values.put("nationnal_edit", Integer.valueOf(1));
        }

        try {
            // Row id 1 holds the data for all festivals. A failed update is only logged, and the
            // in-memory lists keep the new values.
            cr.update(ContentUris.withAppendedId(FestivalUris.CONTENT_URI,1),values,null,null);
        }catch(Exception e) {
            Logger.error("EditFestivalDateActivity",e.toString());
        }
    }

    public void setStartTime(long start) {
        this.startTime = start;	
        // Row 0 is the start row and is updated in place once the list exists. saveHolidays runs
        // either way and rebuilds the range from the current startTime and endTime.
        if(this.items.size() > 0) {
            String startTimeString = DateUtils.formatDateTime(this.context, this.startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            FestivalItem item = (FestivalItem)this.items.get(0);
            item.setTimeText(startTimeString);
            item.setTime(this.startTime);              
            this.adapter.notifyDataSetChanged();
        }
        this.saveHolidays();
    }

    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("festival_name", this.festivalName);
        // Result code 0 is Activity.RESULT_CANCELED. The festival name travels back in the result
        // intent.
        this.setResult(0, resultIntent);
        this.finish();
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean b;
        // Group 1, item 1 is the delete entry added in onCreateContextMenu. Any group-1 item
        // reports the event as handled; other groups return false.
        if(item.getGroupId() == 1) {
            if(item.getItemId() == 1) {
                // Only workday rows qualify: positions from 3 up to, but not including, the final
                // row. With two workdays, positions 3 and 4 map to indices 0 and 1.
                if(this.selectedPosition >= 3 && this.selectedPosition != this.items.size() - 1) {
                    int index = this.selectedPosition - 3;
                    if(index < this.workDayMillis.size()) {
                        this.workDayMillis.remove(index);
                    }

                    this.saveWorkDays();
                }
            }
        }else {
            b = false;
            return b;
        }

        b = true;
        return b;
    }

    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Feature 1 is Window.FEATURE_NO_TITLE, and requestFeature must run before any content
            // is set. If this call or super.onCreate throws, the activity finishes without
            // building its views.
            this.getWindow().requestFeature(1);
            super.onCreate(savedInstanceState);
        }
        catch(Exception e) {
            this.finish();
            Logger.error("EditFestivalDateActivity","onCreate error:"+e);
            return;
        }
        this.setContentView(2131492934);
        // Must be set before initViews, which passes it to CalendarConfigHelper. initViews must in
        // turn create the adapter before the loader can deliver data.
        this.context = this.getApplicationContext();
        this.initViews();
        this.loader = this.getLoaderManager().initLoader(0, null, this.loaderCallbacks);
        // The festival's index from the helper is sent as a page-exposure event.
        int notiFid = CalendarConfigHelper.getInstance(context).getFestivalIndex(context, festivalName);        
        FestivalEditPageExposeBean festivalBean = new FestivalEditPageExposeBean(String.valueOf(notiFid));
        EventTracker.reportEvent("007|001|02|100", festivalBean);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        this.selectedPosition = info.position;
        // Entries are added only for workday rows, so a long press on the start, end, spacer or
        // final row gives an empty menu. Group 1 and id 1 must match the checks in
        // onContextItemSelected.
        if(this.selectedPosition >= 3 && this.selectedPosition != this.items.size() - 1) {
            int index = this.selectedPosition - 3;
            String deleString = this.getString(2131689645);
            long milliTime = ((Long)this.workDayMillis.get(index)).longValue();
            menu.setHeaderTitle(DateUtils.formatDateTime(this.context, milliTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            menu.add(1, 1, 0, deleString).setIcon(2131231524);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.festivalDates.clear();
        this.festivalDateMillis.clear();
        this.workDayStrings.clear();
        this.workDayMillis.clear();
    }
    /**
     * Time of the last accepted tap, used for the onItemClick debounce.
     */
    private long lastClickTime=0;
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Taps within 300 ms of the last accepted tap are ignored. abs also covers a clock that
        // has moved backwards.
        if(Math.abs(currentTime - lastClickTime) < 300) {
            return;
        }
        lastClickTime = currentTime;

        FestivalItem item = this.items.get(position);
        long itemTime = item.getTime();
        HolidayDialog holidayDialog;
        WorkDayTimeDialog workDayDialog;

        // Row 0 opens the holiday dialog with startTime as its time and endTime as the other
        // bound; row 1 swaps the two. Row 2 is the spacer and does nothing.
        if (position == 0) {
            holidayDialog = new HolidayDialog(this, this.startTime, this.endTime, "start_holiday_dialog");
            // A dialog cannot be shown for a finishing or destroyed activity, so each show is
            // guarded.
            if (!this.isFinishing() && !this.isDestroyed()) {
                holidayDialog.show();
            }
            return;
        } else if (position == 1) {
            holidayDialog = new HolidayDialog(this, this.endTime, this.startTime, "end_holiday_dialog");
            if (!this.isFinishing() && !this.isDestroyed()) {
                holidayDialog.show();
            }
            return;
        } else if (position < 3) {
            return;
        }

        // Every row from 3 onward opens the workday dialog with its own time and position. The
        // final row carries startTime, and its position maps to the index just past the last
        // workday, so updateWorkDayTime appends there.
        workDayDialog = new WorkDayTimeDialog(this, itemTime, this.endTime, position);
        if (!this.isFinishing() && !this.isDestroyed()) {
            workDayDialog.show();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    // Lets the loader callbacks refresh the list from a loaded cursor.
    static void refreshData(EditFestivalDateActivity activity, Cursor cursor) {
        activity.loadFestivalData(cursor);
    }

    // True when the time lies after the day one month past the holiday end.
    public boolean isBeyondEndDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(this.endTime);
        // Calendar field 2 is MONTH, 1 is YEAR and 5 is DATE. Months are zero-based, so one past
        // December (11) wraps to January of the next year.
        int month = date.get(2) + 1;
        int year = date.get(1);
        int day = date.get(5);
        if(month > 11) {
            year += 1;
            month = 0;
        }

        // set leaves endTime's millisecond field in place, so it is read back and subtracted to
        // land exactly on midnight. Calendar is lenient, so an endTime of Jan 31 gives Feb 31,
        // which rolls into early March.
        date.set(year, month, day, 0, 0, 0);
        long leftTimeDay = date.get(Calendar.MILLISECOND);
        long milliDay = date.getTimeInMillis() - leftTimeDay;
        date.setTimeInMillis(time);
        leftTimeDay = date.get(Calendar.MILLISECOND);
        // Only the millisecond part of time is stripped, not its time of day. With endTime Oct 7
        // the limit is Nov 7 00:00:00, so Nov 7 08:00 counts as beyond and Nov 6 23:59 does not.
        long milliDate = time - leftTimeDay;
        return (milliDate - milliDay <= 0) ? false : true;
    }

    private void loadFestivalData(Cursor cursor) {
        String holidayList = "";
        String workList = "";
        String festivalDateString = "";
        String workDayString = "";
        // Every list is cleared so that a reload replaces data rather than appending to it; the
        // fields are then reassigned from the parsed strings below.
        this.workDayDates.clear();
        this.holidayStrings.clear();
        this.festivalDateMillis.clear();
        this.festivalDates.clear();
        this.workDayMillis.clear();
        this.workDayStrings.clear();
        Logger.debug("EditFestivalDateActivity", "refreshData = the festival name is " + this.festivalName);
        // Only the first row is read. With no cursor or no rows, the strings keep their empty
        // defaults.
        if(cursor != null && cursor.getCount() > 0){
            try {
                cursor.moveToFirst();
                // holiday and workday are the shared columns for all festivals; this festival's
                // own pair of columns is chosen by matching festivalName. An exception is logged
                // and leaves whatever strings were already read.
                int holidayListId = cursor.getColumnIndex("holiday");
                int workDayDatesListId = cursor.getColumnIndex("workday");
                holidayList = cursor.getString(holidayListId);
                workDayString = cursor.getString(workDayDatesListId);
                if(this.festivalName.equals(this.getString(2131689934))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("newyear_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("newyear_work"));
                } else if(this.festivalName.equals(this.getString(2131690088))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("spring_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("spring_work"));
                } else if(this.festivalName.equals(this.getString(2131690005))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("qingming_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("qingming_work"));
                } else if(this.festivalName.equals(this.getString(2131689808))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("labor_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("labor_work"));
                } else if(this.festivalName.equals(this.getString(2131689661))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("duanwu_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("duanwu_work"));
                } else if(this.festivalName.equals(this.getString(2131689873))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("midautumn_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("midautumn_work"));
                }else if(this.festivalName.equals(this.getString(2131689931))) {
                    festivalDateString = cursor.getString(cursor.getColumnIndex("nationnal_festival"));
                    workList = cursor.getString(cursor.getColumnIndex("nationnal_work"));
                } 
            } catch (Exception e) {
                Logger.error("EditFestivalDateActivity","refreshData:"+e);
            }
        }

        // Each stored value is a comma-joined date list, split here and converted by the helper
        // into a string list or a time list.
        this.festivalDates = CalendarConfigHelper.getInstance(context).toStringList(festivalDateString.split(","));
        this.festivalDateMillis = CalendarConfigHelper.getInstance(context).toTimeList(festivalDateString.split(","));
        this.workDayStrings = CalendarConfigHelper.getInstance(context).toStringList(workList.split(","));
        this.holidayStrings = CalendarConfigHelper.getInstance(context).toStringList(holidayList.split(","));
        this.workDayDates = CalendarConfigHelper.getInstance(context).toStringList(workDayString.split(","));
        Logger.debug("EditFestivalDateActivity", "refreshData = the mFestivalWorkTimeListString is " + this.workDayStrings);
        Collections.sort(this.festivalDateMillis);
        Logger.debug("EditFestivalDateActivity", "refreshData = the festivalDate is " + this.festivalDates);
        // startTime becomes the earliest holiday and endTime the latest. With no holiday times,
        // both keep their previous values, which are initially 0.
        if(this.festivalDateMillis != null && this.festivalDateMillis.size() > 0) {
            this.startTime = ((Long)this.festivalDateMillis.get(0)).longValue();
            this.endTime = this.getLatestHolidayTime();
        }

        String startTimeString;
        String endTimeString;
        // Needs workDayStrings already reassigned above, because sortWorkDays parses it into
        // workDayMillis.
        this.sortWorkDays();
        this.items.clear();
        startTimeString = DateUtils.formatDateTime(this.context, this.startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        endTimeString = DateUtils.formatDateTime(this.context, this.endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        // Row order must stay: start (0), end (1), spacer of type 4 (2), type-2 workdays from 3
        // onward, then a type-3 row last. onItemClick, onCreateContextMenu and updateWorkDayTime
        // all index by these positions; three workdays give rows 3 to 5 and the last row at 6.
        this.items.add(new FestivalItem(1, this.getResources().getString(2131689664), startTimeString, this.startTime));
        this.items.add(new FestivalItem(1, this.getResources().getString(2131689663), endTimeString, this.endTime));
        this.items.add(new FestivalItem(4, null, null, 0));
        Iterator<Long> nodes = workDayMillis.iterator();
        String timeString;
        FestivalItem item;
        while(nodes.hasNext()){
            Long next = nodes.next();
            timeString = DateUtils.formatDateTime(this.context, next, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            item = new FestivalItem(2, null, timeString, next.longValue());
            this.items.add(item);
        }
        // The trailing row carries startTime, which becomes the initial time of the workday dialog
        // opened from it.
        this.items.add(new FestivalItem(3, null, null, this.startTime));
        this.adapter.notifyDataSetChanged();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // Row 1 is the end row and exists only once at least two rows are built; saveHolidays runs
        // either way.
        if(this.items.size() > 1) {
            String endTimeString = DateUtils.formatDateTime(this.context, this.endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            FestivalItem item = (FestivalItem)this.items.get(1);
            item.setTimeText(endTimeString);
            item.setTime(this.endTime);              
            this.adapter.notifyDataSetChanged();
        }

        this.saveHolidays();
    }

    private void saveHolidays() {
        Logger.debug("EditFestivalDateActivity", "updateHolidayData = the start time is " + AlarmDao.timeToString(this.startTime) + "the start time is " + AlarmDao.timeToString(this.endTime) + "the festival list is " + this.festivalDates);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // This festival's old dates leave the shared holiday list before the range is rebuilt, so
        // shortening the range also drops them from the shared list.
        this.holidayStrings.removeAll(this.festivalDates);
        this.festivalDates.clear();
        this.festivalDateMillis.clear();
        // Whole days between start and end, truncated toward zero. Start Oct 1 and end Oct 7 at
        // the same clock time give 6, so the loop adds seven dates, Oct 1 to Oct 7. An end a full
        // day or more before the start gives a negative count and adds no dates.
        int days = (int)((this.endTime - this.startTime) / 86400000);
        int i;
        Long festivalTime;
        String festivalTimeString;
        for(i = 0; i <= days; ++i) {
            // Steps are fixed 24-hour increments from startTime. The long literal makes i *
            // 86400000 a long product, which would overflow an int once i reaches 25.
            festivalTime = this.startTime + i * 86400000L;
            this.festivalDateMillis.add(festivalTime);
            festivalTimeString = ClockUtils.getInstance(context).formatDate(festivalTime.longValue());
            Logger.debug("EditFestivalDateActivity", "updateHolidayData = the change holiday string is " + AlarmDao.timeToString(festivalTime.longValue()));
            this.festivalDates.add(festivalTimeString);
        }

        Collections.sort(this.festivalDates);
        this.holidayStrings.addAll(this.festivalDates);
        Collections.sort(this.holidayStrings);
        Logger.debug("EditFestivalDateActivity", "updateHolidayData = after add source ,the list is " + this.festivalDates);
        // The shared holiday column receives every festival's dates; the festival's own column
        // receives only this range. If festivalName matches none of the seven names, only the
        // shared column is written.
        String transforString = ClockUtils.getInstance(context).joinDates(this.holidayStrings);
        String festivaltransforString = ClockUtils.getInstance(context).joinDates(this.festivalDates);
        if(this.festivalName.equals(this.getString(2131689934))) {
            values.put("newyear_festival", festivaltransforString);
            values.put("newyear_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131690088))) {
            values.put("spring_festival", festivaltransforString);
            values.put("sprinig_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131690005))) {
            values.put("qingming_festival", festivaltransforString);
            values.put("qingming_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689808))) {
            values.put("labor_festival", festivaltransforString);
            values.put("labor_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689661))) {
            values.put("duanwu_festival", festivaltransforString);
            values.put("duanwu_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689873))) {
            values.put("midautumn_festival", festivaltransforString);
            values.put("midautumn_edit", Integer.valueOf(1));
        }else if(this.festivalName.equals(this.getString(2131689931))) {
            values.put("nationnal_festival", festivaltransforString);
            values.put("nationnal_edit", Integer.valueOf(1));
        }
        Logger.debug("EditFestivalDateActivity", "updateHolidayData = the transforString is " + transforString);
        values.put("holiday", transforString);
        try {
            cr.update(ContentUris.withAppendedId(FestivalUris.CONTENT_URI,1),values,null,null);
        }catch(Exception e) {
            Logger.error("EditFestivalDateActivity",e.toString());
        }
    }

    public String getFestivalName() {
        return this.festivalName;
    }

    public boolean isWorkDay(long time) {
        // Compares formatted date strings, so any time on the same day matches. Only this
        // festival's workdays are checked, not the shared column.
        String worktimeString = ClockUtils.getInstance(context).formatDate(time);
        boolean isWorkDay = false;
        if(this.workDayStrings.contains(worktimeString)) {
            isWorkDay = true;
        }

        return isWorkDay;
    }

    public long getLatestHolidayTime() {
        // Sorts festivalDateMillis in place as a side effect; the result is 0 when there are no
        // holiday dates.
        Collections.sort(this.festivalDateMillis);
        long latestTime = 0;
        if(this.festivalDateMillis.size() > 0) {
            latestTime = this.festivalDateMillis.get(this.festivalDateMillis.size() - 1).longValue();
        }

        return latestTime;
    }

    public void updateWorkDayTime(long time, int position) {
        // Position 3 maps to index 0. An index inside workDayMillis replaces that workday, and an
        // index equal to its size appends. For workdays [A, B] at rows 3 and 4, row 5 adds a third
        // and row 3 replaces A. The re-sort can move the new time to another row.
        if(position <= this.items.size() && position >= 3) {
            Logger.debug("EditFestivalDateActivity", "updateWorkDayTime size:" + this.items.size() + " position:" + position + " time:" + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            int index = position - 3;
            if(index < this.workDayMillis.size()) {
                this.workDayMillis.remove(index);
            }

            this.workDayMillis.add(index, Long.valueOf(time));
            Collections.sort(this.workDayMillis);
            this.saveWorkDays();
        }
    }

    // True when the time lies before the day one month ahead of the holiday start.
    public boolean isBeforeStartDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(this.startTime);
        // Months are zero-based, so one before January wraps to December (11) of the previous
        // year. A start of Jan 15 gives a limit of Dec 15 00:00:00 of the prior year.
        int month = date.get(Calendar.MONTH) - 1;
        int year = date.get(Calendar.YEAR);
        int day = date.get(Calendar.DATE);
        if (month < 0) {
            --year;
            month = 11;
        }

        // set keeps the millisecond field, which is subtracted to reach exact midnight. time loses
        // only its milliseconds, so any moment before that midnight counts as before, and any
        // moment on the limit day itself does not.
        date.set(year, month, day, 0, 0, 0);
        long leftTimeDay = date.get(Calendar.MILLISECOND);
        long milliDay = date.getTimeInMillis() - leftTimeDay;
        date.setTimeInMillis(time);
        leftTimeDay = date.get(Calendar.MILLISECOND);
        long milliDate = time - leftTimeDay;
        boolean result = milliDate - milliDay >= 0 ? false : true;
        return result;
    }
}
