// Stand-in for the phone maker's UI library part RefreshLayout.
package refresh.api;

public class RefreshLayout {
}
