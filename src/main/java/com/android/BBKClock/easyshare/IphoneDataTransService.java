/*
 * Restores alarms from a JSON file delivered by a transfer framework. onRestoreFiles reads the
 * first file of the list whole into a string, then importAlarms turns each array element into an
 * Alarm and inserts it through the content resolver unless a matching alarm already exists.
 * Afterwards all alarms are rescheduled. Day numbers from the file are remapped into the local
 * week layout before being stored.
 */
package com.android.BBKClock.easyshare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.garvario.sdk.AbsTransService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.util2.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * IPhone自身备份apk.
 */
public class IphoneDataTransService extends AbsTransService {
    private static final String TAG ="IphoneDataTransService";

    /**
     * 读取文件到String对象.
     * @param file     该文件.
     * @return         返回String对象.
     */
    private String readFileToString(File file) {
        // Returns an empty string when the file is missing, unreadable or empty, because failures
        // are only logged.
        StringBuilder text = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The \A delimiter matches only at the start of input, so the single token from next()
            // is the whole file.
            Scanner scanner = new Scanner(fis).useDelimiter("\\A");
            if (scanner.hasNext()) {
                text.append(scanner.next());
            }
            scanner.close();
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getJsonFromFile = e:  " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.logErrorTagged(TAG, "getJsonFromFile = fis close exception:" + e);
                }
            }
        }
        return text.toString();
    }

    @Override
    protected boolean onInitModule(@NonNull Context context) {
        // No setup is needed, so initialisation always reports success.
        return true;
    }



    @Override
    protected void onRestoreFiles(@NonNull Context context, @NonNull List<File> list, @NonNull List<File> list1, @NonNull IRestoreFileCallback iRestoreFileCallback) {
        // An empty file list means nothing is imported and no rescheduling happens.
        if(list.isEmpty()){
            LogUtils.logInfo(TAG,"onRestoreFiles = list is empty");
            return;
        }

        // Only the first file is used; any other files in either list are ignored.
        File file = list.get(0);
        String text = readFileToString(file);
        LogUtils.logDebug(TAG,"onRestoreFiles = json:"+text);

        // Import errors are caught inside importAlarms, so the rescheduling after it runs even
        // when parsing failed part way or entirely.
        importAlarms(context, text);
        //导入后重新调度闹钟.
        AlarmHelper.rescheduleAllAlarms(context);
    }

    /** 把json中的闹钟导入数据库，已存在的相同闹钟跳过.
     * @param context 上下文.
     * @param text 参数文本内容.
     */
    private void importAlarms(Context context,String text) {
        new ArrayList<>();
        Cursor cursor = null;
        try {
            // One try covers the whole array, so a bad element stops the import there while
            // earlier inserts remain.
            JSONArray array = new JSONArray(text);
            //解析该json下元素.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Values are read as strings and parsed with Integer.parseInt below; a non-numeric
                // value throws and ends the import.
                String hourString = jsonObject.getString("hour");
                String minuteString = jsonObject.getString("minutes");

                JSONArray dayString = jsonObject.getJSONArray("daysofweek");
                // Starts with no days set; each listed day adds one.
                Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
                for (int j = 0; j < dayString.length(); j++) {
                    int day = dayString.getInt(j);
                    // The sender counts from Sunday = 1: day 2 (Monday) gives 1, bit 0, and day 1
                    // (Sunday) gives 7, bit 6.
                    int calendar = (day + 5) % 7 + 1; // 换算成我们的标准,1是 Calendar.SUNDAY
                    daysOfWeek.setDay(calendar, true);
                }
                String enabledString = jsonObject.getString("enabled");
                String isVibrate = jsonObject.getString("is_vibrate");
                String labelString = jsonObject.getString("label");
                final Alarm alarm = new Alarm();
                alarm.hour = Integer.parseInt(hourString);
                alarm.minutes = Integer.parseInt(minuteString);
                alarm.daysOfWeek = daysOfWeek;
                // Only an enabled value of 1 turns the alarm on.
                alarm.enabled = Integer.parseInt(enabledString) == 1;
                // is_vibrate 1 stores remind way "2"; any other number stores "1".
                alarm.remindWay = String.valueOf(Integer.parseInt(isVibrate) == 1 ? 2 : 1);
                // A missing label may arrive as the literal text null; both that and an empty
                // label become "".
                if (TextUtils.isEmpty(labelString) || "null".equals(labelString)) {
                    labelString = "";
                }
                alarm.label = labelString;

                LogUtils.logDebug(TAG, "setAlarmData = before alarm:" + alarm);
                // Example: an enabled alarm at hour 7, minutes 30 gives hour=7 AND minutes=30 AND
                // daysofweek=<its day bits> AND enabled=1.
                String strWhere = "hour=" + alarm.hour + " AND minutes=" + alarm.minutes + " AND daysofweek=" + alarm.daysOfWeek.getBits() + " AND enabled=" + (alarm.enabled ? 1 : 0);
                // Closes the previous element's cursor before querying again.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION, strWhere, null, null);
                boolean isAlreadyExisis = false;
                if(cursor!=null){
                    if(cursor.getCount()>0 && cursor.moveToFirst()){
                        do{
                            // Relies on the label being at index 7 of PROJECTION; TextUtils.equals
                            // also counts two nulls as equal.
                            String label = cursor.getString(7);
                            if(TextUtils.equals(alarm.label,label) == true){
                                LogUtils.logInfo(TAG, "setAlarmData = same data, so return");
                                isAlreadyExisis = true;
                                break;
                            }
                        }while(cursor.moveToNext());

                        if(isAlreadyExisis){
                            // Skips this element only when a row with the same time, days, enabled
                            // state and label exists; a same-time alarm with a different label is
                            // still inserted.
                            continue;
                        }
                    }
                }
                // Only an alarm with no days set and no repeat gets its trigger time computed here
                // from hour and minutes; others are inserted without it.
                if (!alarm.isRepeating() && alarm.daysOfWeek.isEmpty()) {
                    alarm.alarmTime = AlarmHelper.computeAlarmCalendar(alarm.hour, alarm.minutes, alarm.daysOfWeek, alarm.snoozeStatus, alarm.dateAlarm, false).getTimeInMillis();
                }
                ContentValues values = AlarmHelper.alarmToContentValues(alarm);
                LogUtils.logDebug(TAG, "setAlarmData = after alarm:" + alarm);
                context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setAlarmData = e:" + e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }
}
