/*
 * Builds and shows the label dialog for an alarm being edited, then writes the result into the
 * SetAlarmViewModel's AlarmState. The positive button sets labelChanged and dismisses; the dismiss
 * listener reads that flag to decide whether to copy the field's trimmed text into the alarm; the
 * show listener focuses the field and selects its text. disableEditMode runs before the dialog is
 * shown and enableEditMode after, so the soft-input mode follows the fold state.
 */
package popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.view.VivoEditTextView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.edittext.VEditText;

import alarmstate.AlarmState;
import app.util2.DialogUtils;
import app.util2.LockScreenUtils;
import gartario.FoldDeviceStateManager;

/**
 * Dialog for editing an alarm label. The result is written back to the view model's alarm state on
 * dismiss.
 */
public class LabelEditor {

    /**
     * The dialog from the latest show. dismiss and the edit-mode methods act on it, so a second
     * show replaces the dialog they reach.
     */
    private Dialog dialog;
    /**
     * Set only by the positive button and cleared by the dismiss listener, so it carries the
     * user's choice from one to the other.
     */
    private boolean labelChanged;

    public void show(Fragment fragment, final String label, SetAlarmViewModel setAlarmViewModel) {
        // Without a fragment there is no activity to inflate from, so nothing is shown.
        if (null == fragment) {
            return;
        }
        // Inflated with no parent; the builder places it in the dialog.
        View textEntryView = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.alarm_custom_name_edit, null);
        VivoEditTextView vivoEditTextView = (VivoEditTextView) textEntryView.findViewById(R.id.vet_customname);
        VEditText nameText = vivoEditTextView.getEditText();
        AlertDialogBuilder builder =
                new AlertDialogBuilder(fragment.getActivity(), -2)
                        .setTitleRes(R.string.label_title)
                        .setPositiveButton(fragment.getString(R.string.ok), (d, w) -> onConfirm(nameText,d,w))
                        .setNegativeButton(fragment.getString(R.string.cancel), LabelEditor::ignoreClick);

        // An empty label pre-fills the field with the hint string rather than leaving it blank.
        String msgText = TextUtils.isEmpty(label) ? fragment.getString(
                R.string.alarm_custom_name_edit_hint) : label;
        builder.setView(textEntryView);

        nameText.setSingleLine(true);
        // The text is set before the watcher is added, so a prefilled label longer than 56
        // characters is not cut here.
        nameText.setText(msgText);
        nameText.setHint(fragment.getString(R.string.label_title));
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                // Caps input at 56 characters: it truncates, moves the caret to the end and shows
                // a toast. The setText call re-enters this listener, which then sees 56 and stops.
                if (string.length() > 56) {
                    nameText.setText(s.toString().substring(0, 56));
                    nameText.setSelection(56);
                    Toast.makeText(TimerApplication.getAppContext(),
                            fragment.getString(R.string.rename_beyond), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus the edit text and select all once the dialog is shown.
        dialog = builder.create();
        // Focus and select-all wait 200 ms after show.
        dialog.setOnShowListener((d)->selectTextOnShow(nameText,d));
        // Runs on every dismissal, whether it comes from a button or from dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no current alarm, dismissing leaves the view model untouched.
                if (setAlarmViewModel.getAlarmState().getValue() == null || setAlarmViewModel.getAlarmState().getValue().getAlarm() == null) {
                    return;
                }
                // The state object is changed in place and then set on the view model again, so
                // observers receive the same instance.
                AlarmState alarmState = setAlarmViewModel.getAlarmState().getValue();
                Alarm alarm = alarmState.getAlarm();
                // Only the positive button sets labelChanged. Cancel and other dismissals still
                // push update type 2 but keep the old label.
                if (labelChanged) {
                    // Trimmed, so an entry of only spaces becomes an empty label.
                    alarm.label = nameText.getText().toString().trim();
                }

                alarmState.setChangeType(2);
                setAlarmViewModel.setAlarmState(alarmState);
                // Reset so the next dismissal starts unchanged.
                labelChanged = false;
            }
        });
        // Back and outside taps do not close this dialog; only the buttons do.
        DialogUtils.setCancelableCompat(dialog,false);

        // Soft input mode is set before show and adjusted after, because enableEditMode acts only
        // on a dialog that is showing.
        disableEditMode();
        dialog.show();
        DialogUtils.applyPositiveButtonColor(fragment.getContext(), dialog);
        enableEditMode();
    }

    private void onConfirm(VEditText vEditText, DialogInterface d, int w) {
        // Must be set before dismiss, because the dismiss listener reads it.
        labelChanged = true;
        d.dismiss();
        // Hides the keyboard after the dialog is gone, going through the application context
        // rather than the dialog.
        LockScreenUtils.hideSoftInput(TimerApplication.getAppContext(), vEditText);
    }

    /**
     * Does nothing, so labelChanged stays false and a dismissal after it keeps the old label.
     */
    private static void ignoreClick(DialogInterface d, int w) {

    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already closed; otherwise the
        // dismiss listener runs, as it does for a button.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static void selectTextOnShow(VEditText nameText, DialogInterface d) {
        nameText.postDelayed(()-> focusAndSelectAll(nameText), 200L);
    }

    /**
     * Runs on the field's handler after the delay; selecting all lets the first keystroke replace
     * the prefilled label or hint.
     */
    private static void focusAndSelectAll(VEditText nameText) {
        nameText.requestFocus();
        nameText.selectAll();
    }

    /**
     * On a flat hinge, switches a visible soft-input state to adjust-pan and turns off the
     * layout's edit calculation. Does nothing otherwise, or if the dialog is not showing.
     */
    public void enableEditMode() {
        if (FoldDeviceStateManager.getInstance().isHingeFlat()) {
            if (dialog != null && (dialog instanceof VDialog)) {
                Dialog tempdialog = dialog;
                if (tempdialog.isShowing()) {
                    Window window = tempdialog.getWindow();
                    if (window != null && window.getAttributes() != null){
                        // An exact comparison, so a mode that also holds an adjust flag is left as
                        // it is; setSoftInputMode then replaces the whole value with adjust-pan.
                        if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        }
                    }
                    // Runs whenever the flat-hinge dialog is showing, even when the soft-input
                    // mode was not changed.
                    View contentView = ((VDialog) dialog).getContentView();
                    if (contentView instanceof VCustomRoundRectLayout){
                        ((VCustomRoundRectLayout)contentView).setDisableEditDialogCalculation(true);
                    }
                }
            }
        }
    }

    /**
     * When the hinge is not flat, asks for the keyboard to be visible when the window opens.
     */
    public void disableEditMode() {
        if (!FoldDeviceStateManager.getInstance().isHingeFlat()) {
            if (dialog != null) {
                Dialog tempdialog = dialog;
                Window window = tempdialog.getWindow();
                if (window != null) {
                    // Replaces the whole soft-input mode, so any adjust flag set earlier is
                    // dropped.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        }
    }
}
