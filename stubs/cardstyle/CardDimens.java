// Stand-in for the phone maker's CardDimens, an internal part of its UI library used by TipsCard: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package cardstyle;

public class CardDimens {
    public static int getContainerMarginTop() {
        return 0;
    }

    public static int getContentMarginEnd() {
        return 0;
    }

    public static int getPaddingBottom() {
        return 0;
    }

    public static int getPaddingStart() {
        return 0;
    }

    public static int getPaddingTop() {
        return 0;
    }
}
