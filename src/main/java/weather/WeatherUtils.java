/*
 * Process-wide helper for weather icons and for reaching the external weather app. getInstance
 * lazily creates the single instance. Its icon cache is filled on the first getIconResId call from
 * either the day or the night icon array, depending on the hour at that moment, and is not
 * refreshed afterwards. The other methods build explicit intents to launch the weather app or the
 * package installer, and they log a failed launch instead of throwing. showInstallDialog ties the
 * install path to a dialog button.
 */
package weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.analytics.EventTracker;
import dialog.AlertDialogBuilder;
import app.util2.AlarmUtils;
import app.util2.DialogUtils;
import app.util2.LogUtils;
import weather.api.WeatherManager;

public final class WeatherUtils {
    private static final String TAG = "WeatherUtils";
    /**
     * Icon resource ids in array order; empty until the first getIconResId call.
     */
    private final ArrayList<Integer> iconIds = new ArrayList<>();
    private static volatile WeatherUtils instance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one is created.
     */
    public static WeatherUtils getInstance(){
        if (instance == null) {
            synchronized (WeatherUtils.class) {
                if (instance == null) {
                    instance = new WeatherUtils();
                }
            }
        }
        return instance;
    }

    private WeatherUtils() {

    }

    /**
     * 根据天气状况，获取资源id
     *
     * @return iconID
     */
    public int getIconResId(int index) {
        if (iconIds.isEmpty()) {
            Resources resources = TimerApplication.getInstance().getResources();
            TypedArray iconArray = null;
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(System.currentTimeMillis());
            int currentHour = date.get(Calendar.HOUR_OF_DAY);
            // Daytime covers hours 7 through 17, so hour 6 and hour 18 both pick the night array.
            if (currentHour > 6 && currentHour < 18) {
                iconArray = resources.obtainTypedArray(R.array.weather_a);
            } else {
                iconArray = resources.obtainTypedArray(R.array.weather_night_a);
            }
            if (iconArray != null) {
                for (int i = 0; i < iconArray.length(); i++) {
                    int id = iconArray.getResourceId(i,-1);
                    // Entries that are not resources come back as -1. They are replaced by the
                    // plain day or night fallback icon so that indexes stay aligned with the
                    // array.
                    if(id == -1){
                        if (currentHour > 6 && currentHour < 18) {
                            id = R.drawable.weather_a_0;
                        } else {
                            id = R.drawable.weather_a_0_night;
                        }
                    }
                    iconIds.add(id);
                }
                // A TypedArray must be recycled after use.
                iconArray.recycle();
            }
        }
        // A negative or out-of-range index falls back to the day fallback icon, even at night.
        if (index >= 0 && iconIds.size() > index) {
            return iconIds.get(index);
        }
        return R.drawable.weather_a_0;
    }

    /**
     * install weatherApp
     *
     */
    public void installWeatherApp(Context context) {
        // Whether the file exists is only logged; the install intent is sent either way.
        File file = new File("system/custom/app/BBKWeather/BBKWeather.apk");
        LogUtils.logDebug(TAG, "installWeatherPackage the file is exist?" + file.exists());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent targets the package installer and tags the data with the apk MIME type,
            // so the file is opened as a package.
            intent.setPackage("com.android.packageinstaller");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
            context.startActivity(intent);
            AlarmUtils.playTaskOpenAnimation((Activity) context);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "installWeatherPackage exception:" + e.toString());
        }
        // The event is reported after the try, so it is sent even when starting the installer
        // failed.
        EventTracker.reportObject("019|001|01|100", null);
    }

    /**
     * open weatherApp
     *
     */
    public void openWeatherApp(final Context context) {
        // open WeatherApp
        Intent intent = new Intent("android.intent.action.weather.location");
        intent.putExtra("flag", "clock");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the first activity cannot be started, the same intent, still carrying its extras, is
        // retried against the city manager activity; a second failure is only logged.
        try {
            intent.setComponent(new ComponentName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity"));
            intent.putExtra("launcher_from", 3);
            context.startActivity(intent);
            // Only this first attempt checks that the context is an Activity before playing the
            // open animation.
            if (context instanceof Activity) AlarmUtils.playTaskOpenAnimation((Activity) context);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "intendWeather exception e:" + e.toString());
            try {
                intent.setComponent(new ComponentName("com.vivo.weather", "com.vivo.weather.WeatherCityManagerActivity"));
                context.startActivity(intent);
                AlarmUtils.playTaskOpenAnimation((Activity) context);
            } catch (Exception e1) {
                LogUtils.logErrorTagged(TAG, "intendWeather exception e1:" + e1.toString());
            }
        }

    }

    /**
     * open weatherApp
     *
     */
    public void openWeatherLauncher(final Context context) {
        // Both branches start the same activity; the only difference is that the branch taken when
        // getVersion is not 1 adds the launcher_from extra.
        int isLbOn = WeatherManager.getInstance(context.getApplicationContext()).getVersion();
        if (isLbOn == 1) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                AlarmUtils.playTaskOpenAnimation((Activity) context);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "intendWeather = exception:" + e.toString());
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.vivo.weather", "com.vivo.weather.LauncherSkipActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("launcher_from", 3);
                context.startActivity(intent);
                AlarmUtils.playTaskOpenAnimation((Activity) context);
            } catch (Exception e2) {
                LogUtils.logErrorTagged(TAG, "intendWeather = exception:" + e2.toString());
            }
        }
    }

    /**
     * Shows a dialog offering to install the weather app.
     */
    public void showInstallDialog(final Context context) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setTitle(R.string.weather_app_not_installed);
        builder.setMessage(R.string.install_weather_alert);
        builder.setPositiveButton(R.string.install_weather_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installWeatherApp(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.build();
        // The window type is set before create() and show(), so the dialog is built with it.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        dialog.create();
        // Cancelable is turned off after showing, so only the two buttons close the dialog: the
        // positive one starts the install and the negative one dismisses.
        if (!dialog.isShowing()) {
            dialog.show();
            DialogUtils.applyPositiveButtonColor(context, dialog);
            DialogUtils.setCancelableCompat(dialog, false);
        }
    }

}
