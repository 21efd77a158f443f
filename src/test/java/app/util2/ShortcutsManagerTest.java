/*
 * Checks that a locale-change broadcast makes the app publish its three dynamic shortcuts with the
 * expected ranks and labels, and that the rank 0 shortcut's intent, given to the Timer activity,
 * goes on to start SetAlarm.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLocaleChangePublishesTheShortcutsAndTheAlarmOneOpensANewAlarm() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName()));
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Publishing may finish after the broadcast returns, so the loop idles the main looper and
        // polls up to 50 times at 100 ms, about 5 s, stopping once any shortcut appears.
        for (int i = 0; i < 50 && shortcuts.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        }
        List<String> labels = new ArrayList<>();
        ShortcutInfo newAlarm = null;
        for (ShortcutInfo shortcut : shortcuts) {
            // Each label is prefixed with its rank, so sorting puts them in rank order whatever
            // order the manager returns.
            labels.add(shortcut.getRank() + " " + shortcut.getShortLabel());
            newAlarm = shortcut.getRank() == 0 ? shortcut : newAlarm;
        }
        java.util.Collections.sort(labels);
        assertEquals("[0 New alarm, 1 Timer, 2 Start stopwatch]", labels.toString());

        // The activity is built with the shortcut's own intent and set up, then the looper runs so
        // any activity start it posts is recorded.
        Activity timer = Robolectric.buildActivity(Timer.class, newAlarm.getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(SetAlarm.class.getName(), shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
    }
}
