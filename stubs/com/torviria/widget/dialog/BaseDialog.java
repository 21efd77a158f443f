// Stand-in for the phone maker's BaseDialog: the dialog (VDialog) that its picker dialogs extend.
package com.torviria.widget.dialog;

import android.content.Context;

public class BaseDialog extends VDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Re-applies the dialog style after a configuration change; looks only. */
    public void updateDialogStyle() {
    }
}
