/*
 * Wraps AlertDialogBuilder in a single-choice list dialog. Calls go in order: setItems builds the
 * builder with a title and a cancel button, showWithSelection adds the items with a checked index,
 * and show creates the dialog once and displays it. Picking an item reports its index to the
 * listener but leaves the dialog open; dismissDelayed closes it 300 ms later.
 */
package app.alarmui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.android.BBKClock.settings.fragment.SettingsFragment;
import com.torviria.widget.dialog.VDialog;

import app.util2.DialogUtils;
import app.util2.ViewUtils;

public class SingleChoiceDialog {

    private AlertDialogBuilder builder;

    private final Context context;

    private String[] items;

    private SettingsFragment.OptionSelectedListener listener;

    private Dialog dialog;

    private boolean cancelable;

    public SingleChoiceDialog(Context context,boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private static void dismissOnClick(DialogInterface di, int which) {
        di.dismiss();
    }

    /**
     * which is the index into items; with no listener set, the choice is ignored.
     */
    private void notifyItemChosen(DialogInterface di, int which) {
        if (this.listener != null) {
            this.listener.onValueSelected(which);
        }
    }

    public void dismissDelayed() {
        if (dialog != null && dialog.isShowing()) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(()->dismissDialog(), 300);
        }
    }

    public void setItems(String[] items, String title,
            SettingsFragment.OptionSelectedListener listener) {
        this.listener = listener;
        this.items = items;
        builder = new AlertDialogBuilder(context, -2)
                .setTitle(title)
                .setNegativeButtonRes(R.string.cancel, (di,which)->dismissOnClick(di,which));
    }

    public void showWithSelection(int selected) {
        // Needs setItems first, since builder is null until then.
        builder.setSingleChoiceItems(this.items, selected, (di,which)->notifyItemChosen(di,which));
    }

    public void show(View anchor, int position) {
        if (builder != null) {
            // The dialog is built only once, so builder changes made after the first show do not
            // reach it.
            if (dialog == null) {
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
            }
            if (!dialog.isShowing()) {
                dialog.show();
                // For a VDialog, the list's spring effect is turned off and the list is scrolled
                // to position.
                if (dialog instanceof VDialog) {
                    ((VDialog)dialog).getListView().setSpringEffect(false);
                    ViewUtils.scrollToBottomItem((VDialog) dialog, position);
                }
            }
            // Button colouring runs on every call, even when the dialog was already showing.
            DialogUtils.applyNegativeButtonColor(context, dialog);
        }
    }
}
