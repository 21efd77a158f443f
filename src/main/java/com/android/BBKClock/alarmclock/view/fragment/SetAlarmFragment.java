/*
 * Runs the screen for creating or editing one alarm: a wheel time picker, or a grid of per-day
 * times when repeat is 5, over list rows for repeat, reminder, label and vibrate, plus a footer
 * with snooze interval, mute and voice broadcast. The working copy sits in an AlarmState inside a
 * SetAlarmViewModel scoped to the host activity. Controls here write into it with change type -1,
 * and the observer redraws single rows for types 0, 1, 2 and 4. Leaving compares the copy with
 * originalAlarm and may offer to save; saveAlarm stores it on a background thread.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BbkMoveBoolButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.setvoicebroadcast.SetTalroRaFragment;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.view.GridViewInScrollView;
import com.android.BBKClock.view.SingleLinePreferenceTitleView;
import com.android.BBKClock.view.TextTime;
import com.android.BBKClock.view.TimePickScrollView;
import com.vivo.common.BbkTitleView;
import com.torviria.widget.timepicker.VTimePicker;

import view.callback.CompletionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import app.analytics.EventTracker;

import app.util2.AccessibilityUtils;
import app.util2.LogUtils;
import app.util2.FunctionUtils;
import app.util2.DialogUtils;
import app.util2.LockScreenUtils;
import app.util2.AppFlags;
import app.util2.FontUtils;
import app.util2.AlarmUtils;
import app.util2.FontSizeUtils;
import app.util2.PermissionUtils;
import app.util2.RingtoneUtils;
import app.util2.DeviceUtils;
import app.util2.ThreadPoolUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import app.util2.DisplayModeUtils;
import app.util2.ReflectUtils;
import app.util2.ViewUtils;

import calendar.CalendarUtils;

import app.holiday.FestivalUtils;

import alarmstate.AlarmState;
import alarmstate.AlarmStatusManager;

import adapter.GridAdapter;
import adapter.SetAlarmListAdapter;

import model.ListItem;

import popup.LabelEditor;
import popup.PopupListDialog;

import vivo.util.VivoThemeUtil;

/**
 * Implements CompletionListener so that onComplete acts as the leave path, while the ListFragment
 * list holds the rows that fillItems builds.
 */
public class SetAlarmFragment extends ListFragment implements CompletionListener {
  public static final String TAG = SetAlarmFragment.class.getSimpleName();
  private FragmentActivity activity;
  private Context appContext;
  private FrameLayout pickerContainer;
  private VTimePicker timePicker;
  /**
   * Working copy that every control edits. It is the alarm inside the ViewModel's AlarmState, and
   * viewModelObserver reassigns it on each state change, so it should only change through that
   * state.
   */
  public Alarm alarm;
  /**
   * Baseline after the defaults set in initAlarmFromArguments. isSameAlarm compares alarm against
   * it and saveAlarm takes its uuid. It stays null when the alarm being edited no longer exists in
   * the database.
   */
  private Alarm originalAlarm;
  private LabelEditor labelEditor;
  private LocalBroadcastManager broadcastManager;

  private SetAlarmViewModel viewModel;
  /**
   * -1 in the arguments means a new alarm; any other value is looked up through
   * AlarmHelper.getAlarm.
   */
  private int alarmId;

  private String titleText;
  private LinearLayout headerLayout;
  /**
   * 标题
   */
  private BbkTitleView titleView;

  /**
   * Read in onViewCreated before initAlarmFromArguments runs, because that method downgrades
   * defaultRingtone 2 to 1 when this is false.
   */
  private boolean hasWeatherRingtone = false;

  private GridViewInScrollView gridView;

  private GridAdapter gridAdapter;

  /**
   * Indexed by getRemindWayText: remindWay 2 shows entry 0, 1 shows entry 1 and 3 shows entry 2.
   */
  private String[] remindWayNames; // 提醒方式array

  /**
   * Global reminder way from AlarmUtils. fillItems uses it only to word the summary for repeat
   * mode 1.
   */
  private int remindWayType; // 系统设置中提醒方式

  private SingleLinePreferenceTitleView popupView; // 重复

  private SingleLinePreferenceTitleView talroRaView; // 语音播报

  /**
   * Parallel to popupValues: alarm.snooze holds a value, and the label at the same index is what
   * popupView shows.
   */
  private String[] popupLabels; // 下拉列表文字 - 重复

  private String[] popupValues; // 下拉列表取值 - 重复

  private View dialogView;

  /**
   * When true, the footer opens already expanded and the hour and minute arguments override the
   * alarm's time.
   */
  private boolean fromDialog = false; // 是否从dialog跳转过来

  private int screenType; // 屏幕类型

  // 存放重复信息选中的index
  private int selectedGridIndex = 0;

  private VTimePicker dialogTimePicker;

  private TextView dialogTimeText = null;
  private TextTime dialogTextTime = null;
  private BbkMoveBoolButton dialogSwitch = null;

  /**
   * Current value of the dialog picker, written by its change listener and stored into the grid
   * when Finish is pressed.
   */
  private int dialogHour;
  private int dialogMinute;


  /**
   * Built on the first grid tap and reused afterwards; only the picker, title and texts are
   * refreshed on later taps.
   */
  private AlertDialog timePickerDialog;

  /**
   * Index into popupLabels for the snooze interval; -1 when alarm.snooze is not among popupValues.
   */
  private int selectedPopupIndex = 0; // 选中的popup

  // Alarm popupList
  private PopupListDialog popupList;

  // 上次点击时间
  private long lastClickTime = 0;

  // 是否是从添加按钮跳转过来
  private boolean fromAddButton;

  // 设置页面适配器
  private SetAlarmListAdapter popupAdapter = null;
  /**
   * Rows 0 to 3 are repeat, reminder, label and vibrate. The same list is handed to popupAdapter,
   * and the observer addresses rows by these positions.
   */
  private List<ListItem> items = new ArrayList<>();

  // 一周首日
  private int firstDayOfWeek;

  /**
   * Recomputed in setupGrid and onConfigurationChanged; adjustGridHeight treats a grid with no
   * more items than this as a single row.
   */
  private int columnCount = 4; // grid展示列数
  /**
   * When set, finishSetAlarm opens the alarm list in Timer before closing this screen.
   */
  private boolean gotoAlarmList;
  private boolean isFromDeepLink;
  /**
   * True only for a non-CTS start with alarm_id -1; finishSetAlarm uses it to decide on the exit
   * transition override.
   */
  private boolean isNewAlarm;
  private AlertDialog confirmDialog;
  private View footerView;
  /**
   * Makes unregisterFinishReceiver act only after registerFinishReceiver really registered.
   */
  private boolean receiverRegistered = false;


  private TextView addButton;

  /**
   * Copies the adapter's comma-separated on/off states into shiftDaysEnabled. Type -1 makes the
   * observer only reassign alarm, so the grid is not reloaded from the state it just produced.
   */
  private void saveGridSelection() {

    if (isAlarmValid()) {
      AlarmState state = viewModel.getAlarmState().getValue();
      state.getAlarm().shiftDaysEnabled = gridAdapter.getStates();
      state.setChangeType(-1);
      viewModel.setAlarmState(state);
    }

  }



  /**
   * Fills items from the alarm; it must run after setupGrid because repeat mode 5 drives
   * gridAdapter. Repeat 2 shows the once text, 1 shows a holiday text picked by remindWayType
   * (keeping the weekday text for other values), 5 switches to the grid and shows day counts, and
   * anything else shows the weekday text.
   */
  private void fillItems(Alarm alarm) {

    String name = alarm.daysOfWeek.toDisplayString(appContext, true);

    if (alarm.repeat == 2) {
      name = getText(R.string.only_once).toString();
    } else if (alarm.repeat == 1) {
      //节假日休息
      if (remindWayType == 1) {// 系统设置中用的铃声
        name = getText(R.string.dialog_ringtone).toString();
      }

      if (remindWayType == 2) {// 系统设置中用的天气语音
        name = getText(R.string.dialog_weather_ringtone).toString();
      }

    } else if (alarm.repeat == 5) {
      // shiftDaysTime and shiftDaysEnabled are comma-separated with one entry per grid position,
      // so index i in either string belongs to grid item i.
      showGridMode(true);
      gridAdapter.setSelectedPosition(alarm.shiftToday);
      gridAdapter.setTimes(alarm.shiftDaysTime.split(","));
      gridAdapter.setStates(alarm.shiftDaysEnabled.split(","));
      gridAdapter.notifyDataSetChanged();
      // Posted so that it runs after the grid just made visible has been laid out. With 4 columns,
      // shiftToday 6 selects position 6-4-1 = 1, and shiftToday 3 selects position 2.
      gridView.post(new Runnable() {
        @Override public void run() {
          if (alarm.shiftToday > gridView.getNumColumns()) {
            gridView.setSelection(alarm.shiftToday - gridView.getNumColumns() - 1);
          } else {
            gridView.setSelection(alarm.shiftToday - 1);
          }
        }

      });
      // Strips zeros and commas to count the enabled days: "1,0,1,1" becomes "1,,1,1" and then
      // "111", giving 3.
      String repeat = alarm.shiftDaysEnabled.replaceAll("0", "").replaceAll(",", "");
      // The days string receives the total number of days in the cycle and the number enabled, for
      // example 4 and 3.
      name = appContext.getString(R.string.days, alarm.shiftDaysCount, repeat.length());
    } else {
      name = alarm.daysOfWeek.toDisplayString(appContext, true);
    }

    items.clear();

    String popupTitle = appContext.getString(R.string.alarm);
    ListItem popup = new ListItem(popupTitle, name, 0);
    items.add(popup);

    popupTitle = appContext.getString(R.string.alert);
    // remindWay must hold a decimal number here or parseInt throws; initAlarmFromArguments
    // normalises it beforehand.
    name = getRemindWayText(Integer.parseInt(alarm.remindWay));
    popup = new ListItem(popupTitle, name, 1);
    items.add(popup);

    popupTitle = appContext.getString(R.string.Timepick_label);
    name = alarm.label;
    popup = new ListItem(popupTitle, name, 2);
    items.add(popup);

    popupTitle = appContext.getString(R.string.vibrate);
    // Vibrate row: it has no summary, and its switch state comes from vibrateMode being non-zero.
    popup = new ListItem(popupTitle, null, 3, alarm.vibrateMode != 0);
    items.add(popup);
  }

  /**
   * Reads the arguments and sets up originalAlarm and alarm. It needs titleView bound and
   * viewModel created first. A CTS start uses the SETALARM parcel, alarm_id -1 uses the intent
   * alarm or a new Alarm, and any other id loads the stored alarm. Defaults for the reminder way,
   * ringtone type, time and snooze follow, then the ViewModel state is created or reused.
   */
  private void initAlarmFromArguments() {
    Bundle arguments = getArguments();
    gotoAlarmList = arguments.getBoolean("KEY_INTENT_GOTO_ALARM_LIST", false);
    isFromDeepLink = arguments.getBoolean("is_from_deep_link", false);
    alarmId = arguments.getInt("alarm_id", -1);
    boolean isCts = arguments.getBoolean("isCTS", false);
    fromAddButton = arguments.getBoolean("fromAddButton", false);
    int hour = arguments.getInt("hour", 0);
    int minute = arguments.getInt("minute", 0);

    Alarm argumentAlarm = arguments.getParcelable("SETALARM");
    // The alarm another app describes through SetAlarm's intent_tag extras.
    Alarm intentAlarm = arguments.getParcelable("intent_create_alarm");

    // Once the add button has set expanded in the ViewModel, that value wins over the argument, so
    // a recreated fragment reopens expanded.
    if (viewModel.getExpanded().getValue() == null) {
      fromDialog = arguments.getBoolean("fromDialog", false);
    } else {
      fromDialog = viewModel.getExpanded().getValue().booleanValue();
    }

    if (!isCts) {

      if (alarmId == -1) {
        // 闹钟实例
        originalAlarm = intentAlarm != null ? intentAlarm : new Alarm();
        // A new alarm starts on the actual default alarm ringtone URI rather than the symbolic
        // default.
        originalAlarm.alert = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
        titleText = appContext.getString(R.string.set_alarm);
        titleView.setCenterText(titleText);
        isNewAlarm = true;
      } else {
        originalAlarm = AlarmHelper.getAlarm(appContext, alarmId);
        // The alarm was deleted meanwhile. alarm becomes a fresh Alarm, which the rest of
        // onViewCreated then reads while the activity finishes. originalAlarm stays null, so
        // isSameAlarm reports no change.
        if (originalAlarm == null) {
          LogUtils.d(TAG, "onCreate = the mAlarmCheck have been del,finish the activity now");
          alarm = new Alarm();
          if (getActivity() != null) {

            if (isFromDeepLink) {
              getActivity().finishAndRemoveTask();
            } else {
              getActivity().finish();
            }

          }
          return;
        }
        titleText = appContext.getString(R.string.edit_alarm);
        titleView.setCenterText(titleText);
      }
    } else {
      // The CTS path needs a non-null SETALARM parcel, because remindWay is written to it straight
      // away.
      originalAlarm = argumentAlarm;
      titleText = appContext.getString(R.string.set_alarm);
      titleView.setCenterText(titleText);
      originalAlarm.remindWay = String.valueOf(3);
    }
    // 获取提醒方式
    if (originalAlarm.id == -1) {
      // New non-CTS alarms default to reminder way 2 when AppFlags.reminderFlag is set; otherwise
      // the value they were built with is kept.
      if (!isCts && AppFlags.reminderFlag) {// 系统设置为天气语音
        originalAlarm.remindWay = String.valueOf(2);
      }
    } else {
      // For stored alarms, an empty value or "0" becomes 2 with reminderFlag and 1 without it.
      // Anything else is parsed and written back, so "02" becomes "2". alarm is built from this
      // result, so both sides of isSameAlarm carry the same text.
      if (TextUtils.isEmpty(originalAlarm.remindWay) || "0".equals(originalAlarm.remindWay)) {

        if (AppFlags.reminderFlag) {
          originalAlarm.remindWay = String.valueOf(2);
        } else {
          originalAlarm.remindWay = String.valueOf(1);
        }

      } else {
        originalAlarm.remindWay = String.valueOf(Integer.parseInt(originalAlarm.remindWay));
      }
    }

    // Read after originalAlarm is settled; only fillItems consumes it.
    remindWayType = AlarmUtils.getInstance(appContext).getRemindWay();

    // 设置默认铃声类型
    if (originalAlarm.id == -1 && !TextUtils.isEmpty(AppFlags.lastDeviceName)) {
      // A new alarm with a ringtone already picked in AppFlags.lastDeviceName gets ringtone type
      // 0.
      originalAlarm.defaultRingtone = 0;
    } else if (!hasWeatherRingtone && originalAlarm.defaultRingtone == 2) {
      // Without an installed weather ringtone, type 2 falls back to 1.
      originalAlarm.defaultRingtone = 1;
    }

    // In the expanded dialog flow the time passed in the arguments replaces the alarm's own time.
    if (fromDialog) {
      originalAlarm.hour = hour;
      originalAlarm.minutes = minute;
    }
    // 存入选择的铃音
    if (!TextUtils.isEmpty(AppFlags.lastDeviceName)) {
      // A ringtone picked earlier overrides the alert of both new and stored alarms.
      originalAlarm.alert = Uri.parse(AppFlags.lastDeviceName);
    }
    // A symbolic default URI is replaced by the concrete default alarm ringtone, so alert
    // comparisons and display use a real URI.
    if (RingtoneManager.isDefault(originalAlarm.alert)) {
      originalAlarm.alert = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
    }

    // An empty snooze becomes "5" so the footer's lookup in popupValues has a value to search for.
    if (TextUtils.isEmpty(originalAlarm.snooze)) {
      originalAlarm.snooze = "5";
    }

    // VM初始化数据
    AlarmState state = viewModel.getAlarmState().getValue();
    // The first creation builds a new Alarm from originalAlarm and publishes it. Later creations
    // reuse the stored state, so edits survive recreation while originalAlarm is derived again.
    if (state == null) {
      alarm = new Alarm(originalAlarm);
      state = new AlarmState(alarm, -1);
      viewModel.setAlarmState(state);
    } else {
      alarm = state.getAlarm();
    }

  }

  // 关闭界面
  private void finishSetAlarm(boolean perform) {
    // Leaves the screen. perform and isNewAlarm together decide whether the exit transition is
    // overridden.
    if (getActivity() != null) {
      if (gotoAlarmList) {
        Intent intentToAlarmList = new Intent(getActivity(), Timer.class);
        // NEW_TASK with CLEAR_TOP brings an existing Timer task forward and drops activities above
        // it; clock_index 0 is passed to Timer.
        intentToAlarmList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToAlarmList.putExtra("clock_index", 0);
        startActivity(intentToAlarmList);
      }

      AlarmUtils.notifyClosed(broadcastManager);

      // Deep-link starts remove the whole task rather than only finishing the activity.
      if (isFromDeepLink) {
        getActivity().finishAndRemoveTask();
      } else {
        getActivity().finish();
      }


      // The transition override must follow finish() to apply to this exit; it is skipped when
      // AlarmUtils.hasVigourStyle() is true.
      if (perform && isNewAlarm) {
        if (!AlarmUtils.hasVigourStyle()) {
          getActivity().overridePendingTransition(50593792, 50593793);
        }
      }
    }
  }

  /**
   * Only acts while the grid is visible. With no more items than one row holds, the container gets
   * a fixed grid_value_height and the grid wraps, centred, without overscroll. For more rows the
   * container wraps and the grid itself gets the fixed height, margins, start gravity and
   * overscroll.
   */
  private void adjustGridHeight() {
    if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
      if (gridAdapter.getCount() <= columnCount) {
        setGridPlaceholderHeight(appContext.getResources().getDimensionPixelSize(R.dimen.grid_value_height));
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) gridView.getLayoutParams();
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.CENTER_VERTICAL;
        gridView.setLayoutParams(param);

        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

      } else {
        setGridPlaceholderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) gridView.getLayoutParams();
        param.height = appContext.getResources().getDimensionPixelSize(R.dimen.grid_value_height);
        param.topMargin = appContext.getResources().getDimensionPixelSize(R.dimen.grid_margin);
        param.bottomMargin = appContext.getResources().getDimensionPixelSize(R.dimen.grid_bottom_margin);
        gridView.setLayoutParams(param);
        gridView.setGravity(Gravity.START);

        gridView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

      }
    }
  }

  /**
   * Arguments carry alarm_id, hour, minute, the dialog, deep-link and CTS flags, and the optional
   * alarm parcels read by initAlarmFromArguments.
   */
  public static SetAlarmFragment newInstance(Bundle arguments) {
    SetAlarmFragment fragment = new SetAlarmFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  /**
   * Values other than 1, 2 and 3 yield an empty summary.
   */
  private String getRemindWayText(int remindWay) {
    String remindWayText = "";

    if (remindWay == 1) {
      remindWayText = remindWayNames[1];// 系统设置中用的铃声
    } else if (remindWay == 2) {
      remindWayText = remindWayNames[0];// 系统设置中用的天气语音
    } else if (remindWay == 3) {
      remindWayText = remindWayNames[2];
    }
    return remindWayText;
  }

  /**
   * A 24dp spacer under the footer; it is disabled so the list does not treat it as a clickable
   * row.
   */
  private View createFooterSpacer() {
    final View spacer = getLayoutInflater()
        .inflate(R.layout.footer, getListView(), false);
    ViewGroup.LayoutParams lp = spacer.getLayoutParams();
    lp.height = LockScreenUtils.dpToPx(24);
    spacer.setLayoutParams(lp);
    spacer.setEnabled(false);
    return spacer;
  }

  /**
   * Every write to the ViewModel state checks this first, so edits made before a state exists are
   * dropped.
   */
  private boolean isAlarmValid() {
    return viewModel.getAlarmState().getValue() != null && viewModel.getAlarmState().getValue().getAlarm() != null;
  }

  /**
   * Builds the footer from alarm and the popup arrays, so it must run after initAlarmFromArguments
   * and after those arrays are read. It wires the snooze popup, the mute switch, the voice
   * broadcast row and the add button that expands the extra settings.
   */
  private void setupFooter() {
    View footerShadow;
    SingleLinePreferenceTitleView talroRaPref;
    footerView = View.inflate(activity, R.layout.set_alarm_footer, null);

    ListView listView = getListView();

    footerShadow = View.inflate(activity, R.layout.set_alarm_footer_shadow, null);
    ReflectUtils.setNightMode(footerShadow, View.VISIBLE);
    footerShadow.setEnabled(false);
    // Shadow, footer and spacer are added in this order, so they appear below the list rows in
    // that sequence.
    listView.addFooterView(footerShadow);
    listView.addFooterView(footerView);

    listView.addFooterView(createFooterSpacer());

    addButton = footerView.findViewById(R.id.bottom_button);

    AccessibilityUtils.setClickableAccessibility(footerView);
    final LinearLayout expandLayout = footerView.findViewById(R.id.expand_layout);
    popupView = footerView.findViewById(R.id.repeat_header);
    TextView popupSummary = popupView.findViewById(android.R.id.title);
    AccessibilityUtils.setClickableAccessibility(popupView);
    RelativeLayout valueRow = footerView.findViewById(R.id.value_row);
    TextView valueTitle = valueRow.findViewById(android.R.id.title);
    TextView valueSummary = valueRow.findViewById(R.id.summary);
    final BbkMoveBoolButton valueSwitch = valueRow.findViewById(R.id.switchWidget);
    valueRow.setFocusable(true);
    talroRaPref = footerView.findViewById(R.id.voice_broadcast);
    talroRaView = talroRaPref;
    // The three rows get the dialog styling only when the host is SetAlarmDialogActivity.
    if (getActivity() instanceof SetAlarmDialogActivity) {
      LockScreenUtils.adaptForDialog(talroRaView);
      LockScreenUtils.adaptForDialog(valueRow);
      LockScreenUtils.adaptForDialog(popupView);
    }

    popupSummary.setText(R.string.recurrence);
    selectedPopupIndex = indexOf(popupValues, alarm.snooze);
    // When snooze is not in popupValues (index -1) the row keeps the texts it was inflated with.
    if (selectedPopupIndex >= 0) {
      popupView.setTexts(appContext.getString(R.string.recurrence), popupLabels[selectedPopupIndex]);
    }

    // 静音切换开关
    valueTitle.setText(R.string.mute);
    valueSummary.setText(R.string.mute_warn);
    // snoozeTalker 1 shows as checked and any other value as unchecked.
    valueSwitch.setChecked(alarm.snoozeTalker == 1 ? true : false);
    AccessibilityUtils.updateSwitchState(appContext, valueSwitch);
    // The switch accepts clicks directly only while accessibility is enabled.
    valueSwitch.setClickable(AccessibilityUtils.isAccessibilityEnabled(appContext));
    talroRaPref
        .setTexts(appContext.getString(R.string.voice_broadcast_setting_title)
            , alarm.talker == 0 ? appContext.getString(R.string.off) : appContext.getString(R.string.on));

    // Expanded flow: the add button is hidden and the extra settings shown, while Go builds also
    // hide mute and voice broadcast. In the normal flow Go builds hide the button and those two
    // rows and show the rest; otherwise the button reveals the section when tapped.
    if (fromDialog) {
      addButton.setVisibility(View.GONE);
      expandLayout.setVisibility(View.VISIBLE);
      if (FunctionUtils.isAndroidGoProject()) {
        valueRow.setVisibility(View.GONE);
        talroRaPref.setVisibility(View.GONE);
      }
    } else {
      if (FunctionUtils.isAndroidGoProject()) {
        addButton.setVisibility(View.GONE);
        valueRow.setVisibility(View.GONE);
        talroRaPref.setVisibility(View.GONE);
        expandLayout.setVisibility(View.VISIBLE);
      }

      addButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Storing expanded in the ViewModel keeps the section open after recreation; the button
          // is made unclickable so a second tap during the fade does nothing.
          viewModel.setExpanded(true);
          addButton.setClickable(false);
          // 动画开始
          Animation alphaAnimation = AnimationUtils.loadAnimation(appContext, R.anim.view_show);
          expandLayout.setVisibility(View.VISIBLE);
          expandLayout.startAnimation(alphaAnimation);
          Animation alphaHideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.view_hide);
          addButton.startAnimation(alphaHideAnimation);
          addButton.setVisibility(View.GONE);
          // 动画结束

          // 埋点
          EventTracker.reportEvent("019|004|01|100", null);
        }
      });
    }

    // The popup must exist before popupView's click listener can show it; showPopupList ignores
    // taps while it is null.
    setupPopupList();

    popupView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPopupList(popupView);
      }
    });

    if (VGlobalThemeUtils.isApplyGlobalTheme(appContext)) {
      ColorStateList trackThumbColorNormalYuan = ResourcesCompat
          .getColorStateList(appContext.getResources(), R.color.switch_btn_track_thumb_color_normal_yuan, null);
      ColorStateList trackThumbColorNormalYe = ResourcesCompat
          .getColorStateList(appContext.getResources(), R.color.switch_btn_track_thumb_color_normal_ye, null);
      // In night mode the middle colour argument is null; otherwise it uses the same colour as the
      // last argument.
      ColorStateList trackThumbColor = VThemeIconUtils.isNightMode(appContext) ? null : trackThumbColorNormalYe;
      ViewUtils.setSwitchColors(valueSwitch, null, trackThumbColorNormalYuan, trackThumbColor, trackThumbColorNormalYe,
          null, null);
    }

    valueSwitch.setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(BbkMoveBoolButton optionSwitch, boolean isChecked) {
        // Writes 1 or 0 to snoozeTalker, then rebuilds the row's spoken description and announces
        // the new on/off state.
        if (isAlarmValid()) {
          AlarmState state = viewModel.getAlarmState().getValue();
          state.getAlarm().snoozeTalker = isChecked ? 1 : 0;
          state.setChangeType(-1);
          viewModel.setAlarmState(state);

        }
        valueRow.setContentDescription(
            appContext.getString(R.string.mute) + "," + appContext.getString(R.string.mute_warn) + ","
                + (isChecked ? appContext.getString(R.string.accessibility_on)
                : appContext.getString(R.string.accessibility_off)));
        if (isChecked) {
          valueSwitch.announceForAccessibility(appContext.getString(R.string.mute) + ","
              + appContext.getString(R.string.accessibility_on));
        } else {
          valueSwitch.announceForAccessibility(
              appContext.getString(R.string.mute) + "," + appContext.getString(R.string.accessibility_off));
        }
        AccessibilityUtils.updateSwitchState(appContext, valueSwitch);
      }
    });
    valueSwitch.setFocusable(true);
    // Sets the initial spoken description from the current switch state, matching what the
    // listener sets on later changes.
    valueRow.setContentDescription(
        appContext.getString(R.string.mute) + "," + appContext.getString(R.string.mute_warn) + ","
            + (valueSwitch.isChecked() ? appContext.getString(R.string.accessibility_on) :
            appContext.getString(R.string.accessibility_off)));

    talroRaView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTalroRaFragment();
        // 埋点
        EventTracker.reportEvent("019|003|01|100", null);
      }
    });
  }

  /**
   * PopupListDialog shows popupLabels; a choice goes to popupItemClickListener, which stores the
   * matching popupValues entry.
   */
  private void setupPopupList() {
    popupList = new PopupListDialog(activity);
    popupList.setItems(popupLabels, popupItemClickListener);
    ((AlertDialog)popupList.getDialog()).setTitle(R.string.recurrence);
  }

  /**
   * Applies the 12/24-hour mode, the alarm's time and the text style to the main picker. Each turn
   * of the wheel then writes hour and minute into the ViewModel state and announces the time.
   */
  private void setupTimePicker() {
    timePicker.setIs24HourView(LockScreenUtils.is24HourFormat(appContext));
    AlarmUtils.setupTimePicker(appContext, timePicker, alarm.hour, alarm.minutes);

    Typeface tf = FontUtils.getRobotoTypeface(650);
    int textSize = appContext.getResources().getDimensionPixelSize(R.dimen.wheelview_item_selected_text_size);
    int textColor = VivoThemeUtil.getColor(appContext, android.R.attr.textColorPrimary);
    int paintColor = ContextCompat.getColor(appContext, R.color.alarm_calibration);
    AlarmUtils.stylePicker(timePicker, tf, textSize, textColor, paintColor);

    // The pickers' setScrollCallBack is turned on through reflection only when accessibility is
    // off.
    if (!AccessibilityUtils.isAccessibilityEnabled(appContext)) {
      ReflectUtils.invokeMethod(timePicker.getHourPicker(), "setScrollCallBack", true);
      ReflectUtils.invokeMethod(timePicker.getMinutePicker(), "setScrollCallBack", true);
    }

    timePicker.clearFocus();
    timePicker.setOnTimeChangedListener(new VTimePicker.OnTimeChangedListener() {

      @Override
      public void onTimeChanged(VTimePicker view, int hourOfDay, int minute) {
        if (isAlarmValid()) {
          AlarmState state = viewModel.getAlarmState().getValue();
          // Type -1 leaves every row summary unchanged; only the hour and minute of the shared
          // alarm are updated.
          state.getAlarm().hour = hourOfDay;
          state.getAlarm().minutes = minute;
          state.setChangeType(-1);
          viewModel.setAlarmState(state);

        }

        StringBuilder timeContentDes = new StringBuilder();
        if (DateFormat.is24HourFormat(appContext)) {
          timeContentDes.append(hourOfDay);
          timeContentDes.append(appContext.getString(R.string.o_clock));
          timeContentDes.append(minute);
          timeContentDes.append(appContext.getString(R.string.minute_string));
        } else {
          // 12-hour spoken form: hour 15 gives 3, 12 stays 12, and 0 gives 0, preceded by the
          // selected AM/PM text.
          int tempHour =
              hourOfDay == 12 ? hourOfDay :
                  hourOfDay % 12;
          timeContentDes.append(timePicker.getAmPmPicker().getSelectItemText());
          timeContentDes.append(tempHour);
          timeContentDes.append(appContext.getString(R.string.o_clock));
          timeContentDes.append(minute);
          timeContentDes.append(appContext.getString(R.string.minute_string));
        }
        timePicker.announceForAccessibility(timeContentDes);
      }
    });
  }

  /**
   * Cancel leaves without saving; Save leaves and then stores the alarm.
   */
  private void setupTitleBar() {
    titleView.showDivider(false);
    titleView.showLeftButton();
    titleView.showRightButton();

    ReflectUtils.invokeMethod(titleView, "setMainTitleViewCenter", true);

    // Button texts are set only when both buttons exist.
    if (titleView.getLeftButton() != null && titleView.getRightButton() != null) {
      titleView.setLeftButtonText(appContext.getString(R.string.cancel));
      titleView.setRightButtonText(appContext.getString(R.string.save));
    }

    // 左按钮-取消
    titleView.setLeftButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Calls the host's onCancelClick, so the host must be a BaseFragmentActivity or the cast
        // throws.
        if (getActivity() != null) {
          ((BaseFragmentActivity)getActivity()).onCancelClick();
          finishSetAlarm(true);
        }
      }
    });

    // 右按钮-保存
    titleView.setRightButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // finishSetAlarm runs before saveAlarm; saveAlarm still reads alarm and originalAlarm,
        // which finishing does not clear.
        finishSetAlarm(true);
        saveAlarm();
      }
    });
  }

  private void setupGrid() {
    if (isLargeScreen()) {
      // Large text gives 5 columns on a large fold screen and 3 elsewhere; normal text gives 6 and
      // 4.
      columnCount = DeviceUtils.isFoldDeviceLargeScreen() ? 5 : 3;
    } else {
      columnCount = DeviceUtils.isFoldDeviceLargeScreen() ? 6 : 4;
    }
    gridView.setNumColumns(columnCount);
    gridAdapter = new GridAdapter(activity);
    gridView.setAdapter(gridAdapter);

    gridAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int postion) {
        LogUtils.d(TAG, "onItemClick = pos:" + postion);
        // The tapped position is kept in selectedGridIndex, which every dialog callback uses to
        // read and write that grid item.
        selectedGridIndex = postion;
        showTimePickerDialog();
      }

    });
  }

  /**
   * && binds tighter than ||: font level 7 is large, level 6 is large only with display level 4,
   * and level 5 never is.
   */
  private boolean isLargeScreen() {
    return FontSizeUtils.getFontSizeLevel(appContext) > 6
        || FontSizeUtils.getFontSizeLevel(appContext) == 6 && FontSizeUtils
        .getDisplayLevel(appContext) == 4;
  }

  /**
   * 比对闹钟数据是否发生变更
   *
   * @return true: 没有变更
   */
  private boolean isSameAlarm() {
    boolean isSame;
    // Without a baseline the alarm counts as unchanged, so leaving finishes without the save
    // prompt.
    if (originalAlarm == null) {
      return true;
    }

    // A null original alert counts as equal to any alert. Every other listed field must match
    // exactly, with strings compared by TextUtils.equals, so two nulls are equal.
    isSame = originalAlarm.hour == alarm.hour
    && originalAlarm.minutes == alarm.minutes
    && originalAlarm.daysOfWeek.getBits() == alarm.daysOfWeek.getBits()
        && (originalAlarm.alert == null || originalAlarm.alert.equals(alarm.alert))
        && TextUtils.equals(originalAlarm.remindWay, alarm.remindWay)
        && originalAlarm.talker == alarm.talker
        && originalAlarm.repeat == alarm.repeat
        && TextUtils.equals(originalAlarm.label, alarm.label)
        && TextUtils.equals(originalAlarm.snooze, alarm.snooze)
        && originalAlarm.shiftDaysCount == alarm.shiftDaysCount
        && originalAlarm.shiftToday == alarm.shiftToday
        && TextUtils.equals(originalAlarm.shiftDaysEnabled, alarm.shiftDaysEnabled)
        && TextUtils.equals(originalAlarm.shiftDaysTime, alarm.shiftDaysTime)
        && originalAlarm.snoozeTalker == alarm.snoozeTalker
        && originalAlarm.defaultRingtone == alarm.defaultRingtone
        && TextUtils.equals(originalAlarm.broadcastContent, alarm.broadcastContent)
        && originalAlarm.vibrateMode == alarm.vibrateMode
        && originalAlarm.repeat == alarm.repeat;

    // Logs both sides, including massage, contacts and mglabel, which the comparison above does
    // not check.
    LogUtils.d(TAG, "isSameAlarm = Alarm data is :\n" +
      "*******new**************save******" +
      "\nHour:" + originalAlarm.hour + " -  " + alarm.hour +
      "\nminutes:" + originalAlarm.minutes + " -  " + alarm.minutes +
      "\ndaysOfWeek:" + originalAlarm.daysOfWeek.getBits() + " -  " + alarm.daysOfWeek.getBits() +
      "\nremindway:" + originalAlarm.remindWay + " -  " + alarm.remindWay +
      "\nalert:" + originalAlarm.alert + " -  " + alarm.alert +
      "\ntalker:" + originalAlarm.talker + " -  " + alarm.talker +
      "\nmassage:" + originalAlarm.massage + " - " + alarm.massage +
      "\ncontacts:" + originalAlarm.contacts + " - " + alarm.contacts +
      "\nmglabel:" + originalAlarm.mglabel + " - " + alarm.mglabel +
      "\nlabel:" + originalAlarm.label + " -  " + alarm.label +
      "\nsnooze:" + originalAlarm.snooze + " -  " + alarm.snooze +
      "\nsnoozeTalker:" + originalAlarm.snoozeTalker + " -  " + alarm.snoozeTalker +
      "\ndefaultRingtone:" + originalAlarm.defaultRingtone + " -  " + alarm.defaultRingtone +
      "\nbroadcastContent:" + originalAlarm.broadcastContent + " -  " + alarm.broadcastContent +
      "\nvibrateMode:" + originalAlarm.vibrateMode + " -  " + alarm.vibrateMode +
      "\nrepeat:" + originalAlarm.repeat + " -  " + alarm.repeat +
      "\nisSame:" + isSame);

    return isSame;
  }

  /**
   * Registers only on fold devices and only once broadcastManager exists, that is after
   * onViewCreated has resolved the activity.
   */
  private void registerFinishReceiver() {
    if (DeviceUtils.isFoldDevice() && broadcastManager != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.vivo.BBKClock.SET_TIME_OR_DIALOG_CLOSED");
      broadcastManager.registerReceiver(finishReceiver, filter);
      receiverRegistered = true;
    }
  }

  /**
   * Closes the activity when the local broadcast SET_TIME_OR_DIALOG_CLOSED arrives.
   */
  private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.vivo.BBKClock.SET_TIME_OR_DIALOG_CLOSED".equals(intent.getAction())) {
        if (getActivity() != null) {
          getActivity().finish();
        }
      }
    }
  };

  /**
   * Fills in the uuid, the shift time stamp and the vibrate mode, then stores the alarm enabled on
   * a worker. The result step shows the countdown, clears the picked ringtone, records the saved
   * id, sets RESULT_OK and dismisses the confirm dialog.
   */
  private void saveAlarm() {
    timePicker.clearFocus();

    // Marks the save as a modification only for alarms that already have an id.
    AlarmStatusManager.getInstance().setModified(alarm.id != -1);

    LogUtils.d(TAG, "saveAlarm = the daysofweek is " + alarm.daysOfWeek.getBits());
    // 如果闹钟的key为空，生成一个key
    if (TextUtils.isEmpty(originalAlarm.uuid)) {
      // Stored alarms keep their uuid; a missing one is replaced by a random UUID.
      alarm.uuid = UUID.randomUUID().toString();
    } else {
      alarm.uuid = originalAlarm.uuid;
    }
    if (alarm.repeat == 5) {
      // The shift-mode time stamp is refreshed on each save of a mode 5 alarm.
      alarm.shiftModifyTime = System.currentTimeMillis();
    }

    if (alarm.isVibrateDisabled()) {
      // When alarm.isVibrateDisabled() returns true, vibrateMode is stored as 0 whatever the row
      // showed.
      alarm.vibrateMode = 0;
    }
    //从添加页保存
    if (fromAddButton) {
      EventTracker.reportName("100|4|12|180");
    }

    ThreadPoolUtils.getInstance().executeWithActivity(new ThreadPoolUtils.AsyncCallback<Long>() {
      @Override
      public Long call() {
        // id -1 inserts a new alarm. A stored alarm first stops a matching ringing alarm, then is
        // re-enabled with the edited fields.
        if (alarm.id == -1) {
          alarm.enabled = true;
          AlarmHelper.saveNewAlarm(appContext, alarm, true);
        } else {

          alarm.enabled = true;
          stopSameAlertAlarm();
          AlarmHelper.enableAlarm(appContext, alarm);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Festival scheduling runs only when the local hour is below 20, so a save at 19:59 runs
        // it and one at 20:00 does not.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
          FestivalUtils.getInstance(appContext)
              .scheduleNextAlarm();
        }
        return alarm.alarmTime;
      }

      @Override
      public void onResult(Long alarmTime) {
        // A null alarmTime skips the countdown toast; the other steps still run.
        if (alarmTime!=null) {
          AlarmHelper.showCountdownToast(appContext, alarmTime);
        }
        // Clearing the picked ringtone keeps the next screen from taking it over in
        // initAlarmFromArguments.
        AppFlags.lastDeviceName = null;

        AlarmStatusManager.getInstance().setLastSavedId(alarm.id);

        // The screen may already be gone; the steps before this point do not need it.
        if (getActivity() == null) {
          return;
        }

        getActivity().setResult(Activity.RESULT_OK, null);

        // setResult still runs on a finishing activity; only the dialog dismissal is skipped.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
          return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
          confirmDialog.dismiss();
        }
      }

    }, getActivity());
  }

  /**
   * Grid mode hides the wheel and shows the multiple-alarm title; leaving it restores the wheel
   * and titleText.
   */
  private void showGridMode(boolean isShow) {
    if (isShow) {
      gridView.setVisibility(View.VISIBLE);
      timePicker.setVisibility(View.GONE);
      // 多重闹钟
      titleView.setCenterText(appContext.getString(R.string.multiple_alarm));
    } else {
      gridView.setVisibility(View.GONE);
      timePicker.setVisibility(View.VISIBLE);
      titleView.setCenterText(titleText);
    }
  }

  /**
   * Sizes pickerContainer; callers pass a pixel height or WRAP_CONTENT.
   */
  private void setGridPlaceholderHeight(int height) {
    ViewGroup.LayoutParams lp = pickerContainer.getLayoutParams();
    lp.height = height;
    pickerContainer.setLayoutParams(lp);
  }


  /**
   * Save/discard prompt. Save finishes and stores the alarm; discard dismisses and finishes. An
   * older instance still on screen is dismissed first so only one is shown.
   */
  private void showConfirmDialog() {
    // 显示保存/放弃对话框
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
    }
    confirmDialog = new AlertDialog.Builder(activity)
        .setTitle(R.string.cancel_alarm_warning)
        .setPositiveButton(R.string.alert_enable_str, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finishSetAlarm(true);
            saveAlarm();
          }
        })
        .setNegativeButton(R.string.alert_disable_str, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Dismisses only while the dialog shows and the activity is alive, and finishes either
            // way.
            if (confirmDialog.isShowing() && !activity.isFinishing()
                && !activity.isDestroyed()) {
              confirmDialog.dismiss();
            }
            finishSetAlarm(true);
          }
        })
        .create();
    // Returns without showing when the activity is going away.
    if (activity.isFinishing() || activity.isDestroyed()){
      return;
    }
    confirmDialog.create();
    DialogUtils.applyPositiveButtonColor(appContext, confirmDialog);
    confirmDialog.show();
    titleView.announceForAccessibility(appContext.getString(R.string.talBack_dialog_open));
  }

  /**
   * Current focus is cleared before the editor opens. The editor is given the ViewModel, and state
   * change type 2 refreshes the label row.
   */
  private void showLabelEditor() {
    View current = activity.getWindow().getCurrentFocus();
    if (current != null) {
      current.clearFocus();
    }
    labelEditor = new LabelEditor();
    labelEditor.show(this, alarm.label, viewModel);
  }

  /**
   * Opens the snooze list at the current choice.
   */
  private void showPopupList(View v) {
    if (popupList != null) {
      popupList.show(v, selectedPopupIndex);
    }
  }

  /**
   * 弹出时间选择框
   */
  private void showTimePickerDialog() {

    // Grid times are "H:M" strings. "7:30" gives 7 and 30, and a value without ":" falls back to
    // the current time.
    String text = gridAdapter.getTime(selectedGridIndex);
    int hour;
    int minute;
    if (text.contains(":")) {
      hour = Integer.parseInt(text.split(":")[0]);
      minute = Integer.parseInt(text.split(":")[1]);
    } else {
      Calendar calendar = Calendar.getInstance();
      hour = calendar.get(Calendar.HOUR_OF_DAY);
      minute = calendar.get(Calendar.MINUTE);
    }

    // The dialog and its views are built once. Later calls take the else branch and only reset the
    // picker and title.
    if (timePickerDialog == null || dialogView == null) {
      dialogView = View.inflate(activity, R.layout.set_alarm_dialog_container, null);
      dialogTimePicker = dialogView.findViewById(R.id.time_picker);


      View itemView = dialogView.findViewById(R.id.day_layout);
      ((View) itemView).setVisibility(View.VISIBLE);

      // scrollView默认无法上下滑动,只有当scrollView中的view的高度大于自己时才可以上下滑动
      final TimePickScrollView scrollView =
          (TimePickScrollView) dialogView.findViewById(androidx.transition.R.id.scrollView);
      // The scroll view gets the picker so it can coordinate scrolling with it.
      scrollView.setTimePicker(dialogTimePicker);
      // One-shot listener: after the first layout, scrolling is enabled only if canScroll finds
      // the content taller than the view, and then the listener removes itself.
      scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              scrollView.setScroll(canScroll(scrollView));
              scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          });

      dialogTimeText = itemView.findViewById(R.id.tv_show_day);
      dialogTextTime = itemView.findViewById(R.id.text_time);
      dialogSwitch = itemView.findViewById(R.id.bbk_switch_day);

      dialogHour = hour;
      dialogMinute = minute;

      AlarmUtils.setupTimePicker(appContext, dialogTimePicker, dialogHour, dialogMinute);
      AlarmUtils.adjustDialogPicker(dialogTimePicker);

      int titleTextSize =
          getResources().getDimensionPixelSize(R.dimen.switch_time_picker_text_size);
      AlarmUtils.setPickerTextStyle(dialogTimePicker, 700,
          titleTextSize);

      dialogTimePicker.setOnTimeChangedListener(new VTimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(VTimePicker view, int hour, int minute) {
          dialogHour = hour;
          dialogMinute = minute;

          dialogTextTime.setAmPmRatio(0.6f);
          dialogTextTime.setTime(hour, minute);
        }
      });

      // Finish writes the picked time into the grid and the ViewModel; Cancel only closes. Neither
      // dismisses while the activity is finishing or destroyed.
      timePickerDialog = new AlertDialog.Builder(activity)
          .setTitle(appContext.getString(R.string.edit_alarm)).setView(dialogView)
          .setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              LogUtils.d(TAG, "TimePickerDialog click = hourOfDay:" + dialogHour + "minute:" + dialogMinute);
              // No zero padding: hour 7 and minute 5 become "7:5", which the parsing above reads
              // back as 7 and 5.
              gridAdapter.setTime(selectedGridIndex, dialogHour + ":" + dialogMinute);

              if (isAlarmValid()) {
                AlarmState state = viewModel.getAlarmState().getValue();
                // The adapter's whole comma-separated time list replaces shiftDaysTime under type
                // -1, so the observer does not reload the grid.
                state.getAlarm().shiftDaysTime = gridAdapter.getTimes();
                state.setChangeType(-1);
                viewModel.setAlarmState(state);
              }
              gridAdapter.notifyDataSetChanged();
              if (activity.isFinishing() || activity.isDestroyed()){
                return;
              }
              dialog.dismiss();
            }
          }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (activity.isFinishing() || activity.isDestroyed()){
                return;
              }
              dialog.dismiss();
            }
          }).create();
      timePickerDialog.setCanceledOnTouchOutside(false);
    } else {
      // Reuse path: the picker is reset to the tapped item's time.
      AlarmUtils.setupTimePicker(appContext, dialogTimePicker, hour, minute);
      AlarmUtils.adjustDialogPicker(dialogTimePicker);
      timePickerDialog.setTitle(appContext.getString(R.string.edit_alarm));
    }

    // 设置时间文本框
    dialogTimeText.setText(appContext.getString(R.string.need_set_alarm,
        AlarmUtils.formatNumber(selectedGridIndex + 1)));

    // 设置时间选择控件
    dialogTextTime.setAmPmRatio(0.6f);
    dialogTextTime.setTime(hour, minute);


    // Reads the tapped item's flag from the states string: for "1,0,1" and index 1 the flag is
    // "0", so the switch starts off.
    boolean statusOn = !"0".equals(gridAdapter.getStates().split(",")[selectedGridIndex]);
    // 设置开关状态
    dialogSwitch.setChecked(statusOn);

    if (VGlobalThemeUtils.isApplyGlobalTheme(appContext)) {
      ColorStateList trackThumbColorNormalYuan = ResourcesCompat
          .getColorStateList(appContext.getResources(), R.color.switch_btn_track_thumb_color_normal_yuan, null);
      ColorStateList trackThumbColorNormalYe = ResourcesCompat
          .getColorStateList(appContext.getResources(), R.color.switch_btn_track_thumb_color_normal_ye, null);
      ColorStateList trackThumbColor = VThemeIconUtils.isNightMode(appContext) ? null : trackThumbColorNormalYe;

      ViewUtils.setSwitchColors(dialogSwitch, null, trackThumbColorNormalYuan, trackThumbColor,
          trackThumbColorNormalYe, null, null);
    }

    // On ACTION_UP, a switch that is on while the adapter reports a single enabled item is kept on
    // and the event is consumed, so the toggle never happens, and a toast explains why.
    dialogSwitch.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          BbkMoveBoolButton temp = (BbkMoveBoolButton) view;

          if (temp.isChecked() && gridAdapter.isOnlyOneEnabled()) {
            // 拦截
            temp.setChecked(true);
            gridAdapter.setState(selectedGridIndex, true);
            saveGridSelection();

            Toast.makeText(appContext, appContext.getString(R.string.one_alarm_need_one_at_least), Toast.LENGTH_SHORT)
                .show();
            return true;
          }
        }
        return false;
      }

    });

    dialogSwitch.setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(BbkMoveBoolButton optionSwitch, boolean isChecked) {

        // Second guard for changes that bypass the touch path. Turning off while the adapter
        // reports a single enabled item re-checks the switch and returns before the state is
        // written as off.
        if (!isChecked && gridAdapter.isOnlyOneEnabled()) {
          // 拦截
          optionSwitch.setChecked(true);
          gridAdapter.setState(selectedGridIndex, true);
          saveGridSelection();
          if (gridAdapter.isOnlyOneEnabled()) {

            Toast.makeText(appContext, appContext.getString(R.string.one_alarm_need_one_at_least), Toast.LENGTH_LONG)
                .show();
          }

          return;
        }
        // Other changes update the tapped item's flag and publish it through saveGridSelection.
        gridAdapter.setState(selectedGridIndex, isChecked);

        saveGridSelection();

      }
    });

    // Exceptions from create or show are logged so a failed dialog does not crash the screen.
    try {
      timePickerDialog.create();
      DialogUtils.applyPositiveButtonColor(appContext, timePickerDialog);
      timePickerDialog.show();
      titleView.announceForAccessibility(appContext.getString(R.string.talBack_dialog_open));
    } catch (Exception e) {
      LogUtils.e(TAG, "showTimePickerDialog = e:" + e);
    }

  }

  /**
   * Opens SetRemindWayFragment for the alarm ringtone type and passes have_weather_ringtone only
   * when one exists; the host must be a BaseFragmentActivity.
   */
  private void openRemindWayFragment() {
    Bundle args = new Bundle();
    args.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
    if (hasWeatherRingtone) {
      args.putBoolean("have_weather_ringtone", true);
    }
    if (getActivity() != null) {
      ((BaseFragmentActivity)getActivity())
          .showFragment(SetRemindWayFragment.newInstance(args), SetRemindWayFragment.TAG, true, true);
    }
  }

  /**
   * Passes the current talker switch and broadcast content to the voice broadcast screen; state
   * change type 4 refreshes its row.
   */
  private void openTalroRaFragment() {
    Bundle args = new Bundle();
    args.putInt("voice_broadcast_switch", alarm.talker);
    args.putString("voice_broadcast_content_settings", alarm.broadcastContent);
    if (getActivity() != null) {
      ((BaseFragmentActivity) getActivity())
          .showFragment(SetTalroRaFragment.newInstance(args), SetTalroRaFragment.TAG, true, true);
    }
  }

  /**
   * While AppFlags.alarmFlag is set and the edited alarm's id equals AppFlags.lastSelectedIndex,
   * the flag is cleared and REMOVE_FLOAT_CLOCK_ACTION is sent to this app's own package.
   */
  private void stopSameAlertAlarm() {
    LogUtils.d(TAG, "StopSameAlertAlarm " + AppFlags.alarmFlag);
    if (AppFlags.alarmFlag) {
      if (originalAlarm != null) {
        LogUtils.d(TAG, "StopSameAlertAlarm = the mAlarmCheck id is " + originalAlarm.id + ",the ringing id is "
            + AppFlags.lastSelectedIndex);
      }
      if (originalAlarm != null && originalAlarm.id == AppFlags.lastSelectedIndex) {
        LogUtils.d(TAG, "StopSameAlertAlarm = same mAlarmCheck,stop the mAlarmCheck");
        AppFlags.alarmFlag = false;
        Intent mIntent = new Intent("com.vivo.BBKClock.REMOVE_FLOAT_CLOCK_ACTION");
        appContext.sendBroadcast(mIntent.setPackage("com.android.BBKClock"));
      }
    }
  }

  //判断父View是否可以滚动，如果子view的高度大于父view或没有子view,这里返回真
  private boolean canScroll(ScrollView scrollView) {
    // Reports true with no child at all, or when the child is taller than the scroll view; equal
    // heights give false.
    boolean result = false;
    View childView = scrollView.getChildAt(0);
    if (null != childView) {
      int scrollViewHeight = scrollView.getHeight();
      int finalChildViewHeight = childView.getMeasuredHeight();
      if (scrollViewHeight < finalChildViewHeight) {
        result = true;
      }
    } else {
      result = true;
    }
    return result;
  }

  private void unregisterFinishReceiver() {
    try {
      // The flag is cleared before unregistering, so a throwing call is logged and never retried.
      if(receiverRegistered && DeviceUtils.isFoldDevice()) {
        receiverRegistered = false;
        broadcastManager.unregisterReceiver(finishReceiver);
      }
    } catch (Exception ex) {
      LogUtils.e(TAG, "unregisterFinishReceiver exception:" + ex);
    }
  }

  /**
   * Returns the first exact match, or -1 for a null array, a null key or no match.
   */
  public int indexOf(String[] list, String key) {
    if (list == null || key == null) {
      return -1;
    }
    for (int i = 0; i < list.length; i++) {
      if (key.equals(list[i]))
        return i;
    }
    return -1;
  }


  /**
   * Leave path: an edited alarm gets the save/discard prompt, and an unchanged one closes
   * directly.
   */
  @Override
  public void onComplete() {
    LogUtils.d(TAG, "onBackPressed");
    if (!isSameAlarm()) {
      showConfirmDialog();
    } else {
      finishSetAlarm(true);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException unless the host is a FragmentActivity; appContext is the
    // application context used for resources and singletons throughout.
    activity = (FragmentActivity) context;
    appContext = context.getApplicationContext();
    LogUtils.d(TAG, "onAttach");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LogUtils.d(TAG, "onConfigurationChanged");
    // Same column rules as setupGrid; spacing, columns, the scroll to shiftToday and the picker
    // side margins are then reapplied for the new configuration.
    if (isLargeScreen()) {
      columnCount = DeviceUtils.isFoldDeviceLargeScreen() ? 5 : 3;
    } else  {
      columnCount = DeviceUtils.isFoldDeviceLargeScreen() ? 6 : 4;
    }
    gridView.setHorizontalSpacing((int) appContext.getResources().getDimension(R.dimen.alarm_item_margin_end));
    gridView.setNumColumns(columnCount);
    gridView.post(new Runnable() {
      @Override
      public void run() {
        if (alarm.shiftToday > gridView.getNumColumns()) {
          gridView.setSelection(alarm.shiftToday - gridView.getNumColumns() - 1);
        } else {
          gridView.setSelection(alarm.shiftToday - 1);
        }
      }
    });
    FrameLayout.LayoutParams pickerParams = (FrameLayout.LayoutParams) timePicker.getLayoutParams();
    pickerParams.setMarginEnd(appContext.getResources().getDimensionPixelSize(R.dimen.set_time_picker_margin_side));
    pickerParams.setMarginStart(appContext.getResources().getDimensionPixelSize(R.dimen.set_time_picker_margin_side));
    timePicker.setLayoutParams(pickerParams);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the activity, so other fragments in the same activity that use SetAlarmViewModel
    // share this AlarmState; activity is set in onAttach, which runs first.
    viewModel = new ViewModelProvider(activity).get(SetAlarmViewModel.class);
    screenType= DisplayModeUtils.getScreenType(activity);
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.alarmclock_fragment_set, container, false);
    return root;
  }

  /**
   * Unregisters the receiver and closes every dialog and popup tied to the views. popupList gets
   * the current selection before it is dropped.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    PermissionUtils.release();
    unregisterFinishReceiver();
    if (timePickerDialog != null && timePickerDialog.isShowing()) {
      timePickerDialog.dismiss();
    }
    if (popupList != null) {
      popupList.select(selectedPopupIndex);
      popupList = null;
    }
    if (labelEditor != null) {
      labelEditor.dismiss();
      labelEditor = null;
    }
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
    }

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    LogUtils.d(TAG, "onHiddenChanged:" + TAG + " is " + (hidden ? "hidden" : "visible"));
    // Side margins of the picker are reapplied when the fragment becomes visible again.
    if (timePicker != null && !hidden) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timePicker.getLayoutParams();
      params.setMarginEnd(appContext.getResources().getDimensionPixelSize(R.dimen.set_time_picker_margin_side));
      params.setMarginStart(appContext.getResources().getDimensionPixelSize(R.dimen.set_time_picker_margin_side));
      timePicker.setLayoutParams(params);
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    LogUtils.d(TAG, "onListItemClick = position:" + position);
    // 防止过快点击
    long cur = System.currentTimeMillis();
    // Taps within 300 ms of the last one are ignored; Math.abs also drops taps when the clock has
    // moved backwards by less than that.
    if (Math.abs(cur - lastClickTime) < 300) {
      return;
    }
    lastClickTime = cur;

    // Type 0 opens SetRepeatFragment, type 1 the reminder screen and type 2 the label editor;
    // vibrate and any other type do nothing here.
    switch (popupAdapter.getItemType(position)) {
      case 0:
        if (getActivity() != null) {
          ((BaseFragmentActivity)getActivity())
              .showFragment(SetRepeatFragment.newInstance(), SetRepeatFragment.class.getSimpleName(), true, true);
        }
        break;

      case 1: {
        // When that FunctionUtils check is true, only the AlarmUtils toast is shown.
        if (FunctionUtils.isSupportSpotify()) {
          AlarmUtils.getInstance(appContext).showToast();
        } else {
          // An internal ringtone needs no storage permission; otherwise permission is requested
          // with code 131, and the answer comes back in onRequestPermissionsResult.
          if (RingtoneUtils.getInstance(appContext).isInternalRingtone(alarm.alert)
              || PermissionUtils.hasStoragePermission(appContext)) {
            openRemindWayFragment();
          } else {
            //申请存储权限
            PermissionUtils.requestPermissionFromFragment(this, PermissionUtils.storagePermission,
                131);
          }
        }
        break;
      }

      case 2:
        showLabelEditor();
        break;

      default:
        break;
    }
  }

  /**
   * Code 131 matches the request in onListItemClick. A grant opens the reminder screen. On denial
   * without a rationale, the first time only records that a request was made, and later times show
   * the permission dialog.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    //处理申请存储权限的请求
    if (requestCode == 131) {
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openRemindWayFragment();
      } else {
        SharedPreferences sharedPreferences = AlarmUtils.getInstance(appContext)
            .getPreferences("permission_sharepreferences", Context.MODE_PRIVATE);
        boolean isFirstRequest = sharedPreferences
            .getBoolean("storage_sharepreferences", true);
        if (getActivity() != null
            && (permissions.length < 1 || !PermissionUtils
            .shouldShowRationale(getActivity(), permissions[0]))) {
          if (isFirstRequest) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("storage_sharepreferences", false);
            editor.apply();
          } else {
            String permissionGroup = PermissionUtils.storagePermission;//存储权限组
            PermissionUtils.showPermissionDialog(getActivity(), permissionGroup, null, null);
          }
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.d(TAG, "onResume");

    // 用户如果在设置界面修改了系统设置一周首日，在设置闹钟界面需要刷新重复条目中的数据
    int firstDayOfWeekTmp = CalendarUtils.getFirstDayOfWeek2(appContext);
    // A first-day-of-week change made elsewhere re-renders the repeat summary, which lists
    // weekdays in that order.
    if (firstDayOfWeek != firstDayOfWeekTmp) {
      LogUtils.d(TAG, "firstDayOfWeekChanged");
      firstDayOfWeek = firstDayOfWeekTmp;
      popupAdapter.getItems().get(0).setSummary(alarm.daysOfWeek.toDisplayString(appContext, true));
      popupAdapter.notifyDataSetChanged();
    }

    // Grid sizing is reapplied on each resume.
    adjustGridHeight();
  }

  @Override
  public void onStop() {
    super.onStop();
    LogUtils.d(TAG, "onStop");
  }

  /**
   * Reads resources and binds views first, because initAlarmFromArguments writes to titleView.
   * Then come the title bar, picker, grid, rows, list adapter and footer. The observer and
   * receiver start last, once all views they update exist.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtils.d(TAG, "onViewCreated");

    // 是否有天气铃声
    hasWeatherRingtone = RingtoneUtils.getInstance(appContext).hasWeatherRingtone();
    remindWayNames = appContext.getResources().getStringArray(R.array.arr_remind_way);
    firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(appContext);
    // 获取下拉列表文字 - repeat列表
    popupLabels = appContext.getResources().getStringArray(R.array.bbk_alarm_skip_vaGcation);
     popupValues = appContext.getResources().getStringArray(R.array.bbk_alarm_skip_vaGcation_values);
    pickerContainer = view.findViewById(R.id.time_picker_container);

    headerLayout = view.findViewById(R.id.header_layout);
    titleView = view.findViewById(R.id.action_bar);
    gridView = view.findViewById(R.id.grid_view);
    timePicker = view.findViewById(R.id.time_picker);
    if (getActivity() != null) {
      TypedValue typedValue = new TypedValue();
      // The resolved resource id is stored in AppFlags.dialogPaddingRes for other code to read.
      getActivity().getTheme().resolveAttribute(50397188, typedValue, true);
      AppFlags.dialogPaddingRes = typedValue.resourceId;
      broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    initAlarmFromArguments();

    setupTitleBar();
    setupTimePicker();
    ReflectUtils.setNightMode(view.findViewById(R.id.container), View.VISIBLE);
    setupGrid();
    // Must follow setupGrid: repeat mode 5 loads gridAdapter and gridView here.
    fillItems(alarm);
    popupAdapter = new SetAlarmListAdapter(activity, items, viewModel);
    // Any host other than SetAlarm puts the adapter into dialog styling.
    if (!(getActivity() instanceof SetAlarm)) {
      popupAdapter.setInDialog(true);
    }
    popupAdapter.setVibrateEnabled(!alarm.isVibrateDisabled());
    setListAdapter(popupAdapter);
    setupFooter();
    // Tied to the view lifecycle, so updates stop with onDestroyView and restart on a new view;
    // the current state is delivered on start.
    viewModel.getAlarmState().observe(getViewLifecycleOwner(), viewModelObserver);
    registerFinishReceiver();
  }

  /**
   * Reassigns alarm on every change. Type 0 redraws the repeat row and switches between wheel and
   * grid; 1 redraws the reminder row, 2 the label row and 4 the voice broadcast row. Type -1 and
   * other values do nothing more.
   */
  private Observer<AlarmState> viewModelObserver = new Observer<AlarmState>() {
    @Override
    public void onChanged(AlarmState state) {
      alarm = state.getAlarm();
      switch (state.getChangeType()) {
        case 0: {
          // 重复
          int softRemind = AlarmUtils.getInstance(appContext).getRemindWay();
          String name;
          if (alarm.repeat == 2) {
            name = getText(R.string.only_once).toString();
            showGridMode(false);
            setGridPlaceholderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
          } else if (alarm.repeat == 1) {
            //节假日休息
            name = "";
            if (softRemind == 1) {// 系统设置中用的铃声
              name = getText(R.string.dialog_ringtone).toString();
            }

            if (softRemind == 2) {// 系统设置中用的天气语音
              name = getText(R.string.dialog_weather_ringtone).toString();
            }

            showGridMode(false);
            setGridPlaceholderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
          } else if (alarm.repeat == 5) {
            showGridMode(true);

            // Same count as in fillItems: "1,0,1,1" has 3 enabled days.
            String select = alarm.shiftDaysEnabled.replaceAll("0", "").replaceAll(",", "");
            name = appContext.getString(R.string.days, alarm.shiftDaysCount, select.length());

            gridAdapter.setTimes(alarm.shiftDaysTime.split(","));
            gridAdapter.setStates(alarm.shiftDaysEnabled.split(","));
            gridAdapter.setSelectedPosition(alarm.shiftToday);
            gridAdapter.notifyDataSetChanged();
            gridView.post(new Runnable() {
              @Override public void run() {
                if (alarm.shiftToday > gridView.getNumColumns()) {
                  gridView.setSelection(alarm.shiftToday - gridView.getNumColumns() - 1);
                } else {
                  gridView.setSelection(alarm.shiftToday - 1);
                }
                // Grid height is recomputed after the scroll, once the grid has been laid out in
                // its new mode.
                adjustGridHeight();
              }

            });
          } else {
            name = alarm.daysOfWeek.toDisplayString(appContext, true);
            showGridMode(false);
            setGridPlaceholderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
          }

          // Vibrate availability is refreshed whenever the repeat type changes, because
          // alarm.isVibrateDisabled() is re-evaluated here.
          popupAdapter.setVibrateEnabled(!alarm.isVibrateDisabled());
          popupAdapter.getItem(0).setSummary(name);
          popupAdapter.notifyDataSetChanged();
          break;
        }

        case 1: {
          // 提醒方式
          ListItem item = popupAdapter.getItem(1);
          // remindWay must parse as an integer here; getRemindWayText maps 1, 2 and 3 and returns
          // an empty summary for other values.
          item.setSummary(getRemindWayText(Integer.parseInt(alarm.remindWay)));
          popupAdapter.notifyDataSetChanged();
          break;
        }

        case 2: {
          popupAdapter.getItems().get(2).setSummary(alarm.label);
          popupAdapter.notifyDataSetChanged();
          break;
        }

        case 4: {
          if (talroRaView != null) {
            talroRaView
                .setTexts(appContext.getString(R.string.voice_broadcast_setting_title)
                    , alarm.talker == 0 ? appContext.getString(R.string.off) : appContext.getString(R.string.on));
          }
        }
        break;

        default:
          break;
      }
    }
  };

  /**
   * Shows the picked label and stores the value at the same index as the new snooze, published
   * with type -1.
   */
  private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (popupList != null) {
        // 将点击的数据回显到界面
        popupList.select(position);
      }
      selectedPopupIndex = position;
      popupView.setTexts(appContext.getString(R.string.recurrence), popupLabels[position]);

      if (isAlarmValid()) {
        AlarmState state = viewModel.getAlarmState().getValue();
        state.getAlarm().snooze = popupValues[position];
        state.setChangeType(-1);
        viewModel.setAlarmState(state);
      }
    }

  };
}
