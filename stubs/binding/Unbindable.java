// Stand-in for the phone maker's Unbindable, an internal part of its UI library used by LifecycleBinder: a binding that can
// be undone.
package binding;

public interface Unbindable {
    void unbind();
}
