// Stand-in for the phone maker's ObserverListener, an internal part of its UI library used by LifecycleBinder: told when an
// owner's observer state changes (flag ObserverState.DISPOSED when it is disposed).
package observer;

public interface ObserverListener {
    void onChanged(Object owner, ObserverState<?> state, int flag);
}
