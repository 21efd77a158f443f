// Stand-in for the phone maker's ListItemDefaults, an internal part of its UI library used by VModalContainer: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package blur;

public class ListItemDefaults {
    public ListItemDefaults(int p0) {
    }
}
