// Stand-in for the phone maker's FooterComponent, an internal part of its UI library used by SimpleComponent and
// FinishRunnable: the marker of a refresh component that sits at the bottom of a refresh layout.
package refresh.api;

public interface FooterComponent extends RefreshHeader {
}
