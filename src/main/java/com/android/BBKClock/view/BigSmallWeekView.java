/*
 * A settings row with a fixed title whose summary shows the chosen entry, paired with a
 * single-choice dialog for picking that entry. Callers set the entries, values and title, then
 * call createDialog and showDialog. Choosing an item updates position and the summary, notifies
 * the callback, and dismisses the dialog shortly afterwards. values runs parallel to entries, and
 * indexOfValue maps a stored value back to a position.
 */
package com.android.BBKClock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.torviria.widget.listitem.VListContent;

import app.util2.DialogUtils;
import app.util2.FunctionUtils;

public class BigSmallWeekView extends LinearLayout {
    private int position = 0;
    private String[] entries;
    private String[] values;
    private String dialogTitle = "";
    private VListContent listContent;
    private Dialog dialog;
    private Context context;

    private OnItemSelectedCallback itemSelectedCallback;

    public interface OnItemSelectedCallback {
        void onItemSelected(int index);
    }

    public void setOnDialogListItemClickListener(OnItemSelectedCallback listener) {
        itemSelectedCallback = listener;
    }

    /**
     * The search runs from the end, so with duplicates the last match wins; for values
     * {"a","b","b"}, "b" gives 2. A null value, unset values or no match gives -1.
     */
    public int indexOfValue(String value) {
        if (value == null || values == null) {
            return -1;
        }
        for (int i = values.length - 1; i >= 0; i--) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // itemSelectedCallback must be set before a choice is made, because it is called
            // without a null check. The dismiss waits 300 ms on a Handler bound to the current
            // thread's looper.
            setPosition(which);
            itemSelectedCallback.onItemSelected(which);
            new Handler().postDelayed(this::dismissDialog, 300);
        }

        private void dismissDialog() {
            // The dialog is dismissed only while the context is an Activity that is neither
            // finishing nor destroyed; with any other context it stays open after a choice.
            if (context instanceof Activity
                    && !((Activity) context).isFinishing()
                    && !((Activity) context).isDestroyed()) {
                dialog.dismiss();
            }
        }
    };

    public BigSmallWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public BigSmallWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void createDialog(Context context) {
        // With no entries nothing is built, and any earlier dialog is kept. The checked row is
        // read from position at this point, so setPosition belongs before this call.
        if (entries == null || entries.length == 0) return;
        dialog = new AlertDialogBuilder(context, -5)
                .setTitle(dialogTitle)
                .setNegativeButton(R.string.sorry,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setSingleChoiceItems(entries, position,
                        dialogClickListener)
                .create();
        dialog.setCanceledOnTouchOutside(true);
    }

    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View viewRoot = layoutInflater.inflate(R.layout.big_small_view, this, true);
        listContent = viewRoot.findViewById(R.id.big_small_list);
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            listContent.useCompactStyle();
        }
        listContent.setWidgetType(2);
        listContent.setTitle(context.getString(R.string.bigsmall));

    }

    public void showDialog(View view) {
        if (dialog != null) {
            // Does nothing until createDialog has built a dialog. The negative button colour is
            // applied after show.
            dialog.show();
            if (dialog instanceof com.torviria.widget.dialog.VDialog) {
                ((com.torviria.widget.dialog.VDialog) dialog).getListView().setSpringEffect(false);
            }
            DialogUtils.applyNegativeButtonColor(context, dialog);
        }
    }

    public String[] getEntries() {
        return entries;
    }

    public VListContent getListContent() {
        return listContent;
    }

    public int getPosition() {
        return position;
    }

    public String[] getValues() {
        return values;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is set on the inner list row rather than on this layout itself.
        listContent.setOnClickListener(l);
    }

    public void setPosition(int position) {
        this.position = position;
        // An out-of-range position is still stored, but the summary is left unchanged.
        if (entries != null && position >= 0 && position < entries.length) {
            listContent.setSummary(entries[position]);
        }
    }

    public void setSummary(String text) {
        listContent.setSummary(text);
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
