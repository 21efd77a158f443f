/*
 * Builds the snooze settings screen: a switch row that, when turned on, expands into a list of
 * interval choices and a list of repeat-count choices, each acting as single-choice rows. The
 * Alarm comes from the activity-scoped SetAlarmViewModel, or is a new Alarm when none is present,
 * and its snooze and remindLaterMaxNumber seed selectedMinute and selectedCount. Taps reach bind,
 * which expands or collapses the list and updates those two selections. saveAlarm writes them back
 * into the view model's AlarmState: with change type 6 on cancel or completion, and with -1 when
 * instance state is saved.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import alarmstate.AlarmState;

import dialog.AlertDialogBuilder;

import app.clock.item.ClockListItem;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemDividerViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemRadioViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemSwitchViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemTitleViewHolder;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.VivoSubTitleView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.ScrollBarBuilder;
import com.evmerel.widget.common.view.NestedScrollLayout;

import app.item.HeaderItem;
import app.item.LabelItem;
import app.item.NamedItem;
import app.item.SubtitledImageItem;

import java.util.ArrayList;
import java.util.List;

import app.insets.PaddingState;
import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;
import app.util2.AlarmUtils;
import app.util2.DialogUtils;
import app.util2.FunctionUtils;
import app.util2.ScheduleNavigator;
import app.util2.ViewThemeUtils;

import view.callback.ActionListener;
import view.callback.CompletionListener;

/**
 * Screen for configuring snooze repeat rules.
 * 配置闹钟稍后提醒规则界面
 */
public class SetRemindLaterFragment extends BaseSpaceFragment implements CompletionListener, ItemAdapter.ItemBinder {

    // 提醒间隔选项数组
    private int[] minuteOptions;
    // 提醒次数选项
    private static final int[] countOptions = new int[]{2, 3, 5, 10};

    // 上下文环境
    private Context appContext;
    // 所属Activity
    private FragmentActivity hostActivity;
    // RecyclerView适配器
    private ItemAdapter<ClockListItem> listAdapter;
    // 主要列表项数据组
    private final ArrayList<ClockListItem> items = new ArrayList<>();
    // 额外列表项数据组
    private final ArrayList<ClockListItem> extraItems = new ArrayList<>();
    // 列表控件
    private VRecyclerView listView;

    // 闹钟对象
    private Alarm alarm;
    // 副标题视图
    private VivoSubTitleView subTitleView;
    // 闹钟ViewModel
    private SetAlarmViewModel alarmViewModel;
    // 当前选择的提醒次数
    private int selectedCount;
    //当前选择的提醒间隔
    private String selectedMinute;
    /**
     * Found in initViews and then passed to setupScrollbar and setupScrollTarget.
     */
    private NestedScrollLayout scrollLayout;
    // 是否使用完整的间隔列表，并将次数列表放在前面
    private boolean isWideMode = false;

    // 为 true 时不添加分隔项
    private final boolean isCompactMode = FunctionUtils.isContinueWithUnlockOs();

    /**
     * The cast requires the host to be a FragmentActivity; any other context throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
        this.hostActivity = (FragmentActivity) context;
    }


    /**
     * Scoping the provider to the activity returns the same SetAlarmViewModel instance that other
     * fragments of that activity get. hostActivity is already set because onAttach runs before
     * onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取与当前 activity 关联的 SetAlarmViewModel 对象
        alarmViewModel = new ViewModelProvider(hostActivity).get(SetAlarmViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remind_later_fragment, container, false);
    }

    /**
     * Order matters: initViews finds listView and subTitleView, which setupAdapter and the
     * PaddingState both use.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupAdapter();
        ViewThemeUtils.applyThemeBackgroundColor(getActivity(), view);
        bindPage(view, new PaddingState(listView, subTitleView, null, true, true));
        setupScrollTarget(scrollLayout);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        // 查找并赋值副标题菜单视图
        subTitleView = view.findViewById(R.id.title);
        scrollLayout = view.findViewById(R.id.scrollableLayout);
        // 设置副标题菜单点击事件
        subTitleView.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
                listView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {

            }

            // Saves with change type 6 before finishing. The getActivity check skips finishing
            // once the fragment is detached.
            @Override
            public void onCancel() {
                // 保存提醒间隔
                saveAlarm(6);
                if (getActivity() != null) {
                    ScheduleNavigator.finishAlarmActivity(hostActivity);
                }

            }
        });
        // 查找并赋值列表视图
        listView = view.findViewById(R.id.lv_alarm_remind_later_content);
        // 设置列表布局管理器
        listView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // 获取列表项动画对象
        SimpleItemAnimator vItemAnimator = (SimpleItemAnimator) listView.getItemAnimator();
        // getItemAnimator may return null. Turning off change animations lets notifyItemChanged
        // rebind a row without a cross-fade.
        if (vItemAnimator != null) {
            vItemAnimator.setSupportsChangeAnimations(false);
        }

        // 设置滚动条视图样式
        setupScrollbar(listView, scrollLayout);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pushes the current selections into the shared AlarmState with change type -1.
        saveAlarm(-1);
    }

    /**
     * 取消所有提醒次数项的选中状态
     */
    private void clearMinuteSelection() {
        // Unchecks every interval row (id 2) and notifies only the rows that were checked. bind
        // then checks the tapped row, so at most one stays selected.
        List<ClockListItem> itemsList = listAdapter.getItems();
        for (int i = 0; i < itemsList.size(); i++) {
            ClockListItem current = itemsList.get(i);
            if (current.id == 2L) {
                if (((SubtitledImageItem) current.data).isChecked()) {
                    ((SubtitledImageItem) current.data).setChecked(false);
                    listAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 取消所有提醒次数项的选中状态
     */
    private void clearCountSelection() {
        // Same pass for the repeat-count rows (id 3).
        List<ClockListItem> itemsList = listAdapter.getItems();
        for (int i = 0; i < itemsList.size(); i++) {
            ClockListItem current = itemsList.get(i);
            if (current.id == 3L) {
                if (((SubtitledImageItem) current.data).isChecked()) {
                    ((SubtitledImageItem) current.data).setChecked(false);
                    listAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 初始化列表项
     */
    private void setupAdapter() {
        // 创建对象
        if (alarmViewModel.getAlarmState().getValue() != null && alarmViewModel.getAlarmState().getValue().getAlarm() != null) {
            // The view model's Alarm is used only when both the state and its alarm exist.
            // Otherwise a fresh Alarm supplies the initial values, and saveAlarm later writes
            // nothing because hasAlarmValue is false.
            alarm = alarmViewModel.getAlarmState().getValue().getAlarm();
        } else {
            alarm = new Alarm();
        }


        // Wide mode offers thirty one-minute steps and puts the count group first. Otherwise there
        // are four intervals: 5, 10, 15 and 30.
        isWideMode = AlarmUtils.isFeatureAvailable(appContext);

        //设置提醒间隔选项
        if (isWideMode) {
            minuteOptions = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
        } else {
            minuteOptions = new int[]{5, 10, 15, 30};
        }
        // snooze is a string compared as text in addMinuteItems; "10" checks the 10-minute row,
        // and a value that is not among the options leaves no row checked.
        selectedMinute = alarm.snooze;
        selectedCount = alarm.remindLaterMaxNumber;
        // 绑定不同类型的ViewHolder
        listAdapter = new ItemAdapter<>();
        // 标题
        listAdapter.registerBinder(new ListItemTitleViewHolder.TitleFactory(getLayoutInflater()), /* handler = */ null, R.layout.item_named);
        // 开关
        listAdapter.registerBinder(new ListItemSwitchViewHolder.SwitchFactory(getLayoutInflater(), true), /* binder = */ this, R.layout.list_item_switch);
        // 分割线
        listAdapter.registerBinder(new ListItemDividerViewHolder.DividerFactory(getLayoutInflater()), /* binder = */ null, R.layout.item_header);
        // 单项选择
        listAdapter.registerBinder(new ListItemRadioViewHolder.RadioFactory(getLayoutInflater()), /* handler = */ this, R.layout.item_image);

        // A null animator also removes insert and remove animations, so expanding and collapsing
        // appear at once.
        listView.setItemAnimator(null);
        // 设置适配器
        listView.setAdapter(listAdapter);
        // 初始化主要区域数据
        buildToggleItems();

        listAdapter.setItems(items);

    }

    /**
     * 初始化滚动条视图
     *
     * @param recyclerView       列表控件
     * @param scrollableContents 页面布局
     */
    private void setupScrollbar(VRecyclerView recyclerView, NestedScrollLayout scrollableContents) {
        com.torviria.widget.scrollbar.ScrollBar viewScrollBar = new ScrollBarBuilder(recyclerView).setMargins(0, 0, 0, 0).build();
        setOffsetCallback((offset) -> setScrollbarPosition(viewScrollBar, offset));
        // The range is set after 200 ms so that subTitleView has been measured; getMeasuredHeight
        // returns 0 before measurement.
        listView.postDelayed(() -> updateScrollbarRange(viewScrollBar), 200L);
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Resizes the scrollbar on every relayout of the list, for example after rows are
                // inserted or removed.
                viewScrollBar.updateSize();
            }
        });
    }

    /**
     * 设置页面滚动条位置
     *
     * @param vScrollBar 滚动条视图
     * @param offset     偏移量
     */
    private static void setScrollbarPosition(com.torviria.widget.scrollbar.ScrollBar vScrollBar, float offset) {
        vScrollBar.setOffset(offset);
    }

    /**
     * 更新页面滚动条范围
     *
     * @param vScrollBar 滚动条视图
     */
    private void updateScrollbarRange(com.torviria.widget.scrollbar.ScrollBar vScrollBar) {
        // 传入真实高度
        vScrollBar.setRange(subTitleView.getMeasuredHeight(), 0);
        vScrollBar.setShown(true);
    }

    /**
     * 判断列表项是否不是开关项
     *
     * @param entry 列表项
     * @return 是否不是开关项
     */
    private static boolean isSelectableItem(ClockListItem entry) {
        // Every row except the switch (id 1) matches, including title and placeholder rows with id
        // -1, so a collapse leaves only the switch.
        return entry.id != 1L;
    }

    /**
     * 关闭指定对话框。
     *
     * @param dialog  对话框
     * @param which 指定对话框id
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 展示提示对话框
     */
    private void showPermissionDialog() {
        String[] permissionsArray = appContext.getResources().getStringArray(R.array.preference_alert_on_lock_screen_entries);
        String message;
        // Message choice: physical clock 1 with rolling clock 1 gives entry 0, physical clock 1
        // with any other rolling value gives entry 1, and any other physical value gives entry 2.
        // The array needs at least three entries.
        switch (ClockPrefs.getPhysicalClock(appContext)) {
            case 1:
                if (ClockPrefs.getRollingClock(appContext) == 1) {
                    message = permissionsArray[0];
                } else {
                    message = permissionsArray[1];
                }
                break;
            default:
                message = permissionsArray[2];
        }
        Dialog dialog = new AlertDialogBuilder(hostActivity, -2).setTitle(R.string.note_title).setMessage(message).setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            // 关闭对话框
            dismissDialog(dialogInterface, i);
        }).create();
        dialog.show();
        // 不允许点击区域外取消对话框
        DialogUtils.setCancelableCompat(dialog, false);
        // The flag is checked in bind before this dialog is opened.
        AlarmPrefs.setRemindLaterTipsShown(appContext, true);
        DialogUtils.applyNegativeButtonColor(appContext, dialog);
    }

    /**
     * 初始化主要区域内容
     */
    private void buildToggleItems() {
        // The switch row is always first, with id 1, and the expanded rows are appended only when
        // snooze is enabled. That is why items.size() == 1 means disabled in saveAlarm.
        final boolean enabled = alarm.remindLaterEnable;
        // 清空原有数据
        items.clear();
        // 添加稍后提醒开关
        LabelItem labelItem = new LabelItem(appContext.getString(R.string.open_remind_later));
        labelItem.setMaxLines(1);
        items.add(new ClockListItem(labelItem, 1L));
        if (!enabled) {
            labelItem.setExpanded(false);
        } else {
            labelItem.setExpanded(true);
            buildItems();
        }
    }

    private boolean hasAlarmValue() {
        return alarmViewModel.getAlarmState().getValue() != null && alarmViewModel.getAlarmState().getValue().getAlarm() != null;
    }

    /**
     * 存储数据
     *
     * @param mode 保存闹钟的模式
     */
    private void saveAlarm(int mode) {
        // Nothing is written when the state holds no alarm.
        if (hasAlarmValue()) {
            final AlarmState alarmUpdate = alarmViewModel.getAlarmState().getValue();
            Alarm alarm = alarmUpdate.getAlarm();
            // 打开稍后提醒
            if (items.size() == 1) {
                alarm.remindLaterEnable = false;
            } else {
                alarm.remindLaterEnable = true;
                alarm.snooze = selectedMinute;
                alarm.remindLaterMaxNumber = selectedCount;
            }
            // The mode goes in as the change type, and the same state object is then republished
            // through setAlarmState.
            alarmUpdate.setChangeType(mode);
            alarmUpdate.setAlarm(alarm);
            alarmViewModel.setAlarmState(alarmUpdate);
        }
    }

    /**
     * 构建展开后的提醒间隔与提醒次数项
     */
    private void buildItems() {
        // Both layouts give a placeholder, a titled group, a placeholder and a titled group; only
        // the group order differs. Clearing extraItems first means it holds exactly the rows
        // appended now, and bind uses its size for insert and remove notifications. Example:
        // normal mode without compact mode gives 1+5+1+5 = 12 rows; compact mode gives 10.
        if (isWideMode) {
            extraItems.clear();
            addPlaceholderItem();
            addCountItems();
            addPlaceholderItem();
            addMinuteItems();
            items.addAll(extraItems);
        } else {
            extraItems.clear();
            addPlaceholderItem();
            addMinuteItems();
            addPlaceholderItem();
            addCountItems();
            items.addAll(extraItems);
        }
    }


    /**
     * 添加间隔
     */
    private void addPlaceholderItem() {
        // In compact mode no spacer row is added.
        if (!isCompactMode) {
            HeaderItem secondSubTitleItem = new HeaderItem();
            extraItems.add(new ClockListItem(secondSubTitleItem, -1L));
        }
    }

    /**
     * 添加提醒次数项
     */
    private void addCountItems() {
        // 提醒次数标题
        NamedItem secondSubTitleItem = new NamedItem(appContext.getString(R.string.number_select_title));
        secondSubTitleItem.setVisible(true);
        // Titles share id -1 with the spacers, so neither clear method touches them, while a
        // collapse removes them.
        extraItems.add(new ClockListItem(secondSubTitleItem, -1L));
        for (int i = 0; i < countOptions.length; i++) {
            int count = countOptions[i];
            // The count selects the plural form and also fills the placeholder.
            String title = appContext.getResources().getQuantityString(R.plurals.set_remind_later_number, count, count);
            SubtitledImageItem soundItem = new SubtitledImageItem(title);
            if (selectedCount == countOptions[i]) {
                soundItem.setChecked(true);
            }
            // The subtitle carries the number as text; bind parses it back into selectedCount.
            soundItem.setSubtitle(String.valueOf(countOptions[i]));
            // Span depends on position: the first row gets 2, the last row gets 3 and the others
            // get 4. For {2, 3, 5, 10}: 2 gets 2, 3 and 5 get 4, and 10 gets 3.
            if (i == 0) {
                soundItem.setSpanCount(2);
            } else if (i == countOptions.length - 1) {
                soundItem.setSpanCount(3);
            } else {
                soundItem.setSpanCount(4);
            }
            extraItems.add(new ClockListItem(soundItem, 3L));
        }
    }

    /**
     * 添加提醒间隔项
     */
    private void addMinuteItems() {
        // 提醒间隔标题
        NamedItem secondSubTitleItem = new NamedItem(appContext.getString(R.string.minute_select_title));
        secondSubTitleItem.setVisible(true);
        extraItems.add(new ClockListItem(secondSubTitleItem, -1L));
        for (int i = 0; i < minuteOptions.length; i++) {
            int count = minuteOptions[i];
            String title = appContext.getResources().getQuantityString(R.plurals.single_alarm_snooze_duration, count, count);
            SubtitledImageItem minusItem = new SubtitledImageItem(title);
            String minText = String.valueOf(count);
            if (TextUtils.equals(selectedMinute, minText)) {
                minusItem.setChecked(true);
            }
            minusItem.setSubtitle(minText);
            if (i == 0) {
                // A single-option list gives its only row span 1 instead of treating it as the
                // first of several.
                if (minuteOptions.length > 1) {
                    minusItem.setSpanCount(2);
                } else {
                    minusItem.setSpanCount(1);
                }
            } else if (i == minuteOptions.length - 1) {
                minusItem.setSpanCount(3);
            } else {
                minusItem.setSpanCount(4);
            }

            // Interval rows use id 2, which clearMinuteSelection matches.
            extraItems.add(new ClockListItem(minusItem, 2L));

        }
    }

    @SuppressLint("SecDev_Quality_DR_6")
    @Override
    public void bind(ItemViewHolder<?> holder, int itemType) {
        AdapterItem adapterItem = holder.getItem();
        switch (itemType) {
            case 1:
                // Case 1 handles the switch row through its LabelItem; the expanded flag selects
                // the expand or collapse branch.
                if (((LabelItem) adapterItem.data).isExpanded()) {
                    final int itemCount = listAdapter.getItems().size();
                    // 从折叠到展开
                    if (itemCount == 1) {
                        if (TextUtils.isEmpty(selectedMinute)) {
                            selectedMinute = "5";
                        }
                        if (selectedCount == 0) {
                            selectedCount = 5;
                        }
                        buildItems();
                        // The new rows sit right after the switch at position 1, and their count
                        // equals the number of rows just built.
                        listAdapter.notifyItemRangeInserted(1, extraItems.size());
                    }
                } else {
                    if (listAdapter.getItems().size() > 1) {
                        // 这里触发的是从展开收起为1
                        items.removeIf(SetRemindLaterFragment::isSelectableItem);
                        // extraItems still holds the rows from the last build, so its size matches
                        // the number of rows just removed.
                        listAdapter.notifyItemRangeRemoved(1, extraItems.size());
                    }

                    // On collapse the tip appears when either pref equals 1 and it has not been
                    // shown yet.
                    if (ClockPrefs.getPhysicalClock(appContext) == 1 || ClockPrefs.getRollingClock(appContext) == 1) {
                        if (!AlarmPrefs.isRemindLaterTipsShown(appContext)) {
                            showPermissionDialog();
                        }
                    }

                }
                break;
            case 2:
                clearMinuteSelection();
                SubtitledImageItem minloadItem = (SubtitledImageItem) adapterItem.data;
                minloadItem.setChecked(true);
                // The subtitle is the minute text, for example "15", and is kept as the snooze
                // string.
                selectedMinute = minloadItem.getSubtitle();
                listAdapter.notifyItemChanged(holder.getLayoutPosition());
                break;
            case 3:
                clearCountSelection();
                SubtitledImageItem countItem = (SubtitledImageItem) adapterItem.data;
                countItem.setChecked(true);
                // Count subtitles come only from countOptions, so they are numeric; for example,
                // "10" parses to 10.
                selectedCount = Integer.parseInt(countItem.getSubtitle());
                listAdapter.notifyItemChanged(holder.getLayoutPosition());
                break;


        }
    }

    /**
     * Completion saves with change type 6, like cancel, but does not finish the activity.
     */
    @Override
    public void onComplete() {
        saveAlarm(6);
    }

}
