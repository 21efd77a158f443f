/*
 * Wraps a platform AlertDialog with single-choice rows. setItems builds the dialog, show opens it
 * and checks a row, and a tap is forwarded to the given AdapterView listener before the dialog is
 * dismissed.
 */
package popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A single-choice list in a dialog. A tap marks the row, reports it to the item listener with the
 * dialog's list view, and closes the dialog.
 */
public class PopupListDialog {
    private final Context context;
    private AlertDialog dialog;

    public PopupListDialog(Context context) {
        this.context = context;
    }

    public void setItems(String[] labels, AdapterView.OnItemClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, -1, (d, which) -> {
                    // Reads the field at tap time, when create has already assigned it.
                    ListView list = dialog.getListView();
                    if (listener != null) {
                        // Converts the adapter position to a visible child index; for example,
                        // position 7 with row 5 first on screen gives child 2. The position is
                        // also passed as the id.
                        listener.onItemClick(list, list.getChildAt(which - list.getFirstVisiblePosition()),
                                which, which);
                    }
                    d.dismiss();
                })
                .create();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void select(int position) {
        if (dialog != null && dialog.getListView() != null) {
            dialog.getListView().setItemChecked(position, true);
        }
    }

    public void show(View anchor, int position) {
        // There is nothing to show until setItems has built the dialog.
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        select(position);
    }
}
