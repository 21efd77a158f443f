/*
 * Starts screens for alarm and sleep schedule editing. It can send an implicit intent into the
 * health package for schedule setup or editing, or open the SetAlarm activity through an
 * ActivityResultLauncher. It also provides a back-or-finish step for alarm activities.
 * startHealthSchedule picks the action and extras depending on whether an alarm is given, then
 * sends a click tracking event whether or not the launch succeeded.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.analytics.EventTracker;
import config.PackageConfig;
import app.prefs.ClockPrefs;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.r.alarm.SleepAlarmCardClickBean;

public class ScheduleNavigator {
    public static void startHealthScheduleSetting(Context context, boolean toAlarmList){
        try {
            Intent intent = new Intent("com.vivo.health.sleep.scheduleSetting");
            intent.putExtra("FROM", context.getPackageName());
            intent.setPackage(PackageConfig.HEALTH_PACKAGE);
            // NEW_TASK lets this start from a non-activity context such as a service or
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (toAlarmList) {
                // TO is added only on request here; startHealthSchedule always adds it.
                intent.putExtra("TO", "ALARM_LIST");
            }
            // Failures such as the target activity being absent are caught and logged, so callers
            // see no error.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged("StartActivityUtils","goHealthScheduleSetting exception " + e);
        }
    }

    public static void launchSetAlarm(Activity activity, ActivityResultLauncher<Intent> launcher,
                                          boolean fromDialog, int alarmHour, int alarmMinute, int alarmId, boolean fromAddButton){
        Intent intent = new Intent(activity, SetAlarm.class);
        Bundle bundle = new Bundle();
        // All extras travel in one Bundle under extraBundle, so the receiving side must read them
        // from there and not from top-level intent extras.
        bundle.putString("tag", SetAlarmFragment.TAG);
        bundle.putBoolean("fromDialog", fromDialog);
        bundle.putInt("hour", alarmHour);
        bundle.putInt("minute", alarmMinute);
        bundle.putInt("alarm_id", alarmId);
        bundle.putBoolean("fromAddButton",fromAddButton);
        intent.putExtra("extraBundle", bundle);

        // The transition override comes after the launch because it applies to the activity change
        // just requested.
        launcher.launch(intent);
        if(!fromDialog && !AlarmUtils.hasVigourStyle()){
            // 系统主题中的页面切换动画资源 id
            activity.overridePendingTransition(50593794, 50593795);
        }
    }

    /**
     * Lets the activity handle back internally first and finishes it only when there is nothing to
     * pop; other activity types are left as they are.
     */
    public static void finishAlarmActivity(FragmentActivity activity){
        if(activity instanceof BaseFragmentActivity){
            if(!((BaseFragmentActivity) activity).canGoBack()){
                activity.finish();
            }
        }else if(activity instanceof SetAlarmDialogActivity){
            if(!((SetAlarmDialogActivity) activity).popBackStackIfPossible()){
                activity.finish();
            }
        }
    }

    public static void startHealthSchedule(Context context, Alarm alarm, String zenRuleId) {
        Intent intent = new Intent();
        // openType stays 2 on the edit path and becomes 1 for a new schedule.
        int openType = 2;
        int from;
        if (alarm == null) {
            intent.setAction("com.vivo.health.sleep.scheduleSetting");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // from is 1 when no sleep alarm exists yet and 2 otherwise.
            if (SleepAlarmManager.getInstance().getAlarmCount() <= 0) {
                from = 1;
            } else {
                from = 2;
            }
            openType = 1;
        } else {
            intent.setAction("com.vivo.health.sleep.eidtSchedule");
            intent.putExtra("MODE", 1);
            intent.putExtra("ZEN_RULE_ID", zenRuleId);
            intent.putExtra("skip_once_switch", ClockPrefs.isRepeatAlarmSingleCloseSwitch(context));
            // from is 4 while a skip-once is pending and not expired, 3 otherwise.
            boolean showSkipButton = alarm.hasSkipOnce() && !alarm.isSkipExpired();
            if (showSkipButton) {
                from = 4;
            } else {
                from = 3;
            }
        }
        // These extras apply to both actions.
        intent.putExtra("FROM", context.getPackageName());
        intent.setPackage(PackageConfig.HEALTH_PACKAGE);
        intent.putExtra("TO", "ALARM_LIST");

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged("StartActivityUtils","start health schedule exception " + e);
        }

        // 埋点：新建时区分是否已有闹钟，编辑时区分是否处于跳过一次状态
        SleepAlarmCardClickBean clickBean = new SleepAlarmCardClickBean(openType, from);
        // Runs after the launch attempt, including when the launch threw.
        EventTracker.reportEvent("100|4|13|10", clickBean);
    }
}
