// Stand-in for the phone maker's UI library part VBottomSheetBehavior.
package com.torviria.widget.sheet;

public class VBottomSheetBehavior {
    public static void from(VCustomRoundRectLayout p0) {
    }
}
