package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.prefs.AlarmPrefs;

import dialog.AlertDialogBuilder;

public class DialogUtils {
    /**
     * Agreeing and disagreeing both record the choice and dismiss the dialog, so disagree stores
     * false explicitly rather than leaving the flag unset.
     */
    private static void onAgreeClicked(Context context, DialogInterface dialog, int which) {
        AlarmPrefs.setHolidayTipsAgreed(context, true);
        dialog.dismiss();

    }

    private static void onDisagreeClicked(Context context, DialogInterface dialog, int which) {
        AlarmPrefs.setHolidayTipsAgreed(context, false);
        dialog.dismiss();

    }

    /**
     * Returns null when overseas or when the Activity is finishing. Otherwise the dialog is
     * already shown on return.
     */
    public static Dialog createPrivacyDialog(Context context, int tipsType, DialogInterface.OnClickListener onAgreeClickListener, DialogInterface.OnClickListener onDisagreeClickListener) {
        if (OverseasChecker.getInstance().isOverseas()) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return null;
            }
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle(2131689760)
                .setPositiveButton(2131689515, onAgreeClickListener)
                .setNegativeButton(2131689656, onDisagreeClickListener);
        Dialog dialog = builder.build();
        DialogUtils2.applyPositiveButtonColor(context, dialog);
        // The dialog is marked not cancelable, but back-key dismissal is enabled again afterwards.
        DialogUtils2.setCancelableCompat(dialog, false);
        DialogUtils2.enableBackKeyDismiss(dialog);
        dialog.create();
        dialog.show();
        DialogUtils2.setDialogIconAsync(context, dialog);
        // The shown flag is set only after show(). Type 1 marks the button tips, type 2 the
        // festival page, and any other value records nothing.
        if (tipsType == 1) {
            AlarmPrefs.setButtonHolidayTipsShown(context, true);
        } else if (tipsType == 2) {
            AlarmPrefs.setFestivalPageHolidayTipsShown(context, true);
        }
        return dialog;
    }

    public static void showPrivacyDialogIfNeeded(Context context) {
        // All four checks must pass. Only the button-tips flag is checked here, which matches
        // tipsType 1 below.
        if (!AlarmPrefs.isAgreeToNetwork(context) &&
                !AlarmPrefs.isButtonHolidayTipsShown(context) &&
                !AlarmPrefs.isHolidayTipsAgreed(context) &&
                !OverseasChecker.getInstance().isOverseas()
        ) {
            showPrivacyDialog(context, 1);
        }
    }

    public static void showPrivacyDialog(Context context, int tipsType) {
        DialogInterface.OnClickListener onAgreeClickListener = (dialog, which) -> onAgreeClicked(context, dialog, which);
        DialogInterface.OnClickListener onDisagreeClickListener = (dialog, which) -> onDisagreeClicked(context, dialog, which);
        createPrivacyDialog(context, tipsType, onAgreeClickListener, onDisagreeClickListener);
    }

}
