/*
 * Shows a dialog with a scrolling number picker for choosing a day count, and reports the chosen
 * wheel position back through an ItemStateListener. The constructor builds the dialog around an
 * inflated layout, fills the picker through populateItems and sets the title for the current range
 * mode. showDialog displays the dialog and restyles the picker text each time it is called.
 * Pressing the positive button runs onClick, which hands the selected index and the range flag to
 * the callback. The caller therefore has to map the index back to a day using the same range rule.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import java.util.ArrayList;
import java.util.List;

import app.util2.AlarmUtils;
import app.util2.DialogUtils;

import view.callback.ItemStateListener;

public class ScrollNumberDialog implements DialogInterface.OnClickListener {

    /**
     * First day of the normal list, so wheel position 0 means day 1 in that mode.
     */
    private static final int INIT_DAY = 1;
    private Dialog dialog;
    private Context context;
    private boolean isExtendedRange; // 延伸范围最大值是62
    private final ItemStateListener callback;
    private final VScrollNumberPicker numberPicker;

    /**
     * Delegates with a dialog style of -2. The other arguments keep the meaning they have in the
     * full constructor.
     */
    public ScrollNumberDialog(Context context, ItemStateListener callback, boolean extendedRange, int selectable, int maxDay) {
        this(context, -2, callback, extendedRange, selectable, maxDay);
    }

    // 延伸范围时 rangeDay 为选中的天数；非延伸范围时 rangeDay 为最大天数，selectedDay 为选中的天数
    @SuppressLint("StringFormatMatches")
    private void populateItems(int rangeDay, int selectedDay) {
        // In extended mode the wheel always holds 61 labels for days 2 through 62, so position p
        // stands for day p + 2. Otherwise it holds rangeDay labels starting at day 1, so position
        // p stands for day p + 1, and a rangeDay below 1 leaves the list empty. Example: maxDay 31
        // gives 31 labels, and picking the tenth label yields position 9, which is day 10.
        List<String> itemsDayString = new ArrayList<>();

        if (isExtendedRange) {
            // 延伸范围处理逻辑
            for (int i = 2; i <= 62; i++) {
                itemsDayString.add(context.getString(R.string.RemindDay, AlarmUtils.formatNumber(i)));
            }
            numberPicker.setData(itemsDayString);
            // 根据传入的天数定位滚轮的初始位置
            numberPicker.setScrollItemPositionByRange(context.getString(R.string.RemindDay, rangeDay));
        } else {
            // 非延伸范围处理逻辑
            for (int i = INIT_DAY; i <= rangeDay; i++) {
                itemsDayString.add(context.getString(R.string.VivoDate, AlarmUtils.formatNumber(i)));
            }
            numberPicker.setData(itemsDayString);
            // 根据传入的天数定位滚轮的初始位置
            numberPicker.setScrollItemPositionByRange(context.getString(R.string.VivoDate, selectedDay));
        }
    }

    private void setDialogTitle(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void showDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Button colouring is applied on every call, even when the dialog was already showing.
            DialogUtils.applyPositiveButtonColor(context, dialog);
        }
        if (numberPicker != null) {
            numberPicker.setItemTextSize(context.getResources().getDimensionPixelSize(R.dimen.picker_text_size));
            numberPicker.setChangeTextSize(true);
        }
    }

    /**
     * Runs for the positive button only, because the negative button has its own listener. The
     * reported value is a list index, not a day count, so in extended mode index 0 means 2 days.
     * Nothing is reported when callback is null.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            numberPicker.clearFocus();
            callback.onItemStateChanged(numberPicker.getSelectPosition(), isExtendedRange);
        }
    }

    /**
     * The fields are assigned before populateItems because it reads context, isExtendedRange and
     * numberPicker. In extended mode maxDay becomes the preselected day and selectable is not
     * read. Otherwise maxDay bounds the list and selectable is preselected.
     */
    public ScrollNumberDialog(Context context, int dialogStyle, ItemStateListener callback, boolean extendedRange, int selectable, int maxDay) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bbkclock_select_day, null);

        dialog = new AlertDialogBuilder(context, dialogStyle).setView(contentView)
                .setPositiveButton(context.getText(R.string.period_add), this)
                .setNegativeButton(R.string.period_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        this.callback = callback;
        this.isExtendedRange = extendedRange;
        this.context = context;
        numberPicker = (VScrollNumberPicker) contentView.findViewById(R.id.day_picker);
        numberPicker.setVibrateNumber(104);
        populateItems(maxDay, selectable);
        if (isExtendedRange) {
            setDialogTitle(context.getString(R.string.period_custom_time));
        } else {
            setDialogTitle(context.getString(R.string.period_select_day));
        }
        // Keeps the content description equal to the visible label, so accessibility services
        // announce the current choice after each change. The next line sets it once for the
        // initial selection.
        numberPicker.setOnSelectChangedListener((oldItem, newItem) ->
                numberPicker.setContentDescription(numberPicker.getSelectItemText()));
        numberPicker.setContentDescription(numberPicker.getSelectItemText());
    }
}
