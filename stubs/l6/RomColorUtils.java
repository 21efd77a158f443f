// Stand-in for the phone maker's RomColorUtils, an internal part of its UI library used by CommonLayoutUtils: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package l6;

public class RomColorUtils {
    public static final boolean DEBUG = false;

    public static final boolean isDebug = false;
}
