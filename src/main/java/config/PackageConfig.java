/*
 * Holds fixed package names as compile-time constants, with nothing computed. The watch server
 * name is the health package itself, so both always refer to the same app.
 */
package config;

/**
 * Package names of this app and of the apps it talks to, and the wake lock tag of the alarm.
 */
public final class PackageConfig {
    public static final String packageName = "com.android.BBKClock";
    /** The health app: it owns the sleep schedule behind the sleep alarms and the watch link. */
    public static final String HEALTH_PACKAGE = "com.vivo.health";
    public static final String WATCH_SERVER_NAME = HEALTH_PACKAGE;
    public static final String voicePackageName = "com.vivo.agent";
    public static final String wakeLockTag = "BBKClock:AlarmKlaxon";
}
