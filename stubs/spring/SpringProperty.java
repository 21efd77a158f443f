// Stand-in for the phone maker's UI library part SpringProperty.
package spring;

public class SpringProperty {
    public static int SCALE_X;

    public static int SCALE_Y;
}
