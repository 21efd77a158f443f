/*
 * Sends the time-up broadcast straight to TimerReceiver and then follows the chain it sets off.
 * The receiver must start TimerKlaxon, and that service must open FullScreenAlert and post a
 * notification. Robolectric records started services and activities without running them, so the
 * service is built and started by hand from the recorded intent.
 */
package com.android.BBKClock.timer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.BBKClock.timer.service.TimerKlaxon;
import com.android.BBKClock.timer.view.activity.FullScreenAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {

    @Test
    public void timeUpStartsTheKlaxonWhichShowsTheRingingScreenAndNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // On the lock screen the ringing timer takes the full screen, not the floating window.
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        Intent timeUp = new Intent("com.cn.google.jishi.JISHI_ACTION").setPackage(app.getPackageName())
                .putExtra("timers_id", 1).putExtra("timers_label", "Tea");
        // onReceive is called on a fresh receiver, so no registration or broadcast delivery is
        // involved.
        new TimerReceiver().onReceive(app, timeUp);

        Intent klaxon = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(klaxon);
        assertEquals(TimerKlaxon.class.getName(), klaxon.getComponent().getClassName());

        // The recorded intent both builds and starts the service, so the service sees exactly the
        // extras the receiver put in.
        TimerKlaxon service = Robolectric.buildService(TimerKlaxon.class, klaxon).create().get();
        service.onStartCommand(klaxon, 0, 1);
        // Gives the service's posted and delayed main-thread work two seconds of looper time
        // before the started activity is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent alert = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(alert);
        assertEquals(FullScreenAlert.class.getName(), alert.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At least one notification must have been posted.
        assertFalse(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }
}
