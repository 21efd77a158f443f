// Stand-in for the phone maker's RomColorUtils, an internal part of its UI library used by VCommonLayoutCoordinator: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package rom;

public class RomColorUtils {
    public static final boolean DEBUG = false;

    public static boolean floatEquals(float p0, float p1) {
        return false;
    }
}
