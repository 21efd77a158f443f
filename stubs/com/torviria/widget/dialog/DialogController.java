// Stand-in for the phone maker's DialogController: gives a dialog's view and its scroll view.
package com.torviria.widget.dialog;

import android.view.View;

public interface DialogController {
    View getDialogView();

    VCustomScrollView getScrollView();
}
