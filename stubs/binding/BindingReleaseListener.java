// Stand-in for the phone maker's BindingReleaseListener, an internal part of its UI library used by LifecycleBinder: told
// the key of a binding that was released.
package binding;

public interface BindingReleaseListener {
    void onReleased(Object key);
}
