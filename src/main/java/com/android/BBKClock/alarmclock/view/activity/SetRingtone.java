/*
 * Shows the ringtones of the type named in the launching intent, plays a preview when one is
 * tapped, and keeps the chosen URI in currentUri. onCreate reads the intent extras to decide how
 * many fixed option rows come before the cursor rows (itemCount). It then queries the ringtone
 * cursor, maps the incoming URI to a row with findPosition and builds the adapter with that row
 * selected. Taps request audio focus and play through one lazily created RingtonePlayer; onStop
 * stops the preview and releases focus. The choice is saved in onPause and returned on the first
 * back press by setPickedResult; the local-ringtone row opens SetCustomRingtone, whose result
 * rebuilds the adapter.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.app.ActivityOptions;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.adapter.RingtoneListAdapter;
import app.analytics.EventTracker;
import com.android.BBKClock.r.alarm.RingtonePageCustomRingtoneBean;
import com.android.BBKClock.data.ringtone.RingtoneTitleResolver;
import com.android.BBKClock.player.RingtonePlayer;
import com.android.BBKClock.utils.AccessibilityUtils;
import com.android.BBKClock.utils.AlarmState;
import app.util2.AudioFocusHelper;
import com.android.BBKClock.utils.ClockUtils;
import com.android.BBKClock.utils.DeviceUtils;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.ReportUtil;
import com.android.BBKClock.utils.RingtoneUriHelper;
import com.android.BBKClock.view.CustomTitleView;
import com.vivo.common.MarkupView;

import java.lang.reflect.Method;

/**
 * Every path that records a choice (onPause, setPickedResult) reads currentUri, so list taps and
 * the custom picker result must update it before those run.
 */
public class SetRingtone extends ListActivity implements View.OnClickListener {

    /**
     * Each of these four flags adds one fixed row ahead of the cursor rows, and itemCount is their
     * sum.
     */
    private boolean hasCustomRingtone = false;
    private boolean hasDefaultRingtone = false;
    private boolean hasSystemRingtone = false;
    private boolean hasWeatherRingtone = false;
    Context context;
    /**
     * Set to null in onCreate when the incoming URI is not regular, and replaced with the system
     * default for ringtoneType when its lookup finds no row.
     */
    private Uri currentUri = null;//当前选中的所有闹钟铃声路径
    /**
     * Given to the adapter only when the current URI has no row in listCursor; getUriAt checks for
     * it by identity, not by content.
     */
    private Cursor currentCursor = null;//游标（当前选定铃声有可能在列表外，所以另存Cursor）
    private boolean fromDeepLink;
    private Cursor listCursor = null;//当前要显示的所有铃声列表Cursor
    private RingtoneListAdapter adapter = null;
    private RingtoneManager ringtoneManager = null;
    /**
     * Static, so the flag is shared by every instance of this activity; stopPreview only calls the
     * player while it is set.
     */
    private static boolean previewing;


    private RingtonePlayer ringtonePlayer;

    /**
     * The offset between a listCursor index and an adapter position, e.g. index 3 with itemCount 2
     * is adapter position 5.
     */
    private int itemCount = 0;
    private int ringtoneType = -1;
    private boolean isResumed = false;
    private String titleName;

    private Button leftButton;
    private MarkupView markupView;

    /**
     * Keeps its default of 2 unless AlarmState.supportsVibrationMode is set, and is only forwarded
     * to SetCustomRingtone.
     */
    private int vibrationMode = 2;
    private boolean fromClock = false;


    /**
     * 获取焦点
     */
    private void requestAudioFocus() {
        // A result of 0 is only logged; the caller starts the preview either way.
        int requestFocusResult = mAudioFocusHelper.requestFocus();
        if (requestFocusResult == 0) {
            Logger.logError("SetRingtone", "requestFocus = Audio focus request failed");
        }
    }

    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Built at field initialisation around this activity and handed to AudioFocusHelper in
     * onCreate.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new FocusChangeListener(this);

    @Override
    public void onClick(View view) {
        // leftButton is only assigned in onResume when the markup bar is shown; until then this
        // comparison never matches.
        if (leftButton == view) {
            try {
                ActivityOptions activityOption = null;
                try {
                    // makeAnimation is looked up by reflection so that a missing method only drops
                    // the transition; the intent is then started without options.
                    Class<?> activityOptionsClass = Class.forName("android.app.ActivityOptions");
                    Method method = activityOptionsClass.getMethod("makeAnimation", Context.class, int.class, int.class);
                    activityOption = (ActivityOptions) method.invoke(activityOptionsClass, getBaseContext(), 1, 2);
                } catch (Exception e) {
                    Logger.logError("SetRingtone", "don't have method makeAnimation");
                }
                Bundle otp = null;
                if (activityOption != null) {
                    otp = activityOption.toBundle();
                }
                Intent intent = new Intent("com.vivo.action.theme.setting.ringtone");
                intent.setPackage("com.evmerel.theme");
                intent.putExtra("fromSetting", true);
                // NEW_TASK together with MULTIPLE_TASK makes the target open in a separate new
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                if (otp != null) {
                    startActivity(intent, otp);
                } else {
                    startActivity(intent);
                }

                EventTracker.reportEvent("010|002|01|100", null);
            } catch (Exception e) {
                ReportUtil.report("10038_4_1");
                Logger.logError("SetRingtone", "onClick = start THEME RINGTONE exception:" + e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // requestFeature has to run before any content is set; if this block throws, the
            // activity finishes before any field is set up, and onStop and onDestroy check for
            // null before using them.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            Logger.logError("SetRingtone", "onCreate error:" + e);
            return;
        }
        setContentView(R.layout.custom_ringtone_picker);
        context = getApplicationContext();
        CustomTitleView titleView = (CustomTitleView) findViewById(R.id.title_view);
        titleView.getLeftButton().setOnClickListener(new LeftButtonClickListener(this));
        titleView.setTitleDividerShowByScrollState(getListView());
        titleView.getTitleView().setOnTitleClickListener(new TitleClickListener(this));
        markupView = (MarkupView) findViewById(R.id.markupview);

        ringtoneManager = new RingtoneManager(this);

        mAudioFocusHelper = new AudioFocusHelper(this, mAudioFocusListener);

        Intent intent = getIntent();

        fromClock = intent.getBooleanExtra("fromClock", false);
        try {
            titleName = intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
        } catch (Exception e) {
            Logger.logError("SetRingtone", "mTitleName error:" + e);
        }
        // Falls back to the default title resource; onResume compares titleName against the same
        // string to decide whether the theme button appears.
        if (titleName == null) {
            titleName = getResources().getString(R.string.ringtone_title);
        }
        Logger.log("SetRingtone", "onCreate = title:" + titleName);
        titleView.setTitleContent(titleName);
        if (AlarmState.supportsVibrationMode) {
            vibrationMode = intent.getIntExtra("vibration_mode", 2);
        }
        //外部传入的当前铃声路径
        currentUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        //铃声列表显示的是4:闹钟铃声   2：闹铃铃声
        ringtoneType = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        // The type must be set before the ringtone queries below, which use ringtoneType.
        ringtoneManager.setType(ringtoneType);
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        //是否显示“本地铃声”选项
        hasCustomRingtone = intent.getBooleanExtra("have_custom_ringtone", true);
        //是否显示“默认铃声”选项
        hasDefaultRingtone = intent.getBooleanExtra("have_default_ringtone", false);
        //是否显示“系统铃声”选项
        hasSystemRingtone = intent.getBooleanExtra("have_system_ringtone", true);
        //是否显示“天气铃声”选项
        hasWeatherRingtone = intent.getBooleanExtra("have_weather_ringtone", false);
        // With the default extras (custom true, default false, system true, weather false),
        // itemCount comes to 2.
        itemCount = 0;
        itemCount += (hasCustomRingtone) ? 1 : 0;
        itemCount += (hasDefaultRingtone) ? 1 : 0;
        itemCount += (hasSystemRingtone) ? 1 : 0;
        itemCount += (hasWeatherRingtone) ? 1 : 0;
        fromDeepLink = intent.getBooleanExtra("is_from_deep_link", false);

        //当前要显示的所有铃声列表
        listCursor = RingtoneUriHelper.getInstance(context).queryRingtones(context, ringtoneType);
        // Without a list cursor there is nothing to show, so the page closes.
        if (listCursor == null) {
            finish();
            return;
        }

        if (!RingtoneUriHelper.getInstance(context).isRegularUri(currentUri)) {
            Logger.log("SetRingtone", "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
            currentUri = null;
        }
        //非默认铃声且没有存储权限时，不查询当前铃声
        if (!RingtoneUriHelper.getInstance(context).isDefaultUri(currentUri) && !PermissionUtils.hasStoragePermission(this)) {
            currentCursor = null;
            Logger.log("SetRingtone", "mCurrentCursor = null");
        } else {
            currentCursor = RingtoneUriHelper.getInstance(context).queryCursor(getApplicationContext(), currentUri);
            // An empty or failed lookup swaps currentUri for the system default of this type and
            // queries that instead, so the selection can differ from the extra passed in.
            if (currentCursor == null || currentCursor.getCount() <= 0) {
                currentUri = RingtoneManager.getActualDefaultRingtoneUri(this, ringtoneType);
                currentCursor = RingtoneUriHelper.getInstance(context).queryCursor(this, currentUri);
            }
        }

        // A value of 1 forces adapter position 1 as the selection and ignores where currentUri
        // sits in the list.
        int withDefaultRingtone = intent.getIntExtra("with_default_ringtone", 0);
        int position = findPosition(currentUri);
        Logger.log("SetRingtone", "onCreate = withDefaultRingtone:" + withDefaultRingtone + ", position:" + position);

        if (withDefaultRingtone == 1) {
            adapter = new RingtoneListAdapter(this, listCursor, null, hasCustomRingtone, hasDefaultRingtone, hasSystemRingtone, hasWeatherRingtone, ringtoneType, fromClock);
            adapter.setSelectedPosition(1);

        } else {
            // -1 means currentUri has no row in listCursor, so the adapter gets currentCursor as
            // an extra row and keeps -1 as the selection; otherwise the found index is shifted
            // past the fixed rows.
            if (position == -1) {
                adapter = new RingtoneListAdapter(this, listCursor, currentCursor, hasCustomRingtone, hasDefaultRingtone, hasSystemRingtone, hasWeatherRingtone, ringtoneType, fromClock);
                adapter.setSelectedPosition(position);
            } else {
                adapter = new RingtoneListAdapter(this, listCursor, null, hasCustomRingtone, hasDefaultRingtone, hasSystemRingtone, hasWeatherRingtone, ringtoneType, fromClock);
                adapter.setSelectedPosition(position + itemCount);
            }
        }
        // The header and footer take ListView positions 0 and adapter.getCount()+1, which
        // onListItemClick ignores.
        getListView().addHeaderView(createPaddingView());
        getListView().addFooterView(createPaddingView());
        setListAdapter(adapter);
        getListView().setSelection(adapter.getSelectedPosition());
        EventTracker.reportEvent("010|003|02|100", null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("SetRingtone", "onDestroy");
        // Both cursors belong to this activity and are closed only here.
        if (listCursor != null)
            listCursor.close();
        if (currentCursor != null)
            currentCursor.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press counts, and the result is set before super handles back
        // and finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Logger.log("SetRingtone", "on key down keycode back");
            setPickedResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Logger.log("SetRingtone", "onListItemClick = position:" + position);
        // Positions here are ListView positions that include the header, so 0 is the header and
        // getCount()+1 is the footer; taps while not resumed are also dropped.
        if (!isResumed || position == 0 || position == adapter.getCount() + 1) {
            Logger.log("SetRingtone", "ignore is not front or position = first or last one，" + position);
            return;
        }

        // ListView position 1 is adapter row 0, which is the local-ringtone row when
        // hasCustomRingtone is set; request code 131 is handled in onRequestPermissionsResult.
        if (hasCustomRingtone && position == 1) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                PermissionUtils.requestPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, 131);
            } else {
                startCustomRingtoneActivity();
            }

            // The value is used only for the tracking event: 2 when the default row is also
            // present, otherwise 1.
            String fromDefaultStr = "1";
            if (hasDefaultRingtone) {
                fromDefaultStr = "2";
            }
            EventTracker.reportEvent("010|001|01|100", new RingtonePageCustomRingtoneBean(fromDefaultStr));
            return;
        }

        // Removing the header offset turns the ListView position into an adapter position.
        position -= 1;//position减1

        // The last fixed row is not selectable here; with itemCount 2, ListView position 2 becomes
        // adapter position 1 and returns.
        if (position == itemCount - 1) {
            return;
        }
        // getUriAt can return null; the preview is then skipped but the row is still selected and
        // currentUri becomes null.
        currentUri = getUriAt(position);

        if (currentUri != null) {
            requestAudioFocus();
            previewRingtone(context, currentUri);
        }
        adapter.setSelectedPosition(position);
        // Once the user taps a list row, the adapter no longer gets the out-of-list cursor.
        adapter.setCurrentCursor(null);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        Logger.log("SetRingtone", "onPause");
        super.onPause();
        isResumed = false;

        // Alarm type writes the system default alarm URI and notification type goes to the alert
        // preferences; other types are not saved here, and a null currentUri is written as it is.
        if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, currentUri);
        } else if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
            saveAlertRingtone(context, currentUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request made in onListItemClick. On denial with no rationale shown, the
            // first time only clears the stored first-time flag, and later denials show a toast;
            // if a rationale can be shown, nothing happens.
            case 131:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCustomRingtoneActivity();
                } else {
                    SharedPreferences mSharedPreferences = ClockUtils.getInstance(context).getSharedPreferences("permission_sharepreferences", Context.MODE_PRIVATE);
                    boolean isFirst = mSharedPreferences.getBoolean("storage_sharepreferences", true);
                    if (permissions.length < 1 || !PermissionUtils.shouldShowRationale(this, permissions[0])) {
                        if (isFirst) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean("storage_sharepreferences", false);
                            editor.apply();
                        } else {
                            PermissionUtils.showToast(this, getString(R.string.add_music_toast));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("SetRingtone", "onResume");
        isResumed = true;
        // The theme button is shown only on devices other than tablets, and only when a caller
        // supplied its own title.
        if (!DeviceUtils.isPad() && !titleName.equals(getResources().getString(R.string.ringtone_title))) {
            markupView.initDeleteLayout();
            markupView.setVisibility(View.VISIBLE);
            leftButton = markupView.getLeftButton();
            leftButton.setText(R.string.theme_ringtone);
            if (fromClock) {
                leftButton.setTextColor(getResources().getColor(R.color.night_theme_default_color));
            }
            leftButton.setOnClickListener(this);
        }

    }

    @Override
    public void onStop() {
        // Stopping here ensures that the preview sound and audio focus do not outlive the visible
        // page.
        stopPreview(context);
        releaseAudioFocus();
        super.onStop();
    }

    final void setPickedResult() {
        // A deep-link launch writes the alarm default directly and sets no activity result.
        if (fromDeepLink) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, currentUri);
            return;
        }
        Intent retIntent = new Intent();
        retIntent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                currentUri);
        setResult(RESULT_OK, retIntent);
    }


    private void startCustomRingtoneActivity() {
        try {
            Intent intent = new Intent(this, SetCustomRingtone.class);
            // A default URI is not forwarded, so the custom picker opens with no existing
            // selection.
            if (!RingtoneUriHelper.getInstance(context).isDefaultUri(currentUri)) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
            }
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.intent_get_local_ringtone_title));
            if (fromClock) {
                intent.putExtra("fromClock", true);
            }
            if (AlarmState.supportsVibrationMode) {
                intent.putExtra("vibration_mode", vibrationMode);
            }
            // Request code 20 is handled in onActivityResult.
            startActivityForResult(intent, 20);
        } catch (Exception e) {
            Logger.logError("SetRingtone", "start SetCustomRingtone activity exception:" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("SetRingtone", "onActivityResult");
        // A cancelled result with no data, or with no picked URI, leaves the current state
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case 20:
                    if (data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) == null) {
                        return;
                    }
                    currentUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    currentCursor = RingtoneUriHelper.getInstance(context).queryCursor(context, currentUri);
                    // If this query fails, the method returns with currentUri already changed and
                    // the old adapter still shown.
                    listCursor = RingtoneUriHelper.getInstance(context).queryRingtones(context, ringtoneType);
                    if (listCursor == null) {
                        return;
                    }
                    adapter = new RingtoneListAdapter(this, listCursor, currentCursor, hasCustomRingtone, hasDefaultRingtone, hasSystemRingtone, hasWeatherRingtone, ringtoneType, fromClock);
                    setListAdapter(adapter);
                    int position = findPosition(currentUri);
                    // Same offset rule as onCreate: a found index is shifted by itemCount, and -1
                    // is kept so the out-of-list row is used.
                    adapter.setSelectedPosition(position == -1 ? position : position + itemCount);
                    break;
            }
        }
    }

    /**
     * 保存闹铃铃声
     */
    private void saveAlertRingtone(Context context,
                                   Uri alertUri) {
        // A null context does nothing; a null URI writes nothing and only logs empty strings.
        if (context == null)
            return;
        String ringtoneUri = "";
        String ringtoneName = "";
        if (alertUri != null) {
            ringtoneUri = alertUri.toString();
            ringtoneName = RingtoneTitleResolver.resolve(context, alertUri);
            // Stores the URI string and its resolved title under the keys uri and name, replacing
            // earlier values.
            SharedPreferences sp = ClockUtils.getInstance(context).getSharedPreferences(
                    "jishiqi_alert", Context.MODE_PRIVATE);
            SharedPreferences.Editor se = sp.edit();
            se.putString("uri", ringtoneUri);
            se.putString("name", ringtoneName);
            se.apply();
        }
        Logger.log("SetRingtone", "saveAlertRing:alertUri:" + ringtoneUri
                + " alertName:" + ringtoneName);
    }

    /**
     * Get the position of the given uri in the ringtone list
     *
     * @return the position of the uri, -1 if it is not in the list
     */
    public int findPosition(Uri existingUri) {
        // Returns an index into listCursor, not an adapter position; callers add itemCount
        // themselves.
        int position = -1;

        if (existingUri == null || listCursor == null) {
            return position;
        }

        int cursorCount = listCursor.getCount();

        if (!listCursor.moveToFirst()) {
            return position;
        }
        //去除"?"后面的内容再比较
        String existingUriString = existingUri.toString();
        if (existingUriString.contains("?")) {
            existingUriString = existingUriString.substring(0, existingUriString.indexOf("?"));
            existingUri = Uri.parse(existingUriString);
        }
        // Only create Uri objects when the actual URI changes
        Uri.Builder builder = null;
        String previousUriString = null;
        for (int i = 0; i < cursorCount; i++) {
            String uriString = listCursor.getString(2);

            if (builder == null || !uriString.equals(previousUriString)) {
                builder = Uri.parse(uriString).buildUpon();
            }
            if (existingUri.equals(ContentUris.withAppendedId(builder.build(), listCursor
                    .getLong(0)))) {
                return i;
            }

            // This moves the shared listCursor, which is left on the matching row or past the end.
            listCursor.move(1);
            previousUriString = uriString;
        }
        return -1;
    }

    /**
     * 创建一个占位的padding view
     */
    private View createPaddingView() {
        View paddingView = getLayoutInflater().inflate(R.layout.empty_padding_layout, getListView(), false);
        // The 24dp height is converted to pixels for this device.
        int pxValue = AccessibilityUtils.dpToPx(24);
        ViewGroup.LayoutParams params = paddingView.getLayoutParams();
        params.height = pxValue;
        paddingView.setLayoutParams(params);
        // Disabled so that the padding rows cannot be selected.
        paddingView.setEnabled(false);
        return paddingView;
    }

    /**
     * Get the Uri for the given position
     */
    private Uri getUriAt(int position) {
        // position is an adapter position. The out-of-list row is recognised by cursor identity
        // and returns currentUri; other rows build a URI from columns 2 and 0, or null when the
        // cursor is off a row.
        Cursor cursor = adapter.getItem(position);
        if (cursor == null) {
            return null;
        }
        if (cursor == currentCursor) {
            return currentUri;
        } else {
            return cursor.isBeforeFirst() || cursor.isAfterLast() ? null : ContentUris.withAppendedId(
                    Uri.parse(cursor.getString(2)),
                    cursor.getLong(0));
        }
    }


    /**
     * Created once with the application context; the mode is set again on every call, 1 for alarm
     * type and 0 otherwise.
     */
    private synchronized RingtonePlayer getRingtonePlayer(Context context) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer(context.getApplicationContext());
        }

        int mode = 0;
        if (ringtoneType == RingtoneManager.TYPE_ALARM)
            mode = 1;

        ringtonePlayer.setMode(mode);

        return ringtonePlayer;
    }

    /**
     * 播放铃声
     *
     * @param ringtoneUri 铃声路径
     */
    public void previewRingtone(Context context, Uri ringtoneUri) {
        // Any running preview is stopped first, so only one plays at a time.
        stopPreview(context);
        Logger.log("SetRingtone", "preview ringtone start");
        getRingtonePlayer(context).startPreview(fromClock, 2, true, 2);
        getRingtonePlayer(context).playUri(ringtoneUri, 0L);
        previewing = true;
    }

    /**
     * 暂停播放铃声
     */
    public void stopPreview(Context context) {
        // The static flag keeps stopPlayback from being called when nothing was started.
        if (previewing) {
            Logger.log("SetRingtone", "preview ringtone stop");
            previewing = false;
            getRingtonePlayer(context).stopPlayback();
        }
    }

    /**
     * 释放焦点
     */
    private void releaseAudioFocus() {
        // The helper is null when onCreate returned early, so there is no focus to release.
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
    }

}
