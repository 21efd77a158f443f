/*
 * Lists seven statutory holidays, each with its holiday and work dates, read from one row of
 * FestivalProvider, sorted, and shown in a VivoListView under a header that takes no clicks.
 * onViewCreated starts CursorLoader 0, and onLoadFinished rebuilds the holidays list through
 * loadFestivals and installs a new HolidayListAdapter. Tapping a holiday opens
 * EditFestivalDateFragment with its name and registers a fragment-result listener under that
 * fragment's simple name. When a result arrives the loader is restarted, so the edited dates are
 * read again. The from_notification argument switches back handling to relaunching Timer or
 * finishing the activity.
 */
package com.android.BBKClock.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.view.CustomTitleView;
import com.vivo.common.BbkTitleView;
import com.vivo.common.widget.VivoListView;

import callback.BackPressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.EventTracker;

import app.util2.LogUtils;

import holidayadapter.HolidayListAdapter;

import festival.FestivalItem;

import festivalprovider.FestivalProvider;

public class EditChinaHolidayFragment extends Fragment implements AdapterView.OnItemClickListener, BackPressListener, LoaderManager.LoaderCallbacks<Cursor> {
    private Activity activity;
    private HolidayListAdapter adapter;

    private Context appContext;

    private View contentView;

    /**
     * Refilled in place by loadFestivals; the same list object is handed to each new adapter, and
     * onItemClick indexes it.
     */
    private final List<FestivalItem> holidays = new ArrayList<>();

    private VivoListView listView;

    /**
     * Time of the last accepted item click, used to drop a second click within 300 ms.
     */
    private long lastClickTime = 0;

    /**
     * Set in onCreate from the from_notification argument when an arguments bundle exists.
     */
    private Boolean fromNotification;

    private CustomTitleView titleView;
    /**
     * Key of the result listener this fragment registered last, so the next registration can clear
     * it first.
     */
    private String resultKey = "";

    /**
     * With the notification flag set, starts Timer with from_notification true and finishes this
     * activity; a failure is logged and the activity stays. Without the flag, the host
     * BaseFragmentActivity's canGoBack handles it.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (fromNotification) {
                try {
                    Intent i = new Intent(activity, Timer.class);
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                    i.setFlags(335544320);
                    i.putExtra("from_notification", true);
                    startActivity(i);
                    activity.finish();
                } catch (Exception e) {
                    LogUtils.error("EditChinaHolidayActivity", "onClick = e:" + e);
                }
            } else {
                ((BaseFragmentActivity) activity).canGoBack();
            }

        }
    };

    private FragmentResultListener resultListener = (requestKey, result) -> onFragmentResult(requestKey, result);

    private void onFragmentResult(String requestKey, Bundle result) {
        // Only results sent under EditFestivalDateFragment's name count. restartLoader runs the
        // query again, so onLoadFinished rebuilds the list and a new adapter, while
        // notifyDataSetChanged redraws the current rows meanwhile.
        if (EditFestivalDateFragment.class.getSimpleName().equals(requestKey)) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void registerResultListener(String key) {
        // The previous key is cleared first, so this fragment keeps at most one result listener.
        // Registering with this fragment as lifecycle owner ties the listener to its lifecycle.
        getParentFragmentManager().clearFragmentResultListener(resultKey);
        resultKey = key;
        getParentFragmentManager().setFragmentResultListener(resultKey, this, resultListener);
    }

    public static EditChinaHolidayFragment newInstance(Bundle args) {
        EditChinaHolidayFragment f = new EditChinaHolidayFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity when opened from a notification; otherwise this method does
        // nothing.
        if (fromNotification) {
            activity.finish();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity; the cast throws otherwise.
        activity = (Activity) context;
        // loadFestivals resolves the holiday names through the application context.
        appContext = context.getApplicationContext();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            fromNotification = bd.getBoolean("from_notification", false);
        }
    }

    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        LogUtils.debug("EditChinaHolidayActivity", "onCreateLoader" + loaderID);
        // The selection _id=1 limits the query to a single row, with no selection arguments and no
        // sort order.
        return new CursorLoader(activity, FestivalProvider.CONTENT_URI, FestivalProvider.PROJECTION, "_id=1",
                null, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.edit_festival_fragment_layout, container,
                false);

        return contentView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Loader 0 is destroyed with the fragment, which closes its cursor.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the header view
        if (i > 0) {
            long time = System.currentTimeMillis();
            // ignore repeated clicks within 300 ms
            if (Math.abs(time - lastClickTime) < 300) {
                return;
            }
            lastClickTime = time;
            // The row id l, not the position i, indexes holidays. With a header, ListView reports
            // the wrapped adapter's id for position i minus one header, so HolidayListAdapter's
            // ids must be indexes into holidays, for example id 0 for the row at position 1.
            String festivalName = holidays.get((int) l).getName();
            Bundle args = new Bundle();
            args.putString("festival_name", festivalName);
            // The listener is registered before the date fragment is shown, so its result has a
            // receiver.
            registerResultListener(EditFestivalDateFragment.class.getSimpleName());
            // The date editor opens only under a BaseFragmentActivity; the listener is registered
            // either way.
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).showFragment(EditFestivalDateFragment.newInstance(args),
                        EditFestivalDateFragment.class.getSimpleName(), true, true);
            }
            LogUtils.debug("EditChinaHolidayActivity", "onItemClick = mFestivalArrayString.get(item):" + festivalName);
        }
    }

    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        LogUtils.debug("EditChinaHolidayActivity", "onLoaderReset");
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (CustomTitleView) view.findViewById(R.id.alarm_title);
        titleView.setTitleContent(getString(R.string.edit_festival_title));

        ((BbkTitleView) titleView).getLeftButton().setOnClickListener(backClickListener);

        listView = (VivoListView) view.findViewById(R.id.holiday_list);
        listView.setOnItemClickListener(this);


        // initLoader reuses an existing loader 0 if there is one and passes its data on to
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

        // The header is disabled and not clickable, so it takes no item clicks. It fills position
        // 0, which onItemClick skips.
        View headerView = View.inflate(activity, R.layout.item_editchina_header, null);
        headerView.setClickable(false);
        headerView.setEnabled(false);
        listView.addHeaderView(headerView);
        // The title divider follows the list's scroll state.
        titleView.setTitleDividerShowByScrollState(listView);
        // Sends a fixed analytics event each time the view is created.
        EventTracker.reportEvent("006|001|02|100", null);
    }

    /**
     * Reads the holiday and work dates from the first cursor row; values that could not be read stay empty.
     */
    public void loadFestivals(Cursor cursor) {
        String spring_festival;
        String spring_work;
        String labor_festival;
        String labor_work;
        String duanwu_festival;
        String duanwu_work;
        String midautumn_festival;
        String midautumn_work;
        String nationnal_festival;
        String nationnal_work;
        String newyear_festival = "";
        String newyear_work = "";
        spring_festival = "";
        spring_work = "";
        labor_festival = "";
        labor_work = "";
        duanwu_festival = "";
        duanwu_work = "";
        midautumn_festival = "";
        midautumn_work = "";
        nationnal_festival = "";
        nationnal_work = "";
        String qingming_work = "";
        String qingming_festival = "";
        // With a null, empty or closed cursor, every date stays empty, and all seven items are
        // still built.
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && !cursor.isClosed()) {
                    // Only the first row is read, which fits the single-row _id=1 query.
                    cursor.moveToFirst();
                    LogUtils.debug("EditChinaHolidayActivity", "getFestivalMessage = the cursor count is " + cursor.getCount());
                    int index = cursor.getColumnIndex("newyear_festival");
                    int index_spring_festival = cursor.getColumnIndex("spring_festival");
                    int index_qingming_festival = cursor.getColumnIndex("qingming_festival");
                    int index_labor_festival = cursor.getColumnIndex("labor_festival");
                    int index_duanwu_festival = cursor.getColumnIndex("duanwu_festival");
                    int index_midautumn_festival = cursor.getColumnIndex("midautumn_festival");
                    int index_nationnal_festival = cursor.getColumnIndex("nationnal_festival");
                    int index_newyear_work = cursor.getColumnIndex("newyear_work");
                    int index_spring_work = cursor.getColumnIndex("spring_work");
                    int index_qingming_work = cursor.getColumnIndex("qingming_work");
                    int index_labor_work = cursor.getColumnIndex("labor_work");
                    int index_duanwu_work = cursor.getColumnIndex("duanwu_work");
                    int index_midautumn_work = cursor.getColumnIndex("midautumn_work");
                    int index_nationnal_work = cursor.getColumnIndex("nationnal_work");
                    // A missing column gives index -1, and getString then throws into the catch
                    // below. Values read before the failure are kept, and the rest stay empty. A
                    // SQL NULL makes getString return null instead of an empty string.
                    newyear_festival = cursor.getString(index);
                    spring_festival = cursor.getString(index_spring_festival);
                    qingming_festival = cursor.getString(index_qingming_festival);
                    labor_festival = cursor.getString(index_labor_festival);
                    duanwu_festival = cursor.getString(index_duanwu_festival);
                    midautumn_festival = cursor.getString(index_midautumn_festival);
                    nationnal_festival = cursor.getString(index_nationnal_festival);
                    newyear_work = cursor.getString(index_newyear_work);
                    spring_work = cursor.getString(index_spring_work);
                    qingming_work = cursor.getString(index_qingming_work);
                    labor_work = cursor.getString(index_labor_work);
                    duanwu_work = cursor.getString(index_duanwu_work);
                    midautumn_work = cursor.getString(index_midautumn_work);
                    nationnal_work = cursor.getString(index_nationnal_work);
                }
            } catch (Exception e) {
                LogUtils.error("EditChinaHolidayActivity", "getFestivalMessage:" + e);
            }
        }
        // The list is cleared and refilled, not replaced, so any adapter holding it sees the new
        // items.
        this.holidays.clear();
        FestivalItem newYear = new FestivalItem(appContext.getString(R.string.edit_festival_newyear), newyear_festival, newyear_work);
        this.holidays.add(newYear);
        FestivalItem springFestival = new FestivalItem(appContext.getString(R.string.edit_festival_chun), spring_festival, spring_work);
        this.holidays.add(springFestival);
        FestivalItem qingming = new FestivalItem(appContext.getString(R.string.edit_festival_qing), qingming_festival, qingming_work);
        this.holidays.add(qingming);
        FestivalItem laborDay = new FestivalItem(appContext.getString(R.string.edit_festival_labor), labor_festival, labor_work);
        this.holidays.add(laborDay);
        FestivalItem dragonBoatDay = new FestivalItem(appContext.getString(R.string.edit_festival_duanwu), duanwu_festival, duanwu_work);
        this.holidays.add(dragonBoatDay);
        FestivalItem midAutumnDay = new FestivalItem(appContext.getString(R.string.edit_festival_midautumn), midautumn_festival, midautumn_work);
        this.holidays.add(midAutumnDay);
        FestivalItem nationalDay = new FestivalItem(appContext.getString(R.string.edit_festival_national), nationnal_festival, nationnal_work);
        this.holidays.add(nationalDay);
        // FestivalItem must be Comparable; the shown order comes from its compareTo, not from the
        // order the items were added.
        Collections.sort(holidays);
        LogUtils.debug("EditChinaHolidayActivity", "mHolidayDataBeans=" + this.holidays.toString());
    }

    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        LogUtils.debug("EditChinaHolidayActivity", "onLoadFinished,the cursor is " + cursor);
        loadFestivals(cursor);
        // Each load makes a new adapter over the shared list, and setAdapter redraws the list view
        // from it.
        adapter = new HolidayListAdapter(activity, this.holidays);
        listView.setAdapter(adapter);
    }


}
