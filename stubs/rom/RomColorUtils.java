// Stand-in for the phone maker's UI library part RomColorUtils.
package rom;

public class RomColorUtils {
    public static int DEBUG;

    public static boolean floatEquals(float p0, float p1) {
        return false;
    }
}
