/*
 * Shows a privacy-tips consent dialog and provides shared dialog helpers for button colors, cancel
 * behaviour, back-key dismissal and an app icon loaded off the main thread.
 * showPrivacyDialogIfNeeded checks stored AlarmPrefs flags and overseas mode, then calls
 * showPrivacyDialog. That method wires agree and disagree listeners that store the choice and
 * dismiss. createPrivacyDialog then builds, styles, shows and records the dialog.
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialog;

import app.prefs.AlarmPrefs;

import dialog.AlertDialogBuilder;

public class DialogUtils {
    /**
     * which is ignored; any positive click stores agreement and closes the dialog.
     */
    private static void onAgreeClicked(Context context, DialogInterface dialog, int which) {
        AlarmPrefs.setHolidayTipsAgreed(context, true);
        dialog.dismiss();

    }

    private static void onDisagreeClicked(Context context, DialogInterface dialog, int which) {
        // Stores an explicit false, so a decline is recorded as a choice rather than left unset.
        AlarmPrefs.setHolidayTipsAgreed(context, false);
        dialog.dismiss();

    }

    /**
     * Returns null without showing anything in overseas mode or when the Activity is finishing.
     * Contexts that are not an Activity skip the finishing check.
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
        applyPositiveButtonColor(context, dialog);
        // Outside touch and back-key cancel are turned off, but the key listener set next still
        // dismisses on back. Back therefore closes the dialog through dismiss, without a cancel.
        setCancelableCompat(dialog, false);
        enableBackKeyDismiss(dialog);
        dialog.create();
        dialog.show();
        // The icon load starts after show, so the dialog appears first and the bitmap fills in
        // when it arrives.
        setDialogIconAsync(context, dialog);
        // Type 1 and type 2 each set their own shown flag; any other value shows the dialog but
        // records nothing.
        if (tipsType == 1) {
            AlarmPrefs.setButtonHolidayTipsShown(context, true);
        } else if (tipsType == 2) {
            AlarmPrefs.setFestivalPageHolidayTipsShown(context, true);
        }
        return dialog;
    }

    public static void showPrivacyDialogIfNeeded(Context context) {
        // All four conditions must hold. Only the button-tips flag is checked here, so the flag
        // from tips type 2 does not block this path.
        if (!AlarmPrefs.isAgreeToNetwork(context) &&
                !AlarmPrefs.isButtonHolidayTipsShown(context) &&
                !AlarmPrefs.isHolidayTipsAgreed(context) &&
                !OverseasChecker.getInstance().isOverseas()
        ) {
            // Type 1 makes createPrivacyDialog set the button-tips flag, so this path shows the
            // dialog at most until that flag is stored.
            showPrivacyDialog(context, 1);
        }
    }

    public static void showPrivacyDialog(Context context, int tipsType) {
        DialogInterface.OnClickListener onAgreeClickListener = (dialog, which) -> onAgreeClicked(context, dialog, which);
        DialogInterface.OnClickListener onDisagreeClickListener = (dialog, which) -> onDisagreeClicked(context, dialog, which);
        createPrivacyDialog(context, tipsType, onAgreeClickListener, onDisagreeClickListener);
    }

    public static void enableBackKeyDismiss(Dialog dialog) {
        // Replaces any key listener already set on the dialog.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return handleBackKey(dialogInterface, keyCode, event);
        });
    }

    private static boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down event dismisses, so the matching up event cannot trigger a second dismiss.
        // Returning true consumes the key, and other keys return false for default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Null dialogs are ignored. For VDialog dialogs the same flag also controls cancel on outside
     * touch; other dialogs only get setCancelable.
     */
    public static void setCancelableCompat(Dialog ad, boolean b) {
        if (ad == null) {
            return;
        }
        if (ad instanceof VDialog) {
            VDialog originDialog = (VDialog) ad;
            originDialog.setBackKeyCancelable(b);
            originDialog.setCanceledOnTouchOutside(b);
        } else {
            ad.setCancelable(b);
        }
    }

    /**
     * Dialogs that are not VDialog are left unchanged. Outside overseas mode the negative button keeps
     * its color unless system color mode is on.
     */
    public static void applyNegativeButtonColor(Context context,Dialog dialog){
        if(!(dialog instanceof VDialog)){
            return;
        }

        // In overseas mode the negative text color depends on whether dynamic color is enabled.
        if(OverseasChecker.getInstance().isOverseas()){
            if(VThemeIconUtils.isMyDynamicColorEnable(context)){
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.dialog_btn_text_color_overseas_system));
            }else{
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.dialog_btn_text_color_overseas));
            }
        } else{
            if(GlobalSettingUtil.isSystemColorModeEnable()){
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.green_color));
            }
        }
    }

    /**
     * Non-VDialog dialogs are left unchanged. In overseas mode the positive text and fill and the
     * negative text are colored; otherwise only the positive text and stroke are set.
     */
    public static void applyPositiveButtonColor(Context context,Dialog dialog){
        if(dialog instanceof VDialog){
            if(OverseasChecker.getInstance().isOverseas()){
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColorStateList(R.color.dialog_btn_positive_text_color_overseas,null));
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.dialog_btn_text_color_overseas));
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setFillColor(ContextCompat.getColor(context,R.color.dialog_btn_color_overseas));
            }else {
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColorStateList(R.color.white_color,null));
                ((VDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setStrokeColor(context.getResources().getColor(R.color.white_color,null));
            }
        }
    }

    /**
     * Only VDialog dialogs receive the icon view. An AlertDialog gets a title instead, and the icon
     * still loads into the unattached view.
     */
    public static void setDialogIconAsync(Context context,Dialog dialog){
        // Inflated without a parent; the view is attached only when the dialog is a VDialog.
        View iconDialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_icon_view, null);
        ImageView appIcon = iconDialogView.findViewById(R.id.app_icon);
        ReflectUtils.setNightMode(iconDialogView,0);

        if(dialog instanceof VDialog){
            ((VDialog) dialog).setIconView(iconDialogView);
        }else if (dialog instanceof AlertDialog){
            dialog.setTitle(R.string.alarm_time_up);
        }

        // The launcher icon is fetched on a pool thread. The result is handed to a main-looper
        // Handler, so setImageBitmap runs on the UI thread.
        ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
            @Override
            public Object call() {
                return ReflectUtils.getAppLauncherIcon(context);
            }

            @Override
            public void onResult(Object result) {
                // A null result leaves the layout's default image in place.
                if (result != null) {
                    appIcon.setImageBitmap((Bitmap) result);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
