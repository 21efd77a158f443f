// Stand-in for the phone maker's UI library part AnchorFlagUtilsHolder.
package anchor;

public class AnchorFlagUtilsHolder {
    public static boolean isEnabled(int p0) {
        return false;
    }

    public static boolean isSet(int p0) {
        return false;
    }
}
