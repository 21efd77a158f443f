/*
 * Dismiss callback for a BigSmallWeekView's dialog. It keeps a reference to the view but takes no
 * action when the dialog closes.
 */
package com.android.BBKClock.alarmclock.view;

import android.content.DialogInterface;

/**
 * The dialog is kept for the next showDialog; nothing is released when it closes.
 */
class BigSmallWeekDismissListener implements DialogInterface.OnDismissListener {
    private final BigSmallWeekView view;

    BigSmallWeekDismissListener(BigSmallWeekView view) {
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
