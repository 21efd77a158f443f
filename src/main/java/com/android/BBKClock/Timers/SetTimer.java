/*
 * Activity for creating or editing a countdown timer: three scroll pickers choose hours, minutes
 * and seconds, an edit-text preference holds the label, and a preference screen opens a ringtone
 * chooser. onCreate reads the intent extra "mTimerId". A value of -1 starts a new timer from the
 * optional "default_time" seconds, and any other id loads the stored row through loadTimer. Picker
 * listeners keep hour, minute and second current and toggle the Done button on whether any of them
 * is above zero. Done and Back both call saveTimer, which inserts or updates the row in
 * TimerProvider, and then the activity finishes.
 */
package com.android.BBKClock.Timers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.BBKClock.AlertClock.SetRingtone;
import com.android.BBKClock.R;
import com.android.BBKClock.data.TimerProvider;
import com.android.BBKClock.timer.view.fragment.TimerFragment;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.timer.ChooseAlertRingReportBean;
import com.android.BBKClock.utils.AlarmDataQuery;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PackageResourceHelper;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.RingtoneHelper;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.app.VivoPreferenceActivity;
import com.android.BBKClock.view.CalendarScrollNumberPicker;

public class SetTimer extends VivoPreferenceActivity {

    private CalendarScrollNumberPicker hourPicker = null;

    private CalendarScrollNumberPicker minutePicker = null;

    private CalendarScrollNumberPicker secondPicker = null;

    /**
     * Alert sound for the timer as a URI string. A new timer starts from the system default; an
     * edited one takes its saved value, which may be null.
     */
    private String ringtoneUri = "";

    /**
     * Current duration parts. The picker listeners write them, and saveTimer and isUnchanged read
     * them. They start at 0.
     */
    private int hour;

    private int minute;

    private int second;

    private EditTextPreference labelPreference;

    private EditText labelEditText;

    private PreferenceScreen alertPreference;

    /**
     * Values read from the stored row by loadTimer when editing. isUnchanged compares against them
     * so an untouched edit is not written back.
     */
    private String savedLabel;

    private int savedHour;

    private int savedMinute;

    private int savedSecond;

    private String savedAlertUri;

    /**
     * Id of the timer being edited, or -1 for a new timer, taken from the "mTimerId" extra.
     */
    private int timerId;

    private Context context;

    /**
     * Zero-padded picker labels: 24 hour entries, and 60 entries shared by the minute and second
     * pickers.
     */
    private String[] hourStrings = new String[24];

    private String[] minuteStrings = new String[60];

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this.getApplicationContext();
        setTheme(R.style.multi_display_clock_bbkstyle);
        this.setContentView(R.layout.set_timer);
        showTitleLeftButton();
        showTitleRightButton();
        setTitleLeftButtonText(getString(R.string.cancel));
        setTitleRightButtonText(getString(R.string.done));
        setTitleLeftButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Done saves and closes. saveTimer returns early when all three fields are zero, so an
        // all-zero selection closes without writing anything.
        setTitleRightButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTimer();
                finish();
            }
        });
        this.addPreferencesFromResource(R.xml.jishiqi_prefs);
        // Pixel paddings for the picker text, shared by all three pickers.
        int left = (int) this.getResources().getDimension(R.dimen.jishi_timepicker_left);
        int top = (int) getResources().getDimension(R.dimen.jishi_timepicker_top);
        int right = (int) this.getResources().getDimension(R.dimen.jishi_timepicker_right);
        initHourStrings();
        initMinuteStrings();
        this.hourPicker = (CalendarScrollNumberPicker) this.findViewById(R.id.pick_hour);
        this.minutePicker = (CalendarScrollNumberPicker) this.findViewById(R.id.pick_minute);
        this.secondPicker = (CalendarScrollNumberPicker) this.findViewById(R.id.pick_second);
        this.hourPicker.setPickText(this.getString(R.string.hour_string));
        this.hourPicker.setTextPadding(left, top, right);
        this.hourPicker.setRange(hourStrings, 5);
        // Each listener parses the picked label back to an int, so "07" becomes 7. It enables Done
        // only while at least one of hour, minute and second is above zero.
        this.hourPicker.setOnSelectChangedListener(new CalendarScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onChanged(String oldValue, String newValue) {
                SetTimer.this.hour = Integer.valueOf(newValue);
                if (SetTimer.this.hour > 0 || minute > 0 || second > 0) {
                    enableDoneButton();
                } else {
                    disableDoneButton();
                }
            }
        });
        this.minutePicker.setPickText(getString(R.string.jishiqi_minute));
        this.minutePicker.setTextPadding(left, top, right);
        this.minutePicker.setRange(minuteStrings, 5);
        this.minutePicker.setOnSelectChangedListener(new CalendarScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onChanged(String oldValue, String newValue) {
                minute = Integer.valueOf(newValue);
                if (SetTimer.this.hour > 0 || minute > 0 || second > 0) {
                    enableDoneButton();
                } else {
                    disableDoneButton();
                }
            }
        });
        this.secondPicker.setPickText(this.getString(R.string.jishiqi_second));
        this.secondPicker.setTextPadding(left, top, right);
        // Seconds reuse the 60 minute labels, 00 to 59.
        this.secondPicker.setRange(minuteStrings, 5);
        this.secondPicker.setOnSelectChangedListener(new CalendarScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onChanged(String oldValue, String newValue) {
                second = Integer.valueOf(newValue);
                if (SetTimer.this.hour > 0 || minute > 0 || second > 0) {
                    enableDoneButton();
                } else {
                    disableDoneButton();
                }
            }
        });
        // The fields still hold 0 here, so the pickers start at 00. They are moved again below,
        // once the intent shows whether this is a new or an existing timer.
        this.hourPicker.setScrollItemPositionByRange(this.hour);
        this.minutePicker.setScrollItemPositionByRange(this.minute);
        this.secondPicker.setScrollItemPositionByRange(this.second);
        SettingsHelper.getInstance(context).setupPicker(this.hourPicker, 104);
        SettingsHelper.getInstance(context).setupPicker(this.minutePicker, 105);
        SettingsHelper.getInstance(context).setupPicker(this.secondPicker, 106);
        this.labelPreference = (EditTextPreference) this.findPreference("label");
        this.labelEditText = this.labelPreference.getEditText();
        this.labelEditText.setSingleLine(true);
        // Labels are one line of at most 256 characters. The old text is selected on focus, so
        // typing replaces it.
        this.labelEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        this.labelEditText.setSelectAllOnFocus(true);
        // saveTimer and isUnchanged read the summary, not the stored text, so a blank label is
        // saved as the default timer name.
        this.labelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String label = (String) newValue;
                if (label != null && !"".equals(label.trim())) {
                    preference.setSummary(label);
                } else {
                    preference.setSummary(getString(R.string.jishiqi));
                }
                return true;
            }
        });
        this.alertPreference = (PreferenceScreen) this.findPreference("alert");
        Intent intent = this.getIntent();
        // -1 marks a new timer; any other value is a row id in TimerProvider.
        this.timerId = intent.getIntExtra("mTimerId", -1);
        if (this.timerId == -1) {
            this.labelPreference.setSummary(this.getString(R.string.jishiqi));
            this.labelPreference.setText(this.getString(R.string.jishiqi));
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, 2);
            this.alertPreference.setSummary(this.getRingtoneTitle(defaultRingtoneUri));
            // Without a default ringtone, ringtoneUri keeps its initial value.
            if (defaultRingtoneUri != null) {
                this.ringtoneUri = defaultRingtoneUri.toString();
            }
            // default_time is a duration in seconds. For example, 3725 gives hour 1, minute 2 (125
            // / 60) and second 5. A missing extra gives 0, which disables Done.
            int time = intent.getIntExtra("default_time", 0);
            this.hour = time / 3600;
            this.minute = time % 3600 / 60;
            this.second = time % 3600 % 60;
            this.hourPicker.setScrollItemPositionByRange(this.hour);
            this.minutePicker.setScrollItemPositionByRange(this.minute);
            this.secondPicker.setScrollItemPositionByRange(this.second);
            if (time <= 0) {
                this.disableDoneButton();
            }
        } else {
            // loadTimer fills the saved fields. If the row is not found, they keep their defaults
            // of 0 and null.
            this.loadTimer(timerId);
            this.setTitle(this.getString(R.string.edit_jishiqi));
            this.labelPreference.setSummary(this.savedLabel);
            this.labelPreference.setText(this.savedLabel);

            // A stored alert URI takes precedence; with none stored, the summary shows the system
            // default sound.
            Uri alertRingUri = null;
            if (savedAlertUri != null) {
                alertRingUri = Uri.parse(savedAlertUri);
            } else {
                alertRingUri = RingtoneManager.getActualDefaultRingtoneUri(context, 2);
            }
            this.alertPreference.setSummary(this.getRingtoneTitle(alertRingUri));

            this.hourPicker.setScrollItemPositionByRange(savedHour);
            this.minutePicker.setScrollItemPositionByRange(savedMinute);
            this.secondPicker.setScrollItemPositionByRange(savedSecond);
            // The current fields start equal to the saved ones, so isUnchanged reports true until
            // the user changes something.
            hour = savedHour;
            minute = savedMinute;
            second = savedSecond;
            ringtoneUri = savedAlertUri;
        }
        ListView pickerList = getListView();
        pickerList.setItemsCanFocus(true);
        getListView();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Tapping the alert row first reports the click. It then either hands off to
        // SettingsHelper's blocked-picker handling and returns false without calling super, or
        // opens SetRingtone with the current URI preselected.
        boolean bret = false;
        if (preference == this.alertPreference) {
            reportAlertRingClick();
            if (SettingsHelper.getInstance(getApplicationContext()).shouldBlockRingtonePicker()) {
                SettingsHelper.getInstance(getApplicationContext()).handleBlockedRingtonePicker();
                return false;
            }
            try {
                Intent intent = new Intent(context, SetRingtone.class);
                intent.putExtra("android.intent.extra.ringtone.TITLE", getResources().getString(R.string.ringtone));
                intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
                if (ringtoneUri != null) {
                    Uri uri = Uri.parse(ringtoneUri);
                    intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
                }
                intent.putExtra("have_custom_ringtone", false);
                // Request code 20 is matched in onActivityResult to read back the picked URI.
                startActivityForResult(intent, 20);
            } catch (Exception e) {
                Logger.error("SetTimer", "start SetRingtone activity exception:" + e);
            }
        } else if (preference == this.labelPreference) {
            // Moves focus to the label's edit text; super then handles the click as for any other
            // preference.
            this.labelEditText.requestFocus();
        }

        bret = super.onPreferenceTreeClick(preferenceScreen, preference);

        return bret;
    }

    public void saveTimer() {
        // An all-zero duration is never saved, whether the call comes from Done or from Back.
        if (hour == 0 && minute == 0 && second == 0) {
            return;
        }
        if (this.timerId == -1) {
            try {
                // add timer
                long systemTime = SystemClock.elapsedRealtime();
                // Duration in milliseconds added to the boot-based clock. For example, 1 h 2 min 3
                // s gives 3723 * 1000 = 3,723,000. The largest picker value, 23:59:59, gives
                // 86,399,000, which fits in an int.
                long alarmTime = systemTime + (hour * 60 * 60 + minute * 60 + second) * 1000;
                ContentValues cv = new ContentValues();
                cv.put("hour", hour);
                cv.put("minute", minute);
                cv.put("second", second);
                // Saves the label summary, which already holds the default name when the label was
                // left blank.
                cv.put("label", labelPreference.getSummary().toString());

                cv.put("alarm_time", Long.valueOf(alarmTime));

                cv.put("status", 2);
                cv.put("alert_uri", this.ringtoneUri);
                Uri uri = this.getContentResolver().insert(TimerProvider.CONTENT_URI, cv);
                Logger.debug("SetTimer", "insert timer ," + "the uri is " + uri);
                // Result 103 tells the caller a timer was saved. A new timer passes no result
                // intent.
                this.setResult(103, null);

                ReportManager.reportEvent("016|002|01|100", null);
            } catch (Exception e) {
                // Failures are only logged; the activity still finishes after this returns.
                Logger.error("SetTimer", "insert timer fail=e" + e);
            }
        } else if (this.timerId != -1 && !this.isUnchanged()) {
            try {
                // update timer
                long systemTime = SystemClock.elapsedRealtime();
                // Saving an edit restarts the countdown from now with the full new duration.
                long alarmTime = systemTime + (hour * 60 * 60 + minute * 60 + second) * 1000;
                ContentValues cv = new ContentValues();
                cv.put("hour", hour);
                cv.put("minute", minute);
                cv.put("second", second);
                // Status is not put on update, so the row keeps whatever status it already had.
                cv.put("alarm_time", Long.valueOf(alarmTime));
                cv.put("label", this.labelPreference.getSummary().toString());
                cv.put("alert_uri", this.ringtoneUri);
                this.getContentResolver().update(ContentUris.withAppendedId(TimerProvider.CONTENT_URI, this.timerId), cv, null, null);
                Intent intent = new Intent();
                // The result intent carries the edited id as "editTimeId" so the caller can find
                // the changed timer.
                intent.putExtra("editTimeId", this.timerId);
                intent.setClass(this, TimerFragment.class);
                this.setResult(103, intent);
                AlarmDataQuery.getInstance(context).updateTimer(this.timerId);
            } catch (Exception e) {
                Logger.error("SetTimer", "update timer fail=e" + e);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back saves the same way Done does rather than discarding, so leaving with a nonzero new
        // or changed duration writes it.
        saveTimer();
        finish();
    }

    /**
     * A null saved alert URI or label matches any current value, so only fields that were actually
     * stored can mark the timer as changed. For example, saved 0:05:00 against current 0:05:00
     * with the same label returns true.
     */
    private boolean isUnchanged() {
        return savedHour == hour && savedMinute == minute && savedSecond == second && (this.savedAlertUri == null || this.savedAlertUri.equals(this.ringtoneUri)) &&
                (this.savedLabel == null || this.savedLabel.equals(this.labelPreference.getSummary().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ringtone request (code 20) with a result intent is handled. A pick that returns
        // no data leaves the URI and summary as they were.
        if (data != null) {
            if (requestCode == 20) {
                Uri pickedUri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                // A null pick keeps the previous ringtoneUri, but the summary is still refreshed
                // from the picked value.
                if (pickedUri != null) {
                    this.ringtoneUri = pickedUri.toString();
                }
                alertPreference.setSummary(this.getRingtoneTitle(pickedUri));
            }
        }

    }

    /**
     * Builds the alert summary. Default URIs are resolved to the actual default sound, and null
     * means silent. The title is read from the media row only for internal ringtones or when
     * PermissionUtils reports the permission granted; otherwise a generic default-ringtone string
     * is shown.
     */
    private String getRingtoneTitle(Uri uri) {
        Uri actualUri = uri;

        Cursor cursor;
        if (RingtoneManager.isDefault(uri)) {
            actualUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, 2);
        }
        boolean hasPermission = PermissionUtils.isPermissionGranted(context);
        String title = "";
        if (actualUri == null) {
            title = context.getResources().getString(R.string.silent_alarm_summary);
        } else if (RingtoneHelper.getInstance().isInternalRingtone(actualUri) || hasPermission) {
            cursor = null;
            try {
                cursor = getContentResolver().query(actualUri, null, null, null, null);
                // No row gives an empty title, and a row without a usable title column gives a
                // single space. Any query error also gives an empty title.
                if (cursor == null || cursor.getCount() <= 0) {
                    title = "";
                } else {
                    cursor.moveToFirst();
                    int col = cursor.getColumnIndex("title");
                    if (col != -1 && cursor.getString(col) != null) {
                        title = cursor.getString(col);
                    } else {
                        title = " ";
                    }
                }
            } catch (Exception e) {
                Logger.error("SetTimer", "getSongName = e:" + e);
                title = "";
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }

            }

            // Newer ROMs translate the title through the settings package
            if (FtBuild.getRomVersion() >= FeatureFlags.MIN_ROM_VERSION) {
                title = PackageResourceHelper.getInstance("com.android.settings").getLocalizedString(title, 2);
            }

        } else {
            Logger.debug("SetTimer", "getSongName = uri:" + actualUri + ",isPermissionGranted: " + hasPermission);
            title = context.getResources().getString(R.string.default_ringtone);
        }
        return title;
    }

    /**
     * Reads one timer row by id into the saved fields. Columns are read by position, so indices 1
     * to 4 and 6 must stay in step with TimerProvider.PROJECTION.
     */
    public void loadTimer(int id) {
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(ContentUris.withAppendedId(TimerProvider.CONTENT_URI, id), TimerProvider.PROJECTION, (String) null, (String[]) null, (String) null);
            if (cursor != null && cursor.moveToFirst()) {
                this.savedHour = cursor.getInt(1);
                this.savedMinute = cursor.getInt(2);
                this.savedSecond = cursor.getInt(3);
                this.savedLabel = cursor.getString(4);
                this.savedAlertUri = cursor.getString(6);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, leaving the saved fields as they were.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Enabled state, alpha and clickability change together, so the Done button both looks and
     * acts disabled; enableDoneButton reverses all three.
     */
    public void disableDoneButton() {
        getTitleRightButton().setEnabled(false);
        getTitleRightButton().setAlpha(0.5f);
        getTitleRightButton().setClickable(false);
    }

    public void enableDoneButton() {
        getTitleRightButton().setEnabled(true);
        getTitleRightButton().setAlpha(1.0f);
        getTitleRightButton().setClickable(true);
    }

    /**
     * Fills two-digit labels: 7 becomes "07" and 12 stays "12". These match the values the picker
     * listeners parse back with Integer.valueOf.
     */
    private void initMinuteStrings() {
        for (int i = 0; i < minuteStrings.length; i++) {
            minuteStrings[i] = i < 10 ? ("0" + i) : String.valueOf(i);
        }
    }

    private void initHourStrings() {
        for (int i = 0; i < hourStrings.length; i++) {
            hourStrings[i] = i < 10 ? ("0" + i) : String.valueOf(i);
        }
    }

    /**
     * Called on every alert tap before the blocked-picker check, so blocked taps are reported too.
     */
    private void reportAlertRingClick() {
        ReportManager.reportEvent("015|001|01|100", new ChooseAlertRingReportBean("2"));
    }
}
