/*
 * Shows a full-screen timer alert with an optional message and a stop button, keeping the screen
 * on and waking it unless the launching intent says the screen is off. A dynamically registered
 * receiver closes the screen on the home key, on a timer-kill broadcast or on a hall-sensor lock.
 * The stop button and the home and lock cases broadcast the timer-kill action to the rest of the
 * app before finishing. Leaving the screen clears a shared active flag, and destroying it also
 * resets the stored timer time to -1.
 */
package com.android.BBKClock.Timers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

public class MainScreen extends Activity implements View.OnClickListener{

    private LinearLayout toastLayout;
    /**
     * Only a bare name: applyLayoutBackground prefixes it with a package and type before looking
     * it up as a drawable.
     */
    private String backgroundName = "vigour_dialog_full_light";
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If the extra is absent or false, FLAG_TURN_SCREEN_ON is added so the window wakes the
        // display; if it is true, only keep-screen-on applies.
        final boolean screenState = getIntent().getBooleanExtra("screen_off",
                false);
        Logger.log("MainScreen", (Object) ("onCreate screenState=" + screenState));
        if (!screenState) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View toastView = inflater.inflate(R.layout.jishiqi_toast, null);
        setContentView(toastView);
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
            toastLayout = (LinearLayout) findViewById(R.id.toast_lay_bg);
            TextView mContent = (TextView) findViewById(R.id.content);
            // With no message extra, the layout's own text stays in place.
            if (content != null) {
                mContent.setText(content);
            }
            Button stop = (Button) findViewById(R.id.jishiqi_stop_content_button);
            stop.setOnClickListener(this);

            // The receiver is registered only inside this null check, and onDestroy unregisters
            // it.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction("com.cn.google.jishi.JISHI_KILL_ACTION");
            filter.addAction("com.android.service.hallobserver.lock");
            registerReceiver(killReceiver, filter);
        }
    }

    protected void applyLayoutBackground() {
        backgroundName = "vivo:drawable/" + backgroundName;
        // getIdentifier takes the full "package:type/name" string with null type and package, and
        // returns 0 when no such resource exists.
        int identifier = getResources().getIdentifier(backgroundName, null, null);
        Logger.log("MainScreen", (Object) ("setLayoutBg = mLayoutBackgroundName " + backgroundName + ",identifier " + identifier));
        if (identifier != 0) {
            toastLayout.setBackgroundResource(identifier);
        } else {
            // A 0 identifier falls back to the app's own drawable.
            toastLayout.setBackground(getResources().getDrawable(R.drawable.popup_top_dark));
        }
    }

    private BroadcastReceiver killReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reason extra is checked before the action, so any of the three broadcasts
            // carrying reason "homekey" takes this branch.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                Logger.log("MainScreen", (Object) "home key to finish");
                sendTimerKillAction();
                finish();
            } else if (intent.getAction() != null && "com.cn.google.jishi.JISHI_KILL_ACTION".equals(intent.getAction())) {
                finish();
            } else if ("com.android.service.hallobserver.lock".equals(intent.getAction())) {
                Logger.log("MainScreen", (Object) "hallobserver.lock to finish");
                sendTimerKillAction();
                finish();
            }

        }
    };

    protected void sendTimerKillAction() {
        Logger.log("MainScreen", (Object) "send timer kill action");
        final Intent timesup = new Intent("com.cn.google.jishi.JISHI_KILL_ACTION");
        // setPackage limits delivery to receivers inside the com.android.BBKClock package, this
        // activity's killReceiver included.
        timesup.setPackage("com.android.BBKClock");
        sendBroadcast(timesup);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause as well as on destroy, so the flag drops as soon as the screen loses
        // the foreground.
        FeatureFlags.active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeatureFlags.active = false;
        // The "time" entry in the "jishiqi" preferences is set to -1; apply() writes it in the
        // background without blocking teardown.
        SharedPreferences sp = SettingsHelper.getInstance(getApplicationContext()).getPreferences("jishiqi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("time", -1);
        editor.apply();
        unregisterReceiver(killReceiver);
    }

    // Disable the back button
    @Override
    public void onBackPressed() {
        Logger.log("MainScreen", (Object) "onBackPressed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, so the system setting is
        // reset each time.
        Settings.System.putLong(getContentResolver(), "jishi_time", -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Volume keys are consumed by returning true, so they do not change the volume while this
        // screen is up; all other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                ret = true;
                break;
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // The kill is broadcast before finishing so the other clock components stop the timer too,
        // and the fade replaces the default exit animation.
        sendTimerKillAction();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }
}
