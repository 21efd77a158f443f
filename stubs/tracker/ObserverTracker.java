// Stand-in for the phone maker's ObserverTracker, an internal part of its UI library used by LifecycleBinder: counts how
// often each owner asked for its observer state, holding the owners weakly.
package tracker;

import java.util.Map;
import java.util.WeakHashMap;

public class ObserverTracker {
    private static final Map<Object, Integer> counts = new WeakHashMap<>();

    public static synchronized void track(Object owner) {
        if (owner != null) {
            Integer n = counts.get(owner);
            counts.put(owner, n == null ? 1 : n + 1);
        }
    }
}
