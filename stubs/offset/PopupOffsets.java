// Stand-in for the phone maker's PopupOffsets, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package offset;

public class PopupOffsets {
    public static PopupOffset getDefault() {
        return null;
    }
}
