/*
 * Shows the holiday festivals read from a festival content provider as a list, and opens a date
 * editor for the festival whose row is tapped. onCreate starts loader 0. When its cursor arrives,
 * readFestivalCursor splits each comma-separated column into day-string and date lists, and
 * buildFestivalList orders the festival names by their earliest date and maps each name to its
 * date list. The result feeds a new HolidayAdapter and is then written to the FestivalDataManager
 * singleton. The many list fields are state shared by these steps, so a reload must empty them
 * before it restarts the loader.
 */
package com.android.BBKClock.AlertClock;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.adapter.HolidayAdapter;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.app.VivoBaseActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.widget.VivoListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This Activity is China holiday Activity.
 */

public class EditChinaHolidayActvity extends VivoBaseActivity implements
        AdapterView.OnItemClickListener {
    private final String tag = "EditChinaHolidayActvity";

    private Context appContext;

    private VivoListView holidayListView;
    private HolidayAdapter holidayAdapter;
    /**
     * Holds the loader returned by initLoader; reloads go through restartLoader with the same id 0
     * rather than through this field.
     */
    private Loader festivalLoader = null;

    private Button backButton;

    private String[] holidayItems = null;
    /**
     * Set from the from_notification extra in onCreate; the back button reads it to decide whether
     * to open Timer before finishing.
     */
    private Boolean fromNotification;

    /**
     * Read from the alarmId extra in onCreate, with -1 when the extra is absent.
     */
    private int alarmId = -1;
    /**
     * Filled in onCreate from the holiday_item string array, one entry per array element, in array
     * order.
     */
    private List<String> holidayNames = new ArrayList<String>();

    /**
     * Raw entries of the holiday column after splitting on commas; readFestivalCursor assigns a
     * new list here on each load and persistFestivals passes it to setHolidays.
     */
    private ArrayList<String> holidayDays = new ArrayList<String>();
    /**
     * Parsed forms of the same holiday entries, produced by SettingsHelper.parseDate in the same
     * order as holidayDays.
     */
    private ArrayList<Long> holidayDayDates = new ArrayList<Long>();
    /**
     * Raw entries of the workday column; like holidayDays, the list object is replaced on each
     * load rather than cleared.
     */
    private ArrayList<String> workdays = new ArrayList<String>();
    /**
     * Union of the seven per-festival date lists, built and sorted in buildFestivalList; it is
     * never reassigned, so clearFestivalLists must empty it before a rebuild or old dates would be
     * merged with new ones.
     */
    private ArrayList<Long> allFestivalDates = new ArrayList<Long>();
    /**
     * Display names in ascending order of each festival's earliest date; it is the adapter's data
     * and the lookup table for onItemClick, and a contains check keeps each name in it once.
     */
    private ArrayList<String> festivalNames = new ArrayList<String>();
    /**
     * Raw comma-split holiday day strings, one list per festival; readFestivalCursor replaces each
     * list as a whole and persistFestivals stores it.
     */
    private ArrayList<String> newYearDays = new ArrayList<String>();
    private ArrayList<String> springDays = new ArrayList<String>();
    private ArrayList<String> qingmingDays = new ArrayList<String>();
    private ArrayList<String> laborDays = new ArrayList<String>();
    private ArrayList<String> duanwuDays = new ArrayList<String>();
    private ArrayList<String> midAutumnDays = new ArrayList<String>();
    private ArrayList<String> nationalDays = new ArrayList<String>();

    /**
     * Make-up working days for each festival, kept only as strings; unlike the holiday days, they
     * get no parsed date list.
     */
    private ArrayList<String> newYearWorkDays = new ArrayList<String>();
    private ArrayList<String> springWorkDays = new ArrayList<String>();
    private ArrayList<String> qingmingWorkDays = new ArrayList<String>();
    private ArrayList<String> laborWorkDays = new ArrayList<String>();
    private ArrayList<String> duanwuWorkDays = new ArrayList<String>();
    private ArrayList<String> midAutumnWorkDays = new ArrayList<String>();
    private ArrayList<String> nationalWorkDays = new ArrayList<String>();

    /**
     * Parsed dates for each festival, sorted in place by buildFestivalList and used both to order
     * the festival names and as the map values handed to the adapter.
     */
    private ArrayList<Long> newYearDates = new ArrayList<Long>();
    private ArrayList<Long> springDates = new ArrayList<Long>();
    private ArrayList<Long> qingmingDates = new ArrayList<Long>();
    private ArrayList<Long> laborDates = new ArrayList<Long>();
    private ArrayList<Long> duanwuDates = new ArrayList<Long>();
    private ArrayList<Long> midAutumnDates = new ArrayList<Long>();
    private ArrayList<Long> nationalDates = new ArrayList<Long>();

    /**
     * Maps each display name to that festival's date list object itself, so the adapter sees the
     * same lists that buildFestivalList sorted.
     */
    private HashMap<String, List> festivalMap = new HashMap<String, List>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = null;
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent != null) {
            alarmId = intent.getIntExtra("alarmId", -1);
            fromNotification = intent.getBooleanExtra("from_notification", false);
        }

        appContext = getApplicationContext();
        // The theme is set before setContentView so the inflated layout takes its styles.
        setTheme(R.style.multi_display_clock_bbkstyle);
        setContentView(R.layout.edit_china_holiday);
        setTitle(R.string.china_holiday_set);
        showTitleLeftButton();
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);

        backButton = getTitleLeftButton();
        backButton.setContentDescription(getResources().getString(R.string.back));
        backButton.setOnClickListener(backClickListener);

        // The string array is copied item by item into holidayNames; the rows shown come from
        // festivalNames, which exists only after the loader finishes.
        holidayItems = getResources().getStringArray(R.array.holiday_item);
        for (int i = 0; i < holidayItems.length; i++) {
            holidayNames.add(holidayItems[i]);
        }

        holidayListView = (VivoListView) findViewById(R.id.holiday_list);
        holidayListView.setOnItemClickListener(this);
        // Loader id 0 is the one onActivityResult restarts; the list view stays without an adapter
        // until onLoadFinished runs.
        festivalLoader = getLoaderManager().initLoader(0, null, loaderCallbacks);

        // Sends a fixed event code to ReportManager with no extra parameters.
        ReportManager.reportEvent("006|001|02|100", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 matches the one onItemClick uses when it opens EditFestivalDateActvity.
        switch (requestCode) {
            case 20:
                // Only resultCode 0, the value of Activity.RESULT_CANCELED, triggers a reload; any
                // other result leaves the list as it is.
                if (resultCode == 0) {
                    // The lists are emptied first because buildFestivalList appends to
                    // allFestivalDates and festivalNames; without this, old dates would stay
                    // merged and the contains check would keep the old name order.
                    clearFestivalLists();
                    // The adapter exists only once onLoadFinished has run, hence the null check.
                    if (null != holidayAdapter) {
                        holidayAdapter.notifyDataSetChanged();
                    }
                    // restartLoader queries again and leads to onLoadFinished, which parses the
                    // new row, rebuilds the names and creates a fresh adapter.
                    getLoaderManager().restartLoader(0, null, loaderCallbacks);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the FestivalDataManager singleton obtained through the application context,
        // then empties the shared lists.
        FestivalDataManager.getInstance(appContext).release();
        clearFestivalLists();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as an index into festivalNames, so the adapter's ids must equal
        // positions in that list; the festival name is the only extra sent to the editor.
        String festivalName = festivalNames.get((int) id);
        Intent intent = new Intent(EditChinaHolidayActvity.this, EditFestivalDateActvity.class);
        intent.putExtra("festival_name", festivalName);
        // Started with request code 20 so onActivityResult can reload the festivals when the
        // editor returns.
        startActivityForResult(intent, 20);
        Logger.debug(tag, "onItemClick = mFestivalArrayString.get(item):" + festivalName);
    }

    /**
     * Pushes the holiday, workday and per-festival lists to the FestivalDataManager singleton, one
     * setter per list; it runs at the end of onLoadFinished, so the manager receives the same list
     * objects the adapter was built from. holidayDayDates, allFestivalDates and festivalNames are
     * not passed.
     */
    private void persistFestivals() {
        FestivalDataManager.getInstance(appContext).setHolidays(holidayDays);
        FestivalDataManager.getInstance(appContext).setWorkdays(workdays);
        FestivalDataManager.getInstance(appContext).setNewYearDays(newYearDays);
        FestivalDataManager.getInstance(appContext).setSpringDays(springDays);
        FestivalDataManager.getInstance(appContext).setQingmingDays(qingmingDays);
        FestivalDataManager.getInstance(appContext).setLaborDays(laborDays);
        FestivalDataManager.getInstance(appContext).setDuanwuDays(duanwuDays);
        FestivalDataManager.getInstance(appContext).setMidAutumnDays(midAutumnDays);
        FestivalDataManager.getInstance(appContext).setNationalDays(nationalDays);
        FestivalDataManager.getInstance(appContext).setNewYearDates(newYearDates);
        FestivalDataManager.getInstance(appContext).setSpringDates(springDates);
        FestivalDataManager.getInstance(appContext).setQingmingDates(qingmingDates);
        FestivalDataManager.getInstance(appContext).setLaborDates(laborDates);
        FestivalDataManager.getInstance(appContext).setDuanwuDates(duanwuDates);
        FestivalDataManager.getInstance(appContext).setMidAutumnDates(midAutumnDates);
        FestivalDataManager.getInstance(appContext).setNationalDates(nationalDates);
        FestivalDataManager.getInstance(appContext).setNewYearWorkDays(newYearWorkDays);
        FestivalDataManager.getInstance(appContext).setSpringWorkDays(springWorkDays);
        FestivalDataManager.getInstance(appContext).setQingmingWorkDays(qingmingWorkDays);
        FestivalDataManager.getInstance(appContext).setLaborWorkDays(laborWorkDays);
        FestivalDataManager.getInstance(appContext).setDuanwuWorkDays(duanwuWorkDays);
        FestivalDataManager.getInstance(appContext).setMidAutumnWorkDays(midAutumnWorkDays);
        FestivalDataManager.getInstance(appContext).setNationalWorkDays(nationalWorkDays);
    }

    /**
     * Orders festivals by their earliest date: each per-festival list is sorted, all dates are
     * merged and sorted, and the merged list is walked so that a name is added the first time one
     * of its dates appears. For example, with newYearDates [5] and springDates [20, 10], the
     * merged list is [5, 10, 20]; 5 adds New Year, 10 adds Spring, and 20 finds Spring already
     * listed.
     */
    private void buildFestivalList() {
        // Sorting in place also orders the lists that festivalMap will point to, so the adapter
        // receives each festival's dates in ascending order.
        Collections.sort(newYearDates);
        Collections.sort(springDates);
        Collections.sort(qingmingDates);
        Collections.sort(laborDates);
        Collections.sort(duanwuDates);
        Collections.sort(midAutumnDates);
        Collections.sort(nationalDates);

        // allFestivalDates is only appended to here, so it depends on clearFestivalLists having
        // emptied it before a reload.
        allFestivalDates.addAll(newYearDates);
        allFestivalDates.addAll(springDates);
        allFestivalDates.addAll(qingmingDates);
        allFestivalDates.addAll(laborDates);
        allFestivalDates.addAll(duanwuDates);
        allFestivalDates.addAll(midAutumnDates);
        allFestivalDates.addAll(nationalDates);

        Collections.sort(allFestivalDates);
        for (int i = 0; i < allFestivalDates.size(); i++) {
            // The else-if chain checks the festivals in a fixed order, so a date present in two
            // lists is credited only to the first festival in this chain.
            if (newYearDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.new_year);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, newYearDates);
                }

                // Covers a name that is already listed while its map entry is absent or points to
                // an empty list, such as one emptied by clearFestivalLists; the name is then
                // rebound to the current list, which holds at least the date just matched.
                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, newYearDates);
                }
            } else if (springDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.spring_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, springDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, springDates);
                }
            } else if (qingmingDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.qingming_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, qingmingDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, qingmingDates);
                }
            } else if (laborDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.labor_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, laborDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, laborDates);
                }
            } else if (duanwuDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.duanwu_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, duanwuDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, duanwuDates);
                }
            } else if (midAutumnDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.midAutumn_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, midAutumnDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, midAutumnDates);
                }
            } else if (nationalDates.contains(allFestivalDates.get(i))) {
                String festivalName = getString(R.string.nationnal_festival);
                if (!festivalNames.contains(festivalName)) {
                    festivalNames.add(festivalName);
                    festivalMap.put(festivalName, nationalDates);
                }

                if (null == festivalMap.get(festivalName)
                        || (null != festivalMap.get(festivalName) && festivalMap.get(festivalName)
                        .size() == 0)) {
                    festivalMap.put(festivalName, nationalDates);
                }

            }
            // Logs each merged date in ascending order through AlarmHelper.formatDate.
            Logger.debug(tag, AlarmHelper.formatDate(allFestivalDates.get(i).longValue()));
        }

        for (int i = 0; i < festivalNames.size(); i++) {
            Logger.debug(tag, "the festival is " + festivalNames.get(i));
        }
    }

    /**
     * Copies the array element by element into a new list in the same order.
     */
    private ArrayList<String> toStringList(String words[]) {
        ArrayList<String> wordList = new ArrayList<String>();
        for (int i = 0; i < words.length; i++)
            wordList.add(words[i]);
        return wordList;
    }

    /**
     * Parses each entry with SettingsHelper.parseDate and keeps the array's order, so position i
     * here matches entry i of the string list built from the same array.
     */
    private ArrayList<Long> toLongList(String datesString[]) {
        ArrayList<Long> datesList = new ArrayList<Long>();
        for (int i = 0; i < datesString.length; i++)
            datesList.add(SettingsHelper.getInstance(appContext).parseDate(datesString[i]));
        return datesList;
    }

    /**
     * Reads one cursor row and turns each comma-separated column into lists. Every local string
     * starts empty, so the split calls below still run when the cursor is null, empty or closed,
     * or when reading throws part way.
     */
    public void readFestivalCursor(Cursor cursor) {
        String workdays = "";
        String holidays = "";
        String newYearday = "";
        String spring = "";
        String qingming = "";
        String labor = "";
        String duanwu = "";
        String midAutumn = "";
        String nationnal = "";
        String newYearWorkdays = "";
        String springWorkdays = "";
        String qingmingWorkdays = "";
        String laborWorkdays = "";
        String duanwuWorkdays = "";
        String midAutumnWorkdays = "";
        String nationnalWorkdays = "";
        String[] holidayArray = null;
        String[] newYeardateString = null;
        String[] springdateString = null;
        String[] qingmingdateString = null;
        String[] labordateString = null;
        String[] duanwudateString = null;
        String[] midAutumndateString = null;
        String[] nationnaldateString = null;

        try {
            // Only the first row is read; the loader's selection asks for the row whose _id is 1.
            if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
                cursor.moveToFirst();
                Logger.debug(tag, "getFestivalMessage = the cursor count is " + cursor.getCount());
                // Column indexes are looked up by name rather than taken from the order of
                // PROJECTION.
                int columnWorkday = cursor.getColumnIndex("workday");
                int columnHoliday = cursor.getColumnIndex("holiday");
                int columnNewYear = cursor.getColumnIndex("newyear_festival");
                int columnSpring = cursor.getColumnIndex("spring_festival");
                int columnQingming = cursor.getColumnIndex("qingming_festival");
                int columnLabor = cursor.getColumnIndex("labor_festival");
                int columnDuanwu = cursor.getColumnIndex("duanwu_festival");
                int columnMidAutumn = cursor.getColumnIndex("midautumn_festival");
                int columnNationnal = cursor.getColumnIndex("nationnal_festival");
                int columnNewYearWork = cursor.getColumnIndex("newyear_work");
                int columnSpringWork = cursor.getColumnIndex("spring_work");
                int columnQingmingWork = cursor.getColumnIndex("qingming_work");
                int columnLaborWork = cursor.getColumnIndex("labor_work");
                int columnDuanwuWork = cursor.getColumnIndex("duanwu_work");
                int columnMidAutumnWork = cursor
                        .getColumnIndex("midautumn_work");
                int columnNationnalWork = cursor
                        .getColumnIndex("nationnal_work");

                workdays = cursor.getString(columnWorkday);
                holidays = cursor.getString(columnHoliday);
                newYearday = cursor.getString(columnNewYear);
                spring = cursor.getString(columnSpring);
                qingming = cursor.getString(columnQingming);
                labor = cursor.getString(columnLabor);
                duanwu = cursor.getString(columnDuanwu);
                midAutumn = cursor.getString(columnMidAutumn);
                nationnal = cursor.getString(columnNationnal);
                newYearWorkdays = cursor.getString(columnNewYearWork);
                springWorkdays = cursor.getString(columnSpringWork);
                qingmingWorkdays = cursor.getString(columnQingmingWork);
                laborWorkdays = cursor.getString(columnLaborWork);
                duanwuWorkdays = cursor.getString(columnDuanwuWork);
                midAutumnWorkdays = cursor.getString(columnMidAutumnWork);
                nationnalWorkdays = cursor.getString(columnNationnalWork);
            }
        } catch (Exception e) {
            // The exception is printed and swallowed; strings read before the failure keep their
            // values and the rest stay as they were initialised.
            e.printStackTrace();
        }

        // String.split with a single argument drops trailing empty strings, so a trailing comma
        // adds no extra entry.
        holidayArray = holidays.split(",");
        // Each field gets a new list object here, so festivalMap entries from an earlier load
        // still point to the old lists until buildFestivalList rebinds them.
        this.holidayDays = toStringList(holidayArray);
        this.holidayDayDates = toLongList(holidayArray);

        // Workdays are kept as strings only and are not parsed into dates.
        String workdayArray[] = workdays.split(",");
        this.workdays = toStringList(workdayArray);

        newYeardateString = newYearday.split(",");
        this.newYearDays = toStringList(newYeardateString);
        this.newYearDates = toLongList(newYeardateString);

        springdateString = spring.split(",");
        this.springDays = toStringList(springdateString);
        this.springDates = toLongList(springdateString);

        qingmingdateString = qingming.split(",");
        this.qingmingDays = toStringList(qingmingdateString);
        this.qingmingDates = toLongList(qingmingdateString);

        labordateString = labor.split(",");
        this.laborDays = toStringList(labordateString);
        this.laborDates = toLongList(labordateString);

        duanwudateString = duanwu.split(",");
        this.duanwuDays = toStringList(duanwudateString);
        this.duanwuDates = toLongList(duanwudateString);

        midAutumndateString = midAutumn.split(",");
        this.midAutumnDays = toStringList(midAutumndateString);
        this.midAutumnDates = toLongList(midAutumndateString);

        nationnaldateString = nationnal.split(",");
        this.nationalDays = toStringList(nationnaldateString);
        this.nationalDates = toLongList(nationnaldateString);

        // The per-festival workdays are likewise stored only as strings.
        this.newYearWorkDays = toStringList(newYearWorkdays.split(","));
        this.springWorkDays = toStringList(springWorkdays.split(","));
        this.qingmingWorkDays = toStringList(qingmingWorkdays.split(","));
        this.laborWorkDays = toStringList(laborWorkdays.split(","));
        this.duanwuWorkDays = toStringList(duanwuWorkdays.split(","));
        this.midAutumnWorkDays = toStringList(midAutumnWorkdays.split(","));
        this.nationalWorkDays = toStringList(nationnalWorkdays.split(","));

        Logger.debug(tag, "getFestivalMessage = the newYear is " + this.newYearDates + ","
                + "the spring is " + this.springDates + ","
                + "the qingming is " + this.qingmingDates + ","
                + "the labor is " + this.laborDates + ","
                + "the duanwu is " + this.duanwuDates + ","
                + "the midAutumn is " + this.midAutumnDates + ","
                + "the nationnal is " + this.nationalDates);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to initLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Logger.debug(tag, "onCreateLoader" + id);
            // Queries the festival URI for the single row whose _id is 1, with no selection
            // arguments and no sort order.
            return new CursorLoader(EditChinaHolidayActvity.this, Festival.AllFestivalColumns.FESTIVAL_URI,
                    Festival.AllFestivalColumns.PROJECTION, "_id=1", null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            Logger.debug(tag, "onLoadFinished,the cursor is " + cursor);
            // The order matters: readFestivalCursor fills the per-festival lists,
            // buildFestivalList derives the names and the map from them, and only then are the
            // adapter created and the lists persisted.
            readFestivalCursor(cursor);
            buildFestivalList();
            Logger.debug(tag, "onLoadFinished = mFestivalArrayString is " + festivalNames);
            // A new adapter is created on each load instead of updating the previous one.
            holidayAdapter = new HolidayAdapter(EditChinaHolidayActvity.this, festivalNames,
                    festivalMap);
            holidayListView.setAdapter(holidayAdapter);
            persistFestivals();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Nothing is released here; the lists stay filled until clearFestivalLists runs from
            // onActivityResult or onDestroy.
            Logger.debug(tag, "onLoaderReset");
        }

    };

    /**
     * When the screen was opened from a notification, it opens Timer with from_notification set
     * before finishing; otherwise it only finishes. A failure to start Timer is logged and the
     * activity still finishes.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fromNotification) {
                Intent intent = null;

                try {
                    intent = new Intent(EditChinaHolidayActvity.this, Timer.class);
                    intent.putExtra("from_notification", true);
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.error(tag, "onClick = e:" + ex);
                }
            }

            finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empties the shared lists in place. holidayDays, holidayDayDates, workdays and festivalMap
     * are left alone; readFestivalCursor replaces the first three, and buildFestivalList
     * overwrites map entries by name.
     */
    private void clearFestivalLists() {
        allFestivalDates.clear();
        festivalNames.clear();
        newYearDays.clear();
        springDays.clear();
        qingmingDays.clear();
        laborDays.clear();
        duanwuDays.clear();
        midAutumnDays.clear();
        nationalDays.clear();
        newYearWorkDays.clear();
        springWorkDays.clear();
        qingmingWorkDays.clear();
        laborWorkDays.clear();
        duanwuWorkDays.clear();
        midAutumnWorkDays.clear();
        nationalWorkDays.clear();
        newYearDates.clear();
        springDates.clear();
        qingmingDates.clear();
        laborDates.clear();
        duanwuDates.clear();
        midAutumnDates.clear();
        nationalDates.clear();

    }

}
