package com.android.BBKClock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.MediaStoreStandIn;
import com.android.BBKClock.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.prefs.ClockPrefs;

/** The settings screen as the launcher's menu opens it, and the ringtone picker other apps call. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The shown view with this text under root, or null. */
    public static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on the view's centre, as a person taps it. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Settings as the launcher's menu opens it. */
    public static SettingsActivity openFromMenu() {
        Timer timer = Robolectric.buildActivity(Timer.class).setup().get();
        timer.toSettings();
        Intent next = shadowOf(timer).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return settings;
    }

    @Test
    public void menuOpensSettingsAndTheRingDurationChosenIsKept() {
        SettingsActivity settings = openFromMenu();
        View root = settings.getWindow().getDecorView();
        assertNotNull(find(root, "Alarm ringtone"));

        // The row whose dialog offers the ring durations; the choice is what the ringing alarm reads.
        tap(find(root, "Alarm volume"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), "5 minutes"));
        assertEquals(5, ClockPrefs.getAlarmRingDuration(settings));
    }

    @Test
    public void ringtonePickerForOtherAppsSetsTheChosenAlarmRingtone() {
        MediaStoreStandIn.install();
        Intent pick = new Intent("com.vivo.BBKClock.RINGTONEPICKER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SettingsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(pick, 0).activityInfo.name);
        SettingsActivity picker = Robolectric.buildActivity(SettingsActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        tap(find(picker.getWindow().getDecorView(), MediaStoreStandIn.ALARMS[1]));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(MediaStoreStandIn.alarm(1),
                RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_ALARM));
    }
}
