// Stand-in for the phone maker's UI library part CardDimens.
package cardstyle;

public class CardDimens {
    public int getContainerMarginTop() {
        return 0;
    }

    public int getContentMarginEnd() {
        return 0;
    }

    public int getPaddingBottom() {
        return 0;
    }

    public int getPaddingStart() {
        return 0;
    }

    public int getPaddingTop() {
        return 0;
    }
}
