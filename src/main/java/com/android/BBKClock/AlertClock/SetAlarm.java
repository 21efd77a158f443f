/*
 * Edits one alarm, new or existing, on a preference screen that shows either a time picker or, for
 * repeat type 5, a grid of per-day shift times. onCreate loads the alarm and populateFromAlarm
 * fills the widgets. Ringtone and repeat changes come back through onActivityResult from the
 * SetRingtone and SetRepeat screens, and storage permission is asked for before the ringtone
 * picker opens. The done button always ends in saveAlarm; the home key and back do so when
 * isAlarmChanged finds a difference. saveAlarm builds a fresh Alarm from the widgets. Talker
 * state, the preset ringtone and the last home-key time live in static FeatureFlags fields, which
 * onDestroy resets.
 */
package com.android.BBKClock.AlertClock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FtBuild;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.VivoCheckBoxPreference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.adapter.ShiftDayAdapter;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.skin.SkinLayoutFactory;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PackageResourceHelper;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.RingtoneHelper;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.ViewUtils;
import com.vivo.app.BBKTimePickerDialog;
import com.vivo.app.VivoPreferenceActivity;
import com.torviria.widget.timepicker.VTimePicker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity is itself the listener for its weather dialog's buttons and cancel, for most
 * preference rows and for the shift-time picker dialog, so all these callbacks land on this one
 * instance and share its fields.
 */
public class SetAlarm extends VivoPreferenceActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener,
        BBKTimePickerDialog.OnTimeSetListener {
    private static final String CLASS_NAME = "SetAlarm";
    private VTimePicker timePicker;
    private FrameLayout timePickerLayout;
    private Alarm currentAlarm;
    private ListPreference snoozeDurationPreference;
    private EditTextPreference labelPreference;
    private ListPreference remindWayPreference;
    private PreferenceScreen alarmPreference;
    private PreferenceScreen repeatPreference;
    private RepeatPreferenceEx repeatTestPreference;
    private VivoCheckBoxPreference talkerPreference;
    private VivoCheckBoxPreference snoozeTalkerPreference;
    private PreferenceCategory tipsCategory;
    /**
     * Static, so values outlive an instance; showWeatherDialog refreshes both before onClick reads
     * them to choose between installing the package and opening weather settings.
     */
    private static boolean weatherInstalled = true;
    private static boolean weatherReady = false;
    private int hour;
    private int minute;
    private int alarmId;
    private int repeatType;
    private int shiftCurrentDay;
    private int shiftTotalDay;
    private int weekType;
    private int repeatCode;
    /**
     * Week type read at creation. The cancel button writes it back when weekType differs, because
     * onActivityResult re-reads weekType from SettingsHelper after the repeat screen returns.
     */
    private int weekTypeSnapshot;
    private Uri ringtoneUri;
    /**
     * Holds the title text set by initSongPath, or the silent label when no lookup is possible;
     * mediaReceiver does nothing while it is null and otherwise checks its prefix against the
     * storage root.
     */
    private String ringtonePath;
    /**
     * Data path of the ringtone's media row, filled as a side effect of getSongName and
     * initSongPath and stored per alarm by saveAlarm.
     */
    private String songPath;
    final String snoozeKey = "snooze_duration";
    final String defaultSnooze = "5";
    final String remindWayKey = "alarm_remindway";
    String defaultRemindWay = "1";
    final String repeatTestKey = "setRepeat_test";
    final String talkerKey = "talker";
    final String snoozeTalkerKey = "snooze_talker";
    final String snoozeTalkerTipsKey = "snooze_talker_tips";
    /**
     * Both prefixes are built the same way: the external storage directory plus a trailing slash.
     */
    final String sdCardPrefix = Environment.getExternalStorageDirectory() + "/";
    final String sdCardRoot = Environment.getExternalStorageDirectory() + "/";
    private Context appContext;
    private EditText labelEditText;
    private boolean waitingTalkerSetup = false;
    /**
     * Set when the user is sent to the app's system settings page after denying storage; onResume
     * then applies pendingRingtoneUri if permission was granted meanwhile.
     */
    private boolean pendingPermissionReturn = false;
    /**
     * The alarm as loaded at creation; isAlarmChanged compares against it, and saveAlarm reuses
     * its repeat value and uuid.
     */
    private Alarm originalAlarm;
    private Alarm alarmToSave;
    /**
     * Holiday flag carried into saveAlarm. It is reset to FeatureFlags.defaultHolidayFlag when the
     * day mask becomes 0 and replaced by the repeat screen's result.
     */
    private int holidayFlag = 0;
    /**
     * A value of 1 makes getSongName return the default-ringtone label without querying; it is
     * written by populateFromAlarm, by the picker result and by getSongName's own fallback.
     */
    private int withDefaultRingtone = 1;
    /**
     * 监听存储卡卸载和媒体扫描完成，刷新铃声显示
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            // Nothing to refresh until a ringtone title has been resolved at least once.
            if (ringtonePath == null || intent == null) {
                return;
            }
            Logger.debug(CLASS_NAME, (Object) ("onReceiver action:" + intent.getAction()));
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                // Re-resolves the title so ringtonePath reflects the rescanned media before the
                // prefix check.
                initSongPath(getRingtoneUri());
                if (ringtonePath.startsWith(sdCardPrefix)
                        || ringtonePath.startsWith(sdCardRoot)) {
                    alarmPreference.setSummary(getSongName(getRingtoneUri()));
                }
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                // Only an unmount that touches a ringtone under external storage changes the
                // summary.
                if (!(ringtonePath.startsWith(sdCardPrefix) || ringtonePath
                        .startsWith(sdCardRoot))) {
                    return;
                }

                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(c,
                        RingtoneManager.TYPE_ALARM);
                boolean result = PermissionUtils.hasStoragePermission(c);
                if (uri == null) {
                    alarmPreference
                    .setSummary(c
                                    .getString(R.string.silent_alarm_summary));
                    return;
                }

                // Without storage permission a non-built-in system default is labelled as the
                // default ringtone; the title query below still runs and its result then sets the
                // summary.
                if (!RingtoneHelper.getInstance().isBuiltInRingtone(uri) && !result) {
                    alarmPreference.setSummary(c.getString(R.string.default_ringtone));
                    Logger.debug(CLASS_NAME, (Object) ("mReceiver = uri:" + uri
                            + ",isPermissionGranted: " + false));
                }

                Cursor mCursor = null;
                String songTitle = "";
                try {
                    // Column 1 of the first row is read as the title; an empty result keeps
                    // songTitle empty, and extractSongTitle strips any folder and extension from
                    // what was found.
                    mCursor = getContentResolver().query(uri, null, null, null, null);
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        if (mCursor.getString(1) != null) {
                            songTitle = mCursor.getString(1);
                        } else {
                            songTitle = " ";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                alarmPreference.setSummary(extractSongTitle(songTitle));
            }
        }
    };
    /**
     * 监听home按键事件
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; only the value homekey is acted
            // on.
            String reason = intent.getStringExtra("reason");
            if (null != reason && "homekey".equals(reason)) {
                long mCurrentTimeMillis = System.currentTimeMillis();
                long th = mCurrentTimeMillis - FeatureFlags.lastHomeKeyTime;
                FeatureFlags.lastHomeKeyTime = mCurrentTimeMillis;
                // Home-key broadcasts under 300 ms apart count as one: with the previous at 1000
                // ms and this at 1120 ms, th is 120 and the event is dropped, though
                // lastHomeKeyTime still moves to 1120.
                if (th < 300) {
                    return;
                }
                Logger.debug(CLASS_NAME, (Object) "home key press to save set value.");
                // 闹钟保存修改
                if (isAlarmChanged()) {
                    // An unchanged alarm leaves the screen open; a changed one is saved and the
                    // screen closes.
                    saveAlarm();
                    finish();
                }
            }
        }
    };

    // 从文件路径中取出不带扩展名的文件名
    private String extractSongTitle(String filePath) {
        String songTitle = filePath;
        if (songTitle != null) {
            int index = filePath.lastIndexOf('/');
            int dot = filePath.lastIndexOf(".");
            // Worked cases: a.mp3 with no slash gives a; /sdcard/Music/a.mp3 (slash at 13, dot at
            // 15) gives a; dir.v/file, where the dot comes before the slash, gives file; text with
            // neither is returned unchanged.
            if (index >= 0 || dot >= 0) {
                if (index < 0 && dot >= 0) {
                songTitle = songTitle.substring(0, dot);
                } else if (dot >= 0 && dot >= index) {
                    index++;
                    songTitle = songTitle.substring(index, dot);
                } else {
                    index++;
                    songTitle = songTitle.substring(index);
                }
            }
        } else {
            // A null path becomes the unknown-alert label.
            songTitle = getString(R.string.unknownAlert);
        }
        return songTitle;

    }

    private ShiftDayAdapter shiftDayAdapter;
    private GridView shiftDaysGrid;
    private LinearLayout gridViewLayout;
    /**
     * Grid cell whose time the picker dialog edits; it is set on tap and read back in onTimeSet.
     */
    private int selectedShiftPosition;
    private String shiftTimes;
    private String shiftEnabled;
    /**
     * Ringtone chosen while storage permission was absent. It is applied once permission is
     * granted, either in onRequestPermissionsResult or in onResume after a trip to settings.
     */
    private Uri pendingRingtoneUri;

    @Override
    protected void onCreate(Bundle bundle) {
        // The skin factory must be installed before super.onCreate inflates anything, because a
        // LayoutInflater accepts a factory only once and only before use.
        getLayoutInflater().setFactory(new SkinLayoutFactory());
        super.onCreate(bundle);
        Logger.debug(CLASS_NAME, (Object) "onCreate");
        appContext = getApplicationContext();
        setTheme(R.style.multi_display_clock_bbkstyle);
        setContentView(R.layout.set_alarm);
        showTitleLeftButton();
        showTitleRightButton();
        setTitleLeftButtonText(getString(R.string.cancel));
        setTitleRightButtonText(getString(R.string.done));

        //设置顶部栏目的左右点击事件
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards edits, but first writes back the week type captured at
                // creation, since the repeat screen round trip can leave a different value in
                // SettingsHelper.
                if (weekTypeSnapshot != weekType) {
                    restoreWeekType(weekTypeSnapshot);
                }
                SetAlarm.this.finish();
            }
        });
        setTitleRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregistered and nulled here so onDestroy skips it, since unregistering a
                // receiver twice throws; this also keeps a home-key broadcast from saving again
                // during the explicit save below.
                if (homeKeyReceiver != null) {
                    unregisterReceiver(homeKeyReceiver);
                    homeKeyReceiver = null;
                }
                saveAlarm();
                stopSameAlertAlarm();
                SetAlarm.this.finish();
            }
        });

        // Media broadcasts carry a file: data URI, so the scheme must be added or the filter
        // matches none of them.
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);


        // The home key is observed through the close-system-dialogs broadcast; see homeKeyReceiver
        // for the debounce.
        IntentFilter homeKeyFilter = new IntentFilter();
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeKeyFilter);


        // Preferences are inflated before the findPreference lookups below, which cast each row by
        // its key.
        addPreferencesFromResource(R.xml.alarm_prefs);
        shiftDaysGrid = (GridView) findViewById(R.id.shift_days_grid_view);
        gridViewLayout = (LinearLayout) findViewById(R.id.grid_view_layout);
        shiftDayAdapter = new ShiftDayAdapter(getApplicationContext());
        shiftDaysGrid.setAdapter(shiftDayAdapter);
        // Tapping a shift day remembers its position and opens a 24-hour picker seeded from that
        // day's time.
        shiftDaysGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(CLASS_NAME, (Object) ("onItemClick = pos:" + position));
                selectedShiftPosition = position;
                showTimePickerDialog();
            }
        });
        timePicker = (VTimePicker) findViewById(R.id.time_pick);
        timePickerLayout = (FrameLayout) findViewById(R.id.time_pick_layout);
        timePicker.setIs24HourView(AlarmHelper.is24HourFormat(this));
        timePicker.setTimePickerTopBackgroundResource(R.drawable.alarm_bbktime_top);
        labelPreference = (EditTextPreference) findPreference("label");
        labelEditText = labelPreference.getEditText();
        labelEditText.setSingleLine(true);
        // Labels are a single line, capped at 256 characters, and fully selected on focus so
        // typing replaces them.
        labelEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        labelEditText.setSelectAllOnFocus(true);
        labelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String str = (String) newValue;
                preference.setSummary(str);

                // The summary always follows the typed text, but the shared handler runs only when
                // the text differs from the stored one; returning true lets the preference store
                // the new value.
                if (str != null && !str.equals(labelPreference.getText())) {
                    return SetAlarm.this.onPreferenceChange(preference, newValue);
                }
                return true;
            }
        });

        remindWayPreference = (ListPreference) findPreference(remindWayKey);
        remindWayPreference.setOnPreferenceChangeListener(this);
        // On linear-motor devices the remind-way list uses its own entries, which moves the index
        // that disables the ringtone row from 2 to 3 in onPreferenceChange and populateFromAlarm.
        if (FeatureFlags.supportLinearMotor) {
            remindWayPreference.setEntries(R.array.alarm_remindway_entries_for_linear_motor);
            remindWayPreference.setEntryValues(R.array.alarm_remindway_values_for_linear_motor);
        }
        alarmPreference = (PreferenceScreen) findPreference("alarm");
        alarmPreference.setOnPreferenceChangeListener(this);
        repeatPreference = (PreferenceScreen) findPreference("setRepeat");
        repeatPreference.setOnPreferenceChangeListener(this);
        snoozeDurationPreference = (ListPreference) findPreference(snoozeKey);
        snoozeDurationPreference.setOnPreferenceChangeListener(this);
        repeatTestPreference = (RepeatPreferenceEx) findPreference(repeatTestKey);
        repeatTestPreference.setOnPreferenceChangeListener(this);
        talkerPreference = (VivoCheckBoxPreference) findPreference(talkerKey);
        snoozeTalkerPreference = (VivoCheckBoxPreference) findPreference(snoozeTalkerKey);
        tipsCategory = (PreferenceCategory) findPreference(snoozeTalkerTipsKey);
        // On newer ROMs the snooze-talker tip moves from its separate category into the checkbox
        // itself.
        if (FtBuild.getRomVersion() >= FeatureFlags.snoozeTalkerTipRomVersion) {
            PreferenceScreen preferenceScreen = ((PreferenceScreen) findPreference("set_alarm_prefs"));
            preferenceScreen.removePreference(tipsCategory);
            ViewUtils.setPreferenceTip("android.preference.VivoCheckBoxPreference", snoozeTalkerPreference,
                    getResources().getString(R.string.snooze_talker_tip));
        }
        // Without talker support both talker rows and the tip are removed and the picker wheels
        // get hour and minute captions; otherwise both checkboxes report to onPreferenceChange.
        if (SettingsHelper.getInstance(appContext).isTalkerUnsupported()) {
            ((PreferenceScreen) findPreference("set_alarm_prefs")).removePreference(talkerPreference);
            ((PreferenceScreen) findPreference("set_alarm_prefs")).removePreference(snoozeTalkerPreference);
            ((PreferenceScreen) findPreference("set_alarm_prefs")).removePreference(tipsCategory);
            timePicker.getHourPicker().setPickText(
                    getString(R.string.setalarm_hour));
            timePicker.getMinutePicker().setPickText(
                    getString(R.string.setalarm_minute));
        } else {
            talkerPreference.setOnPreferenceChangeListener(this);
            snoozeTalkerPreference.setOnPreferenceChangeListener(this);
        }

        Intent intent = getIntent();
        // alarm_id -1 means a new alarm; repeat -1 means take the alarm's own repeat in
        // populateFromAlarm; code is the repeat bitmask passed on to SetRepeat.
        alarmId = intent.getIntExtra("alarm_id", -1);
        repeatType = intent.getIntExtra("repeat", -1);
        weekType = SettingsHelper.getInstance(appContext).getWeekType();
        weekTypeSnapshot = SettingsHelper.getInstance(appContext).getWeekType();
        repeatCode = intent.getIntExtra("code", -1);

        Boolean isCTS = intent.getBooleanExtra("isCTS", false);
        Alarm mCTSAlarm = intent.getParcelableExtra("SETALARM");

        // Without the required permissions the main Timer screen opens at index 0 and this one
        // closes; both receivers are already registered at this point, and onDestroy unregisters
        // them.
        if (!PermissionUtils.hasRequiredPermissions(this)) {
            Intent mIntent = new Intent(this, Timer.class);
            mIntent.putExtra("clock_index", 0);
            startActivity(mIntent);
            finish();
            return;
        }
        // A new alarm starts from a fresh Alarm with the system alarm ringtone; an existing one is
        // read by id, and the screen closes if it has been deleted.
        if (!isCTS) {
            if (alarmId == -1) { // 新建闹钟
                originalAlarm = new Alarm(appContext);
                originalAlarm.alertUri = RingtoneManager.getActualDefaultRingtoneUri(
                        appContext, RingtoneManager.TYPE_ALARM);
                currentAlarm = originalAlarm;
                setTitle(getString(R.string.add_alarm));
                populateFromAlarm(currentAlarm);
            } else {
                originalAlarm = AlarmHelper.getAlarm(this.getContentResolver(),
                        alarmId);
                if (originalAlarm == null) {
                    Logger.debug(CLASS_NAME, (Object) "onCreate = the mAlarmCheck have been del,finish the activity now");
                    finish();
                    return;
                }

                currentAlarm = originalAlarm;
                populateFromAlarm(currentAlarm);
            }

        } else {// CTS
            // With isCTS set, the parcelable SETALARM alarm is edited as given, and
            // defaultRemindWay becomes 3 before populateFromAlarm reads it.
            currentAlarm = mCTSAlarm;
            originalAlarm = mCTSAlarm;

            setTitle(getString(R.string.add_alarm));
            defaultRemindWay = "3";
            populateFromAlarm(currentAlarm);
        }
        // Settings are loaded for the alarm after the widgets are filled, and the talker checkbox
        // states are mirrored into FeatureFlags for other code to read.
        SettingsHelper.getInstance(appContext).loadAlarmSettings(currentAlarm);
        talkerPreference.setChecked(currentAlarm.talker == 1);
        FeatureFlags.talkerState = currentAlarm.talker;
        // holidayFlag starts from the alarm, so saving without touching repeat keeps the same
        // value.
        holidayFlag = currentAlarm.chinaHoliday;
        snoozeTalkerPreference.setChecked(currentAlarm.snoozeTalker == 1);
        FeatureFlags.snoozeTalkerState = currentAlarm.snoozeTalker;
        getListView().setItemsCanFocus(true);
        getListView();
    }

    /**
     * Single handler for most rows, dispatched by key; returning true lets the preference keep the
     * value and false rejects it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (repeatTestPreference != null && repeatPreference != null
                && TextUtils.equals(preference.getKey(), repeatTestPreference.getKey())) {
            // The summary follows repeatType: 2 shows workdays, 1 shows this big or small week by
            // weekType, 5 leaves the shift summary alone, and anything else lists the chosen days.
            Alarm.DaysOfWeek daysOfWeek = (Alarm.DaysOfWeek) newValue;
            if (repeatType == 2) {
                repeatPreference.setSummary(getText(R.string.workdays));
            } else if (repeatType == 1) {
                if (weekType == 1) {
                    repeatPreference.setSummary(getText(R.string.thisbigweek));
                }
                if (weekType == 2) {
                    repeatPreference.setSummary(getText(R.string.thissmlweek));
                }
            } else if (repeatType != 5) {
                repeatPreference.setSummary(daysOfWeek.toDisplayString(
                        appContext, true));
            }
            // An empty day mask (0) resets the holiday flag to its default.
            repeatCode = daysOfWeek.getBitmask();
            if (repeatCode == 0) {
                holidayFlag = FeatureFlags.defaultHolidayFlag;
            }
        } else if (remindWayPreference != null && alarmPreference != null
                && TextUtils.equals(preference.getKey(), remindWayPreference.getKey())) {
            // The summary comes from the entry at the chosen index; entry 2, or 3 on linear-motor
            // lists, disables the ringtone row.
            int index = remindWayPreference.findIndexOfValue((String) newValue);
            remindWayPreference.setSummary(remindWayPreference.getEntries()[index]);
            remindWayPreference.setValue((String) newValue);
            if (FeatureFlags.supportLinearMotor) {
                alarmPreference.setEnabled(index != 3);
            } else {
                alarmPreference.setEnabled(index != 2);
            }
            // Any choice but the first gives a one-shot buzz: pattern {300, 300} waits 300 ms,
            // vibrates 300 ms, and -1 means no repeat.
            if (index != 0) {
                //震动一下
                vibrate2();
            }
        } else if (talkerPreference != null
                && TextUtils.equals(preference.getKey(), talkerPreference.getKey())) {
            Logger.debug(CLASS_NAME, (Object) ("onPreferenceChange = checkbox status:" + newValue));
            // While SettingsHelper reports waiting, turning talker on shows a tip and returns
            // false so the box stays off; turning it off is always accepted.
            waitingTalkerSetup = SettingsHelper.getInstance(appContext).isWaiting();
            if (waitingTalkerSetup && ((Boolean) newValue).booleanValue()) {
                // waiting
                SettingsHelper.getInstance(appContext).showTalkerWaitingTip();
                return false;
            } else {
                talkerPreference.setChecked(((Boolean) newValue).booleanValue());
            }
            FeatureFlags.talkerState = ((Boolean) newValue).booleanValue() ? 1 : 0;
            // Turning talker on opens the weather dialog, whose negative button or cancel can set
            // the box back off.
            if (((Boolean) newValue).booleanValue()) {
                showWeatherDialog();
            }
        } else if (preference == snoozeDurationPreference
                && TextUtils.equals(preference.getKey(), snoozeDurationPreference.getKey())) {
            // Snooze duration is also written to SettingsHelper, which is what saveAlarm and
            // isAlarmChanged read instead of the preference.
            int index = snoozeDurationPreference.findIndexOfValue((String) newValue);
            snoozeDurationPreference.setSummary(snoozeDurationPreference.getEntries()[index]);
            snoozeDurationPreference.setValue((String) newValue);
            SettingsHelper.getInstance(appContext).setSnoozeDuration((String) newValue);
        } else if (snoozeTalkerPreference != null
                && TextUtils.equals(preference.getKey(), snoozeTalkerPreference.getKey())) {
            snoozeTalkerPreference.setChecked(((Boolean) newValue).booleanValue());
            FeatureFlags.snoozeTalkerState = ((Boolean) newValue).booleanValue() ? 1 : 0;
        }
        return true;
    }

    /**
     * Seeds the dialog from the selected cell's H:mm text; text without a colon falls back to the
     * current time. The dialog is 24-hour and reports to onTimeSet.
     */
    private void showTimePickerDialog() {
        String mStr = shiftDayAdapter.getTime(selectedShiftPosition);
        int hourOfDay;
        int minute;
        if (mStr.contains(":")) {
            hourOfDay = Integer.valueOf(mStr.split(":")[0]);
            minute = Integer.valueOf(mStr.split(":")[1]);
        } else {
            Calendar mCalendar = Calendar.getInstance();
            hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
            minute = mCalendar.get(Calendar.MINUTE);
        }
        new BBKTimePickerDialog(SetAlarm.this, this, hourOfDay, minute, true).show();
    }

    @Override
    public void onTimeSet(VTimePicker view, int hourOfDay, int minute) {
        Logger.debug(CLASS_NAME, (Object) ("onTimeSet = hourOfDay:" + hourOfDay + "minute:" + minute));
        DecimalFormat format = new DecimalFormat("00");
        shiftDayAdapter.setTime(selectedShiftPosition, hourOfDay + ":" + format.format(minute));
        shiftDayAdapter.notifyDataSetChanged();
    }

    /**
     * One-shot vibration used as feedback when the remind way changes.
     */
    private void vibrate2() {
        Vibrator mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        long mPattern[] = {300, 300};
        mVibrator.vibrate(mPattern, -1);

    }

    /**
     * Copies an alarm into every widget and into the ringtone fields; onCreate calls it after the
     * preferences exist. A repeatType already given by the intent wins over the alarm's own value.
     */
    private void populateFromAlarm(Alarm alarm) {
        int remindWayIndex;
        int snoozeIndex;
        if (repeatType == -1) {
            repeatType = alarm.repeat;
        }
        alarmId = alarm.alarmId;
        labelPreference.setText(alarm.message);
        labelPreference.setSummary(alarm.message);
        hour = alarm.hour;
        minute = alarm.minutes;
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.clearFocus(); // 清除时间选择器控件的焦点
        // New alarms get the default remind way (4 on linear-motor devices) and a snooze of 5
        // instead of stored values.
        if (alarmId == -1) {
            if (FeatureFlags.supportLinearMotor) {
                remindWayIndex = remindWayPreference.findIndexOfValue("4");
                remindWayPreference.setValue("4");
            } else {
                remindWayIndex = remindWayPreference.findIndexOfValue(defaultRemindWay);
                remindWayPreference.setValue(defaultRemindWay);
            }
            snoozeIndex = snoozeDurationPreference.findIndexOfValue(defaultSnooze);
            snoozeDurationPreference.setValue(defaultSnooze);
        } else {
            remindWayIndex = remindWayPreference.findIndexOfValue(alarm.remindWay);
            remindWayPreference.setValue(alarm.remindWay);

            snoozeIndex = snoozeDurationPreference.findIndexOfValue(alarm.snooze);
            snoozeDurationPreference.setValue(alarm.snooze);
        }

        // findIndexOfValue returns -1 for a value not in the list, so both summaries fall back to
        // entry 0 rather than indexing -1.
        remindWayPreference.setSummary(remindWayPreference.getEntries()[remindWayIndex == -1 ? 0 : remindWayIndex]);

        snoozeDurationPreference.setSummary(snoozeDurationPreference.getEntries()[snoozeIndex == -1 ? 0 : snoozeIndex]);
        //设置铃声选择项的可用性
        if (FeatureFlags.supportLinearMotor) {
            alarmPreference.setEnabled(remindWayIndex != 3);
        } else {
            alarmPreference.setEnabled(remindWayIndex != 2);
        }
        // The repeat-test row receives the resolved repeatType; the summary set here is overridden
        // below for repeat types 1, 2 and 5.
        repeatPreference.setSummary(alarm.daysOfWeek.toDisplayString(this, true));
        repeatTestPreference.setDaysOfWeek(alarm.daysOfWeek, repeatType, 1);

        if (repeatType == 2) {
            repeatPreference.setSummary(getText(R.string.workdays));
        } else if (repeatType == 1) {
            if (weekType == 1) {
                repeatPreference.setSummary(getText(R.string.thisbigweek));
            }
            if (weekType == 2) {
                repeatPreference.setSummary(getText(R.string.thissmlweek));
            }
        } else if (repeatType == 5) {
            // Shift alarms swap the time picker for the day grid. Days past 4 scroll the grid to
            // day minus 5, so day 7 selects cell 2.
            setShiftGridVisible(true);
            shiftTotalDay = alarm.shiftDaysCount;
            shiftCurrentDay = alarm.shiftToday;
            shiftEnabled = alarm.shiftDaysEnabled;
            shiftTimes = alarm.shiftDaysTime;
            shiftDayAdapter.setCurrentDay(shiftCurrentDay);
            shiftDayAdapter.setTimes(shiftTimes.split(","));
            shiftDayAdapter.setEnabledDays(shiftEnabled.split(","));
            shiftDayAdapter.notifyDataSetChanged();
            if (shiftCurrentDay > 4) {
                shiftDaysGrid.setSelection(shiftCurrentDay - 5);
            }
            // Work days are counted by deleting 0s and commas from the enabled list: 1,0,1,1
            // becomes 111, so a 4-day cycle is summarised with 3 working days.
            String workDay = alarm.shiftDaysEnabled.replaceAll("0", "").replaceAll(",", "");
            repeatPreference.setSummary(getString(R.string.shift_work_rule,
                    shiftTotalDay, workDay.length()));
        } else {
            repeatPreference.setSummary(alarm.daysOfWeek.toDisplayString(appContext, true));
        }
        // A preset ringtone wins over the alarm's URI; for a new alarm it also turns off the
        // default-ringtone label so the preset's own title shows.
        if (alarmId == -1 && FeatureFlags.presetRingtone != null && !"".equals(FeatureFlags.presetRingtone)) {
            withDefaultRingtone = 0;
        } else {
            withDefaultRingtone = alarm.defaultRingtone;
        }
        if (FeatureFlags.presetRingtone != null && !"".equals(FeatureFlags.presetRingtone)) {
            ringtonePath = initSongPath(Uri.parse(FeatureFlags.presetRingtone));
            setRingtoneUri(Uri.parse(FeatureFlags.presetRingtone));
            alarmPreference.setSummary(getSongName(Uri.parse(FeatureFlags.presetRingtone)));
        } else {
            // Without a preset, ringtonePath is reset to empty rather than null, so mediaReceiver
            // still runs its prefix checks.
            ringtonePath = "";
            setRingtoneUri(alarm.alertUri);
            alarmPreference.setSummary(getSongName(alarm.alertUri));
        }

    }

    /**
     * Builds the ringtone summary: the default label when withDefaultRingtone is 1, the silent
     * label for no ringtone, the default label for an external ringtone without storage
     * permission, otherwise the media TITLE. It also records songPath.
     */
    private String getSongName(Uri uri) {
        String ringtone = null;
        if (withDefaultRingtone == 1) {
            ringtone = getString(R.string.default_ringtone);
            return ringtone;
        }
        Uri newUri = uri;
        // A default URI is resolved to the actual system alarm ringtone before querying.
        if (RingtoneManager.isDefault(uri)) {
            newUri = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
        }
        final boolean permissionGranted = PermissionUtils.hasStoragePermission(appContext);
        if (newUri == null) {
            Logger.debug(CLASS_NAME, (Object) ("getSongName = uri:" + newUri + ",isPermissionGranted:" + permissionGranted));
            ringtone = appContext.getResources().getString(R.string.silent_alarm_summary);
            return ringtone;
        }
        if (!RingtoneHelper.getInstance().isBuiltInRingtone(newUri) && !permissionGranted) {
            Logger.debug(CLASS_NAME, (Object) ("getSongName = uri:" + newUri + ",isPermissionGranted: " + false));
            ringtone = appContext.getResources().getString(R.string.default_ringtone);
            return ringtone;
        }

        ringtone = getString(R.string.unknownAlert);
        Cursor cursor = null;
        Cursor defaultCursor = null;
        try {
            cursor = getContentResolver().query(newUri, null, null, null, null);
            // A row whose title is null or has no TITLE column gives a single space.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                if (columnIndex != -1 && cursor.getString(columnIndex) != null) {
                    ringtone = cursor.getString(columnIndex);
                } else {
                    ringtone = " ";
                }
                songPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA));
            } else {
                // When the URI has no row, the system default is queried only to fill songPath;
                // the label becomes the default one and withDefaultRingtone is forced to 1, which
                // short-circuits later calls.
                Uri mDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
                if (mDefaultUri == null) {
                    ringtone = getString(R.string.silent_alarm_summary);
                    return ringtone;
                }
                defaultCursor = getContentResolver().query(mDefaultUri, null, null, null , null);
                if (defaultCursor != null && defaultCursor.getCount() > 0) {
                    defaultCursor.moveToFirst();
                    final int columnIndex = defaultCursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                    if (columnIndex != -1 && defaultCursor.getString(columnIndex) != null) {
                        ringtone = defaultCursor.getString(columnIndex);
                    } else {
                        ringtone = " ";
                    }
                    songPath = defaultCursor.getString(defaultCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
                withDefaultRingtone = 1;
                ringtone = getString(R.string.default_ringtone);
                return ringtone;
            }
        } catch (Exception e) {
            // Errors are logged and the unknown-alert label falls through to the return below.
            Logger.error(CLASS_NAME, "getSongName = e:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (defaultCursor != null) {
                defaultCursor.close();
            }
        }
        // On newer ROMs the title is passed through the settings package's localized ringtone
        // names.
        if (FtBuild.getRomVersion() >= FeatureFlags.ringtoneTitleRomVersion) {
            final PackageResourceHelper helper = PackageResourceHelper.forPackage("com.android.settings");
            ringtone = helper.getLocalizedTitle(ringtone, RingtoneManager.TYPE_ALARM);
        }
        Logger.debug(CLASS_NAME, (Object) ("getSongName =  ringtone:" +ringtone));
        return ringtone;
    }

    /**
     * Resolves a title like getSongName but without the default-label and localization steps,
     * storing it in ringtonePath and setting songPath. Most callers ignore the return value and
     * rely on ringtonePath.
     */
    private String initSongPath(Uri uri) {
        Uri newUri = uri;
        if (RingtoneManager.isDefault(uri)) {
            newUri = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
        }
        String str = getString(R.string.unknownAlert);
        final boolean permissionGranted = PermissionUtils.hasStoragePermission(appContext);
        // With no ringtone, or no permission for an external one, ringtonePath gets the silent
        // label while the unknown-alert label is returned.
        if (newUri == null || (!RingtoneHelper.getInstance().isBuiltInRingtone(newUri) && !permissionGranted)) {
            ringtonePath = getString(R.string.silent_alarm_summary);
            return str;
        }
        Cursor mCursor = null;
        Cursor defaultCursor = null;

        try {
            mCursor = getContentResolver().query(newUri, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // Column 1 is read as the title here, unlike getSongName, which looks TITLE up by
                // name.
                if (mCursor.getString(1) != null) {
                    str = mCursor.getString(1);
                } else {
                    str = " ";
                }
                songPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            } else {
                // A URI without a row falls back to the system default's title; if there is no
                // default either, ringtonePath gets the silent label.
                Uri mDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
                if (mDefaultUri == null) {
                    ringtonePath = getString(R.string.silent_alarm_summary);
                    return str;
                }

                defaultCursor = getContentResolver().query(mDefaultUri, null, null, null , null);
                if (defaultCursor != null && defaultCursor.getCount() > 0) {
                    defaultCursor.moveToFirst();
                    final int columnIndex = defaultCursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                    if (columnIndex != -1 && defaultCursor.getString(columnIndex) != null) {
                        str = defaultCursor.getString(columnIndex);
                    } else {
                        str = " ";
                    }
                    songPath = defaultCursor.getString(defaultCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    defaultCursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "initSongPath = " + e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (defaultCursor != null) {
                defaultCursor.close();
            }
        }
        ringtonePath = str;
        return str;

    }

    /**
     * Handles rows that open other screens. The super call runs for every tap except a ringtone
     * tap blocked while waiting.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        if (preference == alarmPreference) {

            // Ringtone selection is blocked with a tip while SettingsHelper reports waiting.
            if (SettingsHelper.getInstance(
                    getApplicationContext()).isWaiting()) {
                // waiting
                SettingsHelper.getInstance(
                        getApplicationContext()).showWaitingTip();
                return false;
            }

            // Without storage permission only the request is made; the picker then opens from
            // onRequestPermissionsResult once permission is granted.
            if (!PermissionUtils.hasStoragePermission(this)) {
                ArrayList<String> permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                PermissionUtils.requestPermissions(this, permissions);
            } else {
                openRingtonePicker();
            }
        } else if (preference == repeatPreference) {
            // SetRepeat receives the current repeat state and time; its result comes back under
            // request 30 and is accepted only with result code 1000.
            Intent intent = new Intent(appContext, SetRepeat.class);
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("repeat", repeatType);
            intent.putExtra("code", repeatCode);
            intent.putExtra("holiday_flag", holidayFlag);
            // Minutes under 10 get a leading zero, so 8 and 5 are sent as 8:05.
            int minuteTmp = Integer.valueOf(timePicker.getCurrentMinute());
            String currentTime = timePicker.getCurrentHour()
                    + ":"
                    + (minuteTmp < 10 ? "0" + minuteTmp : minuteTmp);
            intent.putExtra("current_time", currentTime);
            // Shift data comes from the adapter, so grid edits that are not yet saved are passed
            // on.
            if (repeatType == 5) {
                intent.putExtra("shift_day_time", shiftDayAdapter.getTimes());
                intent.putExtra("shift_day_enabled", shiftDayAdapter.getEnabledDays());
                intent.putExtra("shift_current_day", shiftCurrentDay);
                intent.putExtra("shift_total_day", shiftTotalDay);
            }
            startActivityForResult(intent, 30);
        } else if (preference == labelPreference) {
            labelEditText.requestFocus();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Builds a new Alarm from the widgets and SettingsHelper, adds or updates it, schedules or
     * announces it, and records the ringtone path and alarm id. The done button, the home key and
     * back reach it.
     */
    private void saveAlarm() {
        alarmToSave = new Alarm(appContext);
        alarmToSave.alarmId = alarmId;
        // Clearing focus first commits any value being typed into the picker before it is read.
        timePicker.clearFocus(); // 清除时间选择器控件的焦点
        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();
        alarmToSave.daysOfWeek = repeatTestPreference.getDaysOfWeek();
        alarmToSave.message = labelPreference.getText();
        alarmToSave.alertUri = this.getRingtoneUri();
        alarmToSave.snooze = SettingsHelper.getInstance(appContext).getSnoozeDuration();
        alarmToSave.remindWay = remindWayPreference.getValue();
        // A null remind way falls back to 4 on linear-motor devices and to 1 otherwise, matching
        // isAlarmChanged.
        if (remindWayPreference.getValue() == null) {
            if (FeatureFlags.supportLinearMotor) {
                alarmToSave.remindWay = "4";
            } else {
                alarmToSave.remindWay = "1";
            }
        }

        Logger.debug(CLASS_NAME, (Object) ("saveAlarm = the daysofweek is " + alarmToSave.daysOfWeek.getBitmask()));
        // repeatType -1 keeps the original alarm's repeat.
        alarmToSave.repeat = (repeatType == -1) ? originalAlarm.repeat
                : repeatType;
        // For shift alarms the saved time is today's cell, overriding the picker. shiftCurrentDay
        // counts from 1, so day 2 reads cell 1, and 7:30 gives hour 7 and minute 30.
        if (alarmToSave.repeat == 5) {
            alarmToSave.shiftDaysEnabled = shiftDayAdapter.getEnabledDays();
            alarmToSave.shiftDaysTime = shiftDayAdapter.getTimes();
            alarmToSave.shiftToday = shiftCurrentDay;
            alarmToSave.shiftDaysCount = shiftTotalDay;
            alarmToSave.shiftModifyTime = System.currentTimeMillis();
            String time = shiftDayAdapter.getTime(shiftCurrentDay - 1);
            hour = Integer.parseInt(time.split(":")[0]);
            minute = Integer.parseInt(time.split(":")[1]);
        }
        alarmToSave.hour = hour;
        alarmToSave.minutes = minute;
        alarmToSave.talker = talkerPreference.isChecked() ? 1 : 0;
        alarmToSave.help = SettingsHelper.getInstance(appContext).getHelp();
        alarmToSave.contacts = SettingsHelper.getInstance(appContext).getContacts();
        alarmToSave.massage = SettingsHelper.getInstance(appContext).getMassage();
        alarmToSave.mgLabel = SettingsHelper.getInstance(appContext).getMgLabel();
        alarmToSave.chinaHoliday = holidayFlag;
        alarmToSave.snoozeTalker = snoozeTalkerPreference.isChecked() ? 1
                : 0;
        alarmToSave.defaultRingtone = withDefaultRingtone;

        // An alarm keeps its uuid across edits; only a null or empty one gets a new random uuid.
        if (originalAlarm.uuid == null || "".equals(originalAlarm.uuid)) {
            UUID uuid = UUID.randomUUID();
            alarmToSave.uuid = uuid.toString();
        } else {
            alarmToSave.uuid = originalAlarm.uuid;
        }
        // Week-based repeat stores the chosen week type along with the current time, then
        // refreshes all week alarms.
        if (repeatType == 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E",
                    Locale.US);

            SettingsHelper.getInstance(
                    appContext).saveWeekTypeTime(System.currentTimeMillis());
            SettingsHelper.getInstance(appContext).saveWeekType(weekType);
            Logger.debug(CLASS_NAME, (Object) ("saveAlarm = save set week time:" + format.format(new Date(
                    System.currentTimeMillis())) + "week:" + weekType));
            AlarmHelper.refreshWeekAlarms(appContext);
        }
        // New alarms are enabled, added, then scheduled as shift alarms or announced by toast;
        // alarmId then takes whatever id alarmToSave carries after the add.
        if (alarmToSave.alarmId == -1) { // 新建闹钟
            alarmToSave.enabled = true;
            AlarmHelper.addAlarm(appContext, alarmToSave);
            if (alarmToSave.repeat == 5) {
                AlarmHelper.setShiftAlarm(appContext.getApplicationContext(), alarmToSave);
            } else {
                AlarmHelper.showAlarmSetToast(appContext,
                        alarmToSave.hour,
                        alarmToSave.minutes,
                        alarmToSave.daysOfWeek,
                        alarmToSave.snoozeStatus,
                        alarmToSave.chinaHoliday);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Before hour 20 (8 pm) a holiday data update is requested.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                // 当前时间没过8点,更新下节假日数据
                FestivalDataManager.getInstance(appContext).updateHolidayData();
            }

            alarmId = alarmToSave.alarmId;
        } else { // 修改闹钟
            // Edits re-enable the alarm and stop it if this same alarm is ringing before updating
            // it, so the enabled check below always passes.
            alarmToSave.enabled = true; // 闹钟保存默认是enabled的
            stopSameAlertAlarm(); // 若闹钟在设置过程中触发，则需停止
            AlarmHelper.updateAlarm(appContext, alarmToSave);

            if (alarmToSave.enabled) {
                if (alarmToSave.repeat == 5) {
                    AlarmHelper.setShiftAlarm(
                            appContext.getApplicationContext(), alarmToSave);
                } else {
                    AlarmHelper.showAlarmSetToast(appContext,
                            alarmToSave.hour,
                            alarmToSave.minutes,
                            alarmToSave.daysOfWeek,
                            alarmToSave.snoozeStatus,
                            alarmToSave.chinaHoliday);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                    // 当前时间没过8点,更新下节假日数据
                    FestivalDataManager.getInstance(appContext).updateHolidayData();
                }

                NotificationManager nm =
                        (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(10002);

            }
        }
        // The preset ringtone is consumed by this save, alarmChanged marks the alarm list as
        // changed, and result 101 goes back to the caller.
        FeatureFlags.presetRingtone = null;
        FeatureFlags.alarmChanged = true;
        SettingsHelper.getInstance(appContext)
                .saveSongPath(alarmToSave.alarmId, getSongPath());
        bindAlarmId(alarmToSave.alarmId);
        setResult(101);
    }

    /**
     * Applies a ringtone parked while the user visited the system settings page, then sizes the
     * shift grid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(CLASS_NAME, (Object) "onResume");
        if (pendingPermissionReturn && pendingRingtoneUri != null) {
            if (PermissionUtils.hasStoragePermission(this)) {
                setRingtoneUri(pendingRingtoneUri);
                alarmPreference.setSummary(getSongName(pendingRingtoneUri));
                initSongPath(pendingRingtoneUri);
            }
            // Pending state is cleared even when permission is still absent, so the parked choice
            // is dropped.
            pendingRingtoneUri = null;
            pendingPermissionReturn = false;
        }
        if (gridViewLayout.getVisibility() == View.VISIBLE) {
            // Four or fewer shift days fit one row, so the grid gets row height, centered, with no
            // overscroll; more days get the taller scrolling height.
            if (shiftDayAdapter.getCount() <= 4) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) shiftDaysGrid.getLayoutParams();
                param.height = appContext.getResources().getDimensionPixelSize(
                        R.dimen.shift_days_grid_list_item_height);
                shiftDaysGrid.setLayoutParams(param);
                shiftDaysGrid.setGravity(Gravity.CENTER);
                shiftDaysGrid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) shiftDaysGrid.getLayoutParams();
                param.height = appContext.getResources().getDimensionPixelSize(
                        R.dimen.shift_days_grid_list_height);
                shiftDaysGrid.setLayoutParams(param);
                shiftDaysGrid.setGravity(Gravity.START);
                shiftDaysGrid.setOverScrollMode(GridView.OVER_SCROLL_ALWAYS);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(CLASS_NAME, (Object) "onStop");

    }

    @Override
    public void onBackPressed() {
        // super starts finishing the activity first; the save still runs in this call because
        // finishing only schedules teardown.
        super.onBackPressed();
        Logger.debug(CLASS_NAME, (Object) "onBackPressed");
        // 闹钟保存修改
        if (isAlarmChanged()) {
            saveAlarm();
        }

    }

    /**
     * Builds a throwaway Alarm from the same sources saveAlarm uses and compares it field by field
     * with originalAlarm. It returns false when originalAlarm is null.
     */
    private boolean isAlarmChanged() {
        boolean isSave = false;
        Alarm toSave = new Alarm(appContext);
        toSave.hour = timePicker.getCurrentHour();
        toSave.minutes = timePicker.getCurrentMinute();
        toSave.daysOfWeek = repeatTestPreference.getDaysOfWeek();
        toSave.remindWay = remindWayPreference.getValue();
        if (remindWayPreference.getValue() == null) {
            if (FeatureFlags.supportLinearMotor) {
                toSave.remindWay = "4";
            } else {
                toSave.remindWay = "1";
            }
        }
        toSave.alertUri = getRingtoneUri();
        toSave.talker = talkerPreference.isChecked() ? 1 : 0;
        toSave.message = labelPreference.getText();
        toSave.help = SettingsHelper.getInstance(appContext).getHelp();
        toSave.contacts = SettingsHelper.getInstance(appContext).getContacts();
        toSave.massage = SettingsHelper.getInstance(appContext).getMassage();
        toSave.mgLabel = SettingsHelper.getInstance(appContext).getMgLabel();
        toSave.snooze = SettingsHelper.getInstance(appContext).getSnoozeDuration();
        toSave.shiftDaysCount = shiftTotalDay;
        toSave.shiftToday = shiftCurrentDay;
        toSave.shiftDaysEnabled = shiftDayAdapter.getEnabledDays();
        toSave.shiftDaysTime = shiftDayAdapter.getTimes();
        toSave.chinaHoliday = holidayFlag;
        toSave.snoozeTalker = snoozeTalkerPreference.isChecked() ? 1 : 0;
        toSave.defaultRingtone = withDefaultRingtone;
        // Strings go through isValueChanged, so null and empty count as equal; a null original
        // ringtone URI never counts as a change.
        if (originalAlarm != null) {
            if (originalAlarm.hour != toSave.hour
                    || originalAlarm.minutes != toSave.minutes
                    || originalAlarm.daysOfWeek.getBitmask() != toSave.daysOfWeek
                            .getBitmask()
                    || (originalAlarm.alertUri != null && !originalAlarm.alertUri
                            .equals(toSave.alertUri))
                    || isValueChanged(originalAlarm.remindWay, toSave.remindWay)
                    || originalAlarm.talker != toSave.talker
                    || originalAlarm.help != toSave.help
                    || originalAlarm.chinaHoliday != toSave.chinaHoliday
                    || isValueChanged(originalAlarm.massage, toSave.massage)
                    || isValueChanged(originalAlarm.contacts, toSave.contacts)
                    || isValueChanged(originalAlarm.mgLabel, toSave.mgLabel)
                    || isValueChanged(originalAlarm.message, toSave.message)
                    || isValueChanged(originalAlarm.snooze, toSave.snooze)
                    || originalAlarm.shiftDaysCount != toSave.shiftDaysCount
                    || originalAlarm.shiftToday != toSave.shiftToday
                    || isValueChanged(originalAlarm.shiftDaysEnabled,
                            toSave.shiftDaysEnabled)
                    || isValueChanged(originalAlarm.shiftDaysTime,
                            toSave.shiftDaysTime)
                    || originalAlarm.snoozeTalker != toSave.snoozeTalker
                    || originalAlarm.defaultRingtone != toSave.defaultRingtone) {
                isSave = true;
            }
            Logger.debug(CLASS_NAME, (Object) ("isSameAlarm = Alarm data is :"
                    + "\n*******new**************save******\n"
                    + "Hour:" + originalAlarm.hour + " -  " + toSave.hour
                    + "\nminutes:" + originalAlarm.minutes + " -  "
                    + toSave.minutes + "\ndaysOfWeek:"
                    + originalAlarm.daysOfWeek.getBitmask() + " -  "
                    + toSave.daysOfWeek.getBitmask() + "\nremindway:"
                    + originalAlarm.remindWay + " -  " + toSave.remindWay
                    + "\nalert:" + originalAlarm.alertUri + " -  "
                    + toSave.alertUri
                    + "\ntalker:" + originalAlarm.talker + " -  "
                    + toSave.talker + "\nmassage:" + originalAlarm.massage
                    + " - " + toSave.massage + "\ncontacts:"
                    + originalAlarm.contacts + " - " + toSave.contacts
                    + "\nmglabel:" + originalAlarm.mgLabel + " - "
                    + toSave.mgLabel + "\nlabel:" + originalAlarm.message
                    + " -  " + toSave.message + "\nsnooze:"
                    + originalAlarm.snooze + " -  " + toSave.snooze
                    + "\nsnoozeTalker:" + originalAlarm.snoozeTalker + " -  "
                    + toSave.snoozeTalker + "\ndefaultRingtone:"
                    + originalAlarm.defaultRingtone + " -  "
                    + toSave.defaultRingtone + "\nisSave:" + isSave));
        }
        return isSave;

    }

    /**
     * Compares two strings treating null and empty as the same value: null against empty is
     * unchanged, a against null is changed, a against a is unchanged. Any exception counts as
     * unchanged.
     */
    private boolean isValueChanged(String oldStr, String newStr) {
        boolean ischanged = true;
        try {
            Logger.debug(CLASS_NAME, (Object) ("isEquall = alarmStr:" + oldStr
                    + ",saveStr:" + newStr + ";"));
            if (oldStr != null && !"".equals(oldStr)) {
                ischanged = !oldStr.equals(newStr);
            } else {
                ischanged = (newStr != null && !"".equals(newStr));
            }
        } catch (Exception ex) {
            Logger.error(CLASS_NAME, "isEquall = save error");
            ischanged = false;
        }
        return ischanged;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers (homeKeyReceiver only if the done button has not already done
        // so) and resets static flags, so the next screen starts without stale talker or home-key
        // state.
        super.onDestroy();
        Logger.debug(CLASS_NAME, (Object) "onDestroy");
        unregisterReceiver(mediaReceiver);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        repeatType = -1;
        FeatureFlags.talkerState = -1;
        FeatureFlags.lastHomeKeyTime = 0;
        FeatureFlags.snoozeTalkerState = -1;
        PermissionUtils.release();
    }

    /**
     * Only request code 128 is handled. On grant, a parked ringtone is applied and the picker
     * opens; on denial, a dialog offers the app's system settings page or drops the parked
     * ringtone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 128:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(pendingRingtoneUri != null) {
                        setRingtoneUri(pendingRingtoneUri);
                        alarmPreference.setSummary(getSongName(pendingRingtoneUri));
                        initSongPath(pendingRingtoneUri);
                        pendingRingtoneUri = null;
                    }
                    openRingtonePicker();
                } else {
                    PermissionUtils.showPermissionDialog(this,
                            getString(R.string.permission_read_extenral_storage),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks the trip to settings so onResume can apply the parked
                                    // ringtone when the user returns.
                                    pendingPermissionReturn = true;
                                    try {
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", "com.android.BBKClock", null));
                                        intent.setPackage("com.android.settings");
                                        // NEW_TASK opens the settings page in its own task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Logger.error(CLASS_NAME, "onClick = e:" + e);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pendingRingtoneUri = null;
                                }
                            });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the ringtone picker (request 20) and the repeat screen (request 30 with result
     * 1000); a null data intent is ignored for both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 20) {
                // With permission, the picked URI is applied at once and the picker's default flag
                // (1 when absent) is read before getSongName uses it; without permission the URI
                // is parked and permission requested.
                if (PermissionUtils.hasStoragePermission(this)) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    setRingtoneUri(uri);
                    withDefaultRingtone = data.getIntExtra("with_default_ringtone", 1);
                    alarmPreference.setSummary(getSongName(uri));
                    initSongPath(uri);
                } else {
                    pendingRingtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    PermissionUtils.requestPermissions(this, permissions);

                }
            } else if (requestCode == 30 && resultCode == 1000) {
                repeatType = data.getIntExtra("repeat", -1);
                weekType = SettingsHelper.getInstance(appContext).getWeekType();
                repeatCode = data.getIntExtra("code", -1);
                // Holiday flag from the repeat screen, -1 when absent.
                holidayFlag = data.getIntExtra("chinal_holiday", -1);
                repeatTestPreference.setRepeatCode(repeatCode, repeatType, 1);
                // The summary is cleared first, so repeat type 1 with a week type other than 1 or
                // 2 is left blank.
                repeatPreference.setSummary("");
                if (repeatType == 2) {
                    repeatPreference.setSummary(getText(R.string.workdays));
                    setShiftGridVisible(false);
                } else if (repeatType == 1) {
                    if (weekType == 1) {
                        repeatPreference.setSummary(getText(R.string.thisbigweek));
                    }
                    if (weekType == 2) {
                        repeatPreference.setSummary(getText(R.string.thissmlweek));
                    }
                    setShiftGridVisible(false);
                } else if (repeatType == 5) {
                    // Shift extras default to day 1 of a 4-day cycle when absent.
                    shiftEnabled = data.getStringExtra("shift_enabled");
                    shiftTimes = data.getStringExtra("shift_time");
                    shiftCurrentDay = data.getIntExtra("shift_current", 1);
                    shiftTotalDay = data.getIntExtra("shift_count", 4);
                    setShiftGridVisible(true);
                    String workDay = shiftEnabled.replaceAll("0", "").replaceAll(",", "");
                    repeatPreference.setSummary(getString(R.string.shift_work_rule,
                            shiftTotalDay, workDay.length()));
                    shiftDayAdapter.setTimes(shiftTimes.split(","));
                    shiftDayAdapter.setEnabledDays(shiftEnabled.split(","));
                    shiftDayAdapter.setCurrentDay(shiftCurrentDay);
                    shiftDayAdapter.notifyDataSetChanged();
                    // Selection is posted so it runs after the adapter change is laid out; day 3
                    // selects cell 2, and day 7 also selects cell 2 through the minus-5 rule.
                    shiftDaysGrid.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shiftCurrentDay > 4) {
                                shiftDaysGrid.setSelection(shiftCurrentDay - 5);
                            } else {
                                shiftDaysGrid.setSelection(shiftCurrentDay - 1);
                            }
                        }
                    });
                } else {
                    repeatPreference.setSummary(repeatTestPreference.getDaysOfWeek().toDisplayString(
                            appContext, true));
                    setShiftGridVisible(false);
                }
            }
        }
    }

    /**
     * Switches between the shift grid and the time picker and removes or restores the repeat-test
     * row to match.
     */
    private void setShiftGridVisible(boolean isVisible) {
        if (isVisible) {
            gridViewLayout.setVisibility(View.VISIBLE);
            timePickerLayout.setVisibility(View.GONE);
            getPreferenceScreen().removePreference(repeatTestPreference);
        } else {
            gridViewLayout.setVisibility(View.GONE);
            timePickerLayout.setVisibility(View.VISIBLE);
            getPreferenceScreen().addPreference(repeatTestPreference);
        }
    }

    /**
     * Writes a week type straight to SettingsHelper; the cancel button uses it to undo
     * repeat-screen changes.
     */
    public void restoreWeekType(int value) {
        SettingsHelper.getInstance(appContext).setWeekType(value);
    }

    /**
     * Records the saved alarm's id in SettingsHelper after every save.
     */
    public void bindAlarmId(int id) {
        SettingsHelper.getInstance(appContext).bindAlarmId(id);
    }

    /**
     * Replaces a default URI with the actual system alarm ringtone so a concrete URI is stored;
     * that lookup can yield null when the system has none.
     */
    private void setRingtoneUri(Uri uri) {
        if (RingtoneManager.isDefault(uri)) {
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(appContext,
                    RingtoneManager.TYPE_ALARM);
        } else {
            ringtoneUri = uri;
        }
    }

    private Uri getRingtoneUri() {
        return ringtoneUri;
    }

    private String getSongPath() {
        return this.songPath;
    }

    /**
     * Shows a tip when talker is switched on, chosen from three states: power-off mode (waiting),
     * weather package installed, and weather ready. Power-off mode with weather ready shows
     * nothing. onClick reads the static flags it sets.
     */
    private void showWeatherDialog() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setTitle(R.string.tip);
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        String toastTip = null;
        weatherInstalled = SettingsHelper.getInstance(appContext).isPackageInstalled(appContext,
                "com.vivo.weather");
        weatherReady = SettingsHelper.getInstance(appContext).isWeatherReady();
        boolean waiting = SettingsHelper.getInstance(appContext).isPowerOffMode();
        // Not waiting: not installed gives tip0, installed but not ready gives tip1, ready gives
        // tip2. Waiting switches the title to the power-off prompt, with install text or tip3.
        if (!waiting && !weatherInstalled) {
            toastTip = appContext.getString(R.string.weather_toast_tip0);
        } else if (!waiting && !weatherReady) {
            toastTip = appContext.getString(R.string.weather_toast_tip1);
        } else if (!waiting && weatherReady) {
            toastTip = appContext.getString(R.string.weather_toast_tip2);
        } else if (waiting && !weatherInstalled) {
            alertdialog.setTitle(R.string.alarm_alert_power_off_prompt);
            toastTip = appContext.getString(R.string.weather_toast_install);
        } else if (waiting && !weatherReady) {
            alertdialog.setTitle(R.string.alarm_alert_power_off_prompt);
            toastTip = appContext.getString(R.string.weather_toast_tip3);
        } else if (waiting && weatherReady) {
            return;
        }

        tv.setText(toastTip);

        alertdialog.setView(view);
        // An install button appears whenever the package is absent; otherwise ok appears alone
        // when ready and not waiting, or a settings button with a cancel in the other cases.
        if (!waiting && weatherReady) {
            if (!weatherInstalled) {
                alertdialog.setPositiveButton(R.string.install, this);
                alertdialog
                        .setNegativeButton(R.string.cancel, this);
            } else {
                alertdialog.setPositiveButton(R.string.ok, this);
            }
        } else {
            if (!weatherInstalled) {
                alertdialog.setPositiveButton(R.string.install, this);

            } else {
                alertdialog.setPositiveButton(
                        R.string.setweather, this);
            }
            alertdialog.setNegativeButton(
                    R.string.update_cancel, this);
        }
        // Cancelling the dialog turns talker off through onCancel.
        alertdialog.setOnCancelListener(this);
        alertdialog.create();

        // The dialog is skipped while finishing, yet the tip is still marked as shown.
        if (!isFinishing()) {
            alertdialog.show();
        }
        SettingsHelper.getInstance(appContext)
                .setWeatherTipShown(true);
    }

    /**
     * Positive keeps talker on, then installs the weather package or opens weather settings as
     * needed; negative turns talker off. FeatureFlags.talkerState mirrors the box in both cases.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            talkerPreference.setChecked(true);
            FeatureFlags.talkerState = 1;
            if (!weatherInstalled) {
                installWeatherPackage();
            } else if (!weatherReady) {
                SettingsHelper.getInstance(appContext).openWeatherSettings();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            talkerPreference.setChecked(false);
            FeatureFlags.talkerState = 0;
        }
    }

    /**
     * Dismissing the dialog without a button counts as declining talker.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        talkerPreference.setChecked(false);
        FeatureFlags.talkerState = 0;
    }

    /**
     * Opens the system package installer on a bundled APK path with the apk MIME type. It starts
     * from the application context, so NEW_TASK is required, and a report event is sent
     * afterwards.
     */
    public void installWeatherPackage() {
        File file = new File(
                "system/custom/app/BBKWeather/BBKWeather.apk");
        Logger.debug(CLASS_NAME, (Object) ("installWeatherPackage the file is exist?" + file.exists()));
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setPackage("com.android.packageinstaller");
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setDataAndType(Uri.fromFile(file),
                MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension("apk"));
        appContext.startActivity(intent1);
        ReportManager.reportSingleEvent("019|001|01|100", null);
    }

    /**
     * If an alarm is ringing and it is the one being edited, sends a package-limited broadcast
     * that removes the floating clock; both the done button and the update path in saveAlarm call
     * it.
     */
    private void stopSameAlertAlarm() {
        Logger.debug(CLASS_NAME, (Object) ("StopSameAlertAlarm " + FeatureFlags.isAlarmRinging));
        if (FeatureFlags.isAlarmRinging) {
            if (originalAlarm != null) {
                Logger.debug(CLASS_NAME, (Object) ("StopSameAlertAlarm = the mAlarmCheck id is "
                        + originalAlarm.alarmId + ",the ringing id is " + FeatureFlags.ringingAlarmId));
            }

            if (originalAlarm != null && originalAlarm.alarmId == FeatureFlags.ringingAlarmId) {
                Logger.debug(CLASS_NAME, (Object) "StopSameAlertAlarm = same mAlarmCheck,stop the mAlarmCheck");
                Intent i0 = new Intent("com.vivo.BBKClock.REMOVE_FLOAT_CLOCK_ACTION");
                appContext.sendBroadcast(i0.setPackage("com.android.BBKClock"));
            }
        }

    }

    /**
     * Launches SetRingtone for alarm sounds under request 20 with the current URI.
     * with_default_ringtone is sent only when no preset ringtone is active, and linear-motor
     * devices also get the remind way (4 when empty). Start failures are only logged.
     */
    private void openRingtonePicker() {
        try {
            Intent intent = new Intent(SetAlarm.this, SetRingtone.class);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    getResources().getString(R.string.ringtone));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
            intent.putExtra("have_default_ringtone", true);
            if (FeatureFlags.presetRingtone == null
                    || "".equals(FeatureFlags.presetRingtone)) {
            intent.putExtra("with_default_ringtone",  withDefaultRingtone);
            }
            if (FeatureFlags.supportLinearMotor) {
                String strRemindWay = remindWayPreference.getValue();
                intent.putExtra("alarm_remind_way", TextUtils.isEmpty(strRemindWay) ? "4" : strRemindWay);
            }
            startActivityForResult(intent, 20);
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "start SetRingtone activity exception:" + e);
        }
    }

}
