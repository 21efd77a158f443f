// Stand-in for the phone maker's ScrollBlurDimens, an internal part of its UI library used by VCommonLayoutCoordinator: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package dimens;

public class ScrollBlurDimens {
    public static int paddingBottom;

    public static int paddingTop;
}
