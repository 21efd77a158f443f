/*
 * Reads and writes flags kept in the system, secure and global settings tables: navigation,
 * lock-screen notifications, the repeat alarm single close switch, watch binding and the sleep
 * alarm. Readers catch exceptions and fall back to false. updateSettings copies the app preference
 * into the secure setting when the two disagree, so the preference is the value that wins.
 */
package app.util2;

import android.content.Context;
import android.provider.Settings;

import app.prefs.ClockPrefs;

public class SettingsUtils
{
    private static final String TAG = "SettingsUtils";

    public static boolean isShowGlobalNavigation(Context context)
    {
        boolean show = false;
        try
        {
            // No default is passed here, so an absent key throws; the exception is caught below
            // and show stays false.
            int value = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_show_for_others");
            if (value == 1)
            {
                show = true;
            }
            else
            {
                show = false;
            }
            LogUtils.logDebug(TAG, "isShowGlobalNavigation show:" + show);
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged(TAG, "isShowGlobalNavigation exception:" + e);
        }
        return show;
    }

    public static boolean isSupportLockScreenNotification(Context context)
    {
        boolean supportOnGoing = false;
        try
        {
            // Only the exact value 1 counts as supported; an absent key reads as 0.
            int value = Settings.Secure.getInt(context.getContentResolver(), "support_ongoing_notification_on_keyguard", 0);
            if (value == 1)
            {
                supportOnGoing = true;
            }
            else
            {
                supportOnGoing = false;
            }
            LogUtils.logErrorTagged(TAG, "isSupportLockScreenNotification supportOnGoing:" + supportOnGoing);
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged(TAG, "isSupportLockScreenNotification exception:" + e);
        }
        return supportOnGoing;
    }

    public static boolean isSupportForceShowNotificationLockScreen(Context context)
    {
        boolean showNotificationLockScreen = false;
        try
        {
            // Same rule as the ongoing-notification check: 1 means supported, and an absent key or
            // any other value means not.
            int value = Settings.Secure.getInt(context.getContentResolver(), "support_force_show_notification_on_keyguard", 0);
            if (value == 1)
            {
                showNotificationLockScreen = true;
            }
            else
            {
                showNotificationLockScreen = false;
            }
            LogUtils.logErrorTagged(TAG, "isSupportForceShowNotificationLockScreen showNotificationLockScreen:" + showNotificationLockScreen);
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged(TAG, "isSupportForceShowNotificationLockScreen showNotificationLockScreen:" + e);
        }
        return showNotificationLockScreen;
    }

    public static void setRepeatAlarmSingleCloseSwitch(Context context, boolean singleClose)
    {
        int value = 0;
        if (singleClose)
        {
            value = 1;
        }
        // This write has no try block, so a failure such as a SecurityException reaches the
        // caller, updateSettings included.
        Settings.Secure.putInt(context.getContentResolver(), "repeat_alarm_single_close_switch", value);
    }

    public static boolean getRepeatAlarmSingleCloseSwitch(Context context)
    {
        boolean singleClose = false;
        try
        {
            // updateSettings reads this back to compare with the preference; an exception here
            // reads as false, which triggers a write if the preference is true.
            int value = Settings.Secure.getInt(context.getContentResolver(), "repeat_alarm_single_close_switch", 0);
            if (value == 1)
            {
                singleClose = true;
            }
            else
            {
                singleClose = false;
            }
            LogUtils.logErrorTagged(TAG, "getRepeatAlarmSingleCloseSwitch singleClose:" + singleClose);
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged(TAG, "getRepeatAlarmSingleCloseSwitch exception:" + e);
        }
        return singleClose;
    }

    public static void updateSettings(Context context)
    {
        if (context == null)
        {
            return;
        }
        boolean spSingleClose = ClockPrefs.isRepeatAlarmSingleCloseSwitch(context);
        boolean settingsSingleClose = getRepeatAlarmSingleCloseSwitch(context);
        // Writes only when the two differ, so a matching pair costs no settings write; the
        // preference overwrites the setting, never the reverse.
        if (spSingleClose != settingsSingleClose)
        {
            LogUtils.logDebug(TAG, "updateSettings spSingleClose:" + spSingleClose + " settingsSingleClose:" + settingsSingleClose);
            setRepeatAlarmSingleCloseSwitch(context, spSingleClose);
        }
    }

    public static boolean hasWatchBounded(Context context)
    {
        boolean bounded = false;
        try
        {
            int count = Settings.Global.getInt(context.getContentResolver(), "com.vivo.health.watch.boundWatchDeviceCount", 0);
            // Any positive count means bound; zero, a negative count or an absent key gives false.
            if (count > 0)
            {
                bounded = true;
            }
            else
            {
                bounded = false;
            }
            LogUtils.logDebug(TAG, "hasWatchBounded bounded:" + bounded);
        }
        catch (Exception e)
        {
            LogUtils.logErrorTagged(TAG, "hasWatchBounded exception:" + e);
        }
        return bounded;
    }

    /**
     * 写入睡眠闹钟关闭标记：isAlarmFired 为 true 时先写 1 再写 0，否则写 1
     */
    public static void setSleepAlarmClosedFlag(Context context, boolean isAlarmFired)
    {
        int value;
        if (!isAlarmFired)
        {
            value = 1;
        }
        else
        {
            value = 0;
        }
        LogUtils.logDebug(TAG, "setSleepAlarmClosedFlag close:" + value);
        
        if (isAlarmFired)
        {
            Settings.Secure.putInt(context.getContentResolver(), "sleep_alarm_closed_flag", 1);
        }
        Settings.Secure.putInt(context.getContentResolver(), "sleep_alarm_closed_flag", value);
    }
}
