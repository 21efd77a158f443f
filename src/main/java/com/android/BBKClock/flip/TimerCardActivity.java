/*
 * Shows a card with a grid of timers: running timers, saved timers from the database and six fixed
 * presets, plus a hidden time picker page that cross-fades in when the card frame is tapped. A
 * cursor loader delivers running and saved timers together; onLoadFinished turns each cursor row
 * into a bean, rebuilds the item list, diffs it against the adapter's current list and may scroll
 * to a newly started timer. The picker page sits in a ViewStub and is inflated once, either by the
 * first lazy getter that needs it or by an idle handler after onCreate. Tapping a grid item or the
 * picker's play button starts a timer through TimerAlarmScheduler and reports an analytics event;
 * the next load then shows it.
 */
package com.android.BBKClock.flip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import card.RunningItemData;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.animation.recyclerview.CardItemAnimator;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.flip.timercard.TimerCardItemAdapter;
import com.android.BBKClock.flip.timercard.TimerCardItemViewHolder;
import com.android.BBKClock.flip.timercard.TimerCardPresetTitleViewHolder;
import com.android.BBKClock.flip.timercard.TimerCardPresetViewHolder;
import com.android.BBKClock.flip.timercard.TimerCardRunningViewHolder;
import com.android.BBKClock.flip.timercard.TimerCardSpaceDecoration;
import com.android.BBKClock.r.alarm.ClockLaunchFromBean;
import com.android.BBKClock.r.timer.TimerControlBean;
import com.android.BBKClock.r.timer.TimerFlipCardClickBean;
import com.android.BBKClock.timer.adapter.TimerItemAdapterUpdateCallback;
import com.android.BBKClock.timer.adapter.TimerItemDiffUtilCallback;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.bean.TimerTimePickBean;
import com.android.BBKClock.timer.data.TimerCursorLoader;
import com.android.BBKClock.timer.view.TimerScrollPicker;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.AnimImageView;
import com.torviria.widget.recyclerview.VRecyclerView;

import app.timer.item.TextListItem;
import app.timer.item.TimerListItem;
import app.timer.item.TimerRunningItem;

import app.analytics.EventTracker;
import launch.TimerFlipCardLaunchHelper;
import app.prefs.RingtoneBackup;
import app.util2.AccessibilityUtils;
import app.util2.AdLoader;
import app.util2.AlarmUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.RingtoneUtils;
import app.util2.TimeFormatUtils;

import clock.timer.TimerAlarmScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TimerCardActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<SparseArray<Cursor>>, View.OnClickListener, ItemAdapter.ItemBinder {
    private static final String LOG_TAG = "TimerCardActivity";
    /**
     * These two constants are keys into the SparseArray that the single loader returns;
     * PRESET_LOADER_ID is also the only id passed to initLoader and destroyLoader.
     */
    private static final int RUNNING_LOADER_ID = 2;
    private static final int PRESET_LOADER_ID = 1;

    private RelativeLayout headerLayout;
    private ConstraintLayout runningContainer;
    private LinearLayout presetContainer;
    private VRecyclerView recyclerView;
    private AnimFrameLayout cardFrame;
    private AnimImageView toggleButton;
    private AnimImageView startButton;
    private TimerScrollPicker scrollPicker;
    private AdLoader adLoader;
    private Context appContext;
    private TimerCardItemAdapter cardAdapter;

    private TimerItemAdapterUpdateCallback adapterUpdateCallback;
    private CardItemAnimator itemAnimator;

    private String ringtoneTitle;

    /**
     * Stays null until rebuildItemList runs, so initRecyclerView may hand the adapter null when
     * the launch helper had no cached data.
     */
    private List<AdapterItem> items;
    private List<AdapterItem> defaultItems = new ArrayList<>();

    /**
     * Wall-clock time of the last click that onClick accepted; clicks it ignores do not update it.
     */
    private long lastClickTime = 0;

    /**
     * The four lazy getters call inflateRunningPage, which sets all four views at once, so
     * whichever getter runs first inflates the stub and the rest reuse its views; a ViewStub can
     * be inflated only once.
     */
    private ConstraintLayout getRunningContainer(){
        if(runningContainer == null){
            inflateRunningPage();
        }
        return runningContainer;
    }

    private TimerScrollPicker getScrollPicker(){
        if(scrollPicker == null){
            inflateRunningPage();
        }
        return scrollPicker;
    }

    /**
     * Set in onStart and after a timer is started from the picker; the next onLoadFinished resets
     * the item animator's target position and clears it.
     */
    private boolean isNeedReset;

    private TimerTimePickBean pickerState;

    private AnimImageView getStartButton() {
        if (startButton == null) {
            inflateRunningPage();
        }
        return startButton;
    }

    private AnimImageView getToggleButton() {
        if (toggleButton == null) {
            inflateRunningPage();
        }
        return toggleButton;
    }

    /**
     * Becomes true once the card frame is tapped and is sent as 1 or 0 in timer control events.
     */
    private boolean cardClicked;

    private ValueAnimator showAnimator;

    private ValueAnimator hideAnimator;

    private Drawable startButtonBackground;
    private View titleView;
    private View dividerView;

    @NonNull
    @Override
    public TimerCursorLoader onCreateLoader(int id, @Nullable Bundle args) {
        LogUtils.logDebug(LOG_TAG, "onCreateLoader");
        return new TimerCursorLoader(appContext);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<SparseArray<Cursor>> loader, SparseArray<Cursor> data) {
        if (data != null) {
            // Releases the adapter's time-up views before the old list is replaced.
            resetAdapterState();

            Cursor runningCursor = data.get(RUNNING_LOADER_ID);
            Cursor presetCursor = data.get(PRESET_LOADER_ID);

            List<TimerInstance> instanceList = new ArrayList<>();
            List<TimerBean> presetList = new ArrayList<>();

            if(runningCursor != null){
                int count = runningCursor.getCount();
                LogUtils.logDebug(LOG_TAG, "onLoadFinished RUNNING_LOADER_ID  count = " + count);

                if(count > 0){
                    // Each TimerInstance or TimerBean constructor reads the row the cursor is on,
                    // so the loop moves to the first row and steps forward until it is past the
                    // last one.
                    runningCursor.moveToFirst();
                    while(!runningCursor.isAfterLast()){
                        TimerInstance timerInstance = new TimerInstance(runningCursor);
                        instanceList.add(timerInstance);
                        runningCursor.moveToNext();
                    }
                }
            }

            if(presetCursor != null){
                int count = presetCursor.getCount();
                LogUtils.logDebug(LOG_TAG, "onLoadFinished PRESET_LOADER_ID  count = " + count);

                if(count > 0){
                    presetCursor.moveToFirst();
                    while(!presetCursor.isAfterLast()){
                        TimerBean timerBean = new TimerBean(presetCursor);
                        timerBean.updateLabel(appContext);
                        presetList.add(timerBean);
                        presetCursor.moveToNext();
                    }
                }
            }

            rebuildItemList(instanceList, presetList);

            // Must run before setItems, because it compares the adapter's list, which is still the
            // old one, with the newly built list.
            int inset = findNewItemScrollPosition(cardAdapter.getItems(), items);

            // Runs after findNewItemScrollPosition, so after onStart or a picker start the -2
            // reset replaces any position that method chose.
            if(isNeedReset){
                itemAnimator.setAnimatedPosition(-2);
                isNeedReset = false;
            }

            // detectMoves is true; the adapter gets the new list first, and the computed updates
            // are then sent to the callback that animates the RecyclerView.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new TimerItemDiffUtilCallback(cardAdapter.getItems(), items), true);
            cardAdapter.setItems(items);

            diff.dispatchUpdatesTo(adapterUpdateCallback);

            // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid set
            // up in initRecyclerView.
            if(inset != -1){
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPositionWithOffset(inset, 0);
                }
            }
        }
    }

    /**
     * 新增了一个正在计时的计时器时，返回需要滚动到的位置，否则返回-1
     */
    private int findNewItemScrollPosition(List<AdapterItem> oldItems, List<AdapterItem> newItems) {
        // Running items always come first in the list built by rebuildItemList, so when exactly
        // one running item is added, the last running index is taken as the new one. Example: old
        // list has 2 running, new has 3, newItemPosition is 2; if the fully visible range is 0..1
        // the animator targets 2 and the list scrolls to 2. If it is already fully visible, the
        // list scrolls to 0 only when it is the only running timer, otherwise -1 is returned and
        // nothing scrolls.
        int position = -1;
        if (oldItems != null && newItems != null) {
            List<AdapterItem> oldRunningItems = oldItems.stream().filter(new Predicate<AdapterItem>() {
                @Override
                public boolean test(AdapterItem adapterItem) {
                    return adapterItem instanceof RunningItemData;
                }
            }).collect(Collectors.toList());
            List<AdapterItem> newRunningItems = newItems.stream().filter(new Predicate<AdapterItem>() {
                @Override
                public boolean test(AdapterItem adapterItem) {
                    return adapterItem instanceof RunningItemData;
                }
            }).collect(Collectors.toList());
            if (newRunningItems.size() - oldRunningItems.size() == 1) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    LinearLayoutManager manager = (GridLayoutManager) layoutManager;
                    int firstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                    int newItemPosition = newRunningItems.size() - 1;
                    // When no item is fully visible both finds return -1, the range test fails,
                    // and the else branch scrolls to the new item.
                    if (firstVisiblePosition <= newItemPosition && lastVisiblePosition >= newItemPosition) {
                        if (newRunningItems.size() == 1) {
                            itemAnimator.setAnimatedPosition(-1);
                            position = 0;
                        }
                    } else {
                        itemAnimator.setAnimatedPosition(newItemPosition);
                        position = newItemPosition;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<SparseArray<Cursor>> loader) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets the window attribute field of that name to 1 through reflection before the
        // attributes are written back to the window.
        ReflectUtils.setFieldValue(layoutParams, "flipStatusBarMode", 1);
        window.setAttributes(layoutParams);

        setContentView(R.layout.timer_card_container);

        // findViews must run first, because setUpPage and the later stub inflation use cardFrame,
        // presetContainer, titleView and dividerView.
        findViews();
        setUpPage();

        new Handler().postDelayed(()->{
            // 添加标签页捕获逻辑
            captureActivityTab();
        }, 200);

        // Inflates the running page ahead of time once the main thread has no pending work.
        Looper.myQueue().addIdleHandler(this::hideRunningContainerWhenIdle);

        EventTracker.reportName("100|49|1|7");
        // The launch-source event is reported only when this is the app's only open activity.
        if(TimerApplication.getInstance().getActivities().size() == 1){
            ClockLaunchFromBean bean = new ClockLaunchFromBean(14, "");
            EventTracker.reportMap("100|10001", bean);
        }
    }

    private void captureActivityTab() {
        LogUtils.logDebug(LOG_TAG, "captureActivityTabForColdStart");
        ReflectUtils.captureActivityTabForColdStart(appContext, TimerCardActivity.class.getName(), 0, 8);

        ReflectUtils.setColdStartCurrentTab(appContext, TimerCardActivity.class.getName(), 0);
    }

    private boolean hideRunningContainerWhenIdle(){
        LogUtils.logDebug(LOG_TAG, "IdleHandler mClRunningContainer:" + (runningContainer == null));
        // 空闲时预先加载运行页并将其隐藏
        if(runningContainer == null){
            inflateRunningPage();
            runningContainer.setVisibility(View.GONE);
        }
        // Returning false removes the IdleHandler after one call; the null check skips inflation
        // if a getter already did it.
        return false;
    }

    /**
     * 加载铃声标题
     */
    private boolean loadRingtoneTitle() {
        // Read during idle time after each onResume; until then ringtoneTitle is null in any
        // control event that is reported.
        ringtoneTitle = RingtoneUtils.getInstance(appContext).getRingtoneName(
                    RingtoneUtils.getInstance(appContext).getTimerRingtoneUri(), 2, false);
        return false;
    }

    /**
     * 重置适配器状态，在数据重新加载前调用
     */
    private void resetAdapterState() {
        if(cardAdapter != null) {
            cardAdapter.releaseTimeUpViews();
        }
    }

    /**
     * 切换播放状态图标
     */
    private void updateToggleIcon(boolean isPlayState, boolean animate) {
        // The getter inflates the stub if needed, so this returns early only when the inflated
        // layout has no pause button.
        if (getToggleButton() == null) return;
        if (isPlayState) {
            // Picks the animated or the static drawable for each state; the animated one is
            // restarted below.
            getToggleButton().setImageResource(animate ? 2131231324 : 2131231325);
            getToggleButton().setContentDescription(getToggleDescription());
        } else {
            getToggleButton().setImageResource(animate ? 2131231326 : 2131231323);
            getToggleButton().setContentDescription(getString(R.string.timer_resume));
        }
        if (animate) {
            Drawable drawable = getToggleButton().getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
                // reset() rewinds the animation so start() plays it from its first frame even if
                // it ran before.
                avd.reset(); // 确保动画从头开始
                avd.start();
            }
        }
    }

    /**
     * 设置播放按钮是否可点击
     */
    private void setToggleEnabled(boolean enabled) {
        if (getToggleButton() == null)return;
        // Enabled must be set before the description is built, because getToggleDescription reads
        // isEnabled.
        getToggleButton().setEnabled(enabled);
        getToggleButton().setContentDescription(getToggleDescription());
    }

    private String getToggleDescription(){
        String des = appContext.getResources().getString(R.string.scribble_item_play);
        // A disabled button gets the disabled tip appended after a comma for screen readers.
        if (!getToggleButton().isEnabled()) {
            des += "," + appContext.getResources().getString(R.string.pause_disable_tips);
        }
        return des;
    }

    /**
     * 显示或隐藏计时器运行时容器
     */
    private void showRunningView(boolean isShow, boolean animate) {
        LogUtils.logDebug(LOG_TAG, "showTimerRunningView isShow:" + isShow + " needAnimation:" + animate);
        if (animate) {
            // Both containers are made visible so the cross-fade is seen; the animator listeners
            // hide the one that fades out when they reach their end value.
            presetContainer.setVisibility(View.VISIBLE);
            getRunningContainer().setVisibility(View.VISIBLE);
            if (isShow) {
                showAnimator.start();
            } else {
                hideAnimator.start();
            }
        } else {
            presetContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
            getRunningContainer().setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 启动计时器实例
     */
    private void startTimerInstance(TimerBean bean) {
        if (bean == null) return;
        // The h/m/s duration is passed as both of the first two arguments, with the label, the
        // constant 1, and the elapsed-realtime and wall-clock time at the moment of start.
        long duration = TimeFormatUtils.hmsToMillis(
                bean.getHour(), bean.getMinute(), bean.getSecond());
        TimerInstance timerInstance = new TimerInstance(duration, duration,
                bean.getLabel(), 1, SystemClock.elapsedRealtime(), System.currentTimeMillis());
        TimerAlarmScheduler.startTimer(appContext, timerInstance);
    }

    private void startAdLoad() {
        // Created once and reused; each tap on a timer calls load again, and onDestroy destroys
        // it.
        if (adLoader == null) {
            adLoader = new AdLoader(appContext, 131);
        }
        adLoader.load();
    }

    private int getCardClickedFlag() {
        return cardClicked ? 1 : 0;
    }

    /**
     * 重建数据列表
     */
    private void rebuildItemList(List<TimerInstance> instanceList, List<TimerBean> presetList) {
        items = new ArrayList<>();
        if(instanceList != null && !instanceList.isEmpty()){
            List<RunningItemData> runningDataList = instanceList.stream().map(new Function<TimerInstance, RunningItemData>() {
                @Override
                public RunningItemData apply(TimerInstance timerInstance) {
                    // Stable id is -2000 minus the timer id, e.g. id 5 gives -2005, kept apart
                    // from the default preset ids -60 to -1800 and the spacer's -103.
                    return new RunningItemData(timerInstance, -2000 - timerInstance.getId(), true);
                }
            }).collect(Collectors.toList());
            items.addAll(runningDataList);
            // The spacer after the running timers is added only when at least one timer is
            // running.
            TextListItem spaceItem = new TextListItem("", -103L);
            items.add(spaceItem);
        }
        if(presetList != null && !presetList.isEmpty()){
            List<TimerListItem> presetDataList = presetList.stream().map(new Function<TimerBean, TimerListItem>() {
                @Override
                public TimerListItem apply(TimerBean timerBean) {
                    return new TimerListItem(timerBean, timerBean.getId());
                }
            }).collect(Collectors.toList());
            items.addAll(presetDataList);
        }
        // The six default presets are always appended last, and the same instances are reused on
        // every rebuild.
        items.addAll(defaultItems);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Debounce: a click within 300 ms of the last accepted one is dropped, in either direction
        // since the difference is absolute. Example: accepted at 1000, ignored at 1250, accepted
        // at 1310.
        if(Math.abs(currentTime - lastClickTime) < 300){
            return;
        }

        lastClickTime = currentTime;

        int id = v.getId();
        if (id == R.id.timer_start_button) {
            // Only acts when the picker is visible, then cross-fades back to the preset grid.
            if(getScrollPicker().getVisibility() == View.VISIBLE){
                showRunningView(false, true);
            }
        } else if (id == R.id.timer_pause_button) { //播放按钮：按选择的时间启动新计时器
            if(getScrollPicker().getVisibility() == View.VISIBLE && pickerState != null) {
                final int hour = pickerState.getHour();
                final int minute = pickerState.getMinute();
                final int second = pickerState.getSecond();
                long duration = TimeFormatUtils.hmsToMillis(hour, minute, second);

                // Makes the next loader result reset the animator before the new timer shows up in
                // the list.
                isNeedReset = true;

                String label = AlarmUtils.formatHourMinuteSecond(appContext, hour, minute, second, null);
                TimerInstance instance = new TimerInstance(duration, duration, label, 1,
                        SystemClock.elapsedRealtime(), System.currentTimeMillis());
                TimerAlarmScheduler.startTimer(appContext, instance);
                EventTracker.reportMap("00008|100", new TimerControlBean(
                        2, 1, "2",
                                instance.getTotalTime(), ringtoneTitle, getCardClickedFlag()));

                String text = appContext.getResources().getString(R.string.timer_scribble_item_start);
                v.announceForAccessibility(text);
                showRunningView(false, true);
            }
        } else if (id == R.id.timer_picker_card_frame) { //点击选择器周围的边框部分，显示正在计时容器布局
            // Shows the picker page with a static play icon, enabled only when the saved picked
            // time is non-zero.
            cardClicked = true;
            updateToggleIcon(true, false);
            setToggleEnabled(pickerState != null && pickerState.hasTime());
            showRunningView(true, true);
            reportClick(3, "");
        }
    }

    /**
     * 上报预设计时器的点击
     */
    private void reportPresetClick(TimerBean bean) {
        int id = bean.getId();
        String type = "";
        // Maps the six default preset ids set in addPresetTimers to types "1" to "6", e.g. -300
        // gives "3"; any other id, such as a saved timer from the database, is reported with an
        // empty type.
        switch(id){
            case -60:
                type = "1";
                break;
            case -180:
                type = "2";
                break;
            case -300:
                type = "3";
                break;
            case -600:
                type = "4";
                break;
            case -900:
                type = "5";
                break;
            case -1800:
                type = "6";
                break;
        }
        reportClick(2, type);
    }

    private void reportClick(int operationType, String type){
        TimerFlipCardClickBean flipCardClickBean = new TimerFlipCardClickBean(operationType, type);
        EventTracker.reportEvent("100|49|1|10", flipCardClickBean);
    }

    /**
     * 初始化卡片布局
     */
    private void setUpPage() {
        // Order matters: defaultItems must exist before loadSavedTimers (rebuildItemList appends
        // them), items must exist before initRecyclerView hands them to the adapter, and the
        // animators must exist before any animated showRunningView.
        addPresetTimers();

        loadSavedTimers();

        initRecyclerView();

        initTitleBar();

        initAnimators();

        LoaderManager.getInstance(this).initLoader(PRESET_LOADER_ID, null, this);
    }

    private void initRecyclerView() {
        itemAnimator = new CardItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // -2 is also the value onLoadFinished sets when isNeedReset is true.
        itemAnimator.setAnimatedPosition(-2);

        cardAdapter = new TimerCardItemAdapter();
        cardAdapter.enableStableIds();
        adapterUpdateCallback = new TimerItemAdapterUpdateCallback(cardAdapter, recyclerView);

        // Three columns; the view types registered with TimerCardItemViewHolder,
        // TimerCardRunningViewHolder and TimerCardPresetTitleViewHolder take a whole row, and
        // everything else, including TimerCardPresetViewHolder items, takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = cardAdapter.getItemViewType(position);
                if(viewType == 2131493010 || viewType == 2131492983
                        || viewType == 2131492982){
                    return 3;
                } else{
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);

        cardAdapter.registerBinder(new TimerCardItemViewHolder.ItemViewHolderFactory(getLayoutInflater()), this, 2131493010)
                .registerBinder(new TimerCardPresetViewHolder.ItemViewHolderFactory(getLayoutInflater()), this, 2131493011)
                .registerBinder(new TimerCardRunningViewHolder.ItemViewHolderFactory(getLayoutInflater()), this, 2131492983)
                .registerBinder(new TimerCardPresetTitleViewHolder.ItemViewHolderFactory(getLayoutInflater()), null, 2131492982);

        cardAdapter.setItems(items);

        recyclerView.addItemDecoration(new TimerCardSpaceDecoration(this, cardAdapter));
    }

    private void initAnimators() {
        showAnimator = ValueAnimator.ofFloat(0, 1);
        // Both animators share this curve and 250 ms length and move the same four views; presets,
        // title and divider always get the opposite alpha of the running page.
        showAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.15f, 1f));
        showAnimator.setDuration(250);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                getRunningContainer().setAlpha(animatedValue);
                presetContainer.setAlpha(1 - animatedValue);
                titleView.setAlpha(1 - animatedValue);
                dividerView.setAlpha(1 - animatedValue);
                // Hides the preset grid only once the fade has fully reached its end value.
                if (animatedValue == 1) {
                    presetContainer.setVisibility(View.GONE);
                }
            }
        });

        hideAnimator = ValueAnimator.ofFloat(1, 0);
        hideAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.15f, 1f));
        hideAnimator.setDuration(250);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                getRunningContainer().setAlpha(animatedValue);
                presetContainer.setAlpha(1 - animatedValue);
                titleView.setAlpha(1 - animatedValue);
                dividerView.setAlpha(1 - animatedValue);
                if (animatedValue == 0) {
                    getRunningContainer().setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadSavedTimers() {
        TimerFlipCardLaunchHelper launchHelper = TimerFlipCardLaunchHelper.getInstance();
        List<TimerInstance> timerInstanceList = launchHelper.getTimerInstances();
        List<TimerBean> presetTimers = launchHelper.getPresetTimers();

        // Uses lists cached by the launch helper so the grid has content before the loader
        // returns; they are used only if both exist and are then cleared, so a later launch does
        // not reuse them.
        if(timerInstanceList != null && presetTimers != null){
            rebuildItemList(timerInstanceList, presetTimers);

            launchHelper.clear();
        }
    }

    /**
     * 添加预设计时器
     */
    private void addPresetTimers() {
        defaultItems.clear();
        // Each id and stable id is the count passed to the label, times sixty, negated, e.g. 5
        // gives -300; reportPresetClick depends on these exact ids.
        TimerBean timerBean1 = new TimerBean(-60, 0, 1, 0, getRunningCountText(1));
        TimerRunningItem item1 = new TimerRunningItem(timerBean1, -60L);
        defaultItems.add(item1);

        TimerBean timerBean2 = new TimerBean(-180, 0, 3, 0, getRunningCountText(3));
        TimerRunningItem item2 = new TimerRunningItem(timerBean2, -180L);
        defaultItems.add(item2);

        TimerBean timerBean3 = new TimerBean(-300, 0, 5, 0, getRunningCountText(5));
        TimerRunningItem item3 = new TimerRunningItem(timerBean3, -300L);
        defaultItems.add(item3);

        TimerBean timerBean4 = new TimerBean(-600, 0, 10, 0, getRunningCountText(10));
        TimerRunningItem item4 = new TimerRunningItem(timerBean4, -600L);
        defaultItems.add(item4);

        TimerBean timerBean5 = new TimerBean(-900, 0, 15, 0, getRunningCountText(15));
        TimerRunningItem item5 = new TimerRunningItem(timerBean5, -900L);
        defaultItems.add(item5);

        TimerBean timerBean6 = new TimerBean(-1800, 0, 30, 0, getRunningCountText(30));
        TimerRunningItem item6 = new TimerRunningItem(timerBean6, -1800L);
        defaultItems.add(item6);
    }

    private String getRunningCountText(int amount) {
        // The count picks the plural form and also fills the format argument.
        return getResources().getQuantityString(R.plurals.scribble_item_timer, amount, amount);
    }

    private void initScrollPicker() {
        // Starts from the last saved picker time, which also decides whether the play button
        // starts enabled.
        pickerState = RingtoneBackup.getTimerTimePick(appContext);

        scrollPicker.initPickers();
        scrollPicker.setTime(pickerState.getHour(), pickerState.getMinute(), pickerState.getSecond());
        scrollPicker.setNumberChangedListener(this::onPickerNumberChanged);
    }

    private void inflateRunningPage() {
        LogUtils.logDebug(LOG_TAG, "initTimerRunningPageView");
        // Can run only once; a second call would not find the stub, because inflation removes it
        // from the layout.
        ViewStub stub = findViewById(R.id.timer_running_layout_stub);
        runningContainer = (ConstraintLayout) stub.inflate();
        scrollPicker = runningContainer.findViewById(R.id.picker_container);
        startButton = (AnimImageView)runningContainer.findViewById(R.id.timer_start_button);
        toggleButton = (AnimImageView)runningContainer.findViewById(R.id.timer_pause_button);
        ReflectUtils.setNightMode(startButton, 0);
        ReflectUtils.setNightMode(toggleButton, 0);
        // cardFrame comes from findViews, so findViews must have run before this point.
        ReflectUtils.setNightMode(cardFrame, 0);
        cardFrame.setBackgroundResource(R.drawable.timer_flip_running_card_background);

        initButtons();
        initScrollPicker();
    }

    private void initButtons() {
        getStartButton().setAllowAnim(true);
        getToggleButton().setAllowAnim(true);
        startButtonBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.avd_timer_screensaver_stop, null);
        getStartButton().setBackground(startButtonBackground);
        getStartButton().setContentDescription(getString(R.string.new_timer_btn_text));
        getToggleButton().setImageResource(2131231326);
        // Screen readers announce the toggle as a Button.
        AccessibilityUtils.setClassNameDelegate(getToggleButton(), Button.class.getName());
        getToggleButton().setContentDescription(getToggleDescription());
        getStartButton().setOnClickListener(this);
        getToggleButton().setOnClickListener(this);
    }

    private void findViews() {
        headerLayout = findViewById(R.id.timer_card_header);
        recyclerView = findViewById(R.id.timer_card_recyclerview);
        cardFrame = findViewById(R.id.timer_picker_card_frame);
        presetContainer = findViewById(R.id.timer_preset_container);
        titleView = findViewById(2131297238);
        dividerView = findViewById(R.id.timer_card_disivider);

        presetContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        TextView textView = findViewById(R.id.title_info);
        AccessibilityUtils.setClickableAccessibility(cardFrame);
        textView.setTypeface(FontUtils.getLocaleTypeface(appContext, 700, Typeface.DEFAULT_BOLD));

        // Card taps go through onClick with cardFrame as the view, so they are debounced like the
        // buttons.
        cardFrame.setOnClickCallback(this::onCardClick);
    }

    private void onPickerNumberChanged(int type, int oldValue, int newValue) {
        // Types 1, 2 and 3 update hour, minute and second; an unchanged value returns before the
        // toggle is refreshed, and any other type only refreshes it.
        switch (type){
            case 1:
                if (pickerState.getHour() == newValue) return;
                pickerState.setHour(newValue);
                break;
            case 2:
                if (pickerState.getMinute() == newValue) return;
                pickerState.setMinute(newValue);
                break;
            case 3:
                if (pickerState.getSecond() == newValue) return;
                pickerState.setSecond(newValue);
                break;
        }
        setToggleEnabled(pickerState.hasTime());
    }

    private void onCardClick(View v) {
        onClick(cardFrame);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the picker focusable for screen readers only if it has already been inflated;
        // otherwise this is skipped.
        if (scrollPicker != null && AccessibilityUtils.isScreenReaderEnabled(appContext)) {
            scrollPicker.setScrollPickerFocusable(true);
        }

        //空闲时加载计时器铃声名称
        Looper.myQueue().addIdleHandler((this::loadRingtoneTitle));
    }

    @Override
    protected void onStart() {
        super.onStart();

        isNeedReset = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (cardAdapter != null) {
            // Tells the adapter to release its views each time the activity stops.
            cardAdapter.releaseViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.logDebug(LOG_TAG, "onDestroy");

        // Destroys the only loader this activity starts.
        LoaderManager.getInstance(this).destroyLoader(PRESET_LOADER_ID);
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void bind(ItemViewHolder<?> holder, int action) {
        AdapterItem item = holder.getItem();
        if (item == null) return;
        // Item and preset view types start a timer from their TimerBean and load an ad; running
        // items only report events, with actions 13 and 17 sending different control codes, and
        // only action 13 sends the card-clicked flag.
        if(holder.getItemViewType() == 2131493010){
            Object data = item.data;
            if(data instanceof TimerBean){
                startTimerInstance((TimerBean) data);
                reportClick(1, "");
                startAdLoad();
            }
        } else if(holder.getItemViewType() == 2131493011){
            Object data = item.data;
            if(data instanceof TimerBean){
                TimerBean timerBean = (TimerBean) data;
                startTimerInstance(timerBean);
                reportPresetClick(timerBean);
                startAdLoad();
            }
        } else if(holder.getItemViewType() == 2131492983){
            TimerInstance timerInstance = (TimerInstance) item.data;
            if(action == 13) {
                EventTracker.reportMap("00008|100", new TimerControlBean(4,
                        1, "2", timerInstance.getTotalTime(), ringtoneTitle, getCardClickedFlag()));
            } else if(action == 17) {
                EventTracker.reportMap("00008|100", new TimerControlBean(2,
                        1, "1", timerInstance.getTotalTime(), ringtoneTitle, 0));
            }
        }
    }
 }
