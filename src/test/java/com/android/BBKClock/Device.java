/*
 * Runs the app's activities, services, broadcasts, alarms, notifications, speech and sounds inside
 * one Robolectric test, reading one command per line from standard input and printing the
 * resulting view tree. The loop in run hands each command to a helper, then calls settle, which
 * moves both the wall clock and the main looper on in 300 ms steps and starts whatever activities
 * or services the app asked for, and then prints the tree. Activities live in a stack whose head
 * is the top one; start, leave, arrange and destroy move them through their lifecycle states in
 * the order the system would. Services are kept one per class in a map shared by runService, call
 * and endStoppedServices. screen picks the window a user would see, and find, tap, drag, type,
 * print and shot all work on it.
 */
package com.android.BBKClock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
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
 * then answers typed commands on standard input: tree, shot FILE, click ID, long ID, drag ID to ID, type ID TEXT, back,
 * scroll ID [up], lock, wait SECONDS, intent ACTION or PACKAGE/CLASS [URI] [key=value ...] (values: text, int:N, long:N, bool:B),
 * call SERVICE CODE [ARG ...] (binds the service and calls its binder), notify [TITLE [ACTION]] (lists the posted notifications,
 * or taps one or its action button), quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class Device {
    /**
     * The application under test; every system service, package lookup and broadcast in this class
     * goes through it.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity stack with the top activity at its head: push adds on top and peek returns the
     * shown one, so iteration runs from top to bottom, which start, leave and arrange rely on.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * One running instance per service class name, so starting, binding and calling all reach the
     * same object; an entry leaves only when endStoppedServices destroys it.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Maps an activity started for a result to the activity that asked for it; leave removes the
     * entry and delivers the result when the started one finishes.
     */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /**
     * Class names of services stopped with stopService that still wait for their last connection
     * to go; runService removes a name when that service is started again.
     */
    private final java.util.Set<String> stopped = new java.util.HashSet<>();
    /**
     * The TextToSpeech instance last made ready, and how many of its spoken texts are already
     * printed, so each text is printed once.
     */
    private android.speech.tts.TextToSpeech speech;
    private int spoken;
    /**
     * The media source last announced as playing; speech clears it after each step, so the same
     * sound played again later is announced again.
     */
    private Object sound;

    /**
     * Runs the session through JUnit so the runner sets up the Android environment; the process
     * exits 0 when run returns normally (quit or end of input) and 1 when it fails.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The whole session is this one test: setup, launch, then the command loop until quit or end
     * of input; a failing command is printed and the loop goes on.
     */
    @Test
    public void run() throws Exception {
        // The framework's clock (TextClock, Calendar in android code) starts at the epoch here; set it to the real time the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MediaStoreStandIn.install();
        // The app's own services are really created and bound when it binds them.
        System.setProperty("robolectric.bindRealServices", "true");
        // The speaker plays any sound the app loads (3 s each) and says which.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Only a source different from the last one announced is printed, since a loading
            // sound is looked up more than once.
            if (!source.equals(sound)) {
                sound = source;
                System.out.println("~ plays " + org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
            }
            // Every sound is reported as lasting 3000 ms with no preparation delay, whatever its
            // file.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            // Robolectric's player starts each round of a looping sound twice (its end restarts it and its
            // handler schedules the next round as well), doubling the rounds every 3 s: a looping sound plays
            // its 3 s and then holds, still playing, until the app stops it.
            info.scheduleEventAtOffset(3000, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.doStop();
                }
            });
            return info;
        });
        // The main/launcher intent a home screen sends, limited to this app's package; start
        // resolves it to the launcher activity through the package manager.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The first settle runs the launch and whatever it starts before the first tree and
        // screenshot.
        settle();
        // From here frames come as the clock moves on, so a view that draws every frame can't run the clock ahead.
        ShadowChoreographer.setPaused(true);
        // The first tree and screenshot come before any command is read; screen.png is written
        // relative to the working directory.
        tree();
        shot("screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // The line is split into at most three words, so w[2] keeps the rest with its spaces,
            // and rest is everything after the command word: for click Set alarm, rest is Set
            // alarm; for type search hello world, w[1] is search and w[2] is hello world.
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                // Commands that only print (shot, the notification list, blank lines, unknown
                // words) continue without settling; all others, tree included, fall through to
                // settle and print the tree again.
                switch (w[0]) {
                    case "quit": return;
                    case "tree": break;
                    case "shot": shot(w[1]); continue;
                    case "click": tap(find(rest), false); break;
                    case "long": tap(find(rest), true); break;
                    // The line is split at the first " to ", so drag a to b finds a and then b; a
                    // line without it throws an index error that the catch below prints.
                    case "drag": drag(find(rest.split(" to ", 2)[0]), find(rest.split(" to ", 2)[1])); break;
                    case "type": type(find(w[1]), w.length > 2 ? w[2] : ""); break;
                    case "back": back(); break;
                    // Puts the keyguard shadow into restricted input mode, so
                    // inKeyguardRestrictedInputMode reports true to the app.
                    case "lock": Shadows.shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true); break;
                    case "scroll": scroll(find(w[1]), w.length > 2 && "up".equals(w[2])); break;
                    case "wait": wait(Double.parseDouble(w[1])); break;
                    // intent and call take the whole line split on whitespace, so none of their
                    // values can hold a space.
                    case "intent": send(line.trim().split("\\s+")); break;
                    case "call": call(line.trim().split("\\s+")); break;
                    case "notify": if (rest.isEmpty()) { notifications(); continue; } notify(rest); break;
                    case "": continue;
                    default: System.out.println("? commands: tree, shot FILE, click ID, long ID, drag ID to ID, type ID TEXT, back, scroll ID [up], lock, wait SECONDS, intent ACTION [URI] [key=value ...], call SERVICE CODE [ARG ...], notify [TITLE [ACTION]], quit"); continue;
                }
                settle();
                tree();
            } catch (Throwable t) {
                // The exception is unwrapped to its deepest cause, and that cause's first stack
                // frame is printed to show where it was thrown.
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
        // Activities are looked up first; only when the intent names no component and no activity
        // matches does it go on to permissions, receivers and services.
        List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
        if (intent.getComponent() != null || !found.isEmpty()) {
            // An explicit component wins, else the first matching activity is taken; a component
            // whose class is not an Activity falls through to the broadcast and service routing
            // below.
            ComponentName c = intent.getComponent() != null ? intent.getComponent()
                    : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            try {
                Class<?> cls = Class.forName(c.getClassName());
                if (Activity.class.isAssignableFrom(cls)) {
                    intent.setComponent(c);
                    // The manifest's launch mode: singleTop hands a new intent to the activity on top, singleTask
                    // and singleInstance to the running one, whose activities above finish (as FLAG_ACTIVITY_CLEAR_TOP does).
                    int mode = pm.getActivityInfo(c, 0).launchMode;
                    // reuse holds when the launch mode is not standard or the caller asked for
                    // single top; clear holds for singleTask, singleInstance or a clear-top flag.
                    // For a standard activity started with plain flags both are false and a new
                    // instance is always pushed.
                    boolean reuse = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                    boolean clear = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                            || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                    ActivityController<? extends Activity> running = null;
                    // From the top: without clear, only the top unfinished activity is considered,
                    // and it counts only if it is of the same class; with clear, the first
                    // unfinished activity of that class anywhere in the stack is found.
                    for (ActivityController<? extends Activity> a : activities) {
                        if (!a.get().isFinishing() && (a.get().getClass() == cls || !clear)) {
                            running = a.get().getClass() == cls ? a : null;
                            break;
                        }
                    }
                    if (running != null) {
                        // The system finishes the activities above it (not through their finish()).
                        for (ActivityController<? extends Activity> a : activities) {
                            if (a == running) break;
                            // Marking them finished lets leave pop them from the top down to the
                            // running one, passing on their results, before they are stopped and
                            // destroyed.
                            org.robolectric.util.ReflectionHelpers.setField(Activity.class, a.get(), "mFinished", true);
                        }
                        leave().forEach(this::destroy);
                        if (reuse) {
                            // A new intent never reaches a resumed activity: it is paused (or restarted) first, then resumed.
                            if (state(running).equals("RESUMED")) running.pause();
                            if (state(running).equals("STOPPED")) running.restart();
                            running.newIntent(intent);
                            // arrange resumes the reused activity, now on top, and sets the states
                            // of those below it.
                            arrange();
                            return;
                        }
                        // Not reused (a standard activity with clear top): the old instance leaves
                        // too and a new one is pushed in its place.
                        org.robolectric.util.ReflectionHelpers.setField(Activity.class, running.get(), "mFinished", true);
                        leave().forEach(this::destroy);
                    }
                    // The screen below goes to the background while the new one shows, and stops if the new one hides it.
                    if (!activities.isEmpty() && state(activities.peek()).equals("RESUMED")) {
                        activities.peek().pause();
                    }
                    // setup runs create, start, post-create and resume and makes the window
                    // visible; arrange then stops the screens below if the new one is opaque.
                    activities.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
                    arrange();
                    return;
                }
            } catch (Throwable t) {
                // A failed launch is printed with its stack trace and nothing is pushed;
                // activities already cleared above stay gone.
                System.out.println("! could not start activity " + c.getClassName() + ": " + t);
                t.printStackTrace(System.out);
                return;
            }
        }
        // A permission request ends up here because no activity resolves it; no dialog is shown
        // and every requested permission is granted.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            allow(intent);
            return;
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

    /** The user allows the permissions the app asks for; the asking activity gets the answer. */
    private void allow(Intent request) {
        // The request is read from the top activity's shadow, so the activity that asked must be
        // on top when the intent is routed.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(top()).getLastRequestedPermission();
        Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission is
        // answered as granted.
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    private void runService(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                return; // another app's service, absent here
            }
            // An implicit intent takes the first matching service in the manifest.
            c = new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        }
        try {
            // One instance per service, whether the app started or bound it; binding alone starts nothing.
            Map<ComponentName, Object> bound = boundServices();
            // record is Robolectric's own binding record for the component, present once the
            // service is bound or started here; if it already holds a binder for an equal intent,
            // this returns without starting the service.
            Object record = bound.get(c);
            if (record != null && ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(record, "binders")).containsKey(new Intent.FilterComparison(intent))) {
                return;
            }
            // The instance is taken from this class's map, else from the binding record when the
            // app bound the service first, else made new below.
            Service service = services.get(c.getClassName());
            if (service == null && record != null) {
                service = org.robolectric.util.ReflectionHelpers.getField(record, "service");
                services.put(c.getClassName(), service);
            }
            if (service == null) {
                // create runs onCreate once; the new instance also goes into a new binding record
                // so a later bindService by the app reaches this same object instead of creating
                // another.
                service = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create().get();
                services.put(c.getClassName(), service);
                record = org.robolectric.util.ReflectionHelpers.callConstructor(Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(ComponentName.class, c));
                org.robolectric.util.ReflectionHelpers.setField(record, "service", service);
                bound.put(c, record);
            }
            // Starting again cancels a pending stopService, so endStoppedServices won't destroy
            // it.
            stopped.remove(c.getClassName());
            // Each start calls onStartCommand with no flags and start id 1, however many starts
            // came before.
            service.onStartCommand(intent, 0, 1);
        } catch (Throwable t) {
            System.out.println("! could not start service " + c.getClassName() + ": " + t);
        }
    }

    /** The services the app has bound (Robolectric's real bindings), by component. */
    private static Map<ComponentName, Object> boundServices() {
        // Reaches through the instrumentation's shadow to its private realBoundServices object and
        // that object's records map; reflection returns the map itself, so puts and removes here
        // change what later bindService calls find.
        return org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.shadow.api.Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "realBoundServices"), "records");
    }

    /** A started service that stopped itself, or that the app stopped with stopService, ends once nothing is bound to it. */
    private void endStoppedServices() {
        // First drains every stopService intent the app sent, resolving an implicit one to its
        // component through the manifest; one that matches no service in the manifest is dropped.
        for (Intent stop; (stop = Shadows.shadowOf(app).getNextStoppedService()) != null; ) {
            // An explicit intent gets an empty list and keeps its component; for an implicit one
            // the last matching service wins.
            for (ResolveInfo r : stop.getComponent() != null ? java.util.Collections.<ResolveInfo>emptyList() : app.getPackageManager().queryIntentServices(stop, 0)) {
                stop.setComponent(new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name));
            }
            if (stop.getComponent() != null) {
                stopped.add(stop.getComponent().getClassName());
            }
        }
        for (java.util.Iterator<Service> it = services.values().iterator(); it.hasNext(); ) {
            Service service = it.next();
            // The component is rebuilt from the instance's own package and class to look up its
            // binding record.
            ComponentName c = new ComponentName(service, service.getClass());
            Object record = boundServices().get(c);
            // A service ends when it called stopSelf or was stopped by stopService and no
            // connection remains, so a service that is only bound never ends here; its map entry,
            // binding record and stop mark all go before onDestroy runs.
            if ((Shadows.shadowOf(service).isStoppedBySelf() || stopped.contains(c.getClassName()))
                    && (record == null || ((java.util.Set<?>) org.robolectric.util.ReflectionHelpers.getField(record, "connections")).isEmpty())) {
                stopped.remove(c.getClassName());
                it.remove();
                boundServices().remove(c);
                service.onDestroy();
            }
        }
    }

    /** Runs what is due on the main thread, and starts the activities and services that the app asked for. */
    private void settle() throws InterruptedException {
        // At most 20 rounds of 300 ms, so one settle lasts from 0.3 to about 6 s; it returns at
        // the first round that finds no activity or service to start.
        for (int round = 0; round < 20; round++) {
            // 300 ms pass on both clocks (as in wait), so layouts, list binds and short animations
            // that wait for frames finish; the screen is drawn on either side, as views that
            // animate while they draw (MotionLayout) need.
            draw();
            // The real sleep keeps the wall clock, which the app reads, moving along with the
            // looper's clock.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            draw();
            // After the looper ran, new speech is printed and services that were stopped and have
            // no connection are destroyed.
            speech();
            endStoppedServices();
            // One started activity per round: the application's queue first, then each activity's
            // queue from the top, taking the first found.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            for (ActivityController<? extends Activity> a : activities) {
                if (next == null) {
                    next = Shadows.shadowOf(a.get()).getNextStartedActivity();
                }
            }
            // Only the top activity's request for a result is read, and before the new one starts,
            // so from below is the asker.
            ShadowActivity.IntentForResult asked = activities.isEmpty() ? null : Shadows.shadowOf(top()).getNextStartedActivityForResult();
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            // Finished activities leave first, then arrange resumes the one now on top, and only
            // then are the leaving ones stopped and destroyed, so the next screen shows before the
            // old one is torn down.
            List<ActivityController<? extends Activity>> done = leave();
            arrange();
            done.forEach(this::destroy);
            if (next == null && service == null) {
                return;
            }
            if (next != null) {
                Activity from = activities.isEmpty() ? null : top();
                start(next);
                // The result link is kept only when a result was asked for with a non-negative
                // request code and a new activity really went on top; a reused or failed start
                // records nothing.
                if (asked != null && asked.requestCode >= 0 && from != null && top() != from) {
                    resultTo.put(top(), from);
                }
            }
            if (service != null) {
                runService(service);
            }
        }
    }

    /** The finishing activities on top leave it: each is paused and hands its result to the one that asked for it. */
    private List<ActivityController<? extends Activity>> leave() {
        List<ActivityController<? extends Activity>> done = new java.util.ArrayList<>();
        // Pops only while the top is finishing, so a finishing activity under a live one stays
        // until it reaches the top.
        while (!activities.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> a = activities.pop();
            if (state(a).equals("RESUMED")) a.pause();
            // An activity started for a result hands it to the one that asked, as the system does.
            Activity caller = resultTo.remove(a.get());
            if (caller != null) {
                // The result is what the finishing activity set with setResult; the caller's
                // shadow matches it to the request by the finishing activity's intent and hands it
                // to onActivityResult.
                Shadows.shadowOf(caller).receiveResult(a.get().getIntent(), Shadows.shadowOf(a.get()).getResultCode(), Shadows.shadowOf(a.get()).getResultIntent());
            }
            done.add(a);
        }
        // The popped activities come back still created and at most paused, so the caller can
        // arrange the rest before destroying them.
        return done;
    }

    private void destroy(ActivityController<? extends Activity> a) {
        // A paused activity is stopped first, since the controller steps through the states in
        // order.
        if (!state(a).equals("STOPPED")) a.stop();
        a.destroy();
    }

    /**
     * As the system does: the top activity is resumed; those below it stay started but paused while the ones above them
     * are translucent, and stop once an opaque one covers them; a stopped one that shows again restarts.
     */
    private void arrange() {
        // shown stays true from the top down as long as every activity passed is finishing,
        // floating or translucent; the first opaque one hides all below. A dialog-themed top over
        // Main over Settings leaves Main paused but started and stops Settings.
        boolean shown = true;
        for (ActivityController<? extends Activity> a : activities) {
            // Every activity but the top is paused, and any below the first opaque one is stopped
            // as well.
            if (!shown || a != activities.peek()) {
                if (state(a).equals("RESUMED")) a.pause();
                if (!shown && !state(a).equals("STOPPED")) a.stop();
            }
            // A hidden activity that shows again, for example once the screen above it leaves, is
            // restarted before the top one is resumed.
            if (shown && state(a).equals("STOPPED")) a.restart();
            if (a == activities.peek() && !state(a).equals("RESUMED")) a.resume();
            android.content.res.TypedArray look = a.get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
            // A finishing activity counts as see-through, so the one below is not stopped while it
            // leaves.
            shown &= a.get().isFinishing() || look.getBoolean(0, false) || look.getBoolean(1, false);
            look.recycle();
        }
    }

    /** RESUMED, PAUSED, STOPPED, ...: where the activity is in its life. */
    private static String state(ActivityController<? extends Activity> a) {
        // Reads the controller's private currentState field; its string form is compared with
        // names such as RESUMED, PAUSED and STOPPED, and a null field gives the string null.
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(a, "currentState"));
    }

    /** The text-to-speech engine: gets ready for each new TextToSpeech and says what it speaks. */
    private void speech() {
        // Only the most recently created TextToSpeech is followed; a new one resets the count and
        // is told its engine is ready.
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != speech) {
            speech = tts;
            spoken = 0;
            Shadows.shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            // Idling lets work the app posts from onInit run before its spoken texts are read.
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
        // end is on the wall clock; each pass waits until the next due alarm or until end,
        // whichever comes first, then fires that alarm and settles.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        while (true) {
            ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
            // Elapsed-realtime alarms (types 2 and 3) are put on the wall clock.
            long at = due == null ? 0 : due.getTriggerAtMs() + (due.getType() >= AlarmManager.ELAPSED_REALTIME_WAKEUP
                    ? System.currentTimeMillis() - SystemClock.elapsedRealtime() : 0);
            // step is the time left until the alarm or until end; an overdue alarm gives a
            // negative step, which the loop below turns into 0.
            long step = due == null || at > end ? end - System.currentTimeMillis() : at - System.currentTimeMillis();
            // The app reads the wall clock itself, so the time really passes, and the looper's clock with it,
            // in short steps so that work going back and forth between threads goes on meanwhile.
            for (long left = Math.max(0, step); left >= 0; left -= 50) {
                Thread.sleep(Math.min(50, left));
                ShadowLooper.idleMainLooper(Math.min(50, left), java.util.concurrent.TimeUnit.MILLISECONDS);
                speech();
                endStoppedServices();
            }
            if (due == null || at > end) {
                return;
            }
            // The alarm is taken off the schedule before it fires, so one the app sets again while
            // handling it is found as a new alarm on the next pass.
            alarms.getNextScheduledAlarm();
            if (due.operation != null) {
                try {
                    // A PendingIntent alarm is sent through its PendingIntent, while a listener
                    // alarm calls its listener directly.
                    due.operation.send();
                } catch (android.app.PendingIntent.CanceledException dropped) {
                    // the app cancelled its PendingIntent, so the system drops the alarm
                }
            } else if (due.onAlarmListener != null) {
                due.onAlarmListener.onAlarm();
            }
            // settle runs what the alarm started and moves the clock on itself, so its time counts
            // toward end.
            settle();
        }
    }

    private void send(String[] words) {
        // ACTION, or PACKAGE/CLASS for an intent by component (as `am start -n` takes it).
        ComponentName component = words[1].contains("/") ? ComponentName.unflattenFromString(words[1]) : null;
        Intent intent = component != null ? new Intent().setComponent(component) : new Intent(words[1]).setPackage(app.getPackageName());
        for (int i = 2; i < words.length; i++) {
            if (words[i].indexOf(':') >= 0 && (words[i].indexOf('=') < 0 || words[i].indexOf(':') < words[i].indexOf('='))) {
                intent.setData(android.net.Uri.parse(words[i])); // a data URI, e.g. a deep link
                continue;
            }
            // The word is split at its first equals sign, so label=a=b puts the string a=b under
            // label; a value without a type prefix stays a string.
            String key = words[i].substring(0, words[i].indexOf('=')), value = words[i].substring(key.length() + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Another app binds a service of the manifest and calls one method of its binder: call CLASS CODE [ARG ...];
     * an ARG is written as a string, int:N as an int, or cb:DESCRIPTOR as a callback binder that prints the strings it is sent.
     */
    private void call(String[] words) throws Exception {
        // The class must be a Service subclass; an instance from runService or an earlier call is
        // reused, else one is created and kept in the map.
        Class<? extends Service> cls = Class.forName(words[1]).asSubclass(Service.class);
        Service service = services.get(cls.getName());
        if (service == null) {
            service = Robolectric.buildService(cls, new Intent(app, cls)).create().get();
            services.put(cls.getName(), service);
        }
        // Each call binds again with a new intent for the class, calling onBind directly with no
        // connection.
        IBinder binder = service.onBind(new Intent(app, cls));
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        String token = binder.getInterfaceDescriptor();
        // The interface token is the binder's descriptor or, when it has none, the public static
        // DESCRIPTOR field of the service class.
        data.writeInterfaceToken(token != null ? token : (String) cls.getField("DESCRIPTOR").get(null));
        // Arguments from the fourth word on are written in order: call pkg.Svc 3 int:5 hi writes
        // the int 5, then the string hi, and sends transaction code 3.
        for (int i = 3; i < words.length; i++) {
            if (words[i].startsWith("cb:")) {
                String descriptor = words[i].substring(3);
                // The callback binder takes any transaction code, checks the token against the
                // given descriptor, prints the first string and answers with no exception.
                data.writeStrongBinder(new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                        in.enforceInterface(descriptor);
                        System.out.println("callback " + code + ": " + in.readString());
                        out.writeNoException();
                        return true;
                    }
                });
            } else if (words[i].startsWith("int:")) {
                data.writeInt(Integer.parseInt(words[i].substring(4)));
            } else {
                data.writeString(words[i]);
            }
        }
        binder.transact(Integer.parseInt(words[2]), data, reply, 0);
        // The reply is rewound before reading; its first int is printed only when at least four
        // bytes came back.
        reply.setDataPosition(0);
        System.out.println("called " + cls.getSimpleName() + " " + words[2] + (reply.dataAvail() >= 4 ? ", reply starts with " + reply.readInt() : ""));
        data.recycle();
        reply.recycle();
    }

    /** The notification shade: each posted notification's title, text and action buttons. */
    private void notifications() {
        // Lists the active notifications in the order the manager returns them; a missing title
        // prints as null.
        for (android.service.notification.StatusBarNotification posted : app.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            StringBuilder s = new StringBuilder("notification \"").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append('"');
            if (n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) != null) s.append(" \"").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('"');
            for (android.app.Notification.Action a : n.actions != null ? n.actions : new android.app.Notification.Action[0]) s.append(" [").append(a.title).append(']');
            System.out.println(s);
        }
    }

    /** Taps a posted notification by its title, or one of its action buttons (TITLE ACTION), sending its PendingIntent as the system does. */
    private void notify(String which) throws Exception {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            String title = String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
            // A notification matches when its title starts the command; the rest, trimmed, names
            // the button. For notify Alarm Snooze and a notification titled Alarm, button is
            // Snooze; for notify Alarm it is empty and the content intent is used. Being a prefix
            // match, the first matching notification wins.
            String button = which.startsWith(title) ? which.substring(title.length()).trim() : null;
            android.app.PendingIntent tapped = "".equals(button) ? n.contentIntent : null;
            // Actions are searched only when the title matched; the last action with that title
            // wins.
            for (android.app.Notification.Action a : n.actions != null && button != null ? n.actions : new android.app.Notification.Action[0]) {
                if (button.equals(String.valueOf(a.title))) tapped = a.actionIntent;
            }
            if (tapped != null) {
                // Only a tap on the notification itself, not on a button, cancels an auto-cancel
                // notification, and that happens before its intent is sent.
                if (button.isEmpty() && (n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                tapped.send();
                return;
            }
        }
        // Nothing matched with a PendingIntent, so the command fails and the loop prints the
        // message.
        throw new IllegalArgumentException("no notification " + which);
    }

    private Activity top() {
        // With an empty stack peek returns null and this call throws.
        return activities.peek().get();
    }

    private View screen() {
        // The window in front, by priority: a floating system window, then a showing dialog, then
        // a popup sub-window, else the top activity's decor view; tree, find, draw and shot all
        // use this choice.
        View floating = floatingWindow();
        if (floating != null) {
            return floating;
        }
        // Only the latest dialog is checked, so an older dialog still showing under a dismissed
        // newer one is not seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (v.isShown() && type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                return v; // a popup window (menu) over the activity
            }
        }
        return top().getWindow().getDecorView();
    }

    /** A window the app floats over everything (a ringing alarm's or an ended timer's card), if one shows. */
    @SuppressWarnings("unchecked")
    private View floatingWindow() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            List<View> views = (List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
            // Walks from the newest window backwards, so the most recently added floating window
            // wins.
            for (int i = views.size() - 1; i >= 0; i--) {
                ViewGroup.LayoutParams lp = views.get(i).getLayoutParams();
                // Any window type at or above FIRST_SYSTEM_WINDOW counts, except toasts, and only
                // while the view is attached.
                if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                        && ((WindowManager.LayoutParams) lp).type != WindowManager.LayoutParams.TYPE_TOAST && views.get(i).isAttachedToWindow()) {
                    return views.get(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("! " + e);
        }
        return null;
    }

    /** A view by its id name, else by the text it shows; PARENT/CHILD looks inside the parent. */
    private View find(String key) {
        // The whole key is tried first, so a text containing a slash still matches as it stands;
        // only then is the key split at its first slash.
        View v = find(screen(), key);
        int slash = key.indexOf('/');
        if (v == null && slash > 0) { // PARENT/CHILD: the child inside that parent
            // The parent is found by these same rules, so an unknown parent throws with its own
            // name; the child search also tries the parent itself.
            v = find(find(key.substring(0, slash)), key.substring(slash + 1));
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return v;
    }

    private View find(View v, String key) {
        // A view matches by its id entry name, its content description or a TextView's text,
        // compared exactly; only shown views match, and the first match depth-first, parent before
        // children, wins.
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

    /** The view itself if it shows text, else the first edit field inside it (a search box holds one). */
    private TextView field(View v) {
        // A TextView is used as it is, even if not editable; anything else is searched for an
        // EditText.
        TextView edit = v instanceof TextView ? (TextView) v : editIn(v);
        if (edit == null) {
            throw new IllegalArgumentException("no text field in " + idName(v));
        }
        return edit;
    }

    private EditText editIn(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The back key goes to a shown dialog first, as on a phone, else to the top activity. */
    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
    }

    /** Scrolls a list or scroll view half its height down (or up). */
    private void scroll(View v, boolean up) {
        // Integer pixels: a 1200 px view scrolls 600 down or -600 up; a view of height 0 doesn't
        // move.
        v.scrollBy(0, (up ? -1 : 1) * v.getHeight() / 2);
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the view's centre: down, held for a long press, up. */
    private void tap(View v, boolean longPress) {
        // As a person would, the view is scrolled into sight first (a no-op for one already on screen).
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // Idling after the scroll request lets the views lay out at their new place before the
        // position is read.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        // Coordinates are in the view's window, where the root view receives touches; a 200x100
        // view at 40,600 is touched at 140,650.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        // Both events share one down time from the uptime clock, as a single gesture needs.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A plain tap is held 50 ms; a long press is held 100 ms past the long-press timeout, so
        // the delayed long-click check fires before the finger lifts.
        ShadowLooper.idleMainLooper(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // After the lift the looper runs past the tap timeout and pressed-state duration, so the
        // posted click and the pressed-state reset run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger down on one view's centre, moved in steps onto another view's centre, and lifted. */
    private void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] + from.getWidth() / 2f, y = a[1] + from.getHeight() / 2f;
        // dx and dy go from the first centre to the second, and each of the ten moves adds a
        // tenth: a drag from 100,200 to 100,700 passes y 250, 300 and so on to 700.
        float dx = b[0] + to.getWidth() / 2f - x, dy = b[1] + to.getHeight() / 2f - y;
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // No frame runs while the finger moves: the list's edge scroll repeats every frame until the finger lifts.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Types into a text field; a number picker is turned by its up arrow until it shows the text (one that stops
     * at its end, such as AM/PM, by its down arrow from there).
     */
    private void type(View v, String text) {
        if (!(v instanceof NumberPicker)) {
            // As a person would, the field is tapped (focused) before typing.
            TextView field = field(v);
            tap(field, false);
            field.setText(text);
            return;
        }
        NumberPicker picker = (NumberPicker) v;
        // The arrows are found by the platform's increment and decrement ids.
        View up = picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("increment", "id", "android"));
        View down = picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("decrement", "id", "android"));
        // Taps stop once the picker shows the text; i runs from min to twice max, so a 1 to 12
        // hour picker gets at most 24 taps, and a text it never shows leaves it turned with no
        // error.
        for (int i = picker.getMinValue(); i <= 2 * picker.getMaxValue() && !text.equals(shown(picker)); i++) {
            // Up while the value can still rise or the wheel wraps, else down: an AM/PM picker
            // showing PM, asked for AM, is turned down once.
            tap(picker.getValue() < picker.getMaxValue() || picker.getWrapSelectorWheel() ? up : down, false);
        }
    }

    private static String shown(NumberPicker picker) {
        String[] values = picker.getDisplayedValues();
        // Displayed values are indexed from the minimum: with min 1 and value 3 the label is
        // values[2].
        return values == null ? String.valueOf(picker.getValue()) : values[picker.getValue() - picker.getMinValue()];
    }

    private String idName(View v) {
        try {
            // The top byte of a resource id holds its package: a generated id has it zero and gets
            // no name, while NO_ID (-1) has it nonzero, fails the lookup and gets null through the
            // catch.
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
        System.out.println("== " + (floatingWindow() != null ? "floating window over " : "") + top().getClass().getName());
        print(screen(), "");
        System.out.println("==");
    }

    private void print(View v, String indent) {
        // INVISIBLE and GONE views are left out together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) s.append(" #").append(id);
        // A TextView's description is not printed; its text is.
        if (v.getContentDescription() != null && !(v instanceof TextView)) s.append(" (").append(v.getContentDescription()).append(')');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (!v.isEnabled()) s.append(" [disabled]");
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // A line reads like Button #save "Save" [disabled] @48,1200 264x144, indented two spaces
        // per level, with the position on screen rather than in the window.
        s.append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        System.out.println(s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private void draw() {
        if (!activities.isEmpty()) {
            View v = screen();
            // Draws the current screen into a throwaway bitmap of at least 1x1, since a bitmap
            // can't have a zero side, so views that update while they draw move on.
            draw(v, new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Draws the screen. This draw is no frame (the views' drawing time stays 0): a view animation that no frame
     * has run yet is left to start with the next frame, which runs it on; started here, it would stay at its start
     * for good (and a fragment leaving with it would never leave, so the screen it left could not open again).
     */
    private static void draw(View v, Canvas canvas) {
        List<android.view.animation.Animation> unstarted = new java.util.ArrayList<>();
        // Unstarted animations are collected before the draw and set back to wait for the first
        // frame after it.
        unstarted(v, unstarted);
        v.draw(canvas);
        unstarted.forEach(a -> a.setStartTime(android.view.animation.Animation.START_ON_FIRST_FRAME));
    }

    /** The view animations under v (leaving views too) that have not started yet. */
    private static void unstarted(View v, List<android.view.animation.Animation> out) {
        android.view.animation.Animation a = v.getAnimation();
        if (a != null && a.getStartTime() == android.view.animation.Animation.START_ON_FIRST_FRAME) {
            out.add(a);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                unstarted(((ViewGroup) v).getChildAt(i), out);
            }
            // Reads ViewGroup's private list of children that are animating out after removal, so
            // their animations are reset too.
            List<View> leaving = org.robolectric.util.ReflectionHelpers.getField(v, "mDisappearingChildren");
            if (leaving != null) {
                leaving.forEach(child -> unstarted(child, out));
            }
        }
    }

    private void shot(String file) throws Exception {
        View v = screen();
        // At least 1x1 as in draw; PNG ignores the quality argument, being lossless, and the file
        // is written relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        draw(v, new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
