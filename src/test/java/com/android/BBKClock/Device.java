package com.android.BBKClock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part for a run of the app under Robolectric: screen, touch, keys, clock and other apps.
 * It starts the launcher activity as the launcher would, prints the view tree, saves a PNG of the screen,
 * then answers typed commands on standard input: tree, shot FILE, click ID, long ID, type ID TEXT, back,
 * wait SECONDS, intent ACTION [key=value ...] (values: text, int:N, long:N, bool:B), quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    private android.speech.tts.TextToSpeech speech;
    private int spoken;
    private Object sound;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The app's own services are really created and bound when it binds them.
        System.setProperty("robolectric.bindRealServices", "true");
        // The speaker plays any sound the app loads (3 s each) and says which.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (!source.equals(sound)) {
                sound = source;
                System.out.println("~ plays " + org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
            }
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        tree();
        shot("screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "tree": break;
                    case "shot": shot(w[1]); continue;
                    case "click": tap(find(rest), false); break;
                    case "long": tap(find(rest), true); break;
                    case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().onBackPressed(); break;
                    case "wait": wait(Double.parseDouble(w[1])); break;
                    case "intent": send(line.trim().split("\\s+")); break;
                    case "": continue;
                    default: System.out.println("? commands: tree, shot FILE, click ID, long ID, type ID TEXT, back, wait SECONDS, intent ACTION [key=value ...], quit"); continue;
                }
                settle();
                tree();
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.out.println("! " + t + (cause != t ? "\n! caused by " + cause + " at " + cause.getStackTrace()[0] : ""));
            }
        }
    }

    /** Starts an activity, service or broadcast as the manifest routes the intent. */
    private void start(Intent intent) {
        PackageManager pm = app.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
        if (intent.getComponent() != null || !found.isEmpty()) {
            ComponentName c = intent.getComponent() != null ? intent.getComponent()
                    : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            try {
                Class<?> cls = Class.forName(c.getClassName());
                if (Activity.class.isAssignableFrom(cls)) {
                    activities.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent.setComponent(c)).setup());
                    return;
                }
            } catch (Throwable t) {
                System.out.println("! could not start activity " + c.getClassName() + ": " + t);
                t.printStackTrace(System.out);
                return;
            }
        }
        // Receivers of the manifest, and those the app registered while running.
        if (!pm.queryBroadcastReceivers(intent, 0).isEmpty() || Shadows.shadowOf(app).hasReceiverForIntent(intent)) {
            app.sendBroadcast(intent);
        } else if (intent.getComponent() != null || !pm.queryIntentServices(intent, 0).isEmpty()) {
            runService(intent);
        } else {
            System.out.println("! nothing handles " + intent);
        }
    }

    private void runService(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                return; // another app's service, absent here
            }
            c = new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        }
        try {
            // One instance per service, whether the app started or bound it; binding alone starts nothing.
            Map<ComponentName, Object> bound = boundServices();
            Object record = bound.get(c);
            if (record != null && ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(record, "binders")).containsKey(new Intent.FilterComparison(intent))) {
                return;
            }
            Service service = services.get(c.getClassName());
            if (service == null && record != null) {
                service = org.robolectric.util.ReflectionHelpers.getField(record, "service");
                services.put(c.getClassName(), service);
            }
            if (service == null) {
                service = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create().get();
                services.put(c.getClassName(), service);
                record = org.robolectric.util.ReflectionHelpers.callConstructor(Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(ComponentName.class, c));
                org.robolectric.util.ReflectionHelpers.setField(record, "service", service);
                bound.put(c, record);
            }
            service.onStartCommand(intent, 0, 1);
        } catch (Throwable t) {
            System.out.println("! could not start service " + c.getClassName() + ": " + t);
        }
    }

    /** The services the app has bound (Robolectric's real bindings), by component. */
    private static Map<ComponentName, Object> boundServices() {
        return org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.shadow.api.Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "realBoundServices"), "records");
    }

    /** A started service that stopped itself ends once nothing is bound to it. */
    private void endStoppedServices() {
        for (java.util.Iterator<Service> it = services.values().iterator(); it.hasNext(); ) {
            Service service = it.next();
            ComponentName c = new ComponentName(service, service.getClass());
            Object record = boundServices().get(c);
            if (Shadows.shadowOf(service).isStoppedBySelf()
                    && (record == null || ((java.util.Set<?>) org.robolectric.util.ReflectionHelpers.getField(record, "connections")).isEmpty())) {
                it.remove();
                boundServices().remove(c);
                service.onDestroy();
            }
        }
    }

    /** Runs what is due on the main thread, and starts the activities and services that the app asked for. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            speech();
            endStoppedServices();
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            for (ActivityController<? extends Activity> a : activities) {
                if (next == null) {
                    next = Shadows.shadowOf(a.get()).getNextStartedActivity();
                }
            }
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            while (!activities.isEmpty() && top().isFinishing()) {
                activities.pop().pause().stop().destroy();
            }
            if (next == null && service == null) {
                return;
            }
            if (next != null) {
                start(next);
            }
            if (service != null) {
                runService(service);
            }
        }
    }

    /** The text-to-speech engine: gets ready for each new TextToSpeech and says what it speaks. */
    private void speech() {
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != speech) {
            speech = tts;
            spoken = 0;
            Shadows.shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        List<String> said = speech == null ? java.util.Collections.emptyList() : Shadows.shadowOf(speech).getSpokenTextList();
        for (; spoken < said.size(); spoken++) {
            System.out.println("~ says \"" + said.get(spoken) + "\"");
        }
        sound = null; // a sound is looked up twice as it loads (source, prepare), once told
    }

    /** The clock moves on; AlarmManager delivers what falls due, as the device would. */
    private void wait(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        while (true) {
            ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
            // Elapsed-realtime alarms (types 2 and 3) are put on the wall clock.
            long at = due == null ? 0 : due.getTriggerAtMs() + (due.getType() >= AlarmManager.ELAPSED_REALTIME_WAKEUP
                    ? System.currentTimeMillis() - SystemClock.elapsedRealtime() : 0);
            long step = due == null || at > end ? end - System.currentTimeMillis() : at - System.currentTimeMillis();
            // The app reads the wall clock itself, so the time really passes, and the looper's clock with it,
            // in small steps so that work other threads hand to the main thread runs on time.
            for (long left = Math.max(0, step); left > 0; left -= 100) {
                Thread.sleep(Math.min(100, left));
                ShadowLooper.idleMainLooper(Math.min(100, left), java.util.concurrent.TimeUnit.MILLISECONDS);
                settle();
            }
            if (due == null || at > end) {
                return;
            }
            alarms.getNextScheduledAlarm();
            if (due.operation != null) {
                due.operation.send();
            } else if (due.onAlarmListener != null) {
                due.onAlarmListener.onAlarm();
            }
            settle();
        }
    }

    private void send(String[] words) {
        // ACTION, or a component as package/class (an app's explicit intent to one of its screens or services).
        ComponentName component = words[1].contains("/") ? ComponentName.unflattenFromString(words[1]) : null;
        Intent intent = component != null ? new Intent().setComponent(component) : new Intent(words[1]).setPackage(app.getPackageName());
        for (int i = 2; i < words.length; i++) {
            String key = words[i].substring(0, words[i].indexOf('=')), value = words[i].substring(key.length() + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private Activity top() {
        return activities.peek().get();
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** A view by its id name, else by the text it shows. */
    private View find(String key) {
        View v = find(screen(), key);
        if (v == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return v;
    }

    private View find(View v, String key) {
        if (v.isShown() && (key.equals(idName(v)) || key.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the view's centre: down, held for a long press, up. */
    private void tap(View v, boolean longPress) {
        // As a person would, the view is scrolled into sight first (a no-op for one already on screen).
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private String idName(View v) {
        try {
            return (v.getId() >>> 24) == 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void tree() {
        if (activities.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        print(screen(), "");
        System.out.println("==");
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) s.append(" #").append(id);
        if (v.getContentDescription() != null && !(v instanceof TextView)) s.append(" (").append(v.getContentDescription()).append(')');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (!v.isEnabled()) s.append(" [disabled]");
        System.out.println(s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private void shot(String file) throws Exception {
        View v = screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
