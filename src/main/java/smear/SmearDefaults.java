/*
 * Holds eleven public, non-final static defaults: three widths of 15, a count of 10 and seven
 * further float values, all changeable at run time.
 */
package smear;

public class SmearDefaults {
    public static float defaultWidthA = 15.0F;

    public static float defaultWidthB = 15.0F;

    public static float defaultWidthC = 15.0F;

    public static int defaultCount = 10;

    public static float defaultSpeedE = 5.0F;

    public static float defaultLifeF = 60.0F;

    public static float defaultRadiusG = 1.5F;

    public static float defaultAngleH = 3.0F;

    public static float defaultSweepI = 4.0F;

    public static float defaultSizeJ = 8.0F;

    public static float defaultScaleK = 2.0F;
}
