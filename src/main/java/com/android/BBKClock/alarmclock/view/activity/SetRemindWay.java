/*
 * Runs an alarm ringtone picker screen: a list of ringtones from a queried cursor, fixed rows for
 * a remind-way choice, a custom ringtone, the system default and optionally a weather ringtone,
 * and then vibration options. onCreate reads the current URI, remind way, vibration mode and flags
 * from the launch intent, decides which row is checked and builds a RemindWayAdapter around the
 * cursors. List clicks update the shared fields selectedUri, defaultRingtoneMode, remindWay and
 * vibrationMode, mark rows in the adapter and preview the choice through one lazily created
 * RingtonePlayer under audio focus. The remind-way dialog, the custom ringtone activity (request
 * 20) and the storage permission request (131) feed back into the same fields. On back the choice
 * is returned as a result intent, or is written as the system default alarm ringtone when the
 * screen came from a deep link.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.r.alarm.RingtonePageCustomRingtoneBean;
import com.android.BBKClock.view.CustomTitleView;
import com.vivo.common.widget.VivoListView;

import java.io.File;

public class SetRemindWay extends ListActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SetRemindWay";
    /**
     * Static, so it is shared by every instance; previewRingtone sets it and stopPreview clears
     * it, so the player is only told to stop when a preview was started.
     */
    private static boolean isPreviewing;
    /**
     * Adapter row of the first cursor ringtone, which is cursor row 0. It is 4 by default and 5
     * when a weather row exists, and onCreate recomputes it. Because it is static, the last
     * created instance decides its value.
     */
    public static int ringtoneOffset = 4;
    private app.util2.AudioFocusHelper audioFocusHelper;
    private AlertDialog wayDialog;
    private int itemCount;
    private View dialogView;
    private VivoListView dialogListView;
    private com.android.BBKClock.alarmclock.adapter.RemindWayDialogAdapter dialogAdapter;
    private String[] dialogItemTitles;
    private String[] remindWayTitles;
    private CustomTitleView titleView;
    Context appContext;
    private boolean hasWeatherRingtone = false;
    /**
     * 0 means a ringtone from the list, 1 the system default row, 2 the weather row and 3 a custom
     * ringtone. It is returned as the "with_default_ringtone" extra, and onCreate reads that extra
     * back in the same encoding.
     */
    private int defaultRingtoneMode = 0;
    private Uri selectedUri = null;
    private Cursor currentCursor = null;
    private Cursor listCursor = null;
    private com.android.BBKClock.alarmclock.adapter.RemindWayAdapter remindAdapter = null;
    private int ringtoneType = -1;
    private boolean isResumed = false;
    /**
     * Vibration mode code: 2, 1, 0 or 10 and above. remindWayToPosition and positionToRemindWay
     * convert between these codes and indexes in the vibration list.
     */
    private int vibrationMode = 2;
    private com.android.BBKClock.ringtone.RingtonePlayer ringtonePlayer;
    /**
     * Takes the values 1, 2 or 3. Dialog item 0 sets 2, item 1 sets 1 and item 2 sets 3, and the
     * adapter gets the same value through setRemindWay.
     */
    private int remindWay = 1;
    private int weatherIndex = 0;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new FocusChangeHandler(this);
    private Intent launchIntent;
    private boolean isFromDeepLink;
    /**
     * Index in the vibration list derived from vibrationMode, before any shift the adapter needs
     * for remind way 3.
     */
    private int selectedPosition;

    /**
     * Builds a disabled 24dp spacer row that serves as both the list header and the footer.
     * Inflating with the list as parent but not attached keeps list-compatible layout params, so
     * the height can be set. These two rows take list positions 0 and count + 1, which
     * onListItemClick ignores.
     */
    private View createSpacerView() {
        View view = getLayoutInflater().inflate(
                R.layout.layout_list_head_view, getListView(), false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = com.android.BBKClock.utils.AccessibilityUtils.dp2px(24);
        view.setLayoutParams(params);
        view.setEnabled(false);
        return view;
    }

    private void requestAudioFocus() {
        int focusRequestResult = audioFocusHelper.requestFocus();
        // A result of 0 is treated as a failure, which is only logged. The callers still start the
        // preview after a failed request.
        if (focusRequestResult == 0) {
            com.android.BBKClock.utils.Logger.error(TAG, "requestFocus = Audio focus request failed");
        }
    }

    /**
     * Does not finish the activity itself; onKeyDown calls it and then lets the default back
     * handling run. From a deep link no result is set and the selection becomes the system default
     * alarm ringtone. Otherwise all four extras go back to the caller, and the URI extra may be
     * null.
     */
    final void finishWithResult() {
        if (isFromDeepLink) {
            RingtoneManager.setActualDefaultRingtoneUri(appContext,
                    RingtoneManager.TYPE_ALARM, selectedUri);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, selectedUri);
            resultIntent.putExtra("with_default_ringtone", defaultRingtoneMode);
            resultIntent.putExtra("remind_way", remindWay);
            resultIntent.putExtra("vibration_mode", vibrationMode);
            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * Opens SetCustomRingtone with request code 20, which onActivityResult handles. The current
     * URI is passed as the existing one only when the current choice is already custom (mode 3).
     */
    private void startCustomRingtone() {
        try {
            Intent i = new Intent(this, com.android.BBKClock.alarmclock.view.activity.SetCustomRingtone.class);
            if (defaultRingtoneMode == 3) {
                i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
            }
            i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    getResources().getString(R.string.alarm_chan_custom_ringtone));
            i.putExtra("fromClock", true);
            // The vibration extra is sent only on devices that support vibration modes. With
            // remind way 1 it is forced to 0, whatever the stored vibrationMode is.
            if (com.android.BBKClock.utils.AlarmState.isVibrationModeSupported) {
                if (remindWay == 1) {
                    i.putExtra("vibration_mode", 0);
                } else {
                    i.putExtra("vibration_mode", vibrationMode);
                }
            }
            startActivityForResult(i, 20);
        } catch (Exception e) {
            com.android.BBKClock.utils.Logger.error(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.android.BBKClock.utils.Logger.debug(TAG, "onActivityResult");
        if (null != data) {
            // Only request 20 with a picked URI counts; any other result leaves every field
            // unchanged.
            if (!(requestCode == 20)) {
                return;
            }
            if (data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) == null) {
                return;
            }
            // The custom mode and URI are stored before either query, so they stay set even when
            // the list query below fails and the method returns early.
            defaultRingtoneMode = 3;
            selectedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            currentCursor = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(appContext).queryRingtone(
                    appContext, selectedUri);
            listCursor = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(appContext)
                    .queryRingtones(appContext, ringtoneType);
            if (listCursor == null) {
                return;
            }
            boolean isValidRingtone = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(appContext)
                    .isInternalUri(selectedUri);
            // The adapter is rebuilt only when the picked URI is not internal. For an internal URI
            // the existing adapter is kept as it is.
            if (!isValidRingtone) {
                // Vibration mode 2 is not kept alongside a non-internal custom ringtone; it drops
                // to 1. Priority vibration is also disabled, matching how onItemClick treats mode
                // 3.
                if (com.android.BBKClock.utils.AlarmState.isVibrationModeSupported && vibrationMode == 2) {
                    vibrationMode = 1;
                }
                remindAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayAdapter(this,
                        listCursor, currentCursor, hasWeatherRingtone, ringtoneType,
                        remindWay, remindWayTitles);
                selectedPosition = remindWayToPosition(vibrationMode);
                remindAdapter.setVibrationSelection(selectedPosition);
                remindAdapter.setPriorityVibrationDisabled(true);
                setListAdapter(remindAdapter);
                // Scrolls the rebuilt list to the vibration section.
                getListView().setSelection(remindAdapter.getVibrationHeaderPosition());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // requestFeature must come before the window content is created, so it runs ahead of
            // super.onCreate. Any failure in either call finishes the activity before any field is
            // initialised.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            com.android.BBKClock.utils.Logger.error(TAG, "onCreate error:" + e);
            return;
        }
        setContentView(R.layout.remind_way_list);
        appContext = getApplicationContext();
        audioFocusHelper = new app.util2.AudioFocusHelper(this, audioFocusListener);
        launchIntent = getIntent();
        remindWayTitles = getResources().getStringArray(R.array.remind_way_titles);
        itemCount = remindWayTitles.length;
        dialogItemTitles = getResources().getStringArray(R.array.alarm_remind_way);
        // Without vibration-mode support, vibrationMode keeps its default of 2.
        if (com.android.BBKClock.utils.AlarmState.isVibrationModeSupported) {
            vibrationMode = launchIntent.getIntExtra("vibration_mode", 2);
        }
        selectedUri = launchIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        ringtoneType = launchIntent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        remindWay = launchIntent.getIntExtra("remind_way", 1);
        // RingtoneManager.TYPE_ALARM has the same value as AudioManager.STREAM_ALARM, so the
        // volume keys adjust the alarm stream.
        setVolumeControlStream(RingtoneManager.TYPE_ALARM);
        hasWeatherRingtone = launchIntent.getBooleanExtra("have_weather_ringtone", false);
        // Example: with a weather ringtone the offset is 5, so cursor row 0 is adapter row 5.
        ringtoneOffset = 4 + (hasWeatherRingtone ? 1 : 0);
        isFromDeepLink = launchIntent.getBooleanExtra("is_from_deep_link", false);

        titleView = (CustomTitleView) findViewById(R.id.titlebar);
        titleView.setTitleContent(getResources().getString(R.string.alarm_remind_way));
        titleView.getLeftButton().setOnClickListener(new BackClickListener(this));
        titleView.setTitleDividerShowByScrollState(getListView());
        titleView.getTitleView().setOnTitleClickListener(new TitleClickListener(this));

        listCursor = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(
                getApplicationContext()).queryRingtones(appContext, ringtoneType);
        // The screen cannot work without the ringtone list, so it closes at once.
        if (listCursor == null) {
            finish();
            return;
        }
        boolean baseRegular = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(getApplicationContext())
                .isRegularUri(selectedUri);
        // A URI that RingtoneUriHelper does not report as regular is dropped. findPosition then
        // returns -1 and the selection falls through to the custom-row branch below.
        if (!baseRegular) {
            com.android.BBKClock.utils.Logger.debug(TAG, "mCurrentUri:" + selectedUri
                    + " is not a regular uri, change to null");
            selectedUri = null;
        }
        // The current ringtone is only queried when it is internal or storage can be read. If the
        // query gives nothing, the system default of this ringtone type replaces both the URI and
        // the cursor.
        if (com.android.BBKClock.utils.RingtoneUriHelper.getInstance(getApplicationContext()).isInternalUri(selectedUri)
                || com.android.BBKClock.utils.PermissionUtils.hasStoragePermission(this)) {
            currentCursor = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(getApplicationContext())
                    .queryRingtone(getApplicationContext(), selectedUri);

            if ((currentCursor == null) || (currentCursor.getCount() <= 0)) {
                selectedUri = RingtoneManager.getActualDefaultRingtoneUri(SetRemindWay.this,
                        ringtoneType);
                currentCursor = com.android.BBKClock.utils.RingtoneUriHelper.getInstance(getApplicationContext())
                        .queryRingtone(SetRemindWay.this, selectedUri);
            }
        } else {
            currentCursor = null;
            com.android.BBKClock.utils.Logger.debug(TAG, "mCurrentCursor = null");
        }
        int withDefaultRingtone = launchIntent.getIntExtra("with_default_ringtone", 0);
        int position = findPosition(selectedUri);
        com.android.BBKClock.utils.Logger.debug(TAG, "withDefaultRingtone:" + withDefaultRingtone
                + ",position:" + position);
        boolean vibrate = false;
        // Decides the checked row: 1 checks the system default row 3; 2 checks the weather row 4;
        // a URI found in the list checks position + ringtoneOffset (cursor row 2 with offset 5
        // checks row 7). Anything else checks the custom row 2 and is the only case that passes
        // currentCursor to the adapter.
        if (withDefaultRingtone == 1) {
            remindAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayAdapter(this, listCursor, null, hasWeatherRingtone, ringtoneType, remindWay, remindWayTitles);
            defaultRingtoneMode = 1;
            remindAdapter.setCheckedRingtone(3);
        } else if (withDefaultRingtone == 2) {
            vibrate = true;
            remindAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayAdapter(this, listCursor, null, hasWeatherRingtone, ringtoneType, remindWay, remindWayTitles);
            defaultRingtoneMode = 2;
            remindAdapter.setCheckedRingtone(4);
        } else if (position != -1) {
            remindAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayAdapter(this, listCursor, null, hasWeatherRingtone, ringtoneType, remindWay, remindWayTitles);
            remindAdapter.setCheckedRingtone(position + ringtoneOffset);
        } else {
            vibrate = true;
            remindAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayAdapter(this, listCursor, currentCursor, hasWeatherRingtone, ringtoneType, remindWay, remindWayTitles);
            defaultRingtoneMode = 3;
            remindAdapter.setCheckedRingtone(2);
        }
        selectedPosition = remindWayToPosition(vibrationMode);
        remindAdapter.setVibrationSelection(selectedPosition);
        // With remind way 3 the adapter's vibration selection is one further on, for example index
        // 1 is selected as 2.
        if (remindWay == 3) {
            remindAdapter.setVibrationSelection(selectedPosition + 1);
            vibrate = true;
        }
        // vibrate covers the weather and custom choices and remind way 3. In those cases mode 2 is
        // not offered, so selectedPosition becomes 1, while the adapter selection set above stays
        // unchanged.
        if (vibrate) {
            if (vibrationMode == 2) {
                selectedPosition = 1;
            }
        }
        remindAdapter.setPriorityVibrationDisabled(vibrate);
        // The header is added before the adapter is set, as older ListView versions require. It
        // shifts every adapter row down by one list position.
        getListView().addHeaderView(createSpacerView());
        getListView().addFooterView(createSpacerView());
        setListAdapter(remindAdapter);

        // The dialog is built once and reused. Its list sends item clicks to this activity's
        // onItemClick, and dismissing it is handled by DismissListener.
        dialogAdapter = new com.android.BBKClock.alarmclock.adapter.RemindWayDialogAdapter(this, dialogItemTitles);
        dialogView = View.inflate(this, R.layout.item_remind_way, null);
        wayDialog = new AlertDialog.Builder(this).setTitle(
                getString(R.string.alarm_remind_way)).setView(dialogView)
                .setNegativeButton(R.string.cutomize_cancel, new CancelClickListener(this)).create();
        wayDialog.setCanceledOnTouchOutside(true);
        dialogListView = dialogView.findViewById(R.id.remind_dialog_list);
        dialogListView.setAdapter(dialogAdapter);
        dialogListView.setOnItemClickListener(this);
        wayDialog.setOnDismissListener(new DismissListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.android.BBKClock.utils.Logger.debug(TAG, "onDestroy");
        // Both cursors stay open for the whole life of the adapter and are only closed here.
        if (listCursor != null)
            listCursor.close();
        if (currentCursor != null)
            currentCursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped dialog item, because the dialog is reused and keeps the old check
        // otherwise.
        dialogAdapter.setCheckedPosition(position);
        dialogAdapter.notifyDataSetChanged();
        if (position == 0) {
            remindAdapter.setRemindWay(2);
            remindWay = 2;
            vibrateFeedback();
            // Under remind way 2, priority vibration stays disabled only while the weather or
            // custom ringtone is chosen. The vibration selection is then re-derived with no shift.
            if (defaultRingtoneMode == 2
                    || defaultRingtoneMode == 3) {
                remindAdapter.setPriorityVibrationDisabled(true);
            } else {
                remindAdapter.setPriorityVibrationDisabled(false);
            }
            selectedPosition = remindWayToPosition(vibrationMode);
            remindAdapter.setVibrationSelection(selectedPosition);
        } else if (position == 1) {
            remindAdapter.setRemindWay(1);
            remindWay = 1;
            remindAdapter.setPriorityVibrationDisabled(false);
        } else if (position == 2) {
            remindAdapter.setRemindWay(3);
            remindWay = 3;
            vibrateFeedback();
            // Remind way 3 does not allow mode 2, so it becomes 1. Example: mode 1 gives index 1,
            // selectedPosition becomes 0 and the adapter selection becomes 2, the same +1 shift
            // used in onCreate.
            if (vibrationMode == 2) {
                vibrationMode = 1;
            }
            selectedPosition = remindWayToPosition(vibrationMode) - 1;
            remindAdapter.setVibrationSelection(selectedPosition + 2);
            remindAdapter.setPriorityVibrationDisabled(true);
        }
        // The adapter rebuilds its rows for the new remind way before it is redrawn; the dialog
        // then closes.
        remindAdapter.updateItems();
        remindAdapter.notifyDataSetChanged();
        wayDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event records the result; repeats from a held key are ignored. super
        // then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            com.android.BBKClock.utils.Logger.debug(TAG, "on key down keycode back");
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        com.android.BBKClock.utils.Logger.debug(TAG, "onListItemClick = position:" + position);
        // Clicks are ignored while the activity is not resumed, and on the spacer header (0) and
        // footer (count + 1).
        if (!isResumed || (position == 0) || (position == remindAdapter.getCount() + 1)) {
            com.android.BBKClock.utils.Logger.debug(TAG, "ignore is not front or position = first or last one，" + position);
            return;
        }
        // List row 1 is the remind-way row. The dialog opens with its item checked to match
        // remindWay, using the same mapping as onItemClick in reverse. Any preview is stopped.
        if (position == 1) {
            if (remindWay == 1) {
                dialogAdapter.setCheckedPosition(1);
            } else if (remindWay == 2) {
                dialogAdapter.setCheckedPosition(0);
            } else if (remindWay == 3) {
                dialogAdapter.setCheckedPosition(2);
            }
            wayDialog.show();
            // getButton returns the button only after show, so the colour is set here.
            wayDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getColor(R.color.light_blue));
            stopPreview(appContext);
        } else {
            // position without the list header
            final int mPosition = position - 1;
            // Adapter row 1 and the vibration header are not selectable.
            if ((mPosition == 1) || (mPosition == remindAdapter.getVibrationHeaderPosition())) {
                return;
            }
            if ((remindWay == 2)
                    || (remindWay == 1)) {
                // Adapter row 3 is the system default. It is resolved fresh each time, and it is
                // previewed only when a default exists.
                if (mPosition == 3) {
                    selectedUri = RingtoneManager.getActualDefaultRingtoneUri(
                            appContext, ringtoneType);
                    if (selectedUri != null) {
                        requestAudioFocus();
                        previewRingtone(appContext, selectedUri, true);
                    }
                    remindAdapter.setCheckedRingtone(mPosition);
                    defaultRingtoneMode = 1;
                    remindAdapter.setCustomCursor(null);
                    remindAdapter.setPriorityVibrationDisabled(false);
                    remindAdapter.notifyDataSetChanged();
                    return;
                }
                else if ((ringtoneOffset == 5) && (mPosition == (ringtoneOffset - 1))) {
                    previewWeatherRingtone(appContext);
                    remindAdapter.setCheckedRingtone(mPosition);
                    defaultRingtoneMode = 2;
                    remindAdapter.setCustomCursor(null);
                    remindAdapter.setPriorityVibrationDisabled(true);
                    if (vibrationMode == 2) {
                        vibrationMode = 1;
                        selectedPosition = remindWayToPosition(vibrationMode);
                        remindAdapter.setVibrationSelection(selectedPosition);
                    }
                    remindAdapter.notifyDataSetChanged();
                    return;
                } else if (mPosition == 2) {
                    if (!com.android.BBKClock.utils.PermissionUtils.hasStoragePermission(this)) {
                        com.android.BBKClock.utils.PermissionUtils.requestPermission(SetRemindWay.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                131);
                    } else {
                        startCustomRingtone();
                    }
                    app.analytics.EventTracker.reportEvent("010|001|01|100",
                            new RingtonePageCustomRingtoneBean("2"));
                    return;
                } else if (mPosition < remindAdapter.getVibrationHeaderPosition()) {
                    defaultRingtoneMode = 0;
                    selectedUri = getUriAt(mPosition);
                    if (selectedUri != null) {
                        requestAudioFocus();
                        previewRingtone(appContext, selectedUri, true);
                    }
                    remindAdapter.setCheckedRingtone(mPosition);
                    remindAdapter.setCustomCursor(null);
                    remindAdapter.setPriorityVibrationDisabled(false);
                } else {
                    // When priority vibration is disabled, the first vibration option (index 0,
                    // mode 2) cannot be chosen.
                    if (remindAdapter.isPriorityVibrationDisabled()) {
                        if (mPosition == remindAdapter.getVibrationHeaderPosition() + 1) {
                            return;
                        }
                    }

                    // Example: with the header at row 20, row 22 is vibration index 1, which is
                    // mode 1. vibrationMode is set before the preview because previewRingtone
                    // reads it.
                    if (mPosition > remindAdapter.getVibrationHeaderPosition()) {
                        remindAdapter.setVibrationSelection(mPosition - remindAdapter.getVibrationHeaderPosition() - 1);
                        vibrationMode = positionToRemindWay(mPosition
                                - remindAdapter.getVibrationHeaderPosition() - 1);
                        previewRingtone(appContext, selectedUri, false);
                    }
                }
            }
            else if (remindWay == 3) {
                // Under remind way 3 the selection is the row itself, and the vibration index is
                // one less. Example: row 2 gives index 1, which is mode 1.
                remindAdapter.setVibrationSelection(mPosition);
                vibrationMode = positionToRemindWay(mPosition - 1);
                previewRingtone(appContext, selectedUri, false);
            }
            remindAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.android.BBKClock.utils.Logger.debug(TAG, "onPause");
        // Clearing this flag makes onListItemClick ignore clicks until onResume.
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // 131 matches the code used in onListItemClick. A grant goes straight on to the custom
        // picker.
        if (requestCode == 131) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCustomRingtone();
            } else {
                SharedPreferences preferences = com.android.BBKClock.utils.ClockUtils.getInstance(appContext)
                        .getSharedPreferences("permission_sharepreferences", 0);
                boolean isFirstAsk = preferences.getBoolean(
                        "storage_sharepreferences", true);
                // When the permission request returns no permissions, or shouldShowRationale is
                // false, the first denial only clears the stored first-ask flag. Later denials
                // show the permission-denied dialog.
                if (permissions.length < 1
                        || !com.android.BBKClock.utils.PermissionUtils.shouldShowRationale(SetRemindWay.this, permissions[0])) {
                    if (isFirstAsk) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("storage_sharepreferences", false);
                        editor.apply();
                    } else {
                        com.android.BBKClock.utils.PermissionUtils.showPermissionDeniedDialog(SetRemindWay.this,
                                getString(R.string.permission_denied_storage));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.android.BBKClock.utils.Logger.debug(TAG, "onResume");
        isResumed = true;
    }

    @Override
    public void onStop() {
        // Preview and audio focus are released as soon as the screen is no longer visible.
        stopPreview(appContext);
        releaseAudioFocus();
        super.onStop();
    }

    private Uri getUriAt(int position) {
        // The adapter returns a cursor for the row. The custom row returns currentCursor itself,
        // detected by identity, and maps to selectedUri.
        final Cursor c = remindAdapter.getItem(position);
        if (c == null) {
            return null;
        }
        if (c == currentCursor) {
            return selectedUri;
        } else if (!c.isBeforeFirst() && !c.isAfterLast()) {
            // Builds the URI from the base in column 2 plus the id in column 0, for example
            // base/12. A cursor that is not on a row gives null.
            return ContentUris.withAppendedId(
                    Uri.parse(c.getString(2)), c.getLong(0));
        }
        return null;
    }

    /**
     * Returns the cursor row index of the URI, or -1. It moves the shared listCursor as a side
     * effect.
     */
    public int findPosition(Uri uri) {
        if (uri == null || listCursor == null) {
            return -1;
        }
        int count = listCursor.getCount();
        if (!listCursor.moveToFirst()) {
            return -1;
        }
        String uriStr = uri.toString();
        // Any query part is ignored, so base/7?x=y is compared as base/7.
        if (uriStr.contains("?")) {
            uri = Uri.parse(uriStr.substring(0, uriStr.indexOf("?")));
        }
        Uri baseUri = null;
        String lastBase = null;
        for (int nr = 0; nr < count; nr++) {
            String base = listCursor.getString(2);
            // parse the base uri again only when it changes
            if (baseUri == null || !base.equals(lastBase)) {
                baseUri = Uri.parse(base);
            }
            Uri target = ContentUris.withAppendedId(baseUri,
                    listCursor.getLong(0));
            if (uri.equals(target)) {
                return nr;
            }
            // The base string is remembered only after the comparison, so the next row reparses
            // only when its base differs.
            listCursor.move(1);
            lastBase = base;
        }
        return -1;
    }

    private void previewWeatherRingtone(Context context) {
        // Starts from index 0 each time and takes the lowest-numbered weather_N.ogg that exists,
        // with the index kept within 0..14. weatherIndex ends one past the file used.
        weatherIndex = 0;
        File tempFile;
        do {
            weatherIndex %= 15;
            tempFile = new File("/system/media/audio/alarms/weather_"
                    + weatherIndex + ".ogg");
            weatherIndex++;
        } while (!tempFile.exists());

        requestAudioFocus();
        previewRingtone(context, Uri.fromFile(tempFile), true);
    }

    /**
     * One player is created lazily from the application context and then reused, so stop and play
     * act on the same instance. The play mode is reset on every call.
     */
    private synchronized com.android.BBKClock.ringtone.RingtonePlayer getRingtonePlayer(Context context) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new com.android.BBKClock.ringtone.RingtonePlayer(context
                    .getApplicationContext());
        }
        ringtonePlayer.setPlayMode(1);
        return ringtonePlayer;
    }

    private void vibrateFeedback() {
        // Vibrates once as feedback: 300 ms off, then 300 ms on. The repeat index -1 means no
        // repeat, and alarm attributes are used.
        long[] pattern = { 300, 300 };
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1, attrs);
    }

    // maps a vibration list position to its vibration mode
    private int positionToRemindWay(int position) {
        // Example with itemCount 6: index 0 gives 2, 1 gives 1, 2..4 give 10..12 and 5 gives 0.
        // Any index out of range also gives 2.
        if (position == 0) {
            return 2;
        } else if (position == 1) {
            return 1;
        } else if (position >= 2 && position < itemCount - 1) {
            return position + 10 - 2;
        } else if (position == itemCount - 1) {
            return 0;
        }
        return 2;
    }

    public void previewRingtone(Context context, Uri uri, boolean playRingtone) {
        // Any running preview is stopped first. The player reads vibrationMode and remindWay at
        // this moment, so callers update them before calling. playRingtone false is passed for
        // vibration-only previews.
        stopPreview(context);
        com.android.BBKClock.utils.Logger.debug(TAG, "preview ringtone start");
        getRingtonePlayer(context).configure(true, vibrationMode, playRingtone, remindWay);
        getRingtonePlayer(context).play(uri, 0L);
        isPreviewing = true;
    }

    public void stopPreview(Context context) {
        // Does nothing unless a preview was started, so it can be called freely from onStop and
        // from the dialog.
        if (isPreviewing) {
            com.android.BBKClock.utils.Logger.debug(TAG, "preview ringtone stop");
            isPreviewing = false;
            getRingtonePlayer(context).stop();
        }
    }

    private void releaseAudioFocus() {
        // Safe to call more than once; without a helper there is nothing to release.
        if (audioFocusHelper != null)
            audioFocusHelper.abandonFocus();
    }

    // maps a vibration mode to its position in the vibration list
    private int remindWayToPosition(int remindWay) {
        // Callers pass vibrationMode. Example with itemCount 6: mode 2 gives 0, 1 gives 1, 0 gives
        // 5 and 10 gives 2. Unknown modes give 0, the same index as mode 2.
        if (remindWay == 2) {
            return 0;
        } else if (remindWay
                == 1) {
            return 1;
        } else if (remindWay
                == 0) {
            return itemCount - 1;
        } else if (remindWay >= 10 && remindWay < itemCount + 10) {
            return remindWay - 10 + 2;
        }
        return 0;
    }
}
