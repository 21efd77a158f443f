/*
 * Holds shared animation tuning values: angles, stroke and gap widths, scales and millisecond
 * timings. The public fields are static and non-final, so any code can change them for all users.
 */
package app.animation;

public class AnimationConstants {

    public static float stepScale = 1.0f;
    public static float sweepLimit = 145.0f;
    public static float strokeWidth = 2;
    public static float gapWidth = 20.0f;
    public static float strokeGap = 20;
    public static float minAngle = 27.0f;
    public static float maxAngle = 230.0f;
    static int timeoutMillis = 180000;
    static int delayMillis = 2300;
    static int intervalMillis = 12000;

    static float speedFactor = 1.5f;
    static float maxScale = 2f;

    static long fadeMillis = 700;
}
