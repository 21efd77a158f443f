/*
 * Gives a list row the same start and end inset from a dimension resource, keeping its top and
 * bottom padding.
 */
package t2;

import android.view.View;

import com.android.BBKClock.R;

/**
 * List rows outside the full-screen alarm editor sit in narrower pages: their content is inset
 * from both sides.
 */
public class InputMethodHelper {
    public static void adjustItemView(View itemView) {
        int inset = itemView.getResources().getDimensionPixelSize(R.dimen.dialog_window_left_inset);
        // Relative padding puts the inset on the leading and trailing sides, so right-to-left
        // layouts get it mirrored.
        itemView.setPaddingRelative(inset, itemView.getPaddingTop(), inset, itemView.getPaddingBottom());
    }
}
