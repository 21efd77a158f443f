/*
 * Gives out one process-wide WeatherProvider, built as a WeatherBaseImpl the first time a non-null
 * context arrives. It uses double-checked locking on a volatile field. A null context returns null
 * without creating anything.
 */
package weather.api;

import android.content.Context;

import weather.db.WeatherBaseImpl;
import weather.util.WeatherLog;

public class WeatherManager {

    private static volatile WeatherProvider instance;

    /**
     *  获取实例
     */
    public static WeatherProvider getInstance(Context context) {
        if (context == null) {
            WeatherLog.log("WeatherBaseManager", "context is null");
            return null;
        }
        // After the first creation, later calls return the same instance and ignore their context.
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    Context globalContext = context;
                    try {
                        // The application context is preferred. If it is null or the call throws,
                        // the context that was passed in is used.
                        globalContext = context.getApplicationContext();
                        if (globalContext == null) {
                            WeatherLog.log("WeatherBaseManager", "globalContext is null");
                            globalContext = context;
                        }
                    } catch (Exception e) {
                        WeatherLog.log("WeatherBaseManager", "getApplicationContext error" + e);
                    }

                    instance = new WeatherBaseImpl(globalContext);
                }
            }
        }
        return instance;
    }

}
