/*
 * Drives one timer's end from the broadcast, through the ringing service, to the full-screen
 * alert, and checks that the alert's button stops that service. Robolectric only records started
 * services and activities, so the test takes each recorded intent and runs the next step itself.
 * It builds TimerKlaxon by hand and feeds it start commands, then idles the main looper so the
 * service's posted work can start the alert. A second, unlabelled timer's intent reaches the alert
 * that is already open through newIntent, as the single-instance launch mode would route it. The
 * title is then read and the button is pressed.
 */
package com.android.BBKClock.timer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.timer.receiver.TimerReceiver;
import com.android.BBKClock.timer.service.TimerKlaxon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAlertTest {

    @Test
    public void theRingingScreensStopButtonEndsTheRinging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puts the keyguard into restricted input mode, as on a locked device, before the receiver
        // or the service can read it.
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        new TimerReceiver().onReceive(app, new Intent("com.cn.google.jishi.JISHI_ACTION").setPackage(app.getPackageName())
                .putExtra("timers_id", 1).putExtra("timers_label", "Tea"));
        // The receiver's start of TimerKlaxon is only recorded, so the test pulls that intent and
        // builds and starts the service itself.
        Intent klaxon = Shadows.shadowOf(app).getNextStartedService();
        TimerKlaxon service = Robolectric.buildService(TimerKlaxon.class, klaxon).create().get();
        // startId 1; the second timer later goes to the same instance with startId 2, so one
        // service holds both timers.
        service.onStartCommand(klaxon, 0, 1);
        // Advances the paused main looper by 2 seconds, so work the service posted with a delay
        // runs before the started activity is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent ringing = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(ringing);

        ActivityController<FullScreenAlert> screen = Robolectric.buildActivity(FullScreenAlert.class, ringing).setup();
        FullScreenAlert alert = screen.get();

        // A second timer, without a label, ends: its screen's intent goes to the open screen (one instance), which lists both.
        new TimerReceiver().onReceive(app, new Intent("com.cn.google.jishi.JISHI_ACTION").setPackage(app.getPackageName())
                .putExtra("timers_id", 2));
        service.onStartCommand(Shadows.shadowOf(app).getNextStartedService(), 0, 2);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent second = Shadows.shadowOf(app).getNextStartedActivity();
        // Any launch mode other than standard makes the system hand this intent to the open alert,
        // which the next line imitates with newIntent.
        assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, app.getPackageManager().getActivityInfo(second.getComponent(), 0).launchMode);
        screen.newIntent(second);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The exact title text shows the alert counted both the labelled and the unlabelled timer.
        assertEquals("2 timers are up", ((TextView) alert.findViewById(R.id.countdown_title)).getText().toString());
        alert.findViewById(R.id.vivid_action_button).performClick();
        assertTrue(alert.isFinishing());
        // Robolectric records stopService calls; the last one must name TimerKlaxon, so pressing
        // the button stopped the ringing service.
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(TimerKlaxon.class.getName(), stopped.getComponent().getClassName());
    }
}
