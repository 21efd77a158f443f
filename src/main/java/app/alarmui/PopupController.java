/*
 * Keeps at most one start and one end ScrollNumberDialog reference. showPopup builds and shows a
 * new dialog for the chosen side on each call, and dismissAll closes whichever referenced dialogs
 * are still showing.
 */
package app.alarmui;

import android.content.Context;
import android.view.View;

import com.android.BBKClock.view.ScrollNumberDialog;

import view.callback.ItemStateListener;

public class PopupController {

    private final Context context;

    private ScrollNumberDialog startPopup;

    private ScrollNumberDialog endPopup;

    public PopupController(Context context) {
        this.context = context;
    }

    public void dismissAll() {
        if (startPopup != null && startPopup.isDialogShowing()) {
            startPopup.dismissDialog();
        }
        if (endPopup != null && endPopup.isDialogShowing()) {
            endPopup.dismissDialog();
        }
    }

    /**
     * The new dialog replaces the stored reference without closing the previous one, so dismissAll
     * only reaches the latest dialog of each kind.
     */
    public void showPopup(View anchor, int defaultHour, int defaultMinute, boolean isStart, ItemStateListener listener) {
        if (isStart) {
            startPopup = new ScrollNumberDialog(context,listener, isStart, defaultHour, defaultMinute);
            startPopup.showDialog();
        }else {
            endPopup = new ScrollNumberDialog(context,listener, isStart, defaultHour, defaultMinute);
            endPopup.showDialog();
        }
    }
}
