/*
 * Schedules and cancels the wake-up alarms that fire a timer's broadcast when its remaining time
 * runs out. setTimerAlarm builds a package-scoped broadcast keyed by the timer id, arms it on the
 * elapsed-realtime clock and then asks RingtoneUtils to handle the timer ringtone.
 * cancelTimerAlarms rebuilds a matching broadcast for each id and removes its alarm.
 */
package clock.timer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.BBKClock.timer.bean.TimerInstance;

import java.util.List;

import config.PackageConfig;
import app.util2.LogUtils;
import app.util2.RingtoneUtils;

public class TimerAlarmManagerUtils {
    @SuppressLint("SecDev_Quality_DR_4")
    public static void setTimerAlarm(Context context, TimerInstance timerInstance) {
        if (context == null)
            return;

        LogUtils.logDebug("TimerAlarmManagerUtils", "setTimerAlarmManager time:" + timerInstance.computeRemainTime(false) + " label:" + timerInstance.label + " id:" + timerInstance.id);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent timerIntent = new Intent("com.cn.google.jishi.JISHI_ACTION");
        timerIntent.putExtra("timers_id", timerInstance.id);
        if (!TextUtils.isEmpty(timerInstance.label))
            timerIntent.putExtra("timers_label", timerInstance.label);

        timerIntent.putExtra("timers_uuid", timerInstance.getUuid());
        long remainTime = timerInstance.computeRemainTime(false);
        long elapsedRealTime;
        // 剩余时间过短时立即触发
        if (remainTime < 3) {
            elapsedRealTime = SystemClock.elapsedRealtime();
        } else {
            // The trigger is an absolute point on the elapsed-realtime clock. With 60000 remaining
            // and elapsedRealtime at 500000, the alarm is set for 560000, and the same value
            // travels in the intent extra below.
            elapsedRealTime = remainTime + SystemClock.elapsedRealtime();
        }
        timerIntent.putExtra("timer_alert_elapsed_real_time", elapsedRealTime);
        timerIntent.setPackage(PackageConfig.packageName);
        timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The timer id is the request code. FLAG_CANCEL_CURRENT cancels any earlier PendingIntent
        // with the same id, action and package, so rescheduling a timer replaces its previous
        // alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, timerInstance.id,
                timerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        if (mAlarmManager != null) {
            try {
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime, pendingIntent);
            }catch (Exception e){
                LogUtils.logErrorTagged("TimerAlarmManagerUtils","setExactAndAllowWhileIdle = "+e);
            }
        }
        RingtoneUtils.getInstance(context).handleRingtone(
                RingtoneUtils.getInstance(context).getTimerRingtoneUri(), 2, 1);

    }

    public static void cancelTimerAlarms(Context context,  List<Integer> timerIds) {
        if (context == null)
            return;

        LogUtils.logDebug("TimerAlarmManagerUtils","cancelTimerAlarmManager");
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.cn.google.jishi.JISHI_ACTION");
        intent.setPackage(PackageConfig.packageName);
        // No extras are set here because intent matching ignores extras. Request code, action and
        // package are enough to match the PendingIntent that setTimerAlarm registered for each
        // timer. An empty list cancels nothing.
        for (int id : timerIds) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            if (mAlarmManager != null) {
                mAlarmManager.cancel(pendingIntent);
            }
        }
    }

}
