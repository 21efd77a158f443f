/*
 * Static double helpers: scaleBySqrt(3, 4) gives 3 * 2 * 2 = 12 and a negative current gives NaN,
 * while identity returns its input.
 */
package app.util.math;

public class MathUtils {

    public static double scaleBySqrt(double previous, double current) {
        return previous * (2.0 * Math.sqrt(current));
    }

    public static double identity(double x) {
        return x;
    }
}
