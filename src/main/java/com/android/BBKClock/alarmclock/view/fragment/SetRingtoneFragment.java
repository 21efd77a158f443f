/*
 * Shows a ringtone picker list built from a system ringtone cursor, with fixed entries and padding
 * views ahead of the cursor rows, and keeps the chosen URI in currentUri. onViewCreated reads the
 * arguments, resolves the starting URI and selected row, and builds the adapter. onListItemClick
 * maps list positions back to cursor rows and previews the tapped ringtone under audio focus, or
 * opens the custom ringtone fragment behind a storage permission check. The choice is written out
 * on back, on onComplete and on every onPause, either as the default alarm URI or as a URI and
 * name pair in preferences for the notification type. Preview and focus are dropped on focus loss
 * and in onStop, and the held cursors are closed in onDestroy.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.app.ActivityOptions;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.android.BBKClock.R;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.r.alarm.RingtonePageCustomRingtoneBean;
import com.vivo.common.BbkTitleView;
import com.vivo.common.MarkupView;

import java.lang.reflect.Method;

import view.callback.CompletionListener;

import app.util2.RingtoneUtils;
import app.prefs.RingtoneBackup;

import app.analytics.EventTracker;

import app.util2.AppIdUtils;
import app.util2.AudioFocusHelper;
import util.DeviceUtil;
import app.util2.LockScreenUtils;
import app.util2.AppFlags;
import app.util2.FontUtils;
import app.util2.AlarmUtils;
import com.android.BBKClock.utils.Logger;
import app.util2.PermissionUtils;
import app.util2.AlarmStatReporter;

import app.timer.playback.AlarmPlayer;

import q.RingtoneListAdapter;

import s.RingtoneListConfig;

/**
 * Arguments must be set through newInstance or setArguments before the view is created, because
 * onViewCreated reads them without a null check.
 */
public class SetRingtoneFragment extends ListFragment implements CompletionListener, View.OnClickListener {
    private static final String TAG = SetRingtoneFragment.class.getSimpleName();
    /**
     * Static, so the flag is shared by every instance of this fragment; stopPreview only stops the
     * player while it is true.
     */
    private static boolean previewing;

    private boolean haveCustomRingtone = false;
    private boolean haveDefaultRingtone = false;
    private boolean haveSystemRingtone = false;
    private boolean haveWeatherRingtone = false;

    private Uri currentUri = null;
    private Cursor currentCursor = null;
    private Cursor listCursor = null;
    private BbkTitleView titleView;
    private RingtoneListAdapter listAdapter = null;
    private RingtoneManager ringtoneManager = null;
    private String titleName;
    /**
     * One per enabled have flag; used to shift cursor indexes to adapter positions and back.
     */
    private int itemCount = 0;
    private AlarmPlayer ringtonePlayer;
    /**
     * Read from the arguments, defaulting to the alarm type; it picks the player mode and where
     * the selection is saved.
     */
    private int ringtoneType = -1;
    private View rootView;
    private boolean isFromDeepLink;
    /**
     * True between onResume and onPause; list clicks are ignored while it is false.
     */
    private boolean resumed = false;

    private AudioFocusHelper audioFocusHelper;

    private Button deleteButton;
    private MarkupView markupView;

    private Bundle argumentBundle;

    private Context appContext;
    /**
     * Only read from the arguments and forwarded to the custom ringtone page when
     * AppFlags.reminderFlag is set.
     */
    private int vibrationMode = 2;

    private boolean fromClock = false;
    /**
     * Any kind of focus loss, including transient and duckable loss, stops the preview; focus gain
     * is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d(TAG, "mAudioFocusListener = focusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Logger.d(TAG, "mAudioFocusListener = audioFocus lost");
                    stopPreview(appContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A deep link writes the default alarm URI whatever the type, the alarm type does the same,
     * the notification type goes to saveAlertRingtone, and any other type saves nothing. Write
     * failures are logged, not thrown.
     */
    private void applySelectedRingtone() {
        if (isFromDeepLink) {
            try {
                RingtoneUtils.getInstance(appContext).setDefaultAlarmUri(currentUri);
            } catch (Exception e) {
                Logger.e(TAG, "setRingtone = setActualDefaultRingtoneUri:" + e.toString());
            }
        } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            try {
                RingtoneUtils.getInstance(appContext).setDefaultAlarmUri(currentUri);
            } catch (Exception e) {
                Logger.e(TAG, "setRingtone = setActualDefaultRingtoneUri:" + e.toString());
            }
        } else if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
            saveAlertRingtone(appContext, currentUri);
        }
    }

    /**
     * Builds a bundle describing the current choice for the custom ringtone fragment, then stops
     * any preview so it does not keep playing behind the new page. Any exception is logged and the
     * page is not shown.
     */
    private void startCustomRingtoneActivity() {
        try {
            Bundle selectBundle = new Bundle();
            // Internal ringtones are left out, so the next page only receives an existing URI for
            // non-internal sounds.
            if (!RingtoneUtils.getInstance(appContext).isInternalRingtone(currentUri)) {
                selectBundle.putParcelable(
                        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
            }
            selectBundle.putString(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    getResources().getString(R.string.ring_library));

            if (fromClock) {
                selectBundle.putBoolean("fromClock", true);
            }
            if (AppFlags.reminderFlag) {
                selectBundle.putInt("vibration_mode", vibrationMode);
            }
            if (getActivity() != null) {
                ((BaseFragmentActivity) getActivity()).showFragment(
                        SetCustomRingtoneFragment.newInstance(selectBundle),
                        SetCustomRingtoneFragment.class.getSimpleName(), true, true);
            }
            stopPreview(getContext());
        } catch (Exception e) {
            Logger.e(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    private void releaseAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Creates the player lazily on the application context and sets its mode on every call, 1 for
     * the alarm type and 0 otherwise, so the current type is applied each time.
     */
    private synchronized AlarmPlayer getRingtonePlayer(Context ringtoneManager) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new AlarmPlayer(ringtoneManager.getApplicationContext());
        }

        int playMode = ringtoneType == RingtoneManager.TYPE_ALARM ? 1 : 0;
        ringtonePlayer.setPlayMode(playMode);
        return ringtonePlayer;
    }

    public static SetRingtoneFragment newInstance(Bundle bundle) {
        SetRingtoneFragment fragment = new SetRingtoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps an adapter position to a ringtone URI. The row that is currentCursor returns currentUri
     * directly; a cursor not on a row yields null; any other row gives its base URI column with
     * its ID appended, for example a base ending in /media with ID 42 gives .../media/42.
     */
    private Uri getUriAt(int position) {
        Cursor cursor = listAdapter.getItem(position);
        if (cursor == null) {
            return null;
        }
        if (cursor == currentCursor) {
            return currentUri;
        }
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        return ContentUris.withAppendedId(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)),
                cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
    }

    /**
     * Builds a disabled 24 dp spacer; it is added as both list header and footer, which is why
     * list positions are one more than adapter positions.
     */
    private View createPaddingView() {
        View paddingView = getLayoutInflater().inflate(R.layout.padding_view_layout, getListView(), false);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        layoutParams.height = LockScreenUtils.dpToPx(24);
        paddingView.setLayoutParams(layoutParams);
        paddingView.setEnabled(false);
        return paddingView;
    }

    /**
     * A failed request is only logged and the preview still starts afterwards. audioFocusHelper
     * must already have been created in onViewCreated.
     */
    private void requestAudioFocus() {
        if (audioFocusHelper.requestFocus() == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Logger.e(TAG, "requestFocus = Audio focus request failed");
        }
    }

    /**
     * Stores the URI string and its display name in preferences and backs the URI up. A null
     * context returns early; a null URI saves nothing and only logs empty values.
     */
    private void saveAlertRingtone(Context context, Uri alertUri) {
        String alertName = "";
        if (context == null) {
            return;
        }
        String uriString = "";
        if (alertUri != null) {
            uriString = alertUri.toString();
            alertName = RingtoneUtils.getInstance(context).getRingtoneDisplayName(context, alertUri);
            SharedPreferences prefs = AlarmUtils.getInstance(context).getPreferences("jishiqi_alert", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("uri", uriString);
            ed.putString("name", alertName);
            ed.apply();
            RingtoneBackup.backup(context, alertUri);
        }
        Logger.d(TAG, "saveAlertRing:alertUri:" + uriString + " alertName:" + alertName);

    }

    /**
     * Stops any running preview first so only one ringtone plays, then prepares the shared player,
     * plays the URI from offset 0 and marks previewing.
     */
    public void startPreview(Context context, Uri ringtoneUri) {
        stopPreview(context);
        Logger.d(TAG, "preview ringtone start");
        getRingtonePlayer(context).prepare(fromClock, 2, true, 2);
        getRingtonePlayer(context).play(ringtoneUri, 0L);
        previewing = true;
    }

    /**
     * Does nothing unless a preview was started, so focus loss, onStop and page changes can all
     * call it without checking.
     */
    public void stopPreview(Context context) {
        if (previewing) {
            Logger.d(TAG, "preview ringtone stop");
            previewing = false;
            getRingtonePlayer(context).stop();
        }
    }

    /**
     * Called through CompletionListener; it saves the selection the same way as the back button
     * but does not navigate.
     */
    @Override
    public void onComplete() {
        Logger.d(TAG, "onBackPressed = on key down keycode back");
        applySelectedRingtone();
    }

    @Override
    public void onClick(View view) {
        // Only the theme button set up in onResume is handled; the field stays null when onResume
        // returns early, so no click matches then.
        if (deleteButton == view) {
            try {
                ActivityOptions options;
                // makeAnimation is looked up by reflection since it is not available everywhere
                try {
                    // If the lookup or call fails, options stays null and the activity is started
                    // without the animation bundle.
                    Class<?> optClass = Class.forName("android.app.ActivityOptions");
                    Method optMethod = optClass.getMethod("makeAnimation", Context.class, int.class, int.class);
                    options = (ActivityOptions) optMethod.invoke(optClass, getActivity().getBaseContext(), 1, 2);
                } catch (Exception e) {
                    Logger.e(TAG, "don't have method makeAnimation");
                    options = null;
                }
                Bundle bundle = null;
                if (options != null) {
                    bundle = options.toBundle();
                }
                Intent intent = new Intent("com.vivo.action.theme.setting.ringtone");
                intent.setPackage("com.evmerel.theme");
                // Picks the target by an installation check: the full theme package with the
                // ringtone action, otherwise the lite package with the ring action; both then get
                // the fromSetting extra and new-task flags.
                if (AppIdUtils.isAppInstalled(appContext, "com.evmerel.theme")) {
                    intent.setAction("com.vivo.action.theme.setting.ringtone");
                    intent.setPackage("com.evmerel.theme");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setAction("com.vivo.action.theme.setting.ring");
                    intent.setPackage("com.evmerel.lite.theme");
                }
                intent.putExtra("fromSetting", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                if (bundle != null) {
                    startActivity(intent, bundle);
                } else {
                    startActivity(intent);
                }
                EventTracker.reportEvent("010|002|01|100", null);
            } catch (Exception e) {
                // Any failure to start the theme page, such as no matching activity, is reported
                // and logged instead of propagating.
                AlarmStatReporter.reportEvent4("1");
                Logger.e(TAG, "onClick = start THEME RINGTONE exception:" + e);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws, the host activity is finished and appContext is left null.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            getActivity().finish();
            Logger.e(TAG, "onCreate error:" + e);
            return;
        }
        appContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ring_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Closes whichever cursors are held at destruction time.
        if (listCursor != null) {
            listCursor.close();
        }
        if (currentCursor != null) {
            currentCursor.close();
        }
    }

    /**
     * When the fragment becomes visible again it re-reads the system default alarm URI and resyncs
     * the list if that URI changed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Uri defaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(appContext, RingtoneManager.TYPE_ALARM);
            // Runs only when both URIs are known and differ; a null currentUri is never replaced
            // here.
            if (currentUri != null && defaultRingtone != null && !defaultRingtone.equals(currentUri)) {
                currentUri = defaultRingtone;
                currentCursor = RingtoneUtils.getInstance(appContext).queryNotTrashedCursor(currentUri);
                listCursor = RingtoneUtils.getInstance(appContext).getSystemRingtoneCursor(ringtoneType);
                if (listCursor == null) {
                    return;
                }
                // The adapter is rebuilt with the new current row only for non-internal URIs; an
                // internal URI keeps the existing adapter and is only reselected.
                if (!RingtoneUtils.getInstance(appContext).isInternalRingtone(currentUri)) {
                    RingtoneListConfig config = new RingtoneListConfig(haveCustomRingtone, haveDefaultRingtone,
                            haveSystemRingtone, haveWeatherRingtone, ringtoneType, fromClock);
                    listAdapter = new RingtoneListAdapter(getActivity(), listCursor, currentCursor, config);
                    setListAdapter(listAdapter);
                }
                // The selection is the cursor index shifted past the fixed entries, or -1 when the
                // URI is not in the list.
                int position = getPositionOfUri(currentUri);
                // For example cursor index 5 with itemCount 2 selects adapter position 7, while -1
                // stays -1.
                listAdapter.setSelectedPosition(position == -1 ? position : position + itemCount);
                listAdapter.setHighlightItem(currentCursor);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Logger.d(TAG, "onListItemClick = position:" + position);
        // List position 0 is the header spacer and getCount() + 1 the footer spacer, so both are
        // skipped, as are clicks before onResume.
        if (resumed && position != 0 && position != listAdapter.getCount() + 1) {
            // With a custom entry, list position 1 is that entry; it opens the custom page
            // directly or asks for storage permission with request code 131, answered in
            // onRequestPermissionsResult. The event reports "2" when a default entry is also
            // shown, else "1".
            if (position == 1 && haveCustomRingtone) {
                if (!PermissionUtils.hasStoragePermission(appContext)) {
                    PermissionUtils.requestPermissionFromFragment(this, PermissionUtils.storagePermission, 131);
                } else {
                    startCustomRingtoneActivity();
                }
                String type = haveDefaultRingtone ? "2" : "1";
                EventTracker.reportEvent("010|001|01|100", new RingtonePageCustomRingtoneBean(type));
                return;
            }
            // Removes the header offset, turning the list position into an adapter position.
            position -= 1;
            // Adapter position itemCount - 1 is ignored; for example with only the custom and
            // system entries (itemCount 2), a tap on list position 2 becomes 1 and returns here.
            if (position == itemCount - 1) {
                return;
            }

            // A null URI still moves the selection below but plays nothing.
            currentUri = getUriAt(position);
            if (currentUri != null) {
                requestAudioFocus();
                startPreview(appContext, currentUri);
            }
            // The tapped row becomes selected and the highlight on currentCursor is cleared, so
            // only one row is marked.
            listAdapter.setSelectedPosition(position);
            listAdapter.setHighlightItem(null);
            listAdapter.notifyDataSetChanged();
        } else {
            Logger.d(TAG, "ignore is not front or position = first or last one，" + position);
        }
    }

    /**
     * Saves the selection on every pause for the alarm and notification types, so it is kept even
     * when the screen is left without the back button; unlike applySelectedRingtone, the deep link
     * flag is not checked here.
     */
    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
        resumed = false;
        if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            try {
                RingtoneUtils.getInstance(appContext).setDefaultAlarmUri(currentUri);
            } catch (Exception e) {
                Logger.e(TAG, "onPause = setActualDefaultRingtoneUri:" + e.toString());
            }
        } else if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
            saveAlertRingtone(appContext, currentUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial, when no rationale is to be shown, the first denial only clears the first-load
        // flag and later denials show the permission dialog; if a rationale can still be shown
        // nothing happens.
        if (requestCode == 131) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCustomRingtoneActivity();
            } else {
                SharedPreferences prefs = AlarmUtils.getInstance(appContext).getPreferences("permission_sharepreferences", Context.MODE_PRIVATE);
                boolean isFirstLoad = prefs.getBoolean("storage_sharepreferences", true);

                if (permissions.length < 1 || !PermissionUtils.shouldShowRationale(getActivity(), permissions[0])) {
                    if (isFirstLoad) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("storage_sharepreferences", false);
                        ed.apply();
                    } else {
                        PermissionUtils.showPermissionDialog(getActivity(),
                                PermissionUtils.storagePermission, null, null);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");

        resumed = true;
        // The theme button is set up only when the theme entry is not hidden and the title is not
        // the default alarm clock title; titleName comes from onViewCreated, which must run first.
        if (DeviceUtil.isThemeEntryHidden() || titleName.equals(getResources().getString(R.string.alphabet_alarm_clock))) {
            return;
        }
        markupView.initDeleteLayout();
        markupView.setVisibility(View.VISIBLE);
        deleteButton = markupView.getLeftButton();
        deleteButton.setText(R.string.set_ringtone_theme_title);
        if (fromClock) {
            deleteButton.setTextColor(ContextCompat.getColor(appContext, R.color.write_color_90));
        }
        if (FontUtils.isDefaultFontType(appContext)) {
            deleteButton.setTypeface(FontUtils.getRobotoTypeface(800));
        } else {
            deleteButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        deleteButton.setOnClickListener(this);
    }

    /**
     * Saved under the same key the arguments use, and onViewCreated prefers this saved value when
     * restoring.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
    }


    /**
     * Stops the preview and gives up audio focus whenever the fragment stops, before the base
     * class stops.
     */
    @Override
    public void onStop() {
        stopPreview(appContext);
        releaseAudioFocus();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.ring_title);
        titleView.showDivider(false);
        titleView.showLeftButton();
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.setContentDescription(getResources().getString(R.string.ring_select_rtl));
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the choice, then finishes the activity only when there is nothing to go
                // back to; otherwise this listener does nothing more.
                applySelectedRingtone();
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
                if (baseFragmentActivity != null && !baseFragmentActivity.canGoBack()) {
                    baseFragmentActivity.finish();
                }
            }
        });
        titleView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getListView().smoothScrollToPosition(0);
            }
        });
        markupView = view.findViewById(R.id.delete_layout);
        ringtoneManager = new RingtoneManager(appContext);
        audioFocusHelper = new AudioFocusHelper(appContext, audioFocusListener);
        // All settings below come from this bundle, with defaults for missing keys.
        argumentBundle = getArguments();
        fromClock = argumentBundle.getBoolean("fromClock", false);
        try {
            titleName = argumentBundle.getString(RingtoneManager.EXTRA_RINGTONE_TITLE);
        } catch (Exception e) {
            Logger.e(TAG, "mTitleName error:" + e);
        }

        if (titleName == null) {
            titleName = getResources().getString(R.string.alphabet_alarm_clock);
        }
        Logger.d(TAG, "onCreate = title:" + titleName);
        titleView.setCenterText(titleName);

        if (AppFlags.reminderFlag) {
            vibrationMode = argumentBundle.getInt("vibration_mode", 2);
        }
        currentUri = argumentBundle.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        ringtoneType = argumentBundle.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM);
        ringtoneManager.setType(ringtoneType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        haveCustomRingtone = argumentBundle.getBoolean("have_custom_ringtone", true);
        haveDefaultRingtone = argumentBundle.getBoolean("have_default_ringtone", false);
        haveSystemRingtone = argumentBundle.getBoolean("have_system_ringtone", true);
        haveWeatherRingtone = argumentBundle.getBoolean("have_weather_ringtone", false);

        // number of fixed entries shown above the ringtone list
        itemCount = 0;
        // With the defaults only custom and system are enabled, giving itemCount 2; all four flags
        // give 4.
        itemCount = itemCount + (haveCustomRingtone ? 1 : 0);
        itemCount = itemCount + (haveDefaultRingtone ? 1 : 0);
        itemCount = itemCount + (haveSystemRingtone ? 1 : 0);
        itemCount = itemCount + (haveWeatherRingtone ? 1 : 0);

        isFromDeepLink = argumentBundle.getBoolean("is_from_deep_link", false);
        // Without a ringtone list cursor the screen cannot be built, so the activity is finished
        // and setup stops here.
        listCursor = RingtoneUtils.getInstance(appContext).getSystemRingtoneCursor(ringtoneType);
        if (listCursor == null) {
            getActivity().finish();
            return;
        }
        // Anything that is not a media audio URI is dropped so it is neither matched nor played.
        if (!RingtoneUtils.getInstance(appContext).isMediaAudioUri(currentUri)) {
            Logger.d(TAG, "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
            currentUri = null;
        }
        // The saved URI is applied after the media audio check, so it is not checked again; a
        // missing saved URI keeps the argument value.
        if (savedInstanceState != null) {
            Uri uri = savedInstanceState.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            currentUri = uri == null ? currentUri : uri;
        }

        // The current ringtone is only queried when it is internal or storage permission is
        // granted; if the query finds no row, it falls back to the system default for this type
        // and queries again, which can still give null or an empty cursor.
        if (RingtoneUtils.getInstance(appContext).isInternalRingtone(currentUri) || PermissionUtils.hasStoragePermission(getActivity())) {
            currentCursor = RingtoneUtils.getInstance(appContext).queryNotTrashedCursor(currentUri);
            if (currentCursor == null || currentCursor.getCount() <= 0) {
                currentUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), ringtoneType);
                currentCursor = RingtoneUtils.getInstance(appContext).queryNotTrashedCursor(currentUri);
            }
        } else {
            currentCursor = null;
            Logger.d(TAG, "mCurrentCursor = null");
        }

        // Three selection cases follow: with_default_ringtone 1 selects position 1 with no current
        // cursor; a URI not in the list keeps -1 and passes currentCursor to the adapter to
        // highlight; a found URI selects its index plus itemCount, for example index 3 with
        // itemCount 2 gives 5.
        int withDefaultRingtoneBundle = argumentBundle.getInt("with_default_ringtone", 0);
        int position = getPositionOfUri(currentUri);

        Logger.d(TAG, "onCreate = withDefaultRingtone:" + withDefaultRingtoneBundle + ", position:" + position);

        RingtoneListConfig ringtoneListConfig = new RingtoneListConfig(
                haveCustomRingtone, haveDefaultRingtone,
                haveSystemRingtone, haveWeatherRingtone, ringtoneType, fromClock);
        if (withDefaultRingtoneBundle == 1) {
            listAdapter = new RingtoneListAdapter(getActivity(), listCursor, null, ringtoneListConfig);
            listAdapter.setSelectedPosition(1);
        } else if (position == -1) {
            listAdapter = new RingtoneListAdapter(getActivity(), listCursor, currentCursor, ringtoneListConfig);
            listAdapter.setSelectedPosition(position);
            listAdapter.setHighlightItem(currentCursor);
        } else {
            listAdapter = new RingtoneListAdapter(getActivity(), listCursor, null, ringtoneListConfig);
            listAdapter.setSelectedPosition(position + itemCount);
        }

        // Spacers are added before the adapter is set, which creates the one-position offset
        // handled in onListItemClick.
        getListView().addHeaderView(createPaddingView());
        getListView().addFooterView(createPaddingView());
        setListAdapter(listAdapter);
        getListView().setSelection(listAdapter.getSelectedPosition());
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title divider shows only while the list can still scroll up, that is, when
                // it is not at its top.
                titleView.showDivider(LockScreenUtils.canScrollUp(view));
            }
        });

        EventTracker.reportEvent("010|003|02|100", null);
    }

    /**
     * Returns the zero-based cursor index of the row matching uri, or -1 when uri or listCursor is
     * null, the cursor is empty or no row matches. Each call moves listCursor to its first row and
     * leaves it on the match or past the end.
     */
    public int getPositionOfUri(Uri uri) {
        Uri tempUri;
        String tempUriStr;
        int position = -1;
        if (uri != null && listCursor != null) {
            Cursor allRingtoneCursor = listCursor;
            String uriStr = null;
            if (allRingtoneCursor != null) {
                int count = allRingtoneCursor.getCount();
                if (allRingtoneCursor.moveToFirst()) {
                    String tempUriStr2 = uri.toString();
                    // Drops any query part, so .../media/42?title=x still matches the row with ID
                    // 42.
                    if (tempUriStr2.contains("?")) {
                        uri = Uri.parse(tempUriStr2.substring(0, tempUriStr2.indexOf("?")));
                    }
                    Uri tempUri2 = null;
                    int i = 0;
                    while (i < count) {
                        Uri tempUri3 = tempUri2;
                        String tempUriStr3 = allRingtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                        // Parses the base URI column only when it differs from the previous row's,
                        // reusing the last parsed Uri when consecutive rows share one base.
                        if (tempUri3 == null || !tempUriStr3.equals(uriStr)) {
                            tempUri = Uri.parse(tempUriStr3);
                            tempUriStr = tempUriStr3;
                        } else {
                            tempUri = tempUri3;
                            tempUriStr = tempUriStr3;
                        }
                        // Compares against the base URI plus the ID in column 0; for example base
                        // .../media with ID 42 matches .../media/42.
                        if (uri.equals(ContentUris.withAppendedId(tempUri, allRingtoneCursor.getLong(0)))) {
                            position = i;
                            return position;
                        }
                        allRingtoneCursor.move(1);
                        i++;
                        tempUri2 = tempUri;
                        uriStr = tempUriStr;
                    }
                }
            }
        }
        return position;
    }
}
