package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import alarmstate.AlarmState;

import dialog.AlertDialogBuilder;

import app.insets.PaddingState;

import app.jovi.JoviDataManager;
import app.jovi.JoviDeepLink;

import app.prefs.AlarmPrefs;

import app.util2.AlarmUtils;
import app.util2.AppIdUtils;
import app.util2.AccessibilityUtils;
import app.util2.AssistantPermissionUtil;
import app.util2.DialogUtils;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.PermissionUtils;
import app.util2.ScheduleNavigator;
import app.util2.ViewThemeUtils;

import voice.parse.VoiceParseResult;

import weather.WeatherDataManager;
import weather.WeatherUtils;

import drag.DragEventListener;

import view.callback.ActionListener;
import view.callback.CompletionListener;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.animation.recyclerview.SetVoiceBroadcastItemAnimator;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.VivoSubTitleView;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.evmerel.widget.common.view.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 * 闹钟语音播报设置页面
 * <p>设置闹钟语音播报的内容及顺序，最多选中4项
 */

@RestrictedUsage(supportRegions = 1)
public class SetTalroRaFragment extends BaseSpaceFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        LoaderManager.LoaderCallbacks<List<AdapterItem<String>>>, CompletionListener {

    /**
     * Log tag used by every debug log call in this fragment.
     */
    public static final String TAG = "SetTalroRaFragment";

    /**
     * Application context taken in onAttach; used for preferences, strings and helper singletons,
     * while activity is used where a dialog or navigation needs a host.
     */
    private Context appContext;
    private FragmentActivity activity;
    /**
     * Created in initData, so postRefreshUi only works after the view has been created; its
     * pending callbacks are cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * Scoped to the host activity, so the alarm state read in initData and written in
     * saveBroadcastSetting is the one the activity and its other fragments see.
     */
    private SetAlarmViewModel viewModel;
    private VivoSubTitleView subTitleView;
    private NestedScrollLayout nestedScrollLayout;
    private VRecyclerView recyclerView;
    /**
     * Row layout used by the index arithmetic below: selected content rows start at position 2,
     * and unselected rows start at selectedItems.size() + 3.
     */
    private ItemAdapter<AdapterItem<String>> adapter;
    /**
     * Handed to every BroadcastLoader created in onCreateLoader; initViews builds it before
     * initLoader, so it is not null there.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the most recent network-consent or schedule-consent dialog so onDestroyView can
     * dismiss it; weather dialogs are not stored here.
     */
    private Dialog dialog;
    // 播报内容编码，每项为"名称+1/0"，1表示已选中，0表示未选中
    private String broadcastCode;
    // 闹钟语音播报开关，1开,0关
    private int broadcastMode;
    /**
     * 语音播报已选中的项目名称列表
     */
    private final ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * 语音播报未选中的项目名称列表
     */
    private final ArrayList<String> unselectedItems = new ArrayList<>();
    /**
     * 是否跳转过Jovi助手设置
     */
    private boolean joviOpened = false;
    /**
     * 天气设置是否弹出过提示
     */
    private boolean pendingWeatherResult = false;
    /**
     * 逻辑判断：是否进入天气app进行操作
     */
    private boolean weatherAppOpened = false;
    /**
     * 逻辑判断：是否正在请求日历权限
     */
    private boolean calendarPermissionPending = false;
    /**
     * 逻辑判断：是否用户手动操作相关的开关，即点击播报内容转开关
     */
    private boolean userChangingSelection = false;
    /**
     * 是否已同意访问日程
     */
    private boolean agreedToAccessSchedule = false;
    /**
     * Time of the last accepted tap, read by the 300 ms repeat guard in the binder below.
     */
    private long lastClickTime;
    /**
     * 最多可选中的播报项数
     */
    private int maxSelectedCount;
    /**
     * Calendar permission dialog created in onRequestPermissionsResult; dismissed in onDestroyView
     * if it is still showing.
     */
    private Dialog permissionDialog;
    /**
     * Preferences file "access_tips", which stores whether the user agreed to schedule access.
     */
    private SharedPreferences preferences;
    /**
     * 天气提示类型：
     * 0：手机上未安装天气
     * 1：手机上没开定位权限
     */
    private int weatherOption;
    /**
     * Registered in setupAdapter only for content rows; bind toggles the tapped row between the
     * selected and unselected sections and keeps the adapter list in step with selectedItems and
     * unselectedItems.
     */
    private final ItemAdapter.ItemBinder itemClickListener = new ItemAdapter.ItemBinder() {
        @Override
        public void bind(ItemViewHolder<?> holder, int position) {
            // 300ms内重复点击不响应
            if (Math.abs(System.currentTimeMillis() - lastClickTime) < 300) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // The cast holds because this binder is registered only with the content item factory.
            BroadcastContentItemViewHolder broadcastHolder = (BroadcastContentItemViewHolder) holder;
            BroadcastContentItem item = broadcastHolder.getItem();
            String itemLabel = item.getLabel();
            /* 已是选中则判断是否需要取消选中 */
            if (item.isSelected()) {
                // Keeps at least one item selected, so tapping the only selected row does nothing.
                if (isSelectionAtMinimum()) {
                    return;
                }
                item.setSelected(false);
                // A full selection has no trailing "more" row, so one is appended first; itemSize
                // below then counts it.
                if (selectedItems.size() == maxSelectedCount) {
                    adapter.getItems().add(new BroadcastMoreItem());
                    adapter.notifyItemInserted(adapter.getItems().size() - 1);
                }
                // Read after the possible insert, so edPosition is always the last index of the
                // adapter list.
                final int itemSize = adapter.getItemCount();
                // 当前选中项位于列表中的位置 start为2
                final int targetPosition = selectedItems.indexOf(itemLabel) + 2;
                // 未选中项位于列表中的位置为itemSize - 1
                final int edPosition = itemSize - 1;
                // The label goes to the end of unselectedItems, matching the adapter row that is
                // moved to the end below.
                selectedItems.remove(itemLabel);
                unselectedItems.add(itemLabel);
                com.android.BBKClock.base.AdapterItem adapterItem = (
                        com.android.BBKClock.base.AdapterItem) adapter
                        .getItems().get(targetPosition);
                // The backing list is changed before notifyItemMoved so the animation describes
                // data that already matches.
                adapter.getItems().remove(adapterItem);
                adapter.getItems().add(adapterItem);
                adapter.notifyItemMoved(targetPosition, edPosition);
                // 刷新各项的圆角样式
                if (FunctionUtils.isContinueWithUnlockOs()) {
                    // Recomputes the corner type of each row now that the section sizes have
                    // changed.
                    refreshItemStates();
                }
                // Rebinds the moved row so it draws in its unselected state.
                adapter.notifyItemChanged(edPosition);
                /* 当选中项只剩一个,需要更改已选中的第一项样式 */
                if (selectedItems.size() == 1) {
                    adapter.notifyItemChanged(2);
                }
            } else {
                /* 未选中则动画更新到选中区域 */
                //启用天气时，需要进行天气缺失判断
                switch (itemLabel) {
                    // If the weather app is missing or location is off, a tip is shown and the
                    // item stays unselected; onResume selects it after a return from the weather
                    // app, and onWeatherCancelled keeps it unselected.
                    case "A":
                        WeatherDataManager weatherDataManager =
                                new WeatherDataManager(appContext);
                        if (!AppIdUtils.isAppInstalled(appContext,
                                "com.vivo.weather")) {
                            weatherOption = 0;
                            // Marks this as a single tap, so the weather cancel or resume handlers
                            // do not go on to the schedule dialog.
                            userChangingSelection = true;
                            pendingWeatherResult = true;
                            showWeatherTipDialog(0);
                            return;
                        } else if (weatherDataManager.isLocationOff()) {
                            weatherOption = 1;
                            userChangingSelection = true;
                            pendingWeatherResult = true;
                            showWeatherTipDialog(1);
                            return;
                        }
                        break;
                    case "B":
                        // Set before the dialog because showAccessScheduleDialog returns early
                        // when "B" is unselected and this flag is false; selection is finished
                        // later by setCalendarBroadcast.
                        userChangingSelection = true;
                        /* 判断是否同意访问日程 */
                        if (!agreedToAccessSchedule) {
                            showAccessScheduleDialog();
                            return;
                        }
                        if (!PermissionUtils.hasCalendarPermission(appContext)) {
                            requestCalendarPermission();
                            return;
                        }
                        break;
                    case "C":
                        // Statuses 0 and 2 leave for the assistant deep link with different
                        // targets, and joviOpened makes onResume call onAssistantResume; any other
                        // status, including 1 and 3, falls through and selects the item at once.
                        if (AssistantPermissionUtil.assistantStatus == 0) {
                            userChangingSelection = true;
                            joviOpened = true;
                            JoviDeepLink.getInstance().navigate(activity, 8, "");
                            return;
                        } else if (AssistantPermissionUtil.assistantStatus == 2) {
                            userChangingSelection = true;
                            joviOpened = true;
                            JoviDeepLink.getInstance().navigate(activity, 9, "");
                            return;
                        }
                        break;
                    case "D":
                        // Without stored network consent, the dialog's buttons decide whether "D"
                        // becomes selected.
                        if (!AlarmPrefs.isAgreeToNetwork(appContext)) {
                            userChangingSelection = true;
                            showVoicePermissionDialog();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Stops before any index arithmetic when the adapter has no rows.
                if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                    return;
                }
                /* 选中当前项 */
                item.setSelected(true);

                // Each case above that returns early leaves the item unselected here; its own
                // callback completes the selection.
                exchangeSelectedPos(item, itemLabel);
            }
        }

        // Drops the last adapter row; exchangeSelectedPos schedules it only when the selection has
        // just reached maxSelectedCount.
        private void removeMoreItem() {
            final int itemSize = adapter.getItems().size();
            adapter.getItems().remove(itemSize - 1);
            adapter.notifyItemRemoved(itemSize - 1);
        }

        /**
         * 播报内容开关选中
         */
        private void exchangeSelectedPos(BroadcastContentItem item, String itemLabel) {
            /* 与选中区域最后一项置换位置 */
            final int unselectedItemIndex = unselectedItems.indexOf(itemLabel);
            // Both positions use the list sizes before the move. Example: 2 selected and
            // unselected [B, C]; selecting C gives target 1 + 3 + 2 = 6 and destination 4, just
            // after the selected rows at 2 and 3.
            final int targetPosition = unselectedItemIndex + 3 + selectedItems.size();
            final int edPosition = 2 + selectedItems.size();
            // The lists are updated only after both positions are computed, because the formulas
            // read their current sizes.
            unselectedItems.remove(itemLabel);
            selectedItems.add(itemLabel);
            com.android.BBKClock.base.AdapterItem adapterItem =
                    (com.android.BBKClock.base.AdapterItem) adapter.getItems()
                            .get(targetPosition);
            adapter.getItems().remove(adapterItem);
            // The row is inserted at the end of the selected section, not at the end of the list.
            adapter.getItems().add(edPosition, adapterItem);
            adapter.notifyItemMoved(targetPosition, edPosition);
            // 刷新各项的圆角样式
            if (FunctionUtils.isContinueWithUnlockOs()) {
                refreshItemStates();
            }

            adapter.notifyItemChanged(edPosition);
            /* 当选中项数量为2,更改已选中第一项样式 */
            if (selectedItems.size() == 2) {
                // A count of 2 means the first selected row has just stopped being the only one,
                // so its look changes.
                adapter.notifyItemChanged(2);
            }

            /* 当选中项数量达到最大时,移除最后的"更多"项 */
            if (selectedItems.size() == maxSelectedCount) {
                // Posted 250 ms later on a new main-thread Handler, not the fragment's handler, so
                // the removal follows the move notifications above.
                new Handler().postDelayed(this::removeMoreItem, 250);
            }
        }
    };

    /**
     * 弹框声音播报权限弹框
     */
    private void showVoicePermissionDialog() {
        // Step one of the chain: when "D" is not selected and this is not a tap, no consent is
        // needed, so the chain moves on to the weather check.
        if (!selectedItems.contains("D") && !userChangingSelection) {
            checkWeatherTip();
            return;
        }
        // The dialog is made non-cancelable; the back key is handled instead by
        // onVoicePermissionKey, which treats it as a refusal.
        dialog = new AlertDialogBuilder(activity, -2)
                .setMessageText(appContext.getString(R.string.premission_want_to_use_network))
                .setPositiveButton(R.string.agree, this::onVoicePermissionAgreed)
                .setNegativeButton(R.string.not_agree, this::onVoicePermissionRefused)
                .build();
        DialogUtils.setDialogIconAsync(appContext, dialog);
        DialogUtils.setCancelableCompat(dialog, false);
        // Skips showing the dialog while the fragment is being removed.
        if (!isRemoving()) {
            dialog.create();
            dialog.show();
            DialogUtils.applyPositiveButtonColor(appContext, dialog);
            dialog.setOnKeyListener(this::onVoicePermissionKey);
        }
    }

    /**
     * 显示使用天气播报内容弹框
     *
     * @param option 0：手机上未安装天气
     *                  1：手机上没开定位权限
     */
    private void showWeatherTipDialog(int option) {
        // Callers set weatherOption before this call, because onClick reads that field, not this
        // argument, to choose the positive action; any option other than 0 or 1 returns without
        // showing anything.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity, -2);
        switch (option) {
            case 0:
                builder.setTitle(R.string.weather_install_content_title);
                builder.setMessage(R.string.weather_install_content);
                builder.setPositiveButton(R.string.weather_install_content_ok, this);
                builder.setNegativeButton(R.string.cancel, this);
                builder.setOnCancelListener(this);
                break;
            case 1:
                builder.setTitle(R.string.location_set_title);
                builder.setMessage(R.string.location_set_content);
                builder.setPositiveButton(R.string.location_set_button, this);
                builder.setNegativeButton(R.string.cancel, this);
                builder.setOnCancelListener(this);
                break;
			default:
				return;
        }
        // Both buttons route to this fragment's onClick and a cancel routes to onCancel; the
        // dialog is not stored, so onDestroyView does not dismiss it.
        Dialog weatherDialog = builder.build();
        if (!isRemoving()) {
            weatherDialog.create();
            weatherDialog.show();
            DialogUtils.applyPositiveButtonColor(appContext, weatherDialog);
        }
    }

    /*
     * 检测天气设置的情况
     * */
    private void checkWeatherTip() {
        // Step two of the chain: without "A" selected, it goes straight to the schedule step.
        if (!selectedItems.contains("A")) {
            showAccessScheduleDialog();
            return;
        }
        LogUtils.logDebug(TAG, "showWeatherTip");
        // Runs the same checks as the tap path but leaves userChangingSelection false, so the
        // weather handlers continue the chain afterwards.
        WeatherDataManager weatherDataManager = new WeatherDataManager(appContext);
        if (!AppIdUtils.isAppInstalled(appContext,
                "com.vivo.weather")) {
            weatherOption = 0;
            pendingWeatherResult = true;
            showWeatherTipDialog(0);
        } else if (weatherDataManager.isLocationOff()) {
            weatherOption = 1;
            pendingWeatherResult = true;
            showWeatherTipDialog(1);
        } else {
            showAccessScheduleDialog();
        }
    }

    /**
     *  刷新各项的圆角样式
     * */
    private void refreshItemStates() {
        // Position 0 is never checked. Position 2 gets 1 if only one item is selected, else 2;
        // position selectedItems.size() + 3 gets 1 if only one item is unselected, else 2; the
        // last selected row and the final list index get 3; the rest get 4.
        for (int position = 1; position < adapter.getItems().size(); position++) {
            if (adapter.getItems().get(position) instanceof BroadcastMoreItem) {
                continue;
            }
            if (!(adapter.getItems().get(position) instanceof BroadcastContentItem)) {
                continue;
            }
            BroadcastContentItem item = (BroadcastContentItem) adapter.getItems()
                    .get(position);
            // Tested before the last-selected rule, so with one selected item position 2 gets 1,
            // not 3, even though it is also selectedItems.size() + 1.
            if (position == 2) {
                int faceMode = 2;
                if (selectedItems.size() == 1) {
                    faceMode = 1;
                }
                // Notifies only when the value changes, which avoids rebinding rows whose look is
                // already right.
                if (item.getCornerType() != faceMode) {
                    item.setCornerType(faceMode);
                    adapter.notifyItemChanged(position);
                }
                continue;
            }
            if (position == selectedItems.size() + 3) {
                int faceMode = 2;
                if (unselectedItems.size() == 1) {
                    faceMode = 1;
                }
                if (item.getCornerType() != faceMode) {
                    item.setCornerType(faceMode);
                    adapter.notifyItemChanged(position);
                }
                continue;
            }
            if (position == selectedItems.size() + 1 ||
                    position == adapter.getItems().size() - 1) {
                int faceMode = 3;
                if (item.getCornerType() != faceMode) {
                    item.setCornerType(faceMode);
                    adapter.notifyItemChanged(position);
                }
                continue;
            }
            int faceMode = 4;
            if (item.getCornerType() != faceMode) {
                item.setCornerType(faceMode);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 助手权限已就绪，选中助手播报项
     * */
    private void enableAssistantBroadcast() {
        // Turning the assistant item on also turns the master switch on; "C" goes to the end of
        // the selected list, and the loader rebuilds the rows.
        broadcastMode = 1;
        if (!selectedItems.contains("C")) {
            selectedItems.add("C");
        }
        unselectedItems.remove("C");
        userChangingSelection = false;
        reloadBroadcastList();
    }

    /**
     * 切换语音播报总开关
     */
    private void onSwitchChanged(VMoveBoolButton switchButton, boolean isChecked) {
        // When this check passes, switching on is refused: a toast is shown, the switch is put
        // back off and its state is announced, so broadcastMode stays unchanged.
        if (FunctionUtils.isSupportSpotify()) {
            if (isChecked) {
                AlarmUtils.getInstance(appContext).showToast();
                switchButton.setChecked(false);
                switchButton.announceForAccessibility(AccessibilityUtils
                        .getSwitchStateDescription(appContext, switchButton)
                        + "," + appContext.getResources().getString(R.string.double_tap_to_toggle));
                return;
            }
        }
        broadcastMode = isChecked ? 1 : 0;
        LogUtils.logDebug(TAG, "BroadcastSwitchItemClick = checkbox status:" + isChecked);
        // Restarted so the loader rebuilds the rows for the new broadcastMode.
        LoaderManager.getInstance(activity).restartLoader(0, null, this);
        // Turning the switch on starts the prerequisite chain from its first step.
        if (isChecked) {
            if (!AlarmPrefs.isAgreeToNetwork(appContext)) {
                showVoicePermissionDialog();
            } else {
                checkWeatherTip();
            }
        }
        switchButton.announceForAccessibility(AccessibilityUtils
                .getSwitchStateDescription(appContext, switchButton)
                + "," + appContext.getResources().getString(R.string.double_tap_to_toggle));
    }

    /**
     * Writes selected labels with flag 1, then unselected labels with flag 0; for example,
     * selected [A, D] and unselected [B] give "A1D1B0". increaseWeight becomes the state's change
     * type: 4 from complete or cancel, -1 from onSaveInstanceState.
     */
    private void saveBroadcastSetting(int increaseWeight) {
        StringBuilder broadcastContent = new StringBuilder();
        //broadcastContent默认值是A1B1C1D1
        for (int i = 0; i < selectedItems.size(); i++) {
            broadcastContent.append(selectedItems.get(i));
            broadcastContent.append("1");
        }

        for (int i = 0; i < unselectedItems.size(); i++) {
            broadcastContent.append(unselectedItems.get(i));
            broadcastContent.append("0");
        }
        // 列表中没有助手项时，按原位置补回未选中的助手项
        if (hasAlarmData()) {
            // The Alarm object is changed in place and then pushed back through setAlarmState.
            AlarmState alarmViewObject = viewModel.getAlarmState().getValue();
            Alarm alarm = alarmViewObject.getAlarm();
            alarm.talker = broadcastMode;
            if (!TextUtils.isEmpty(broadcastCode)) {
                // Example: broadcastCode "A1B1C1D1" has "C" at index 4, and a list without "C"
                // gives "A1D1B0", which becomes "A1D1C0B0".
                int keyIndex = broadcastCode.indexOf("C");
                if (broadcastContent.indexOf("C") == -1
                        && keyIndex <= broadcastContent.length()) {
                    broadcastContent.insert(keyIndex, "C0");
                }
            }
            alarm.broadcastContent = broadcastContent.toString();
            alarmViewObject.setChangeType(increaseWeight);
            alarmViewObject.setAlarm(alarm);
            viewModel.setAlarmState(alarmViewObject);
        }
    }

    /**
     * 更新日程播报项的选中状态
     */
    private void setCalendarBroadcast(boolean needFunction){
        // Clears the tap flag, moves "B" to the requested side without duplicates, reloads the
        // rows and then runs the assistant step, the last step of the chain.
        userChangingSelection = false;
        if (needFunction) {
            if (!selectedItems.contains("B")) {
                selectedItems.add("B");
            }
            unselectedItems.remove("B");
        } else {
            selectedItems.remove("B");
            if (!unselectedItems.contains("B")) {
                unselectedItems.add("B");
            }
        }
        reloadBroadcastList();
        showJoviTip();
    }

    /**
     * 天气tip取消，取消选中天气项
     * */
    private void onWeatherCancelled() {
        // Reached from the weather dialog's negative button or its cancel listener; "A" ends up
        // unselected, and only a chain run (not a tap) goes on to the schedule step.
        pendingWeatherResult = false;
        selectedItems.remove("A");
        if (!unselectedItems.contains("A")) {
            unselectedItems.add("A");
        }
        reloadBroadcastList();
        if (!userChangingSelection) {
            showAccessScheduleDialog();
        } else {
            userChangingSelection = false;
        }
    }

    /**
     * 不同意使用网络时，取消选中D项
     * */
    private void onVoicePermissionCancelled() {
        // Stores the refusal, moves "D" to unselected, and continues the chain only if this was
        // not a tap; the flag is read before it is cleared.
        AlarmPrefs.setAgreeToNetwork(appContext, false);
        if (!unselectedItems.contains("D")) {
            unselectedItems.add("D");
        }
        selectedItems.remove("D");
        if(!userChangingSelection) {
            checkWeatherTip();
        }
        userChangingSelection = false;
        reloadBroadcastList();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SetTalroRaFragment() {
    }

    /**
     * Attaches the given arguments to a new instance.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SetTalroRaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both the state and its Alarm must be non-null before initData or saveBroadcastSetting read
     * or write the alarm.
     */
    private boolean hasAlarmData() {
        return viewModel.getAlarmState().getValue() != null && viewModel
                .getAlarmState().getValue().getAlarm() != null;
    }

    /**
     * Sets up the handler, loads mode and code from the alarm, parses the lists, requests the
     * assistant status, reads schedule consent and fixes the maximum; initViews depends on all of
     * these.
     */
    private void initData() {
        handler = new Handler();
        if (hasAlarmData()) {
            AlarmState alarmViewObject = viewModel.getAlarmState().getValue();
            Alarm alarm = alarmViewObject.getAlarm();
            broadcastMode = alarm.talker;
            broadcastCode = alarm.broadcastContent;
        }
        // An empty or missing code falls back to all four items selected.
        if (TextUtils.isEmpty(broadcastCode)) {
            broadcastCode = "A1B1C1D1";
        }
        parseBroadcastCode();
        // The status request is made and registered as a change listener only when the assistant
        // version check passes; the listener is released through disposeConsumers in
        // onDestroyView.
        if (AssistantPermissionUtil.isAssistantVersionSupported(appContext)) {
            // 请求助手的权限状态
            VoiceParseResult assistantPermissionStatus =
                    AssistantPermissionUtil.createRequest();
            AssistantPermissionUtil.fetchAssistantStatus(this, assistantPermissionStatus);

            JoviDataManager.getInstance(appContext)
                    .registerChangeListener(assistantPermissionStatus);
        }
        preferences = AlarmUtils.getInstance(appContext)
                .getPreferences("access_tips",
                Context.MODE_PRIVATE);
        agreedToAccessSchedule =
                preferences.getBoolean("agree_to_access_schedule", false);
        maxSelectedCount = 4;
    }

    /**
     * 解析broadcastCode，得到播报设置的两个列表
     */
    private void parseBroadcastCode() {
        // Flags sit at odd indices and each label is the character before its flag. For example,
        // "A1B0C1D1" gives selected [A, C, D] and unselected [B]. Any flag other than "1" counts
        // as unselected, and an unpaired last character is ignored.
        selectedItems.clear();
        unselectedItems.clear();
        int broadcastCodeLength = broadcastCode.length();
        for (int i = 0; i < broadcastCodeLength; i++) {
            if (i % 2 == 1) {
                if ("1".equals(broadcastCode.substring(i, i + 1))) {
                    selectedItems.add(broadcastCode.substring(i - 1, i));
                } else {
                    unselectedItems.add(broadcastCode.substring(i - 1, i));
                }
            }
        }
    }

    private void setSubTitleMenuListener() {
        // onShow scrolls the list to the top; onCancel saves with change type 4 and then finishes
        // the alarm activity if the fragment is still attached.
        subTitleView.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onCancel() {
                saveBroadcastSetting(4);
                if (getActivity() != null) {
                    ScheduleNavigator.finishAlarmActivity(activity);
                }
            }
        });
    }

    /**
     * setupAdapter must run before the touch callback, which takes the adapter, and
     * itemTouchHelper must exist before initLoader so the loader receives it.
     */
    private void initViews(View view) {
        subTitleView = view.findViewById(R.id.sub_title_view);
        setSubTitleMenuListener();
        nestedScrollLayout = view.findViewById(R.id.scroll_layout);
        recyclerView =  view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupAdapter();
        /* ItemTouchHelper related */
        BroadcastItemTouchHelpCallback callback =
                new BroadcastItemTouchHelpCallback(activity, adapter, selectedItems);
        itemTouchHelper = new ItemTouchHelper(callback);
        callback.setListener(new DragEventListener(itemTouchHelper));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Replaces the DefaultItemAnimator set above; this one is the animator in effect.
        recyclerView.setItemAnimator(new SetVoiceBroadcastItemAnimator());

        // A saved mode of 1 runs the prerequisite chain as soon as the page opens.
        if (broadcastMode == 1) {
            if (!AlarmPrefs.isAgreeToNetwork(appContext)) {
                showVoicePermissionDialog();
            } else {
                checkWeatherTip();
            }
        }
        // Uses loader id 0, the same id that reloadBroadcastList restarts and onDestroyView
        // destroys.
        LoaderManager.getInstance(activity).initLoader(0, null, this);
    }

    /**
     * Posts the refresh through the fragment handler; the handler's pending work is removed in
     * onDestroyView.
     */
    public void postRefreshUi() {
        handler.post(this::refreshUi);
    }

    private void refreshUi() {
        LogUtils.logDebug(TAG, "notifyUiRefresh");
        reloadBroadcastList();
    }

    /**
     * Only the weather dialogs register this fragment as cancel listener, so a cancel always means
     * the weather tip was dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onWeatherCancelled();
    }

    /**
     * 日历权限弹框的按钮回调，仅清除权限请求标记
     */
    private void onCalendarDialogNegative(DialogInterface dialog, int which) {
        // The negative button only clears the pending flag, so the selection of "B" is left as it
        // is.
        calendarPermissionPending = false;
    }

    /**
     * 日历权限弹框的按钮回调，清除权限请求标记并取消选中日程项
     */
    private void onCalendarDialogDenied(DialogInterface dialog, int which) {
        // Clears the pending flag and also moves "B" to the unselected side.
        calendarPermissionPending = false;
        setCalendarBroadcast(false);
    }

    /**
     * Status 3 selects "C"; any other status rolls back through onAssistantResult. joviOpened is
     * cleared afterwards so a later onResume does not repeat this.
     */
    private void onAssistantResume() {
        if (AssistantPermissionUtil.assistantStatus != 3) {
            onAssistantResult();
        } else {
            enableAssistantBroadcast();
        }
        joviOpened = false;
    }

    /**
     * The consent is persisted before the permission request, so a refusal of the system prompt
     * still leaves consent recorded.
     */
    private void onAccessScheduleAgreed(DialogInterface dialog, int which) {
        preferences.edit()
                .putBoolean("agree_to_access_schedule", true)
                .apply();
        agreedToAccessSchedule = true;
        requestCalendarPermission();
    }

    /**
     * Refusal is persisted, "B" is unselected, and the chain continues to the assistant step
     * through setCalendarBroadcast.
     */
    private void onAccessScheduleRefused(DialogInterface dialog, int which) {
        preferences
                .edit()
                .putBoolean("agree_to_access_schedule", false)
                .apply();
        agreedToAccessSchedule = false;
        setCalendarBroadcast(false);
        dialog.dismiss();
    }

    /**
     * The back key, on ACTION_DOWN only, is treated like refusal and consumed by returning true;
     * other keys fall through to default handling.
     */
    private boolean onAccessScheduleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            preferences
                    .edit()
                    .putBoolean("agree_to_access_schedule", false)
                    .apply();
            agreedToAccessSchedule = false;
            setCalendarBroadcast(false);
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * In a chain run the weather step is started before "D" is moved to selected; after a tap it
     * is skipped. Either way "D" ends up selected and the rows reload.
     */
    private void onVoicePermissionAgreed(DialogInterface dialog, int which) {
        AlarmPrefs.setAgreeToNetwork(appContext, true);
        if (!userChangingSelection) {
            checkWeatherTip();
        }
        dialog.dismiss();
        unselectedItems.remove("D");
        if (!selectedItems.contains("D")) {
            selectedItems.add("D");
        }
        userChangingSelection = false;
        reloadBroadcastList();
        dialog.dismiss();
    }

    /**
     * The refuse button shares its handling with the back key.
     */
    private void onVoicePermissionRefused(DialogInterface dialog, int which) {
        onVoicePermissionCancelled();
        dialog.dismiss();
    }

    private boolean onVoicePermissionKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onVoicePermissionCancelled();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * True when one or no item is selected, which blocks unselecting.
     */
    private boolean isSelectionAtMinimum() {
        return selectedItems.size() <= 1;
    }

    /**
     * 从Jovi设置返回且助手未就绪时，进行播报列表更新
     * */
    private void onAssistantResult() {
        // After a tap, "C" was never selected, so only the flag needs clearing. In a chain run,
        // "C" is unselected if others remain; if it was the only selected item, the stored code is
        // parsed again and the master switch is turned off instead.
        if (userChangingSelection) {
            userChangingSelection = false;
            return;
        }
        if (selectedItems.size() > 1) {
            selectedItems.remove("C");
            if (!unselectedItems.contains("C")) {
                unselectedItems.add("C");
            }
        } else {
            parseBroadcastCode();
            broadcastMode = 0;
        }
        userChangingSelection = false;
        reloadBroadcastList();
    }

    /**
     * Each restart builds a new BroadcastLoader from the current lists and mode; it is skipped
     * once the fragment is detached.
     */
    private void reloadBroadcastList() {
        if (!isDetached()) {
            LoaderManager.getInstance(activity).restartLoader(0, null, this);
        }
    }

    /**
     * Four row types are registered; only content rows get the tap binder, and the switch row
     * forwards changes to onSwitchChanged.
     */
    private void setupAdapter() {
        LayoutInflater inflater = getLayoutInflater();

        BroadcastContentTipItemViewHolder.Factory tipBanner
                = new BroadcastContentTipItemViewHolder.Factory(inflater);
        BroadcastMoreItemViewHolder.BroadcastMoreItemFactory moreItem =
                new BroadcastMoreItemViewHolder.BroadcastMoreItemFactory(inflater);
        BroadcastContentItemViewHolder.Factory contentItem =
                new BroadcastContentItemViewHolder.Factory(inflater, selectedItems);

        adapter = new ItemAdapter<>();
        adapter.registerBinder(tipBanner, null,
                R.layout.set_broadcast_add_item)
                .registerBinder(new BroadCastSwithItemViewHolder.Factory(inflater,
                new VMoveBoolButton.OnBBKCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(VMoveBoolButton vMoveBoolButton, boolean checked) {
                        onSwitchChanged(vMoveBoolButton, checked);
                    };
                }), null, R.layout.set_broadcast_header_item)
                 .registerBinder(moreItem, null,
                R.layout.set_broadcast_more_item)
                 .registerBinder(contentItem, itemClickListener,
                R.layout.set_broadcast_content_item);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Granted permission selects "B" at once; otherwise request code 130 is answered in
     * onRequestPermissionsResult, and calendarPermissionPending makes the next onResume skip
     * assistant handling.
     */
    private void requestCalendarPermission() {
        LogUtils.logDebug(TAG, "showCalendarPermissionTip");
        if (PermissionUtils.hasCalendarPermission(appContext)) {
            setCalendarBroadcast(true);
        } else {
            calendarPermissionPending = true;
            PermissionUtils.requestPermissionFromFragment(this, Manifest.permission.READ_CALENDAR, 130);
        }
    }

    /**
     * 弹出是否访问日历事件提示框
     */
    private void showAccessScheduleDialog() {
        // Step three of the chain: with "B" unselected and no tap, it moves on to the assistant
        // step.
        if (!selectedItems.contains("B") && !userChangingSelection) {
            showJoviTip();
            return;
        }
        // With earlier consent no dialog is shown: a missing permission is requested and the
        // method returns, otherwise the stored flag for request code 130 is cleared and the method
        // ends.
        if (agreedToAccessSchedule) {
            /* 校验是否已开启访问系统日程权限 */
            if (!PermissionUtils.hasPermission(appContext, Manifest.permission.READ_CALENDAR)) {
                calendarPermissionPending = true;
                PermissionUtils.requestPermissionFromFragment(this,
                        Manifest.permission.READ_CALENDAR, 130);
                return;
            }
            PermissionUtils.clearPermissionFlag(appContext, 130);
        }
        if (agreedToAccessSchedule) {
            return;
        }
        // Without consent, the dialog is non-cancelable and the back key counts as refusal through
        // onAccessScheduleKey.
        dialog = new AlertDialogBuilder(activity, -2)
                .setMessageText(appContext.getString(R.string.adjust_broadcast_content_read_schedule_tips))
                .setPositiveButton(R.string.agree, this::onAccessScheduleAgreed)
                .setNegativeButton(R.string.not_agree, this::onAccessScheduleRefused)
                .build();
        DialogUtils.setDialogIconAsync(appContext, dialog);
        DialogUtils.setCancelableCompat(dialog, false);
        if (!isRemoving()) {
            dialog.create();
            dialog.show();
            DialogUtils.applyPositiveButtonColor(appContext, dialog);
            dialog.setOnKeyListener(this::onAccessScheduleKey);
        }
    }

    /**
     * 根据助手权限状态前往"vivo助手"设置页或直接选中助手播报项
     */
    private void showJoviTip() {
        // Last step of the chain; it acts only when "C" is selected. Statuses 0 and 1 share one
        // deep link target and 2 uses another, each setting joviOpened for onResume; status 3
        // selects the item directly.
        if (!selectedItems.contains("C")) {
            return;
        }
        LogUtils.logDebug(TAG, "showJoviTip = "
                + "AssistantPermissionUtil.mAssistantPermissionStatus:"
                + AssistantPermissionUtil.assistantStatus);
        switch (AssistantPermissionUtil.assistantStatus) {
            case 0:
            case 1:
                JoviDeepLink.getInstance().navigate(activity, 8, "");
                joviOpened = true;
                break;
            case 2:
                JoviDeepLink.getInstance().navigate(appContext, 9, "");
                joviOpened = true;
                break;
            case 3:
                enableAssistantBroadcast();
                break;
			default:
				break;
        }
    }

    /**
     * Completion saves with change type 4, the same value used by the subtitle menu's cancel.
     */
    @Override
    public void onComplete() {
        saveBroadcastSetting(4);
    }
    /**
     * The host must be a FragmentActivity, or the cast throws; onAttach runs before onCreate,
     * which uses activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        appContext = context.getApplicationContext();
    }

    /**
     * Only the weather dialogs use this listener. Positive installs or opens the weather app
     * according to weatherOption and sets weatherAppOpened for onResume; negative unselects "A".
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            switch (weatherOption) {
                case 0:
                    weatherAppOpened = true;
                    WeatherUtils.getInstance().installWeatherApp(activity);
                    break;
                case 1:
                    weatherAppOpened = true;
                    WeatherUtils.getInstance().openWeatherApp(activity);
                    break;
				default:
					break;
            }
            return;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            onWeatherCancelled();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is keyed on the activity, so this is the activity's shared
        // SetAlarmViewModel.
        viewModel = new ViewModelProvider(activity).get(SetAlarmViewModel.class);
    }

    @NonNull
    @Override
    public Loader<List<AdapterItem<String>>> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader receives the live lists and the current mode, so it reflects any changes made
        // before it runs.
        return new BroadcastLoader(appContext,
                itemTouchHelper, broadcastMode, selectedItems, unselectedItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_voice_broadcast, container, false);
    }

    /**
     * Stops posted work, detaches the adapter, releases the assistant listeners, dismisses stored
     * dialogs and destroys loader 0.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "onDestroyView");
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        JoviDataManager.getInstance(appContext).disposeConsumers();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if(permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        LoaderManager.getInstance(activity).destroyLoader(0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<AdapterItem<String>>> loader) {
    }

    /**
     * Granted permission selects "B". On denial with a rationale, calendar_forbidden is set and
     * "B" is unselected. With no rationale, a stored forbidden flag together with
     * calendar_sharepreferences shows the permission dialog; forbidden without that flag sets it
     * and unselects; never forbidden just unselects. An empty permissions array changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        LogUtils.logDebug(TAG, "onRequestPermissionsResult");
        if (requestCode == 130) {
            if (PermissionUtils.allGranted(grantResults)) {
                setCalendarBroadcast(true);
            } else {
                if (permissions.length > 0) {
                    SharedPreferences sharedPreferences =
                            AlarmUtils.getInstance(appContext).getPreferences(
                                    "permission_sharepreferences",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    boolean isForbidden = sharedPreferences
                            .getBoolean("calendar_forbidden", false);
                    boolean isCalendarSharedPreferences =
                            sharedPreferences.getBoolean(
                                    "calendar_sharepreferences", false);
                    if (PermissionUtils.shouldShowRationale(getActivity(), permissions[0])) {
                        if (!isForbidden) {
                            editor.putBoolean("calendar_forbidden", true);
                            editor.apply();
                        }
                        setCalendarBroadcast(false);
                    } else {
                        if (isForbidden) {
                            if (isCalendarSharedPreferences) {
                                permissionDialog = PermissionUtils.showPermissionDialog(
                                        activity, Manifest.permission.READ_CALENDAR,
                                        this::onCalendarDialogNegative, this::onCalendarDialogDenied);
                            } else {
                                editor.putBoolean("calendar_sharepreferences", true);
                                editor.apply();
                                setCalendarBroadcast(false);
                            }
                        } else {
                            setCalendarBroadcast(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles returns from the assistant and weather flows that were started from this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        /* 从助手或天气设置返回后更新播报项 */
        if (joviOpened) {
            // With a calendar request pending, only that flag is cleared and the method returns,
            // skipping both the assistant and weather handling this time.
            if (calendarPermissionPending) {
                calendarPermissionPending = false;
                return;
            }
            // The assistant result is read 150 ms later through the fragment handler.
            handler.postDelayed(this::onAssistantResume, 150);
        }
        if (pendingWeatherResult) {
            // Install and location are checked again; "A" is selected only if both now pass, and
            // otherwise stays unselected.
            if (weatherAppOpened) {
                weatherAppOpened = false;
                WeatherDataManager weatherDataManager = new WeatherDataManager(appContext);
                if (AppIdUtils.isAppInstalled(appContext,
                        "com.vivo.weather")
                        && !weatherDataManager.isLocationOff()) {
                    if (!selectedItems.contains("A")) {
                        selectedItems.add("A");
                    }
                    unselectedItems.remove("A");
                } else {
                    selectedItems.remove("A");
                    if (!unselectedItems.contains("A")) {
                        unselectedItems.add("A");
                    }
                }
                reloadBroadcastList();
                // Only a chain run continues to the schedule step.
                if (!userChangingSelection) {
                    showAccessScheduleDialog();
                }
            }
            // Both flags are cleared even when the weather app was not opened.
            pendingWeatherResult = false;
            userChangingSelection = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves with change type -1 so the alarm state holds the current lists.
        saveBroadcastSetting(-1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first because initViews reads broadcastMode, the lists and the
        // preferences it loads.
        initData();
        initViews(view);
        ViewThemeUtils.applyThemeBackgroundColor(getActivity(), view);
        bindPage(view, new PaddingState(recyclerView,
                subTitleView, null, true, true));
        setupScrollTarget(nestedScrollLayout);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<AdapterItem<String>>> loader,
            List<AdapterItem<String>> adapterItems) {
        // A null or empty result leaves the adapter unchanged. When the selection is full and the
        // switch is on, the last loaded row is dropped, matching removeMoreItem.
        if (adapterItems != null && adapterItems.size() > 0) {
            if (selectedItems.size() == maxSelectedCount && broadcastMode == 1) {
                adapterItems.remove(adapterItems.size() - 1);
            }
            adapter.setItems(adapterItems);
            adapter.notifyDataSetChanged();
        }
    }
}
