/*
 * Holds sixteen defaults as public, non-final static fields: two sizes, two ratios, two counts, a
 * length, a 4000 duration, five color ints and three HDR values. Any code can change them at run
 * time.
 */
package smear;

public class BgSmearDefaults {
    public static int sizeA = 8;

    public static int sizeB = 10;

    public static float ratioC = 0.6F;

    public static int countD = 20;

    public static int countE = 20;

    public static float ratioF = 0.8F;

    public static float lengthG = 6.0F;

    public static int durationH = 4000;

    public static int colorI = -35724;

    public static int colorJ = -17017;

    public static int colorK = -8399620;

    public static int colorL = -10779905;

    public static int colorM = -4417025;

    public static float hdrN = 1.0F;

    public static float hdrO = 1.0F;

    public static float hdrP = 2.0F;
}
