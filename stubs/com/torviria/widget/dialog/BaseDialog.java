// Stand-in for the phone maker's UI library part BaseDialog.
package com.torviria.widget.dialog;

import android.content.Context;

public class BaseDialog {
    public BaseDialog(Context p0, int p1) {
    }
}
