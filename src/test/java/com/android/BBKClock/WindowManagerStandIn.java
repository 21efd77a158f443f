/*
 * A Robolectric shadow that replaces WindowManagerGlobal.getWindowManagerService. It wraps the
 * service Robolectric's own shadow returns in a dynamic proxy. The proxy answers
 * getInitialDisplayDensity with the system resources' current densityDpi and forwards every other
 * call unchanged.
 */
package com.android.BBKClock;

import android.content.res.Resources;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * Stand-in for the phone's window manager service as WindowManagerGlobal hands it out: like the phone's, it answers
 * getInitialDisplayDensity with the display's density (the host has no display size setting, so the initial density
 * is the current one); Robolectric's own service answers 0 to everything, which is what it still answers otherwise.
 * Registered for the tests and the driver in robolectric.properties.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class WindowManagerStandIn extends ShadowWindowManagerGlobal {
    @Implementation
    public static Object getWindowManagerService() throws android.os.RemoteException {
        // Fetched on each call, and the proxy forwards to this instance.
        Object service = ShadowWindowManagerGlobal.getWindowManagerService();
        // The density is boxed as an Integer to match the int result. Other methods are invoked on
        // the wrapped service with the same arguments, so their results are whatever Robolectric's
        // service returns.
        return Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class},
                (proxy, method, args) -> method.getName().equals("getInitialDisplayDensity")
                        ? Resources.getSystem().getDisplayMetrics().densityDpi : method.invoke(service, args));
    }
}
