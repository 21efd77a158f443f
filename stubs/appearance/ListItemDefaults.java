// Stand-in for the phone maker's ListItemDefaults, an internal part of its UI library used by VNavMenuItem: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package appearance;

public class ListItemDefaults {
}
