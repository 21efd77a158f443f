// Stand-in for the phone maker's BBKTimePickerDialog: an AlertDialog holding a VTimePicker that reports the
// picked time to its listener when confirmed.
package com.vivo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.timepicker.VTimePicker;

public class BBKTimePickerDialog extends AlertDialog {
    public interface OnTimeSetListener {
        void onTimeSet(VTimePicker view, int hourOfDay, int minute);
    }

    private final VTimePicker timePicker;

    public BBKTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        timePicker = new VTimePicker(context, null);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    timePicker.clearFocus();
                    listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }
}
