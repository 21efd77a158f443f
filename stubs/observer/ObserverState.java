// Stand-in for the phone maker's ObserverState, an internal part of its UI library used by LifecycleBinder: the observer
// state of one owner; disposing it tells its listener once.
package observer;

public class ObserverState<T> {
    public static final int DISPOSED = 1;
    private final T owner;
    private final ObserverListener listener;
    private boolean disposed;

    public ObserverState(T owner, ObserverListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (listener != null) {
            listener.onChanged(owner, this, DISPOSED);
        }
    }
}
