// Stand-in for the phone maker's PresetFlagUtils, an internal part of its UI library used by CommonLayoutUtils: reads the
// bits of a blur bar's preset flag, which say whether scrolling sets the alpha of its divider, menu and background.
package n6;

public class PresetFlagUtils {
    public static final int ALPHA_DIVIDER = 1;
    public static final int ALPHA_MENU = 1 << 1;
    public static final int ALPHA_BACK = 1 << 2;

    public static boolean isAlphaSetDivider(int flag) {
        return (flag & ALPHA_DIVIDER) != 0;
    }

    public static boolean isAlphaSetMenu(int flag) {
        return (flag & ALPHA_MENU) != 0;
    }

    public static boolean isAlphaSetBack(int flag) {
        return (flag & ALPHA_BACK) != 0;
    }
}
