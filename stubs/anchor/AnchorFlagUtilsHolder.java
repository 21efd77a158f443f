// Stand-in for the phone maker's AnchorFlagUtilsHolder, an internal part of its UI library used by VCommonBlurMergeScroll: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package anchor;

public class AnchorFlagUtilsHolder {
    public static boolean isEnabled(int p0) {
        return false;
    }

    public static boolean isSet(int p0) {
        return false;
    }
}
