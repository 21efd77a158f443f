/*
 * Shows the alarm list as single-column cards: an optional sleep-alarm card from
 * buildAdapterItems, then one AlarmItem per alarm. The list is first filled from AlarmPreloader's
 * cached alarms in initViews. Each cursor the CursorLoader delivers to onLoadFinished then
 * replaces it, and the old and new lists are diffed so only changed rows update. Receivers for
 * minute ticks, clock, date and timezone changes, and health-package installs keep skip-once and
 * sleep alarms current. onResume refreshes holiday and calendar data on a worker thread and asks
 * AlarmHandler to redraw every row on the main thread.
 */
package com.android.BBKClock.flip.alarmcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.AlarmCache;
import app.alarm.AlarmStateManager;
import app.alarm.AlarmTaskHelper;

import app.alarm2.AlarmKey;
import app.alarm2.AlarmListItem;

import alarm.list.AlarmEmptyItem;

import app.analytics.EventTracker;

import app.holiday.FestivalUtils;
import app.holiday.HolidayManager;

import app.prefs.ActionGuidePrefs;

import app.util2.AlarmUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ThreadPoolUtils;

import helper.AlarmMoreDialogHelper;

import app.alarm.ui.AlarmItem;

import calendar.CalendarUtils;

import config.PackageConfig;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.AlarmPreloader;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.adapter.AlarmClockAdapterUpdateCallback;
import com.android.BBKClock.alarmclock.adapter.AlarmClockDiffUtilCallback;
import com.android.BBKClock.alarmclock.adapter.AlarmItemAdapter;
import com.android.BBKClock.alarmclock.adapter.AlarmItemViewHolder;
import com.android.BBKClock.alarmclock.adapter.AlarmSleepItemViewHolder;
import com.android.BBKClock.animation.recyclerview.CardItemAnimator;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.flip.view.FlipVerticalScrollbar;
import com.android.BBKClock.r.alarm.AlarmFlipCardPageClickBean;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.evmerel.widget.common.view.NestedScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmListActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SleepAlarmManager.AlarmListener {

    private static final String TAG = "AlarmListActivity";

    /**
     * Action that closes this screen; its receiver is registered not exported in onCreate, so
     * other apps' broadcasts are not delivered to it.
     */
    private static final String ACTION_FLIP_FINISH_ALARM_LIST = "com.vivo.BBKClock.FLIP_FINISH_ALARM_LIST";

    /**
     * Bundle key under which mClickClockId is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String BUNDLE_EXTRA_KEY = "mClickClockId";

    /**
     * Message what value that makes AlarmHandler call notifyDataSetChanged; onResume removes any
     * pending one before sending, so a burst of requests leaves one queued redraw.
     */
    private static final int STANDBY_MSG_ALARM_LIST_REFRESH = 10003;

    /**
     * Cursor loader with id 0 created in initViews; onAlarmChanged restarts it to reload alarms
     * after sleep-alarm changes.
     */
    private Loader mLoader = null;

    private VRecyclerView mRecyclerView;

    private FlipVerticalScrollbar mFlipScrollbar;

    private NestedScrollLayout mNestedScrollLayout;

    /** VToolbar控件，标题栏*/
    private VToolbar mToolbar;
    /** RecyclerView子项布局管理器*/
    private GridLayoutManager mLayoutManager;
    /** ItemAdapter实例*/
    private AlarmItemAdapter mItemAdapter;
    /** RecyclerViewItem的更新回调*/
    private AlarmClockAdapterUpdateCallback mUpdateCallback;
    /** 选中的闹钟的ID*/
    private long mClickClockId = -1;
    /** RecyclerViewItem添加，删除，移动动画*/
    private CardItemAnimator mItemAnimator;
    /** 一周的第一天是星期几*/
    private int mFirstDayOfWeek;
    /** 用于刷新列表所有子项的Handler*/
    private AlarmHandler mAlarmHandler = new AlarmHandler(this);

    /**
     * Application context, set in onCreate before initViews, because buildAdapterItems, the loader
     * and the worker-thread tasks all use it.
     */
    private Context mAppContext;

    /**
     * Handler bound to the thread that builds the activity's fields, so list redraws run there; it
     * holds the activity weakly so a queued message does not keep a destroyed activity alive.
     */
    private static class AlarmHandler extends Handler {
        private WeakReference<AlarmListActivity> mActivityRef;
        AlarmHandler(AlarmListActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            AlarmListActivity activity = mActivityRef.get();
            // The activity has already been collected, so the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case STANDBY_MSG_ALARM_LIST_REFRESH:
                    if (activity.mItemAdapter != null) {
                        activity.mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** 关闭闹钟列表界面的广播*/
    private final BroadcastReceiver flipFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FLIP_FINISH_ALARM_LIST.equals(intent.getAction())) {
                finish();
            }
        }
    };

    /** 分钟变化的广播*/
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebug(TAG, intent.getAction());
            // Each minute, skip-once alarms whose skip has expired are written back with a new
            // alert time.
            updateSkipOnceAlarms();
        }
    };

    /** 时间、时区、日期变化的广播*/
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeChanged(intent);
        }
    };

    /**
     * Watches installs and removals of the health package; registered only when not overseas. Any
     * change to that package disables sleep alarms and reschedules every alarm.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.logErrorTagged(TAG, "mPackageReceiver intent == null");
                return;
            }
            String action = intent.getAction();
            // Package broadcasts carry data of the form package:<name>; removing the prefix leaves
            // the bare package name for the comparison.
            String data = intent.getDataString();
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(data)) {
                return;
            }
            String appPackage = data.replace("package:", "");
            LogUtils.logDebug(TAG,"mPackageReceiver action:" + action +" appPackage:"+appPackage);
            if (PackageConfig.HEALTH_PACKAGE.equals(appPackage)) {
                // On removal, the pending sleep alarm's task and scheduled state changes are
                // cancelled before everything is rescheduled.
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    Alarm alarm = SleepAlarmManager.getInstance().getNextAlarm();
                    LogUtils.logDebug(TAG,"mPackageReceiver alarm:" + alarm);
                    if (alarm != null) {
                        AlarmTaskHelper.cancelAlarmTask(context, alarm.id);
                        AlarmStateManager.cancelScheduledStateChange(context, alarm.id);
                    }
                }
                // Runs for both added and removed, so a reinstall also starts from disabled sleep
                // alarms.
                SleepAlarmManager.getInstance().disableAllAlarms(getApplicationContext());
                AlarmHelper.rescheduleAllAlarms(getApplicationContext());
            }
        }
    };

    private void setupToolbar() {
        // Divider starts hidden; the listener from addScrollListener turns it on and off as the
        // list scrolls.
        mToolbar.setTitleDividerVisibility(false);
        mToolbar.setHighlightVisibility(false);
        mToolbar.setTitle(getString(R.string.activity_alarm_clock_name));
        mToolbar.setNavigationIcon(3859);
        mToolbar.setNavigationContentDescription(
            getResources().getString(R.string.accessibility_navigate_up));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setViewBlurEnabled(false);
        mToolbar.setUseVToolbarOSBackground(false);
        mToolbar.setCustomVToolBarBackground(
            new ColorDrawable(ContextCompat.getColor(this, R.color.alarm_flip_bgcolor)));
    }

    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Divider visibility follows LockScreenUtils.canScrollUp on every scroll step.
                mToolbar.setTitleDividerVisibility(LockScreenUtils.canScrollUp(recyclerView));
            }
        });
    }

    private void initViews() {
        // Registers for sleep-alarm changes, answered by onAlarmChanged; onDestroy removes this
        // listener.
        SleepAlarmManager.getInstance().addListener(this);
        // If sleep alarms are reported disabled, all of them are switched off before the list is
        // built.
        boolean isShouldClosedAlarmClock = SleepAlarmManager.getInstance().isSleepAlarmDisabled(getApplicationContext());
        if (isShouldClosedAlarmClock) {
            SleepAlarmManager.getInstance().disableAllAlarms(getApplicationContext());
        }
        mNestedScrollLayout = findViewById(R.id.nested_scroll_layout);
        mRecyclerView = findViewById(R.id.vigour_flip_recycler_view);
        mFlipScrollbar = findViewById(R.id.flip_scrollbar);
        mToolbar = findViewById(R.id.v_toolbar);
        mRecyclerView.setWillNotDraw(false);
        mFlipScrollbar.setScrollViews(mRecyclerView, mNestedScrollLayout);

        // Preloaded alarms fill the list at once, so the screen is not empty until the loader's
        // first cursor arrives.
        List<Alarm> alarms = AlarmPreloader.getInstance().getAlarms();
        List<AdapterItem> itemList;
        if (alarms != null) {
            itemList = buildAdapterItems();
            for(int i = 0; i < alarms.size(); i++) {
                Alarm item = alarms.get(i);
                AlarmItem alarmListItem = new AlarmItem(item);
                itemList.add(alarmListItem);
            }
            // Cleared after use so a later opening does not show this snapshot again.
            AlarmPreloader.getInstance().clear();
        } else {
            itemList = buildAdapterItems();
        }

        // No item animator for the initial fill; onLoadFinished installs CardItemAnimator after
        // the first loaded result.
        mRecyclerView.setItemAnimator(null);
        // One span in vertical orientation, giving a single-column list.
        mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Loader id 0 matches destroyLoader(0) in onDestroy; its results arrive in onLoadFinished.
        mLoader = LoaderManager.getInstance(this).initLoader(0, null, this);

        // setupAdapter creates mItemAdapter, so it must run before setItems and setAdapter.
        setupAdapter();
        mItemAdapter.setItems(itemList);
        mRecyclerView.setAdapter(mItemAdapter);

        // Only the horizontal padding is replaced; top and bottom keep the layout's values.
        int paddingHorizontal = this.getResources()
            .getDimensionPixelSize(R.dimen.alarm_flip_card_item_list_padding_horizontal);
        mRecyclerView.setPadding(paddingHorizontal, mRecyclerView.getPaddingTop(),
            paddingHorizontal, mRecyclerView.getPaddingBottom());

        setupToolbar();
    }

    /**
     * 打开闹钟的设置界面
     * @param clickedClockId
     */
    final void onAlarmClicked(int clickedClockId) {
        // Kept so the selection survives recreation through onSaveInstanceState.
        mClickClockId = clickedClockId;
        AlarmMoreDialogHelper.openAlarmSettings(this, mItemAdapter, clickedClockId, 2);
    }

    private void applyItemAnimator() {
        mRecyclerView.setItemAnimator(mItemAnimator);
    }

    /**
     * Returns a mutable list holding only header cards, and callers append alarm items after them.
     * It is empty when sleep alarms are unsupported. Otherwise it holds one AlarmEmptyItem unless
     * ActionGuidePrefs reports guide 8 as set.
     */
    private List<AdapterItem> buildAdapterItems() {
        List<AdapterItem> items = new ArrayList<>();
        boolean isHideSleepAlarmItem =
                !SleepAlarmManager.getInstance().isSupported(mAppContext);
        if (isHideSleepAlarmItem) {
            return items;
        }

        if(!ActionGuidePrefs.isActionGuideSet(mAppContext, 8)) {
            AlarmKey alarmKey = buildCardData();
            AlarmEmptyItem item = new AlarmEmptyItem(alarmKey);
            items.add(item);
        }
        return items;
    }

    /**
     * Paired with unregisterTimeTickReceiver in onStop, so minute ticks are handled only while the
     * screen is started.
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * 跳过一次闹钟，时间到下，获取闹钟数据，设置跳过一次闹钟的下次响铃时间
     */
    private void updateSkipOnceAlarm(Alarm alarm) {
        // Returns at once for null. Otherwise a worker-pool task writes the alarm back: the skip
        // end time becomes previousAlertTime and is cleared. The alert time is recomputed only for
        // an enabled alarm whose alarmTime has passed; a disabled alarm keeps its old value.
        // Callers pass a new Alarm built from the listed one rather than the list's own object.
        if (alarm == null) {
            return;
        }
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug(TAG, "updateSkipOnceAlarm clear skip once end time:" +
                    alarm.toString());
                alarm.previousAlertTime = alarm.skipOnceEndTime;
                alarm.skipOnceEndTime = 0;
                if (alarm.enabled && alarm.alarmTime < System.currentTimeMillis()) {
                    AlarmHelper.calculateAlertTime(mAppContext, alarm);
                }
                AlarmHelper.updateAlarm(mAppContext,alarm);
            }
        });
    }

    /**
     * Reports a flip-card page click with the given position string; the sleep card passes "2".
     */
    final void reportCardClick(String positon) {
        EventTracker.reportEvent("100|44|1|10",
            new AlarmFlipCardPageClickBean(
                3,
                positon,
                String.valueOf(2)));
    }

    private void refreshItems() {
        refreshVisibleHolders();
    }

    /**
     * Looks up each item's holder by stable id, enabled in setupAdapter, and releases any
     * AlarmItemViewHolder. Items with no bound holder give null, which the instanceof check skips.
     */
    private void refreshVisibleHolders() {
        if (mItemAdapter == null || mItemAdapter.getItems() == null || mRecyclerView == null) {
            return;
        }
        for (AdapterItem item : mItemAdapter.getItems()) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForItemId(item.id);
            if (holder instanceof AlarmItemViewHolder) {
                AlarmItemViewHolder alarmItemViewHolder = (AlarmItemViewHolder) holder;
                alarmItemViewHolder.release();
            }
        }
    }

    /**
     * Picks the mode: MODE_THIRD when a next sleep alarm exists, else MODE_SECOND when
     * getAlarmCount is above zero, else MODE_DEFAULT. For example, two sleep alarms but no next
     * alarm give MODE_SECOND with a null label and alarm.
     */
    private AlarmKey buildCardData() {
        String ruleStr = SleepAlarmManager.getInstance().getNextRuleId();
        Alarm data = SleepAlarmManager.getInstance().getNextAlarm();
        int mode = AlarmKey.MODE_DEFAULT;
        int alarmCont = SleepAlarmManager.getInstance().getAlarmCount();
        if (data != null) {
            mode = AlarmKey.MODE_THIRD;
        } else if (alarmCont > 0){
            mode = AlarmKey.MODE_SECOND;
        }
        // 只有存在睡眠闹钟时才带上标签和闹钟
        AlarmKey alarmKey = new AlarmKey(mode, data != null ? ruleStr : null, data);
        return alarmKey;
    }

    /**
     * 获取sp文件中第一天是星期几
     */
    private void initFirstDayOfWeek() {
        // Stored so onResume can detect a changed week start and redraw every row.
        mFirstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(this);
        // Attaches the toolbar-divider scroll listener, which needs mRecyclerView and mToolbar
        // from initViews.
        addScrollListener();
    }

    /**
     * Stable ids let refreshVisibleHolders find holders by item id. Alarm rows use
     * AlarmItemViewHolder with AlarmClickCallback. The sleep-card type is registered only when
     * OverseasChecker reports not overseas.
     */
    private void setupAdapter() {
        AlarmItemViewHolder.Factory holderFactory =
                new AlarmItemViewHolder.Factory(
                        getLayoutInflater(), null);
        mItemAdapter = new AlarmItemAdapter();
        mItemAdapter.enableStableIds();
        mUpdateCallback = new AlarmClockAdapterUpdateCallback(mItemAdapter);
        mItemAdapter.registerTouchCallbacks(
            holderFactory, new AlarmClickCallback(this),
                null, null, R.layout.alarm_item);

        if (!OverseasChecker.getInstance().isOverseas()) {
            AlarmSleepItemViewHolder.Factory factory =
                    new AlarmSleepItemViewHolder.Factory(getLayoutInflater());

            mItemAdapter.registerClickCallbacks(factory, new ItemAdapter.ItemBinder() {
                        @Override
                        public void bind(ItemViewHolder<?> holder, int position) {
                            // Sleep-card items carry the AlarmKey from buildCardData; its alarm
                            // and label open the sleep alarm card.
                            AlarmEmptyItem item = (AlarmEmptyItem)holder.getItem();
                            AlarmMoreDialogHelper.openSleepAlarmCard(AlarmListActivity.this,
                                    ((AlarmKey)item.data).alarm,
                                    ((AlarmKey)item.data).label);
                            reportCardClick("2");
                        }
                    },
                    null, R.layout.vigour_alarm2_list_item_empty);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogUtils.logDebug(TAG, "onLoadFinished");
        List<AdapterItem> itemList = buildAdapterItems();
        if (data != null) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                Alarm item = new Alarm(data);
                // Expired skip-once alarms are written back in the background, while the row added
                // here is built from the loaded values.
                if (item.hasSkipOnce() && item.isSkipExpired()) {
                    updateSkipOnceAlarm(new Alarm(item));
                }
                AlarmItem alarmListItem  = new AlarmItem(item);
                itemList.add(alarmListItem);
                data.moveToNext();
            }

            // Diffs the current adapter list against the new one with move detection. The
            // adapter's list is swapped before the updates are dispatched, so the notified
            // positions refer to the new list.
            DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(
                    new AlarmClockDiffUtilCallback(mItemAdapter.getItems(), itemList), true);
            mItemAdapter.setItems(itemList);
            diffResult.dispatchUpdatesTo(mUpdateCallback);

            // Runs on the first non-null load only. The animator is created once and posted to run
            // after the current main-thread work, so the first fill is not animated.
            if (mItemAnimator == null) {
                mItemAnimator = new CardItemAnimator();
                mRecyclerView.post(() -> applyItemAnimator());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AlarmHelper.changeCloseWeek(mAppContext);

                AlarmHelper.updateShiftWorkAlarmDay(mAppContext);

                final boolean isOverseas = OverseasChecker.getInstance().isOverseas();
                // Both flags stay 0 overseas or when the festival calls throw, so then only a
                // changed week start can trigger a redraw.
                int dayFlag = 0,isRestDay=0;
                if (!isOverseas) {
                    try {
                        // Holiday data is refreshed when the holiday manager asks for it or when
                        // the festival data is stale; either branch updates the festival database
                        // and holiday alarms.
                        if (HolidayManager.getInstance(
                                mAppContext).isNeedUpdateSpHolidayData(true, false)) {
                            FestivalUtils.getInstance(mAppContext).updateFestivalDb();
                            AlarmHelper.updateHolidayAlarms(mAppContext);
                        } else if(FestivalUtils.getInstance(mAppContext)
                            .isFestivalDataStale(mAppContext)) {
                            HolidayManager.getInstance(mAppContext)
                                .isNeedUpdateSpHolidayData(true, false);
                            FestivalUtils.getInstance(
                                mAppContext).updateFestivalDb();
                            AlarmHelper.updateHolidayAlarms(mAppContext);
                        }
                        dayFlag = FestivalUtils.getInstance(
                                mAppContext).sendWorkDayOrFreeDayTip();
                         isRestDay = FestivalUtils.getInstance(
                                mAppContext).sendRestWorkdayTip();
                        LogUtils.logDebug(TAG,"onResume = flag:"+dayFlag);
                        mItemAdapter.setSortMode(dayFlag);
                        mItemAdapter.setViewMode(isRestDay);
                    } catch (Exception e) {
                        LogUtils.logErrorTagged(TAG, "FestivalUtils method:" + e);
                    }
                }

                AlarmUtils.getInstance(mAppContext).rescheduleAllAlarms();

                boolean needsRefresh = false;
                int first = CalendarUtils.getFirstDayOfWeek2(mAppContext);
                // The week start differs from the value stored at creation or at the last resume,
                // so every row must be rebound.
                if (mFirstDayOfWeek != first) {
                    LogUtils.logDebug(TAG,"firstDayOfWeekChanged");
                    mFirstDayOfWeek = first;
                    needsRefresh = true;
                }
                // The redraw goes through AlarmHandler so notifyDataSetChanged runs on the
                // handler's thread; removing any pending message first leaves at most one queued.
                if (dayFlag != 0 || needsRefresh || isRestDay != 0) {
                    mAlarmHandler.removeMessages(STANDBY_MSG_ALARM_LIST_REFRESH);
                    mAlarmHandler.sendEmptyMessage(STANDBY_MSG_ALARM_LIST_REFRESH);
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_EXTRA_KEY, mClickClockId);
    }

    /**
     * Handles clock, timezone and date changes. Holders are released first. Each item's alarm is
     * then taken from its data: the AlarmKey's alarm, the Alarm itself, or the next alarm of an
     * AlarmListItem; other data is skipped.
     */
    public void onTimeChanged(Intent intent) {
        if (mItemAdapter == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.logDebug(TAG,"action:" + action);
        refreshVisibleHolders();
        List<AdapterItem> itemList = mItemAdapter.getItems();
        if (itemList != null && itemList.size() > 0) {
            for (AdapterItem adapterItem : itemList) {
                Object data = adapterItem.data;
                if (!(data instanceof Alarm)
                        && !(data instanceof AlarmKey) && !(data instanceof AlarmListItem)) {
                    continue;
                }
                Alarm alarm = null;
                if (data instanceof AlarmKey) {
                    AlarmKey key = (AlarmKey) data;
                    alarm = key.alarm;
                } else if (data instanceof Alarm) {
                    Alarm item = (Alarm) data;
                    alarm = item;
                } else if (data instanceof AlarmListItem) {
                    AlarmListItem alarmListItem = (AlarmListItem) data;
                    alarm = alarmListItem.findNextAlarm();
                }
                if (alarm == null) {
                    continue;
                }
                // Only skip-once alarms are acted on. An expired skip is written back only on a
                // date change; on a time or timezone change it is left for the minute tick. A skip
                // that is still active only has its row redrawn.
                if (alarm != null && alarm.hasSkipOnce()) {
                    if (alarm.isSkipExpired()) {
                        if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                            LogUtils.logDebug(TAG, "mTimeChangeReceiver skip once expired id:" +
                                alarm.id);
                            updateSkipOnceAlarm(new Alarm(alarm));
                        }
                    } else {
                        // indexOf returns the first equal item or -1; the range check skips the -1
                        // case.
                        int index = itemList.indexOf(adapterItem);
                        if (index >= 0 && index < itemList.size()) {
                            LogUtils.logDebug(TAG, "mTimeChangeReceiver item changed index:" +
                                index);
                            mItemAdapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must stay in step with unregisterTimeReceivers: the package receiver is registered under the
     * same overseas check, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void registerTimeReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(timeChangeReceiver, filter, Context.RECEIVER_EXPORTED);

        if (!OverseasChecker.getInstance().isOverseas()) {
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter2.addDataScheme("package");
            registerReceiver(packageReceiver, filter2, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Undoes registerTimeReceivers, using the same overseas check to decide whether the package
     * receiver was registered.
     */
    public void unregisterTimeReceivers() {
        unregisterReceiver(timeChangeReceiver);
        if(!OverseasChecker.getInstance().isOverseas()) {
            unregisterReceiver(packageReceiver);
        }

    }

    public void unregisterTimeTickReceiver() {
        unregisterReceiver(timeTickReceiver);
    }

    /**
     * Uses the same alarm lookup as onTimeChanged, but writes back any expired skip whatever event
     * fired; the minute-tick receiver calls it.
     */
    public void updateSkipOnceAlarms() {
        if (mItemAdapter == null) {
            return;
        }
        LogUtils.logDebug(TAG,"updateSkipOnceAlarms");
        List<AdapterItem> itemList = mItemAdapter.getItems();
        if (itemList != null && itemList.size() > 0) {
            for (AdapterItem adapterItem : itemList) {
                Object object = adapterItem.data;
                if (!(object instanceof Alarm)
                        && !(object instanceof AlarmKey) && !(object instanceof AlarmListItem)) {
                    continue;
                }
                Alarm item = null;
                if (object instanceof AlarmKey) {
                    AlarmKey data = (AlarmKey) object;
                    item = data.alarm;
                } else if (object instanceof Alarm) {
                    Alarm data = (Alarm) object;
                    item = data;
                } else if (object instanceof AlarmListItem) {
                    AlarmListItem alarmListItem = (AlarmListItem) object;
                    item = alarmListItem.findNextAlarm();
                }
                if (item == null) {
                    continue;
                }
                if (item.hasSkipOnce() &&  item.isSkipExpired()) {
                    updateSkipOnceAlarm(new Alarm(item));
                }
            }
        }
    }

    @Override
    public void onAlarmChanged(Alarm alarm) {
        if(alarm != null) {
            LogUtils.logDebug(TAG, "onSleepAlarmDataChange:" + alarm.id);
        }
        mLoader.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the clicked alarm id saved in onSaveInstanceState, or -1 when it is absent.
        if (savedInstanceState != null) {
            mClickClockId = savedInstanceState.getLong(BUNDLE_EXTRA_KEY, -1);
        }
        mAppContext = getApplicationContext();
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_alarm_list_v);
        initViews();
        initFirstDayOfWeek();

        registerTimeReceivers();
        IntentFilter flipFinishFilter = new IntentFilter();
        flipFinishFilter.addAction(ACTION_FLIP_FINISH_ALARM_LIST);
        // Registered not exported, unlike the time receivers, so other apps cannot close the
        // screen.
        registerReceiver(flipFinishReceiver,flipFinishFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are sorted by hour, then minutes ascending, which is the order the list shows them
        // in.
        return new CursorLoader(mAppContext, Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION, null, null, "hour, minutes ASC");
    }

    @Override
    public void onDestroy() {
        // Undoes the onCreate registrations and drops queued refreshes before releasing holders,
        // clearing AlarmCache and destroying loader 0.
        unregisterReceiver(flipFinishReceiver);
        unregisterTimeReceivers();
        mAlarmHandler.removeCallbacksAndMessages(null);
        LogUtils.logDebug(TAG,"onDestroy");
        SleepAlarmManager.getInstance().removeListener(this);
        refreshItems();
        AlarmCache.getInstance().clear();
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so every start registers the receiver exactly
        // once.
        registerTimeTickReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterTimeTickReceiver();
    }
}
