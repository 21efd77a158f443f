// Stand-in for the phone maker's BreakPointSizes: span and margin (dp) of the small, medium and large grids.
package responsive.grid;

public class BreakPointSizes {
    public static final class Size {
        public final int span;
        public final int margin;

        Size(int span, int margin) {
            this.span = span;
            this.margin = margin;
        }
    }

    public static final Size SmallScreen = new Size(4, 16);
    public static final Size MediumScreen = new Size(8, 24);
    public static final Size LargeScreen = new Size(12, 32);
}
