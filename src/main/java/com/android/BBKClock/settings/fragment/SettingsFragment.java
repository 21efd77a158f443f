/*
 * Shows the clock's settings list and applies each change made there. onViewCreated loads the
 * string and int arrays and turns stored preferences into the picker index fields. It then builds
 * the six SingleChoiceDialog pickers, the scrollbar and the SettingAdapter, and fills items
 * through buildSettingItems or buildSettingItemsRegional depending on OverseasChecker.
 * bind(holder, id) switches on a row id and opens a picker, a SetRingtoneFragment or
 * FestivalListFragment in the host activity, the city search activity, the system date settings or
 * the license page. Picker listeners write ClockPrefs, update their index field and recaption the
 * card they own by id, while ringtone captions are filled in asynchronously and again when
 * SetRingtoneFragment reports back under the key held in resultListenerKey.
 */
package com.android.BBKClock.settings.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;

import app.alarm.AlarmNotifications;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemArrowRightViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemDividerViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemSpaceViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemTitleViewHolder;
import com.android.BBKClock.alarmclock.view.fragment.SetRingtoneFragment;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.common.talkback.AccessibilityLinearLayoutManager;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.settings.adapter.SettingAdapter;
import com.android.BBKClock.settings.adapter.holder.SettingItemCopyRightViewHolder;
import com.android.BBKClock.settings.adapter.holder.SettingItemFilingInfoViewHolder;
import com.android.BBKClock.settings.adapter.holder.SettingItemSwitchViewHolder;
import com.android.BBKClock.settings.adapter.holder.SettingsItemVolumeViewHolder;
import com.android.BBKClock.view.NavigationBarFakeView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.worldclock.data.VosHomeZoneChangeEvent;
import com.android.BBKClock.worldclock.SearchListActivity;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.evmerel.widget.common.view.NestedScrollLayout;

import app.item.CardItem;
import app.item.FooterItem;
import app.item.HeaderItem;
import app.item.NamedItem;

import app.clock.item.ClockListItem;

import model.CalendarEvent;
import app.calendar.DualTextItem;
import app.calendar.SelectableItem;
import app.calendar.SingleTextItem;
import app.calendar.TextItem;

import app.clock.city.CityUtils;

import app.util2.AlarmUtils;
import app.util2.AppIdUtils;
import app.util2.LogUtils;
import app.util2.AudioFocusHelper;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.FunctionUtils;
import app.util2.OverseasChecker;
import app.util2.PermissionUtils;
import app.util2.RingtoneUtils;
import app.util2.SettingsUtils;
import app.util2.ThreadPoolUtils;
import app.util2.UrlUtils;
import app.util2.ViewThemeUtils;

import app.alarmui.SingleChoiceDialog;

import app.analytics.EventTracker;

import app.timer.playback.AlarmPlayer;

import app.prefs.AlarmPrefs;
import app.prefs.CityPersistence;
import app.prefs.ClockPrefs;
import app.prefs.RingtoneBackup;

import app.insets.PaddingState;

import app.upgrade.UpgradeExitListener;
import app.upgrade.VersionUpgradeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vivo.restrictedusage.annotation.RestrictedUsage;

import view.callback.ActionListener;
import view.callback.CompletionListener;

/**
 * 设置页 UI
 */
public class SettingsFragment extends BaseSpaceFragment implements CompletionListener, ItemAdapter.ItemBinder {

    private static final String TAG = "SettingsFragment";

    /**
     * Request code for the storage permission asked in requestRingtonePermissionAndOpen;
     * onRequestPermissionsResult acts only on this code, and the same value is handed to
     * PermissionUtils.clearPermissionFlag when the chooser opens without asking.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 131;
    /**
     * Minimum gap, in uptime milliseconds, between two update-check clicks;
     * refreshLocationWithThrottle drops a click that arrives sooner.
     */
    private static final int CLICK_THRESHOLD_MS = 1000;

    /**
     * Application context taken in onCreate and used for preferences, utilities and playback; it
     * stays null if the base onCreate throws.
     */
    private Context context;
    /**
     * Current alarm ringtone uri, set on the main thread by buildSettingItems and on a pool thread
     * by getRingtoneDataAndRefresh; it is read to preselect the alarm chooser and to decide
     * whether storage permission is needed.
     */
    private Uri ringtoneUri = null;
    /**
     * Row model handed to the adapter; each builder clears and refills this same list, and every
     * entry pairs an item with the id that bind and getItemById are called with.
     */
    private final List<ClockListItem> items = new ArrayList<ClockListItem>();
    private SettingAdapter adapter = null;

    // 子页面结果监听所用的 key
    private String resultListenerKey = "";
    /**
     * Read from the "fromClock" argument in onViewCreated with a default of true; it is passed to
     * every picker, the switch row factory and the ringtone choosers, and when false the title
     * text is replaced.
     */
    private boolean fromClock = true;

    /**
     * Network consent dialog from showPermissionRationale, kept so releaseResources can dismiss it
     * while it is showing.
     */
    private Dialog alertDialog;
    /**
     * Storage permission dialog shown from onRequestPermissionsResult, also dismissed in
     * releaseResources.
     */
    private Dialog permissionDialog;

    /**
     * Created in onCreate on the main thread and passed to executeWithHandler for the ringtone
     * lookup; onDestroy clears whatever is still queued on it.
     */
    private Handler handler;

    /**
     * Audio focus helper, created only in the overseas branch of onViewCreated; stopRingtonePlayer
     * abandons its focus whenever it exists.
     */
    private AudioFocusHelper previewPlayer;
    /**
     * Set by the title bar's cancel action so a second cancel does not call finish again.
     */
    private boolean finishing = false;
    /**
     * Created lazily by getRingtonePlayer and released in onDestroyView.
     */
    private AlarmPlayer ringtoneManager = null;

    private NestedScrollLayout scrollLayout;
    private VivoSubTitleView subTitleView;
    private VRecyclerView recyclerView;
    /**
     * Title view height used as the start of the scrollbar range; measured after layout, saved
     * across recreation when non-zero, and restored before setupScrollbar runs.
     */
    private int topViewHeight;

    /**
     * Chosen in onCreate from SettingsUtils.isShowGlobalNavigation; selects which of two
     * dimensions becomes the list's bottom padding.
     */
    private boolean useLargePadding = false;

    /**
     * Uptime of the last update-check click, compared in refreshLocationWithThrottle; it starts at
     * 0.
     */
    private long lastClickTime;

    // 下面这里主要是定义音量、铃声、延时等弹出弹框的监听以及索引
    private String[] weekStartLabels;
    private String[] alarmDelayLabels;
    private String[] volumeLabels;
    /**
     * volumeLevels runs parallel to volumeLabels and durationValues to durationLabels: listeners
     * use one index for both, so the position picked selects the shown label and the stored value
     * together.
     */
    private int[] volumeLevels;
    private String[] durationLabels;
    private int[] durationValues;
    private String[] snoozeLabels;

    /**
     * These defaults are replaced from preferences in onViewCreated before any builder reads them;
     * each index must lie within its label array or building the captions throws.
     */
    private int volumeIndex = 0;
    private int durationIndex = 0;
    private int secondaryDurationIndex = 0;
    private int snoozeIndex = 1;

    /**
     * Evaluated once when the fragment object is constructed; true makes the builders add
     * FooterItem rows at some group ends, false makes them add HeaderItem rows before some
     * sections instead.
     */
    private final boolean useNewLayout = FunctionUtils.isContinueWithUnlockOs();
    private int alarmDelayIndex = 1;
    private int weekStartIndex = 1;

    private SingleChoiceDialog weekStartPicker;
    private SingleChoiceDialog alarmDelayPicker;
    private SingleChoiceDialog volumePicker;
    private SingleChoiceDialog durationPicker;
    private SingleChoiceDialog secondaryDurationPicker;
    private SingleChoiceDialog snoozePicker;
    /**
     * Registered in onCreate by registerCityPickerLauncher and launched by the home city row, id
     * 20.
     */
    private ActivityResultLauncher<Intent> cityPickerLauncher;

    /**
     * Checked and reset by stopRingtonePlayer; the player is stopped only while this is true.
     */
    private boolean previewPlaying;

    private FragmentResultListener resultListener;

    /**
     * The listener is built once here so setResultListenerKey can register the same instance under
     * whichever key is current.
     */
    public SettingsFragment() {
        resultListener = (requestKey, bundle) -> onChildResult(requestKey, bundle);
    }

    @Override
    public void onComplete() {
    }

    /**
     * 跳转节假日设置
     */
    private void jumpToHolidaySetting() {
        try {
            Bundle bundle = new Bundle();
            // Moves the result listener to the FestivalListFragment key, replacing a ringtone key;
            // onChildResult ignores results under this key.
            setResultListenerKey(FestivalListFragment.class.getSimpleName());
            // Only these two host types can show the fragment; with any other host the click has
            // no effect, and an exception while showing is only logged.
            if (getActivity() instanceof SettingsDialogActivity) {
                ((SettingsDialogActivity) getActivity()).showFragment(FestivalListFragment.newInstance(bundle), FestivalListFragment.class.getSimpleName(), true, true);
            } else if ((getActivity() instanceof BaseFragmentActivity)) {
                ((BaseFragmentActivity) getActivity()).showFragment(FestivalListFragment.newInstance(bundle), FestivalListFragment.class.getSimpleName(), true, true);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG,"jumpToHolidaySetting = exception:" + e);
        }
    }

    /**
     * 根据升级初始化检测结果处理相应逻辑
     */
    private void onInitializeResult(boolean isSuccess) {
        // Callback of the checkUpgradeAvailable call made from the version row; only a success
        // calls handleUpgradeAction, passing exitCallback, which finishes the host activity when
        // the upgrade flow asks the app to exit.
        LogUtils.logDebug(TAG, "onInitialize: isSuccess = " + isSuccess);
        if (isSuccess) {
            VersionUpgradeManager.handleUpgradeAction(2, exitCallback);
            EventTracker.reportEvent("009|001|01|100", null);
        }
    }

    /**
     * 设置滚动条偏移量
     */
    private static void setScrollbarOffset(com.torviria.widget.scrollbar.ScrollBar scrollbar, float offset) {
        // Receives offsets through the callback registered in setupScrollbar.
        scrollbar.setOffset(offset);
    }

    /**
     * 滚动条初始化完毕之后的回调
     */
    private void onScrollbarLayoutReady(com.torviria.widget.scrollbar.ScrollBar scrollbar) {
        // Runs 200 ms after setupScrollbar when no height was restored, once the title has been
        // laid out; storing the height lets onSaveInstanceState keep it for a recreated fragment.
        topViewHeight = subTitleView.getMeasuredHeight();
        scrollbar.setRange(subTitleView.getMeasuredHeight(), 0);
        scrollbar.setShown(true);
    }

    /**
     * 子页面通过 result listener 回传时调用
     * 仅用于 SetRingtoneFragment 返回后更新铃声 UI
     */
    private void onChildResult(String requestKey, Bundle result) {
        // Only SetRingtoneFragment results act here. Only card 9's caption is recomputed, on the
        // main thread; card 1 gets its caption from getRingtoneDataAndRefresh.
        if (SetRingtoneFragment.class.getSimpleName().equals(requestKey)) {
            refreshRingtoneItem();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * VersionUpgradeManager 注册监听回调
     */
    private void onRegisterResult(boolean isSuccess) {
        // Callback of the checkUpgradeAvailable call made in onViewCreated when network use is
        // allowed; on success the status query reports through scrollbarListener, which sets the
        // arrow state on the adapter.
        LogUtils.logDebug(TAG, "onInitialize: isSuccess = " + isSuccess);
        if (isSuccess) {
            VersionUpgradeManager.queryUpgradeStatus(exitCallback, scrollbarListener);
        }
    }

    /**
     * 铃声权限弹窗确认
     */
    private void onRingtoneDialogConfirm(boolean showCustom, DialogInterface dialog, int which) {
        // Consent is stored before routing, so later clicks on either ringtone row skip this
        // dialog. showCustom is true from the alarm ringtone row, id 1, and false from the
        // notification ringtone row, id 9.
        AlarmPrefs.setAgreeAccessMedia(context, true);
        if (showCustom) {
            requestRingtonePermissionAndOpen();
        } else {
            openDefaultRingtoneChooser();
        }
        dialog.dismiss();
    }

    /**
     * 铃声权限弹窗取消
     */
    private void onRingtoneDialogCancel(DialogInterface dialog, int which) {
        // A refusal is stored as false, so the next click on either ringtone row shows the dialog
        // again.
        AlarmPrefs.setAgreeAccessMedia(context, false);
        dialog.dismiss();
    }

    /**
     * SearchListActivity 选择城市之后的回调
     */
    private void registerCityPickerLauncher() {
        // Called from onCreate because registerForActivityResult must be called before the
        // fragment reaches the STARTED state.
        cityPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result that carries no data intent changes nothing.
                Intent data = result.getData();
                if (data != null) {
                    String cityId = data.getStringExtra("city_id");
                    LogUtils.logDebug(TAG, "selectedCityId is " + cityId);
                    if (!TextUtils.equals(cityId, String.valueOf(ClockPrefs.getHomeCityId(context)))) {
                        // Saving the city, posting VosHomeZoneChangeEvent and refreshing city state
                        // all happen only when the card with id 20 is in the list. Only
                        // buildSettingItemsRegional adds that card. A cityId equal to the stored
                        // one changes nothing. TextUtils.equals also accepts a null cityId.
                        CardItem card = (CardItem) adapter.getItemById(20);
                        if (card != null) {
                            card.setCaption(CityUtils.getCityGmtOffset(context, cityId));
                            adapter.notifyItemChanged(adapter.indexOfItemById(20));
                            try {
                                // A non-numeric cityId throws here; the error is only logged, and
                                // the event is still posted and the city state still refreshed,
                                // with the caption already updated.
                                ClockPrefs.setHomeCityId(context, Integer.parseInt(cityId));
                            } catch (Exception e) {
                                LogUtils.logErrorTagged(TAG,"SettingsSharedPreference.setHomeCityId error = " + e);
                            }
                            EventBus.getDefault().post(new VosHomeZoneChangeEvent());
                            CityPersistence.refreshCityState(context, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the listener under the previous key before registering under the new one, so one key
     * is live at a time; passing this as lifecycle owner removes the registration when the
     * fragment is destroyed.
     */
    private void setResultListenerKey(String key) {
        getParentFragmentManager().clearFragmentResultListener(resultListenerKey);
        resultListenerKey = key;
        getParentFragmentManager().setFragmentResultListener(resultListenerKey, this, resultListener);
    }

    /**
     * Recomputes the notification ringtone caption; a list without card 9 is left as is, and the
     * caller must ask the adapter to redraw.
     */
    private void refreshRingtoneItem() {
        CardItem card = (CardItem) adapter.getItemById(9);
        if (card != null) {
            card.setCaption(getCurrentRingtoneTitle());
        }
    }

    /**
     * 跳转到 SetRingtoneFragment 选择通知铃声
     */
    private void openDefaultRingtoneChooser() {
        // When this FunctionUtils check holds, a toast is shown and no chooser opens.
        if (FunctionUtils.isSupportSpotify()) {
            AlarmUtils.getInstance(context).showToast();
            return;
        }
        // A backed-up ringtone uri takes precedence; only when none is stored does the system's
        // current default notification ringtone become the preselected uri.
        String backedUri = RingtoneBackup.getBackedUpRingtone(context);
        Uri traditionUri;
        if (TextUtils.isEmpty(backedUri)) {
            traditionUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        } else {
            traditionUri = Uri.parse(backedUri);
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(2131689529));
            bundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            bundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, traditionUri);
            // Unlike the alarm chooser, this one also gets have_custom_ringtone set to true.
            bundle.putBoolean("have_custom_ringtone", true);
            bundle.putBoolean("fromClock", fromClock);
            setResultListenerKey(SetRingtoneFragment.class.getSimpleName());
            if (getActivity() instanceof SettingsDialogActivity) {
                ((SettingsDialogActivity) getActivity()).showFragment(SetRingtoneFragment.newInstance(bundle), SetRingtoneFragment.class.getSimpleName(), true, true);
            } else if ((getActivity() instanceof BaseFragmentActivity)) {
                ((BaseFragmentActivity) getActivity()).showFragment(SetRingtoneFragment.newInstance(bundle), SetRingtoneFragment.class.getSimpleName(), true, true);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG,"start SetRingtone activity exception:" + e);
        }
        // Reported after the try, so it is sent even when showing the fragment failed or the host
        // matched neither activity type.
        EventTracker.reportObject("008|003|01|100", null);
    }

    // 询问用户是否允许访问多媒体数据
    private void showPermissionDialog(boolean showCustom) {
        // Both buttons record the answer in AlarmPrefs before dismissing;
        // setCancelableCompat(false) keeps the dialog from being cancelled the ordinary way.
        Dialog dialog = new AlertDialogBuilder(getActivity(), -2)
                .setTitle(2131690019)
                .setPositiveButton(2131689515, (dialog1, which) -> {
                    onRingtoneDialogConfirm(showCustom, dialog1, which);
                })
                .setNegativeButton(2131689656, (dialog12, which) -> {
                    onRingtoneDialogCancel(dialog12, which);
                }).build();
        DialogUtils.setDialogIconAsync(getActivity(), dialog);
        DialogUtils.setCancelableCompat(dialog, false);
        dialog.create();
        dialog.show();
        DialogUtils.enableBackKeyDismiss(dialog);
        DialogUtils.applyPositiveButtonColor(getActivity(), dialog);
    }

    /**
     * 获取当前铃声的名称
     */
    private void getRingtoneDataAndRefresh() {
        // The name lookup runs in call() on a pool thread, and the result is delivered through
        // handler, created on the main thread, so onResult may touch the adapter.
        ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
            @Override
            public Object call() {
                // call() runs on a pool thread and only looks up the alarm ringtone uri and name.
                // The caption updates for cards 1 and 9 happen in onResult on the main thread.
                ringtoneUri = RingtoneUtils.getInstance(context).getSystemDefaultAlarmUri();
                LogUtils.logDebug(TAG, "getRingtoneDataAndRefresh = mAlarmRingtoneUri:" + ringtoneUri);

                return RingtoneUtils.getInstance(context).getRingtoneName(ringtoneUri, RingtoneManager.TYPE_ALARM, true);
            }

            @Override
            public void onResult(Object result) {
                LogUtils.logDebug(TAG, "onEnd");
                // Card 1 takes the alarm ringtone name returned by call(), card 9 is recomputed by
                // refreshRingtoneItem, and one full redraw covers both.
                CardItem card = (CardItem) adapter.getItemById(1);
                if (card != null) {
                    card.setCaption((String) result);
                }
                refreshRingtoneItem();
                adapter.notifyDataSetChanged();
            }
        }, handler);
    }

    /**
     * A null uri or a lookup that yields an empty name both fall back to the same string resource
     * used for a silent uri.
     */
    private String getRingtoneTitle(Uri uri) {
        String title = "";
        if (uri != null) {
            title = RingtoneUtils.getInstance(context).getRingtoneName(uri, RingtoneManager.TYPE_NOTIFICATION, true);
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(2131690077);
        }
        return title;
    }

    /**
     * 获取当前通知铃声的名称
     */
    private String getCurrentRingtoneTitle() {
        // Reads RingtoneUtils' timer ringtone uri; a silent uri shows the fallback string without
        // any name lookup.
        Uri uri = RingtoneUtils.getInstance(context).getTimerRingtoneUri();
        if (!RingtoneUtils.getInstance(TimerApplication.getInstance()).isSilenceUri(uri)) {
            return getRingtoneTitle(uri);
        } else {
            return getString(2131690077);
        }
    }

    private void setupAdapter() {
        // Each registerBinder call pairs a view holder factory with a layout resource and an
        // ItemBinder; divider and space rows get null as binder, while the other row types pass
        // this fragment.
        adapter = new SettingAdapter();
        adapter
                .registerBinder(new ListItemArrowRightViewHolder.ArrowRightFactory(getLayoutInflater()), this, 2131492990)
                .registerBinder(new SettingItemSwitchViewHolder.SwitchViewHolderFactory(getLayoutInflater(), fromClock), this, 2131492991)
                .registerBinder(new ListItemTitleViewHolder.TitleFactory(getLayoutInflater()), this, 2131492976)
                .registerBinder(new ListItemDividerViewHolder.DividerFactory(getLayoutInflater()), null, 2131493180)
                .registerBinder(new SettingItemFilingInfoViewHolder.FilingInfoViewHolderFactory(getLayoutInflater()), this, 2131492981)
                .registerBinder(new SettingItemCopyRightViewHolder.CopyRightViewHolderFactory(getLayoutInflater()), this, 2131492979)
                .registerBinder(new ListItemSpaceViewHolder.SpaceFactory(getLayoutInflater()), null, 2131492993)
                .registerBinder(new SettingsItemVolumeViewHolder.VolumeViewHolderFactory(getLayoutInflater(), volumeCallback), this, 2131492998);

        // The divider, title and space layouts are handed to the layout manager as a separate
        // group, together with the adapter.
        int[] stickerTypes = new int[]{
                2131493180,
                2131492976,
                2131492993,
        };
        recyclerView.setLayoutManager(new AccessibilityLinearLayoutManager(getActivity(), adapter, stickerTypes));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化铃声时长弹出框
     */
    private void initDurationPicker() {

        // Built from durationLabels and fromClock, so loadStringArrays must have run and the
        // arguments must have been read.
        durationPicker = new SingleChoiceDialog(getContext(), fromClock);
        durationPicker.setItems(durationLabels, getString(2131689615), durationListener);
    }

    /**
     * 初始化音量弹出框
     */
    private void initVolumePicker() {
        volumePicker = new SingleChoiceDialog(getContext(), fromClock);
        volumePicker.setItems(volumeLabels, getString(2131689528), volumeListener);
    }

    /**
     * 初始化各弹出框
     */
    private void initPickers() {
        // Called from onViewCreated after loadStringArrays and after fromClock is read; pickers
        // nulled later by releaseResources are rebuilt lazily in bind.
        initVolumePicker();
        initWeekStartPicker();
        initAlarmDelayPicker();
        initDurationPicker();
        initSecondaryDurationPicker();
        initSnoozePicker();
    }

    @RestrictedUsage(supportRegions = 1)
    private void buildSettingItems() {
        // Layout used when OverseasChecker does not report overseas; rows appear in the order they
        // are appended here.
        items.clear();

        // 初始化铃声
        ringtoneUri = RingtoneUtils.getInstance(context).getSystemDefaultAlarmUri();

        // A hidden title row leads the list; id 0 marks every section title and has no case in
        // bind.
        NamedItem headerIndent = new NamedItem(getString(2131689541));
        headerIndent.setVisible(false);
        items.add(new ClockListItem(headerIndent, 0));

        // 闹钟铃声
        CardItem alarmRingtoneItem = new CardItem(getString(2131689636), "", "");
        // In both builders a group's first row gets span 2, rows between get 4, its last row 3 and
        // a row standing alone 1.
        alarmRingtoneItem.setSpanCount(2);
        items.add(new ClockListItem(alarmRingtoneItem, 1));

        // 音量
        CardItem volumeItem = new CardItem(getString(2131689528), "", volumeLabels[volumeIndex]);
        volumeItem.setSpanCount(4);
        items.add(new ClockListItem(volumeItem, 15));

        // 延迟响铃时间
        CardItem alarmDelayItem = new CardItem(getString(2131690013), getString(2131690014), alarmDelayLabels[alarmDelayIndex]);
        alarmDelayItem.setSpanCount(4);
        items.add(new ClockListItem(alarmDelayItem, 5));

        DualTextItem daysAlarmSoundItem = new DualTextItem(getString(2131690009), getString(2131690080));
        daysAlarmSoundItem.setItemSpan(4);
        items.add(new ClockListItem(daysAlarmSoundItem, 7));

        DualTextItem snoozeEnabledItem = new DualTextItem(getString(2131690063), getString(2131690062));
        snoozeEnabledItem.setItemSpan(3);
        items.add(new ClockListItem(snoozeEnabledItem, 14));

        // 增加FooterItem实体
        if (useNewLayout) {
            FooterItem footerItem = new FooterItem();
            items.add(new ClockListItem(footerItem, 13));
        }

        DualTextItem generalItem = new DualTextItem(getString(2131690023), getString(2131690025));
        generalItem.setItemSpan(2);
        items.add(new ClockListItem(generalItem, 2));

        // 一周起始日
        CardItem weekStartItem = new CardItem(getString(DeviceUtils.isPd1923Family() ? 2131689698 : 2131689980), getString(2131689981), weekStartLabels[weekStartIndex]);
        weekStartItem.setSpanCount(3);
        items.add(new ClockListItem(weekStartItem, 3));

        // 增加FooterItem实体
        if (useNewLayout) {
            FooterItem footerItem = new FooterItem();
            items.add(new ClockListItem(footerItem, 13));
        }

        // When the plugin check passes, the row with id 6 precedes the holiday card, which then
        // closes a two-row group with span 3; otherwise the holiday card stands alone with span 1.
        boolean isFullDay = AlarmUtils.getInstance(context).isPluginVersionSufficient();
        if (isFullDay) {
            DualTextItem holidayRecommendItem = new DualTextItem(getString(2131690056), getString(2131690262));
            holidayRecommendItem.setItemSpan(2);
            items.add(new ClockListItem(holidayRecommendItem, 6));
        }

        // 节假日设置
        CardItem holidayItem = new CardItem(getString(2131689584), "", "");
        holidayItem.setSpanCount(isFullDay ? 3 : 1);
        items.add(new ClockListItem(holidayItem, 4));

        if (!useNewLayout) {
            HeaderItem headerItem = new HeaderItem();
            items.add(new ClockListItem(headerItem, 8));
        }

        NamedItem ringtoneSection = new NamedItem(getString(2131689778));
        items.add(new ClockListItem(ringtoneSection, 0));

        // 通知铃声
        CardItem notificationRingtoneItem = new CardItem(getString(2131689529), "", "");
        notificationRingtoneItem.setSpanCount(1);
        items.add(new ClockListItem(notificationRingtoneItem, 9));

        // 增加小间距
        if (!useNewLayout) {
            HeaderItem headerItem = new HeaderItem();
            items.add(new ClockListItem(headerItem, 8));
        }

        NamedItem dateTimeSection = new NamedItem(getString(2131690283));
        items.add(new ClockListItem(dateTimeSection, 0));

        // 系统日期和时间
        CardItem dateTimeItem = new CardItem(getString(2131689907), "", "");
        dateTimeItem.setSpanCount(1);
        items.add(new ClockListItem(dateTimeItem, 21));

        // 增加小间距
        if (!useNewLayout) {
            HeaderItem headerItem = new HeaderItem();
            items.add(new ClockListItem(headerItem, 8));
        }

        NamedItem aboutSection = new NamedItem(getString(2131689958));
        items.add(new ClockListItem(aboutSection, 0));

        // The version caption is a string resource formatted with the app id from AppIdUtils.
        CardItem versionItem = new CardItem(getString(2131689581), "", String.format(getResources().getString(2131689595), AppIdUtils.getAppId(context)));
        versionItem.setSpanCount(2);
        items.add(new ClockListItem(versionItem, 10));

        // 许可协议
        CardItem licenseItem = new CardItem(getString(2131689634), "", "");
        licenseItem.setSpanCount(3);
        items.add(new ClockListItem(licenseItem, 23));

        // 版权声明
        items.add(new ClockListItem(new SingleTextItem(String.format(getString(2131689687), getString(2131689596))), 11));

        // 备案信息
        items.add(new ClockListItem(new TextItem(getString(2131689612)), 12));
    }

    private void refreshItems() {
        // Both builders clear items first, so calling this again rebuilds the list for the current
        // region rather than appending to it.
        if (OverseasChecker.getInstance().isOverseas()) {
            buildSettingItemsRegional();
        } else {
            buildSettingItems();
        }
    }

    private void releasePreviewPlayer() {
        // Abandons audio focus whenever the helper exists, whether or not a preview is playing;
        // outside the overseas branch previewPlayer stays null and this does nothing.
        if (previewPlayer != null) {
            previewPlayer.abandonFocus();
        }
    }

    @RestrictedUsage(supportRegions = 6)
    private void buildSettingItemsRegional() {
        items.clear();

        NamedItem headerIndent = new NamedItem(getString(2131689541));
        headerIndent.setVisible(false);
        items.add(new ClockListItem(headerIndent, 0));

        // 闹钟铃声
        CardItem alarmRingtoneItem = new CardItem(getString(2131689636), "", "");
        alarmRingtoneItem.setSpanCount(2);
        items.add(new ClockListItem(alarmRingtoneItem, 1));

        // 音量
        CardItem volumeItem = new CardItem(getString(2131689528), "", volumeLabels[volumeIndex]);
        volumeItem.setSpanCount(4);
        items.add(new ClockListItem(volumeItem, 15));

        SelectableItem selectableItem = new SelectableItem(getString(2131689532));
        selectableItem.setSpanCount(4);
        items.add(new ClockListItem(selectableItem, 22));

        // 持续时间
        CardItem durationItem = new CardItem(getString(2131689615), "", durationLabels[durationIndex]);
        durationItem.setSpanCount(4);
        items.add(new ClockListItem(durationItem, 17));

        // 延迟响铃时间
        CardItem alarmDelayItem = new CardItem(getString(2131690013), getString(2131690014), alarmDelayLabels[alarmDelayIndex]);
        alarmDelayItem.setSpanCount(4);
        items.add(new ClockListItem(alarmDelayItem, 5));

        DualTextItem snoozeEnabledItem = new DualTextItem(getString(2131690063), getString(2131690062));
        snoozeEnabledItem.setItemSpan(4);
        items.add(new ClockListItem(snoozeEnabledItem, 14));

        // 稍后提醒时间
        CardItem snoozeItem = new CardItem(getString(2131690272), "", snoozeLabels[snoozeIndex]);
        snoozeItem.setSpanCount(3);
        items.add(new ClockListItem(snoozeItem, 18));

        // 增加FooterItem实体
        if (useNewLayout) {
            FooterItem footerItem = new FooterItem();
            items.add(new ClockListItem(footerItem, 13));
        }

        DualTextItem generalItem = new DualTextItem(getString(2131690023), getString(2131690025));
        generalItem.setItemSpan(2);
        items.add(new ClockListItem(generalItem, 2));

        // 一周起始日
        CardItem weekStartItem = new CardItem(getString(DeviceUtils.isPd1923Family() ? 2131689698 : 2131689980), getString(2131689981), weekStartLabels[weekStartIndex]);
        weekStartItem.setSpanCount(3);
        items.add(new ClockListItem(weekStartItem, 3));

        // 增加小间距
        if (!useNewLayout) {
            HeaderItem headerItem = new HeaderItem();
            items.add(new ClockListItem(headerItem, 8));
        }

        NamedItem ringtoneSection = new NamedItem(getString(2131689778));
        items.add(new ClockListItem(ringtoneSection, 0));

        // 通知铃声
        CardItem notificationRingtoneItem = new CardItem(getString(2131689529), "", "");
        notificationRingtoneItem.setSpanCount(2);
        items.add(new ClockListItem(notificationRingtoneItem, 9));

        // 第二个持续时间
        CardItem secondaryDurationItem = new CardItem(getString(2131689615), "", durationLabels[secondaryDurationIndex]);
        secondaryDurationItem.setSpanCount(3);
        items.add(new ClockListItem(secondaryDurationItem, 19));

        // 增加小间距
        if (!useNewLayout) {
            HeaderItem headerItem = new HeaderItem();
            items.add(new ClockListItem(headerItem, 8));
        }

        NamedItem dateTimeSection = new NamedItem(getString(2131690283));
        items.add(new ClockListItem(dateTimeSection, 0));

        // 所在城市
        int homeCityId = ClockPrefs.getHomeCityId(context);
        String cityCaption = homeCityId == -1 ? CityUtils.getLocalTimeZoneInfo(context) : CityUtils.getCityGmtOffset(context, String.valueOf(homeCityId));
        CardItem homeCityItem = new CardItem(getString(2131689767), "", cityCaption);
        homeCityItem.setSpanCount(2);
        items.add(new ClockListItem(homeCityItem, 20));

        // 系统日期和时间
        CardItem dateTimeItem = new CardItem(getString(2131689907), "", "");
        dateTimeItem.setSpanCount(3);
        items.add(new ClockListItem(dateTimeItem, 21));

        // In this layout no spacer header precedes the about section, even when useNewLayout is
        // false.
        NamedItem aboutSection = new NamedItem(getString(2131689958));
        items.add(new ClockListItem(aboutSection, 0));

        // 许可协议
        CardItem licenseItem = new CardItem(getString(2131689634), "", "");
        licenseItem.setSpanCount(1);
        items.add(new ClockListItem(licenseItem, 23));
    }

    /**
     * 初始化一周起始日弹出框
     */
    private void initWeekStartPicker() {
        // The title text depends on the same DeviceUtils check used for the week start card's
        // title.
        weekStartPicker = new SingleChoiceDialog(getContext(), fromClock);
        weekStartPicker.setItems(weekStartLabels, getString(DeviceUtils.isPd1923Family() ? 2131689698 : 2131689980), weekStartListener);
    }

    private void initAlarmDelayPicker() {
        alarmDelayPicker = new SingleChoiceDialog(getContext(), fromClock);
        alarmDelayPicker.setItems(alarmDelayLabels, getString(2131690013), alarmDelayListener);
    }

    // 停止闹钟铃声
    public void stopRingtonePlayer() {
        // Called on stop, on hide and on audio focus loss; focus is given up first, then the
        // player is stopped only if a preview was marked playing, so repeated calls do nothing
        // more.
        LogUtils.logDebug(TAG, "stopRingtonePlayer = mPreviewPlaying:" + previewPlaying);
        releasePreviewPlayer();
        if (previewPlaying) {
            LogUtils.logDebug(TAG, "stopRingtonePlayer");
            previewPlaying = false;
            // getRingtonePlayer creates the player if needed and reapplies its play mode before
            // stop.
            getRingtonePlayer(context).stop();
        }
    }

    /**
     * Linear search of volumeLevels for the value read through ClockPrefs.getAlarmRingDuration,
     * where volumeListener writes the chosen level; a match at the third entry returns 2, and a
     * value not in the array returns 0, the first label.
     */
    private int findVolumeLevelIndex() {
        for (int i = 0; i < volumeLevels.length; i++) {
            if (volumeLevels[i] == ClockPrefs.getAlarmRingDuration(context)) {
                return i;
            }
        }
        return 0;

    }

    /**
     * synchronized guards the lazy creation; the player is built on the application context, and
     * setPlayMode(1) is reapplied on every call, including the one in onDestroyView just before
     * release.
     */
    private synchronized AlarmPlayer getRingtonePlayer(Context context) {
        if (ringtoneManager == null) {
            ringtoneManager = new AlarmPlayer(context.getApplicationContext());
        }

        // 设置音频流
        ringtoneManager.setPlayMode(1);

        return ringtoneManager;
    }

    // 音频焦点监听器，当其他应用请求焦点时，停止当前播放
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent or transient loss stops the preview; a duckable loss and focus
            // gains fall through the switch and are ignored.
            LogUtils.logDebug(TAG, "mAudioFocusListener = focusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.logDebug(TAG, "mAudioFocusListener = audioFocus lost");
                    stopRingtonePlayer();
                    break;
            }
        }
    };

    // 传给音量项的回调
    private final VolumeChangeCallback volumeCallback = new VolumeChangeCallback() {
    };

    /**
     * isAlarm true reads the alarm crescendo duration, false the timer one; the stored long is
     * compared with each int entry, so a value matching the second entry yields 1 and an unknown
     * value yields 0.
     */
    private int findDurationIndex(boolean isAlarm) {
        long value = isAlarm ? ClockPrefs.getAlarmCrescendoDuration(context) : ClockPrefs.getTimerCrescendoDuration(context);
        for (int i = 0; i < durationValues.length; i++) {
            if (durationValues[i] == value) {
                return i;
            }
        }
        return 0;
    }

    // 音量变化的回调监听器
    public interface VolumeChangeCallback {
    }

    // 升级退出监听器
    private final UpgradeExitListener exitCallback = new UpgradeExitListener() {
        // Invoked by VersionUpgradeManager when the upgrade flow needs the app to exit; it
        // finishes the host activity.
        @Override
        public void onExitApplication() {
            getActivity().finish();
        }
    };

    // 升级查询结果监听器
    private final VersionUpgradeManager.QueryResultCallback scrollbarListener = new VersionUpgradeManager.QueryResultCallback() {

        @Override
        public void onResult(boolean hasUpdate) {
            // A result that arrives while adapter is null is dropped; otherwise the arrow state is
            // set and the whole list redrawn.
            if (adapter != null) {
                adapter.setArrowChecked(hasUpdate);
                adapter.notifyDataSetChanged();
            }
        }
    };

    // 弹框选项选中回调
    public interface OptionSelectedListener {
        /**
         * Receives the position picked in a SingleChoiceDialog, an index into that picker's label
         * array.
         */
        void onValueSelected(int value);
    }

    /**
     * Every picker listener follows this pattern: only a changed position is persisted and
     * recaptioned, the index field is updated so the next opening preselects it, and the picker is
     * dismissed either way. Picking 2 while weekStartIndex is 1 stores 2 through
     * ClockPrefs.setPhysicalClock and shows weekStartLabels[2].
     */
    private final OptionSelectedListener weekStartListener = new OptionSelectedListener() {
        @Override
        public void onValueSelected(int value) {
            if (weekStartIndex != value) {
                ClockPrefs.setPhysicalClock(context, value);
                weekStartIndex = value;
                CardItem item = (CardItem) adapter.getItemById(3);
                if (item != null) {
                    item.setCaption(weekStartLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(3));
                }
            }
            if (weekStartPicker != null) {
                weekStartPicker.dismissDelayed();
            }
        }
    };

    private final OptionSelectedListener volumeListener = new OptionSelectedListener() {
        @Override
        public void onValueSelected(int value) {
            if (volumeIndex != value) {
                // Stores the level from volumeLevels rather than the position; onViewCreated
                // recovers the position with findVolumeLevelIndex.
                ClockPrefs.setAlarmRingDuration(context, volumeLevels[value]);
                volumeIndex = value;
                CardItem item = (CardItem) adapter.getItemById(15);
                if (item != null) {
                    item.setCaption(volumeLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(15));
                }
            }
            if (volumePicker != null) {
                volumePicker.dismissDelayed();
            }
        }
    };

    private final OptionSelectedListener durationListener = new OptionSelectedListener() {
        @Override
        public void onValueSelected(int value) {
            if (durationIndex != value) {
                // Stores the value from durationValues; findDurationIndex(true) maps it back to a
                // position on the next view creation.
                ClockPrefs.setAlarmCrescendoDuration(context, durationValues[value]);
                durationIndex = value;
                // Card 17 is added only by the overseas builder; without it only the preference
                // and the index change.
                CardItem item = (CardItem) adapter.getItemById(17);
                if (item != null) {
                    item.setCaption(durationLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(17));
                }
            }
            if (durationPicker != null) {
                durationPicker.dismissDelayed();
            }
        }
    };

    private final OptionSelectedListener secondaryDurationListener = new OptionSelectedListener() {
        @Override
        public void onValueSelected(int value) {
            if (secondaryDurationIndex != value) {
                // Shares durationValues and durationLabels with the alarm duration picker but
                // writes the timer crescendo preference, read back by findDurationIndex(false).
                ClockPrefs.setTimerCrescendoDuration(context, durationValues[value]);
                secondaryDurationIndex = value;
                CardItem item = (CardItem) adapter.getItemById(19);
                if (item != null) {
                    item.setCaption(durationLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(19));
                }
            }
            if (secondaryDurationPicker != null) {
                secondaryDurationPicker.dismissDelayed();
            }
        }
    };

    private final OptionSelectedListener snoozeListener = new OptionSelectedListener() {
        @Override
        public void onValueSelected(int value) {
            if (snoozeIndex != value) {
                // Stores the position itself through ClockPrefs.setWeekStart, which onViewCreated
                // reads back through ClockPrefs.getWeekStart as snoozeIndex.
                ClockPrefs.setWeekStart(context, value);
                snoozeIndex = value;
                CardItem item = (CardItem) adapter.getItemById(18);
                if (item != null) {
                    item.setCaption(snoozeLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(18));
                }
            }
            if (snoozePicker != null) {
                snoozePicker.dismissDelayed();
            }
        }
    };

    private void initSecondaryDurationPicker() {
        secondaryDurationPicker = new SingleChoiceDialog(getContext(), fromClock);
        secondaryDurationPicker.setItems(durationLabels, getString(2131689615), secondaryDurationListener);
    }

    private void initSnoozePicker() {
        snoozePicker = new SingleChoiceDialog(getContext(), fromClock);
        snoozePicker.setItems(snoozeLabels, getString(2131690272), snoozeListener);
    }

    private final OptionSelectedListener alarmDelayListener = new OptionSelectedListener() {
        // Looks up the next alarm that is not snoozed and schedules its advance alert unless
        // AlarmNotifications reports it as already notified.
        private void scheduleAdvanceIfNeeded() {
            Alarm nextAlarm = AlarmHelper.getNextNotSnoozeAlarm(context);
            if (nextAlarm != null && !AlarmNotifications.isNotifiedAlarm(context, nextAlarm)) {
                AlarmHelper.scheduleAdvanceAlert(context, nextAlarm);
            }
        }

        @Override
        public void onValueSelected(int value) {
            if (alarmDelayIndex != value) {
                // The position itself is stored and read back as alarmDelayIndex in onViewCreated.
                ClockPrefs.setAdvanceNoticeTimePosition(context, value);
                alarmDelayIndex = value;

                // Position 3 cancels the shown advance notification and the pending alarm;
                // AlarmManager.cancel matches pending intents by intent equality, so
                // buildPreAlertIntent must produce an intent equal to the one used when
                // scheduling.
                if (value == 3) {
                    // 取消提前提醒通知及其定时
                    AlarmNotifications.cancelPreAlarmNotification(context);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        am.cancel(AlarmHelper.buildPreAlertIntent(context, -1));
                    }
                } else {
                    // Any other position runs scheduleAdvanceIfNeeded on the thread pool rather
                    // than on the main thread.
                    ThreadPoolUtils.getInstance().execute(this::scheduleAdvanceIfNeeded);
                }
                CardItem item = (CardItem) adapter.getItemById(5);
                if (item != null) {
                    item.setCaption(alarmDelayLabels[value]);
                    adapter.notifyItemChanged(adapter.indexOfItemById(5));
                }
            }
            if (alarmDelayPicker != null) {
                alarmDelayPicker.dismissDelayed();
            }
        }
    };

    /**
     * Must run before the index lookups, the pickers and either builder, which all index into
     * these arrays; the volume and duration label arrays each pair with an int array read here.
     */
    private void loadStringArrays() {
        Resources res = getResources();
        weekStartLabels = res.getStringArray(2130903043);
        alarmDelayLabels = res.getStringArray(2130903049);
        volumeLabels = res.getStringArray(2130903045);
        volumeLevels = res.getIntArray(2130903046);
        durationLabels = res.getStringArray(2130903097);
        durationValues = res.getIntArray(2130903098);
        snoozeLabels = res.getStringArray(2130903110);
    }

    @SuppressLint("SecDev_Intent_01")
    @Override
    public void bind(ItemViewHolder<?> holder, int id) {
        // Dispatches on the id each row was given in the builders; ids without a case, such as
        // section titles, footers and spacers, do nothing.
        LogUtils.logDebug(TAG, "onListItemClick =   ,id:" + id);

        switch (id) {
            // 闹钟铃声
            case 1:
                // Without stored media consent the dialog asks first and then continues to the
                // alarm chooser; with consent the storage check and chooser run directly.
                if (!AlarmPrefs.isAgreeAccessMedia(context)) {
                    showPermissionDialog(true);
                } else {
                    requestRingtonePermissionAndOpen();
                }
                break;
            // 音量
            case 15:
                // A picker nulled by releaseResources is rebuilt here; the current index
                // preselects the stored choice, and the clicked row's view is passed to show.
                if (volumePicker == null) {
                    initVolumePicker();
                }
                volumePicker.showWithSelection(volumeIndex);
                volumePicker.show(holder.itemView, volumeIndex);
                break;
            // 许可协议
            case 23:
                Context appContext = context;
                UrlUtils.openUrl(appContext, UrlUtils.getLicenseUrl(appContext));
                break;
            // 一周起始日
            case 3:
                if (weekStartPicker == null) {
                    initWeekStartPicker();
                }
                weekStartPicker.showWithSelection(weekStartIndex);
                weekStartPicker.show(holder.itemView, weekStartIndex);
                break;
            // 节假日设置
            case 4:
                jumpToHolidaySetting();
                break;
            // 延迟响铃时间
            case 5:
                if (alarmDelayPicker == null) {
                    initAlarmDelayPicker();
                }
                alarmDelayPicker.showWithSelection(alarmDelayIndex);
                alarmDelayPicker.show(holder.itemView, alarmDelayIndex);
                break;
            // 通知铃声
            case 9:
                // Same consent gate as the alarm row, but it continues to the notification
                // ringtone chooser.
                if (!AlarmPrefs.isAgreeAccessMedia(context)) {
                    showPermissionDialog(false);
                } else {
                    openDefaultRingtoneChooser();
                }
                break;
            // 检查更新
            case 10:
                // The version row leads to the update check, gated by network consent.
                onLocationItemClick();
                break;
            // 持续时间
            case 17:
                if (durationPicker == null) {
                    initDurationPicker();
                }
                durationPicker.showWithSelection(durationIndex);
                durationPicker.show(holder.itemView, durationIndex);
                break;
            // 稍后提醒时间
            case 18:
                if (snoozePicker == null) {
                    initSnoozePicker();
                }
                snoozePicker.showWithSelection(snoozeIndex);
                snoozePicker.show(holder.itemView, snoozeIndex);
                break;
            // 第二个持续时间
            case 19:
                if (secondaryDurationPicker == null) {
                    initSecondaryDurationPicker();
                }
                secondaryDurationPicker.showWithSelection(secondaryDurationIndex);
                secondaryDurationPicker.show(holder.itemView, secondaryDurationIndex);
                break;
            // 所在城市
            case 20:
                // The chosen city comes back through cityPickerLauncher's callback; from_add_city
                // is passed as false.
                Intent intent = new Intent();
                intent.setClass(context, SearchListActivity.class);
                intent.putExtra("from_add_city", false);
                cityPickerLauncher.launch(intent);
                break;
            // 系统时间
            case 21:
                // NEW_TASK with CLEAR_TASK starts the system date settings in a task cleared of
                // any earlier instance.
                Intent settDateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                settDateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settDateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(settDateIntent);
                EventTracker.reportObject("100|9|2|10", null);
                break;
            default:
                break;
        }
    }

    private void onLocationItemClick() {
        // With network consent the check goes straight through the throttle; otherwise the consent
        // dialog asks first.
        if (AlarmPrefs.isAgreeToNetwork(context)) {
            refreshLocationWithThrottle();
        } else {
            showPermissionRationale();
        }
    }

    private void refreshLocationWithThrottle() {
        // lastClickTime is updated before the test, so the one-second window restarts on every
        // click: clicks at 5000, 5600 and 6400 ms uptime give gaps of 600 and 800, and only the
        // first reaches checkUpgradeAvailable. On the very first click lastClickTime is 0, so the
        // gap is the full uptime.
        long currentTime = SystemClock.uptimeMillis();
        long delta = currentTime - lastClickTime;
        lastClickTime = currentTime;

        if (delta < CLICK_THRESHOLD_MS) {
            return;
        }
        // onInitializeResult receives whether the check succeeded.
        VersionUpgradeManager.checkUpgradeAvailable(context, this::onInitializeResult);
    }

    private void showPermissionRationale() {
        alertDialog = new AlertDialogBuilder(getActivity(), -2)
                .setTitle(2131689598)
                .setPositiveButton(2131689515, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check runs through the throttle before consent is stored, so this
                        // button respects the same one-second window as direct clicks.
                        refreshLocationWithThrottle();
                        AlarmPrefs.setAgreeToNetwork(context, true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(2131689656, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlarmPrefs.setAgreeToNetwork(context, false);
                        dialog.dismiss();
                    }
                }).build();
        DialogUtils.setDialogIconAsync(context, alertDialog);
        DialogUtils.setCancelableCompat(alertDialog, false);
        // A finishing activity gets no dialog; the built dialog stays in alertDialog without being
        // shown.
        if (getActivity().isFinishing())
            return;
        alertDialog.create();
        alertDialog.show();
        DialogUtils.applyPositiveButtonColor(context, alertDialog);
        DialogUtils.enableBackKeyDismiss(alertDialog);
    }

    private void requestRingtonePermissionAndOpen() {
        if (FunctionUtils.isSupportSpotify()) {
            AlarmUtils.getInstance(context).showToast();
            return;
        }
        // Storage permission is requested only when RingtoneUtils gives type 3 for the current
        // alarm uri and the permission is missing; the answer arrives in
        // onRequestPermissionsResult, which opens the chooser on a grant.
        int uriType = RingtoneUtils.getInstance(context).getUriType(ringtoneUri);
        if (uriType == 3 && !PermissionUtils.hasStoragePermission(getActivity())) {
            PermissionUtils.requestPermissionFromFragment(this, PermissionUtils.storagePermission, REQUEST_STORAGE_PERMISSION);
        } else {
            openAlarmRingtoneChooser();
            // The PermissionUtils flag for this request code is cleared once the chooser has been
            // opened without asking.
            PermissionUtils.clearPermissionFlag(context, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * 跳转到 SetRingtoneFragment 选择闹钟铃声
     */
    private void openAlarmRingtoneChooser() {
        try {
            Bundle bundle = new Bundle();
            // The alarm chooser is preselected with ringtoneUri as currently known; its result
            // under the SetRingtoneFragment key later reaches onChildResult.
            bundle.putString(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(2131689636));
            bundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            bundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
            bundle.putBoolean("fromClock", fromClock);
            setResultListenerKey(SetRingtoneFragment.class.getSimpleName());
            if (getActivity() instanceof SettingsDialogActivity) {
                ((SettingsDialogActivity) getActivity()).showFragment(SetRingtoneFragment.newInstance(bundle), SetRingtoneFragment.class.getSimpleName(), true, true);
            } else if ((getActivity() instanceof BaseFragmentActivity)) {
                ((BaseFragmentActivity) getActivity()).showFragment(SetRingtoneFragment.newInstance(bundle), SetRingtoneFragment.class.getSimpleName(), true, true);
            }
            // Reported only when no exception was thrown, unlike the notification chooser's event.
            EventTracker.reportObject("008|001|01|100", null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG,"start SetRingtone activity exception:" + e);
        }
    }

    private void setupScrollbar() {
        // Scroll offsets from the base class feed the scrollbar, whose range runs from the title
        // height down to 0.
        com.torviria.widget.scrollbar.ScrollBar scrollbar = new com.torviria.widget.scrollbar.ScrollBarBuilder(recyclerView).setMargins(0, 0, 0, 0).build();
        setOffsetCallback(offset -> setScrollbarOffset(scrollbar, offset));
        // A height restored from saved state is used at once; otherwise the title is measured 200
        // ms later in onScrollbarLayoutReady.
        if (topViewHeight != 0) {
            scrollbar.setRange(topViewHeight, 0);
        } else {
            subTitleView.postDelayed(() -> onScrollbarLayoutReady(scrollbar), 200L);
        }
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Every relayout of the list resizes the scrollbar.
                scrollbar.updateSize();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If the base onCreate throws, the host activity is finished and the rest is skipped,
        // leaving context and handler null.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            getActivity().finish();
            LogUtils.logErrorTagged(TAG,"onCreate error:" + e);
            return;
        }

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so its callbacks run there.
        context = getActivity().getApplicationContext();
        handler = new Handler();
        registerCityPickerLauncher();
        useLargePadding = SettingsUtils.isShowGlobalNavigation(context);
        // The migration runs before onViewCreated reads any preference into the picker indices.
        ClockPrefs.migrateDataFromOverSea(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewCreated looks up bottom_bar_view, nest_scrollview, list and title in this layout.
        return inflater.inflate(2131492961, container, false);
    }

    @Override
    public void onDestroy() {
        // Dismisses and drops the pickers and dialogs, then removes every callback and message
        // still queued on handler, the one given to executeWithHandler.
        super.onDestroy();
        releaseResources();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        // The null check keeps getRingtonePlayer from creating a player only to release it.
        if (ringtoneManager != null) {
            getRingtonePlayer(context).release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logDebug(TAG, "onHiddenChanged = hidden:" + hidden);
        // Becoming visible refetches both ringtone captions; becoming hidden stops any preview.
        if (!hidden) {
            getRingtoneDataAndRefresh();
        } else {
            stopRingtonePlayer();
        }
    }

    private void releaseResources() {
        // Each picker is dismissed and set to null; bind rebuilds a null picker before showing it,
        // so a later click still works.
        if (alarmDelayPicker != null) {
            alarmDelayPicker.dismissDelayed();
            alarmDelayPicker = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (weekStartPicker != null) {
            weekStartPicker.dismissDelayed();
            weekStartPicker = null;
        }
        if (durationPicker != null) {
            durationPicker.dismissDelayed();
            durationPicker = null;
        }
        if (secondaryDurationPicker != null) {
            secondaryDurationPicker.dismissDelayed();
            secondaryDurationPicker = null;
        }
        if (snoozePicker != null) {
            snoozePicker.dismissDelayed();
            snoozePicker = null;
        }
        if (volumePicker != null) {
            volumePicker.dismissDelayed();
            volumePicker = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant opens the alarm chooser directly; on denial, when
        // PermissionUtils.recordStorageDenial returns true, a permission dialog is shown and kept
        // in permissionDialog for releaseResources. Empty result arrays, which the platform sends
        // when a request is interrupted, do nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlarmRingtoneChooser();
            } else if (permissions.length > 0) {
                if (PermissionUtils.recordStorageDenial(getActivity(), permissions[0])) {
                    permissionDialog = PermissionUtils.showPermissionDialog(getActivity(), PermissionUtils.storagePermission, null, null);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a measured height is saved; a missing key reads back as 0 in onViewCreated, which
        // makes setupScrollbar measure again.
        if (topViewHeight != 0) {
            outState.putInt("top_view_height", topViewHeight);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logDebug(TAG, "onStop");
        // Leaving the foreground stops any preview.
        stopRingtonePlayer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshSettingList receives CalendarEvent posts from here until onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // fromClock must be read before initPickers and setupAdapter, which both pass it on.
            fromClock = arguments.getBoolean("fromClock", true);
        }

        NavigationBarFakeView bottomBarView = view.findViewById(R.id.bottom_bar_view);
        scrollLayout = view.findViewById(R.id.nest_scrollview);
        recyclerView = view.findViewById(R.id.list);
        subTitleView = view.findViewById(R.id.title);
        // When fromClock is false the title text is replaced with another string resource.
        if (!fromClock) {
            subTitleView.setTitle(getString(2131689540));
        }

        subTitleView.setSubTitleMenuClickListener(new ActionListener() {

            @Override
            public void onShow() {
                // Showing the subtitle menu scrolls the list back to its first row.
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onCancel() {
                // Guards against finishing twice; either host type is finished, and any other host
                // is left open.
                if (finishing)
                    return;

                finishing = true;
                if (getActivity() instanceof BaseFragmentActivity) {
                    getActivity().finish();
                } else if (getActivity() instanceof SettingsDialogActivity) {
                    getActivity().finish();
                }
            }

        });

        ViewThemeUtils.applyThemeBackgroundColor(getActivity(), view);

        // Only the bottom padding changes, taken from one of two dimensions chosen by
        // useLargePadding; start, top and end keep their values.
        int paddingValue = getResources().getDimensionPixelSize(useLargePadding ? 2131167461 : 2131167460);
        recyclerView.setPadding(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), paddingValue);

        // 获取各配置文件中的信息填充到布局中
        loadStringArrays();
        // Indices are recovered after the arrays are loaded and before the pickers and builders
        // use them; volume and the two durations are searched by stored value, the others are
        // stored positions.
        volumeIndex = findVolumeLevelIndex();
        weekStartIndex = ClockPrefs.getPhysicalClock(context);
        alarmDelayIndex = ClockPrefs.getAdvanceNoticeTimePosition(context);
        durationIndex = findDurationIndex(true);
        secondaryDurationIndex = findDurationIndex(false);
        snoozeIndex = ClockPrefs.getWeekStart(context);
        initPickers();

        // The height is restored before setupScrollbar so it can skip the delayed measurement.
        if (savedInstanceState != null) {
            topViewHeight = savedInstanceState.getInt("top_view_height");
        }

        // setupScrollbar needs the looked-up views, setupAdapter must precede setItems, and
        // getRingtoneDataAndRefresh comes last because its result looks up cards 1 and 9 in the
        // adapter.
        setupScrollbar();
        setupAdapter();
        refreshItems();
        adapter.setItems(items);
        getRingtoneDataAndRefresh();

        // 注册音频焦点监听器，以便在需要时释放音频焦点
        if (OverseasChecker.getInstance().isOverseas()) {
            // When OverseasChecker reports overseas, the helper gets audioFocusListener, which
            // stops a preview on focus loss.
            previewPlayer = new AudioFocusHelper(context, audioFocusListener);
        }

        // Without network consent the automatic update query is skipped; the version row click can
        // still ask for consent.
        if (AlarmPrefs.isAgreeToNetwork(context)) {
            VersionUpgradeManager.checkUpgradeAvailable(context, this::onRegisterResult);
        }

        EventTracker.reportEvent("008|002|02|100", null);

        // Hands the list and title to the base class through PaddingState, then sets the nested
        // scroll layout as scroll target.
        bindPage(view,
                new PaddingState(
                        recyclerView,
                        subTitleView,
                        null,
                        true,
                        true
                )
        );
        setupScrollTarget(scrollLayout);
    }

    /**
     * Events are delivered on the main thread; the list is rebuilt for the current region and
     * fully redrawn, and nothing happens before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSettingList(CalendarEvent event) {
        if (adapter != null) {
            refreshItems();
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("SecDev_Quality_DR_43")
    public static SettingsFragment newInstance(Bundle bundle) {
        // The bundle becomes the arguments; without a "fromClock" entry onViewCreated keeps the
        // default of true.
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
