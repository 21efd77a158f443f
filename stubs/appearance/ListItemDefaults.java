// Stand-in for the phone maker's badge text appearance (used by VNavMenuItem): the style it is made from.
package appearance;

public class ListItemDefaults {
    private final int styleRes;

    /** The text appearance of the given style. */
    public ListItemDefaults(android.content.Context context, int styleRes) {
        this.styleRes = styleRes;
    }

    public int getStyleRes() {
        return styleRes;
    }
}
