// Stand-in for the phone maker's RomColorUtils, an internal part of its UI library used by VModalContainer: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package blur;

public class RomColorUtils {
    public void setCornerParams(ListItemDefaults p0) {
    }
}
