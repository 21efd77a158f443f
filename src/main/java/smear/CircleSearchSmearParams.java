/*
 * Holds circle-search values as public static fields: a height of 300, and five colors converted
 * by HdrColorUtils.toHdrColor.
 */
package smear;

import colorutil.HdrColorUtils;

public class CircleSearchSmearParams {
    public static float hdrFactorA = 1.6F;

    public static float blurB = 4.0F;

    /**
     * Initializers run in declaration order, so the colors use 1.6 and 4.0, and later changes to
     * hdrFactorA or blurB do not recompute them.
     */
    public static int colorC = HdrColorUtils.toHdrColor(-14430465, hdrFactorA, blurB);

    public static int colorD = HdrColorUtils.toHdrColor(-14448129, hdrFactorA, blurB);

    public static int colorE = HdrColorUtils.toHdrColor(-5867009, hdrFactorA, blurB);

    public static int colorF = HdrColorUtils.toHdrColor(-235903, hdrFactorA, blurB);

    public static int colorG = HdrColorUtils.toHdrColor(-98731, hdrFactorA, blurB);

    public static float heightH = 300.0F;
}
