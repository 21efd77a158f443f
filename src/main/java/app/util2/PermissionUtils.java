/*
 * Checks, requests and explains runtime permissions, mainly storage and calendar, and routes users
 * to the system settings screen. Checks and requests wrap ContextCompat and ActivityCompat;
 * showPermissionDialog builds a rationale dialog whose accept button opens app settings and
 * remembers it so release can dismiss it. recordStorageDenial and clearPermissionFlag share flags
 * in the "permission_sharepreferences" file to track how often storage was denied.
 * isClipboardPermissionGranted queries a vendor permission service by reflection.
 */
package app.util2;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.BBKClock.R;
import com.vivo.services.security.client.VivoPermissionInfo;

import java.lang.reflect.Method;

import config.PackageConfig;
import dialog.AlertDialogBuilder;

public class PermissionUtils {

    /**
     * Android 13 (API 33) and later replaced the broad storage read permission with per-media
     * ones, and only audio is requested here. Every storage check and request should use this
     * field so that both SDK ranges keep working.
     */
    // the last permission dialog shown, dismissed by release()
    private static Dialog shownDialog;

    /**
     * Evaluated once when the class loads, so every later check and request uses the same
     * permission string.
     */
    public static final String storagePermission = VersionUtils.isAtLeastT() ? READ_MEDIA_AUDIO : READ_EXTERNAL_STORAGE;

    /**
     * Builds the dialog body in one of two layouts chosen by FunctionUtils.isSupportCsot3. Any
     * permission other than storage, audio or calendar gets an empty label.
     */
    private static CharSequence buildRationaleMessage(Context context, String permissionName) {
        String permissionLabel = "";
        CharSequence message;
        if (FunctionUtils.isSupportCsot3()) {
            if (READ_EXTERNAL_STORAGE.equals(permissionName)
                    || READ_MEDIA_AUDIO.equals(permissionName)) {
                permissionLabel = context.getString(R.string.permission_alwayson_storage);
            } else if (READ_CALENDAR.equals(permissionName)) {
                permissionLabel = context.getString(R.string.permission_alwayson_calendar);
            }
            String alwaysOnText = context.getString(R.string.permission_alwayson_default_message);
            SpannableStringBuilder spannableSb = new SpannableStringBuilder();
            spannableSb.append(permissionLabel).append("\n\n").append(alwaysOnText);
            // Both spans start just past the label and the two newlines, so only the default
            // message is recolored and shrunk. With a 7-character label the spans cover index 9 to
            // the end. SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end join the span.
            spannableSb.setSpan(new ForegroundColorSpan(context.getColor(R.color.alarmsettings_dialog_hint_text_color)),
                    permissionLabel.length() + 2,
                    spannableSb.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableSb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_desc_small_text_size)),
                    permissionLabel.length() + 2,
                    spannableSb.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            message = spannableSb;
        } else {
            // Outside that mode, the legacy storage permission and the audio permission get
            // different labels.
            if (READ_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionLabel = context.getString(R.string.permission_storage);
            } else if (READ_MEDIA_AUDIO.equals(permissionName)) {
                permissionLabel = context.getString(R.string.permission_storage_audio);
            } else if (READ_CALENDAR.equals(permissionName)) {
                permissionLabel = context.getString(R.string.permission_calendar);
            }
            message = context.getString(R.string.permissions_rationale_message_a, permissionLabel);
        }
        return message;
    }

    public static boolean hasPermission(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(
                context, READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(
                context, storagePermission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array, as delivered for an interrupted request, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public static boolean isClipboardPermissionGranted(final Context context) {
        // Returns false only when the vendor info object is obtained and its result for item 33 is
        // neither 1 nor 6. A missing class or method, a failed call or an object of another type
        // all fall through to true.
        try {
            Class<?> permissionCls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Method getPermission = permissionCls.getDeclaredMethod("getAppPermissionForUserId", new Class[]{String.class, Integer.TYPE});
            if (null != getPermission) {
                getPermission.setAccessible(true);
                Object vivoPermissionInfo = getPermission.invoke(permissionCls.newInstance(), new Object[]{PackageConfig.packageName, LockScreenUtils.getCurrentUser()});
                if (vivoPermissionInfo instanceof VivoPermissionInfo) {
                    int permissionResult = ((VivoPermissionInfo) vivoPermissionInfo).getPermissionResult(33);
                    if (!(permissionResult == 1 || permissionResult == 6)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("PermissionUtils", "isWriteClipBoardPermissionGranted error :" + e);
        }
        return true;
    }

    public static void requestPermission(Activity activity, String permissionName, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
    }

    public static void requestPermissionFromFragment(Fragment fragment, String permissionName,
            int requestCode) {
        fragment.requestPermissions(new String[]{permissionName}, requestCode);
    }

    /**
     * Request code 131 resets the storage flag that recordStorageDenial uses to decide on a
     * permanent denial, and 130 resets the calendar flag. Other codes commit an empty edit.
     */
    public static void clearPermissionFlag(Context context, int requestCode) {
        SharedPreferences sharedPreferences = AlarmUtils.getInstance(context).getPreferences("permission_sharepreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (requestCode == 131) {
            editor.putBoolean("storage_sharepreferences", false);
        } else if (requestCode == 130) {
            editor.putBoolean("calendar_sharepreferences", false);
        }
        editor.apply();
    }

    public static boolean shouldShowRationale(Activity activity, String permissionName) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
    }

    public static Dialog showPermissionDialog(
            final Activity activity,
            String permissionName,
            final DialogInterface.OnClickListener positiveOptionListener,
            final DialogInterface.OnClickListener negativeOptionListener) {
        // Returns null without showing anything when there is no activity or no permission name.
        if (null == activity || TextUtils.isEmpty(permissionName)) {
            return null;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity, -2);
        alertDialogBuilder.setTitle(R.string.permissions_rationale_title);
        alertDialogBuilder.setMessage(buildRationaleMessage(activity, permissionName));
        alertDialogBuilder.setPositiveButton(R.string.authorization, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons ignore clicks once the activity is finishing or destroyed, so
                // neither the caller's listener nor the settings screen runs.
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (null != positiveOptionListener) {
                        positiveOptionListener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                    openAppSettings(activity, PackageConfig.packageName);
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (null != negativeOptionListener) {
                        negativeOptionListener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = alertDialogBuilder.build();
        dialog.create();
        DialogUtils.setCancelableCompat(dialog, false);
        dialog.show();
        DialogUtils.applyPositiveButtonColor(activity, dialog);
        DialogUtils.enableBackKeyDismiss(dialog);
        // Only the most recent dialog is remembered, so a second call replaces the reference and
        // release dismisses only that one.
        shownDialog = dialog;

        return dialog;
    }

    /**
     * Returns true only on the third step of this sequence. While the system would still show a
     * rationale, "storage_forbidden" is set. After that, once the rationale is no longer offered,
     * the first such call sets "storage_sharepreferences" and returns false, and the next returns
     * true. If the rationale is off before "storage_forbidden" was ever set, nothing changes. The
     * storage keys are used whatever permissionName is passed.
     */
    public static boolean recordStorageDenial(Activity activity, String permissionName) {
        boolean notAskStorage = false;
        SharedPreferences sharedPreferences = AlarmUtils.getInstance(activity).getPreferences("permission_sharepreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean storageForbidden = sharedPreferences.getBoolean("storage_forbidden", false);
        boolean storageSharedPreferences = sharedPreferences.getBoolean("storage_sharepreferences", false);
        // 先判断权限是否可以继续询问
        final boolean forever = !shouldShowRationale(activity, permissionName);
        if (!forever) {
            if (!storageForbidden) {
                editor.putBoolean("storage_forbidden", true);
                editor.apply();
            }
        } else if (storageForbidden) {
            if (storageSharedPreferences) {
                //再次权限拒绝
                notAskStorage = true;
            } else {
                //首次权限拒绝
                editor.putBoolean("storage_sharepreferences", true);
                editor.apply();
            }
        }
        return notAskStorage;
    }

    /**
     * Dismisses the permission dialog still showing when its screen goes away.
     */
    public static void release() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        // The reference is cleared even if the dialog was already hidden, so the activity it
        // belongs to is not kept alive.
        shownDialog = null;
    }

    public static void openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The cast to Activity runs after startActivity, so a non-Activity context still opens
            // settings and the cast failure is only logged.
            AlarmUtils.playTaskOpenAnimation((Activity) context);
        } catch (Exception e) {
            LogUtils.logErrorTagged("PermissionUtils", "startApplicationDetailsActivity exception:" + e.toString());
        }
    }
}
