/*
 * onCreate assigns the instance first, so the static getters work only once the application has
 * been created. getContext and e only forward to getAppContext. The activity map is filled and
 * emptied by the lifecycle callbacks registered at the end of onCreate.
 */
package com.android.BBKClock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.util2.AppFlags;
import app.util2.ShortcutsManager;

import com.vivo.framework.timezone.TZManager;

import java.util.HashMap;
import java.util.Map;

import app.backup.BackupRestoreHandler;
import app.voice.AiVoiceModelManager;

/**
 * The clock's Application: gives the app context to code that has none, keeps the live activities by
 * their simple names, holds the cache of localized texts that a locale change clears, and installs at
 * start-up the voice command listener and the cloud backup handler and publishes the launcher shortcuts.
 */
public class TimerApplication extends Application {
    private static TimerApplication instance;

    /**
     * A plain HashMap with no locking, handed out directly as a public field.
     */
    public final Map<String, String> localizedCache = new HashMap<>();
    /**
     * Keyed by simple class name, so two live activities of one class share an entry and the
     * later-created one replaces the earlier.
     */
    private final Map<String, Activity> activities = new HashMap<>();

    public static TimerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // If called before onCreate has run, instance is null and this throws
        // NullPointerException.
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context e() {
        return getAppContext();
    }

    public Map<String, Activity> getActivities() {
        // Returns the live map itself, not a copy.
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the setup calls below, so anything they call can already use the static
        // getters.
        instance = this;
        AiVoiceModelManager.setCommandListener();
        new BackupRestoreHandler(this).register();
        // The framework's time-zone city list backs the world clock's city search, its voice commands and
        // the default city; they stay off where the framework has none.
        AppFlags.silentFlag = !TZManager.getInstance().getCombinedTimezoneList(this).isEmpty();
        // The launcher's shortcuts (new alarm, timer, stopwatch) are there from the first start.
        ShortcutsManager.getInstance().updateShortcuts();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.put(activity.getClass().getSimpleName(), activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The two-argument remove deletes the entry only when this activity is the stored
                // one. So destroying an older instance after a newer one of the same class was
                // created keeps the newer entry.
                activities.remove(activity.getClass().getSimpleName(), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
