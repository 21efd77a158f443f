/*
 * Shows a ringing alarm as a floating view with the current time, the alarm label, and snooze and
 * dismiss buttons, and turns each way of ending the alarm into either a snooze or a dismissal. The
 * buttons, the alarm broadcasts, a physical key, turning the phone over, and windowHandler all do
 * the same thing: they set snoozeSelected and then ask FloatWindowManager to remove the view.
 * onAlarmAction later reads that flag and runs snooze() or dismiss(), and both of those start
 * HandleService. Receivers and the settings observer exist only between onAttachedToWindow and
 * onDetachedFromWindow, guarded by receiversRegistered. Setup, the time receiver and the settings
 * observer all redraw the clock text through updateTime.
 */
package com.android.BBKClock.floatwindow;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.AlertClock.PhoneRollingController;
import com.android.BBKClock.R;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.AlarmRingingPageTriggerDismissReportBean;
import com.android.BBKClock.report.alarm.AlarmRingingPageTriggerSnoozeReportBean;
import com.android.BBKClock.service.HandleService;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.Calendar;
import java.util.Locale;

public class AlarmClockFloatView extends FloatBaseFloatView {

    private final String TAG = "AlarmClockFloatView";
    private FrameLayout frameLayout;
    private RelativeLayout backgroundLayout;
    private View coverView;
    private TextView notificationTitle;
    private TextView amPmChina,amPmOverseas, systemTime, alarmLabel,shiftAlarmNum;
    private Button snoozeButton, closeButton;

    private FloatWindowManager windowManager;
    private Alarm alarm;
    private Context context;

    // True if the view is closed to snooze the alarm, false if it is closed to dismiss it.
    private boolean snoozeSelected = true;

    /**
     * Guards attach and detach so the receivers are registered and unregistered once per attach,
     * even if onAttachedToWindow runs twice.
     */
    private boolean receiversRegistered = false;

    private String timeFormat;
    private Calendar calendar;
    /**
     * Holds the roll-over setting read in initView. The detector is created only when this is true
     * and fewer than 5 snoozes have been used.
     */
    private boolean rollOverEnabled = false;
    private PhoneRollingController rollOverDetector;
    /**
     * Set only by the remove-float-clock broadcast. dismiss() passes it to HandleService as
     * remove_view, and when it is set dismiss() skips AlarmHelper.onAlarmDismissed. It is cleared
     * on every detach.
     */
    private boolean removeView = false;
    private ContentObserver settingsObserver;

    /**
     * Lets other code end the view by sending a message: 1 selects snooze and 2 selects dismiss.
     * The roll-over callback sends 1.
     */
    private Handler windowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    snoozeSelected = true;
                    windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
                    break;
                case 2:
                    snoozeSelected = false;
                    windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
                    break;
            }
        }
    };

    public AlarmClockFloatView(Context context, FloatWindowManager windowManager,Alarm alarm) {
        super(context);
        // These fields must be assigned before initView runs, because initView reads this.context
        // and alarm.
        this.context = context;
        this.alarm = alarm;
        this.windowManager = windowManager;
        initView(context);
    }

    private View.OnClickListener snoozeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info(TAG, "snooze button click");
            snoozeSelected = true;
            windowManager.removeFloatView(v.getRootView(), false);
            ReportManager.reportEvent("001|001|01|100", new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker,"1","2"));
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info(TAG, "close button click");
            snoozeSelected = false;
            windowManager.removeFloatView(v.getRootView(), false);
            ReportManager.reportEvent("003|001|01|100", new AlarmRingingPageTriggerDismissReportBean("1","2"));
        }
    };
    /**
     * True only while fontReceiver is registered. That happens on attach only when the
     * physical-key setting is nonzero, so detach checks this flag and never unregisters a receiver
     * that was not registered.
     */
    private boolean fontReceiverRegistered = false;

    private BroadcastReceiver fontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            Logger.info(TAG, "mPowerKeyRecivier broadcast is = " + action);
            if ("android.intent.action.FONT_CONFIG_CHANGED".equals(action)) {
                // A font configuration change cancels notification 10002, stops the alert service
                // and releases the SettingsHelper hold taken on attach.
                cancelAlarmNotification();

                SettingsHelper.getInstance(AlarmClockFloatView.this.context).release();
            }
            // Physical key pressed while the alarm is ringing.
            else if("vivo.intent.action.HW_KEY_ALARM_CHANGE".equals(action)) {
                // handlePhysicalKey reads the current setting and decides whether the key snoozes,
                // dismisses or does nothing.
                handlePhysicalKey();
            }

        }
    };

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "mSnoozeEeventRecivier broadcast is = " + action);

            if ("com.cn.google.AlertClock.alarm_killed".equals(action)) {
                // An alarm killed from elsewhere is treated as a dismissal.
                snoozeSelected = false;
                windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
                ReportManager.reportEvent("003|001|01|100", new AlarmRingingPageTriggerDismissReportBean("5","2"));
            }
            else if ("com.cn.google.AlertClock.ALARM_SNOOZE".equals(action)) {
                // A snooze request from elsewhere closes the view as a snooze.
                snoozeSelected = true;
                windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
                ReportManager.reportEvent("001|001|01|100", new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker,"5","2"));
            }
            else if("com.vivo.BBKClock.REMOVE_FLOAT_CLOCK_ACTION".equals(action)){
                // Marks the removal as coming from this broadcast. dismiss() then reports
                // remove_view as true and skips onAlarmDismissed.
                removeView = true;
                snoozeSelected = false;
                windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
            }
        }
    };


    private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "mOrientationChangedReceiver broadcast is = " + action);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                // Any configuration change, including a rotation, makes the window manager refresh
                // the view.
                windowManager.refresh();
            }
        }
    };

    /**
     * Bound to the thread that builds the view; timeReceiver posts updateTime through it.
     */
    private final Handler timeHandler = new Handler();

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                // A new Calendar instance picks up the new default time zone.
                calendar = Calendar.getInstance();
            }
            // ACTION_TIME_TICK arrives once a minute, so the shown minute follows the system
            // clock. A manual time or zone change redraws the clock at once.
            timeHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            });
        }
    };

    /**
     * Watches all of Settings.System, including descendant URIs, so a switch between 12- and
     * 24-hour display redraws the time right away.
     */
    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateTimeFormat();
            updateTime();
        }
    }

    public void initView(Context context) {
        // Takes a SettingsHelper hold, which snooze() or dismiss() releases at the end.
        SettingsHelper.getInstance(this.context).acquire();

        // The feature flag picks the layout. Both layouts need the same view ids, because the
        // lookups below are shared by both.
        if (FeatureFlags.IS_NEX) {
            LayoutInflater.from(context).inflate(R.layout.alarm_clock_float_layout_for_nex, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.alarm_clock_float_layout, this);
        }

        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background);
        coverView = (View) findViewById(R.id.cover);
        notificationTitle = (TextView) findViewById(R.id.notification_title);
        if (FeatureFlags.IS_NEX) {
            notificationTitle.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        }
        // adjustMargins works on frameLayout, so it must run after that lookup.
        adjustMargins();

        amPmChina = (TextView) findViewById(R.id.am_pm_for_china);
        amPmOverseas = (TextView) findViewById(R.id.am_pm_for_overseas);
        systemTime = (TextView) findViewById(R.id.system_time);
        alarmLabel = (TextView) findViewById(R.id.alarm_label);
        shiftAlarmNum = (TextView) findViewById(R.id.shift_alarm_num);
        snoozeButton = (Button) findViewById(R.id.snooze_button);
        closeButton = (Button) findViewById(R.id.close_button);
        snoozeButton.setOnClickListener(snoozeClickListener);
        closeButton.setOnClickListener(closeClickListener);

        ImageView lineLeft = (ImageView) findViewById(R.id.divide_line);
        ImageView lineRight = (ImageView) findViewById(R.id.button_divide_line);
        ImageView notification = (ImageView) findViewById(R.id.notification_icon);
        lineLeft.setBackgroundColor(this.context.getResources().getColor(R.color.float_view_divider_line));
        lineRight.setBackgroundColor(this.context.getResources().getColor(R.color.float_view_divider_line));
        snoozeButton.setTextColor(this.context.getResources().getColor(R.color.float_view_button));
        notification.setImageDrawable(this.context.getResources().getDrawable(R.drawable.stat_notify_alarm_new));
        String labelRet = null;
        if(alarm != null){
            labelRet = alarm.message;
        }
        // A missing or empty message falls back to a default label: repeat value 5 uses the
        // shift_clock string, and any other value uses the hint string.
        if (labelRet == null || "".equals(labelRet)) {
            if(alarm != null && alarm.repeat == 5)
                labelRet = this.context.getString(R.string.shift_clock);
            else
                labelRet = this.context.getString(R.string.hint);
        }
        // From the 5th snooze on, the button is greyed out and disabled. onAlarmAction also
        // refuses to snooze when snoozeNumber is 5 or more.
        if (alarm != null && alarm.snoozeNumber > 4) {
            snoozeButton.setEnabled(false);
            snoozeButton.setAlpha(0.4f);
        }

        if(alarm != null && alarm.repeat == 5){
            // For repeat 5, the label shows the current day of the shift cycle as computed by
            // AlarmHelper.getShiftDay.
            int num = AlarmHelper.getShiftDay(this.context,alarm.shiftToday,alarm.shiftModifyTime, alarm.shiftDaysCount);
            // If the alarm was snoozed, was set for hour 23, and it is now past midnight, the
            // count steps back one day and wraps 0 to shiftDaysCount. For example, with
            // shiftDaysCount 4, a value of 1 at 00:05 becomes 0 and then 4.
            if (alarm.snoozeStatus == 1 && alarm.hour == 23) {
                Calendar mCalendar = Calendar.getInstance();
                int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                if (hour == 0) {
                    num = num - 1;
                    if (num == 0) {
                        num = alarm.shiftDaysCount;
                    }
                }
            }
            shiftAlarmNum.setText(this.context.getString(R.string.current_days,num));
            shiftAlarmNum.setVisibility(View.VISIBLE);
        }

        alarmLabel.setText(labelRet);
        // Draws the time once now; after attach, the time receiver keeps it current.
        updateTime();

        // Check whether turning the phone over snoozes the alarm
        if (SettingsHelper.getInstance(this.context).getRollOverSetting() == 1) {
            rollOverEnabled = true;
        } else {
            rollOverEnabled = false;
        }
        // Snoozing by turning the phone over is offered only while snoozes remain, which matches
        // the disabled snooze button.
        if (rollOverEnabled && alarm.snoozeNumber < 5) {
            rollOverDetector = new PhoneRollingController(this.context);
            rollOverDetector.setListening(true);
            rollOverDetector.setCallback(new PhoneRollingController.RollingCallback() {

                private long lastRollover = 0;

                @Override
                public void onRollOver() {
                    Logger.info(TAG, "phone rolling-over to snooze");
                    long timeMillis = System.currentTimeMillis();
                    // Ignores a roll-over within 500 ms of the last accepted one. The timeMillis >
                    // lastRollover test lets an event through if the clock was set backwards. For
                    // example, with the last accepted at 10000, an event at 10300 is dropped and
                    // one at 10600 is accepted.
                    if (timeMillis - lastRollover < 500 && timeMillis > lastRollover) {
                        return;
                    }
                    lastRollover = timeMillis;
                    // Sends message 1 to windowHandler instead of removing the view directly from
                    // the detector callback.
                    windowHandler.sendEmptyMessage(1);
                    ReportManager.reportEvent("001|001|01|100", new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker,"6","2"));
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiversRegistered) {
            receiversRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cn.google.AlertClock.ALARM_SNOOZE");
            filter.addAction("com.cn.google.AlertClock.alarm_killed");
            filter.addAction("com.vivo.BBKClock.REMOVE_FLOAT_CLOCK_ACTION");

            // All receivers are registered on the application context, and onDetachedFromWindow
            // unregisters each one on that same context.
            context.getApplicationContext().registerReceiver(alarmReceiver, filter);

            IntentFilter orientationFilter = new IntentFilter();
            orientationFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            context.getApplicationContext().registerReceiver(orientationReceiver, orientationFilter);

            // Sets disable flag 65536 while the view is attached. snooze() puts it back to 0, and
            // dismiss() does so only when no weather view follows.
            SettingsHelper.getInstance(context).setDisableFlags(context, 65536);

            IntentFilter userForegroundEvents = new IntentFilter();
            userForegroundEvents.addAction(Intent.ACTION_USER_FOREGROUND);
            context.getApplicationContext().registerReceiver(userForegroundReceiver, userForegroundEvents);

            // Physical-key and font events are wanted only when the key setting is nonzero. This
            // also takes a second SettingsHelper hold, which fontReceiver releases on a font
            // change.
            if (SettingsHelper.getInstance(context).getPhysicalKeySetting() != 0) {
                IntentFilter powerKeyEvents = new IntentFilter();
                powerKeyEvents.addAction("android.intent.action.FONT_CONFIG_CHANGED");
                powerKeyEvents.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
                context.getApplicationContext().registerReceiver(fontReceiver, powerKeyEvents);
                fontReceiverRegistered = true;

                SettingsHelper.getInstance(context).acquire();
            }

            IntentFilter timeEvents = new IntentFilter();
            timeEvents.addAction(Intent.ACTION_TIME_TICK);
            timeEvents.addAction(Intent.ACTION_TIME_CHANGED);
            timeEvents.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.getApplicationContext().registerReceiver(timeReceiver, timeEvents);

            settingsObserver = new SettingsObserver();
            context.getApplicationContext().getContentResolver()
                    .registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
            // Redraws immediately, since the first tick may be up to a minute away.
            updateTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared on every detach, so the next attach starts without the removal flag.
        removeView = false;
        if (receiversRegistered) {
            receiversRegistered = false;
            context.getApplicationContext().unregisterReceiver(alarmReceiver);
            context.getApplicationContext().unregisterReceiver(timeReceiver);
            context.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
            context.getApplicationContext().unregisterReceiver(orientationReceiver);
            context.getApplicationContext().unregisterReceiver(userForegroundReceiver);
            if (fontReceiverRegistered) {
                context.getApplicationContext().unregisterReceiver(fontReceiver);
                fontReceiverRegistered = false;
            }

            // Turns listening off and clears the callback before dropping the detector reference.
            if (rollOverDetector != null) {
                rollOverDetector.setListening(false);
                rollOverDetector.setCallback(null);
                rollOverDetector = null;
            }
        }
    }

    private void snooze() {
        Logger.info(TAG, "snoozeEvent");

        Intent intent = new Intent(context, HandleService.class);
        intent.setAction("com.vivo.BBKClock.ALARM_SNOOZE_TO_HANDLE_SERVICE");
        intent.putExtra("alarm_id", alarm.alarmId);
        String snooze = alarm.snooze;
        // The snooze length in minutes comes from alarm.snooze, or 5 when that is null or empty.
        // For example, "10" gives a snooze time of now + 10*60*1000, which is now + 600000 ms.
        int i = 5;
        if (snooze != null && !"".equals(snooze)) {
            i = Integer.parseInt(snooze);
        }
        intent.putExtra("snooze_time", System.currentTimeMillis() + (1000 * 60 * i));
        intent.putExtra("snooze_talker", alarm.snoozeTalker);
        // HandleService is started in the foreground with the alarm id, the wake time in
        // milliseconds and snoozeTalker.
        context.startForegroundService(intent);
        // The toast uses the plural form for i minutes. If showing it fails, the error is logged
        // and the snooze still goes ahead.
        String alarmSnoozeMessage = context.getResources().getQuantityString(R.plurals.alarm_alert_snooze_set, i, i);
        try {
            Toast.makeText(context, alarmSnoozeMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(TAG, "Toast.makeText Exception:", e);
        }

        // Releases the hold taken in initView, then clears the disable flags set on attach.
        SettingsHelper.getInstance(context).release();

        SettingsHelper.getInstance(context).setDisableFlags(context, 0);
    }

    /**
     * disable alarm
     */
    private void dismiss() {
        Logger.info(TAG, "dismissEvent");
        Intent intent = new Intent(context, HandleService.class);
        intent.setAction("com.vivo.BBKClock.ALARM_DISMISS_TO_HANDLE_SERVICE");
        // HandleService receives the repeat info, the id, the removal flag and the repeat value.
        // The local bookkeeping below runs after the service is started.
        intent.putExtra("isRepeatSet", alarm.daysOfWeek.isRepeatSet());
        intent.putExtra("alarmId", alarm.alarmId);
        intent.putExtra("remove_view",removeView);
        intent.putExtra("alarmRepeat", alarm.repeat);
        context.startForegroundService(intent);
        // Skipped when the view was removed by the remove-float-clock broadcast.
        if(!removeView)
            AlarmHelper.onAlarmDismissed(context, alarm);
        AlarmHelper.clearAlarm(context, alarm.alarmId);
        // When talker is 1, the weather view is shown next and the disable flags are left as they
        // are. Otherwise the flags go back to 0.
        if (alarm.talker == 1) {
            windowManager.showWeatherView(alarm);
            ReportManager.reportEvent("002|001|02|100", null);
        }else{
            SettingsHelper.getInstance(context).setDisableFlags(context, 0);
        }
        SettingsHelper.getInstance(context).release();

    }

    @Override
    public void onAlarmAction(boolean flag) {
        int snoozeNumber = alarm.snoozeNumber;
        if (snoozeSelected && snoozeNumber < 5) {
            snooze();
        } else {
            dismiss();
        }
    }

    private BroadcastReceiver userForegroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                // With the feature on, a user switch stops the alert service and restarts it with
                // float_view set and the same alarm. SystemClock.sleep blocks the receiving thread
                // for 500 ms between the stop and the start.
                if (FeatureFlags.RESTART_ALERT_ON_USER_SWITCH) {
                    AlarmClockFloatView.this.context.stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
                    SystemClock.sleep(500);
                    Intent service = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock");
                    service.putExtra("float_view", true);
                    service.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                    AlarmClockFloatView.this.context.startForegroundService(service);
                }
            }
        }
    };

    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Builds a rounded rectangle inset on every side by notification_adjust_margin, using
            // the frame layout's height but the given view's width, with the heads-up corner
            // radius. For example, width 1000, height 300 and margin 8 give a rectangle from 8,8
            // to 992,292.
            int height = frameLayout.getHeight();
            int margin_adjust = context.getResources().getDimensionPixelSize(R.dimen.notification_adjust_margin);
            outline.setRoundRect(margin_adjust, margin_adjust,
                    view.getWidth() - margin_adjust,
                    height - margin_adjust,
                    context.getResources().getDimension(R.dimen.clock_heads_up_notification_radius));
        }
    };

    private void handlePhysicalKey() {
        int k = SettingsHelper.getInstance(context).getPhysicalKeySetting();
        Logger.info(TAG, "phy key press to dismiss--setting index:" + k);
        // Setting 2 dismisses and setting 1 snoozes; any other value leaves the alarm ringing.
        if (2 == k) {
            snoozeSelected = false;
            windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
            ReportManager.reportEvent("003|001|01|100", new AlarmRingingPageTriggerDismissReportBean("2","2"));
        }else if(1 == k){
            snoozeSelected = true;
            windowManager.removeFloatView(AlarmClockFloatView.this.getRootView(), false);
            ReportManager.reportEvent("001|001|01|100", new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker,"2","2"));
        }
    }

    private void cancelAlarmNotification() {
        NotificationManager nm = getNotificationManager();
        nm.cancel(10002);
        Intent service = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock");
        context.stopService(service);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Stores the pattern for the current 12/24-hour preference; updateTime builds its own text
     * from the calendar fields.
     */
    private void updateTimeFormat() {
        timeFormat = AlarmHelper.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
    }

    private void updateTime() {
        updateTimeFormat();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Both AM/PM views always get their text; the visibility below decides which one, if
        // either, is shown.
        if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            amPmChina.setText(R.string.pm);
            amPmOverseas.setText(R.string.pm);
        } else {
            amPmChina.setText(R.string.am);
            amPmOverseas.setText(R.string.am);
        }

        if (AlarmHelper.is24HourFormat(context)) {
            amPmChina.setVisibility(View.GONE);
            amPmOverseas.setVisibility(View.GONE);
        } else {
            // Converts to 12-hour time: 13 becomes 1, 0 becomes 12, and 12 (noon) stays 12.
            if (hour > 12) {
                hour = hour - 12;
            } else if(hour == 0) {
                hour = hour + 12;
            }
            // Chinese, Japanese and Korean locales use the amPmChina view, and all other locales
            // use amPmOverseas.
            if(Locale.getDefault().getLanguage().equals("zh") | Locale.getDefault().getLanguage().equals("ja") | Locale.getDefault().getLanguage().equals("ko")) {
                amPmChina.setVisibility(View.VISIBLE);
                amPmOverseas.setVisibility(View.GONE);
            } else {
                amPmChina.setVisibility(View.GONE);
                amPmOverseas.setVisibility(View.VISIBLE);
            }
        }

        // Pads hour and minute to two digits, in 12-hour mode too. For example, 9:05 gives
        // "09:05", and 13:07 in 12-hour mode gives "01:07".
        String time = "";
        if (hour < 10 && minute < 10) {
            time = "0" + String.valueOf(hour) + ":0" + String.valueOf(minute);
        } else if(hour < 10 && minute >= 10) {
            time = "0" + String.valueOf(hour) + ":" + String.valueOf(minute);
        } else if(hour >= 10 && minute < 10) {
            time = String.valueOf(hour) + ":0" + String.valueOf(minute);
        } else if(hour >= 10 && minute >= 10) {
            time = String.valueOf(hour) + ":" + String.valueOf(minute);
        }
        systemTime.setText(time);
    }

    public int getAlarmClockFloatViewHeight() {
        // Returns the measured height, so it is 0 until the view has been measured.
        return backgroundLayout.getMeasuredHeight();
    }

    // Sets the frame layout margins, with a larger top margin in portrait
    public void adjustMargins() {
        Configuration mConfiguration = this.context.getResources().getConfiguration();
        int pxTop = 0;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The top margin is 16 dp in portrait and 12 dp otherwise, converted to pixels with
            // the display density. For example, at density 3, 16 dp becomes 48 px.
            pxTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        } else {
            pxTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        }

        int pxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // Copies width and height from the current params into new LinearLayout params with 8 dp
        // side margins and no bottom margin.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(frameLayout.getLayoutParams());
        layoutParams.setMargins(pxMargin, pxTop, pxMargin, 0);
        frameLayout.setLayoutParams(layoutParams);
    }
}
