/*
 * Dismisses the dialog held in the view's dialog field, not the one passed to onClick, and ignores
 * which button was pressed.
 */
package com.android.BBKClock.alarmclock.view;

import android.content.DialogInterface;

/**
 * The dialog's cancel button closes it with nothing selected.
 */
class BigSmallWeekCancelClickListener implements DialogInterface.OnClickListener {
    private final BigSmallWeekView view;

    BigSmallWeekCancelClickListener(BigSmallWeekView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.dialog.dismiss();
    }
}
