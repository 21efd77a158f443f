/*
 * Moves the clock's alarms, alarm settings, festival table, shown world cities and multi-timers
 * between devices as one JSON document, through a backup/restore base class driven by mode codes.
 * onInit does the real work: mode 2 gathers each section into one JSON object and saves its string
 * with BackupDataStore, and mode 3 parses the saved string, writes each section back and then
 * reschedules alarms. Modes 4 and 5 only open byte streams: onRead hands out the saved string's
 * bytes, while onWrite collects incoming bytes and onWriteFinish saves them, so a later mode 3
 * call restores what was received. The mode and streams set in onInit are the state that onRead,
 * onWrite, onWriteFinish and onClose depend on; onBackup and onRestore only report progress.
 */
package com.android.BBKClock.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.AlertClock.FestivalTable;
import com.android.BBKClock.Timers.MultiTimer;
import com.android.BBKClock.data.TimeProviderHelp;
import com.android.BBKClock.data.TimerProvider;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreDataChunk extends DataBackupRestore {
    private static final String TAG = "BackupRestoreDataChunk";
    /**
     * Set only in mode 4 from the saved string; onRead returns -1 while it is null, including
     * after onClose clears it.
     */
    private ByteArrayInputStream inputStream = null;
    /**
     * Set only in mode 5; onWrite drops bytes while it is null, and onWriteFinish saves its
     * contents.
     */
    private ByteArrayOutputStream outputStream = null;
    /**
     * Kept so onClose knows which of the two streams to release.
     */
    private int mode;
    /**
     * Kept for restoreFestivals, restoreMultiTimers and onWriteFinish, which take no context
     * argument.
     */
    private Context context;
    /**
     * Count from the latest onRead, or -1 at end of data; only used for that call's result and log
     * line.
     */
    private int readLength;

    @Override
    public boolean onInit(Context context, int mode) {
        Logger.d(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;
        this.context = context;
        switch (mode) {
            case 0:
            case 1:
                break;
            case 2:
                // Each section is built in order and any null result returns before
                // BackupDataStore.write, so a failed backup never stores a partial document.
                ContentResolver cr = context.getContentResolver();
                JSONObject settingsData = backupAlarmSetting(context, new JSONObject());
                if (null == settingsData) {
                    return false;
                }
                JSONArray alarmsData = backupAlarms(cr, new JSONArray());
                if (null == alarmsData) {
                    return false;
                }
                // When festivals are disabled an empty array is stored, which restoreFestivals
                // treats as nothing to restore.
                JSONArray festivals = new JSONArray();
                if(!SettingsHelper.getInstance(context).isFestivalDisabled()) {
                    festivals = backupFestivals(cr, festivals);
                    if(null == festivals) {
                        return false;
                    }
                } 
                JSONArray worldCity = backupWorldCities(context, new JSONArray());
                if (null == worldCity) {
                    return false;
                }
                JSONArray timers = backupMultiTimers(context, cr, new JSONArray());
                if (null == timers) {
                    return false;
                }
                // The keys buildAllData uses must match the ones case 3 reads with optJSONObject
                // and optJSONArray.
                JSONObject allData = buildAllData(new JSONObject(), settingsData, alarmsData, festivals, worldCity, timers);
                if(null == allData) {
                    return false;
                }
                BackupDataStore.write(context, allData.toString());
                break;
            case 3:
                JSONObject obj;
                try {
                    // Stored text that does not parse as a JSON object makes the restore fail here
                    // before anything is written.
                    obj = new JSONObject(BackupDataStore.read(context));
                } catch (JSONException e) {
                    Logger.e(TAG, "All Data MODE_DATA_RESTORE = e:" + e);
                    return false;
                }
                // restoreAlarmSetting returns the backed-up version code, or 0 when settings are
                // absent, empty or malformed, and 0 aborts the whole restore. Codes 1 to 399 skip
                // alarms; every other non-zero code, negatives included, reaches one of the later
                // branches, and each of those calls restoreAlarms the same way. Example: 4600
                // fails the below-400 and below-4500 tests and lands in the below-5000 branch.
                int ret1 = restoreAlarmSetting(context, obj.optJSONObject("alarm_setting_data"));
                if(ret1 == 0){
                    return false;
                }else if(ret1 > 0 && ret1 < 400){
                    //do nothing for old version
                }else if(ret1 < 4500){
                    if(!restoreAlarms(context, obj.optJSONArray("alarm_data"))){
                        return false;
                    }
                }else if(ret1 < 5000){
                    if(!restoreAlarms(context, obj.optJSONArray("alarm_data"))){
                        return false;
                    }
                }else if(ret1 < 5100){
                    if(!restoreAlarms(context, obj.optJSONArray("alarm_data"))){
                        return false;
                    }
                }else{
                    if(!restoreAlarms(context, obj.optJSONArray("alarm_data"))){
                        return false;
                    }
                }
                // Sections are restored in order and a failure returns at once, so sections
                // already written stay in place and the alarm rescheduling below is skipped.
                if(!restoreFestivals(obj.optJSONArray("festival_data"))) {
                    return false;
                }
                if(!restoreWorldCities(context, obj.optJSONArray("world_city_data"))) {
                    return false;
                }
                if(!restoreMultiTimers(obj.optJSONArray("multi_timer_data"))) {
                    return false;
                }
                // Runs only once every section has succeeded, after the restored alarm rows are in
                // the provider.
                AlarmHelper.resetAlarms(context);  
                AlarmHelper.updateAlarms(context, true);
                AlarmHelper.rescheduleAlarms(context); 
                // Uses the context field, which was set from the same argument at the top of this
                // call.
                if(!SettingsHelper.getInstance(this.context).isFestivalDisabled()) {
                    FestivalDataManager.getInstance(context).reload();
                }
                break;
            case 4:
                // getBytes uses the platform default charset, the same one onWriteFinish uses with
                // new String, so the text converts the same way on both paths.
                inputStream = new ByteArrayInputStream(BackupDataStore.read(context).getBytes());
                break;
            case 5:
                // Starts an empty buffer that onWrite fills and onWriteFinish saves.
                outputStream = new ByteArrayOutputStream();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        if (inputStream != null) {
            try {
                readLength = inputStream.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            Logger.d(TAG, "onRead: mLength = " + readLength);
            return readLength;
        } else {
            return -1;
        }
    }

    @Override
    public void onWrite(byte[] bytes, int i, int i1) {
        Logger.d(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + i + "], len = [" + i1 + "]");
        if (outputStream != null) {
            try {
                outputStream.write(bytes, i, i1);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReadFinish(int i) {
        super.onReadFinish(i);
        Logger.d(TAG, "onReadFinish() called with: code = [" + i + "]");
    }

    @Override
    public void onWriteFinish(int i) {
        super.onWriteFinish(i);
        if(outputStream == null){
            Logger.d(TAG, "onWriteFinish() called with: mOutputStream = null");
        }else{
            BackupDataStore.write(context, new String(outputStream.toByteArray()));
            Logger.d(TAG, "onWriteFinish() called with: code = [" + i + "]");
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        try {
            if (mode == 4 && inputStream != null) {
                inputStream.close();
                inputStream = null;
            } else if (mode == 5 && outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getInfo(int i) {
        return null;
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        Logger.d(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);//模块ID为0
        progressCallBack.onProgressCount(1, 1);
        progressCallBack.onProgressSize(1, 1);
        progressCallBack.onFinish(0);//模块ID为0
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        Logger.d(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(10);//模块ID为10
        progressCallBack.onProgressCount(11, 11);
        progressCallBack.onProgressSize(11, 11);
        progressCallBack.onFinish(10);//模块ID为10
        return true;
    }

    /**
     * Copies five values from SettingsHelper into settingsData and returns it, or null on a
     * JSONException. versioncode is what restoreAlarmSetting later returns to pick the
     * alarm-restore branch, and set_week_time is what isDifferentWeek compares with the restoring
     * device's current week.
     */
    private JSONObject backupAlarmSetting(Context context, JSONObject settingsData) {
        try {
            settingsData.put("rolling", SettingsHelper.getInstance(context).getRolling());
            settingsData.put("physical", SettingsHelper.getInstance(context).getPhysical());
            settingsData.put("versioncode", SettingsHelper.getInstance(context).getVersionCode(context, "com.android.BBKClock"));
            settingsData.put("week", SettingsHelper.getInstance(context).getWeek());
            settingsData.put("set_week_time", SettingsHelper.getInstance(context).getSetWeekTime());
        } catch (JSONException e) {
            Logger.e(TAG, "Alarm Setting Data MODE_DATA_BACKUP = e:" + e);
            settingsData = null;
        }
        return settingsData;
    }

    /**
     * Applies rolling and physical, returns versioncode and adjusts the week setting. A null or
     * empty object yields 0; any missing key throws and also yields 0, even if rolling or physical
     * were already written.
     */
    private int restoreAlarmSetting(Context context, JSONObject settingsData) {
        int ret = 0;
        try {
            if (null != settingsData) {
                int len = settingsData.length();
                if (len > 0) {
                    SettingsHelper.getInstance(context).setRolling(settingsData.getInt("rolling"));
                    SettingsHelper.getInstance(context).setPhysical(settingsData.getInt("physical"));
                    ret = settingsData.getInt("versioncode");
                    int week = settingsData.getInt("week");
                    long setWeekTime = settingsData.getLong("set_week_time");
                    // The backed-up week is taken over only when the week setting here is 0. If
                    // the backup's week time lies an odd number of weeks from now, 1 and 2 swap so
                    // the alternation stays in phase; an even gap keeps the value, and other week
                    // values are left untouched. Example: week 1 saved 3 weeks ago becomes 2.
                    if(SettingsHelper.getInstance(context) .getWeek() == 0){
                        if (isDifferentWeek((Long)setWeekTime)){
                            if (week == 1) {
                                SettingsHelper.getInstance(context).setWeek(2);
                            }else if (week == 2){
                                SettingsHelper.getInstance(context).setWeek(1);
                            }
                        }else{
                            if (week == 1) {
                                SettingsHelper.getInstance(context).setWeek(1);
                            }else if (week == 2){
                                SettingsHelper.getInstance(context).setWeek(2);
                            }
                        }
                        // Records the current week number and now as the new reference time,
                        // replacing the backed-up time.
                        int nowWeek = SettingsHelper.getInstance(context).getCurrentWeek();
                        Logger.d(TAG, "setAlarmSettingData = nowWeek:" + nowWeek);
                        SettingsHelper.getInstance(context).setWeekNumber(nowWeek);
                        SettingsHelper.getInstance(context).setSetWeekTime(System.currentTimeMillis());
                    }
                }
            }            
        } catch (JSONException e) {
            Logger.e(TAG, "Alarm Setting Data MODE_DATA_RESTORE = e:" + e);
            ret = 0;
        }
        return ret;
    }

    /**
     * Appends one Alarm.toJson object per row from AlarmHelper.queryAlarms. A null or empty cursor
     * returns the array unchanged, and a JSONException stops the loop and returns null so onInit
     * aborts.
     */
    private JSONArray backupAlarms(ContentResolver cr, JSONArray jsonArray) {
        Cursor cursor = AlarmHelper.queryAlarms(cr);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm(cursor);
                try {
                    jsonArray.put(alarm.toJson());
                } catch (JSONException e) {
                    Logger.e(TAG, "Alarm Data MODE_DATA_BACKUP = e:" + e);
                    jsonArray = null;
                    break;
                }
            } while (cursor.moveToNext());
        }
        // Reached after a normal end of the loop and after the break, so the cursor is closed in
        // both cases.
        if (cursor != null) {
            cursor.close();
        }
        return jsonArray;
    }

    /**
     * A null or empty array restores nothing and succeeds without clearing the existing alarms.
     */
    private boolean restoreAlarms(Context context, JSONArray alarmsData) {
        Cursor existAlarm = null;
        if (alarmsData != null && alarmsData.length() > 0) {
            // Clearing happens before any insert, so existing alarms are gone even if a later item
            // fails.
            if (SettingsHelper.getInstance(context).shouldClearAlarms()) {
                context.getContentResolver().delete(Alarm.AlarmColumns.CONTENT_URI, null, null);
            }
            for (int i = 0; i < alarmsData.length(); i++) {
                JSONObject item = alarmsData.optJSONObject(i);
                if (item != null) {
                    try {
                        Alarm alarm = new Alarm(item, context);
                        // An alarm counts as already present when hour, minutes, repeat-day bits
                        // and enabled state all match. Example: an enabled 7:30 alarm gives hour=7
                        // AND minutes=30 AND daysofweek=<bits> AND enabled=1. Label and remind way
                        // are not compared, so a backed-up alarm that differs from an existing one
                        // only in those is skipped.
                        final String where = "hour=" + alarm.hour + " AND minutes=" + alarm.minutes
                                + " AND daysofweek=" + alarm.daysOfWeek.toBits() + " AND enabled="
                                + (alarm.enabled ? 1 : 0);
                        existAlarm = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI, null, where, null, null);
                        if (existAlarm == null || existAlarm.getCount() <= 0) {
                            ContentValues ctvalues = AlarmHelper.buildAlarmValues(context, alarm);
                            Logger.d(TAG, "setAlarmsData = alarm data is :" + "hour:"+alarm.hour+",minutes:"+alarm.minutes+",repeat:"+alarm.repeat+",daysOfWeek:"
                                    +alarm.daysOfWeek.toBits()+",enabled:"+alarm.enabled+",remindway:"+alarm.remindWay+",label:"+alarm.message);
                            context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, ctvalues);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "Alarm Data MODE_DATA_RESTORE = e:" + e);
                        return false;
                    } finally {
                        if (existAlarm != null) {
                            existAlarm.close();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads only the first row of the festival table into one JSON object, so the array holds at
     * most one item. An empty table leaves it empty, and any exception returns null.
     */
    private JSONArray backupFestivals(ContentResolver cr, JSONArray festivals) {
        Cursor cursor = null;
        try {
            cursor = cr.query(FestivalTable.FestivalColumns.CONTENT_URI, 
                                            FestivalTable.FestivalColumns.PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                JSONObject item = new JSONObject();
                // Indexes 0 to 23 must follow the order of FestivalColumns.PROJECTION, and the key
                // spellings must match what restoreFestivals reads and the column names it writes.
                item.put("_id", cursor.getInt(0));
                item.put("workday", cursor.getString(1));
                item.put("holiday", cursor.getString(2));
                item.put("newyear_festival", cursor.getString(3));
                item.put("newyear_work", cursor.getString(4));
                item.put("spring_festival", cursor.getString(5));
                item.put("spring_work", cursor.getString(6));
                item.put("qingming_festival", cursor.getString(7));
                item.put("qingming_work", cursor.getString(8));
                item.put("labor_festival", cursor.getString(9));
                item.put("labor_work", cursor.getString(10));
                item.put("duanwu_festival", cursor.getString(11));
                item.put("duanwu_work", cursor.getString(12));
                item.put("midautumn_festival", cursor.getString(13));
                item.put("midautumn_work", cursor.getString(14));
                item.put("nationnal_festival", cursor.getString(15));
                item.put("nationnal_work", cursor.getString(16));
                item.put("newyear_edit", cursor.getInt(17));
                item.put("sprinig_edit", cursor.getInt(18));
                item.put("qingming_edit", cursor.getInt(19));
                item.put("labor_edit", cursor.getInt(20));
                item.put("duanwu_edit", cursor.getInt(21));
                item.put("midautumn_edit", cursor.getInt(22));
                item.put("nationnal_edit", cursor.getInt(23));
                festivals.put(item);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Festival Data MODE_DATA_BACKUP = e:" + e);
            festivals = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return festivals;
    }

    /**
     * Each item updates the row with id 1 rather than inserting, so nothing is added when that row
     * is absent, and a later item overwrites an earlier one. values is reused, but every key is
     * set again for each item.
     */
    private boolean restoreFestivals(JSONArray festivalData) {
        if (festivalData != null && festivalData.length() > 0) {
            ContentResolver cr = this.context.getContentResolver();
            ContentValues values = new ContentValues();
            for(int i = 0; i < festivalData.length(); i++) {
                JSONObject item = festivalData.optJSONObject(i);
                if (item != null) {
                  try {
                      values.put("_id", item.getInt("_id"));
                      values.put("workday", item.getString("workday"));
                      values.put("holiday", item.getString("holiday"));
                      values.put("newyear_festival", item.getString("newyear_festival"));
                      values.put("newyear_work", item.getString("newyear_work"));
                      values.put("spring_festival", item.getString("spring_festival"));
                      values.put("spring_work", item.getString("spring_work"));
                      values.put("qingming_festival", item.getString("qingming_festival"));
                      values.put("qingming_work", item.getString("qingming_work"));
                      values.put("labor_festival", item.getString("labor_festival"));
                      values.put("labor_work", item.getString("labor_work"));
                      values.put("duanwu_festival", item.getString("duanwu_festival"));
                      values.put("duanwu_work", item.getString("duanwu_work"));
                      values.put("midautumn_festival", item.getString("midautumn_festival"));
                      values.put("midautumn_work", item.getString("midautumn_work"));
                      values.put("nationnal_festival", item.getString("nationnal_festival"));
                      values.put("nationnal_work", item.getString("nationnal_work"));
                      values.put("newyear_edit", item.getInt("newyear_edit"));
                      values.put("sprinig_edit", item.getInt("sprinig_edit"));
                      values.put("qingming_edit", item.getInt("qingming_edit"));
                      values.put("labor_edit", item.getInt("labor_edit"));
                      values.put("duanwu_edit", item.getInt("duanwu_edit"));
                      values.put("midautumn_edit", item.getInt("midautumn_edit"));
                      values.put("nationnal_edit", item.getInt("nationnal_edit"));
                      // The id is fixed at 1 whatever the item's _id, which is also put into
                      // values.
                      Uri itemUri = ContentUris.withAppendedId(FestivalTable.FestivalColumns.CONTENT_URI, 1);
                      cr.update(itemUri,values,null,null);
                  } catch (Exception e) {
                      Logger.e(TAG, "Festival Data MODE_DATA_RESTORE = e:" + e);
                      return false;
                  }
                } 
            }
        }
        return true;
    }

    /**
     * Saves only the string in column 1 of rows whose column 6 is above 1, under the key odername,
     * which restoreWorldCities reads back.
     */
    private JSONArray backupWorldCities(Context context, JSONArray worldCity) {
        Cursor cursor = TimeProviderHelp.getInstance(context).queryShownCities();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(6) > 1) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("odername", cursor.getString(1));
                        worldCity.put(object);
                    } catch (JSONException e) {
                        Logger.e(TAG, "World City Data MODE_DATA_BACKUP = e:" + e);
                        worldCity = null;
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return worldCity;
    }

    /**
     * Appends each saved name through TimeProviderHelp in array order; an object without odername
     * fails the restore, while entries that are not objects are skipped.
     */
    private boolean restoreWorldCities(Context context, JSONArray worldCityData) {
        if (worldCityData != null && worldCityData.length() > 0) {
            for(int j = 0; j < worldCityData.length(); j++) {
                JSONObject object = worldCityData.optJSONObject(j);
                if (object != null) {
                    try {
                        String odername = object.getString("odername");
                        TimeProviderHelp.getInstance(context).appendShowByOrderName(odername);
                    } catch (JSONException e) {
                        Logger.e(TAG, "World City Data MODE_DATA_RESTORE = e:" + e);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same pattern as backupAlarms: one MultiTimer.toJson object per row from AlarmDataQuery, or
     * null on a JSONException.
     */
    private JSONArray backupMultiTimers(Context context, ContentResolver cr, JSONArray timers) {
        Cursor cursor = AlarmDataQuery.getInstance(context).query(cr);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MultiTimer timer = new MultiTimer(cursor);
                try {
                    timers.put(timer.toJson(context));
                } catch (JSONException e) {
                    Logger.e(TAG, "Multi Timer Data MODE_DATA_BACKUP = e:" + e);
                    timers = null;
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return timers;
    }

    /**
     * Inserts each timer unless one with the same hour, minute, second, label and ring already
     * exists. Label and ring are passed as selection arguments; the numbers are built into the
     * clause. Example: 0 h 5 m 0 s gives hour=0 AND minute=5 AND second=0 AND label=? AND
     * alert_uri=?.
     */
    private boolean restoreMultiTimers(JSONArray timerData) {
        Cursor cursor = null;
        if (timerData != null && timerData.length() > 0) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < timerData.length(); i++) {             
                JSONObject object = timerData.optJSONObject(i);
                if (object != null) {
                    try {
                        MultiTimer timer = new MultiTimer(object, this.context);
                        String where = "hour=" + timer.getHour() + " AND minute=" + timer.getMinute() +
                                " AND second=" + timer.getSecond() + " AND label=? AND alert_uri=?";
                        String[] whereArgs = {String.valueOf(timer.getLabel()), String.valueOf(timer.getRing())};
                        cursor = this.context.getContentResolver().query(MultiTimer.CONTENT_URI, null, where, whereArgs, null);
                        if (cursor == null || cursor.getCount() <= 0) {
                            // values is reused across items, but all seven keys are set again
                            // before every insert.
                            values.put("hour", timer.getHour());
                            values.put("minute", timer.getMinute());
                            values.put("second", timer.getSecond());
                            values.put("label", timer.getLabel());
                            values.put("alarm_time", timer.getAlertTime());
                            values.put("status", timer.getStatus());
                            values.put("alert_uri", timer.getRing());
                            this.context.getContentResolver().insert(TimerProvider.CONTENT_URI, values);
                        }
                    } catch (Exception e) {
                        // Any failure returns false at once; timers inserted earlier remain.
                        Logger.e(TAG, "Multi Timer Data MODE_DATA_RESTORE = e:" + e);
                        return false;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Wraps the five sections under the keys that onInit case 3 reads back. putOpt skips a null
     * value, though onInit only passes sections it has already checked for null.
     */
    private JSONObject buildAllData(JSONObject allData, JSONObject settingsData, JSONArray alarmsData, JSONArray festivals, JSONArray worldCity, JSONArray timers) {
        try {
            allData.putOpt("alarm_setting_data", settingsData);
            allData.putOpt("alarm_data", alarmsData);
            allData.putOpt("festival_data", festivals);
            allData.putOpt("world_city_data", worldCity);
            allData.putOpt("multi_timer_data", timers);
        } catch (JSONException e) {
            Logger.e(TAG, "All Data MODE_DATA_BACKUP = e:" + e);
            allData = null;
        }
        return allData;
    }

    /**
     * Compares the week-start times of settingWeekTime and now, and reports whether they are an
     * odd number of whole weeks apart.
     */
    private boolean isDifferentWeek(Long settingWeekTime){
        final SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E",Locale.US);
        final long setWeekMonday = AlarmHelper.getWeekStart(settingWeekTime);
        final long nowWeekMonday = AlarmHelper.getWeekStart(System.currentTimeMillis());
        Logger.d(TAG, "isDifferentWeek = the week time is " + simpleDate.format(new Date((Long) settingWeekTime)) + "the week monday is " 
                    + simpleDate.format(new Date(setWeekMonday)) + "the current time is " + simpleDate.format(System.currentTimeMillis()) 
                    + "the current monday time is " + simpleDate.format(new Date(nowWeekMonday)));
        // A day is 86,400,000 ms, which fits in an int. diffDay/7 is long division, so weekDiff is
        // whole weeks rounded down before ceil sees it. Example: week starts 21 days apart give 3,
        // which is odd, so true; 14 days give 2, so false.
        long diffDay = Math.abs(nowWeekMonday - setWeekMonday)/(1000*60*60*24);
        int weekDiff = (int) Math.ceil(diffDay/7);
        Logger.d(TAG, "isDifferentWeek = the diffDay is " + diffDay + ",the weekDiff is " + weekDiff);
        return ((weekDiff % 2) == 1);       
    }
}
