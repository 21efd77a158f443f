/*
 * Calls Android framework and other classes by name through reflection, so callers get a plain
 * result or a no-op when the target is absent. Many methods look up a method or field on a runtime
 * class, invoke it, catch Exception, log it, and return null, false, 0 or nothing.
 * invokeInstanceMethod, invokeStaticMethod and invokeClassStaticMethod instead let reflection
 * exceptions reach the caller. invokeFoundMethod builds on findMethod, which uses makeAccessible;
 * the icon helpers share two cached Method fields; several calls are gated by feature checks and
 * do nothing when the check fails.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.OnLastModeStatusListener;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * Resolved on first successful lookup and reused by every later call.
     */
    private static Method holidayInfoMethod;

    @SuppressLint("SecDev_Quality_DR_34")
    public static void setForegroundServiceBehavior(Notification.Builder builder, String behavior) {
        if (builder == null) {
            return;
        }

        try {
            // The method is looked up only among those declared on the builder's runtime class.
            // behavior names a static int field of Notification, whose value is read and passed as
            // the argument.
            Method setForegroundServiceBehaviorMethod = builder.getClass().getDeclaredMethod(
                    "setForegroundServiceBehavior", int.class);
            Class<?> notificationClass = Class.forName("android.app.Notification");
            Field field = notificationClass.getDeclaredField(behavior);
            // For a static field, getInt ignores its object argument, so passing the Class object
            // works.
            setForegroundServiceBehaviorMethod.invoke(builder, field.getInt(notificationClass));
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setForegroundServiceBehavior:" + e.toString());
        }
    }

    public static void setHolidayInfo(Context context, int mode, String holidataInfo, String headlinePackage) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Class<?> clazz = notificationManager.getClass();

                if (holidayInfoMethod == null) {
                    holidayInfoMethod = clazz.getDeclaredMethod("setHolidayInfo", int.class, String.class, String.class);
                    holidayInfoMethod.setAccessible(true);
                }
                // Arguments go in as mode, then headlinePackage, then holidataInfo, the order the
                // reflected method receives them.
                holidayInfoMethod.invoke(notificationManager, mode, headlinePackage, holidataInfo);

            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "setHolidayInfoToFramework exception:", e);
        }
    }


    /**
     * Set the nightMode status of a view
     *
     * @param view
     * @param nightMode
     */
    public static void setNightMode(View view, int nightMode) {
        try {
            // Nothing happens when the flag is off. If findClass returns null, findMethod scans
            // declared methods up the hierarchy instead of the public methods of one class.
            if (FeatureFlags.isEnabled()) {
                Class<?> cls = FeatureFlags.isVivoBaseViewEnabled() ?
                        ReflectUtils.findClass("android.view.VivoBaseView") :
                        ReflectUtils.findClass("android.view.View");
                ReflectUtils.invokeFoundMethod(view, "setNightMode", cls, nightMode);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setNightMode exception: " + e);
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static void setPersonalScreenOffTimeout(PowerManager powerManager,
                                                   boolean isChangeDelay, String packageName, long timeout,
                                                   long differentTime, IBinder windowToken) {
        // When the refresh-rate check is off, the power manager is never touched.
        if (!FunctionUtils.isForce90FpsRefreshRateEnable()) {
            return;
        }
        try {
            // Only methods declared on the PowerManager's runtime class are considered; a null
            // powerManager throws inside the try and is only logged.
            Method setPersonalScreenOffTimeoutMethod = powerManager.getClass()
                    .getDeclaredMethod("setPersonalScreenOffTimeout",
                            boolean.class, String.class, long.class, long.class, IBinder.class);
            setPersonalScreenOffTimeoutMethod
                    .invoke(powerManager, isChangeDelay, packageName, timeout, differentTime, windowToken);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setPersonalScreenOffTimeout = invoke setPersonalScreenOffTimeout error:" + e);
        }
    }

    /**
     * Set wake up to last mode status
     *
     * @param pm PowerManager
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static void wakeUpScreenLastMode(PowerManager pm) {
        if (pm == null) {
            return;
        }
        try {
            // getMethod also finds a public method inherited from a superclass; the current uptime
            // is passed as the event time.
            Method wakeUpMethod = pm.getClass().getMethod("wakeUp", long.class, int.class, String.class);
            wakeUpMethod.invoke(pm, SystemClock.uptimeMillis(), 0x00000002, "SosCountdownActivity");
        } catch (Exception e) {
            // InvocationTargetException is unwrapped so the log shows the exception thrown inside
            // the target method, not the reflection wrapper.
            LogUtils.logErrorTagged(TAG, "turnOnScreenLastMode exception:" +
                    (e instanceof InvocationTargetException
                            ? ((InvocationTargetException) e).getTargetException() : e));
        }
    }

    /**
     * Add one listener for already entered last mode status
     *
     * @param powerManager
     * @param executor
     * @param onLastModeStatusListener
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static void addLastModeStatusListener(PowerManager powerManager,
                                                 Executor executor,
                                                 OnLastModeStatusListener onLastModeStatusListener) {
        if (powerManager == null || executor == null ||
                onLastModeStatusListener == null) {
            return;
        }
        try {
            // The method is resolved before the flag is checked, so a missing method is logged
            // even when the flag is off; registration only happens with the flag on.
            Method addLastModeStatusListenerMethod = powerManager.getClass().getDeclaredMethod(
                    "addLastModeStatusListener", Executor.class, OnLastModeStatusListener.class);
            if (FeatureFlags.isEnabled()) {
                addLastModeStatusListenerMethod.invoke(powerManager, executor, onLastModeStatusListener);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "addLastModeStatusListener e:" + e);
        }
    }

    /**
     * Add an OnComputeInternalInsetsListener to the given view tree observer
     *
     * @param viewTreeObserver
     * @param listener
     */
    @SuppressLint({"PrivateApi", "SecDev_Quality_DR_34"})
    public static void addOnComputeInternalInsetsListener(ViewTreeObserver viewTreeObserver, Object listener) {
        if (viewTreeObserver == null) {
            return;
        }
        try {
            // The listener interface is loaded by name to build the parameter list. listener is
            // typed Object, and one of the wrong type makes invoke throw IllegalArgumentException,
            // which is caught and logged.
            Class<?> onComputeInternalInsetsListenerCls = Class.forName(
                    "android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            Class<?>[] partypes = new Class[1];
            partypes[0] = onComputeInternalInsetsListenerCls;
            Class<?> clazz = Class.forName("android.view.ViewTreeObserver");
            Method method = clazz.getDeclaredMethod("addOnComputeInternalInsetsListener", partypes);
            method.invoke(viewTreeObserver, listener);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "addOnComputeInternalInsetsListener exception: " + e);
        }
    }

    /**
     * Invoke instance method that you could get class instance easily.
     *
     * @param obj           the instance of target class
     * @param name          method name
     * @param parameterType method parameter types
     * @param values        method parameter values
     * @return method's return object. If the method returns void; then return null
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws SecurityException
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeInstanceMethod(Object obj, String name, Class<?>[] parameterType, Object... values)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only methods declared directly on obj's runtime class are searched, so an inherited
        // method throws NoSuchMethodException. A null obj throws NullPointerException, and a null
        // parameterType array counts as no parameters.
        Class<?> clazz = obj.getClass();
        Method method = clazz.getDeclaredMethod(name, parameterType);
        method.setAccessible(true);
        return method.invoke(obj, values);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] parameterType, Object... values)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Same lookup as invokeInstanceMethod but on the given class with a null receiver; all
        // exceptions reach the caller.
        Method method = clazz.getDeclaredMethod(name, parameterType);
        method.setAccessible(true);
        return method.invoke(null, values);
    }

    public static void captureActivityTabForColdStart(Context context, String activityName, int typeTab, int colorModel) {
        // Nothing is sent when DisplayModeUtils does not support the color model.
        if (!DisplayModeUtils.isSupported(colorModel)) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getService is called statically with no arguments. A non-null result then receives
            // the package name, activityName and typeTab through a method declared on its own
            // runtime class.
            Object iActivityManager = invokeStaticMethod(am.getClass(), "getService", null);

            LogUtils.logErrorTagged(TAG, "captureActivityTabForColdStart, iActivityManager=" +
                    iActivityManager + "  tabId=" + typeTab);
            if (null != iActivityManager) {
                invokeInstanceMethod(iActivityManager, "captureActivityTabForColdStart",
                        new Class[]{String.class, String.class, int.class}, context.getPackageName(), activityName, typeTab);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, " captureActivityForColdStart = " + e.getMessage());
        }
    }

    public static Method findMethod(Object obj, String methodName,
                                    Class<?> interfaceClass) {
        // A null obj throws NullPointerException here, outside any try. The walk goes from the
        // runtime class up to, but not including, Object.
        Class<?> clazz = obj.getClass();
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            // With interfaceClass set, only that class in the chain is inspected, through its
            // public methods including inherited ones. If it is an interface, Object or outside
            // the chain, the loop ends and null is returned.
            if (interfaceClass != null) {
                if (clazz == interfaceClass) {
                    Method[] methods = clazz.getMethods();
                    for (Method method : methods) {
                        // Matching is by name only, so with overloads the first in the reflection
                        // array wins, and that array's order is unspecified.
                        if (TextUtils.equals(method.getName(), methodName)) {
                            makeAccessible(method);
                            return method;
                        }
                    }
                    break;
                }
            } else {
                // Without interfaceClass, each class is scanned most-derived first through its
                // declared methods of any access, so a subclass override is found before the
                // superclass version.
                Method[] methods = clazz.getDeclaredMethods();
                for (Method method : methods) {
                    if (TextUtils.equals(method.getName(), methodName)) {
                        makeAccessible(method);
                        return method;
                    }
                }
            }
        }
        return null;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Bitmap getAppLauncherIcon(Context context) {
        Bitmap appLauncherIcon = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The app's own icon drawable is the input; the helper class is loaded by name and its
            // instance comes from a static getInstance(Context).
            Drawable drawable = pm.getApplicationIcon(appInfo);

            Class<?> IconRedrawManger = Class.forName("com.vivo.content.IconRedrawManger");
            Method getInstanceMethod = IconRedrawManger.getMethod("getInstance", Context.class);
            getInstanceMethod.setAccessible(true);
            Object instance = getInstanceMethod.invoke(null, context);

            Method createIconBitmapMethod = IconRedrawManger.getMethod("createIconBitmap", Context.class, Drawable.class, String.class, String.class, boolean.class);
            createIconBitmapMethod.setAccessible(true);
            // createIconBitmap gets the context, drawable, package name, null and true. A
            // non-Bitmap result throws ClassCastException, which the catch turns into a null
            // return.
            Object object = createIconBitmapMethod.invoke(instance, context, drawable, context.getPackageName(), null, true);

            if (object != null) {
                appLauncherIcon = (Bitmap) object;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getAppLauncherIcon: " + e);
        }
        return appLauncherIcon;
    }

    public static Class<?> findClass(String className) {
        try {
            // Returns null when the class cannot be loaded; setNightMode passes that null on to
            // findMethod.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.logErrorTagged(TAG, className + " is not found!");
        }
        return null;
    }

    /**
     * Shared with isIconRedrawAvailable: whichever runs first resolves and caches these methods,
     * and the other reuses them.
     */
    private static Method getInstanceMethod;
    private static Method defaultVivoIconMethod;
    public static Bitmap getDefaultAppLauncherIcon(Context context, boolean isNightMode) {
        Bitmap appLauncherIcon = null;
        try {
            Class<?> IconRedrawManger = Class.forName("com.vivo.content.IconRedrawManger");
            // Each method is resolved only while its cache is null, so a failed lookup is retried
            // on the next call.
            if (getInstanceMethod == null) {
                getInstanceMethod = IconRedrawManger.getMethod("getInstance", Context.class);
                getInstanceMethod.setAccessible(true);
            }
            Object instance = getInstanceMethod.invoke(null, context);
            if (defaultVivoIconMethod == null) {
                defaultVivoIconMethod = IconRedrawManger.getDeclaredMethod("getDefaultVivoThemeIcon", Context.class, String.class, String.class, boolean.class);
                defaultVivoIconMethod.setAccessible(true);
            }
            // Asks for this package's default theme icon in the given night mode; any non-Bitmap
            // result, null included, leaves the return value null.
            Object object = defaultVivoIconMethod.invoke(instance, context, context.getPackageName(), null, isNightMode);
            if (object instanceof Bitmap) {
                appLauncherIcon = (Bitmap) object;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getDefaultAppLauncherIcon: " + e);
        }
        return appLauncherIcon;
    }

    public static Field getDeclaredField2(Object obj, String fieldname) {
        // Only fields declared on obj's runtime class are searched, and the field is not made
        // accessible; a null obj throws before the try.
        Class<?> clazz = obj.getClass();
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldname);
        } catch (NoSuchFieldException e) {
            LogUtils.logErrorTagged(TAG, "getField:" + e);
        }
        return field;
    }

    public static int getSystemColorMode() {
        int colorModeGrayscale = 0;
        try {
            // Any failure yields 0. If getInstance fails, invokeStaticMethodByName returns null,
            // and invokeMethod on null catches the NullPointerException and returns null. Unboxing
            // that null then throws, which the catch here handles.
            Object object = ReflectUtils.invokeStaticMethodByName("com.vivo.framework.themeicon.ThemeIconManager", "getInstance");
            colorModeGrayscale = (int) invokeMethod(object, "getSystemColorMode");
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getSystemColorMode exception: " + e);
        }
        return colorModeGrayscale;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static void goToSleep(PowerManager pm) {
        if (pm == null) {
            return;
        }
        try {
            // getMethod also finds an inherited public goToSleep(long); the current uptime is
            // passed as the event time.
            Method method = pm.getClass().getMethod("goToSleep", long.class);
            method.invoke(pm, SystemClock.uptimeMillis());
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "goToSleep e:" + e);
        }
    }

    public static boolean isIconRedrawAvailable() {
        try {
            Class<?> IconRedrawManger = Class.forName("com.vivo.content.IconRedrawManger");
            // Resolves both cached methods without calling them; if getInstance cannot be found,
            // the second lookup is skipped.
            if (getInstanceMethod == null) {
                getInstanceMethod = IconRedrawManger.getMethod("getInstance", Context.class);
                getInstanceMethod.setAccessible(true);
            }
            if (defaultVivoIconMethod == null) {
                defaultVivoIconMethod = IconRedrawManger.getDeclaredMethod("getDefaultVivoThemeIcon", Context.class, String.class, String.class, boolean.class);
                defaultVivoIconMethod.setAccessible(true);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getDefaultAppLauncherIcon getDeclaredMethod: " + e);
        }
        // True once the default-icon method has been resolved by this or an earlier call to either
        // icon helper.
        return defaultVivoIconMethod != null;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeMethod(Object obj, String name, Object... param) {
        try {
            Class<?> clazz = obj.getClass();
            Class<?>[] paramCls = null;
            // Parameter types come from the arguments' runtime classes, with Integer, Float,
            // Double and Boolean mapped to primitives; Long and other values keep their boxed
            // class. Example: invokeMethod(o, "m", 3, 2L) looks up m(int, Long).
            if (param != null) {
                paramCls = new Class<?>[param.length];
                for (int index = 0, len = param.length; index < len; index++) {
                    // A null argument throws NullPointerException here, which the catch turns into
                    // a null return.
                    if (param[index].getClass() == Integer.class) {
                        paramCls[index] = Integer.TYPE;
                    } else if (param[index].getClass() == Float.class) {
                        paramCls[index] = Float.TYPE;
                    } else if (param[index].getClass() == Double.class) {
                        paramCls[index] = Double.TYPE;
                    } else if (param[index].getClass() == Boolean.class) {
                        paramCls[index] = Boolean.TYPE;
                    } else {
                        paramCls[index] = param[index].getClass();
                    }
                }
            }
            // Searches only methods declared on obj's runtime class; null means either failure or
            // a void method.
            Method method = clazz.getDeclaredMethod(name, paramCls);
            method.setAccessible(true);
            return method.invoke(obj, param);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "invokeMethod:" + e);
            return null;
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeFoundMethod(Object obj, String name, Class<?> targetClass, Object... param) {
        try {
            Method method = ReflectUtils.findMethod(obj, name, targetClass);
            if (method == null) {
                // A missing method becomes an exception so it is logged through the same catch as
                // invoke failures and ends in null.
                throw new IllegalArgumentException("Could not find method [" + name + "] on target [" + obj + "]");
            }
            return method.invoke(obj, param);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "invokeMethod:" + e);
            return null;
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeClassStaticMethod(String clsName, String method, Class<?>[] paramTypes, Object[] params)
        throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> vClass = Class.forName(clsName);
        // getMethod finds only public methods, inherited ones included.
        Method targetMethod = vClass.getMethod(method, paramTypes);
        targetMethod.setAccessible(true);
        return targetMethod.invoke(null, params);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static Object invokeStaticMethodByName(String className, String methodName, Object... param) {
        try {
            Class<?> targetClass = Class.forName(className);
            Class<?>[] paramCls = null;
            if (param != null) {
                paramCls = new Class<?>[param.length];
                for (int index = 0, len = param.length; index < len; index++) {
                    // Types are the arguments' exact runtime classes with no primitive mapping, so
                    // a method declared with int cannot match an Integer here. Only public methods
                    // are searched.
                    paramCls[index] = param[index].getClass();
                }
            }

            Method method = targetClass.getMethod(methodName, paramCls);
            method.setAccessible(true);
            return method.invoke(null, param);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "invokeStaticMethod exception:" + e.toString());
        }
        return null;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static boolean isTimerSceneOpened(Context context) {
        boolean isOpen = false;
        try {
            Class<?> notificationManagerClass = Class.forName("android.app.NotificationManager");
            Method method = notificationManagerClass.getDeclaredMethod("getSceneStatus", String.class, String.class);
            method.setAccessible(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Called with the package name and the literal scene "TIMER"; a failure, or a null
            // result that fails to unbox, leaves isOpen false.
            isOpen = (boolean) method.invoke(notificationManager, context.getPackageName(), "TIMER");
            LogUtils.logDebug(TAG, "isAtomicSwitchOpened: " + isOpen);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "isAtomicNotificationSwitchOpened exception:", e);
        }
        return isOpen;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static boolean isFreeformWindow(Configuration configuration) {
        try {
            // windowConfiguration is read as a public field and queried for its windowing mode;
            // any failure, a null configuration included, returns false.
            Field windowConfiguration = Configuration.class.getField("windowConfiguration");
            windowConfiguration.setAccessible(true);
            Object object = windowConfiguration.get(configuration);
            Method getWindowingModeM = object.getClass().getMethod("getWindowingMode");
            int windowingMode = (int) getWindowingModeM.invoke(object);
            // windowing mode 106 is the freeform mode
            return (windowingMode == 106);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "Reflect failed, " + e);
            return false;
        }
    }

    public static boolean isLastModeEnabled(Context context) {
        // A null context returns false before any PowerManager is fetched.
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return isLastModeEnabledFor(pm);
    }

    /**
     * Get enter last mode status
     *
     * @param pm PowerManager
     * @return boolean
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static boolean isLastModeEnabledFor(PowerManager pm) {
        if (pm == null) {
            return false;
        }
        // The OS-version check comes first; when it fails, the reflective call is never made.
        if (!FunctionUtils.isOsGreatOs14ForInland()) {
            return false;
        }
        // status stays 0 when lookup or invoke fails, so only a successful result of exactly 1
        // returns true.
        int status = 0;
        try {
            Method getLastModeStatusM = pm.getClass().getMethod("getLastModeStatus");
            status = (int) getLastModeStatusM.invoke(pm);
            LogUtils.logDebug(TAG, "last mode status:" + status);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "isLastMode exception:" + e);
        }
        return status == 1;
    }

    public static void makeAccessible(Method method) {
        // setAccessible is called only when the method or its declaring class is not public and
        // access is not already enabled.
        if ((!Modifier.isPublic(method.getModifiers()) ||
                !Modifier.isPublic(method.getDeclaringClass().getModifiers()))
                && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    /**
     * Remove last mode status listener
     *
     * @param powerManager
     * @param onLastModeStatusListener
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static void removeLastModeStatusListener(PowerManager powerManager,
                                                    OnLastModeStatusListener onLastModeStatusListener) {
        if (powerManager == null || onLastModeStatusListener == null) {
            return;
        }
        try {
            // As in addLastModeStatusListener, the method is resolved before the flag check and
            // invoked only when the flag is on.
            Method removeLastModeStatusListenerMethod = powerManager.getClass().getDeclaredMethod(
                    "removeLastModeStatusListener", OnLastModeStatusListener.class);
            if (FeatureFlags.isEnabled()) {
                removeLastModeStatusListenerMethod.invoke(powerManager, onLastModeStatusListener);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "addLastModeStatusListener e:" + e);
        }
    }

    /**
     * Remove the first OnComputeInternalInsetsListener from the given view tree observer
     *
     * @param viewTreeObserver
     */
    @SuppressLint({"PrivateApi", "SecDev_Quality_DR_34", "DiscouragedPrivateApi"})
    public static void removeOnComputeInternalInsetsListener(ViewTreeObserver viewTreeObserver) {
        if (viewTreeObserver == null) {
            return;
        }
        try {
            Class<?> mViewTreeObserverCls = Class.forName("android.view.ViewTreeObserver");
            // The private listener container is read from a field declared on the observer's
            // runtime class; its getArray method then supplies the current listeners.
            Field mOnComputeInternalInsetsListenersFiekd = viewTreeObserver.getClass()
                    .getDeclaredField("mOnComputeInternalInsetsListeners");
            mOnComputeInternalInsetsListenersFiekd.setAccessible(true);
            Object mOnComputeInternalInsetsListenersObj = mOnComputeInternalInsetsListenersFiekd.get(viewTreeObserver);
            if (null == mOnComputeInternalInsetsListenersObj) {
                return;
            }
            Method getArrayMethod = mOnComputeInternalInsetsListenersObj.getClass().getDeclaredMethod("getArray");
            getArrayMethod.setAccessible(true);
            ArrayList<Object> listeners = (ArrayList<Object>) getArrayMethod.invoke(mOnComputeInternalInsetsListenersObj);
            Class<?>[] partypes = new Class[1];
            partypes[0] = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            // Only element 0 is removed, so a tree holding two listeners needs two calls; a null
            // or empty list leaves the observer unchanged.
            if (listeners != null && listeners.size() > 0) {
                Method method = mViewTreeObserverCls.getDeclaredMethod("removeOnComputeInternalInsetsListener", partypes);
                method.invoke(viewTreeObserver, listeners.get(0));
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "removeOnComputeInternalInsetsListener exception: " + e);
        }
    }

    public static void setColdStartCurrentTab(Context context, String className, int tabId){
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Same path as captureActivityTabForColdStart but without the display-mode gate,
            // calling setColdStartCurrentTab with the package name, className and tabId.
            Object iActivityManager = invokeStaticMethod(am.getClass(),"getService", null);
            LogUtils.logDebug(TAG, "setColdStartCurrentTab, iActivityManager=" + iActivityManager + "  tabId = " +
                    tabId);
            if (null != iActivityManager) {
                invokeInstanceMethod(iActivityManager, "setColdStartCurrentTab", new Class[]{
                        String.class, String.class, int.class}, context.getPackageName(),className, tabId);
            }

        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, " setColdStartCurrentTab = " + e.getMessage());
        }
    }

    /**
     * Set a field value for an assigned instance
     *
     * @param obj the instance of target class
     * @param key filed name
     * @param val field value
     */
    public static void setFieldValue(Object obj, String key, Object val) {
        // obj.getClass() runs outside the try, so a null obj throws to the caller. The field is
        // searched on the runtime class only, and a missing field or failed set is logged.
        Class<?> clazz = obj.getClass();
        Field field = null;
        try {
            field = clazz.getDeclaredField(key);
            field.setAccessible(true);
            field.set(obj, val);
        } catch (NoSuchFieldException e) {
            LogUtils.logErrorTagged(TAG, "setFieldValue = e:" + e);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setFieldValue:" + e);
        }
    }
}
