// Stand-in for the phone maker's UI library part RomColorUtils.
package l6;

public class RomColorUtils {
    public static int DEBUG;

    public static int isDebug;
}
