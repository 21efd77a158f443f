// Stand-in for the phone maker's BaseDialog: the dialog (h_2) that its picker dialogs extend.
package com.torviria.widget.dialog;

import android.content.Context;

public class BaseDialog extends h_2 {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The button for DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL. */
    public com.torviria.widget.button.VButton getButton(int which) {
        return k(which);
    }

    /** Re-applies the dialog style after a configuration change; looks only. */
    public void updateDialogStyle() {
    }
}
