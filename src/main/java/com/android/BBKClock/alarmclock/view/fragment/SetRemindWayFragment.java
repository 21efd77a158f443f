/*
 * Lets the user choose how an alarm alerts: silent, the default ringtone, an optional weather
 * ringtone, a ringtone from the system list, a custom file, or a Spotify track when that applies,
 * plus a row that opens the vibrate-mode screen. Each pick plays a preview. Starting values come
 * from the activity-scoped SetAlarmViewModel alarm, or from the argument bundle when an outside
 * caller opened the screen. Results go back through saveAlarmSetting into the view model, or
 * through setResultAndReturn as an activity result. onViewCreated must run initData, then
 * initViews, then checkPermissionAndLoad. The fields mRingType, mCurrentUri and mVibrateMode
 * decide which rows are checked and what the captions say.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import alarmstate.AlarmState;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemArrowRightViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemDividerViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemRadioViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemSpaceViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.vlistitem.ListItemTitleViewHolder;
import com.android.BBKClock.alarmclock.spotify.SpotifyRecommendActivity;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.r.alarm.RingtonePageCustomRingtoneBean;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.view.VivoSubTitleView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.ScrollBar;
import com.torviria.widget.scrollbar.ScrollBarBuilder;
import com.evmerel.widget.common.view.NestedScrollLayout;

import app.analytics.EventTracker;
import app.insets.PaddingState;
import app.clock.item.ClockListItem;
import app.item.CardItem;
import app.item.HeaderItem;
import app.item.ImageItem;
import app.item.NamedItem;
import app.timer.playback.AlarmPlayer;
import app.prefs.AlarmPrefs;
import app.util2.AppFlags;
import app.util2.AudioFocusHelper;
import app.util2.DialogUtils;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.PermissionUtils;
import app.util2.RingtoneNameResolver;
import app.util2.RingtoneUtils;
import app.util2.ScheduleNavigator;
import app.util2.ViewThemeUtils;

import app.spotify.SpotifyTrackInfo;

import view.callback.ActionListener;
import view.callback.CompletionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Two roles meet here. As an ItemAdapter.ItemBinder, bind reacts to row events. As a
 * CompletionListener, onComplete commits the current choice.
 */
public class SetRemindWayFragment extends BaseSpaceFragment implements CompletionListener, ItemAdapter.ItemBinder {
    public static final String TAG = "SetRemindWayFragment";

    /**
     * Set in onAttach by casting the context, so the host must be a FragmentActivity or onAttach
     * throws ClassCastException.
     */
    private FragmentActivity mActivity;
    /**
     * Used for resources, ringtone queries, audio focus and the preview player, so none of these
     * hold the activity.
     */
    private Context mContext; // Application context
    private SetAlarmViewModel mAlarmViewModel;

    /**
     * True only between startPreview and the next stopPreview. stopPreview touches the player only
     * while this is set.
     */
    private boolean mIsPreviewing = false;
    /**
     * Values 1 and 2 can be rewritten by adjustVibrateMode as the ring type changes.
     * getVibrateModeText turns the value into the vibrate row caption.
     */
    private int mVibrateMode = 2;
    /**
     * adjustVibrateMode compares against this value to decide whether a forced 1 should go back to
     * 2.
     */
    private int mSavedVibrateMode = 2; // The saved vibrate mode
    /**
     * Null means nothing is selected. The silent row sets it to that row's image uri, and a
     * Spotify pick sets it to the returned Spotify uri string.
     */
    private Uri mCurrentUri = null;
    /**
     * Stored in the alarm and in the result bundle as a string, and passed to the preview player.
     * When it is 1, the custom ringtone screen receives vibration_mode 0.
     */
    private int mRemindWay = 1; // Current remind way

    /**
     * Decides where the result goes: true saves into the shared view model, false returns an
     * activity result to the caller.
     */
    private boolean mIsFromClock = true;
    /**
     * Indexed by getVibrateModeText, so it has to be loaded before any caption is built.
     */
    private String[] mRemindWayStrings;
    /**
     * Stays -1 when there are no arguments. Otherwise initData reads it from the bundle and falls
     * back to TYPE_ALARM. It selects the system cursor and the default ringtone uri.
     */
    private int mRingtoneType = -1;
    /**
     * When false, addWeatherRingtoneItem adds no weather row.
     */
    private boolean mHaveWeatherRingtone = false;

    /**
     * Created in initData with mAudioFocusListener. Focus is requested before each preview and
     * abandoned in onStop.
     */
    private AudioFocusHelper mAudioFocusHelper;

    /**
     * Rows of built-in ringtones. Read by addSystemRingtoneItems and isUriInCursor, and closed in
     * onDestroyView.
     */
    private Cursor mSystemCursor = null;
    /**
     * Query result for the current uri. getCursorDisplayName reads only its first row. Re-queried
     * when a custom pick arrives and closed in onDestroyView.
     */
    private Cursor mCustomCursor = null;

    private VRecyclerView mRecyclerView;
    private ItemAdapter<ClockListItem> mItemAdapter = null;
    private VivoSubTitleView mSubTitle;
    private NestedScrollLayout mNestedScrollLayout;
    /**
     * Measured subtitle height. It is kept in the saved state so that, after recreation,
     * setupScrollbar can set the range without waiting for the delayed measurement.
     */
    private int mTopViewHeight;

    /**
     * In this class: 0 means a system list ringtone, 1 the default, 2 weather, 3 custom, 4 silent
     * and -1 Spotify. Each is set by the matching branch of bind or by the load logic.
     */
    private int mRingType = 0; // Current ring type
    /**
     * The agreement stored through AlarmPrefs, not the runtime storage permission. When it is
     * false and the screen was not opened from the clock, rebuildItems shows only one card.
     */
    private boolean mHaveStoragePermission = false;
    /**
     * Set only when onRequestPermissionsResult shows a rationale, and dismissed in onDestroyView.
     */
    private Dialog mRationaleDialog;
    private int mWeatherIndex = 0;
    /**
     * Time of the last accepted tap on the custom ringtone row. bind uses it to drop taps that
     * come within 300 ms of it.
     */
    private long lastClickTime = 0;
    private static final String TOP_VIEW_HEIGHT = "top_view_height";

    /**
     * The same list instance is handed to the adapter in setupRecyclerView. rebuildItems refills
     * it in place, so reloadItems only has to call notifyDataSetChanged.
     */
    private final ArrayList<ClockListItem> mItems = new ArrayList<>();
    private Bundle mExtra;
    /**
     * Evaluated once when the fragment is constructed. While true, buildItemList adds no header
     * row.
     */
    private final boolean mIsSpecialDevice = FunctionUtils.isContinueWithUnlockOs();

    /**
     * Tracked in onResume and onPause. bind ignores every event while this is false.
     */
    private boolean mIsResumed;
    /**
     * Created lazily by getPreviewPlayer and released in onDestroyView.
     */
    private AlarmPlayer mPreviewPlayer;

    /**
     * The arguments are read later by initData and initDataFromExternalApp, for example
     * is_clock_start_remind_way, remindway, alert_uri, vibrate_mode, clock_ring_type,
     * have_weather_ringtone and the ringtone type extra.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SetRemindWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is keyed on the host activity, so every fragment of that activity asking
        // for SetAlarmViewModel shares this instance and its alarm state.
        mAlarmViewModel = new ViewModelProvider(mActivity).get(SetAlarmViewModel.class);
        mHaveStoragePermission = AlarmPrefs.isAgreeAccessMedia(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.set_remind_way_fragment, container, false);
    }

    /**
     * Fills the selection state in a fixed order: arguments, external values, strings and audio
     * focus, then the view model alarm, then the ringtone type, then uri validation. The view
     * model alarm is read whether or not the screen came from the clock, so when the model holds
     * an alarm its values override those from initDataFromExternalApp.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    private void initData() {
        mExtra = getArguments();

        if (mExtra != null) {
            // The default value of is_clock_start_remind_way is true
            mIsFromClock = mExtra.getBoolean("is_clock_start_remind_way", true);
        }

        if (!mIsFromClock) {
            initDataFromExternalApp();
        }

        // Loaded before the view model block because any later caption built through
        // getVibrateModeText indexes this array.
        mRemindWayStrings = getResources().getStringArray(2130903109);
        mAudioFocusHelper = new AudioFocusHelper(mContext, mAudioFocusListener);

        if (hasAlarmValue()) {
            // The vibrate mode is copied into both fields, so adjustVibrateMode starts with the
            // saved and current values equal.
            Alarm alarm = mAlarmViewModel.getAlarmState().getValue().getAlarm();
            mSavedVibrateMode = alarm.vibrateMode;
            mVibrateMode = mSavedVibrateMode;
            mCurrentUri = alarm.alert;
            if (!TextUtils.isEmpty(alarm.remindWay)) {
                mRemindWay = Integer.parseInt(alarm.remindWay);
            }
            mRingType = alarm.defaultRingtone;
        }

        Bundle data = getArguments();
        if (data != null) {
            // RingtoneManager.TYPE_ALARM is the fallback when the key is missing. Without an
            // arguments bundle, mRingtoneType keeps -1.
            mRingtoneType = data.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            mHaveWeatherRingtone = data.getBoolean("have_weather_ringtone", false);
        }

        if (getActivity() != null) {
            // While this screen is shown, the volume keys act on the alarm stream that the
            // previews play on.
            getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        }
        mSystemCursor = RingtoneUtils.getInstance(mContext).getSystemRingtoneCursor(mRingtoneType);

        // With no system ringtone rows the fragment pops itself. The uri checks below are then
        // skipped.
        if (mSystemCursor == null) {
            // 未解析到内置铃声，此为异常场景，直接退出
            getParentFragmentManager().popBackStack();
            return;
        }

        int uriType = RingtoneUtils.getInstance(mContext).getUriType(mCurrentUri);
        // A uri that RingtoneUtils classes as something other than an alarm (type other than
        // TYPE_ALARM and -1), and that is not a media audio uri, is dropped to null before the
        // custom query.
        if (uriType != RingtoneManager.TYPE_ALARM && uriType != -1 && !RingtoneUtils.getInstance(mContext).isMediaAudioUri(mCurrentUri)) {
            LogUtils.logDebug(TAG, "mCurrentUri:" + mCurrentUri + " is not a regular uri, change to null");
            mCurrentUri = null;
        }
        mCustomCursor = RingtoneUtils.getInstance(mContext).queryNotTrashedCursor(mCurrentUri);

        // A uri of type 3 cannot be read without the storage permission, so its cursor is
        // discarded. The check below then falls back to the default ringtone.
        if (uriType == 3 && !PermissionUtils.hasStoragePermission(mContext)) {
            mCustomCursor = null;
            LogUtils.logDebug(TAG, "mCurrentCursor = null");
        }

        // Example: a type 3 uri without permission leaves the cursor null, so mCurrentUri becomes
        // the device default for mRingtoneType and mRingType becomes 1. The same happens when the
        // query finds no rows.
        if (uriType != RingtoneManager.TYPE_ALARM && uriType != -1 &&
                (mCustomCursor == null || mCustomCursor.getCount() <= 0)) { // uri错误时，用默认铃声
            mCurrentUri = RingtoneManager.getActualDefaultRingtoneUri(mContext, mRingtoneType);
            mRingType = 1;
        }
    }

    /**
     * Reads the values an outside caller supplied under the same keys that setResultAndReturn
     * writes back. A missing, empty or non-numeric remindway becomes 1; for example "abc" is
     * logged and replaced by 1.
     */
    private void initDataFromExternalApp() {
        if (mExtra != null) {
            String remindWayString = mExtra.getString("remindway");

            if (!TextUtils.isEmpty(remindWayString)) {
                try {
                    mRemindWay = Integer.parseInt(remindWayString);
                } catch (NumberFormatException e) {
                    LogUtils.logErrorTagged(TAG, "initDataFromExternalApp error:" + remindWayString);
                    mRemindWay = 1;
                }
            } else {
                mRemindWay = 1;
            }

            mRingType = mExtra.getInt("clock_ring_type", 0);
            String uriSring = mExtra.getString("alert_uri");
            // Without alert_uri, mCurrentUri keeps its previous value, which starts as null.
            if (uriSring != null) {
                mCurrentUri = Uri.parse(uriSring);
            }
            mVibrateMode = mExtra.getInt("vibrate_mode", 2);
            // 保存当前震动模式
            mSavedVibrateMode = mVibrateMode;
            LogUtils.logDebug(TAG, "initDataFromExternalApp remindWayString:" + remindWayString + " mVibrateMode:" + mVibrateMode + " uriString:" + uriSring);
            // mSavedVibrateMode has already captured the caller's value, so forcing 1 here when
            // the flag is off leaves the original recorded.
            if (!AppFlags.reminderFlag && mVibrateMode != 1) {
                mVibrateMode = 1;
            }
        }
    }

    /**
     * Change animations are turned off so that the frequent notifyItemChanged calls on checked
     * rows redraw without an animation. The subtitle is set up first and mTopViewHeight is
     * restored before setupScrollbar, because that method reads both.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        mNestedScrollLayout = view.findViewById(R.id.set_remindway_period_nestedscroll);
        mRecyclerView = view.findViewById(R.id.set_remind_way_recycler_view);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        mSubTitle = view.findViewById(R.id.title);
        setupSubTitle();
        setupRecyclerView();
        if (savedInstanceState != null) {
            mTopViewHeight = savedInstanceState.getInt(TOP_VIEW_HEIGHT);
        }
        setupScrollbar(mRecyclerView);
    }

    /**
     * onShow scrolls the list back to the top. onCancel commits the choice, through the view model
     * (change type 1) or as an activity result, and then finishes the alarm activity.
     */
    private void setupSubTitle() {
        mSubTitle.setTitle(getResources().getString(2131689529));
        mSubTitle.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    if (mIsFromClock) {
                        saveAlarmSetting(1);
                    } else {
                        setResultAndReturn();
                    }
                    ScheduleNavigator.finishAlarmActivity(getActivity());
                }
            }
        });
    }

    /**
     * setup RecyclerView, 包含`adapter`设置和`item click`监听设置
     */
    private void setupRecyclerView() {
        // Each factory is registered with this fragment as the binder and with a layout resource,
        // so every row type routes its events to bind.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mItemAdapter = new ItemAdapter<>();
        mItemAdapter
                .registerBinder(new ListItemArrowRightViewHolder.ArrowRightFactory(getLayoutInflater()), this, 2131492990)
                .registerBinder(new ListItemDividerViewHolder.DividerFactory(getLayoutInflater()), this, 2131493180)
                .registerBinder(new ListItemTitleViewHolder.TitleFactory(getLayoutInflater()), this, 2131492976)
                .registerBinder(new ListItemRadioViewHolder.RadioFactory(getLayoutInflater(), mIsFromClock), this, 2131492992)
                .registerBinder(new ListItemSpaceViewHolder.SpaceFactory(getLayoutInflater()), this, 2131492993);

        // A ring type of 0 or 3, or any other value outside 1, 2, 4 and -1, whose uri is not one
        // of the system cursor rows is treated as custom (3). For example, type 0 with a user file
        // uri becomes 3.
        if (mRingType != 1 && mRingType != 2 && mRingType != 4 && mRingType != -1 && !isUriInCursor(mCurrentUri)) {
            // uri 不在内置铃声列表中，保持原有自定义铃声类型
            mRingType = 3;
        }

        // Runs before rebuildItems so that the vibrate caption built in buildItemList already
        // reflects the corrected ring type.
        adjustVibrateMode();
        mRecyclerView.setAdapter(mItemAdapter);
        rebuildItems();
        mItemAdapter.setItems(mItems);
    }

    /**
     * The scrollbar follows the offset reported by the base fragment. Its range is the subtitle
     * height, taken from saved state when known and otherwise measured 200 ms after posting, once
     * layout has happened. Every layout change of the list resizes the bar.
     */
    private void setupScrollbar(VRecyclerView vRecyclerView) {
        ScrollBar s = new ScrollBarBuilder(vRecyclerView)
                .setMargins(0, 0, 0, 0)
                .build();

        setOffsetCallback(fraction -> s.setOffset(fraction));

        if (mTopViewHeight != 0) {
            s.setRange(mTopViewHeight, 0);
        } else {
            mSubTitle.postDelayed(() -> {
                mTopViewHeight = mSubTitle.getMeasuredHeight();
                s.setRange(mSubTitle.getMeasuredHeight(), 0);
                s.setShown(true);
            }, 200);
        }

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                s.updateSize();
            }
        });
    }

    /**
     * Asks for the in-app media access agreement, not the runtime permission. The dialog cannot be
     * cancelled by touching outside it. Agreeing reloads the full list, and declining finishes the
     * host activity.
     */
    private void showPermissionDialog() {
        Dialog dialog = new AlertDialogBuilder(mActivity, -2)
                .setMessage(2131690019)
                .setPositiveButton(2131689515, this::onPermissionAgree)
                .setNegativeButton(2131689656, this::onPermissionDecline)
                .build();
        DialogUtils.setDialogIconAsync(mActivity, dialog);
        DialogUtils.setCancelableCompat(dialog, false);
        dialog.create();
        dialog.show();
        DialogUtils.applyPositiveButtonColor(mActivity, dialog);
        DialogUtils.enableBackKeyDismiss(dialog);
    }

    /**
     * Clears mItems and refills it. Without the agreement on an external launch, only one card
     * with id 1 is shown, and bind has no case for that value.
     */
    private void rebuildItems() {
        mItems.clear();
        if (mHaveStoragePermission || mIsFromClock) {
            buildItemList();
        } else {
            CardItem vibrateItem = new CardItem();
            vibrateItem.setTitle(mContext.getString(2131689529));
            vibrateItem.setCaption(getVibrateModeText(mVibrateMode));
            vibrateItem.setSpanCount(1);
            mItems.add(new ClockListItem(vibrateItem, 1L));
        }
    }

    /**
     * Builds the rows in display order with these ids: vibrate card 6, custom ringtone card 2,
     * optional header, optional Spotify rows, device ringtone header, silent 7, default 3,
     * optional weather 5, then the system ringtones 4. Headers use -1.
     */
    private void buildItemList() {
        CardItem vibrateItem = new CardItem();
        vibrateItem.setTitle(mContext.getString(2131690064));
        vibrateItem.setCaption(getVibrateModeText(mVibrateMode));
        vibrateItem.setSpanCount(2);
        mItems.add(new ClockListItem(vibrateItem, 6L));

        CardItem ringtoneItem = new CardItem();
        ringtoneItem.setTitle(mContext.getString(2131689621));
        // The custom card shows a file name only when the ring type is custom. Otherwise its
        // caption stays empty.
        ringtoneItem.setCaption(mRingType == 3 ? getCursorDisplayName() : "");
        ringtoneItem.setSpanCount(3);
        mItems.add(new ClockListItem(ringtoneItem, 2L));

        // The header row is left out when FunctionUtils.isContinueWithUnlockOs() is true.
        if (!mIsSpecialDevice) {
            mItems.add(new ClockListItem(new HeaderItem(), -1L));
        }
        // The Spotify section needs both an overseas device and a clock launch.
        if (OverseasChecker.getInstance().isOverseas() && mIsFromClock) {
            addCustomItems();
        }
        NamedItem deviceRingtoneItem = new NamedItem(mContext.getResources().getString(
                2131690052));
        deviceRingtoneItem.setVisible(true);
        mItems.add(new ClockListItem(deviceRingtoneItem, -1L));
        addSilentItem();
        addDefaultRingtoneItem();
        addWeatherRingtoneItem();
        addSystemRingtoneItems();
    }

    /**
     * The checked state depends on RingtoneUtils recognizing mCurrentUri as the silence uri. The
     * row's image uri is what bind stores in mCurrentUri when this row is picked.
     */
    private void addSilentItem() {
        ImageItem noneItem = new ImageItem(mContext.getString(2131690077));
        noneItem.setSpanCount(2);
        noneItem.setImageUri(Uri.parse("vivo.ring.silence"));
        LogUtils.logDebug(TAG, "addSilentItemData mCurrentUri:" + mCurrentUri);
        noneItem.setChecked(RingtoneUtils.getInstance(mContext).isSilenceUri(mCurrentUri));
        mItems.add(new ClockListItem(noneItem, 7L));
    }

    /**
     * The label is a fixed string followed by the name of the system default alarm in parentheses.
     * A space comes before the parenthesis unless the locale language is Chinese. The row is
     * checked by ring type 1 alone, not by comparing uris.
     */
    private void addDefaultRingtoneItem() {
        Uri sysDefUri = RingtoneUtils.getInstance(mContext).getSystemDefaultAlarmUri();
        String alarmDefault;
        String targetLanguage = "zh";
        String systemLanguage = Locale.getDefault().getLanguage();
        if (!targetLanguage.equals(systemLanguage)) {
                alarmDefault = mContext.getResources().getString(2131689692) +
                        " (" + RingtoneUtils.getInstance(mContext).getRingtoneName(sysDefUri, RingtoneManager.TYPE_ALARM, true) + ")";
        } else {
                alarmDefault = mContext.getResources().getString(2131689692) +
                        "(" + RingtoneUtils.getInstance(mContext).getRingtoneName(sysDefUri, RingtoneManager.TYPE_ALARM, true) + ")";
        }
        ImageItem defaultItem = new ImageItem(alarmDefault);
        defaultItem.setTag(mContext.getResources().getString(2131689693));
        if (mRingType == 1) {
            // 选中默认铃声
            defaultItem.setChecked(true);
        }
        defaultItem.setSpanCount(4);
        mItems.add(new ClockListItem(defaultItem, 3L));
    }

    /**
     * Added only when the caller said a weather ringtone exists. It is checked when the ring type
     * is 2.
     */
    private void addWeatherRingtoneItem() {
        if (mHaveWeatherRingtone) {
            ImageItem weatherItem = new ImageItem(mContext.getString(2131690017));
            if (mRingType == 2) {
                weatherItem.setChecked(true);
            }
            weatherItem.setSpanCount(4);
            mItems.add(new ClockListItem(weatherItem, 5L));
        }
    }

    /**
     * Adds one row per system cursor row. Each row gets its title, converted when FunctionUtils
     * says so, and its uri built by getUriFromCursor. A row whose read throws is still added, with
     * an empty title and a null uri. Rows can be checked only while the ring type is 0.
     */
    private void addSystemRingtoneItems() {
        if (!mSystemCursor.isClosed()) {
            int systemCursorCount = mSystemCursor.getCount();
            for (int i = 0; i < systemCursorCount; ++i) {
                mSystemCursor.moveToPosition(i);
                String displayName = "";
                Uri uri = null;
                try {
                    displayName = mSystemCursor.getString(
                            mSystemCursor.getColumnIndexOrThrow("title"));
                    if (mRingtoneType != -1 && FunctionUtils.isRingtoneNameNeedConvert()) {
                        displayName = RingtoneNameResolver.getInstance(
                                "com.android.settings").getTagRingtoneName(
                                displayName, mRingtoneType);
                    }
                    uri = getUriFromCursor(mSystemCursor);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "getView = e:" + e);
                }
                ImageItem systemRingItem = new ImageItem(displayName);
                systemRingItem.setImageUri(uri);

                if (mRingType == 0) {
                    if (TextUtils.equals(String.valueOf(systemRingItem.getImageUri()), String.valueOf(mCurrentUri))) {
                        systemRingItem.setChecked(true);
                    } else if (String.valueOf(mCurrentUri).contains(String.valueOf(systemRingItem.getImageUri()))) {
                        ContentResolver resolver = mContext.getContentResolver();
                        Uri canonicalUri = resolver.canonicalize(uri);
                        if (TextUtils.equals(String.valueOf(canonicalUri), String.valueOf(mCurrentUri))) {
                            systemRingItem.setChecked(true);
                        }
                    }
                }
                // The last system row gets span count 3 and the others 4.
                systemRingItem.setSpanCount(i == systemCursorCount - 1 ? 3 : 4);
                mItems.add(new ClockListItem(systemRingItem, 4L));
            }
        }
    }

    /**
     * Copies the four selection fields into the shared alarm, tags it with finishAction and
     * republishes it. This fragment's own observer reacts only to change types 5 and 8, so the
     * values 1 and -1 used here cause no reaction in it.
     */
    private void saveAlarmSetting(int finishAction) {
        if (hasAlarmValue()) {
            AlarmState alarmItem = mAlarmViewModel.getAlarmState().getValue();
            Alarm alarm = alarmItem.getAlarm();
            alarm.alert = mCurrentUri;
            alarm.defaultRingtone = mRingType;
            alarm.remindWay = String.valueOf(mRemindWay);
            alarm.vibrateMode = mVibrateMode;
            alarmItem.setChangeType(finishAction);
            mAlarmViewModel.setAlarmState(alarmItem);
        }
    }

    /**
     * Both the state and its alarm must be non-null before any field is read or written.
     */
    private boolean hasAlarmValue() {
        return mAlarmViewModel.getAlarmState().getValue() != null && mAlarmViewModel.getAlarmState().getValue().getAlarm() != null;
    }

    /**
     * Puts the selection into an extraBundle extra, under the keys initDataFromExternalApp reads.
     * alert_uri is left out when no uri is selected. It sets the result only; callers finish the
     * activity afterwards.
     */
    private void setResultAndReturn() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("remindway", String.valueOf(mRemindWay));
        if (mCurrentUri != null) {
            bundle.putString("alert_uri", mCurrentUri.toString());
        }
        bundle.putInt("vibrate_mode", mVibrateMode);
        bundle.putInt("clock_ring_type", mRingType);
        data.putExtra("extraBundle", bundle);
        mActivity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * Acts only on the Spotify card (id 8). It notifies the adapter only when the track title
     * differs from the current caption.
     */
    private void updateSpotifyTitle(ClockListItem i, SpotifyTrackInfo spotifyTrackInfo, int position) {
        if (i.id == 8L) {
            if (spotifyTrackInfo != null && i.data instanceof CardItem) {
                if (!TextUtils.equals(spotifyTrackInfo.getTitle(), ((CardItem) i.data).getCaption())) {
                    ((CardItem) i.data).setCaption(spotifyTrackInfo.getTitle());
                    mItemAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Returns whether the uri, with any query part removed, equals one system row. Each row's uri
     * is built from column 2 as a base uri string and column 0 as an id. Example: a uri ending in
     * /12?x=y is compared in the form ending /12. The loop moves the shared system cursor; the
     * result is false for a null uri or cursor, or an empty cursor.
     */
    public boolean isUriInCursor(Uri uri) {
        if (uri == null || mSystemCursor == null) {
            return false;
        }

        int count = mSystemCursor.getCount();
        if (!mSystemCursor.moveToFirst()) {
            return false;
        }
        String uriString = uri.toString();

        if (uriString.contains("?")) {
            uri = Uri.parse(uriString.substring(0, uriString.indexOf("?")));
        }

        Uri itemUri = null;
        String lastExternal = null;

        for (int i = 0; i < count; ++i) {
            String itemExternal = mSystemCursor.getString(2);
            // The base uri is parsed again only when column 2 differs from the previous row.
            if (itemUri == null || !itemExternal.equals(lastExternal)) {
                itemUri = Uri.parse(itemExternal);
            }
            Uri specify = ContentUris.withAppendedId(itemUri, mSystemCursor.getLong(0));
            if (uri.equals(specify)) {
                return true;
            }
            mSystemCursor.move(1);
            lastExternal = itemExternal;
        }
        return false;
    }

    /**
     * Builds the current row's uri from column 2 plus the id in column 0. Returns null when the
     * cursor is null, before the first row or past the last row.
     */
    private Uri getUriFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Uri thisUri = null;
        if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            String itemExternal = cursor.getString(2);
            thisUri = Uri.parse(itemExternal);
            thisUri = ContentUris.withAppendedId(thisUri, cursor.getLong(0));
        }
        return thisUri;
    }

    /**
     * position is the row just picked and currentPosition the row being examined. Any other
     * checked image row is unchecked and redrawn, so only one sound stays checked.
     */
    private void clearOtherSelection(ClockListItem i, int position, int currentPosition) {
        if (i.data instanceof ImageItem) {
            if (((ImageItem) i.data).isChecked() && (position != currentPosition) &&
                    (i.id != 6L)) {
                ((ImageItem) i.data).setChecked(false);
                mItemAdapter.notifyItemChanged(currentPosition);
            }
        }
    }

    /**
     * 更新中的震动模式
     */
    private void refreshVibrateItem(int position, ClockListItem i) {
        // Called after the ring type changes. adjustVibrateMode may switch between modes 1 and 2;
        // for example, picking silent while the mode is 2 makes it 1, and the caption of row id 6
        // is updated to match.
        if (6L == i.id) {
            // 重置震动模式
            adjustVibrateMode();
            ((CardItem) i.data).setCaption(getVibrateModeText(mVibrateMode));
            mItemAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 清除掉 Spotify 铃声的名字
     */
    private void clearLocalRingtoneName(ClockListItem i, int position) {
        // Empties the Spotify card caption when a non-Spotify sound is chosen.
        if (8L == i.id) {
            if (i.data instanceof CardItem) {
                ((CardItem) i.data).setCaption("");
                mItemAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Acts only on the custom card (id 2) and redraws it only when the caption actually changes.
     */
    private void setCustomName(ClockListItem i, String name, int position) {
        if (i.id == 2L) {
            if (i.data instanceof CardItem) {
                if (!TextUtils.equals(name, ((CardItem) i.data).getCaption())) {
                    ((CardItem) i.data).setCaption(name);
                    mItemAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Adds a header and the Spotify card when the country supports it. When the current uri parses
     * to a track with a title, the card shows that title and the ring type becomes -1. This
     * happens during list building, after the vibrate card caption has been set and before the
     * default, weather and system rows are checked, so none of those rows ends up checked.
     */
    private void addCustomItems() {

        if (FunctionUtils.isCountrySupportSpotify()) {
            String cloudRingTone = mContext.getResources().getString(2131690022,
                    getString(2131690089));
            NamedItem customItem = new NamedItem(cloudRingTone);
            customItem.setVisible(true);
            mItems.add(new ClockListItem(customItem, -1L));

            SpotifyTrackInfo spotifyTrackInfo = null;

            if (mCurrentUri != null) {
                spotifyTrackInfo = RingtoneUtils.getInstance(mContext).parseSpotifyInfo(mCurrentUri.toString());
            }

            CardItem spotifyItem = new CardItem(getString(2131690089),
                    getString(2131690269), "");
            spotifyItem.setSpanCount(1);
            spotifyItem.setIcon(getResources().getDrawable(2131231363));
            if (spotifyTrackInfo != null && !TextUtils.isEmpty(spotifyTrackInfo.getTitle())) {
                spotifyItem.setCaption(spotifyTrackInfo.getTitle());
                mRingType = -1;
            }
            mItems.add(new ClockListItem(spotifyItem, 8L));
        }
    }

    /**
     * Passes the current uri only when it is a Spotify uri, otherwise null. Request code 4098 is
     * what onActivityResult matches.
     */
    private void jumpToSpotify() {
        try {
            Intent spotifyIntent = new Intent(getActivity(), SpotifyRecommendActivity.class);

            String spotifyUri = null;
            if (RingtoneUtils.getInstance(mContext).isSpotifyUri(mCurrentUri)) {
                spotifyUri = mCurrentUri.toString();
            }
            spotifyIntent.putExtra("spotify_uri", spotifyUri);
            startActivityForResult(spotifyIntent, 4098);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "jumpToSpotifyRecommend activity exception:" + e);
        }
    }

    /**
     * Acts only on a successful 4098 result for a clock launch with a built adapter. A non-empty
     * uri becomes the selection with ring type -1. Then the custom caption is cleared, the Spotify
     * caption is updated, every checked image row is unchecked and the vibrate caption is
     * refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 4098 && mIsFromClock) {
            if (mItemAdapter == null || mItemAdapter.getItems() == null) {
                return;
            }
            if (data != null) {
                String spotifyUri = data.getStringExtra("spotify_uri");
                if (!TextUtils.isEmpty(spotifyUri)) {
                    mRingType = -1;
                    mCurrentUri = Uri.parse(spotifyUri);

                    SpotifyTrackInfo spotifyTrackInfo = RingtoneUtils.getInstance(mContext).parseSpotifyInfo(spotifyUri);
                    List<ClockListItem> items = mItemAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        ClockListItem itm = items.get(i);
                        setCustomName(itm, "", i);
                        updateSpotifyTitle(itm, spotifyTrackInfo, i);
                        if (itm.data instanceof ImageItem) {
                            if (((ImageItem) itm.data).isChecked() && (itm.id != 6L)) {
                                ((ImageItem) itm.data).setChecked(false);
                                mItemAdapter.notifyItemChanged(i);
                            }
                        }
                        refreshVibrateItem(i, itm);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first, because initViews and the list building read the cursors and
        // state it sets up.
        initData();
        initViews(view, savedInstanceState);
        checkPermissionAndLoad();

        // set styles
        ViewThemeUtils.applyThemeBackgroundColor(getActivity(), view);

        // Because of LiveData, the observer also gets the current state once the view lifecycle is
        // started. Change type 5 means a custom ringtone was picked: the cursor is re-queried, the
        // custom caption is set, the Spotify caption is cleared and other checks are removed.
        // Change type 8 updates the vibrate mode, its saved copy and the caption of row 6.
        mAlarmViewModel.getAlarmState().observe(getViewLifecycleOwner(), new Observer<AlarmState>() {
            @Override
            public void onChanged(AlarmState alarmItem) {
                if (5 == alarmItem.getChangeType()) {
                    // a custom ringtone was picked
                    mRingType = 3;
                    mCurrentUri = alarmItem.getAlarm().alert;
                    mCustomCursor = RingtoneUtils.getInstance(mContext).queryNotTrashedCursor(mCurrentUri);
                    List<ClockListItem> items = mItemAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        ClockListItem itm = items.get(i);
                        setCustomName(itm, getCursorDisplayName(), i);
                        clearLocalRingtoneName(itm, i);
                        if (itm.data instanceof ImageItem) {
                            if (((ImageItem) itm.data).isChecked() && (itm.id != 6L)) {
                                ((ImageItem) itm.data).setChecked(false);
                                mItemAdapter.notifyItemChanged(i);
                            }
                        }
                        refreshVibrateItem(i, itm);
                    }
                } else if (8 == alarmItem.getChangeType()) {
                    // the vibrate mode was changed
                    mVibrateMode = alarmItem.getAlarm().vibrateMode;
                    // 保存当前震动模式
                    mSavedVibrateMode = mVibrateMode;
                    List<ClockListItem> items = mItemAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        ClockListItem itm = items.get(i);
                        if (6L == itm.id) {
                            ((CardItem) itm.data).setCaption(getVibrateModeText(mVibrateMode));
                            mItemAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        });

        EventTracker.reportName("100|53|1|7");

        bindPage(view, new PaddingState(mRecyclerView, mSubTitle, null, true, true));
        setupScrollTarget(mNestedScrollLayout);
    }

    /**
     * Stops any preview when another fragment covers this one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPreview(mContext);
        }
    }

    @Override
    public void onScrollOffsetChanged(float fraction) {
        super.onScrollOffsetChanged(fraction);
    }

    /**
     * A clock launch saves with change type 1 and leaves the screen open. An external launch
     * returns the result and finishes the activity.
     */
    @Override
    public void onComplete() {
        if (mIsFromClock) {
            saveAlarmSetting(1);
        } else {
            setResultAndReturn();
            ScheduleNavigator.finishAlarmActivity(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        mIsResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG, "onPause");
        mIsResumed = false;
    }

    /**
     * Saving with change type -1 keeps the current choice in the shared view model when the
     * fragment is recreated. The subtitle height is stored only once it has been measured.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveAlarmSetting(-1);
        if (mTopViewHeight != 0) {
            outState.putInt(TOP_VIEW_HEIGHT, mTopViewHeight);
        }
    }

    /**
     * The preview stops before audio focus is released, so nothing keeps playing without focus.
     */
    @Override
    public void onStop() {
        stopPreview(mContext);
        abandonAudioFocus();
        super.onStop();
    }

    /**
     * The rationale dialog is dismissed only while the activity is still alive. Both cursors are
     * closed and the preview player is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "onDestroyView");
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (mRationaleDialog != null && mRationaleDialog.isShowing()) {
                mRationaleDialog.dismiss();
            }
        }
        if (mSystemCursor != null) {
            mSystemCursor.close();
        }
        if (mCustomCursor != null) {
            mCustomCursor.close();
        }
        if (mPreviewPlayer != null) {
            getPreviewPlayer(mContext).release();
        }
    }

    /**
     * Creates the player once, using the application context. The play mode is reset to 1 on every
     * call.
     */
    private synchronized AlarmPlayer getPreviewPlayer(Context context) {
        if (mPreviewPlayer == null) {
            mPreviewPlayer = new AlarmPlayer(context.getApplicationContext());
        }

        mPreviewPlayer.setPlayMode(1);
        return mPreviewPlayer;
    }

    /**
     * Stores the agreement so later launches skip the dialog, then rebuilds the list with all
     * rows.
     */
    private void onPermissionAgree(DialogInterface dialog, int which) {
        mHaveStoragePermission = true;
        AlarmPrefs.setAgreeAccessMedia(mContext, true);
        reloadItems();
        dialog.dismiss();
    }

    private void onPermissionDecline(DialogInterface dialog, int which) {
        AlarmPrefs.setAgreeAccessMedia(mContext, false);
        dialog.dismiss();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * setupRecyclerView has already filled the list. Without the agreement the dialog appears over
     * the reduced list. With it, the list is rebuilt so that it matches the current state.
     */
    private void checkPermissionAndLoad() {
        if (!mHaveStoragePermission) {
            showPermissionDialog();
        } else {
            reloadItems();
        }
    }

    /**
     * Starts from index 0 each time and plays the first weather file that exists among indices 0
     * to 14, looping. For example, if weather_0 is missing and weather_1 exists, weather_1 plays.
     */
    private void playWeatherRingtone(Context context) {
        mWeatherIndex = 0;
        File weatherFile;
        do {
            mWeatherIndex = mWeatherIndex % 15;
            weatherFile = new File("/system/media/audio/alarms/weather_" + (mWeatherIndex) + ".ogg");
            mWeatherIndex++;
        } while (!weatherFile.exists());
        requestAudioFocus();
        startPreview(context, Uri.fromFile(weatherFile), true);
    }

    /**
     * Reads the display name from the first row of the custom cursor and strips the extension.
     * Returns an empty string when there is no cursor, the cursor is empty or the read throws.
     */
    private String getCursorDisplayName() {
        String displayName = "";
        try {
            if (mCustomCursor != null && mCustomCursor.getCount() > 0) {
                mCustomCursor.moveToFirst();
                int columnIndex = mCustomCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                if (columnIndex != -1) {
                    displayName = mCustomCursor.getString(columnIndex);
                }
                displayName = RingtoneUtils.getInstance(mContext).stripExtension(displayName);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = "";
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getView = e:" + e);
        }
        return displayName;
    }

    // Maps a vibrate mode to its entry in the remind way string array
    private String getVibrateModeText(int vibrateMode) {
        // Modes 0, 2 and 1 map to indexes 0, 1 and 2. Any other mode uses mode minus 7; for
        // example mode 8 maps to index 1.
        if (vibrateMode == 0) {
            return mRemindWayStrings[0];
        }
        if (vibrateMode == 1) {
            return mRemindWayStrings[2];
        }
        if (vibrateMode == 2) {
            return mRemindWayStrings[1];
        }
        return mRemindWayStrings[vibrateMode - 7];
    }

    /**
     * With the flag off, mode 2 or 1 becomes 1. With the flag on, mode 2 becomes 1 for ring types
     * 3, 2, 4 and -1. Mode 1 goes back to 2 when the saved mode is 2 and the ring type is default
     * (1) or system (0). Example: saved mode 2, pick silent, mode becomes 1; then pick a system
     * tone and it is 2 again.
     */
    private void adjustVibrateMode() {
        if (!AppFlags.reminderFlag
                && (mVibrateMode == 2 || mVibrateMode == 1)) {
            mVibrateMode = 1;
        } else if (mVibrateMode == 2) {
            if (mRingType == 3 || mRingType == 2
                    || mRingType == 4 || mRingType == -1) {
                mVibrateMode = 1;
            }
        } else if (mVibrateMode == 1
                && mSavedVibrateMode == 2) {
            if (mRingType == 1 || mRingType == 0) {
                // 对于这两种类型，震动模式都由已存的状态来判定
                mVibrateMode = 2;
            }
        }
    }

    private void abandonAudioFocus() {
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
    }

    /**
     * Permanent or transient loss of focus stops the preview. Other focus changes, such as a loss
     * that allows ducking, are only logged.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.logDebug(TAG, "mAudioFocusListener = focusChange:" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                LogUtils.logDebug(TAG, "mAudioFocusListener = audioFocus lost");
                stopPreview(mContext);
            }
        }
    };

    /**
     * A result of 0 is logged as a failure, but callers still start the preview.
     */
    private void requestAudioFocus() {
        int resultRequest = mAudioFocusHelper.requestFocus();
        if (resultRequest == 0) {
            LogUtils.logErrorTagged(TAG, "requestFocus = Audio focus request failed");
        }
    }

    /**
     * Opens SetCustomRingtoneFragment in the host, passing the existing uri only when the ring
     * type is custom. The host must be a SetAlarmDialogActivity or a BaseFragmentActivity;
     * otherwise nothing is shown. Exceptions are logged.
     */
    private void startCustomRingtoneActivity() {
        try {
            Bundle extras = new Bundle();
            if (mRingType == 3) {
                // 增加自定义铃声的uri到自定义铃声设置界面
                extras.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        mCurrentUri);
            }

            extras.putBoolean("fromClock", mIsFromClock);
            if (mRemindWay == 1) {
                extras.putInt("vibration_mode", 0);
            } else {
                extras.putInt("vibration_mode", mVibrateMode);
            }

            if (getActivity() != null) {
                if (getActivity() instanceof SetAlarmDialogActivity) {
                    ((SetAlarmDialogActivity) getActivity()).showFragment(SetCustomRingtoneFragment.newInstance(extras), SetCustomRingtoneFragment.TAG, true, true);
                } else if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getActivity()).showFragment(SetCustomRingtoneFragment.newInstance(extras), SetCustomRingtoneFragment.TAG, true, true);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    /**
     * Opens SetVibrateModeFragment with the current mode, uri, ring type and launch source, then
     * stops the preview. Only SettingsDialogActivity or BaseFragmentActivity hosts show it.
     */
    private void startVibrateModeActivity() {
        try {
            Bundle extras = new Bundle();
            extras.putInt("vibration_mode", mVibrateMode);
            if (mCurrentUri != null) {
                extras.putString("alert_uri",
                        mCurrentUri.toString());
            }

            extras.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            extras.putBoolean("fromClock", mIsFromClock);
            extras.putInt("clock_ring_type", mRingType);

            if (getActivity() instanceof SettingsDialogActivity) {
                ((SettingsDialogActivity) getActivity()).showFragment(SetVibrateModeFragment.newInstance(extras),
                        SetVibrateModeFragment.class.getSimpleName(), true, true);
            } else if (getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) getActivity()).showFragment(SetVibrateModeFragment.newInstance(extras),
                        SetVibrateModeFragment.class.getSimpleName(), true, true);
            }
            stopPreview(getContext());
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    /**
     * The adapter can be null before setupRecyclerView has run. rebuildItems still refills mItems,
     * which the adapter picks up once it is created.
     */
    private void reloadItems() {
        rebuildItems();
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 131 is the request code bind uses for the custom ringtone row. Permission granted opens
        // that screen. On denial, recordStorageDenial decides whether a rationale dialog appears.
        if (requestCode == 131) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCustomRingtoneActivity();
            } else {

                if (permissions.length > 0 && PermissionUtils
                        .recordStorageDenial(getActivity(), permissions[0])) {
                    mRationaleDialog = PermissionUtils
                            .showPermissionDialog(getActivity(),
                                    PermissionUtils.storagePermission, null, null);

                }
            }
        }
    }

    /**
     * Stopping first means at most one preview is played through this fragment's player at a time.
     * The player is prepared with the current vibrate mode and remind way.
     */
    public void startPreview(Context context, Uri uri, boolean loop) {
        // Stop preview first, then start
        stopPreview(context);

        LogUtils.logDebug(TAG, "preview ringtone start");
        getPreviewPlayer(context).prepare(true, mVibrateMode, loop, mRemindWay);
        getPreviewPlayer(context).play(uri, 0);
        mIsPreviewing = true;
    }

    /**
     * Does nothing unless a preview was started, so it can be called from any lifecycle callback.
     */
    public void stopPreview(Context context) {
        if (mIsPreviewing) {
            LogUtils.logDebug(TAG, "preview ringtone stop");
            mIsPreviewing = false;
            AlarmPlayer player = getPreviewPlayer(context);
            player.stop();
        }
    }

    /**
     * Ignored unless the fragment is resumed. The switch compares the position value against the
     * same numbers used as row ids in buildItemList. Default and system rows preview before the
     * already-checked test, so tapping them again replays the sound; silent and weather return
     * first when already checked.
     */
    @Override
    public void bind(ItemViewHolder<?> viewHolder, int position) {
        LogUtils.logDebug(TAG, "onListItemClick = viewHolder:" + viewHolder);
        if (!mIsResumed) {
            LogUtils.logDebug(TAG, "ignore is not front " + viewHolder);
            return;
        }
        ClockListItem i = (ClockListItem) viewHolder.getItem();
        List<ClockListItem> items = mItemAdapter.getItems();

        long currentTime = System.currentTimeMillis();
        long cacheTime = currentTime - lastClickTime;

        switch (position) {
            case 3: // default ringtone
                // The uri is resolved again at each pick, so it always reflects the current device
                // default for mRingtoneType.
                mCurrentUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                        mRingtoneType);
                mRingType = 1;
                ImageItem defaultRingItem = (ImageItem) i.data;
                if (mCurrentUri != null) {
                    requestAudioFocus();
                    startPreview(mContext, mCurrentUri, true);
                }

                if (defaultRingItem.isChecked()) {
                    return;
                }

                defaultRingItem.setChecked(true);
                mItemAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                for (int index = 0; index < items.size(); index++) {
                    ClockListItem ringListItem = items.get(index);
                    setCustomName(ringListItem, "", index);
                    clearLocalRingtoneName(ringListItem, index);
                    clearOtherSelection(ringListItem, viewHolder.getAdapterPosition(), index);
                    refreshVibrateItem(index, ringListItem);
                }
                break;

            case 7: // silent
                mRingType = 4;
                ImageItem silentItem = (ImageItem) i.data;
                // Set current uri to `Silent Ringtone ` URI
                mCurrentUri = silentItem.getImageUri();

                if (silentItem.isChecked()) {
                    return;
                }

                silentItem.setChecked(true);
                mItemAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                for (int index = 0; index < items.size(); index++) {
                    ClockListItem ringListItem = items.get(index);
                    setCustomName(ringListItem, "", index);
                    clearLocalRingtoneName(ringListItem, index);
                    clearOtherSelection(ringListItem, viewHolder.getAdapterPosition(), index);
                    refreshVibrateItem(index, ringListItem);
                }
                // The silent preview is not looped, and it plays only when the uri is recognized
                // as silence.
                if (RingtoneUtils.getInstance(mContext).isSilenceUri(mCurrentUri)) {
                    requestAudioFocus();
                    startPreview(mContext, mCurrentUri, false);
                }
                break;

            case 4: // system ringtone
                mRingType = 0;
                ImageItem systemRingItem = (ImageItem) i.data;
                mCurrentUri = systemRingItem.getImageUri();
                if (mCurrentUri != null) {
                    requestAudioFocus();
                    startPreview(mContext, mCurrentUri, true);
                }

                if (systemRingItem.isChecked()) {
                    return;
                }

                systemRingItem.setChecked(true);
                mItemAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                for (int index = 0; index < items.size(); index++) {
                    ClockListItem ringListItem = items.get(index);
                    setCustomName(ringListItem, "", index);
                    clearLocalRingtoneName(ringListItem, index);
                    clearOtherSelection(ringListItem, viewHolder.getAdapterPosition(), index);
                    refreshVibrateItem(index, ringListItem);
                }
                break;

            case 8: // Spotify
                stopPreview(mContext); // stop the ringtone preview
                jumpToSpotify();
                break;

            case 2: // custom ringtone

                // Math.abs also drops taps after the clock moves backward. Example: taps at 1000
                // ms and 1200 ms differ by 200, so the second one is ignored and lastClickTime
                // stays 1000.
                if (Math.abs(cacheTime) < 300) {
                    return;
                }
                lastClickTime = currentTime;

                if (!PermissionUtils.hasStoragePermission(mContext)) {
                    PermissionUtils.requestPermissionFromFragment(this,
                            PermissionUtils.storagePermission, 131);
                } else {
                    startCustomRingtoneActivity();
                    PermissionUtils
                            .clearPermissionFlag(mContext, 131);
                }
                RingtonePageCustomRingtoneBean customRingToneBean = new RingtonePageCustomRingtoneBean("2");
                EventTracker.reportObject("010|001|01|100", customRingToneBean);
                break;

            case 5: // weather ringtone
                // The ring type is set before the checked test, so tapping an already checked
                // weather row still records type 2 but plays nothing.
                mRingType = 2;
                ImageItem weatherRingItem = (ImageItem) i.data;
                if (weatherRingItem.isChecked()) {
                    return;
                }

                weatherRingItem.setChecked(true);
                mItemAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                for (int index = 0; index < items.size(); index++) {
                    ClockListItem ringListItem = items.get(index);
                    setCustomName(ringListItem, "", index);
                    clearLocalRingtoneName(ringListItem, index);
                    clearOtherSelection(ringListItem, viewHolder.getAdapterPosition(), index);
                    refreshVibrateItem(index, ringListItem);
                }
                playWeatherRingtone(mContext);
                break;

            case 6: // vibrate mode
                startVibrateModeActivity();
                break;
            default:
                // Do nothing for default case
        }
    }
}
