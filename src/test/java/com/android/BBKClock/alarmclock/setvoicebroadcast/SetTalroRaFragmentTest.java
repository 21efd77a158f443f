/*
 * Walks the alarm editor's voice-broadcast page as a user would. The editor is opened from the
 * launcher's add button, then the page is opened, its switch flipped and the three dialogs that
 * follow answered. The test then goes back and saves. Views are found by their visible text with
 * find and clicked through tap, and each dialog is answered through the latest shown Dialog. The
 * result is checked in the provider: exactly one alarm with talker 1, holding the expected
 * broadcast content string.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.prefs.AlarmPrefs;

/** The alarm editor's voice broadcast page: switched on, its choice is saved with the alarm. */
@RunWith(RobolectricTestRunner.class)
public class SetTalroRaFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * 10 rounds of 100 ms looper time, each followed by a 50 ms sleep: about 1 s of looper time
     * and 0.5 s of wall time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search returning the first TextView whose text equals text exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the view that takes the click is the text or the button holding it. */
    private static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        // Climbs from the text view through its parents until it reaches one that is clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static void answer(String button) throws InterruptedException {
        // Each answer can bring up the next dialog, so the latest shown dialog is the one waiting
        // for an answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), button);
    }

    @Test
    public void switchedOnBroadcastIsSavedWithTheAlarm() throws Exception {
        Activity launcher = Robolectric.buildActivity(Timer.class).setup().get();
        settle();
        launcher.findViewById(R.id.alarm_add_button).performClick();
        settle();
        // The add button only records the SetAlarm start; the editor is built from that intent so
        // it gets the same extras.
        Intent add = Shadows.shadowOf(launcher).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(SetAlarm.class, add).setup().get();
        settle();
        editor.findViewById(R.id.voice_broadcast).performClick();
        settle();
        // The switch is on the broadcast page opened by the previous click.
        View broadcastSwitch = editor.findViewById(R.id.switch_btn);
        assertNotNull(broadcastSwitch);
        broadcastSwitch.performClick();
        settle();
        answer(app.getString(R.string.agree));      // the news needs the network
        answer(app.getString(R.string.cancel));     // no weather app here
        answer(app.getString(R.string.not_agree));  // no schedule
        // Back returns from the broadcast page to the editor; the network consent is already
        // stored by then.
        editor.onBackPressed();
        settle();
        assertTrue(AlarmPrefs.isAgreeToNetwork(app));
        tap(editor.getWindow().getDecorView(), app.getString(R.string.save));

        // Only alarms with the broadcast switched on have talker 1, so exactly one row is
        // expected.
        List<Alarm> alarms = AlarmHelper.getAlarms(app.getContentResolver(), "talker=?", new String[]{"1"});
        assertEquals(1, alarms.size());
        // Letters C and D marked 1 and A and B marked 0, in the order the page writes them.
        assertEquals("C1D1A0B0", alarms.get(0).broadcastContent);
    }
}
