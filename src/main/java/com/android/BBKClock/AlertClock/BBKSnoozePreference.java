/*
 * Screen for snooze settings: a duration list, a non-selectable checkbox, a contact and a message.
 * initPreferences copies the stored values from SettingsHelper into fields, and every later
 * change, whether from a preference, from a returned picker or from the back button, builds a new
 * Alarm from those fields and stores it with saveSnoozeAlarm. The contact comes from a phone
 * picker whose result URI is queried for name and number, and the message and label come back as
 * extras from AlarmMassage.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.VivoCheckBoxPreference;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;

public class BBKSnoozePreference extends VivoPreferenceActivity implements Preference.OnPreferenceChangeListener {
    private VivoCheckBoxPreference godPref;
    private String logTag = "BBKSnooze";
    private ListPreference durationPref;
    private PreferenceScreen contactsPref;
    private PreferenceScreen messagePref;
    private BBKPreferenceCategoryEx categoryPref;
    /**
     * Holds "number,name" as written in onActivityResult; onResume shows the part after the comma.
     */
    private String contactInfo;
    private String messageText;
    private String labelText;
    private int snoozeGod;
    private String snoozeDuration;
    private Context appContext;
    /**
     * This order fixes the cursor columns used later: index 0 is the name, index 1 the number.
     */
    private String[] contactProjection = { PhoneLookup.DISPLAY_NAME, Phone.NUMBER };

    private String categoryTitle = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.set_repeat);

        appContext = getApplicationContext();
        showTitleLeftButton();
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Back saves the current fields before closing, so values are kept even when
                // nothing was changed.
                saveAlarm(appContext);
                finish();
            }
        });
        setTitleRightButtonClickListener(null);
        // Load the preferences from the XML resource
        addPreferencesFromResource(R.xml.alarm_snoozeprefs);

        initPreferences();
        getListView();
    }

    private void initPreferences() {
        durationPref = (ListPreference) findPreference("snooze_duration");
        durationPref.setOnPreferenceChangeListener(this);

        godPref = (VivoCheckBoxPreference) findPreference("snooze_god");
        godPref.setOnPreferenceChangeListener(this);

        // The checkbox can't be toggled from the list; its state only mirrors the stored value,
        // where 1 means checked.
        godPref.setSelectable(false);

        //0 means closed, 1 means opened
        boolean isChecked = SettingsHelper.getInstance(this).getSnoozeGod() == 1;
        godPref.setChecked(isChecked);

        categoryPref = (BBKPreferenceCategoryEx) findPreference("snooze_category");
        contactsPref = (PreferenceScreen) findPreference("snooze_contacts");
        contactsPref.setOnPreferenceChangeListener(this);

        messagePref = (PreferenceScreen) findPreference("snooze_message");
        messagePref.setOnPreferenceChangeListener(this);

        if (categoryPref != null) {
            categoryPref.setHideText(false);
            categoryTitle = getString(R.string.snooze_catogory);
            categoryPref.setTitleText(categoryTitle);
        }
        
        contactInfo = SettingsHelper.getInstance(appContext).getSnoozeContacts();
        messageText = SettingsHelper.getInstance(appContext).getSnoozeMessage();
        labelText = SettingsHelper.getInstance(appContext).getSnoozeLabel();
        snoozeGod = SettingsHelper.getInstance(appContext).getSnoozeGod();
        snoozeDuration = SettingsHelper.getInstance(appContext).getSnoozeDuration();

        // findIndexOfValue returns -1 when the stored duration is not one of the entry values; the
        // summary then falls back to the first entry.
        int idx = durationPref.findIndexOfValue(snoozeDuration);
        durationPref.setValue(snoozeDuration);
        durationPref.setSummary(durationPref.getEntries()[idx != -1 ? idx : 0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Splitting "number,name" on the comma puts the name at index 1, shown with any "+"
        // removed; a value with no comma leaves the summary unchanged.
        if (contactInfo != null) {
            String contactNumberStrings[] = contactInfo.split(",");
            if (contactNumberStrings.length > 1) {
                Logger.d(logTag, "onResume = contact:  number:");
                if (contactNumberStrings[1] != null) {
                    contactNumberStrings[1] = contactNumberStrings[1].replace("+", "");
                    contactsPref.setSummary(contactNumberStrings[1]);
                }
            }
        }
        messagePref.setSummary(messageText);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        // setValue is called here because the framework only stores the new value after this
        // listener returns, and saveAlarm reads durationPref.getValue() first.
        if (TextUtils.equals(key, durationPref.getKey())) {
            int idx = durationPref.findIndexOfValue((String) newValue);
            durationPref.setSummary(durationPref.getEntries()[idx]);
            durationPref.setValue((String) newValue);
        } else if (TextUtils.equals(key, godPref.getKey())) {
            // The stored flag is updated before saveAlarm, which reads it back into alarm.help.
            SettingsHelper.getInstance(this).setSnoozeGod((Boolean) newValue ? 1 : 0);
        }
        saveAlarm(appContext);
        return true;
    }

    private void saveAlarm(Context context) {
        // A fresh Alarm is filled from the screen's fields; snooze is only set when the duration
        // preference exists.
        Alarm alarm = new Alarm(context);
        if (durationPref != null) {
            alarm.snooze = durationPref.getValue();
        }
        alarm.contacts = contactInfo;
        alarm.massage = messageText;
        alarm.mgLabel = labelText;
        alarm.help = SettingsHelper.getInstance(context).getSnoozeGod();
        SettingsHelper.getInstance(context).saveSnoozeAlarm(alarm);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Request codes 20 (contact) and 30 (message) are matched in onActivityResult; if no
        // activity can be started for the picker, a toast is shown instead.
        if (preference == contactsPref) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT_PHONE");
                intent.setType("vnd.android.cursor.item/phone_v2"); 
                startActivityForResult(intent, 20);
            } catch (Exception e) {
                Toast toast = Toast.makeText(BBKSnoozePreference.this,
                        getString(R.string.snooze_error), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (preference == messagePref) {
            Intent intent = new Intent(appContext, AlarmMassage.class);
            intent.putExtra("massage", messageText);
            intent.putExtra("label", labelText);
            startActivityForResult(intent, 30);
        }

        // The superclass handling runs for every click, including the two handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as from a cancelled picker, changes nothing and skips the save.
        if (data != null) {
            if (requestCode == 20) {
                Cursor phone = null;
                try {
                    // The picked URI gets one extra query parameter and is read with the
                    // name/number projection.
                    phone = getContentResolver().query(data.getData().buildUpon().appendQueryParameter("encrypt", "<2").build(), contactProjection, null, null, null);
                    if (phone != null && phone.moveToFirst()) {
                        String contactName = phone.getString(0);
                        // A null name ends handling early; the finally block still closes the
                        // cursor, but nothing is saved.
                        if (contactName == null) {
                            return;
                        }
                        try{
                            // Commas are removed from the name so that the stored "number,name"
                            // keeps a single separator.
                            if(contactName.contains(",")) {
                                contactName = contactName.replace(",", "");
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                        Logger.d(logTag,"onActivityResult = contact:  number:");
                        // Only a number accepted by isGlobalPhoneNumber replaces contactInfo;
                        // otherwise a toast is shown and the method returns without saving.
                        if (PhoneNumberUtils.isGlobalPhoneNumber(phone.getString(1))) {
                            contactInfo = phone.getString(1) + "," + contactName;
                            contactsPref.setSummary(phone.getString(0).toString());
                        } else {
                            Toast toast = Toast.makeText(BBKSnoozePreference.this, getString(R.string.isillegal),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    } else {
                        // An empty cursor also returns without saving.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (phone != null) {
                        phone.close();
                    }
                }
            } else if (requestCode == 30) {
                Logger.d(logTag, "onActivityResult");
                // Both extras replace the fields, even if they are null, and the message summary
                // is refreshed right away.
                messageText = data.getStringExtra("massage");
                labelText = data.getStringExtra("label");
                messagePref.setSummary(messageText);
            }
            // Reached only on paths that did not return early, so every accepted result is saved
            // at once.
            saveAlarm(appContext);
        }
    }
}
