// Stand-in for the phone maker's VBottomSheetBehavior, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.sheet;

public class VBottomSheetBehavior {
    /** Told when the sheet's divider shows or hides. */
    public abstract static class BottomSheetCallback {
        public void onDividerVisibilityChanged(boolean show) {
        }
    }

    public static void from(VCustomRoundRectLayout p0) {
    }
}
