/*
 * Builds the alarm settings screen from the settings XML and keeps each row in step with stored
 * values: the default alarm ringtone, the rolling checkbox, the physical key list and a
 * version-check entry. onCreate reads current values from SettingsHelper and RingtoneManager into
 * the rows' states and summaries, and onPreferenceChange writes user choices back through
 * SettingsHelper. Picking a ringtone goes through a lock check and a storage-permission check,
 * opens SetRingtone with request code 20, and onActivityResult saves the picked URI as the system
 * default alarm sound. On newer ROMs the rolling and physical tips are attached to their rows and
 * their separate categories are removed.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.VivoCheckBoxPreference;
import android.text.TextUtils;
import android.view.View;

import com.android.BBKClock.R;
import com.android.BBKClock.report.EventReporter;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.RingtoneHelper;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.UpgradeHelper;
import com.android.BBKClock.utils.ViewUtils;
import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;

import java.util.ArrayList;

public class SettingsActivity extends VivoPreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Current default alarm ringtone: read in onCreate, passed to the picker as the existing
     * choice, and replaced with the picked URI in onActivityResult.
     */
    private Uri ringtoneUri = null;
    private PreferenceScreen ringtonePreference;
    private ListPreference physicalPreference;
    private Preference checkVersionPreference;
    /**
     * Taken from the upgrade library in onCreate; onPreferenceClick sets its dialog layout before
     * each version check.
     */
    private UpgradeModleBuilder.Builder upgradeBuilder = null;
    private Context appContext = null;
    private VivoCheckBoxPreference rollingPreference;
    private PreferenceCategory rollingCategory;
    private PreferenceCategory emptyCategory;
    private PreferenceCategory physicalCategory;
    private PreferenceCategory emptyDividerCategory;
    private PreferenceCategory volumeCategory;
    /**
     * Handed to UpgradeHelper.checkUpgrade so that an exit request from the upgrade flow closes
     * this screen.
     */
    private UpgrageModleHelper.OnExitApplicationCallback exitCallback = new UpgrageModleHelper.OnExitApplicationCallback() {
        public void onExitApplication() {
            SettingsActivity.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        setTheme(R.style.multi_display_clock_bbkstyle);
        setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.settings);
        getListView();
        showTitleLeftButton();
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        getTitleLeftButton().setContentDescription(getResources().getString(R.string.back));
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        this.ringtonePreference = (PreferenceScreen) findPreference("set_default_ringtone");
        this.ringtonePreference.setOnPreferenceChangeListener(this);
        // Type 4 is RingtoneManager.TYPE_ALARM, so the summary shows the title of the current
        // system default alarm sound.
        this.ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.appContext, 4);
        this.ringtonePreference.setSummary(RingtoneHelper.getInstance().getRingtoneTitle(this.appContext, this.ringtoneUri));
        this.rollingPreference = (VivoCheckBoxPreference) findPreference("rollier");
        this.rollingPreference.setSelectable(false);
        this.rollingPreference.setOnPreferenceChangeListener(this);
        // The checkbox state comes from the stored rolling flag, which counts as on only when it
        // equals 1.
        this.rollingPreference.setChecked(isRollingEnabled());
        this.rollingCategory = (PreferenceCategory) findPreference("rollier_category");
        this.emptyCategory = (PreferenceCategory) findPreference("empty");
        // At or above FeatureFlags.minRomVersion the rolling text becomes a tip on the checkbox
        // itself, and both the rolling category and the empty spacer category are removed from the
        // "alarmSettins" screen.
        if (FtBuild.getRomVersion() >= FeatureFlags.minRomVersion) {
            ViewUtils.setPreferenceTip("android.preference.VivoCheckBoxPreference", this.rollingPreference, getResources().getString(R.string.rollingtoats));
            ((PreferenceScreen) findPreference("alarmSettins")).removePreference(this.rollingCategory);
            ((PreferenceScreen) findPreference("alarmSettins")).removePreference(this.emptyCategory);
        }
        this.physicalPreference = (ListPreference) findPreference("physicaler");
        String model = FtBuild.getProductName();
        // On products whose name contains PD1923 or PD1924, both the row title and the dialog
        // title use the hidden_pressure_key string.
        if (model != null && (model.contains("PD1923") || model.contains("PD1924"))) {
            this.physicalPreference.setTitle(getResources().getString(R.string.hidden_pressure_key));
            this.physicalPreference.setDialogTitle(getResources().getString(R.string.hidden_pressure_key));
        }
        // getPhysicalKey turns the stored index into "1", "2" or "3". If that value is not among
        // the list's entry values, the first entry is used, so getEntries() is never indexed with
        // -1.
        int phyIndex = this.physicalPreference.findIndexOfValue(getPhysicalKey());
        if (phyIndex == -1) {
            phyIndex = 0;
        }
        this.physicalPreference.setSummary(this.physicalPreference.getEntries()[phyIndex]);
        this.physicalPreference.setOnPreferenceChangeListener(this);
        this.physicalPreference.setValue(getPhysicalKey());
        this.physicalCategory = (PreferenceCategory) findPreference("physical_category");
        this.emptyDividerCategory = (PreferenceCategory) findPreference("empty_divider");
        // This is the same ROM check as for the rolling row: the physical text becomes a tip and
        // its category and divider are removed.
        if (FtBuild.getRomVersion() >= FeatureFlags.minRomVersion) {
            ViewUtils.setPreferenceTip("android.preference.ListPreference", this.physicalPreference, getResources().getString(R.string.physicaltoats));
            ((PreferenceScreen) findPreference("alarmSettins")).removePreference(this.physicalCategory);
            ((PreferenceScreen) findPreference("alarmSettins")).removePreference(this.emptyDividerCategory);
        }
        this.volumeCategory = (PreferenceCategory) findPreference("volume_category");
        this.upgradeBuilder = UpgrageModleHelper.getInstance().getBuilder();
        String versionName = UpgradeHelper.getVersionName(this.appContext);
        this.checkVersionPreference = findPreference("check_version");
        // The summary fills the current_version format string with the version name read from the
        // package.
        this.checkVersionPreference.setSummary(String.format(getResources().getString(R.string.current_version), new Object[]{versionName}));
        this.checkVersionPreference.setOnPreferenceClickListener(this);
        EventReporter.reportSingleEvent("008|002|02|100", null);
    }

    /**
     * Only the version-check row is handled here. Returning false leaves the click to the default
     * preference handling.
     */
    public boolean onPreferenceClick(Preference preference) {
        if (preference == this.checkVersionPreference) {
            // A result of -1 is treated as no upcoming alarm and gets the message layout. For
            // example, an alarm 5 minutes away gives 300000 ms, which is under 600000, so the
            // night layout is chosen.
            long nextAlarm = AlarmHelper.getNextAlarmTime(this.appContext);
            // Use the night dialog layout when the next alarm is less than ten minutes away
            if (nextAlarm - System.currentTimeMillis() >= 600000 || nextAlarm == -1) {
                this.upgradeBuilder.setDialoglayoutXml("vivo_upgrade_dialog_message");
            } else {
                this.upgradeBuilder.setDialoglayoutXml("vivo_upgrade_dialog_night");
            }
            // UpgradeHelper is initialised with the application context before the check runs.
            // Mode 2 and exitCallback are passed unchanged.
            UpgradeHelper.init(this.appContext);
            UpgradeHelper.checkUpgrade(2, this.exitCallback);
            EventReporter.reportSingleEvent("009|001|01|100", null);
        }
        return false;
    }

    /**
     * For the ringtone row, a locked settings state shows a tip and returns false without calling
     * super. Otherwise the picker opens at once when storage permission is held, and
     * READ_EXTERNAL_STORAGE is requested when it is not.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == this.ringtonePreference) {
            if (SettingsHelper.getInstance(getApplicationContext()).isSettingLocked()) {
                SettingsHelper.getInstance(getApplicationContext()).showSettingLockedTip();
                return false;
            }
            if (PermissionUtils.hasStoragePermission(this)) {
                openRingtonePicker();
            } else {
                ArrayList<String> permissionItems = new ArrayList<>();
                permissionItems.add("android.permission.READ_EXTERNAL_STORAGE");
                PermissionUtils.requestPermissions(this, permissionItems);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * For the physical list, the summary falls back to entry 0 when the new value is not found,
     * and the found index is stored for getPhysicalKey. For the rolling checkbox the Boolean is
     * stored as 1 or 0. Returning true lets the preference keep the new value.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (true == TextUtils.equals(preference.getKey(), this.physicalPreference.getKey())) {
            int index = this.physicalPreference.findIndexOfValue((String) newValue);
            this.physicalPreference.setValue((String) newValue);
            this.physicalPreference.setSummary(this.physicalPreference.getEntries()[index == -1 ? 0 : index]);
            savePhysicalIndex(index);
        } else if (preference.getKey().equals(this.rollingPreference.getKey())) {
            saveRollingEnabled(((Boolean) newValue).booleanValue());
        }
        return true;
    }

    private void savePhysicalIndex(int index) {
        SettingsHelper.getInstance(this).setPhysicalKeyIndex(index);
    }

    /**
     * Maps stored index 0, 1 or 2 to "1", "2" or "3". Any other stored index, for example -1,
     * leaves the default "1".
     */
    private String getPhysicalKey() {
        String menukey = "1";
        switch (SettingsHelper.getInstance(this).getPhysicalKeyIndex()) {
            case 0:
                menukey = "1";
                break;
            case 1:
                menukey = "2";
                break;
            case 2:
                menukey = "3";
                break;
        }
        Logger.debug("SettingsActivity", (Object) ("getPhyKey = index:" + menukey));
        return menukey;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The rolling state is persisted as an int: 1 for enabled and 0 for disabled.
     */
    private void saveRollingEnabled(boolean enable) {
        SettingsHelper.getInstance(this).setRollingState(enable ? 1 : 0);
    }

    private boolean isRollingEnabled() {
        return 1 == SettingsHelper.getInstance(this).getRollingState() ? true : false;
    }

    /**
     * Only results for request code 20 that carry data are used, so a picker closed without data
     * changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With storage permission, the picked URI updates both the summary and the system default
        // alarm sound (type 4).
        if (data != null && requestCode == 20) {
            if (PermissionUtils.hasStoragePermission(this)) {
                this.ringtoneUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                this.ringtonePreference.setSummary(RingtoneHelper.getInstance().getRingtoneTitle(this.appContext, this.ringtoneUri));
                RingtoneManager.setActualDefaultRingtoneUri(this.appContext, 4, this.ringtoneUri);
                return;
            }
            // Without permission, the URI is still saved as the default alarm sound, but the
            // summary is left unchanged and the storage permission is requested again.
            this.ringtoneUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            RingtoneManager.setActualDefaultRingtoneUri(this.appContext, 4, this.ringtoneUri);
            ArrayList<String> permissionItems = new ArrayList<>();
            permissionItems.add("android.permission.READ_EXTERNAL_STORAGE");
            PermissionUtils.requestPermissions(this, permissionItems);
        }
    }

    /**
     * For request code 128, an empty result array or a first result other than 0
     * (PERMISSION_GRANTED) counts as a denial and shows an explanation dialog. A grant reopens the
     * ringtone picker.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128:
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    PermissionUtils.showPermissionDialog(this, getString(R.string.permission_read_extenral_storage), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", "com.android.BBKClock", null));
                                intent.setPackage("com.android.settings");
                                // 268435456 is FLAG_ACTIVITY_NEW_TASK, so the app details screen
                                // of the system settings package opens as its own task.
                                intent.setFlags(268435456);
                                SettingsActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                Logger.error("SettingsActivity", "onClick = e:" + e);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        // The second dialog button takes no further action.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    return;
                } else {
                    openRingtonePicker();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Starts SetRingtone with the standard RingtoneManager extra keys: the title, alarm type 4,
     * and the current URI as the existing choice. Request code 20 is the code onActivityResult
     * accepts. A failure to start is only logged.
     */
    private void openRingtonePicker() {
        try {
            Intent intent = new Intent(this, SetRingtone.class);
            intent.putExtra("android.intent.extra.ringtone.TITLE", getResources().getString(R.string.default_ringtone));
            intent.putExtra("android.intent.extra.ringtone.TYPE", 4);
            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", this.ringtoneUri);
            startActivityForResult(intent, 20);
            EventReporter.reportTraceEvent("008|001|01|100", null);
        } catch (Exception e) {
            Logger.error("SettingsActivity", "start SetRingtone activity exception:" + e);
        }
    }
}
