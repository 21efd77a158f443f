/*
 * Shows a screen for creating or editing one alarm. onCreate reads an "extraBundle" extra, and
 * loadAlarm builds savedAlarm (fresh or loaded by id) plus the working copy editingAlarm. The
 * toolbar, time picker and "more" row are then wired to that copy. The picker writes hour and
 * minute into editingAlarm, and Save calls saveAlarm, which persists on a worker thread and
 * finishes with RESULT_OK. Back compares the two alarms through isSameAlarm and asks before
 * leaving if they differ. Shared static state in AppFlags (reminderFlag, lastDeviceName,
 * alarmFlag, lastSelectedIndex) shapes the loaded defaults, and lastDeviceName is cleared after a
 * successful save.
 */
package com.android.BBKClock.flip.alarmcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dialog.AlertDialogBuilder;

import helper.AlarmMoreDialogHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.r.alarm.AlarmFlipModifyMoreClickBean;
import com.android.BBKClock.r.alarm.AlarmFlipModifySuccessBean;
import com.torviria.widget.timepicker.VTimePicker;
import com.torviria.widget.toolbar.VToolbar;

import java.util.Calendar;
import java.util.UUID;

import app.holiday.FestivalUtils;

import app.util2.AccessibilityUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.RingtoneUtils;
import app.util2.DialogUtils;
import app.util2.FontUtils;
import app.util2.ThreadPoolUtils;

import app.analytics.EventTracker;

public class AlarmCardSetActivity extends Activity {
    /**
     * Working copy that the picker, the "more" dialog and saveAlarm read and change; savedAlarm
     * keeps the loaded baseline used for change detection and the uuid.
     */
    public Alarm editingAlarm;
    private VToolbar toolbar;
    private VTimePicker timePicker;
    private LinearLayout moreLayout;
    private TextView titleView;
    private LocalBroadcastManager broadcastManager;
    private Alarm savedAlarm;
    private Context context;
    /**
     * Set in onCreate from hasWeatherRingtone before loadAlarm runs; when false, loadAlarm turns a
     * stored defaultRingtone of 2 into 1.
     */
    private boolean isSpecialMode = false;
    /**
     * Held as a field so the negative button and onDestroy can check and dismiss the exit dialog.
     */
    private Dialog dialog;
    /**
     * Chooses which analytics events saveAlarm and the "more" row report; set from the bundle and
     * false by default.
     */
    private boolean fromAddButton;
    private boolean isDismissPending = false;
    /**
     * From the bundle key KEY_ALARM_FROM_PAGE_TYPE, defaulting to 1, and sent with the
     * modify-success event.
     */
    private int fromPageType;

    /**
     * Needs context and toolbar already assigned, which onCreate does first. A missing "alarm_id"
     * key gives -1, which means a new alarm with the system's current alarm ringtone.
     */
    private void loadAlarm(Bundle bundle) {
        String titleText;
        int id = bundle.getInt("alarm_id", -1);
        if (id == -1) {
            savedAlarm = new Alarm();
            savedAlarm.alert = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            titleText = getString(R.string.alarm_clock_event_set_new_alarm_title);
        } else {
            savedAlarm = AlarmHelper.getAlarm(context, id);
            // The alarm was deleted since the screen was opened. editingAlarm gets a blank Alarm
            // because onCreate keeps going after finish() and setupTimePicker reads
            // editingAlarm.hour and minutes.
            if (savedAlarm == null) {
                LogUtils.logDebug(
                        "AlarmCardSetActivity",
                        "onCreate = the mAlarmCheck have been del,finish the fragment now");
                editingAlarm = new Alarm();
                finish();
                return;
            }
            titleText = context.getString(R.string.alarm_clock_edit_alarm);
        }
        toolbar.setCenterTitleText(titleText);
        // Normalises remindWay. A new alarm gets "2" only when reminderFlag is set. An existing
        // alarm with an empty value or "0" gets "2" or "1". Any other value is re-parsed, so "03"
        // becomes "3", while a non-numeric value is logged and kept.
        if (savedAlarm.id == -1) {
            if (AppFlags.reminderFlag) {
                savedAlarm.remindWay = String.valueOf(2);
            }
        } else {
            if (TextUtils.isEmpty(savedAlarm.remindWay) || "0".equals(savedAlarm.remindWay)) {
                if (AppFlags.reminderFlag) {
                    savedAlarm.remindWay = String.valueOf(2);
                } else {
                    savedAlarm.remindWay = String.valueOf(1);
                }
            } else {
                try {
                    savedAlarm.remindWay = String.valueOf(Integer.parseInt(savedAlarm.remindWay));
                } catch (Exception e) {
                    LogUtils.logDebug("AlarmCardSetActivity", "Integer parseInt Exception:" + e);
                }
            }
        }
        // A new alarm with a pending lastDeviceName gets defaultRingtone 0. Any other alarm,
        // including a new one without lastDeviceName, has 2 lowered to 1 unless isSpecialMode is
        // set.
        if (savedAlarm.id == -1 && !TextUtils.isEmpty(AppFlags.lastDeviceName)) {
            savedAlarm.defaultRingtone = 0;
        } else if (!isSpecialMode) {
            if (savedAlarm.defaultRingtone == 2) {
                savedAlarm.defaultRingtone = 1;
            }
        }
        // A pending lastDeviceName overrides the alert of both new and existing alarms, parsed as
        // a URI.
        if (!TextUtils.isEmpty(AppFlags.lastDeviceName)) {
            savedAlarm.alert = Uri.parse(AppFlags.lastDeviceName);
        }
        // A "default ringtone" URI is replaced by the concrete alarm ringtone URI it currently
        // resolves to.
        if (RingtoneManager.isDefault(savedAlarm.alert)) {
            savedAlarm.alert = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        }
        if (TextUtils.isEmpty(savedAlarm.snooze)) {
            savedAlarm.snooze = "5";
        }
        // Built from savedAlarm only after all the normalisation above, so those defaults are part
        // of the baseline that isSameAlarm compares against.
        editingAlarm = new Alarm(savedAlarm);
    }

    /**
     * getIdentifier returns 0 when the named platform style does not exist, and then the window
     * animation is left as it is. Reduced-motion mode picks the "Weak" style.
     */
    private void applyWindowAnimation() {
        int animResId;
        if (LockScreenUtils.isReduceMotion(getApplicationContext())) {
            animResId = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        } else {
            animResId = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
        }
        if (animResId != 0) {
            getWindow().setWindowAnimations(animResId);
        }
    }

    /**
     * Starts the picker at editingAlarm's time in the system 12/24-hour mode. Per-wheel scroll
     * callbacks are turned on only when accessibility is off.
     */
    private void setupTimePicker() {
        timePicker.setIs24HourView(LockScreenUtils.is24HourFormat(context));
        AlarmUtils.setupTimePicker(context, timePicker, editingAlarm.hour, editingAlarm.minutes);
        timePicker.setVisibleItemCount(3);
        int selectTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.alarm_card_set_timepicker_view_select_text_size);
        AlarmUtils.setTimePickerTextSize(timePicker, selectTextSize);
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) {
            timePicker.getHourPicker().setScrollCallBack(true);
            timePicker.getMinutePicker().setScrollCallBack(true);
        }
        timePicker.clearFocus();
        timePicker.setOnTimeChangedListener(new VTimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(VTimePicker picker, int hour, int minute) {
                editingAlarm.hour = hour;
                editingAlarm.minutes = minute;
                StringBuilder sb = new StringBuilder();
                if (DateFormat.is24HourFormat(AlarmCardSetActivity.this.context)) {
                    sb.append(hour);
                    sb.append(AlarmCardSetActivity.this.context.getString(R.string.hour));
                    sb.append(minute);
                    sb.append(AlarmCardSetActivity.this.context.getString(R.string.minute));
                } else {
                    // In 12-hour mode the AM/PM wheel's text comes first. Hour 12 stays 12, 19
                    // becomes 7, 13 becomes 1, and 0 stays 0.
                    int displayHour = hour == 12 ? hour : hour % 12;
                    sb.append(timePicker.getAmPmPicker().getSelectItemText());
                    sb.append(displayHour);
                    sb.append(AlarmCardSetActivity.this.context.getString(R.string.hour));
                    sb.append(minute);
                    sb.append(AlarmCardSetActivity.this.context.getString(R.string.minute));
                }
                timePicker.announceForAccessibility(sb);
            }
        });
    }

    /**
     * The left button finishes without any change check, unlike back, and the right button saves.
     */
    private void setupToolbar() {
        toolbar.setEditMode(true);
        toolbar.setTitleDividerVisibility(false);
        toolbar.setLeftButtonText(context.getString(R.string.cancel_2));
        toolbar.setRightButtonText(context.getString(R.string.save_2));
        toolbar.setFollowSystemColor(true);
        toolbar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
        toolbar.setViewBlurEnabled(false);
        toolbar.setUseVToolbarOSBackground(false);
    }

    /**
     * Returns true when savedAlarm is null (the deleted-alarm case). The alert counts as unchanged
     * whenever the saved alert is null. massage, contacts and mglabel are only logged, not
     * compared, so editing only those never triggers the exit dialog.
     */
    private boolean isSameAlarm() {
        if (savedAlarm == null) {
            return true;
        }
        boolean isSame = savedAlarm.hour == editingAlarm.hour && savedAlarm.minutes == editingAlarm.minutes
                && savedAlarm.daysOfWeek.getBits() == editingAlarm.daysOfWeek.getBits()
                && (savedAlarm.alert == null || savedAlarm.alert.equals(editingAlarm.alert))
                && TextUtils.equals(savedAlarm.remindWay, editingAlarm.remindWay)
                && savedAlarm.talker == editingAlarm.talker && savedAlarm.chinaHoliday ==
                editingAlarm.chinaHoliday
                && TextUtils.equals(savedAlarm.label, editingAlarm.label)
                && TextUtils.equals(savedAlarm.snooze, editingAlarm.snooze)
                && savedAlarm.shiftDaysCount == editingAlarm.shiftDaysCount && savedAlarm.shiftToday ==
                editingAlarm.shiftToday
                && TextUtils.equals(savedAlarm.shiftDaysEnabled, editingAlarm.shiftDaysEnabled)
                && TextUtils.equals(savedAlarm.shiftDaysTime, editingAlarm.shiftDaysTime)
                && savedAlarm.snoozeTalker == editingAlarm.snoozeTalker
                && savedAlarm.defaultRingtone == editingAlarm.defaultRingtone
                && TextUtils.equals(savedAlarm.broadcastContent,
                        editingAlarm.broadcastContent)
                && savedAlarm.vibrateMode == editingAlarm.vibrateMode
                && savedAlarm.repeat == editingAlarm.repeat;
        LogUtils.logDebug("AlarmCardSetActivity", "isSameAlarm = Alarm data is :\n" +
                "*******new**************save******\n" + "Hour:" +
                savedAlarm.hour + " -  "
                + editingAlarm.hour
                + "\n" + "minutes:" + savedAlarm.minutes + " -  " + editingAlarm.minutes
                + "\n" + "daysOfWeek:" + savedAlarm.daysOfWeek.getBits() + " -  "
                + editingAlarm.daysOfWeek.getBits()
                + "\n" + "remindway:" + savedAlarm.remindWay + " -  "
                + editingAlarm.remindWay + "\n" + "alert:"
                + savedAlarm.alert + " -  " + editingAlarm.alert + "\n" + "talker:"
                + savedAlarm.talker
                + " -  " + editingAlarm.talker + "\n" + "massage:" + savedAlarm.massage
                + " - " + editingAlarm.massage
                + "\n" + "contacts:" + savedAlarm.contacts + " - " + editingAlarm.contacts
                + "\n" + "mglabel:" + savedAlarm.mglabel + " - " + editingAlarm.mglabel
                + "\n" + "label:" + savedAlarm.label + " -  " + editingAlarm.label + "\n"
                + "snooze:"
                + savedAlarm.snooze + " -  " + editingAlarm.snooze + "\n" + "snoozeTalker:"
                + savedAlarm.snoozeTalker + " -  " + editingAlarm.snoozeTalker + "\n" +
                "defaultRingtone" +
                ":" + savedAlarm.defaultRingtone + " -  " + editingAlarm.defaultRingtone +
                "\n" + "broadcastContent:"
                + savedAlarm.broadcastContent + " -  " + editingAlarm.broadcastContent +
                "\n" + "vibrateMode:"
                + savedAlarm.vibrateMode + " -  " + editingAlarm.vibrateMode + "\n" +
                "repeat:" + savedAlarm.repeat + " -  "
                + editingAlarm.repeat + "\n" + "isSame:" + isSame);
        return isSame;
    }

    /**
     * Keeps savedAlarm's uuid when it has one and otherwise generates a random UUID. Repeat mode 5
     * also stamps today's date as "yyyy-MM-dd".
     */
    private void saveAlarm() {
        timePicker.clearFocus();
        LogUtils.logDebug("AlarmCardSetActivity",
                "saveAlarm = the daysofweek is " + editingAlarm.daysOfWeek.getBits());
        if (TextUtils.isEmpty(savedAlarm.uuid)) {
            editingAlarm.uuid = UUID.randomUUID().toString();
        } else {
            editingAlarm.uuid = savedAlarm.uuid;
        }
        if (editingAlarm.repeat == 5) {
            editingAlarm.dateAlarm = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        }
        if (fromAddButton) {
            EventTracker.reportName("100|4|12|180");
        }
        // Runs on the pool tied to this activity and marks the alarm enabled either way. id -1
        // goes through saveNewAlarm. An existing alarm first stops its own ringing, then is
        // re-enabled with the new data.
        ThreadPoolUtils.getInstance().executeWithActivity(
                new ThreadPoolUtils.AsyncCallback<Long>() {
                    @Override
                    public Long call() {
                        if (editingAlarm.id == -1) {
                            editingAlarm.enabled = true;
                            AlarmHelper.saveNewAlarm(context, editingAlarm, true);
                        } else {
                            editingAlarm.enabled = true;
                            stopSameAlertAlarm();
                            AlarmHelper.enableAlarm(context, editingAlarm);
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // Festival scheduling runs only before 20:00 local time: at 19:59 the hour
                        // is 19 and it runs, at 20:00 it does not.
                        if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                            FestivalUtils.getInstance(context).scheduleNextAlarm();
                        }
                        return editingAlarm.alarmTime;
                    }

                    @Override
                    public void onResult(Long result) {
                        // Clearing lastDeviceName here stops the next opening of this screen from
                        // reapplying it in loadAlarm. The result carries editingAlarm.id as it
                        // stands after the save call.
                        AppFlags.lastDeviceName = null;
                        Intent intent = new Intent();
                        intent.putExtra("alarm_id", editingAlarm.id);
                        setResult(Activity.RESULT_OK, intent);
                        if (!fromAddButton) {
                            EventTracker.reportEvent("100|44|4|180",
                                    new AlarmFlipModifySuccessBean(fromPageType));
                        } else {
                            EventTracker.reportName("100|50|1|7");
                        }
                        finish();
                    }
                },
                AlarmCardSetActivity.this);
    }

    /**
     * The dialog's positive button saves and finishes through saveAlarm. The negative button
     * dismisses and finishes only while the dialog is showing and the activity is alive. It is
     * made non-cancelable, so one of the two buttons must be chosen.
     */
    private void showExitDialog() {
        dialog = new AlertDialogBuilder(this, -2).setTitle(R.string.exit_dialog_title)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 📌 立即保存了
                        saveAlarm();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AlarmCardSetActivity.this.dialog.isShowing() && !isFinishing()
                                && !isDestroyed()) {
                            AlarmCardSetActivity.this.dialog.dismiss();
                            finish();
                        }
                    }
                })
                .create();
        // Shows the dialog only if the activity is still alive, then tints the positive button and
        // blocks outside or back cancellation.
        if (!isFinishing() && !isDestroyed()) {
            dialog.create();
            // 应用系统主题色
            DialogUtils.applyPositiveButtonColor(context, dialog);
            dialog.show();
            DialogUtils.setCancelableCompat(dialog, false);
        }
    }

    /*
     * Stops the ringing alarm when it is the alarm being edited.
     */
    private void stopSameAlertAlarm() {
        LogUtils.logDebug("AlarmCardSetActivity", "StopSameAlertAlarm " + AppFlags.alarmFlag);
        if (AppFlags.alarmFlag) {
            if (savedAlarm != null) {
                LogUtils.logDebug("AlarmCardSetActivity",
                        "StopSameAlertAlarm = the mAlarmCheck id is " + savedAlarm.id
                                + ",the ringing id is " + AppFlags.lastSelectedIndex);
            }
            // The editing alarm is matched against AppFlags.lastSelectedIndex. alarmFlag is
            // cleared before the kill broadcast, so a later save in the same session does not
            // broadcast again. This runs on the worker thread from saveAlarm.
            if (savedAlarm != null && savedAlarm.id == AppFlags.lastSelectedIndex) {
                LogUtils.logDebug("AlarmCardSetActivity", "StopSameAlertAlarm = same mAlarmCheck,stop the " +
                        "mAlarmCheck");
                AppFlags.alarmFlag = false;
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("com.cn.google.AlertClock.alarm_killed"));
            }
        }
    }

    /**
     * Back leaves directly only when nothing compared in isSameAlarm has changed; otherwise it
     * asks through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (!isSameAlarm()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * context and toolbar are assigned before loadAlarm, which uses both. A missing bundle, or any
     * exception while loading, finishes before listeners are attached. After a deleted-alarm
     * finish inside loadAlarm, setup still runs on the blank editingAlarm.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_card_set_fragment_add_alarm);
        isSpecialMode = RingtoneUtils.getInstance(this).hasWeatherRingtone();
        toolbar = findViewById(R.id.toolbar);
        timePicker = findViewById(R.id.TimePicker);
        moreLayout = findViewById(R.id.more);
        titleView = findViewById(R.id.title);
        context = this;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        try {
            Bundle bundle = getIntent().getBundleExtra("extraBundle");
            if (bundle == null) {
                finish();
                return;
            }
            fromAddButton = bundle.getBoolean("fromAddButton", false);
            fromPageType = bundle.getInt("KEY_ALARM_FROM_PAGE_TYPE", 1);
            applyWindowAnimation();
            loadAlarm(bundle);
        } catch (Exception e) {
            LogUtils.logErrorTagged("AlarmCardSetActivity", "onCreate:" + e);
            finish();
            return;
        }
        setupToolbar();
        setupTimePicker();
        // Opens the shared "more" dialog with the current edited time and id, and reports source 2
        // from the add button or 1 otherwise.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmMoreDialogHelper.show(AlarmCardSetActivity.this, false,
                        editingAlarm.hour, editingAlarm.minutes, editingAlarm.id);
                EventTracker.reportEvent("100|51|1|10",
                        new AlarmFlipModifyMoreClickBean(fromAddButton ? 2 : 1));
            }
        });
        titleView.setTypeface(FontUtils.getLocaleTypeface(context, 600, Typeface.DEFAULT_BOLD));
    }

    /**
     * Dismisses an exit dialog that is still showing when the activity is destroyed without
     * finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing() && !isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
