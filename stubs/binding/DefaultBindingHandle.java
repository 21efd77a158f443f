// Stand-in for the phone maker's DefaultBindingHandle, an internal part of its UI library used by LifecycleBinder: a
// binding under a key that, once unbound, tells its release listener.
package binding;

public class DefaultBindingHandle implements BindingHandle, Unbindable {
    private final Object key;
    private final BindingReleaseListener listener;
    private boolean bound = true;

    public DefaultBindingHandle(Object key, BindingReleaseListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void unbind() {
        if (!bound) {
            return;
        }
        bound = false;
        if (listener != null) {
            listener.onReleased(key);
        }
    }
}
