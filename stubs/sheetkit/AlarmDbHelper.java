// Stand-in for the phone maker's AlarmDbHelper, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package sheetkit;

public class AlarmDbHelper {
    public static int closeColorType;

    public static int closeSymbolId;

    public static int closeSymbolType;

    public static int contentView;

    public static int description;

    public static int footerView;

    public static int imageDrawable;

    public static int imageRes;

    public static int mainBtnBackground;

    public static int mainColorType;

    public static int mainIconRes;

    public static int mainSymbolId;

    public static int mainSymbolType;

    public static int secondaryBtnBackground;

    public static int secondaryColorType;

    public static int secondaryIconRes;

    public static int secondarySymbolId;

    public static int secondarySymbolType;

    public static int subTitleView;

    public static int title;

    public static int titleView;
}
