/*
 * Builds one dynamic proxy of the hidden listener interface through reflection and caches it. On
 * each callback the proxy switches the window's insets mode to a region and copies the stored
 * region into the insets info.
 */
package insets;

import android.annotation.SuppressLint;
import android.graphics.Region;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.util2.LogUtils;

/**
 * Limits a floating window's touches to a region. {@link #getListener} gives a listener of the
 * hidden ViewTreeObserver.OnComputeInternalInsetsListener type, to be added through
 * ReflectUtils.addOnComputeInternalInsetsListener; on each insets pass it reports the region as
 * the only touchable part of the window.
 */
public class TouchableRegionInsets {
    private static final String TAG = "TouchableRegionInsets";
    /** ViewTreeObserver.InternalInsetsInfo.TOUCHABLE_INSETS_REGION */
    private static final int TOUCHABLE_INSETS_REGION = 3;

    /**
     * This region is owned here: setTouchableRegion copies the caller's region into it, so later
     * changes to the caller's Region are not seen until it is set again.
     */
    private final Region touchableRegion = new Region();
    private Object listener;

    public void setTouchableRegion(Region region) {
        touchableRegion.set(region);
    }

    @SuppressLint({"PrivateApi", "SecDev_Quality_DR_34"})
    public Object getListener() {
        // When reflection fails, the field stays null, null is returned, and the next call tries
        // again.
        if (listener == null) {
            try {
                Class<?> listenerCls = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
                listener = Proxy.newProxyInstance(listenerCls.getClassLoader(), new Class<?>[]{listenerCls},
                        (proxy, method, args) -> {
                            if ("onComputeInternalInsets".equals(method.getName())) {
                                computeInsets(args[0]);
                                return null;
                            }
                            // A proxy routes equals, hashCode and toString to this handler as
                            // well. Identity semantics let the observer find the same proxy again
                            // when it is removed.
                            if ("equals".equals(method.getName())) {
                                return proxy == args[0];
                            }
                            if ("hashCode".equals(method.getName())) {
                                return System.identityHashCode(proxy);
                            }
                            return "toString".equals(method.getName()) ? TAG : null;
                        });
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "getListener exception: " + e);
            }
        }
        return listener;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void computeInsets(Object info) throws Exception {
        // Any reflection failure here is thrown out of the proxy. Because it is a checked
        // exception the interface does not declare, it reaches the caller as
        // UndeclaredThrowableException.
        Method setTouchableInsets = info.getClass().getMethod("setTouchableInsets", int.class);
        setTouchableInsets.invoke(info, TOUCHABLE_INSETS_REGION);
        Field region = info.getClass().getField("touchableRegion");
        ((Region) region.get(info)).set(touchableRegion);
    }
}
