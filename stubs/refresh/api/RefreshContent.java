// Stand-in for the phone maker's RefreshContent, an internal part of its UI library used by SimpleComponent: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package refresh.api;

public class RefreshContent {
}
