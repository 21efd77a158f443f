// Stand-in for the phone maker's ListMaskAlphaListener, an internal part of its UI library used by SysSearchCallback: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package listmask;

public class ListMaskAlphaListener {
}
