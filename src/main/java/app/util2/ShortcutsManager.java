/*
 * Publishes the launcher's dynamic shortcuts for creating an alarm, opening the timer and starting
 * or stopping the stopwatch, all targeting the Timer activity. A single instance bound to the
 * application context builds the three ShortcutInfo objects. updateShortcuts replaces the whole
 * set, while updateStopwatchShortcut rebuilds only the stopwatch entry by its id when its state
 * changes. Both skip work while the user is locked and log IllegalStateException from the shortcut
 * service instead of throwing it.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.UserManager;

import app.prefs.SdkInitializer;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.TimerApplication;

import java.util.Arrays;
import java.util.Collections;

import stopwatch.Stopwatch;

public class ShortcutsManager
{
    private final Context context;
    private final ComponentName timerComponent;
    private final ShortcutManager shortcutManager;
    private final UserManager userManager;
    /**
     * Last stopwatch status read by updateShortcuts; it is only logged, and
     * updateStopwatchShortcut takes its status from its argument instead.
     */
    private int stopWatchStatus;

    private static volatile ShortcutsManager instance;

    /**
     * 构造函数
     */
    private ShortcutsManager()
    {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        Context context = TimerApplication.getInstance().getApplicationContext();
        this.context = context;
        this.timerComponent = new ComponentName(this.context, Timer.class);
        this.shortcutManager = context.getSystemService(ShortcutManager.class);
        this.userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
    }

    /**
     * 创建一个创建闹钟的快捷方式
     * @return ShortcutInfo
     */
    private ShortcutInfo createAlarmShortcut() {
        // NEW_TASK with CLEAR_TASK makes the shortcut start Timer in a fresh task, dropping any
        // existing one; the clock_index and create-alarm extras are passed along to Timer.
        Intent shortcut_create_new_alarmIntent = new Intent(Intent.ACTION_VIEW)
            .setClass(this.context, Timer.class)
            .putExtra("clock_index", 0)
            .putExtra("shortcut_create_new_alarm", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The id clock_create_alarm is what later updates match on, and rank 0 puts this entry
        // first of the three.
        return new ShortcutInfo.Builder(this.context, "clock_create_alarm")
            .setIcon(Icon.createWithResource(this.context, R.drawable.alarm_launcher_shortcut))
            .setActivity(this.timerComponent)
            .setShortLabel(this.context.getString(R.string.alarm_shortcut_title))
            .setLongLabel(this.context.getString(R.string.alarm_shortcut_title))
            .setIntent(shortcut_create_new_alarmIntent).setRank(0)
            .build();
    }

    /**
     * 创建一个创建计时器的快捷方式
     * @return ShortcutInfo
     */
    private ShortcutInfo createTimerShortcut() {
        Intent timerIntent = new Intent(Intent.ACTION_VIEW)
            .setClass(this.context, Timer.class)
            .putExtra("clock_index", 3)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Rank 1 places the timer between the alarm entry (0) and the stopwatch entry (2).
        return new ShortcutInfo.Builder(this.context, "clock_timer")
            .setIcon(Icon.createWithResource(this.context, R.drawable.timer_launcher_shortcut))
            .setActivity(this.timerComponent)
            .setShortLabel(this.context.getString(R.string.timer))
            .setLongLabel(this.context.getString(R.string.timer))
            .setIntent(timerIntent)
            .setRank(1)
            .build();
    }

    /**
     * 创建一个创建秒表的快捷方式
     * @return ShortcutInfo
     */
    private ShortcutInfo createStopWatchShortcut(int status) 
    {
        Intent stopWatchIntent;
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(this.context, "clock_stop_watch")
            .setIcon(Icon.createWithResource(this.context, R.drawable.stopwatch_launcher_shortcut))
            .setActivity(this.timerComponent)
            .setRank(2);
        // Status 1 gives a stop label with operation 2; every other status, unknown ones included,
        // gives a start label with operation 1.
        if (status == 1)
        {
            stopWatchIntent = new Intent(Intent.ACTION_VIEW);
            stopWatchIntent.putExtra("stopwatch_operation", 2);
            builder.setShortLabel(this.context.getString(R.string.stopwatch_stop))
                .setLongLabel(this.context.getString(R.string.stopwatch_stop));
        }
        else
        {
            stopWatchIntent = new Intent(Intent.ACTION_VIEW);
            stopWatchIntent.putExtra("stopwatch_operation", 1);
            builder.setShortLabel(this.context.getString(R.string.stopwatch_start)).setLongLabel(
                    this.context.getString(R.string.stopwatch_start));
        }
        // Target class, clock_index and flags are added after the branch, so the stop and start
        // intents share them.
        stopWatchIntent.setClass(context, Timer.class)
            .putExtra("clock_index", 2)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return builder.setIntent(stopWatchIntent).build();
    }

    /**
     * 获取ShortcutsManager的单例实例
     * @return 返回ShortcutsManager的单例实例
     * 使用双重检查锁定模式实现单例，确保在多线程环境下安全地获取实例。
     */
    public static ShortcutsManager getInstance()
    {
        if (ShortcutsManager.instance == null)
        {
            synchronized (ShortcutsManager.class)
            {
                if (ShortcutsManager.instance == null)
                {
                    ShortcutsManager.instance = new ShortcutsManager();
                }
            }
        }
        return ShortcutsManager.instance;
    }

    public void updateShortcuts()
    {
        // Nothing is published while the user is locked; the shortcuts change only on a later call
        // made after unlock.
        if (!userManager.isUserUnlocked())
        {
            LogUtils.logInfo("ShortcutsManager", "Skipping shortcut update because user is locked.");
            return;
        }

        // Devices that report no pinned-shortcut support get no dynamic shortcuts either.
        if (!shortcutManager.isRequestPinShortcutSupported())
        {
            LogUtils.logInfo("ShortcutsManager", "device not support shortcut.");
            return;
        }

        try
        {
            ShortcutInfo[] infos = new ShortcutInfo[3];
            infos[0] = createAlarmShortcut();
            infos[1] = createTimerShortcut();

            // The current stopwatch status decides whether the third shortcut starts or stops it.
            stopWatchStatus = SdkInitializer.getStopwatch(this.context).getStatus();
            LogUtils.logInfo("ShortcutsManager", "initShortcuts" + "mStopWatchStatus" + stopWatchStatus);
            infos[2] = createStopWatchShortcut(stopWatchStatus);
            // setDynamicShortcuts replaces every dynamic shortcut published earlier with exactly
            // these three.
            shortcutManager.setDynamicShortcuts(Arrays.asList(infos));
        }
        catch (IllegalStateException e)
        {
            LogUtils.logErrorTagged("ShortcutsManager", "updateShortcuts = e:" + e);
        }
    }

    public void updateStopwatchShortcut(Stopwatch stopwatchStatus)
    {
        if (!userManager.isUserUnlocked())
        {
            LogUtils.logInfo("ShortcutsManager", "Skipping stopwatch shortcut update because user is locked.");
            return;
        }
        try
        {
            if (stopwatchStatus != null)
            {
                LogUtils.logInfo("ShortcutsManager",
                "updateStopwatchShortcut" + "mStopWatchStatus" + stopWatchStatus + ",status:"
                        + stopwatchStatus.getStatus());
            }
            // A null stopwatch changes nothing.
            if (stopwatchStatus != null)
            {
                // ShortcutManager.updateShortcuts only changes shortcuts already published under
                // the same id, so this takes effect only after updateShortcuts has published the
                // set.
                shortcutManager.updateShortcuts(Collections.singletonList(createStopWatchShortcut(stopwatchStatus.getStatus())));
            }
        }
        catch (IllegalStateException e)
        {
            LogUtils.logErrorTagged("ShortcutsManager", "stopwatchUpdated = e:" + e);
        }
    }
}
