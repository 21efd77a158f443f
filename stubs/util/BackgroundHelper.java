// Stand-in for the phone maker's view-exposure statistics switch: no statistics service runs here, so it
// reports the collection as off.
package util;

public class BackgroundHelper {
    public static boolean isEnabled() {
        return false;
    }
}
