/*
 * Shows one summary row per festival from the festival table and sends taps to that festival's
 * edit page. onViewCreated starts a CursorLoader and an optional online refresh. Every load
 * rebuilds the rows from a FestivalInfo, sorts the festivals and takes the displayed year from
 * their first free day. Leaving the page posts an empty fragment result under this class's simple
 * name.
 */
package com.android.BBKClock.settings.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.settings.adapter.holder.FestivalListTopViewHolder;
import com.android.BBKClock.settings.adapter.holder.FestivalListViewHolder;
import com.android.BBKClock.settings.adapter.holder.FestivalListYearViewHolder;
import com.android.BBKClock.view.VivoSubTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.calendar.CalendarCell;
import app.calendar.CalendarCellItem;
import app.calendar.HolidayDataBean;
import app.holiday.FestivalInfo;
import app.holiday.FestivalUtils;
import app.holiday.HolidayManager;
import app.holiday.HolidayPrefs;
import app.prefs.AlarmPrefs;
import app.util2.LogUtils;
import app.util2.ThreadPoolUtils;
import view.callback.ActionListener;
import view.callback.CompletionListener;

/**
 * The holiday list: a note row, the year and one row per festival with the span of its free days,
 * read from row 1 of the festival table. Opening the page asks the holiday server for newer data
 * once network access is agreed to. Tapping a festival with dates opens FestivalEditFragment.
 */
public class FestivalListFragment extends BaseSpaceFragment implements ItemAdapter.ItemBinder,
        LoaderManager.LoaderCallbacks<Cursor>, CompletionListener {
    private static final String TAG = "FestivalListFragment";
    // View types of the three row kinds; each factory inflates its own layout.
    private static final int TYPE_TOP = 0;
    private static final int TYPE_YEAR = 1;
    private static final int TYPE_FESTIVAL = 2;

    private Context context;
    private VivoSubTitleView titleView;
    private RecyclerView recyclerView;
    private final ItemAdapter<CalendarCellItem> adapter = new ItemAdapter<>();
    /**
     * Refilled by buildItems and shared with the adapter by reference, so notifyDataSetChanged is
     * enough to show a rebuild.
     */
    private final List<CalendarCellItem> items = new ArrayList<>();
    /**
     * Time of the last accepted festival tap, for the 300 ms repeat filter in bind.
     */
    private long lastClickTime;

    public static FestivalListFragment newInstance(Bundle bundle) {
        FestivalListFragment fragment = new FestivalListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = requireContext().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_festival_page_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        titleView.setTitle(getString(R.string.edit_festival_title));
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
        // Only festival rows get this fragment as their click binder; the top and year rows do
        // nothing on a tap.
        adapter.registerBinder(new FestivalListTopViewHolder.TopViewHolderFactory(inflater), null, TYPE_TOP)
                .registerBinder(new FestivalListYearViewHolder.YearViewHolderFactory(inflater), null, TYPE_YEAR)
                .registerBinder(new FestivalListViewHolder.FestivalListViewHolderFactory(inflater), this, TYPE_FESTIVAL);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // Started after initLoader, so the table shows at once and any server result arrives
        // later.
        updateFromServer();
    }

    /**
     * Asks the holiday server for its current data, with the same consent the background update
     * needs. Newer complete data is stored, merged into the festival table and the holiday alarms
     * are rescheduled; the loader then shows the new rows.
     */
    private void updateFromServer() {
        // Either consent is enough; with neither, the page shows only what the table already
        // holds.
        if (!AlarmPrefs.isAgreeToNetwork(context) && !AlarmPrefs.isHolidayTipsAgreed(context)) {
            return;
        }
        HolidayManager.getInstance(context).updateHolidayInfoByInternet((code, holidayInfo) -> {
            LogUtils.logDebug(TAG, "updateFromServer = code:" + code);
            // Only code 1 goes on; any other code, a missing result, a version not above the
            // stored one, or incomplete data leaves the stored data untouched.
            if (code != 1 || holidayInfo == null
                    || holidayInfo.getVersion() <= HolidayPrefs.getHolidayInfo(context).getVersion()
                    || !holidayInfo.isComplete()) {
                return;
            }
            // Saved on the callback's thread before the pool task is queued, so the task starts
            // with the new data already stored.
            HolidayPrefs.saveHolidayInfo(context, holidayInfo);
            ThreadPoolUtils.getInstance().execute(() -> {
                // Runs in this order on one pool thread, so alarm rescheduling starts only after
                // the table update returns.
                FestivalUtils.getInstance(context).updateFestivalDb();
                AlarmHelper.updateHolidayAlarms(context);
            });
        });
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(context, FestivalInfo.FestivalColumns.contentUri,
                FestivalInfo.FestivalColumns.projection, "_id=1", null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A missing row leaves info null, which still builds the top and year rows but no festival
        // rows.
        FestivalInfo info = null;
        if (cursor != null && cursor.moveToFirst()) {
            info = new FestivalInfo(cursor);
        }
        buildItems(info);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    private void buildItems(FestivalInfo info) {
        items.clear();
        // The top row always comes first with id 0; the year row gets 1 and each festival 10 plus
        // its type, so the ids never collide.
        items.add(new CalendarCellItem(new CalendarCell(TYPE_TOP), 0));
        List<HolidayDataBean> festivals = new ArrayList<>();
        if (info != null) {
            // Pairs of free-day and workday strings, indexed by type minus 1 in the same order as
            // FestivalEditFragment's columns.
            String[][] days = {
                    {info.newYearFestival, info.newYearWork},
                    {info.springFestival, info.springWork},
                    {info.qingmingFestival, info.qingmingWork},
                    {info.laborFestival, info.laborWork},
                    {info.duanwuFestival, info.duanwuWork},
                    {info.midAutumnFestival, info.midAutumnWork},
                    {info.nationalFestival, info.nationalWork},
            };
            // The priority is the festival type 1 to 7, which FestivalEditFragment takes.
            for (int i = 0; i < days.length; i++) {
                festivals.add(new HolidayDataBean(i + 1, FestivalUtils.getInstance(context).getFestivalName(context, i + 1),
                        days[i][0], days[i][1]));
            }
        }
        // HolidayDataBean's own order decides the displayed order; it is applied before dataYear,
        // so the year comes from the first festival in that order.
        Collections.sort(festivals);
        int year = dataYear(festivals);
        items.add(new CalendarCellItem(new CalendarCell(TYPE_YEAR, year, isLeapYear(year), true), 1));
        for (HolidayDataBean festival : festivals) {
            items.add(new CalendarCellItem(new CalendarCell(TYPE_FESTIVAL, festival), 10 + festival.getPriority()));
        }
    }

    /**
     * The year of the first listed free day, or this year when there is none.
     */
    private int dataYear(List<HolidayDataBean> festivals) {
        for (HolidayDataBean festival : festivals) {
            String[] freeDates = festival.getFreeDates();
            if (freeDates.length > 0 && !TextUtils.isEmpty(freeDates[0])) {
                try {
                    // The year is the text before the first dot; if it is not a number the error
                    // is logged and the next festival is tried.
                    return Integer.parseInt(freeDates[0].split("\\.")[0]);
                } catch (NumberFormatException e) {
                    LogUtils.logErrorTagged(TAG, "dataYear:" + e);
                }
            }
        }
        // With no festivals, or none with a first date that parses, the current year is shown.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private static boolean isLeapYear(int year) {
        // Divisible by 4 except whole centuries, unless divisible by 400: 1900 gives false and
        // 2000 gives true.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Called by a festival row's click (position -1): opens that festival's edit page.
     */
    @Override
    public void bind(ItemViewHolder<?> holder, int position) {
        long now = System.currentTimeMillis();
        // Taps within 300 ms of the last accepted one are dropped, so a double tap does not open
        // two edit pages.
        if (Math.abs(now - lastClickTime) < 300) {
            return;
        }
        lastClickTime = now;
        CalendarCellItem item = (CalendarCellItem) holder.getItem();
        // Items with no festival attached are ignored.
        if (item == null || item.data.getHoliday() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The priority is the festival type that FestivalEditFragment clamps and uses to choose
        // its columns.
        bundle.putInt("festival_type", item.data.getHoliday().getPriority());
        FestivalEditFragment fragment = FestivalEditFragment.newInstance(bundle);
        String tag = FestivalEditFragment.class.getSimpleName();
        // Both kinds of host activity take the same showFragment arguments; any other host opens
        // nothing.
        if (getActivity() instanceof SettingsDialogActivity) {
            ((SettingsDialogActivity) getActivity()).showFragment(fragment, tag, true, true);
        } else if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showFragment(fragment, tag, true, true);
        }
    }

    private void goBack() {
        // The result is posted before popping or finishing, while the parent fragment manager can
        // still be reached.
        onComplete();
        if (getActivity() instanceof SettingsDialogActivity) {
            if (!((SettingsDialogActivity) getActivity()).canGoBack()) {
                getActivity().finish();
            }
        } else if (getActivity() instanceof BaseFragmentActivity) {
            if (!((BaseFragmentActivity) getActivity()).canGoBack()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Leaving the page tells SettingsFragment, which listens under this class's name.
     */
    @Override
    public void onComplete() {
        // The empty Bundle carries no data; the arrival of the result is itself the signal.
        getParentFragmentManager().setFragmentResult(FestivalListFragment.class.getSimpleName(), new Bundle());
    }
}
