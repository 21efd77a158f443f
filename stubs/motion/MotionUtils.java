// Stand-in for the phone maker's UI library part MotionUtils.
package motion;

public class MotionUtils {
}
