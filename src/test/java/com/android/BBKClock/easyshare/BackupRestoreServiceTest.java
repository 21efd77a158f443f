/*
 * Drives the backup service through its binder the way a phone-to-phone transfer would. One test
 * checks that a round trip of the alarms lands unchanged on an emptied store; the other checks
 * that restoring timers onto the phone that already holds them inserts no second copy. The binder
 * is bound once per test instance, and call() wraps each transaction with the interface token, one
 * argument and a rewound reply. The transfer depends on its order: on the sending side init,
 * close, init, read until empty, close; on the receiving side init, write, write-finish, close,
 * init.
 */
package com.android.BBKClock.easyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.timer.database.TimerProvider;
import com.vivo.easytransfer.service.EasyTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.compat.BackupRestoreUtils;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created and bound once per test instance, so every call() below reaches this same service
     * object, and state left by one mode, such as the built backup, is what the next mode sees.
     */
    private final IBinder transfer = Robolectric.buildService(BackupRestoreService.class).create().get()
            .onBind(new Intent(app, BackupRestoreService.class));

    /** One call of the transfer app: the code, then its int argument or its bytes; the reply comes back read from its start. */
    private Parcel call(int code, Object argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token goes first because the stub checks it before it reads any argument; a
        // transaction without it is rejected.
        data.writeInterfaceToken(EasyTransferService.DESCRIPTOR);
        if (argument instanceof byte[]) {
            data.writeByteArray((byte[]) argument);
        } else {
            // Anything that is not a byte array is unboxed as an Integer, so a null or any other
            // type throws here.
            data.writeInt((Integer) argument);
        }
        // transact returns false for a code the stub does not know, which fails the test here
        // instead of handing back an empty reply.
        assertTrue(transfer.transact(code, data, reply, 0));
        // Rewinds the reply so the caller's first read gets the first value the service wrote, not
        // the end of the parcel.
        reply.setDataPosition(0);
        return reply;
    }

    private List<String> alarms() {
        List<String> list = new ArrayList<>();
        // Ordered by time so that two lists compare equal whatever the insertion order or row ids.
        for (Alarm alarm : AlarmHelper.getAlarmsByOrder(app.getContentResolver(), null, null, "hour, minutes ASC")) {
            // Row ids are not part of the string, so restored rows that get new ids still match
            // the originals.
            list.add(alarm.hour + ":" + alarm.minutes + " " + alarm.daysOfWeek.getBits() + " " + alarm.enabled + " " + alarm.label);
        }
        return list;
    }

    @Test
    public void aBackupRestoresTheSameAlarmsOnAnEmptyStore() throws Exception {
        Alarm alarm = new Alarm();
        alarm.hour = 6;
        alarm.minutes = 45;
        alarm.enabled = true;
        alarm.label = "Gym";
        // 0x1f sets the low five day bits.
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0x1f);
        AlarmHelper.saveNewAlarm(app, alarm, true);
        List<String> before = alarms();

        // The old phone: build the backup (mode 2), then hand it out (mode 4) until the chunk has no more.
        assertEquals(1, call(EasyTransferService.CALL_INIT, 2).readInt());
        call(EasyTransferService.CALL_CLOSE, 0);
        assertEquals(1, call(EasyTransferService.CALL_INIT, 4).readInt());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Each read asks for at most 1024 bytes; the reply holds a count and, after a positive
        // count, the bytes.
        for (Parcel reply; ; ) {
            reply = call(EasyTransferService.CALL_READ, 1024);
            int read = reply.readInt();
            // A count of zero or below ends the stream, so the byte array is read only after a
            // positive count.
            if (read <= 0) {
                break;
            }
            sent.write(reply.createByteArray());
        }
        call(EasyTransferService.CALL_CLOSE, 0);

        // The new phone holds no alarm and no backup yet: take the bytes in (mode 5), then restore them (mode 3).
        app.getContentResolver().delete(Alarm.AlarmColumns.CONTENT_URI, null, null);
        // Both phones are the same app here, so the backup stored while building is replaced
        // before the sent bytes arrive.
        BackupRestoreUtils.saveBackupData(app, "");
        assertTrue(alarms().isEmpty());
        assertEquals(1, call(EasyTransferService.CALL_INIT, 5).readInt());
        // The whole stream goes in one write, and WRITE_FINISH then marks that no more bytes
        // follow.
        call(EasyTransferService.CALL_WRITE, sent.toByteArray());
        call(EasyTransferService.CALL_WRITE_FINISH, 0);
        call(EasyTransferService.CALL_CLOSE, 0);
        assertEquals(1, call(EasyTransferService.CALL_INIT, 3).readInt());
        // Same hour, minute, day bits, enabled flag and label, in the same time order.
        assertEquals(before, alarms());
    }

    private int rows(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aRestoreOnThePhoneThatHoldsTheTimersAddsNoCopy() {
        ContentValues running = new ContentValues();
        running.put("total_time", 300000L);
        running.put("remain_time", 120000L);
        running.put("label", "Tea");
        running.put("status", 1);
        running.put("last_start_time", 5000L);
        running.put("last_start_time_utc", 1700000000000L);
        running.put("uuid", "a-running-timer");
        app.getContentResolver().insert(TimerProvider.INSTANCE_URI, running);
        // Both counts are taken after the insert, so the expected numbers include the running
        // timer.
        int presets = rows(TimerProvider.TIMERS_URI);
        int instances = rows(TimerProvider.INSTANCE_URI);

        // Backup and restore run back to back on the same store, so every timer in the backup
        // already exists here.
        JSONObject backup = BackupRestoreUtils.buildBackupData(app, false);
        BackupRestoreUtils.restoreBackupData(app, backup);

        // Equal counts before and after mean that neither presets nor instances were inserted
        // again.
        assertEquals(presets, rows(TimerProvider.TIMERS_URI));
        assertEquals(instances, rows(TimerProvider.INSTANCE_URI));
    }
}
