// Stand-in for the phone maker's UI library part DialogController.
package com.torviria.widget.dialog;

public class DialogController {
    public android.view.View getDialogView() {
        return null;
    }

    public VCustomScrollView getScrollView() {
        return null;
    }
}
