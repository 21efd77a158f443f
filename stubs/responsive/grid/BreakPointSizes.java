// Stand-in for the phone maker's UI library part BreakPointSizes.
package responsive.grid;

public class BreakPointSizes {
    public static int LargeScreen;

    public static int MediumScreen;

    public static int SmallScreen;
}
