// Stand-in for the phone maker's UI library part CardDimens.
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
