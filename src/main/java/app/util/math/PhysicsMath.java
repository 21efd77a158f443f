package app.util.math;

public class PhysicsMath {

    // 最近一次 computeRate 的结果
    public static double lastValue;

    public static double computeRate(double value, double zeta) {
        // Each call overwrites lastValue. Example: value 4.84 with zeta 1 gives 1.0.
        return lastValue = zeta * Math.sqrt(value) / 2.2;
    }

    // value 大于 zeta 的平方时返回 sqrt(value - zeta²) / 2π / 2.5，否则返回 0
    public static double computeResidual(double value, double zeta) {
        double c = zeta * zeta;
        return value > c ? (Math.sqrt(value - c) / 6.283185307179586) / 2.5 : (double) 0.0f;
    }
}
