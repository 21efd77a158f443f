/*
 * Row-click callback for a BigSmallWeekView's dialog. It writes the tapped position straight into
 * the view's fields, so it has to stay in the same package to reach them.
 */
package com.android.BBKClock.alarmclock.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a dialog row selects it, reports it and closes the dialog.
 */
class BigSmallWeekItemClickListener implements AdapterView.OnItemClickListener {
    private final BigSmallWeekView view;

    BigSmallWeekItemClickListener(BigSmallWeekView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // position is stored before the callback runs, so a listener that reads it back sees the
        // new row.
        view.position = position;
        if (view.listener != null) {
            view.listener.onPositionSelected(position);
        }
        view.dialog.cancel();
    }
}
