/*
 * Builds the grouped list of items for a voice broadcast and fills it from several sources.
 * getVoiceItem clears the shared vector and rebuilds typeIndex, a map from group type to display
 * rank, from an order string. It then starts each enabled loader: weather on a pool thread,
 * calendar events on the calling thread, and flight, train, conference and express data through
 * fetch requests whose callbacks return to addItem, addItems, sortAndTrim and updateTitle. News
 * comes from a same-day cache or the network. Each source inserts its group at the position given
 * by its rank, then hands the same vector to the listener, so one request can notify several
 * times.
 */
package app.voice2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.vivo.vipc.livedata.LiveData;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import news.NewsRequest;

import news2.NewsUtils;

import app.util2.AlarmStatReporter;
import app.util2.AppIdUtils;
import app.util2.AssistantPermissionUtil;
import app.util2.LogUtils;
import app.util2.PermissionUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;

import app.music.AlbumBean;

import app.prefs.AlarmPrefs;

import app.alarm.model.ItemData;

import app.settings.SettingItem;

import app.jovi.JoviDataManager;

import app.livedata.OnLiveDataChangedListener;

import net.NetUtils;

import voice.parse.VoiceParseResult;

import weather.WeatherDataManager;

import voice.VoiceItem;

import schedule.ScheduleItem;

import provider.CalendarEventQuery;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 * One instance holds the rank map and listener used by its own loaders and by every fetch callback
 * that points back to it.
 */
@RestrictedUsage(supportRegions = 1)
public class VoiceItemModule {

    /**
     * A loader runs only when its type is present. addItem and addItems look up the rank of every
     * existing group here, so each group type added must be mapped. Example: order A1B0C1D1 gives
     * 1 to 0, 3 to 1 and 5 to 2.
     */
    @SuppressLint("UseSparseArrays")
    final SparseArray<Integer> typeIndex = new SparseArray<>();
    /**
     * May be null, in which case results are still merged into the vector but nobody is told.
     */
    ItemsListener listener;

    public VoiceItemModule(ItemsListener listener) {
        this.listener = listener;
    }

    // The order string holds pairs of a type letter and a flag; '1' marks the item as enabled.
    private void initItemOrder(SparseArray<Integer> array, String str) {
        LogUtils.logDebug("VoiceItemModule", "initItemData:" + str);
        int length = str.length();
        int itemIndex = 0;
        // Reads two characters at a time, so a trailing letter without a flag is ignored. The rank
        // grows only for enabled letters with a nonzero code, so disabled or unknown entries leave
        // no gap. Example: A1B0C1D1 gives A rank 0, C rank 1 and D rank 2.
        for (int i = 0; i < length; i += 2) {
            char typeChar = str.charAt(i);
            int flagIndex = i + 1;
            if (flagIndex < length && '1' == str.charAt(flagIndex)) {
                int type = toTypeCode(typeChar);
                if (type > 0) {
                    array.put(type, itemIndex);
                    itemIndex++;
                }
            }
        }
    }

    /**
     * D maps to 5, not 4. Any letter other than A to D returns 0, which initItemOrder drops.
     */
    private int toTypeCode(char typeChar) {
        switch (String.valueOf(typeChar)) {
            case "A":
                return 1;
            case "B":
                return 2;
            case "C":
                return 3;
            case "D":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * A null context, vector or order returns before anything is cleared, so earlier results and
     * ranks stay as they were.
     */
    public void getVoiceItem(Context appContext, Vector<VoiceItem> items, String order) {
        if (appContext == null || items == null) {
            return;
        }
        if (order == null) {
            return;
        }
        // Both must be reset before initItemOrder and before any loader starts, because loaders
        // check typeIndex and append to items.
        items.clear();
        typeIndex.clear();
        initItemOrder(typeIndex, order);
        // Weather is loaded on a pool thread. The calendar read inside loadToDoItems runs on this
        // thread, so both can touch the vector at once.
        loadLocalItemAsync(appContext, items);
        boolean supported = AssistantPermissionUtil.isAssistantVersionSupported(appContext);
        LogUtils.logDebug("VoiceItemModule", "getVoiceItem = isSupport:" + supported);
        loadToDoItems(appContext, items, supported);
        // News is skipped entirely unless the user agreed to network use.
        if (AlarmPrefs.isAgreeToNetwork(appContext)) {
            loadNewsData(appContext, items);
        }
        // Express data, like flight, train and conference data, needs both a supported assistant
        // version and status 3.
        if (supported && AssistantPermissionUtil.assistantStatus == 3) {
            loadExpressData(appContext, items);
        }
    }

    /**
     * Reports pending play records, then shows the day's cached news or requests fresh news.
     */
    private void loadNewsData(Context context, Vector<VoiceItem> items) {
        if (typeIndex.get(5) == null) {
            return;
        }

        // This is the same vector, not a copy; the later request callback appends to it.
        Vector<VoiceItem> itemsCopy = items;
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(context);
        String newsDataJson = AlarmPrefs.getNewsData(context.getApplicationContext());
        if (isNetworkAvailable) {
            // With network available, each stored play record whose value is a string is parsed
            // and reported. Non-string values are skipped, and bad JSON is only logged. The report
            // callback clears a record only on success.
            for (Map.Entry<String, ?> entry : AlarmPrefs.getPlayRecords(context.getApplicationContext()).entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                LogUtils.logDebug("VoiceItemModule", "Key: " + key + ", Value: " + value);
                if (value instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) value);
                        String thirdId = jsonObject.optString("thirdId");
                        int duration = jsonObject.optInt("duration");
                        long playTime = jsonObject.optLong("playTime");
                        final Context appContext = context;
                        NewsRequest.reportPlayData(context, thirdId, duration, playTime,
                                (result, response) -> onPlayReported(appContext, thirdId, result, response));
                    } catch (JSONException e) {
                        LogUtils.logErrorTagged("VoiceItemModule", "reportFengHuangPlayData e:" + e);
                    }
                }
            }
        }
        long newsTime = AlarmPrefs.getNewsUpdateTime(context.getApplicationContext());
        // The cache is used only when it holds JSON saved on the same day. Online, it is shown as
        // is; offline, only when its thirdId equals the stored news id. Example: offline, with
        // today's cache but a different stored id, nothing is added and no request is made.
        if (!TextUtils.isEmpty(newsDataJson) && TimeFormatUtils.isSameDay(System.currentTimeMillis(),newsTime)) {
            AlbumBean newsData = NewsUtils.parseNewsBean(newsDataJson);
            if (newsData != null) {
                String newsId = AlarmPrefs.getNewsId(context);
                boolean isCached = false;
                if (!TextUtils.isEmpty(newsId)) {
                    isCached = TextUtils.equals(newsId, newsData.getThirdId());
                }
                LogUtils.logDebug("VoiceItemModule", "use cache netWorkAvailable:" + isNetworkAvailable + " cacheExist:" + isCached);
                if (isNetworkAvailable || isCached) {
                    addItem(items, 5, newsData, typeIndex);
                    if (findItemByType(items, 5) != null && listener != null) {
                        listener.onItemsLoaded(items);
                    }
                    // Returning here means a cache hit never also triggers a network request.
                    return;
                }
            }
        }
        // Reached when the cache is missing, stale, unparsable, or unmatched while offline. Only
        // with network is fresh news requested, and its result arrives in onNewsLoaded.
        if (isNetworkAvailable) {
            VoiceItemModule self = this;
            NewsUtils.requestNews(context, (result, response) -> self.onNewsLoaded(itemsCopy, result, response));
        }
    }

    /**
     * Builds a key by prefixing the given id.
     */
    public static final String fenghuangNewsKey(String newsId) {
        return "fenghuang_news_" + newsId;
    }

    /**
     * Static so the report callback captures only the context. Only result 1 removes the record,
     * so a record whose report did not succeed is reported again on a later request with network.
     */
    private static void onPlayReported(Context context, String thirdId, int result, String response) {
        if (result == 1) {
            AlarmPrefs.removePlayRecord(context.getApplicationContext(), thirdId);
        }
    }

    /**
     * Adds the news only for result 1 with non-null data. Any other outcome leaves the list
     * unchanged and does not call the listener.
     */
    private void onNewsLoaded(Vector<VoiceItem> items, int result, AlbumBean data) {
        LogUtils.logDebug("VoiceItemModule", "getNewsData resultCode:" + result + " result:" + (data == null));
        if (result == 1 && data != null) {
            addItem(items, 5, data, typeIndex);
            if (findItemByType(items, 5) != null && listener != null) {
                listener.onItemsLoaded(items);
            }
        }
    }

    /**
     * Runs on a pool thread, so the listener is called from that worker thread once weather is
     * appended to group 1. The loaded item is added even if it is null.
     */
    private void loadLocalItemAsync(Context appContext, Vector<VoiceItem> items) {
        if (typeIndex.get(1) == null) {
            return;
        }
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WeatherDataManager dataManager = new WeatherDataManager(appContext);
                SettingItem item = dataManager.loadWeatherInfo();
                addItem(items, 1, item, typeIndex);
                if (listener != null) {
                    listener.onItemsLoaded(items);
                }
            }
        });
    }

    /**
     * Computes one end time that is shared by the calendar read and the flight, train and
     * conference fetches.
     */
    private void loadToDoItems(Context appContext, Vector<VoiceItem> items, boolean supported) {
        if (typeIndex.get(2) == null) {
            return;
        }
        long endTime = getToDoListEndTime(appContext);
        LogUtils.logDebug("VoiceItemModule", "getToDoListItem = toDoListEndTime:" + endTime);
        boolean removeProvider = false;
        // When the assistant's metadata declares calendar support, its own calendar rows are
        // accepted, but only those marked MEETING. The separate conference fetch is then skipped,
        // so conferences come only from those rows.
        if (AppIdUtils.getMetaDataInt(appContext, "com.vivo.assistant", "vivo.assistant.support.calendar.version") > 0) {
            removeProvider = true;
        }
        LogUtils.logDebug("VoiceItemModule", "assistant remove provider:" + removeProvider);
        // Without calendar permission only the fetches below can add to-do entries.
        if (PermissionUtils.hasCalendarPermission(appContext)) {
            loadCalendarSchedules(appContext, items, endTime, removeProvider);
        } else {
            LogUtils.logErrorTagged("VoiceItemModule", "getToDoListItem = no read calendar permission");
        }

        // These fetches return later through their callbacks, which append to the same group 2 as
        // the calendar rows.
        if (supported && AssistantPermissionUtil.assistantStatus == 3) {
            loadFlightData(appContext, items, endTime);
            loadTrainData(appContext, items, endTime);
            if (!removeProvider) {
                loadConferenceData(appContext, items, endTime);
            }
        }
    }

    /**
     * The ExpressCallback is attached as the request's extra. The onChanged listener set here does
     * nothing, so results reach the list only through that callback.
     */
    private void loadExpressData(Context appContext, Vector<VoiceItem> items) {
        if (typeIndex.get(3) == null) {
            return;
        }
        VoiceParseResult expressResult = new VoiceParseResult();
        expressResult.setCode(108000);
        expressResult.setName("biz_express");
        expressResult.setParamItems(null);
        ExpressCallback expressCallback = new ExpressCallback(this, appContext, items);
        expressResult.setExtra(expressCallback);
        expressResult.setCallback(new OnLiveDataChangedListener() {
            @Override
            public void onChanged(int event, LiveData result) {

            }
        });
        // The manager is obtained with the application context rather than appContext.
        JoviDataManager.getInstance(TimerApplication.getAppContext()).fetchData(expressResult);
    }

    /**
     * Unlike loadExpressData, this does not check typeIndex itself; loadToDoItems calls it only
     * when type 2 is mapped. endTime travels in the callback to limit which flights are kept.
     */
    private void loadFlightData(Context appContext, Vector<VoiceItem> items, long endTime) {
        LogUtils.logDebug("VoiceItemModule", "getJoviFlightDataAsync");
        VoiceParseResult flightResult = new VoiceParseResult();
        flightResult.setCode(100001);
        flightResult.setName("biz_flight");
        flightResult.setParamItems(null);
        FlightCallback flightCallback = new FlightCallback(this, endTime, appContext, items);
        flightResult.setExtra(flightCallback);
        flightResult.setCallback(new OnLiveDataChangedListener() {
            @Override
            public void onChanged(int event, LiveData result) {
            }
        });
        JoviDataManager.getInstance(TimerApplication.getAppContext()).fetchData(flightResult);
    }

    /**
     * Same request pattern as loadFlightData. TrainCallback carries endTime to limit which trains
     * are kept.
     */
    private void loadTrainData(Context appContext, Vector<VoiceItem> items, long endTime) {
        LogUtils.logDebug("VoiceItemModule", "getJoviTrainDataAsync");
        VoiceParseResult trainResult = new VoiceParseResult();
        trainResult.setCode(101001);
        trainResult.setName("biz_train");
        trainResult.setParamItems(null);
        TrainCallback trainCallback = new TrainCallback(this, endTime, appContext, items);
        trainResult.setExtra(trainCallback);
        trainResult.setCallback(new OnLiveDataChangedListener() {
            @Override
            public void onChanged(int event, LiveData result) {
            }
        });
        JoviDataManager.getInstance(TimerApplication.getAppContext()).fetchData(trainResult);
    }

    /**
     * Same request pattern as loadFlightData. This is skipped when the assistant's own calendar
     * rows are accepted.
     */
    private void loadConferenceData(Context appContext, Vector<VoiceItem> items, long endTime) {
        LogUtils.logDebug("VoiceItemModule", "getJoviConferenceDataAsync");
        VoiceParseResult conferenceResult = new VoiceParseResult();
        conferenceResult.setCode(109001);
        conferenceResult.setName("biz_meeting");
        conferenceResult.setParamItems(null);
        ConferenceCallback conferenceCallback = new ConferenceCallback(this, endTime, appContext, items);
        conferenceResult.setExtra(conferenceCallback);
        conferenceResult.setCallback(new OnLiveDataChangedListener() {
            @Override
            public void onChanged(int event, LiveData result) {
            }
        });
        JoviDataManager.getInstance(TimerApplication.getAppContext()).fetchData(conferenceResult);
    }

    // Reads calendar events up to endTime and adds at most three of them as to-do items.
    @SuppressLint("Range")
    private void loadCalendarSchedules(Context appContext, Vector<VoiceItem> items, long endTime, boolean isAssistant) {
        // The cursor is closed in finally on every path, including the early breaks and
        // exceptions.
        Cursor cursor = CalendarEventQuery.queryEvents(appContext.getContentResolver(), endTime);
        try {
            Calendar calendar = Calendar.getInstance();
            // A null or empty cursor adds nothing and calls no listener.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                Vector<ItemData> dateList = new Vector<>();
                int itemCount = 0;
                // The loop runs once per row, and each path advances the cursor exactly once, so
                // the index and the cursor position stay in step. The two breaks stop without
                // advancing.
                for (int index = 0; index < cursor.getCount(); index++) {
                    String insertApp = cursor.getString(cursor.getColumnIndex("vivo_insert"));
                    // Rows from packages outside isCalendarApp's list are skipped.
                    boolean isMatch = isCalendarApp(insertApp, isAssistant);
                    if (isMatch) {
                        String meetingStatus = cursor.getString(cursor.getColumnIndex("vivo_meeting_status"));
                        LogUtils.logDebug("VoiceItemModule", "meetStatus:" + meetingStatus);
                        // Rows with meeting status "2" are skipped before parsing. Rows inserted
                        // by the assistant package pass only when sync_data10 is MEETING; rows
                        // from other listed packages always pass.
                        if (String.valueOf(2).equals(meetingStatus)) {
                            cursor.moveToNext();
                        } else if (!"com.vivo.assistant".equals(insertApp) ||
                                "MEETING".equals(cursor.getString(cursor.getColumnIndex("sync_data10")))) {
                            ScheduleItem scheduleItem = new ScheduleItem("");
                            long startTime = 0;
                            // If begin does not parse, startTime stays 0. If end does not parse,
                            // endTime keeps its previous value, which is the query bound on the
                            // first row. Either way the row is still added.
                            try {
                                startTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("begin")));
                                endTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("end")));
                            } catch (Exception e) {
                                LogUtils.logErrorTagged("VoiceItemModule", "startTime:" + e.toString());
                            }
                            scheduleItem.setTime(startTime);
                            calendar.setTimeInMillis(startTime);
                            boolean allDay = "1".equals(cursor.getString(cursor.getColumnIndex("allDay")));
                            long currentTime = System.currentTimeMillis();
                            String tzId = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                            // Timed events are read in their own zone, so hour and minute show
                            // that zone's wall clock. The calendar is shared across rows and keeps
                            // its last zone.
                            if (!allDay) {
                                TimeZone tz = TimeZone.getTimeZone(tzId);
                                calendar.setTimeZone(tz);
                            } else {
                                // For all-day events, the time from now to the event's end is
                                // compared with the device zone's current UTC offset. An event
                                // ending within that span stops the whole loop, not just this row.
                                // Example: with an offset of 28,800,000 ms, an end 18,000,000 ms
                                // away breaks.
                                long delta = endTime - currentTime;
                                boolean shouldSkip = delta <= ((long) TimeZone.getDefault().getOffset(currentTime));
                                if (shouldSkip) {
                                    break;
                                }
                            }
                            // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, zero-padded
                            // so 9:05 becomes "09" and "05".
                            int hour = calendar.get(11);
                            int minute = calendar.get(12);
                            String hourLabel = String.format(Locale.US, "%02d", Integer.valueOf(hour));
                            String minuteLabel = String.format(Locale.US, "%02d", Integer.valueOf(minute));
                            CharSequence timeText = DateFormat.format("kk:mm", calendar);
                            scheduleItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                            // Any nonzero offset, including 2 for a later day, gets the tomorrow
                            // label.
                            if (getDayOffset(calendar) == 0) {
                                scheduleItem.setDayLabel(appContext.getResources().getString(R.string.alarm_voice_today));
                            } else {
                                scheduleItem.setDayLabel(appContext.getResources().getString(R.string.alarm_voice_tomorrow));
                            }
                            // All-day events get empty time text and a template that takes only
                            // the title and day label.
                            if (allDay) {
                                scheduleItem.setTimeText("");
                                scheduleItem.setBroadcastText(appContext.getResources().getString(
                                        R.string.alarm_voice_ranseng_todo_all_day,
                                        scheduleItem.getTitle(),
                                        scheduleItem.getDayLabel()));
                            } else {
                                // A prefix is added only when the event zone differs from the
                                // device zone: the bj string for Asia/Shanghai, the wlj string for
                                // any other zone.
                                boolean sameZone = TimeZone.getDefault().equals(TimeZone.getTimeZone(tzId));
                                if (sameZone) {
                                    scheduleItem.setTimeText(timeText.toString());
                                    scheduleItem.setBroadcastText(appContext.getResources().getString(
                                            R.string.alarm_voice_ranseng_todo,
                                            scheduleItem.getTitle(),
                                            scheduleItem.getDayLabel(),
                                            hourLabel,
                                            minuteLabel));
                                } else {
                                    if ("Asia/Shanghai".equals(tzId)) {
                                        scheduleItem.setTimeText(appContext.getResources().getString(R.string.bj) + timeText.toString());
                                        scheduleItem.setBroadcastText(appContext.getResources().getString(
                                                R.string.alarm_voice_ranseng_time,
                                                scheduleItem.getTitle(),
                                                appContext.getResources().getString(R.string.bj),
                                                scheduleItem.getDayLabel(),
                                                hourLabel,
                                                minuteLabel));
                                    } else {
                                        scheduleItem.setTimeText(appContext.getResources().getString(R.string.wlj) + timeText.toString());
                                        scheduleItem.setBroadcastText(appContext.getResources().getString(
                                                R.string.alarm_voice_ranseng_time,
                                                scheduleItem.getTitle(),
                                                appContext.getResources().getString(R.string.wlj),
                                                scheduleItem.getDayLabel(),
                                                hourLabel,
                                                minuteLabel));
                                    }
                                }
                            }
                            // Rows from the notes package become type 6 with the id from
                            // sync_data9; all others become type 5 with event_id. A non-numeric id
                            // throws to the outer catch, so no rows from this read are added.
                            if ("com.android.notes".equals(insertApp)) {
                                scheduleItem.setCategory(appContext.getResources().getString(R.string.time_bell));
                                scheduleItem.setType(6);
                                scheduleItem.setEventId(Long.parseLong(cursor.getString(cursor.getColumnIndex("sync_data9"))));
                            } else {
                                scheduleItem.setCategory(appContext.getResources().getString(R.string.alarm_voice_ranseng_todo_title));
                                scheduleItem.setType(5);
                                scheduleItem.setEventId(Long.parseLong(cursor.getString(cursor.getColumnIndex("event_id"))));
                            }
                            scheduleItem.setSummary(scheduleItem.getDayLabel() + scheduleItem.getTimeText() + " " + scheduleItem.getCategory() + " " + scheduleItem.getTitle());
                            dateList.add(scheduleItem);
                            itemCount++;
                            // Stops after three accepted rows; sortAndTrim below orders them by
                            // start time.
                            if (itemCount >= 3) {
                                break;
                            }
                            cursor.moveToNext();
                        } else {
                            cursor.moveToNext();
                            continue;
                        }
                    } else {
                        cursor.moveToNext();
                    }
                }
                // Only this local list is trimmed. If fetch callbacks already filled group 2, the
                // appended group can hold more than three entries, and updateTitle caps its count
                // at 3.
                sortAndTrim(dateList);
                if (dateList.size() > 0) {
                    addItems(items, 2, dateList, typeIndex);
                    updateTitle(appContext, items);
                    if (listener != null) {
                        listener.onItemsLoaded(items);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure drops the rows gathered so far, logs the error and reports a statistics
            // event.
            LogUtils.logErrorTagged("VoiceItemModule", "parse schedule exception:" + e.toString());
            AlarmStatReporter.reportEvent10("10038_10_2", null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Accepts a fixed set of inserting package names, plus the assistant package only when
     * hasProviderApp is true. A null name matches nothing.
     */
    private boolean isCalendarApp(String packageName, boolean hasProviderApp) {
        boolean isAgentApp = "com.vivo.agent".equals(packageName);
        boolean isTelAssistant = "com.sie.mp".equals(packageName);
        boolean isTencentMeet = "com.tencent.wemeet.app".equals(packageName);
        boolean isCalendarAppBase = "com.evmerel.calendar".equals(packageName)
                || "com.vivo.widget.calendar".equals(packageName)
                || "com.android.notes".equals(packageName)
                || "com.vivo.easyshare".equals(packageName)
                || isAgentApp
                || isTelAssistant
                || isTencentMeet;
        if (hasProviderApp) {
            isCalendarAppBase = isCalendarAppBase || "com.vivo.assistant".equals(packageName);
        }
        return isCalendarAppBase;
    }

    // Returns 0 for today, 1 for tomorrow and 2 for any later day.
    final int getDayOffset(Calendar calendar) {
        // Builds the start of tomorrow: field 6 is DAY_OF_YEAR, and fields 11 to 14 (hour, minute,
        // second, millisecond) are zeroed. Because after() is strict, exactly midnight counts as
        // today, and past times also return 0. Example: at 22:00, an event at 09:00 the next day
        // is after tomorrow's start but not after the following midnight, so the result is 1.
        Calendar dayOffset = Calendar.getInstance();
        dayOffset.setTimeInMillis(System.currentTimeMillis());
        dayOffset.set(6, dayOffset.get(6) + 1);
        dayOffset.set(11, 0);
        dayOffset.set(12, 0);
        dayOffset.set(13, 0);
        dayOffset.set(14, 0);
        if (calendar.after(dayOffset)) {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(System.currentTimeMillis());
            calendar2.set(6, calendar2.get(6) + 1);
            calendar2.set(11, 0);
            calendar2.set(12, 0);
            calendar2.set(13, 0);
            calendar2.set(14, 0);
            // The second increment moves calendar2 to the start of the day after tomorrow.
            calendar2.set(6, calendar2.get(6) + 1);
            if (calendar.after(calendar2)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Example: a next broadcast later today gives the start of tomorrow, and one at 07:00 tomorrow
     * gives that instant. One two or more days out, or none in the future, gives the start of the
     * day after tomorrow.
     */
    private long getToDoListEndTime(Context appContext) {
        long toDoTime = com.android.BBKClock.alarmclock.AlarmHelper.getNextBroadcastTime(appContext);
        long toDoListEndTime = 0;
        Calendar userCalendar = Calendar.getInstance();
        long toDoTime2 = System.currentTimeMillis();
        if (toDoTime > toDoTime2) {
            userCalendar.setTimeInMillis(toDoTime);
            if (getDayOffset(userCalendar) == 0) {
                toDoListEndTime = getDayStartMillis(0);
            } else if (getDayOffset(userCalendar) == 1) {
                toDoListEndTime = toDoTime;
            } else if (getDayOffset(userCalendar) == 2) {
                toDoListEndTime = getDayStartMillis(1);
            }
        }else{
            toDoListEndTime = getDayStartMillis(1);
        }
        return toDoListEndTime;
    }

    /**
     * An offset of 0 gives the start of tomorrow and 1 gives the start of the day after; any other
     * value acts like 0. Setting DAY_OF_YEAR past the year's end rolls into the next year, because
     * Calendar is lenient by default.
     */
    private long getDayStartMillis(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(6, calendar.get(6) + 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        if (offset == 1) {
            calendar.set(6, calendar.get(6) + 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Scans the whole list without stopping, so if a type appears twice the last match wins. A
     * null list returns null.
     */
    private VoiceItem findItemByType(Vector<VoiceItem> items, int type) {
        VoiceItem target = null;
        if (items == null) {
            return null;
        }
        // addItem and addItems already hold this monitor when they call here, and Java monitors
        // are reentrant.
        synchronized (items) {
            for (VoiceItem item : items) {
                if (item.getType() == type) {
                    target = item;
                }
            }
        }
        return target;
    }

    /**
     * Returns the item vector of the group for this type, creating the group if it is absent. A
     * new group is inserted at the number of existing groups with a lower rank, which keeps groups
     * ordered by rank. Example: with ranks 1 to 0, 3 to 1 and 5 to 2 and groups [1, 5], type 3
     * goes to index 1. Every type involved must be in mapper, since intValue() is called on each
     * lookup.
     */
    final Vector<ItemData> addItem(Vector<VoiceItem> list, int type, ItemData item, SparseArray<Integer> mapper) {
        if (list == null) {
            return null;
        }
        VoiceItem myItem;
        synchronized (list) {
            myItem = findItemByType(list, type);
            if (myItem == null) {
                myItem = new VoiceItem(type, new Vector<>());
                int insertIndex = 0;
                int allowedType = mapper.get(type).intValue();
                int listSize = list.size();
                for (int index = 0; index < listSize; index++) {
                    VoiceItem current = list.get(index);
                    if (allowedType > mapper.get(current.getType()).intValue()) {
                        insertIndex++;
                    }
                }
                list.add(insertIndex, myItem);
            }
        }
        // The append happens outside the lock; Vector.add synchronizes on the group vector itself.
        Vector<ItemData> dataList = myItem.getItems();
        dataList.add(item);
        return dataList;
    }

    /**
     * Same placement as addItem, but appends all given items at once and returns the whole group,
     * which the fetch callbacks then pass to sortAndTrim.
     */
    final Vector<ItemData> addItems(Vector<VoiceItem> list, int type, Vector<ItemData> items, SparseArray<Integer> mapper) {
        if (list == null) {
            return null;
        }
        VoiceItem myItem;
        synchronized (list) {
            myItem = findItemByType(list, type);
            if (myItem == null) {
                myItem = new VoiceItem(type, new Vector<>());
                int insertIndex = 0;
                int allowedType = mapper.get(type).intValue();
                int listSize = list.size();
                for (int index = 0; index < listSize; index++) {
                    if (allowedType > mapper.get(list.get(index).getType()).intValue()) {
                        insertIndex++;
                    }
                }
                list.add(insertIndex, myItem);
            }
        }
        Vector<ItemData> existing = myItem.getItems();
        existing.addAll(items);
        return existing;
    }

    /**
     * A size of 2 uses the two-item string, a size above 3 passes 3 to the count string, and 1 or
     * 3 pass the count itself. An absent or empty group keeps its title.
     */
    final void updateTitle(Context appContext, Vector<VoiceItem> items) {
        VoiceItem toDo = findItemByType(items, 2);
        if (toDo == null) {
            return;
        }
        int toDoCount = toDo.getItems().size();
        if (toDoCount != 0) {
            if (toDoCount == 2) {
                toDo.setTitle(appContext.getResources().getString(R.string.alarm_voice_ranseng_todo_two_title));
            } else if (toDoCount > 3) {
                toDo.setTitle(appContext.getResources().getString(R.string.alarm_voice_ranseng_todo_more_than_three_title, 3));
            } else {
                toDo.setTitle(appContext.getResources().getString(R.string.alarm_voice_ranseng_todo_more_than_three_title, toDoCount));
            }
        }
    }

    /**
     * Sorts in place by ascending time, then removes everything after the third entry. Example:
     * times 5, 1, 4, 2 leave 1, 2, 4.
     */
    final void sortAndTrim(Vector<ItemData> dateList) {
        ItemComparator comparator = new ItemComparator();
        Collections.sort(dateList, comparator);
        int listSize = dateList.size();
        if (listSize > 3) {
            dateList.subList(3, listSize).clear();
        }
    }

    /**
     * Receives the shared vector itself after each merge, possibly on a pool thread or a fetch
     * callback's thread.
     */
    public interface ItemsListener {
        void onItemsLoaded(Vector<VoiceItem> items);
    }

    /**
     * Orders items by ascending getTime. Equal times compare as 0 and keep their order, since
     * Collections.sort is stable.
     */
    class ItemComparator implements Comparator<ItemData> {
        ItemComparator() {
        }

        @Override
        public int compare(ItemData dateItem1, ItemData dateItem2) {
            long time1 = dateItem1.getTime();
            long time2 = dateItem2.getTime();
            if (time1 > time2) {
                return 1;
            }
            if (time1 == time2) {
                return 0;
            }
            return -1;
        }
    }
}
