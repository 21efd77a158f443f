/*
 * Fills a BreakPoint's width threshold, column count, span, margin and gutter from its level. It
 * is called from the BreakPoint constructor, so the level is already set when it runs.
 */
package app.ui.breakpoint;

import responsive.grid.BreakPointSizes;

public class BreakPointPresets {

    public static void apply(BreakPoint breakPoint) {
        // Only levels 1, 2, 4, 8 and 16 match, and there is no default, so any other level leaves
        // the settings at 0. Levels 8 and 16 get identical values, and each matched level gets
        // gutter 8.
        switch (breakPoint.getLevel()) {
            case 1:
                breakPoint.setValue(200)
                        .setColumn(2)
                        .setSpan(8)
                        .setMargin(8)
                        .setGutter(8);
                break;
            case 2:
                breakPoint.setValue(480)
                        .setColumn(4)
                        .setSpan(BreakPointSizes.SmallScreen.span)
                        .setMargin(BreakPointSizes.SmallScreen.margin)
                        .setGutter(8);
                break;
            case 4:
                breakPoint.setValue(920)
                        .setColumn(8)
                        .setSpan(BreakPointSizes.MediumScreen.span)
                        .setMargin(BreakPointSizes.MediumScreen.margin)
                        .setGutter(8);
                break;
            case 8:
            case 16:
                breakPoint.setValue(2000)
                        .setColumn(12)
                        .setSpan(BreakPointSizes.LargeScreen.span)
                        .setMargin(BreakPointSizes.LargeScreen.margin)
                        .setGutter(8);
                break;
        }
    }
}
