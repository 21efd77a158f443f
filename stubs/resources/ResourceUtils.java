// Stand-in for the phone maker's ResourceUtils, an internal part of its UI library used by VNavigationBarViewInternal: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package resources;

public class ResourceUtils {
}
