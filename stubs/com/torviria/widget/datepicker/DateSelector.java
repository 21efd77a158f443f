// Stand-in for the phone maker's calendar DateSelector: the selected day (local-time millis) and its text.
package com.torviria.widget.datepicker;

import android.content.Context;
import android.text.format.DateUtils;

public class DateSelector<S> {
    private S selection;

    public S getSelection() {
        return selection;
    }

    public void setSelection(S selection) {
        this.selection = selection;
    }

    public String getSelectionDisplayString(Context context) {
        if (selection instanceof Long) {
            return DateUtils.formatDateTime(context, (Long) selection, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        return "";
    }
}
