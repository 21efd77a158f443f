/*
 * Runs the voice screen twice for one broadcast alarm. The first run has no news server listening.
 * The second comes after a local news server is started and the data task has cached the news
 * audio. What is spoken comes from ShadowTextToSpeech's list, what is played from the media info
 * provider that records every data source, and whether the news showed from a search of the
 * screen's views. The port is picked once per class and handed over through a system property, so
 * the server started later must listen on that same port.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.talrora.alertview.service.GetDataTaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.prefs.AlarmPrefs;
import newsserver.NewsServer;

/**
 * The morning voice broadcast of an alarm with weather and news: the news is fetched from the news server
 * stand-in before the alarm, and on dismissal the voice screen reads out the time, the weather and the news.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVoiceAlertTest {
    /**
     * Picked by newsServerAddress; during the first listen nothing is bound to it.
     */
    private static int port;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> played = new CopyOnWriteArrayList<>();
    private NewsServer server;

    @BeforeClass
    public static void newsServerAddress() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed at once so the news server can
        // bind that port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Points the news address at the chosen local port.
        System.setProperty("clock.news.server", "http://127.0.0.1:" + port);
        // The app's own services are created and bound when it binds them, as on a device.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Before
    public void setUp() {
        // The speaker plays whatever the app loads, one second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // dataSource is read by reflection from the source object; each source is recorded and
            // reported as 1000 ms long with no preparation delay.
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Network use is agreed to up front, which the news fetch needs.
        AlarmPrefs.setAgreeToNetwork(app, true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * For every 100 ms of looper time, sleeps 20 ms of real time so background threads can
     * progress: run(3000) is 30 rounds, 3 s of looper time and about 0.6 s of wall time.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** An alarm in two minutes that reads out weather and news (A and D of broadcast_content). */
    private Alarm saveBroadcastAlarm() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 2);
        Alarm alarm = new Alarm();
        alarm.hour = next.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = next.get(Calendar.MINUTE);
        alarm.enabled = true;
        alarm.talker = 1;
        alarm.broadcastContent = "A1B0C0D1";
        AlarmHelper.saveNewAlarm(app, alarm, true);
        return alarm;
    }

    /**
     * Dismissed, the ringing alarm opens the voice screen with its broadcast content; it binds TalroRaService,
     * which reads the items out. Returns what was spoken; the screen is closed afterwards.
     */
    private List<String> dismissAndListen(Alarm alarm) throws Exception {
        // VoiceItems carries the broadcast content string that chooses what the screen reads out.
        Intent voice = new Intent().setClassName(app, FullScreenVoiceAlert.class.getName())
                .putExtra("VoiceItems", alarm.broadcastContent);
        ActivityController<FullScreenVoiceAlert> controller = Robolectric.buildActivity(FullScreenVoiceAlert.class, voice).setup();
        run(500);
        // The TextToSpeech the screen created during setup.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine is ready.
        Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        run(3000);
        View screen = controller.get().getWindow().getDecorView();
        // Location is off here, so the weather part shows the location-off text.
        assertTrue(shows(screen, app.getString(R.string.weather_location_off)));
        // Kept in a field because the screen is destroyed before this method returns.
        newsShown = shows(screen, "Morning briefing: light rain in the afternoon, take an umbrella");
        run(5000);
        // Closes the screen; the following run lets its unbinding and stopping finish before the
        // spoken list is read.
        controller.pause().stop().destroy();
        run(1500);
        return Shadows.shadowOf(tts).getSpokenTextList();
    }

    /**
     * Set by each dismissAndListen and read by the test after it returns.
     */
    private boolean newsShown;

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void readsTheNewsFetchedBeforeTheAlarmAndWithoutItTimeAndWeather() throws Exception {
        Alarm alarm = saveBroadcastAlarm();
        // The news server is down: the time, the weather and the one-time guide.
        List<String> spoken = dismissAndListen(alarm);
        assertFalse(newsShown);
        assertTrue(played.isEmpty());
        // The first spoken item is skipped; the rest must be exactly the location-off text and
        // then the guide, and no audio was played.
        assertEquals(List.of(app.getString(R.string.not_open_location), app.getString(R.string.voice_broadcast_guide)),
                spoken.subList(1, spoken.size()));

        server = new NewsServer(NewsServer.openData(null));
        server.start(port);
        // Before the alarm, the data task fetches the news and keeps its audio in the app's data dir.
        ScheduledAlarm dataTask = null;
        // Keeps the last scheduled alarm with the GET_DATA action.
        for (ScheduledAlarm a : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ("com.vivo.BBKClock.action.GET_DATA".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                dataTask = a;
            }
        }
        assertNotNull(dataTask);
        dataTask.operation.send();
        run(200);
        Intent fetch = Shadows.shadowOf(app).getNextStartedService();
        // Skips recorded service starts until the one for GetDataTaskService, ending at null if
        // there is none.
        while (fetch != null && !new ComponentName(app, GetDataTaskService.class).equals(fetch.getComponent())) {
            fetch = Shadows.shadowOf(app).getNextStartedService(); // the voice screen's earlier bindings
        }
        assertNotNull(fetch);
        Robolectric.buildService(GetDataTaskService.class, fetch).create().startCommand(0, 1);
        // Polls at most 100 times run(100), 10 s of looper time, until the stored news id is
        // "1001".
        for (int i = 0; i < 100 && !"1001".equals(AlarmPrefs.getNewsId(app)); i++) {
            run(100);
        }
        // The cached audio is expected in device-protected storage under news/.
        File audio = new File(app.createDeviceProtectedStorageContext().getDataDir(), "news/fenghuang_news_1001");
        assertTrue(audio.exists());

        spoken = dismissAndListen(alarm);
        assertTrue(newsShown);
        // The second spoken item is still the location-off text.
        assertEquals(app.getString(R.string.not_open_location), spoken.get(1));
        // played was empty after the first listen, so now it holds exactly the cached news file,
        // played once.
        assertEquals(List.of(audio.getPath()), played);
    }
}
