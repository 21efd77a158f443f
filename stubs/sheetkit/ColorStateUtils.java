// Stand-in for the phone maker's ColorStateUtils, an internal part of its UI library used by VBottomSheet: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package sheetkit;

import android.view.MotionEvent;
import com.torviria.widget.sheet.VSheetHandleBar;

public class ColorStateUtils {
    public void handleGenericMotionEvent(MotionEvent p0) {
    }

    public void handleTouchEvent(MotionEvent p0) {
    }

    public void setHandleBar(VSheetHandleBar p0) {
    }

    public void setHoverState(boolean p0) {
    }

    public void updateHoverState() {
    }
}
