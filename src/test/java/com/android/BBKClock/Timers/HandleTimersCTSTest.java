/*
 * Sends the set-timer intent with a 90-second length and skip-UI set, then checks the results. It
 * reads the timer instance table through the app's own provider, expects one row with the length
 * stored in milliseconds, and expects at least one alarm scheduled with AlarmManager.
 */
package com.android.BBKClock.Timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HandleTimersCTSTest {
    @Test
    public void setTimerWithoutUiStartsARunningTimer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, 90)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        Robolectric.buildActivity(HandleTimersCTS.class, intent).setup();
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.BBKClock/timers/instance"),
                null, null, null, null)) {
            // Exactly one instance is expected, so a timer created elsewhere in the same run would
            // break this count.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // EXTRA_LENGTH is in seconds, and the row stores milliseconds: 90 × 1000 = 90000.
            assertEquals(90000L, c.getLong(c.getColumnIndexOrThrow("total_time")));
        }
        // Only checks that something is scheduled, not which alarm or at what time.
        assertFalse(Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
