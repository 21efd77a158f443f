// Stand-in for the phone maker's UI library part ColorStateUtils.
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
