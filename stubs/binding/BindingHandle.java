// Stand-in for the phone maker's BindingHandle, an internal part of its UI library used by LifecycleBinder: the handle of
// one binding, registered under its key.
package binding;

public interface BindingHandle {
}
