package app.util2;

/**
 * Process-wide mutable flags in plain static fields, with no synchronization between threads.
 */
public class AppFlags
{
    // app全局标记

    public static int defaultIndex = 1;
    public static int lastSelectedIndex = -1;
    public static String lastDeviceName;
    public static boolean alarmFlag;
    public static boolean stopWatchFlag;
    public static boolean timerFlag;
    public static boolean reminderFlag;
    public static boolean silentFlag;

    public static int pendingCount;

    // 添加闹钟页：预选铃声、默认天气播报、弹窗内边距资源
    public static String selectedRingtone;
    public static boolean defaultWeatherRemind;
    public static int dialogPaddingRes;
}
