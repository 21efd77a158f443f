/*
 * Linear mapping helpers. A zero-width input range returns 0 instead of dividing by zero.
 */
package app.sybenix;

public class Interpolation {
    public static double mapRange(double value, double inputMin, double inputMax, double outputMin, double outputMax) {
        double inputRange = inputMax - inputMin;
        double outputRange = outputMax - outputMin;

        if (inputRange == 0) {
            return 0.0d;
        }

        // For example, mapRange(5, 0, 10, 100, 200) gives 0.5 × 100 + 100 = 150. Values outside
        // the input range extrapolate and are not clamped.
        return ((value - inputMin) / inputRange) * outputRange + outputMin;
    }

    public static double normalize(double value, double min, double max) {
        double inputRange = max - min;
        if (inputRange == 0) {
            return 0.0d;
        }
        return (value - min) / inputRange;
    }

}
