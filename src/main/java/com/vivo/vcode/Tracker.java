/*
 * Static facade for event reporting. Each public method checks its arguments, logs and returns
 * early on bad input, and otherwise posts a Runnable to TaskExecutor. That task fetches the
 * tracker from TrackerProvider and forwards the call, doing nothing when none is available. Event
 * methods fill an empty module id from TrackerConfig before RuleUtil validates the module and
 * event ids. onDataEvent also requires tracking to be enabled and the payload size to be legal.
 * The two registerWebview overloads skip the executor and run on the caller's thread.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.config.EventSwitch;
import com.vivo.vcode.impl.core.TrackerProvider;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcode.thread.TaskExecutor;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * <pre>
 * Public entry point for reporting tracking events.
 * Validates the input and hands the work to the tracker on the task executor.
 * </pre>
 */

@Keep
public final class Tracker {
    private static final String TAG = RuleUtil.genTag(Tracker.class);

    private Tracker() {
    }

    /**
     * Synchronous: the switch is read on the calling thread, and the result is logged at debug
     * level before returning.
     */
    public static boolean isEventEnabled(String moduleId, String eventId, boolean defaultState) {
        boolean isEnabled = EventSwitch.isEventEnabled(moduleId, eventId, defaultState);
        LogUtil.d("VCode/Tracker", "isEventEnabled = " + eventId + " = " + isEnabled);
        return isEnabled;
    }

    /**
     * No checks; the call is simply forwarded on the executor thread.
     */
    public static void manualReport() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    iTracker.manualReport();
                }
            }
        });
    }

    public static void onAccountSignIn(final String id, final int type) {
        // id may be empty but must be non-null and at most 63 characters. type must be 0 to 9998,
        // so 9999 is rejected.
        if (id == null || id.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " + id);
            return;
        }
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    // The three clock values are read when the task runs on the executor, not when
                    // onAccountSignIn was called.
                    iTracker.onAccountSignIn(id, type, System.currentTimeMillis(), SystemClock
                            .uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    public static void onAccountSignOut() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    iTracker.onAccountSignOut(System.currentTimeMillis(), SystemClock
                            .uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    public static void onDataEvent(final DataEvent event) {
        // Unlike the other event methods, data events are dropped when tracking is disabled in
        // TrackerConfig, before any other check.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }
        // The payload and file name must be present, and the payload length must pass RuleUtil's
        // size rule. The || chain stops at the first true test, so length is read only on a
        // non-null array.
        if (event == null || event.getData() == null||event.getFileName()==null || !RuleUtil
                .isLegalFileSize(event.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }
        String moduleId = event.getModuleId();
        // An empty module id is written into the caller's event object itself, so the caller sees
        // the change.
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    // The whole event is logged only in sensitive-log test mode.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "dataEvent:" + String.valueOf(event));
                    }
                    iTracker.onDataEvent(event);
                }
            }
        });
    }

    public static void onExit() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    iTracker.onExit();
                }
            }
        });
    }

    public static void onKillProcess() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // getTracker's result is assignable to IKillProcess, so kill-process handling goes
                // through that interface.
                IKillProcess iKillProcess = TrackerProvider.getTracker();
                if (iKillProcess != null) {
                    iKillProcess.onKillProcess();
                }
            }
        });
    }

    public static void onPause(ComponentName comp) {
        // This overload reads both clocks at call time, before the task is queued.
        onPause(comp, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    public static void onPause(final ComponentName component, final long timeStamp, final
    long uptimeMills) {
        // Null components and non-positive times are dropped without a log message.
        if (component == null || timeStamp <= 0 || uptimeMills <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from the tracker is logged and swallowed, so it does not escape
                // the task.
                try {
                    ITracker iTracker = TrackerProvider.getTracker();
                    if (iTracker != null) {
                        iTracker.onPause(component, timeStamp, uptimeMills);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onPause error " + e.getMessage());
                }
            }
        });
    }

    public static void onResume(ComponentName comp) {
        onResume(comp, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    public static void onResume(final ComponentName component, final long timeStamp, final
    long uptimeMills) {
        if (component == null || timeStamp <= 0 || uptimeMills <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    ITracker iTracker = TrackerProvider.getTracker();
                    if (iTracker != null) {
                        iTracker.onResume(component, timeStamp, uptimeMills);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onResume error " + e.getMessage());
                }
            }
        });
    }

    public static void onSingleEvent(final SingleEvent event) {
        // Single events are not gated by TrackerConfig.isTrackerEnabled, unlike data events; only
        // a null event or an invalid id stops them.
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "singleEvent:" + String.valueOf(event));
                    }
                    iTracker.onSingleEvent(event);
                }
            }
        });
    }

    public static void onTraceEvent(final TraceEvent event) {
        // Validated in the same way as single events, but never logged before forwarding.
        if (event == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    iTracker.onTraceEvent(event);
                }
            }
        });
    }

    public static void registerWebview(android.webkit.WebView webView) {
        // Runs directly on the calling thread instead of through TaskExecutor, and does nothing
        // when no tracker exists.
        ITracker iTracker = TrackerProvider.getTracker();
        if (iTracker != null) {
            iTracker.registerWebview(webView);
        }
    }

    public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
        ITracker iTracker = TrackerProvider.getTracker();
        if (iTracker != null) {
            // This overload forwards to registerWebView, with a capital V, for the other WebView
            // type.
            iTracker.registerWebView(webView);
        }
    }

    public static void setUserTag(final String tag) {
        // The tag is not validated, so null or any string is passed on to the tracker.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker iTracker = TrackerProvider.getTracker();
                if (iTracker != null) {
                    iTracker.setUserTag(tag);
                }
            }
        });
    }
}
