/*
 * A compound row view that inflates a layout with two summary text views and can open a
 * single-choice list dialog of string entries. Callers set entries, values and a title, then call
 * createDialog before showDialog. showDialog does nothing until createDialog has built the dialog
 * and adapter, and createDialog builds them only when entries is non-empty. position is the index
 * highlighted in the adapter each time the dialog opens. Item clicks, cancel and dismiss go to
 * separate listener classes that receive this view, and listener is the hook for reporting a
 * chosen position.
 */
package com.android.BBKClock.alarmclock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.BBKClock.alarmclock.adapter.StringArrayAdapter;
import com.vivo.common.widget.VivoListView;

public class BigSmallWeekView extends LinearLayout {
    private Context context;
    private TextView summaryView;
    TextView summaryViewEx;
    private String[] values;
    String[] entries;
    StringArrayAdapter adapter;
    private View dialogView;
    private String dialogTitle = "";
    private VivoListView listView;
    AlertDialog dialog;
    OnDialogListItemClickListener listener;
    int position = 0;
    /**
     * Created once with the view and attached to each list that createDialog builds.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BigSmallWeekItemClickListener(this);

    public BigSmallWeekView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BigSmallWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BigSmallWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public BigSmallWeekView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public String[] getEntries() {
        return this.entries;
    }

    public int getPosition() {
        return this.position;
    }

    public String[] getValues() {
        return this.values;
    }

    // Index of the last entry in values equal to the given value, or -1.
    public int indexOfValue(String value) {
        int index = -1;
        if (!(value == null || this.values == null)) {
            // Scans from the end, so values {"a","b","a"} and "a" give 2. Every element of values
            // must be non-null, since equals is called on each one.
            int i = this.values.length - 1;
            while (i >= 0) {
                if (this.values[i].equals(value)) {
                    index = i;
                    break;
                }
                i--;
            }
        }
        return index;
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public void setOnDialogListItemClickListener(OnDialogListItemClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSummary(String summary) {
        // Relies on initView, run by every constructor, having found the summary view in the
        // inflated layout.
        this.summaryView.setText(summary);
    }

    public void setSummaryEx(String summary) {
        this.summaryViewEx.setText(summary);
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void showDialog() {
        // Both are null until createDialog has run with non-empty entries.
        if (this.dialog != null && this.adapter != null) {
            // Pushes the current position into the adapter on every show, so the highlighted row
            // matches position even if it changed since the last show.
            this.adapter.setSelectedPosition(this.position);
            this.adapter.notifyDataSetChanged();
            this.dialog.show();
            // Button -2 is DialogInterface.BUTTON_NEGATIVE. An AlertDialog's buttons exist only
            // after show(), so the recolouring has to follow it.
            this.dialog.getButton(-2).setTextColor(ResourcesCompat.getColor(this.context.getResources(), 2131099901, null));
        }
    }

    public void initView() {
        // Inflated without attaching and then added explicitly, so the layout's own root becomes
        // this view's single child.
        View view = LayoutInflater.from(this.context).inflate(2131493023, this, false);
        addView(view);
        this.summaryView = (TextView) view.findViewById(2131296923);
        this.summaryViewEx = (TextView) view.findViewById(2131296924);
    }

    public void createDialog(Context context) {
        // Each call builds a new adapter and dialog, replacing the previous ones. With null or
        // empty entries nothing is built and any earlier dialog is kept.
        if (this.entries != null && this.entries.length != 0) {
            this.adapter = new StringArrayAdapter(context, this.entries);
            this.dialogView = View.inflate(context, 2131493020, null);
            this.dialog = new AlertDialog.Builder(context).setTitle(this.dialogTitle).setView(this.dialogView).setNegativeButton(2131689588, new BigSmallWeekCancelClickListener(this)).create();
            // A touch outside the dialog cancels it, which also triggers the dismiss listener set
            // below.
            this.dialog.setCanceledOnTouchOutside(true);
            this.listView = (VivoListView) this.dialogView.findViewById(2131296807);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.dialog.setOnDismissListener(new BigSmallWeekDismissListener(this));
        }
    }

    /**
     * Receives the index of the chosen row.
     */
    public interface OnDialogListItemClickListener {
        void onPositionSelected(int i);
    }
}
