/*
 * Holds the same five converted colors as the circle-search values but a height of 500, all as
 * public static fields.
 */
package smear;

import colorutil.HdrColorUtils;

public class DefaultSmearParams {
    public static float hdrFactorA = 1.6F;

    public static float blurB = 4.0F;

    /**
     * Initializers run in declaration order, so the colors use 1.6 and 4.0, and later changes to
     * hdrFactorA or blurB leave them unchanged.
     */
    public static int colorC = HdrColorUtils.toHdrColor(-14430465, hdrFactorA, blurB);

    public static int colorD = HdrColorUtils.toHdrColor(-14448129, hdrFactorA, blurB);

    public static int colorE = HdrColorUtils.toHdrColor(-5867009, hdrFactorA, blurB);

    public static int colorF = HdrColorUtils.toHdrColor(-235903, hdrFactorA, blurB);

    public static int colorG = HdrColorUtils.toHdrColor(-98731, hdrFactorA, blurB);

    public static float heightH = 500.0F;
}
