/*
 * Preference that shows a single-choice list dialog built from string entries. setEntries (and
 * optionally setDialogTitle) must come before createDialog, which builds the adapter and dialog;
 * showDialog does nothing until then. Picking a row passes its position to OnSelectListener and
 * cancels the dialog; the preference itself stores no choice, so the caller must call
 * setSelectedIndex to move the highlight. entryValues serves only indexOfValue, which maps a
 * stored value back to a position.
 */
package com.android.BBKClock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.adapter.StringArrayAdapter;
import com.vivo.common.widget.VivoListView;

public class TimerListPreference extends Preference {

    private Context context;
    AlertDialog dialog;
    private View dialogView;
    private VivoListView listView;
    String[] entries;
    private String[] entryValues;
    StringArrayAdapter adapter;
    private String dialogTitle ="";
    /**
     * Row highlighted when the dialog opens; showDialog pushes it to the adapter each time.
     */
    int selectedIndex = 0;
    OnSelectListener selectionListener;

    public interface OnSelectListener {
        void onIndexSelected(int selectedIndex);
    }

     /**
      * Reports the tapped position, an index into entries, before closing the dialog.
      */
     private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(selectionListener != null){
                selectionListener.onIndexSelected(position);
            }
            dialog.cancel();
        }

    };

    public void setEntryValues(String[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public void showDialog(){
        if(dialog == null || adapter == null){
            return;
        }
        // Refreshes the highlight so a selection set after createDialog shows.
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
        dialog.show();
        // The button exists only after show(), so the color is applied here rather than in
        // createDialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.common_dialog_negative_color));
    }

    public String[] getEntries() {
        return entries;
    }

    private class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            TimerListPreference.this.dialog.dismiss();
        }
    }

    private class DismissListener implements DialogInterface.OnDismissListener {
        public void onDismiss(DialogInterface dialog) {
        }
    }

    public void createDialog(Context context){
        // With no entries no dialog is built, and showDialog then does nothing.
        if (entries == null || entries.length == 0) {
            return;
        }
        adapter = new StringArrayAdapter(context, entries);
        dialogView = View.inflate(context, R.layout.common_list, null);

        // The title is read now, so a later setDialogTitle does not change this dialog.
        dialog = new AlertDialog.Builder(context) .setTitle(dialogTitle)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, new CancelClickListener())
                .create();
        dialog.setCanceledOnTouchOutside(true);
        listView = (VivoListView) dialogView.findViewById(R.id.vigour_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        dialog.setOnDismissListener(new DismissListener());
    }

    /**
     * Scans from the end, so with duplicate values the last index wins; returns −1 for a null
     * value, missing values or no match.
     */
    public int indexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnSelectListener(OnSelectListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public TimerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Looks up the arrow widget layout by name at runtime; getIdentifier returns 0 when it is
        // absent, and the default widget layout is kept.
        int resId = context.getResources().getIdentifier("vivo:layout/vigour_preference_widget_arrow", null, null);
        if (resId > 0) {
            setWidgetLayoutResource(resId);
        }
    }

    public TimerListPreference(Context context) {
        super(context);
        this.context = context;
        int resId = context.getResources().getIdentifier("vivo:layout/vigour_preference_widget_arrow", null, null);
        if (resId > 0) {
            setWidgetLayoutResource(resId);
        }
    }

    public TimerListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int resId = context.getResources().getIdentifier("vivo:layout/vigour_preference_widget_arrow", null, null);
        if (resId > 0) {
            setWidgetLayoutResource(resId);
        }
    }

    public TimerListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        int resId = context.getResources().getIdentifier("vivo:layout/vigour_preference_widget_arrow", null, null);
        if (resId > 0) {
            setWidgetLayoutResource(resId);
        }
    }
}
