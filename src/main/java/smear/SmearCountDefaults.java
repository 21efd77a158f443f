/*
 * Holds one public, non-final static count, 60, which any code can read or change.
 */
package smear;

public class SmearCountDefaults {
    public static int count = 60;
}
