// Stand-in for the phone maker's UI library part ScrollBlurDimens.
package dimens;

public class ScrollBlurDimens {
    public static int paddingBottom;

    public static int paddingTop;
}
