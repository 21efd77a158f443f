// Stand-in for the phone maker's UI library part BBKTimePickerDialog.
package com.vivo.app;

import com.android.BBKClock.AlertClock.SetAlarm;

public class BBKTimePickerDialog {
    public BBKTimePickerDialog(SetAlarm p0, SetAlarm p1, int p2, int p3, boolean p4) {
    }

    public void show() {
    }
}
