/*
 * Shows a time-picker dialog seeded with a ShiftItemBean's start time. The hour and minute fields
 * track every picker change, and OK passes requestId and the picked time to the OffsetListener.
 * Only one dialog is kept: showing again dismisses an open one first, and dismissDialog closes it
 * from outside.
 */
package app.alarmui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.BBKClock.R;
import com.torviria.widget.timepicker.VTimePicker;

import app.alarm2.ShiftItemBean;
import app.util2.AlarmUtils;
import app.util2.DialogUtils;

import dialog.AlertDialogBuilder;

import view.callback.OffsetListener;

public class TimePickerHelper {
    private Context context;
    private Dialog dialog;
    private int hour;
    private int minute;

    public TimePickerHelper(Context mContext){
        context = mContext;
    }

    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
    }

    public void showTimePicker(ShiftItemBean item, final int requestId, final OffsetListener listener){

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Seeding the fields from the item means OK without any change reports the start time.
        hour = item.getStartHour();
        minute = item.getStartMinute();
        View timePickerView = View.inflate(context, R.layout.time_dialog,null);
        VTimePicker timePicker = timePickerView.findViewById(R.id.time_picker);
        AlarmUtils.setupTimePicker(context, timePicker, hour, minute);
        AlarmUtils.setTimePickerTextSize(timePicker,context.getResources().getDimensionPixelSize(R.dimen.s_clock_scroll_number_height_landscape));
        timePicker.setOnTimeChangedListener(new VTimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(VTimePicker picker, int _hour, int _minute) {
                hour = _hour;
                minute = _minute;
            }
        });

        dialog = new AlertDialogBuilder(context, -2)
                .setTitle(context.getString(R.string.shift_date))
                .setView(timePickerView)
                .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener is not null-checked; it receives the fields' latest values and
                        // is called before the dialog closes.
                        listener.onOffsetChanged(requestId, hour, minute);

                        dialog.dismiss();
                    }
                })
                .setNegativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Tapping outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        // Dialog.create() builds the content before show, and the positive button is coloured
        // after show.
        dialog.create();
        dialog.show();
        DialogUtils.applyPositiveButtonColor(context, dialog);
    }
}
