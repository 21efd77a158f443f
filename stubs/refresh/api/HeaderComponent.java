// Stand-in for the phone maker's HeaderComponent, an internal part of its UI library used by SimpleComponent: the marker of a
// refresh component that sits at the top of a refresh layout.
package refresh.api;

public interface HeaderComponent extends RefreshHeader {
}
