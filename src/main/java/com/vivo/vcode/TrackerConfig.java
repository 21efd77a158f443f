/*
 * Holds the tracker's process-wide static settings and starts the SDK at most once per process.
 * init records the module id and sets up logging. It then queues a TaskExecutor task that prepares
 * the direct-boot context and the tracker, and on the calling thread it registers the activity
 * observer, native transfer and crash monitor. Each setter stores its value in a static field at
 * once and queues a task that forwards it to the ITrackerConfig from TrackerHolder when one
 * exists. init's task reads sTrackerEnabled and sActivityDurationAutoStat when it runs, so those
 * values, even if set before init, still reach the tracker.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.exception.CrashMonitor;
import com.vivo.vcode.executor.TaskExecutor;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.lifecycle.ActivityObserver;
import com.vivo.vcode.impl.tracker.TrackerHolder;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Track配置类，包括初始化方法
 */
@Keep
public final class TrackerConfig {
    private static final String TAG = RuleUtil.genTag(TrackerConfig.class); // TAG

    /**
     * Flipped once by init's compareAndSet, so the setup body runs at most once even with
     * concurrent callers; nothing resets it.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * 30 * 1000 = 30000 ms; setSessionTimeoutMillis replaces it without any range check.
     */
    private static long sSessionTimeoutMillis = 30 * 1000; //会话超时时间，默认30秒
    private static boolean sTrackerEnabled = true;
    private static boolean sActivityDurationAutoStat;
    /**
     * Null until setFirstLaunchEvent accepts a non-empty list of legal ids; it then holds the
     * caller's list itself, not a copy.
     */
    private static ArrayList<String> sFirstLaunchEvent;
    /**
     * Stays null when the app defines no module id; init only logs that case and carries on with
     * setup.
     */
    private static String sModuleId;

    public static ArrayList<String> getFirstLaunchEvent() {
        return sFirstLaunchEvent;
    }

    static String getModuleId() {
        return sModuleId;
    }

    public static long getSessionTimeoutMillis() {
        return sSessionTimeoutMillis;
    }

    public static void init(final Application application, boolean isUseNativeMonitor) {
        if (isInit.compareAndSet(false, true)) {
            sModuleId = ModuleUtil.getMyModuleId(application);
            LogCtrl.init(application);
            if (sModuleId == null) {
                LogUtil.i(TAG, "self-app moduleId not defined");
            }
            final long appId = 24315L;
            // Tracker setup runs off the calling thread and reads sTrackerEnabled and
            // sActivityDurationAutoStat at run time, so setter calls made before the task runs are
            // picked up.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DirectBootCompat.appInit(application);
                    Context context = DirectBootCompat.getGlobalContext();
                    LogUtil.i(TAG, "init sdk :" + appId);
                    TrackerHolder.initTracker(context);
                    ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                    if (trackerConfig != null) {
                        trackerConfig.setTrackerEnable(sTrackerEnabled);
                        trackerConfig.init(appId, appId, context);
                        // Only a true value is pushed here; a false setting is not sent to the
                        // tracker config.
                        if (sActivityDurationAutoStat) {
                            trackerConfig.setActivityDurationAutoStat(true);
                        }
                    }
                }
            });
            if (application instanceof Application) {
                ActivityObserver.getInstance().register(application);
            }
            // 是否开启jni监控
            NativeTransfer.init(sModuleId, isUseNativeMonitor);
            // 捕获异常信息
            CrashMonitor.init(application);
        } else {
            LogUtil.i(TAG, "has already init! not init again!");
        }
    }

    /**
     * Triggers init with isUseNativeMonitor if it has not run, then queues a task that hands
     * moduleInfo to the tracker config. The isInit check is not atomic with init, but init's own
     * compareAndSet keeps a concurrent second call from repeating setup.
     */
    public static void initByComponent(Application application, boolean isUseNativeMonitor, final ModuleInfo moduleInfo) {
        if (!isInit.get()) {
            LogUtil.i(TAG, "vcode not init yet, init vcode first!");
            init(application, isUseNativeMonitor);
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                if (trackerConfig != null) {
                    trackerConfig.initByComponent(moduleInfo);
                }
            }
        });
    }

    public static boolean isTrackerEnabled() {
        return sTrackerEnabled;
    }

    /**
     * Acts only when the value changes, so repeated calls queue no extra tasks; the stored field
     * also lets a later init apply a true value.
     */
    public static void setActivityDurationAutoStat(final boolean enable) {
        if (sActivityDurationAutoStat != enable) {
            sActivityDurationAutoStat = enable;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                    if (trackerConfig != null) {
                        trackerConfig.setActivityDurationAutoStat(enable);
                    }
                }
            });
        }
    }

    public static void setDebug() {
        TestUtil.setLogDebug();
    }

    /**
     * Rejects the whole call and keeps the previous list if the list is null or empty or any id
     * fails RuleUtil.isLegalEventId; e.g. a list of one legal and one illegal id stores nothing.
     * An accepted list is kept by reference, so later edits by the caller show through
     * getFirstLaunchEvent.
     */
    public static void setFirstLaunchEvent(final ArrayList<String> events) {
        if (events == null || events.size() < 1) {
            LogUtil.e(TAG, "setFirstLaunchEvent invalid params");
            return;
        }
        for (String eventId : events) {
            if (!RuleUtil.isLegalEventId(eventId)) {
                LogUtil.e(TAG, "setFirstLaunchEvent invalid eventId:" + eventId);
                return;
            }
        }

        sFirstLaunchEvent = events;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                if (trackerConfig != null) {
                    trackerConfig.setFirstLaunchEvent(events);
                }
            }
        });

    }

    public static void setIdentifier(int identifier) {
        SystemUtil.setIdentifier(identifier);
    }

    public static void setOverSea() {
        SystemUtil.setOverSea();
    }

    /**
     * Stored before forwarding so getSessionTimeoutMillis reflects the new value at once, even
     * when no tracker config exists yet.
     */
    public static void setSessionTimeoutMillis(final long timeoutMillis) {
        sSessionTimeoutMillis = timeoutMillis;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                if (trackerConfig != null) {
                    trackerConfig.setSessionTimeoutMillis(timeoutMillis);
                }
            }
        });
    }

    public static void setSqlSec(boolean isSqlSec) {
        SystemUtil.setSqlSec(isSqlSec);
    }

    public static void setStopEmmcid() {
        SystemUtil.setStopEmmcid(true);
    }

    public static void setStopImei() {
        SystemUtil.setStopImei(true);
    }

    /**
     * The field is set first so an init task that has not run yet starts the tracker in this
     * state; the queued task forwards it if a tracker config already exists.
     */
    public static void setTrackerEnable(final boolean enable) {
        sTrackerEnabled = enable;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig trackerConfig = TrackerHolder.getTrackerConfig();
                if (trackerConfig != null) {
                    trackerConfig.setTrackerEnable(enable);
                }
            }
        });
    }

    public static void setVivoIdentifier() {
        SystemUtil.setVivoIdentifier();
    }

    /**
     * Private constructor, since every member is static.
     */
    private TrackerConfig() {

    }
}
