/*
 * Lets the user pick an alarm ringtone from the device's own audio files. Two MediaStore queries
 * fill a music list (audio outside the Record, Recordings and vchat folders) and a recordings list
 * (audio in the Record and Recordings folders). Each list is sorted by its pinyin name and shown
 * in one of two tabs, with an alphabet thumb when the list is long. The search box filters copies
 * of both lists by title into a third list, and tapping a row in any list previews it under audio
 * focus, stores it in currentUri and moves the checked mark in all three lists. A newly tapped row
 * is also backed up or set as the default alarm sound on a worker thread, and leaving the page
 * writes currentUri into the activity-scoped SetAlarmViewModel. onViewCreated must run
 * readArguments before bindViews, because setupSearch copies the loaded lists once and setupLists
 * and setupTabs render them.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import alarmstate.AlarmState;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.adapter.holder.CustomListViewHolder;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.android.BBKClock.view.CustomVRecyclerView;
import com.android.BBKClock.view.NavigationBarFakeView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.search.SearchListeners;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.evmerel.widget.common.view.NestedScrollLayout;

import app.alarm2.ScheduleItem;

import nestedscroll.NestedScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.DisplayModeUtils;
import app.util2.PermissionUtils;
import app.util2.OverseasChecker;
import app.util2.AudioFocusHelper;
import app.util2.AppFlags;
import app.util2.RingtoneUtils;
import app.util2.StatusBarUtils;
import app.util2.ThreadPoolUtils;
import app.util2.FunctionUtils;
import app.util2.GlobalSettingUtil;
import app.util2.ViewThemeUtils;

import app.prefs.RingtoneBackup;

import app.timer.playback.AlarmPlayer;

import app.insets.PaddingState;

import view.callback.ActionListener;
import view.callback.CompletionListener;

public class SetCustomRingtoneFragment extends BaseSpaceFragment
        implements CompletionListener, ItemAdapter.ItemBinder {
    public static final String TAG = "SetCustomRingtoneFragment";
    /**
     * Absolute path prefixes under external storage, each ending in a separator so that a LIKE
     * match on the _data column with a trailing % covers that folder's files. The music query in
     * readArguments excludes all three folders, while the recordings query includes only the
     * Record and Recordings folders.
     */
    private static final String RECORD_DIR =
        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "Record" + File.separator;
    private static final String RECORDINGS_DIR =
        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "Recordings" + File.separator;
    private static final String VCHAT_DIR =
        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "vchat" + File.separator;
    /**
     * Columns asked of MediaStore for both lists; loadMediaItems reads only _ID, DISPLAY_NAME and
     * DURATION from them.
     */
    private static final String[] PROJECTION = {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.TITLE_KEY,
        MediaStore.Audio.Media.ARTIST
    };
    /**
     * String form of the external audio content URI; an item's URI is this base with the item's
     * getType() value appended as the row id, and that is what is compared with currentUri.
     */
    private static final String AUDIO_BASE_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

    private RingtoneManager ringtoneManager;
    /**
     * Currently selected ringtone. It is set from saved state or arguments in readArguments, set
     * to null there when it is not a media audio URI, normalized, replaced on each new tap in
     * bind, and written back in onSaveInstanceState.
     */
    private Uri currentUri = null;
    private AudioFocusHelper audioFocusHelper;
    private Toast toast = null;
    private View progressBar = null;
    /**
     * Replaced in readArguments by a resource integer; the alphabet thumb is shown only when the
     * current list holds strictly more items than this, so with 10 an 11-item list shows it and a
     * 10-item list does not.
     */
    private int alphabetThreshold = 10;

    /**
     * Passed to the preview player's prepare call; it is read from the arguments only when
     * AppFlags.reminderFlag is set, otherwise it stays 1.
     */
    private int vibrationMode = 1; // 默认值

    /**
     * Stays -1 until readArguments runs, which falls back to RingtoneManager.TYPE_ALARM when the
     * argument is missing; a value of 2 makes bind back up a new pick through RingtoneBackup
     * instead of touching the default alarm sound.
     */
    private int ringtoneType = -1;
    private SetAlarmViewModel viewModel;
    private Cursor musicCursor = null;

    private Cursor recordCursor = null;

    private VBlankView blankView;
    private VBlankView searchBlankView;
    private VBlankView.Builder searchEmptyHelper;
    private VBlankView.Builder listEmptyHelper;
    private FragmentActivity activity;
    // 搜索框
    private VSearchView searchView;
    private VBlurLinearLayout titleLayout;
    private VToastThumb thumbSelector;
    private VTabLayout tabLayout;
    private ItemAdapter<ScheduleItem> musicAdapter = null;
    private ItemAdapter<ScheduleItem> recordAdapter = null;
    private ItemAdapter<ScheduleItem> searchAdapter = null;
    private CustomVRecyclerView listView;
    private VivoSubTitleView subTitleView;
    private NestedScrollLayout listScrollLayout;
    private View titleSpaceView;
    private VRecyclerView searchListView;
    private View searchMask;
    private NestedScrollLayout searchScrollLayout;
    /**
     * True selects tab 0 with musicItems and musicAdapter, false selects tab 1 with recordItems
     * and recordAdapter; every lookup outside search mode picks its list from this flag.
     */
    private boolean isMusicTab = true;
    private NavigationBarFakeView fakeNavigationBar;
    /**
     * Read from the "fromClock" argument; it chooses between saveAlarmRingtoneIfValid and
     * saveAlarmRingtone, picks tab colors and is passed to the row factories and the preview
     * player.
     */
    private boolean fromClock = false;
    /**
     * Set by previewRingtone and cleared by stopPreview, so stop is sent to the player only while
     * a preview is running.
     */
    private boolean isPreviewing = false;
    private boolean alphabetEnabled = false;
    /**
     * Clicks are ignored in bind while this is false, which is the case before the first onResume
     * and after each onPause.
     */
    private boolean isResumed = false;
    private boolean isListEmpty = false;
    private boolean isReceiverRegistered = false;
    private boolean isPadLayout = false;
    /**
     * Set in onSlideStart so that the scroll the thumb itself causes does not move the thumb's
     * highlight back; updateAlphabetActive consumes it once.
     */
    private boolean skipThumbUpdate = false;
    private boolean isEmptyShown = false;
    private boolean isRecordEmptyShown = false;
    /**
     * Set in bind when the tapped item also appears in searchResults; showSearchResults clears it
     * after scrolling to, or switching tabs to, the current selection.
     */
    private boolean hasPendingSelection = false;

    private AlarmPlayer ringtonePlayer;


    /**
     * 搜索列表累计滚动距离
     */
    private int scrollOffset = 0;
    /**
     * Mirrors the search view's mode from onSearchModeChanged; while true a tap on the title does
     * not scroll the list to the top.
     */
    private boolean isSearchActive = false;
    private Context appContext;
    /**
     * Header spacer height read from a dimension resource in onViewCreated; it is used as the
     * list's top padding and as part of the distance over which the search divider fades in.
     */
    private int titleSpaceHeight;

    /**
     * 音乐数据（私有拷贝）
     */
    private final ArrayList<ScheduleItem> musicItems = new ArrayList<>();

    /**
     * 录音数据（私有拷贝）
     */
    private final ArrayList<ScheduleItem> recordItems = new ArrayList<>();

    /**
     * 搜索总数据
     */
    private final ArrayList<ScheduleItem> allItems = new ArrayList<>();

    /**
     * 搜索结果
     */
    private final ArrayList<ScheduleItem> searchResults = new ArrayList<>();
    /**
     * Twenty-seven entries, "#" first and then A to Z; a letter's index here is the thumb position
     * that updateAlphabetActive highlights.
     */
    private final List<String> alphabetLetters = Arrays.asList(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    // 媒体广播接收器
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            LogUtils.logDebug(TAG, "onReceive = action:" + action);
            if (action.equals(Intent.ACTION_MEDIA_EJECT) ||
                    action.equals(Intent.ACTION_MEDIA_SHARED)) {
                // Pops this fragment because the cursors and lists refer to storage that is no
                // longer available.
                getParentFragmentManager().popBackStack();
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                progressBar.setVisibility(View.GONE);
                if (blankView != null) {
                    if (!isMusicTab) {
                        blankView.setBlankText(getResources().getString(2131689891));
                    } else {
                        blankView.setBlankText(getResources().getString(2131689888));
                    }
                }

            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                progressBar.setVisibility(View.VISIBLE);
                if (blankView != null) {
                    blankView.setBlankText(getResources().getString(2131689994));
                }
            }
        }
    };

    // 音频焦点变化监听器
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.logDebug(TAG, "mAudioFocusListener = focusChange:" + focusChange);
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) ||
                    (focusChange == AudioManager.AUDIOFOCUS_LOSS)) {
                LogUtils.logDebug(TAG, "mAudioFocusListener = audioFocus lost");
                stopPreview(appContext);
            }
        }
    };

    public SetCustomRingtoneFragment() {
    }

    /**
     * The arguments bundle supplies the existing ringtone URI, the ringtone type, "fromClock" and
     * "vibration_mode", all read by readArguments.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new SetCustomRingtoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        // These media broadcasts carry a file URI as their data, and an IntentFilter with no data
        // scheme does not match intents that carry data, so without this scheme none of the four
        // actions would arrive.
        intentFilter.addDataScheme("file");
        // Registered on the application context, so unregisterMediaReceiver must use the same
        // context; the flag lets onDestroyView call unregister when registration never happened.
        appContext.registerReceiver(mediaReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        isReceiverRegistered = true;
    }

    /**
     * Appends one item per usable cursor row, giving it the media id, the display name without its
     * extension, and the pinyin form of that name, then sorts the whole list by pinyin. An empty
     * or null cursor adds nothing, but the list is still sorted.
     */
    private void loadMediaItems(Cursor cursor, ArrayList<ScheduleItem> items) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    displayName = RingtoneUtils.getInstance(appContext).stripExtension(displayName);
                    String pinyin = LockScreenUtils.toPinyinName(displayName);
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // A row with no name, no pinyin form or a zero duration is skipped; continue
                    // in a do-while still runs moveToNext, so the loop goes on to the next row.
                    if (displayName == null || pinyin == null || duration == 0) {
                        LogUtils.logErrorTagged(TAG, "displayName:" + displayName + " orderName:" + pinyin + " duration:" + duration);
                        continue;
                    }
                    LogUtils.logDebug(TAG, "displayName is " + displayName + " id is " + mediaId);
                    items.add(new ScheduleItem(mediaId, displayName, pinyin));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "get list data exception:" + e.toString());
            }
        }

        // Null subtitles cannot reach this comparison because rows without a pinyin name were
        // skipped, so compareTo sees only non-null strings.
        Collections.sort(items, new Comparator<ScheduleItem>() {
            @Override
            public int compare(ScheduleItem lhs, ScheduleItem rhs) {
                return lhs.getSubtitle().compareTo(rhs.getSubtitle());
            }
        });
    }

    /**
     * Returns the index of selectedUri in the list on screen (searchResults while searching,
     * otherwise the current tab's list) by rebuilding each item's URI from AUDIO_BASE_URI plus its
     * id; an id of 42 gives the base followed by /42. It returns -1 for a null URI, an empty list
     * or no match.
     */
    private int findSelectedPosition(Uri selectedUri) {
        if (selectedUri == null) {
            return -1;
        }
        ArrayList<ScheduleItem> currentItems;
        if (isSearching()) {
            currentItems = searchResults;
        } else {
            currentItems = isMusicTab ? musicItems : recordItems;
        }
        if (currentItems == null || currentItems.size() == 0) {
            return -1;
        }
        String cachedBase = null;
        Uri mediaBaseUri = null;
        for (int i = 0; i < currentItems.size(); i++) {
            String currentBase = AUDIO_BASE_URI;
            // AUDIO_BASE_URI is constant, so the base is parsed only on the first iteration and
            // reused after that.
            if (mediaBaseUri == null || !currentBase.equals(cachedBase)) {
                mediaBaseUri = Uri.parse(currentBase);
                cachedBase = currentBase;
            }
            if (currentItems.get(i) != null &&
                    selectedUri.equals(ContentUris.withAppendedId(mediaBaseUri, (long) currentItems.get(i).getType()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the content URI for the row at position in the same list findSelectedPosition would
     * use; out-of-range positions, an empty list or a null item give null.
     */
    private Uri getUriAt(int position) {
        ArrayList<ScheduleItem> items;
        if (isSearching()) {
            items = searchResults;
        } else {
            items = isMusicTab ? musicItems : recordItems;
        }
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return null;
        }
        if (items.get(position) == null) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                (long) items.get(position).getType());
    }

    /**
     * Keeps only the part of the authority after the last '@', so "10@media" becomes "media"; with
     * no '@', lastIndexOf gives -1 and substring(0) keeps the authority as it is. This lets
     * currentUri equal the URIs built from AUDIO_BASE_URI.
     */
    private Uri normalizeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri.Builder builder = uri.buildUpon();
        String authority = uri.getAuthority();
        if (authority != null) {
            builder.authority(authority.substring(authority.lastIndexOf('@') + 1));
        }
        return builder.build();
    }

    /**
     * The Runnable reads currentUri when it runs on the pool thread, not when it is queued, so a
     * later tap that changes currentUri first will have its value written instead; failures are
     * only logged.
     */
    private void setActualDefaultRingtone() {
        // 设置铃声到闹钟
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RingtoneUtils.getInstance(appContext).setDefaultAlarmUri(currentUri);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "setRingtone = setActualDefaultRingtoneUri:" + e.toString());
                }
            }
        });
    }

    /**
     * Sends a new Alarm carrying only the alert URI, with change code 5, the same code
     * saveAlarmRingtoneIfValid uses; nothing is sent when currentUri is null.
     */
    private void saveAlarmRingtone() {
        if (currentUri != null) {
            Alarm alarm = new Alarm();
            alarm.alert = currentUri;
            AlarmState alarmUpdate = new AlarmState(alarm, 5);
            viewModel.setAlarmState(alarmUpdate);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showSearchEmpty() {
        searchResults.clear();
        scrollOffset = 0;
        searchAdapter.notifyDataSetChanged();
        tabLayout.setVisibility(View.GONE);
        listScrollLayout.setVisibility(View.GONE);
        searchView.setDividerAlpha(0f);
        searchListView.setVisibility(View.GONE);

        searchScrollLayout.setVisibility(View.VISIBLE);

        if (searchEmptyHelper == null) {
            searchEmptyHelper = new VBlankView.Builder(searchBlankView);
        }
        LockScreenUtils.setSvgPath(searchBlankView, "no_search_point");
        if (OverseasChecker.getInstance().isOverseas()) {
            searchEmptyHelper.loopIcon(false);
        }
        searchBlankView.setVisibility(View.VISIBLE);
        searchEmptyHelper.build().showAnimated();

    }

    @SuppressLint("NotifyDataSetChanged")
    private void showSearchResults() {
        searchResults.clear();
        searchView.setDividerAlpha(0f);
        scrollOffset = 0;
        searchAdapter.notifyDataSetChanged();
        tabLayout.setVisibility(View.VISIBLE);
        listScrollLayout.setVisibility(View.VISIBLE);
        searchScrollLayout.setVisibility(View.GONE);

        if (hasPendingSelection) {
            hasPendingSelection = false;
            boolean inMusic = isCurrentInList(musicItems);
            // If the selection lies in the tab already shown, the list just scrolls to it;
            // otherwise selecting the other tab fires onTabSelected, which rebuilds that tab's
            // list and scrolls to the selection.
            if (isMusicTab == inMusic) {
                // 当前选中铃声和场景一致，滚动即可
                int pos = findSelectedPosition(currentUri);
                listView.scrollToPosition(pos);
            } else {
                // 当前选中铃声和场景不一致，切换场景并滚动到select
                isMusicTab = inMusic;
                tabLayout.setSelectTab(inMusic ? 0 : 1);
            }
        }

        // Restores the scroll target and the top bar alpha for the tab list, and a post reapplies
        // bar padding once layout has run.
        dispatchScrollToTarget();
        updateTopBarAlpha();
        titleLayout.post(this::showTabsAfterPost);
    }

    /**
     * Used for an empty keyword: the results are cleared and the tab list is shown again under the
     * mask, without ending search mode.
     */
    private void showSearchLoading() {
        searchResults.clear();
        searchView.setDividerAlpha(0f);
        scrollOffset = 0;
        searchAdapter.notifyDataSetChanged();
        tabLayout.setVisibility(View.VISIBLE);
        listScrollLayout.setVisibility(View.VISIBLE);
        searchScrollLayout.setVisibility(View.GONE);

        titleLayout.post(this::hideTabsAfterPost);
    }

    private void showSearchPadded() {
        // Top padding places the first result below the toolbar, status bar, tab row, a fixed gap
        // and the header spacer, so the results start where the tab list's rows would.
        int d1 = (subTitleView.getVToolbarMeasureHeightNoFitSystemBarHeight() + StatusBarUtils.getStatusBarHeight(appContext)) + tabLayout.getHeight() + ((int) getResources().getDimension(2131165294)) + titleSpaceHeight;
        searchListView.setPadding(searchListView.getPaddingStart(), d1, searchListView.getPaddingEnd(), searchListView.getPaddingBottom());

        // 搜索结果页面不显示tab
        tabLayout.setVisibility(View.GONE);
        listScrollLayout.setVisibility(View.GONE);
        searchBlankView.setVisibility(View.GONE);
        searchScrollLayout.setVisibility(View.VISIBLE);

        searchListView.setVisibility(View.VISIBLE);

        scrollToSelected();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void scrollToSelected() {
        int selectedPos = findSelectedPosition(currentUri);
        if (!searchResults.isEmpty()) {
            for (int i = 0; i < searchResults.size(); i++) {
                if (selectedPos == i) {
                    searchResults.get(i).setChecked(true);
                }
            }
        }
        searchAdapter.notifyDataSetChanged();

        if (selectedPos >= 0 &&
                selectedPos < searchResults.size()) {
            searchListView.smoothScrollToPosition(selectedPos);
        }
    }

    /**
     * Sets a solid background behind the search results; nothing is changed when the unlock-OS
     * check fails or a global theme is applied, and a dialog host in day mode gets its own color.
     */
    private void applySearchColors() {
        if (!FunctionUtils.isContinueWithUnlockOs() || VGlobalThemeUtils.isApplyGlobalTheme(appContext)) {
            return;
        }
        int bgColor;
        if (OverseasChecker.getInstance().isOverseas()) {
            bgColor = VThemeIconUtils.isMyDynamicColorEnable(appContext) ?
                    ContextCompat.getColor(appContext, 2131100888) : ContextCompat.getColor(appContext, 2131099711);
        } else {
            bgColor = ContextCompat.getColor(appContext, 2131099711);
        }
        if (isDialogActivity() && !DisplayModeUtils.isNightMode(activity)) {
            bgColor = ContextCompat.getColor(appContext, 2131099912);
        }
        searchView.setSearchResultBackground(new ColorDrawable(bgColor));
    }

    /**
     * Reuses a single Toast so that repeated messages replace its text rather than stacking new
     * toasts.
     */
    private void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(appContext, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    private void unregisterMediaReceiver() {
        if (isReceiverRegistered) {
            appContext.unregisterReceiver(mediaReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * A failed focus request is only logged; bind plays the preview anyway.
     */
    private void requestAudioFocus() {
        int focusStatus = audioFocusHelper.requestFocus();
        if (focusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            LogUtils.logErrorTagged(TAG, "requestFocus = Audio focus request failed");
        }
    }

    private void abandonAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Highlights the thumb letter for the item's pinyin first character; a character not in
     * alphabetLetters gives -1 from indexOf, which is passed on as the position.
     */
    private void updateAlphabetActive(ScheduleItem scheduleItem) {
        if (skipThumbUpdate) {
            skipThumbUpdate = false;
            return;
        }
        String subtitle = scheduleItem.getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            return;
        }
        int index = alphabetLetters.indexOf(String.valueOf(subtitle.charAt(0)));
        thumbSelector.setActivePostion(index);
    }

    /**
     * 搜索
     */
    private void filterSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // 为空，还是显示罩着的首page
            searchMask.bringToFront();
            showSearchLoading();
            return;
        }
        // The keyword is trimmed only after the emptiness check, so a keyword of spaces trims to
        // empty and the inner check then skips every item, leading to the empty state.
        keyword = keyword.trim();

        searchScrollLayout.bringToFront();
        titleLayout.bringToFront();
        fakeNavigationBar.bringToFront();
        titleLayout.setDividerAlpha(0f);

        searchResults.clear();
        for (int i = 0; i < allItems.size(); i++) {
            ScheduleItem item = allItems.get(i);
            if (item == null) {
                continue;
            }
            String title = item.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            if (!TextUtils.isEmpty(keyword)) {
                if (title.toLowerCase().contains(keyword.toLowerCase())) {
                    // Results are copies carrying the id, title, pinyin and checked state, so
                    // marking rows in the results does not change the tab lists; bind keeps both
                    // in step by id.
                    ScheduleItem copy = new ScheduleItem(item.getType(), title, item.getSubtitle());
                    copy.setChecked(item.isChecked());
                    searchResults.add(copy);
                }
            }
        }

        // Position flags for the rows: the first is 2, or 1 when it is the only row, the last is
        // 3, and the rest are 4. Three results get 2, 4, 3.
        if (!searchResults.isEmpty()) {
            int total = searchResults.size();
            for (int i = 0; i < total; i++) {
                if (i == 0) {
                    // 只有一个时，既有top又有bottom
                    int numType = total > 1 ? 2 : 1;
                    searchResults.get(i).setIndex(numType);
                } else if (i == total - 1) {
                    searchResults.get(i).setIndex(3);
                } else {
                    searchResults.get(i).setIndex(4);
                }
            }
            searchAdapter.setItems(searchResults);
            showSearchPadded();
        } else {
            showSearchEmpty();
        }
    }

    /**
     * Creates the three adapters, each with its own row factory and this fragment as binder,
     * attaches the results adapter, and shows the current tab through refreshList(true) so the
     * first display jumps straight to the selection.
     */
    private void setupLists() {
        ItemAdapter<ScheduleItem> listAdapter =
                new ItemAdapter<ScheduleItem>();
        listAdapter.registerBinder(new CustomListViewHolder.CustomListViewHolderFactory(getLayoutInflater(), fromClock),
                this, 2131492992);
        musicAdapter = listAdapter;

        ItemAdapter<ScheduleItem> recordAdapter = new ItemAdapter<>();
        recordAdapter.registerBinder(new CustomListViewHolder.CustomListViewHolderFactory(getLayoutInflater(), fromClock), this, 2131492992);
        this.recordAdapter = recordAdapter;

        ItemAdapter<ScheduleItem> searchAdapter = new ItemAdapter<>();
        searchAdapter.registerBinder(new CustomListViewHolder.CustomListViewHolderFactory(getLayoutInflater(), fromClock), this, 2131492992);
        this.searchAdapter = searchAdapter;

        // If the media scanner is already running when the page opens, the scanner-started
        // broadcast has been missed, so its progress state is set here.
        if (getActivity() != null && isMediaScannerScanning(getActivity().getContentResolver())) {
            progressBar.setVisibility(View.VISIBLE);
            blankView.setBlankText(getResources().getString(2131689994));
        }

        listView.setLayoutManager(new LinearLayoutManager(activity));
        searchListView.setLayoutManager(new LinearLayoutManager(activity));

        searchListView.setAdapter(searchAdapter);
        searchAdapter.setItems(searchResults);
        refreshList(true);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                if (layoutManager != null && thumbSelector.getVisibility() == View.VISIBLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    List<ScheduleItem> items;
                    if (isMusicTab) {
                        items = musicAdapter.getItems();
                    } else {
                        items = recordAdapter.getItems();
                    }
                    if (lastVisibleItemPosition < 0 || items.size() <= lastVisibleItemPosition) {
                        return;
                    }
                    updateAlphabetActive(items.get(lastVisibleItemPosition));
                }

            }
        });
    }

    /**
     * Attaches the current tab's adapter, marks the selected row, and shows either the list or the
     * blank view for that tab. It then sets up the thumb when the list is long enough and
     * refreshes the end padding. needRefreshSelect chooses a jump (true) or a minimal scroll
     * (false) to the selection.
     */
    private void refreshList(boolean needRefreshSelect) {
        ItemAdapter<ScheduleItem> adapter = isMusicTab ? this.musicAdapter : this.recordAdapter;
        ArrayList<ScheduleItem> items = isMusicTab ? musicItems : recordItems;
        listView.setAdapter(adapter);
        // Only the selected row is set checked here; rows checked earlier keep their state, since
        // bind unchecks them when the selection changes.
        int selectedPos = findSelectedPosition(currentUri);
        for (int i = 0; i < items.size(); i++) {
            if (selectedPos == i) {
                items.get(i).setChecked(true);
            }
        }

        adapter.setItems(items);
        // Posted so the scroll runs after the adapter has laid out the new items.
        listView.post(() -> scrollToPositionSmart(needRefreshSelect, selectedPos));

        // The thumb is used only when the list holds more items than alphabetThreshold;
        // updateCountState applies the same rule when the count is checked again.
        alphabetEnabled = adapter.getItemCount() > alphabetThreshold;
        if (listEmptyHelper == null) {
            listEmptyHelper = new VBlankView.Builder(blankView);
        }
        listEmptyHelper.resetDefaults();
        if (OverseasChecker.getInstance().isOverseas()) {
            listEmptyHelper.loopIcon(false);
        }
        if (isMusicTab) {
            listEmptyHelper.blankText(getResources().getString(2131689888));
            listEmptyHelper.iconResource(2131231428);
        } else {
            listEmptyHelper.blankText(getResources().getString(2131689891));
            listEmptyHelper.iconResource(2131231430);
            LockScreenUtils.setSvgPath(blankView, "no_record_point");
        }
        // An empty tab hides the list, shows the blank view, clears the divider and the title
        // blur, and plays the blank animation; a non-empty tab updates the top bar alpha only when
        // the search view is inactive.
        if (adapter.getItemCount() == 0) {
            // 空列表处理
            listScrollLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
            isListEmpty = true;
        } else {
            listScrollLayout.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            isListEmpty = false;
        }

        if (isListEmpty) {
            blankView.post(this::updateBlankAnimation);
            // 列表为空时把分界线透明度设置为0
            titleLayout.setDividerAlpha(0f);
            // 重置标题栏材质透明度
            VBlurUtils.setMaterialAlpha(titleLayout, 0f);
        } else if (!searchView.isActive()) {
            updateTopBarAlpha();
        }

        if (alphabetEnabled) {
            thumbSelector.setSlideListener(new VThumbSelector.SlideListener() {
                @Override
                public void onSlideEnd(View view) {
                }

                @Override
                public void onSlideChanged(View view, int position) {
                    if (position < 0 || position >= thumbSelector.getAlphabet().size()) {
                        return;
                    }
                    String alphabetStr = thumbSelector.getAlphabet().get(position).getContent();
                    scrollToLetter(alphabetStr);
                }

                @Override
                public void onSlideStart(View view, int position) {
                    // Set before the first scroll so that the list scroll listener does not move
                    // the highlight away from the letter being touched.
                    skipThumbUpdate = true;
                    if (position < 0 || position >= thumbSelector.getAlphabet().size()) {
                        return;
                    }
                    String alphabetStr = thumbSelector.getAlphabet().get(position).getContent();
                    scrollToLetter(alphabetStr);
                }
            });
            // The thumb is hidden in pad layout even when the list is long enough; when shown, it
            // starts on the first item's letter.
            thumbSelector.setVisibility(isPadLayout ? View.GONE : View.VISIBLE);
            if (thumbSelector.getVisibility() == View.VISIBLE && adapter.getItemCount() > 0) {
                updateAlphabetActive(adapter.getItems().get(0));
            }
        }
        updateListPadding();
    }

    /**
     * Re-evaluates the thumb for the current tab's item count; it does nothing while results are
     * showing, and isPadLayout hides the thumb regardless of count.
     */
    private void updateCountState() {
        if (isSearching()) {
            return;
        }
        LogUtils.logDebug(TAG, "withCountChange");
        int count = isMusicTab ? this.musicAdapter.getItemCount() : this.recordAdapter.getItemCount();
        alphabetEnabled = count > alphabetThreshold;
        thumbSelector.setVisibility(count > alphabetThreshold && !isPadLayout ? View.VISIBLE : View.GONE);
        updateListPadding();
    }

    /**
     * Both conditions are needed: an empty result set or a hidden results layout means lookups use
     * the tab lists.
     */
    private boolean isSearching() {
        return !searchResults.isEmpty() && searchScrollLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Wires the search view to the header, list and mask views and installs listeners for mode,
     * text, mask taps and result scrolling. allItems is copied once here from both tab lists, so
     * the lists must already be loaded.
     */
    private void setupSearch() {
        allItems.clear();
        allItems.addAll(this.musicItems);
        allItems.addAll(this.recordItems);
        searchView.setCardStyle(true);
        searchView.setSearchHint(getResources().getString(2131690045));
        searchView.setSearchList(searchScrollLayout);
        searchView.setSearchListMask(searchMask);
        searchView.setSearchResultShadowAlpha(100);
        applySearchColors();
        searchView.bindSearchLayout(subTitleView, titleSpaceView, listScrollLayout, titleLayout, 2131099711);
        if (!VGlobalThemeUtils.isApplyGlobalTheme(appContext)) {
            boolean overseas = OverseasChecker.getInstance().isOverseas();
            // A fixed color is applied to the right button only when no global theme is set and
            // the matching dynamic or system color mode is off.
            if ((overseas && !VThemeIconUtils.isMyDynamicColorEnable(appContext)) || (!overseas && !GlobalSettingUtil.isSystemColorModeEnable())) {
                searchView.setRightButtonTextColor(appContext.getColor(2131100600));
            }
        }
        searchView.setRightButtonOnClickListener(this::onSearchRightClick);
        searchView.setSearchListener(new SearchListeners.ModeListener() {
            @Override
            public boolean canStartSearch() {
                return true;
            }

            @Override
            public void onSearchModeChanged(boolean locked) {
                SetCustomRingtoneFragment.this.isSearchActive = locked;
                listView.setStatusBarScrollTopBack(!isSearchActive);
            }

            @Override
            public void onSearchTextChanged(String text) {
                filterSearch(text);
            }

            @Override
            public void onResultAreaShown(boolean visible) {
                if (visible && searchMask != null && searchMask.getVisibility() == View.VISIBLE) {
                    // 覆盖图设置点击事件
                    searchMask.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A tap released on the mask with an empty search box ends search mode
                            // and returns to the tab list.
                            if (event.getAction() == MotionEvent.ACTION_UP &&
                                    TextUtils.isEmpty(searchView.getSearchText())) {
                                searchMask.bringToFront();
                                searchView.exitSearchMode();
                                showSearchResults();
                            }
                            return false;
                        }
                    });
                }
            }

        });
        searchListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // scrollOffset adds up dy to track how far the results have scrolled; the divider
                // alpha is that sum divided by the gap plus header height, capped at 1. With a 200
                // px span, 50 px scrolled gives 0.25 and 300 px gives 1.
                if (isSearchViewShown()) {
                    scrollOffset += dy;
                    LogUtils.logInfo("onScrolled", "onScrolled:" + scrollOffset);
                    if (scrollOffset == 0) {
                        searchView.setDividerAlpha(0f);
                    } else {
                        int dimension = (int) getResources().getDimension(2131165294);
                        int dimension2 = titleSpaceHeight;
                        int offPadding = dimension + dimension2;
                        // 按滚动距离比例渐变
                        float correctedAlpha = Math.min((float) scrollOffset / (float) offPadding, 1.0f);
                        searchView.setDividerAlpha(correctedAlpha);
                    }
                } else {
                    searchView.setDividerAlpha(0f);
                }
            }
        });
        searchScrollLayout.setNestedListener(new NestedScrollListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onNestedScroll(View view, int i2, int i3, int i4, int i5) {
            }

            @Override
            public void onScrollReset() {
            }

            @Override
            public void onScrollOffsetChanged(float distanceY) {
                // Only while the results are at the top: pulling them down (negative distance)
                // fades the divider in over the same span, and any other offset hides it.
                if (SetCustomRingtoneFragment.this.scrollOffset == 0) {
                    if (distanceY < 0.0f) {
                        int dimension = ((int) SetCustomRingtoneFragment.this.getResources().getDimension(2131165294)) + SetCustomRingtoneFragment.this.titleSpaceHeight;
                        SetCustomRingtoneFragment.this.searchView.setDividerAlpha(Math.min(Math.abs(distanceY) / dimension, 1.0f));
                    } else {
                        SetCustomRingtoneFragment.this.searchView.setDividerAlpha(0.0f);
                    }
                }
            }
        });

        // Delayed so that the tab row has been measured before the mask is placed over it.
        tabLayout.postDelayed(this::adjustSearchMask, 100);

    }

    private void onSearchRightClick(View view) {
        // 罩上去
        searchMask.bringToFront();
        // 显示列表
        showSearchResults();
    }

    /**
     * Moves the mask up by the tab row's measured height with a negative top margin, so that it
     * also covers the tabs.
     */
    private void adjustSearchMask() {
        searchMask.bringToFront();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchMask.getLayoutParams();
        int tabsHeight = tabLayout.getMeasuredHeight();
        int maskTopOffset = -tabsHeight;
        layoutParams.topMargin = maskTopOffset;
        searchMask.setLayoutParams(layoutParams);
    }

    private void showTabsAfterPost() {
        if (getBarHelper() != null) {
            getBarHelper().applyAllPadding();
        }
        searchMask.bringToFront();
    }

    private void hideTabsAfterPost() {
        if (getBarHelper() != null) {
            getBarHelper().applyAllPadding();
        }
        searchMask.bringToFront();
    }

    /**
     * Adds the music tab (0) and the recordings tab (1) and picks colors by host and theme. The 38
     * alpha out of 255 gives the unselected text color at about 15 percent. The initial tab is
     * selected before the listener is added, so that selection does not run onTabSelected.
     */
    private void setupTabs() {
        tabLayout.setCardStyle(true);
        tabLayout.setTabMode(1);
        tabLayout.setMoveType(1);
        tabLayout.setAnimationType(1);
        tabLayout.addTextTab(getResources().getString(2131690020));
        tabLayout.addTextTab(getResources().getString(2131690021));
        if (!fromClock) {
            int indicatorColor = appContext.getColor(FunctionUtils.isContinueWithUnlockOs() ? 2131100633 : 2131100404);
            tabLayout.setIndicatorColor(indicatorColor);
            if (FunctionUtils.isContinueWithUnlockOs()) {
                if (!GlobalSettingUtil.isSystemColorModeEnable() && !VGlobalThemeUtils.isApplyGlobalTheme(getContext())) {
                    tabLayout.setTabColors(0, ColorUtils.setAlphaComponent(indicatorColor, 38), 0, indicatorColor);
                }
            }
        } else {
            int color2 = GlobalSettingUtil.getThemeColorForStyle(appContext, 2131100643, 2131099751, 2131100892);
            if (FunctionUtils.isContinueWithUnlockOs()) {
                if (!GlobalSettingUtil.isSystemColorModeEnable() && !VGlobalThemeUtils.isApplyGlobalTheme(getContext())) {
                    tabLayout.setTabColors(0, ColorUtils.setAlphaComponent(color2, 38), 0, color2);
                }
            }
        }
        tabLayout.setIndicatorOffset(0.0F, true);
        tabLayout.setSelectTab(isMusicTab ? 0 : 1);
        tabLayout.addTabListener(new VTabLayoutInternal.TabListener() {
            @Override
            public void onTabReselected(VTabLayoutInternal.VTab tab) {
                listView.smoothScrollToPosition(0);
            }

            @Override
            public void onTabSelected(VTabLayoutInternal.VTab tab) {
                if (tab.getText() == null) {
                    return;
                }
                // A tab switch stops any preview, rechecks the thumb for the new count and redraws
                // with a minimal scroll to the selection.
                isMusicTab = tabLayout.getSelectedTabPosition() == 0;
                stopPreview(appContext);
                updateCountState();
                refreshList(false);
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.VTab tab) {
            }
        });
    }

    private void setupSubTitle() {
        subTitleView.setSubTitleMenuClickListener(new ActionListener() {

            @Override
            public void onShow() {
                if (isSearchActive) {
                    LogUtils.logDebug(TAG, "clickTitle, is search status");
                    return;
                }
                listView.smoothScrollToPosition(0);
            }

            @Override
            public void onHide() {
            }

            // Saves the selection before asking the host activity to go back; each of the three
            // host types has its own back call, and other hosts get only the save.
            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    saveSelection();
                    if (getActivity() instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) getActivity()).canGoBack();
                    } else if (getActivity() instanceof SettingsDialogActivity) {
                        ((SettingsDialogActivity) getActivity()).canGoBack();
                    } else if (getActivity() instanceof SetAlarmDialogActivity) {
                        ((SetAlarmDialogActivity) getActivity()).popBackStackIfPossible();
                    }
                }
            }
        });
    }

    /**
     * Posted so it reads padding after layout. The end padding becomes the larger of the start
     * padding and the resource width while the thumb is visible, otherwise it equals the start
     * padding: with a start of 16 and a width of 40, the end is 40 with the thumb and 16 without.
     */
    private void updateListPadding() {
        int targetEnd = appContext.getResources().getDimensionPixelSize(2131165682);
        listView.post(new Runnable() {
            @Override
            public void run() {
                int startPadding = listView.getPaddingStart();
                int targetStart = startPadding >= targetEnd ? listView.getPaddingStart() : targetEnd;
                listView.setPadding(startPadding, listView.getPaddingTop(), thumbSelector.getVisibility() == View.VISIBLE ? targetStart : listView.getPaddingStart(), listView.getPaddingBottom());
            }
        });
    }


    private void bindViews(View root) {
        listScrollLayout = root.findViewById(R.id.recycler_scroll_layout);
        listView = root.findViewById(R.id.list);
        searchScrollLayout = root.findViewById(R.id.list_main);
        searchListView = root.findViewById(R.id.search_list);
        tabLayout = root.findViewById(R.id.vigour_view_pager_indicator);
        blankView = root.findViewById(R.id.blank_view);
        searchBlankView = root.findViewById(R.id.search_empty);
        titleSpaceView = root.findViewById(R.id.title_space_view);
        searchView = root.findViewById(R.id.vigour_search_view);
        thumbSelector = root.findViewById(R.id.thumb_used_text_view);
        titleLayout = root.findViewById(R.id.linear_layout_parent);
        thumbSelector.setAlphabet(alphabetLetters);
        fakeNavigationBar = root.findViewById(R.id.search_bottom_fake_navigation_bar_view);
        thumbSelector.setEnableAutoSwitchMode(true);
        thumbSelector.setToastDelayedTime(600L);
        if (getActivity() != null) {
            // Window mode 5 is treated as pad layout, which hides the alphabet thumb.
            isPadLayout = DisplayModeUtils.getWindowMode(getActivity()) == 5;
        }
        progressBar = root.findViewById(R.id.recycler_progressBar);
        subTitleView = root.findViewById(androidx.loader.R.id.title);
        searchMask = root.findViewById(R.id.vigour_search_mask);
        titleLayout.setDividerEnabled(true);

        // Order matters: setupSearch copies the loaded lists and binds the layouts, setupLists
        // then draws the first tab using the search view's state, and setupTabs adds its listener
        // after selecting the initial tab.
        setupSubTitle();

        setupSearch();

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) listView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        SimpleItemAnimator searchItemAnimator = (SimpleItemAnimator) searchListView.getItemAnimator();
        if (searchItemAnimator != null) {
            searchItemAnimator.setSupportsChangeAnimations(false);
        }

        setupLists();
        setupTabs();
        ViewThemeUtils.applyThemeBackgroundColor(getActivity(), root);

        // The list's top padding reserves room for the header spacer.
        listView.setPadding(listView.getPaddingStart(), titleSpaceHeight, listView.getPaddingEnd(), listView.getPaddingBottom());

    }

    /**
     * Reports whether the media scanner is scanning the external volume by querying the scanner
     * URI for its volume name; an unsupported query, null cursor or empty cursor gives false, and
     * the cursor is closed in every case.
     */
    @SuppressLint("SecDev_Quality_DR_11")
    private boolean isMediaScannerScanning(ContentResolver cr) {
        if (cr == null) {
            return false;
        }
        boolean scanning = false;
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.getMediaScannerUri(), new String[] { "volume" }, null, null, null);
        } catch (UnsupportedOperationException ex) {
            LogUtils.logErrorTagged(TAG, "isMediaScannerScanning:" + ex);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String volumeName = cursor.getString(0);
                scanning = MediaStore.VOLUME_EXTERNAL.equals(volumeName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.logDebug(TAG, "isMediaScannerScanning = result:" + scanning);
        return scanning;
    }

    /**
     * Returns true when currentUri matches an item URI in list, or when there is no selection at
     * all, so a missing ringtone opens the music tab.
     */
    private boolean isCurrentInList(ArrayList<ScheduleItem> list) {
        if (currentUri == null) {
            return true;
        }
        int total = list.size();
        for (int i = 0; i < total; i++) {
            ScheduleItem item = list.get(i);
            Uri baseUri = Uri.parse(AUDIO_BASE_URI);
            Uri checkUri = ContentUris.withAppendedId(baseUri, item.getType());
            if (checkUri.equals(currentUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 继续保存编辑到的数据
     */
    private void saveSelection() {
        if (fromClock) {
            saveAlarmRingtoneIfValid();
        } else {
            saveAlarmRingtone();
        }
    }

    /**
     * Changes the existing AlarmState object in place and posts it again, only when the view model
     * holds an alarm and a ringtone is selected.
     */
    private void saveAlarmRingtoneIfValid() {
        if (hasAlarmBinding() && currentUri != null) {
            AlarmState alarmUpdate = viewModel.getAlarmState().getValue();
            alarmUpdate.getAlarm().alert = currentUri;
            alarmUpdate.setChangeType(5);
            viewModel.setAlarmState(alarmUpdate);
        }
    }


    private boolean hasAlarmBinding() {
        return viewModel.getAlarmState().getValue() != null &&
                (viewModel.getAlarmState().getValue()).getAlarm() != null;
    }

    /**
     * Handles a tap on a row from any of the three adapters: it previews the ringtone, records a
     * new pick, and moves the checked mark in all lists to the matching id. Taps before onResume
     * or on rows without an item are ignored.
     */
    @Override
    public void bind(ItemViewHolder<?> itemViewHolder, int i) {
        LogUtils.logDebug(TAG, "onListItemClick : " + itemViewHolder);
        if (!isResumed) {
            return;
        }

        if (itemViewHolder.getItem() == null) {
            return;
        }
        ScheduleItem item = (ScheduleItem) itemViewHolder.getItem();

        // The URI comes from the layout position in the list on screen, so a tap in the results
        // and a tap in a tab both resolve to the list that is showing.
        Uri itemUri = getUriAt(itemViewHolder.getLayoutPosition());
        if (itemUri != null) {
            // Every tap previews, including a repeat tap on the current selection; only a
            // different URI changes currentUri and starts the backup or the default-sound write.
            requestAudioFocus();
            previewRingtone(appContext, itemUri);
            if (!itemUri.equals(currentUri)) {
                this.currentUri = itemUri;
                // Type 2 keeps the pick through RingtoneBackup; otherwise the system default alarm
                // sound is written only when no alarm is bound in the view model, since a bound
                // alarm receives the URI when the page is saved.
                if (ringtoneType == 2) {
                    // 保存
                    RingtoneBackup.backup(appContext, currentUri);
                } else {
                    if (!hasAlarmBinding()) {
                        // 闹钟选中铃声时，无需在设置里面设置默认铃声
                        // 设置铃声到闹钟
                        setActualDefaultRingtone();
                    }
                }
            }
        }

        // 同步各列表的选中状态
        for (int position = 0; position < musicItems.size(); position++) {
            // Ids are compared instead of objects because search rows are copies; only rows whose
            // checked state changes are notified, which keeps the other rows from redrawing.
            ScheduleItem musicItem = musicItems.get(position);
            if (musicItem.getType() == item.getType()) {
                musicItem.setChecked(true);
                if (this.musicAdapter != null) {
                    this.musicAdapter.notifyItemChanged(position);
                }
            } else if (musicItem.isChecked()) {
                musicItem.setChecked(false);
                if (this.musicAdapter != null) {
                    this.musicAdapter.notifyItemChanged(position);
                }
            }
        }
        for (int position = 0; position < recordItems.size(); position++) {
            ScheduleItem recordItem = recordItems.get(position);
            if (recordItem.getType() == item.getType()) {
                recordItem.setChecked(true);
                if (this.recordAdapter != null) {
                    this.recordAdapter.notifyItemChanged(position);
                }
            } else if (recordItem.isChecked()) {
                recordItem.setChecked(false);
                if (this.recordAdapter != null) {
                    this.recordAdapter.notifyItemChanged(position);
                }
            }
        }

        // A match among the results sets hasPendingSelection so that leaving search scrolls the
        // tab list to this ringtone.
        for (int position = 0; position < searchResults.size(); position++) {
            ScheduleItem resultItem = searchResults.get(position);
            if (resultItem.getType() == item.getType()) {
                resultItem.setChecked(true);
                // 退出搜索时滚动到选中项
                hasPendingSelection = true;
                if (this.searchAdapter != null) {
                    this.searchAdapter.notifyItemChanged(position);
                }
            } else if (resultItem.isChecked()) {
                resultItem.setChecked(false);
                if (this.searchAdapter != null) {
                    this.searchAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * "#" jumps to the top of the list on screen. Any other letter finds the first item whose
     * pinyin starts with it, which in a sorted list is the start of that letter's group, and puts
     * it at the top with a zero offset. A letter with no items leaves the list where it is.
     */
    protected void scrollToLetter(String letter) {
        List<ScheduleItem> mDatas;
        if ("#".equals(letter)) {
            if (isSearching()) {
                searchListView.scrollToPosition(0);
            } else {
                listView.scrollToPosition(0);
            }
        } else {
            if (isSearching()) {
                mDatas = searchResults;
            } else {
                mDatas = isMusicTab ? musicItems : recordItems;
            }
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            int position = -1;
            int i = 0;
            while (true) {
                if (i < mDatas.size()) {
                    if (mDatas.get(i) != null && mDatas.get(i).getSubtitle() != null && mDatas.get(i).getSubtitle().startsWith(letter)) {
                        position = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }

            if (position != -1) {
                if (isSearching()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) searchListView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    } else {
                        searchListView.scrollToPosition(position);
                    }
                } else {
                    LinearLayoutManager layoutManager2 = (LinearLayoutManager) listView.getLayoutManager();
                    if (layoutManager2 != null) {
                        layoutManager2.scrollToPositionWithOffset(position, 0);
                    } else {
                        listView.scrollToPosition(position);
                    }
                }
            }
        }
    }

    /**
     * true jumps straight to the selection. false scrolls only when the selection is below the
     * last fully visible row, using the first visible row's height: rows 150 px tall with the last
     * full row at 7 and the selection at 10 scroll by 450 px. A selection above or on screen
     * causes no scroll.
     */
    private void scrollToPositionSmart(boolean isSmoothSmooth, int selectedPos) {
        if (isSmoothSmooth) {
            listView.scrollToPosition(selectedPos);
        } else {
            RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                // 拿到第一个完全可见的条目的位置
                int firstComplete = llManager.findFirstCompletelyVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstComplete);
                if (firstView != null) {
                    int itemHeight = firstView.getHeight();
                    // 拿到最后一个完全可见的条目的位置
                    int lastComplete = llManager.findLastCompletelyVisibleItemPosition();
                    // 需要滚动的距离
                    if (lastComplete < selectedPos) {
                        int needToScroll = itemHeight * (selectedPos - lastComplete);
                        listView.scrollBy(0, needToScroll);
                    }
                }
            }
        }
    }

    /**
     * The first empty view per tab is shown with its animation and later ones appear at once; the
     * music and recordings tabs track this with separate flags.
     */
    private void updateBlankAnimation() {
        if (isMusicTab) {
            if (isEmptyShown) {
                listEmptyHelper.build().showNow();
            } else {
                listEmptyHelper.build().showAnimated();
                isEmptyShown = true;
            }
        } else {
            if (isRecordEmptyShown) {
                listEmptyHelper.build().showNow();
                blankView.setVisibility(View.INVISIBLE);
                blankView.setVisibility(View.VISIBLE);
            } else {
                listEmptyHelper.build().showAnimated();
                isRecordEmptyShown = true;
            }
        }
    }

    /**
     * Creates one player on the application context on first use and resets its play mode to 1 on
     * every call; onDestroyView releases it.
     */
    private synchronized AlarmPlayer getPreviewPlayer(Context context) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new AlarmPlayer(context.getApplicationContext());
        }
        ringtonePlayer.setPlayMode(1);
        return ringtonePlayer;
    }

    /**
     * Stops any running preview first so that only one plays, then prepares the player with the
     * host and vibration settings and plays the URI from position 0.
     */
    public void previewRingtone(Context context, Uri uri) {
        stopPreview(context);
        LogUtils.logDebug(TAG, "preview ringtone start");
        getPreviewPlayer(context).prepare(fromClock, vibrationMode, true, 2);
        getPreviewPlayer(context).play(uri, 0L);
        isPreviewing = true;
    }


    public void stopPreview(Context context) {
        if (isPreviewing) {
            LogUtils.logDebug(TAG, "preview ringtone stop");
            isPreviewing = false;
            getPreviewPlayer(context).stop();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to something other than a FragmentActivity;
        // the application context kept here outlives the activity and is used for the receiver,
        // player and queries.
        this.activity = (FragmentActivity) context;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // When not overseas, the base handling is skipped while search mode is shown. In all cases
        // the pad layout, thumb visibility, padding and heights are then recomputed, and the
        // scroll target is restored after layout.
        if (OverseasChecker.getInstance().isOverseas()) {
            super.onConfigurationChanged(configuration);
        } else {
            if (!isSearchViewShown()) {
                super.onConfigurationChanged(configuration);
            }
        }
        if (getActivity() != null) {
            isPadLayout = DisplayModeUtils.getWindowMode(getActivity()) == 5;
            thumbSelector.setVisibility(alphabetEnabled && !isPadLayout ? View.VISIBLE : View.GONE);
            updateListPadding();
            adjustLayoutHeights();
        }
        listView.post(this::dispatchScrollToTarget);
    }

    /**
     * Both the thumb and the blank view take the screen height left after the title area and the
     * bar helper value; the blank view also starts below the title area.
     */
    private void adjustLayoutHeights() {
        int statusBarHeight = ScrollUtils.getScreenHeight(appContext) - titleLayout.getMeasuredHeight() - getBarHelperValue();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) thumbSelector.getLayoutParams();
        marginLayoutParams.height = statusBarHeight;
        thumbSelector.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) blankView.getLayoutParams();
        marginLayoutParams1.height = statusBarHeight;
        marginLayoutParams1.topMargin = titleLayout.getMeasuredHeight();
        blankView.setLayoutParams(marginLayoutParams1);
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to the activity, so other fragments of that activity read the
        // same alarm state this page writes.
        viewModel = new ViewModelProvider(activity).get(SetAlarmViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492948, viewGroup, false);

        return inflate;
    }

    /**
     * Closes the cursors opened in readArguments, unregisters the receiver if it was registered,
     * and releases the preview player if one was created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "onDestroyView");
        unregisterMediaReceiver();
        if (this.musicCursor != null) {
            this.musicCursor.close();
        }
        if (this.recordCursor != null) {
            this.recordCursor.close();
        }
        if (ringtonePlayer != null) {
            getPreviewPlayer(appContext).release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG, "onPause");
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.logDebug(TAG, "onResume");
        // Storage permission may have been revoked while paused; the page is then popped, although
        // isResumed and the thumb state are still updated below.
        if (!PermissionUtils.hasStoragePermission(appContext)) {
            getParentFragmentManager().popBackStack();
        }
        isResumed = true;
        updateCountState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in readArguments, where a saved URI takes priority over the argument, and the
        // saved tab over the one picked from the selection.
        outState.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri);
        outState.putBoolean("isMusic", isMusicTab);
    }

    @Override
    public void onStop() {

        // Preview and audio focus end when the page stops, so no sound plays while the page is not
        // visible.
        stopPreview(appContext);
        abandonAudioFocus();
        super.onStop();
    }

    /**
     * readArguments must run first because it loads both lists and the selection; the header
     * height is needed by bindViews, and page binding and scroll targets need the views that
     * bindViews finds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        readArguments(bundle);

        titleSpaceHeight = getResources().getDimensionPixelSize(2131165494);
        bindViews(view);

        setScrollOffsets(titleSpaceHeight, DEFAULT_HEADER_HEIGHT);
        bindPage(view, new PaddingState(this.listView, titleLayout, null, true, true));
        setupScrollTarget(listScrollLayout);
        setupScrollTarget(listView);

        if (OverseasChecker.getInstance().isOverseas()) {
            if (VThemeIconUtils.isMyDynamicColorEnable(appContext)) {
                tabLayout.setBackgroundColorResId(2131100888);
            } else {
                tabLayout.setBackgroundColorResId(2131099711);
            }
        }
        titleLayout.postDelayed(this::adjustLayoutHeights, 100);
    }

    public boolean isSearchViewShown() {
        return searchView != null && searchView.isActive();
    }


    /**
     * While search mode is shown this only returns to the tab list; the selection is saved only
     * when search mode is not shown.
     */
    @Override
    public void onComplete() {
        if (isSearchViewShown()) {
            searchView.exitSearchMode();
            showSearchResults();
            return;
        }
        saveSelection();

    }

    @Override
    public void onTopAlphaChanged(float alpha) {
        super.onTopAlphaChanged(alpha);
        titleLayout.setDividerAlpha(alpha);
    }


    /**
     * Reads the selection, host flags and ringtone type, prepares the ringtone manager and audio
     * focus helper, and with storage permission queries and loads both lists, chooses the tab and
     * registers the media receiver. Without permission, or when a query returns null, it shows
     * nothing more and pops the page.
     */
    private void readArguments(Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            if (AppFlags.reminderFlag) {
                vibrationMode = args.getInt("vibration_mode", 1);
            }
            // After a recreate, the saved URI is used when present, otherwise the current value is
            // kept; on first creation the argument URI is used.
            if (bundle != null) {
                Uri value = bundle.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
                // 只有获取到了才取，不然保留原值
                currentUri = value == null ? this.currentUri : value;
            } else {
                currentUri = args.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            }
            fromClock = args.getBoolean("fromClock", false);
            ringtoneType = args.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        }
        ringtoneManager = new RingtoneManager(appContext);
        audioFocusHelper = new AudioFocusHelper(appContext, audioFocusListener);
        alphabetThreshold = getResources().getInteger(2131361846);
        // A URI that is not a media audio URI, such as a built-in sound, cannot match any row, so
        // it is dropped and no row is shown as selected.
        if (!RingtoneUtils.getInstance(appContext).isMediaAudioUri(currentUri)) {
            LogUtils.logDebug(TAG, "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
            currentUri = null;
        }
        if (currentUri != null) {
            currentUri = normalizeUri(currentUri);
        }
        ringtoneManager.setType(ringtoneType);
        if (getActivity() != null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        }
        if (PermissionUtils.hasStoragePermission(appContext)) {
            // Music is every audio file with a display name outside the three folders; the
            // recordings query below keeps files from only the Record and Recordings folders, so
            // vchat audio appears in neither list.
            String mediaSelection = "_display_name != ''" +
                            " AND ( NOT " +
                                    " (_data like '" + RECORD_DIR + "%'" +
                                    " OR " + "_data like '" + RECORDINGS_DIR + "%'" +
                                    " OR " + "_data like '" + VCHAT_DIR + "%'))";
            ContentResolver contentResolver = appContext.getContentResolver();
            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = PROJECTION;
            String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
            musicCursor = contentResolver.query(contentUri, projection, mediaSelection, null, sortOrder);
            String recordSelection = "_display_name != ''" +
                    " AND (_data like '" + RECORD_DIR + "%'" +
                    " OR " + "_data like '" + RECORDINGS_DIR + "%')";
            recordCursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, recordSelection, null, MediaStore.Audio.Media.TITLE_KEY);
            if (musicCursor == null) {
                LogUtils.logErrorTagged(TAG, "maybe database is not opened yet, check log above");
                showToast(2131689893);
                getParentFragmentManager().popBackStack();
                return;
            }
            LogUtils.logDebug(TAG, "music cursor count = " + musicCursor.getCount());
            if (recordCursor == null) {
                LogUtils.logErrorTagged(TAG, "maybe database is not opened yet, check log above");
                showToast(2131689893);
                getParentFragmentManager().popBackStack();
                return;
            }
            LogUtils.logDebug(TAG, "record cursor count = " + recordCursor.getCount());
            if (!RingtoneUtils.getInstance(appContext).isMediaAudioUri(currentUri)) {
                LogUtils.logDebug(TAG, "mCurrentUri:" + currentUri + " is not a regular uri, change to null");
                currentUri = null;
            }
            musicItems.clear();
            loadMediaItems(musicCursor, musicItems);
            // 索引要先设好
            int musicCount = musicItems.size();
            for (int i2 = 0; i2 < musicCount; i2++) {
                if (i2 == 0) {
                    // 只有一个时，既有top又有bottom
                    int numType = musicCount > 1 ? 2 : 1;
                    musicItems.get(i2).setIndex(numType);
                } else if (i2 == musicCount - 1) {
                    musicItems.get(i2).setIndex(3);
                } else {
                    musicItems.get(i2).setIndex(4);
                }
            }
            recordItems.clear();
            loadMediaItems(recordCursor, recordItems);
            int recordCount = recordItems.size();
            for (int i5 = 0; i5 < recordCount; i5++) {
                if (i5 == 0) {
                    // 只有一个时，既有top又有bottom
                    int numType = recordCount > 1 ? 2 : 1;
                    recordItems.get(i5).setIndex(numType);
                } else if (i5 == recordCount - 1) {
                    recordItems.get(i5).setIndex(3);
                } else {
                    recordItems.get(i5).setIndex(4);
                }
            }

            // A recreated page keeps its saved tab; otherwise the tab is the music tab when the
            // selection is among the music items or there is no selection.
            if (bundle != null) {
                isMusicTab = bundle.getBoolean("isMusic", true);
            } else {
                isMusicTab = isCurrentInList(musicItems);
            }

            // Registered only after both queries succeed, so the early returns above leave nothing
            // to unregister.
            registerMediaReceiver();
        } else {
            LogUtils.logDebug(TAG, "read storage permission is false ");
            getParentFragmentManager().popBackStack();
        }
    }
}
