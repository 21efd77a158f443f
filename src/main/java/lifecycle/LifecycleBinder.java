/*
 * Keeps two process-wide maps keyed by owner: binding handles and observer states. obtain returns
 * the owner's state, creating and storing it on first use, and registers the owner with
 * ObserverTracker on every call. release unbinds and disposes whatever is stored for a key and
 * drops both entries.
 */
package lifecycle;

import binding.BindingHandle;
import binding.BindingReleaseListener;
import binding.DefaultBindingHandle;
import binding.Unbindable;
import observer.ObserverListener;
import observer.ObserverState;
import tracker.ObserverTracker;

import java.util.concurrent.ConcurrentHashMap;

public class LifecycleBinder {
    private static final ConcurrentHashMap<Object, BindingHandle> bindings = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Object, ObserverState> observers = new ConcurrentHashMap<>();

    /**
     * Drops a key from bindings when its binding reports release.
     */
    private static final BindingReleaseListener bindingCallback = key -> {
        if (bindings != null && bindings.containsKey(key)) {
            bindings.remove(key);
        }
    };


    private static final ObserverListener observerCallback = (owner, state, flag) -> {
        // ConcurrentHashMap.contains checks values, so the owner is dropped only while the
        // reported state is still stored.
        if (observers != null && observers.contains(state)) {
            observers.remove(owner);
        }
    };

    public static void release(Object key) {
        // Null keys return early because ConcurrentHashMap.get rejects null.
        if (key == null) return;
        Unbindable binding = (DefaultBindingHandle) bindings.get(key);
        if (binding != null) {
            binding.unbind();
            bindings.remove(key);
        }
        ObserverState observer = observers.get(key);
        if (observer != null) {
            observer.dispose();
            observers.remove(key);
        }
    }

    public static ObserverState obtain(Object callbackOwner) {
        ObserverState observer = observers.get(callbackOwner);
        if (observer == null) {
            observer = new ObserverState<>(callbackOwner, observerCallback);
            observers.put(callbackOwner, observer);
        }
        ObserverTracker.track(callbackOwner);
        return observer;
    }
}
