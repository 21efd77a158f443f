/*
 * Checks the import path for alarms that arrive as a JSON file from another kind of phone. The
 * service is built from an intent with its module's action, initialised, and handed the file, the
 * same steps the transfer SDK takes. Afterwards the alarm must be stored with converted fields and
 * scheduled in AlarmManager. Values in the file are strings, while the stored alarm holds numbers
 * and booleans.
 */
package com.android.BBKClock.easyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IphoneDataTransServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void importedAlarmsAreAddedAndScheduled() throws Exception {
        File file = new File(app.getCacheDir(), "alarms.json");
        // Hour, minutes and enabled arrive as strings, and daysofweek is an array of day numbers
        // in the other phone's scheme.
        Files.write(file.toPath(), ("[{\"hour\":\"7\",\"minutes\":\"15\",\"daysofweek\":[2,3],\"enabled\":\"1\","
                + "\"is_vibrate\":\"1\",\"label\":\"Run\"}]").getBytes(StandardCharsets.UTF_8));
        // The action picks which module the service acts as, and setClass makes the intent resolve
        // to this service directly.
        Intent bind = new Intent("com.vivo.trans.action.TRANS_SERVICE_ID_4").setClass(app, IphoneDataTransService.class);
        IphoneDataTransService service = Robolectric.buildService(IphoneDataTransService.class, bind).create().get();
        // What the transfer SDK does once the file has come over from the other phone.
        assertTrue(service.onInitModule(app));
        // Only the file list is filled; the second list is empty and the last argument is null.
        service.onRestoreFiles(app, Collections.singletonList(file), new ArrayList<>(), null);

        // The label is stored in the message column, so the lookup finds the imported row without
        // knowing its id.
        List<Alarm> imported = AlarmHelper.getAlarms(app.getContentResolver(), "message=?", "Run");
        assertEquals(1, imported.size());
        Alarm alarm = imported.get(0);
        assertEquals(7, alarm.hour);
        assertEquals(15, alarm.minutes);
        assertTrue(alarm.enabled);
        // The other phone counts days from Sunday = 1: its days 2 and 3, Monday and Tuesday, are bits 0 and 1 here.
        assertEquals(0x3, alarm.daysOfWeek.getBits());
        // is_vibrate "1" in the file is expected to come out as remindWay "2".
        assertEquals("2", alarm.remindWay);
        // Rescheduled: AlarmManager holds the imported alarm's next ring.
        long ringAt = AlarmHelper.getAlarm(app, alarm.id).alarmTime;
        assertTrue(ringAt > System.currentTimeMillis());
        boolean scheduled = false;
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // A match needs an operation PendingIntent, the same trigger time and the alert
            // action; any one matching alarm sets the flag.
            scheduled |= a.operation != null && a.getTriggerAtMs() == ringAt
                    && "com.cn.google.AlertClock.ALARM_ALERT".equals(shadowOf(a.operation).getSavedIntent().getAction());
        }
        assertTrue(scheduled);
    }
}
