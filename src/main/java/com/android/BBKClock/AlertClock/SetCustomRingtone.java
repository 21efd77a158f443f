/*
 * Lists audio files from the external media store in two tabs, music (every titled file outside
 * the Record folder) and recordings (titled files inside it), plays a preview when a row is
 * tapped, and hands the last tapped URI back to the caller. onCreate queries one cursor per tab,
 * sorted by title key, and wraps each in its own adapter; refreshRingtoneList swaps the active one
 * in according to musicTabSelected, which the click handling, URI building and alphabet scrolling
 * all read. Previews go through playRingtone, which holds transient audio focus until stopRingtone
 * runs on a tab switch or pause. The result is set only by returnPickedUri from the back key or
 * title back button, ahead of finishing. A broadcast receiver closes the screen when storage goes
 * away and shows a spinner while the media scanner runs.
 */
package com.android.BBKClock.AlertClock;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.adapter.RingtoneCursorAdapter;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.RingtoneHelper;
import com.vivo.alphaindex.ThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.vivo.app.VivoBaseListActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.TabSelector;

import java.lang.reflect.Method;
import java.util.Arrays;

public class SetCustomRingtone extends VivoBaseListActivity implements
        RingtoneCursorAdapter.AdapterListener {
    private static final String TAG = "SetCustomRingtone";
    private TabSelector tabSelector;
    private TextView emptyView = null;
    private View progressView = null;
    private Cursor musicCursor = null;
    private Cursor recordCursor = null;
    private RingtoneCursorAdapter musicAdapter = null;
    private RingtoneCursorAdapter recordAdapter = null;
    private RingtoneManager ringtoneManager;
    private Uri pickedUri= null;
    private Ringtone ringtone = null;
    /**
     * Stays -1 until onCreate reads the intent extra (default TYPE_ALARM); playRingtone picks the
     * preview stream from it.
     */
    private int ringtoneType = -1;
    private Toast toast = null;
    /**
     * The default of 10 is replaced from resources in onCreate; a tab with more rows than this
     * gets the alphabet thumb, e.g. 11 rows with a value of 10.
     */
    private int ringtonesPerScreen = 10;
    /**
     * Recomputed by refreshRingtoneList and updateThumbVisibility for the current tab; while
     * false, setThumbVisible does nothing.
     */
    private boolean thumbEnabled = false;
    private VToastThumb alphabetThumb;
    /**
     * True selects musicCursor and musicAdapter, false the record pair; every method that needs a
     * cursor or adapter branches on this flag.
     */
    private boolean musicTabSelected = true;
    /**
     * True only between onResume and onPause, so a list click cannot start a preview while the
     * screen is not in the foreground.
     */
    private boolean resumed = false;
    /**
     * Code reads these columns by index: 0 is the row id, 2 is the quoted content URI literal,
     * which the query returns as the same string on every row, and 5 is the title key.
     * findCursorPosition, getRingtoneUri and scrollToLetter depend on this order.
     */
    private static final String[] PROJECTION = new String[] {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        "\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\"",
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.TITLE_KEY,
        MediaStore.Audio.Media.ARTIST
    };
    private AudioManager mAudioManager;
    /**
     * The caller's existing ringtone; it picks the initial selection until the user taps a row and
     * pickedUri takes over.
     */
    private Uri mCurrentUri = null;
    /**
     * Read from the intent, like mAlarmRemindWay, only when the remind-way feature flag is on;
     * both decide whether an alarm preview also vibrates.
     */
    private boolean mFromDefaultRingtone = false;
    private String mAlarmRemindWay;
    private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();;
                if (action != null) {
                    Logger.d(TAG, "onReceive = action:" + action);
                    if (action.equals(Intent.ACTION_MEDIA_EJECT)
                            || action.equals(Intent.ACTION_MEDIA_SHARED)) {
                        finish();
                    } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                        // When a scan ends the spinner is hidden and the empty text goes back to
                        // the message for whichever tab is showing.
                        progressView.setVisibility(View.GONE);
                        if (emptyView != null) {
                            if (!musicTabSelected) {
                                emptyView.setText(R.string.no_record);
                            } else {
                                emptyView.setText(R.string.no_music);
                            }
                        }
                    } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                        // While a scan runs the list may be incomplete, so the spinner shows and
                        // the empty view says it is refreshing.
                        progressView.setVisibility(View.VISIBLE);
                        if (emptyView != null) {
                            emptyView.setText(R.string.progressdialog_refresh);
                        }
                    } else if ("intent.action.super_power_save".equals(action)) {
                        finish();
                    }
                }
            }
        }
    };

    private View.OnClickListener musicTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set first because stopRingtone is followed by updateThumbVisibility and
            // refreshRingtoneList, which both read it to pick the tab's adapter.
            musicTabSelected = true;
            stopRingtone();
            updateThumbVisibility();
            refreshRingtoneList();
        }
    };

    private View.OnClickListener recordTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            musicTabSelected = false;
            stopRingtone();
            updateThumbVisibility();
            refreshRingtoneList();
        }
    };

    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Asks the list through reflection for its hidden getIsHoldingMode state: "true" hides
            // the thumb, anything else shows it, and a missing method or failed call also shows
            // it. setThumbVisible still ignores this while thumbEnabled is false.
            try {
                Method method = AbsListView.class
                        .getDeclaredMethod("getIsHoldingMode");
                method.setAccessible(true);
                Object result = null;
                result = method.invoke(getListView());
                Logger.d(TAG, "onScrollStateChanged = result:"
                        + result.toString());
                if (result.toString().equals("true")) {
                    setThumbVisible(false);
                } else {
                    setThumbVisible(true);
                }
            } catch (Exception e) {
                setThumbVisible(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // do nothing
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_sound_picker);
        tabSelector = (TabSelector)findViewById(R.id.tab_selector);
        tabSelector.setTabString(TabSelector.TAB_LEFT, getResources().getString(R.string.ringtone_music));
        tabSelector.setTabString(TabSelector.TAB_RIGHT, getResources().getString(R.string.ringtone_record));
        tabSelector.setTabOnClickListener(TabSelector.TAB_LEFT, musicTabListener);
        tabSelector.setTabOnClickListener(TabSelector.TAB_RIGHT, recordTabListener);
        tabSelector.setTabWidth((int)getResources().getDimension(R.dimen.custom_ringtone_tab_selector_width_size));

        emptyView = (TextView) findViewById(R.id.empty);
        alphabetThumb = (VToastThumb) findViewById(R.id.abc_select);
        alphabetThumb.setAlphabet(Arrays.asList(new String[] {
                "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z"}));
        progressView = findViewById(R.id.progress);
        ringtoneManager = new RingtoneManager(SetCustomRingtone.this);
          mAudioManager = (AudioManager) (getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
              ringtonesPerScreen = getResources().getInteger(R.integer.ringtones_in_a_screen);
        Intent intent = getIntent();
        setTitle(getResources().getString(R.string.custom_ringtone));
        showTitleLeftButton();
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPickedUri();
                finish();
            }
        });
        // Anything RingtoneHelper does not accept as a regular URI is dropped, so the initial
        // selection search gets null and selects nothing.
        mCurrentUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        if (!RingtoneHelper.getInstance().isRegularUri(mCurrentUri)) {
            Logger.d(TAG, "mCurrentUri:"+mCurrentUri+" is not a regular uri, change to null");
            mCurrentUri = null;
        }
            if (FeatureFlags.SUPPORT_ALARM_REMIND_WAY) {
                mAlarmRemindWay = intent.getStringExtra("alarm_remind_way");
                mFromDefaultRingtone = intent.getBooleanExtra("from_default_ringtone", false);
            }
        // The type also sets the RingtoneManager type, which getInternalRingtonesCursor relies on;
        // only the alarm type routes the volume keys to the alarm stream.
        ringtoneType = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM);
        ringtoneManager.setType(ringtoneType);
        if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            setVolumeControlStream(AudioManager.STREAM_ALARM);
        }

        // Without read access the media queries cannot run, so the activity finishes at once and
        // none of the cursors, adapters or receiver is set up.
        if (PermissionUtils.hasReadStoragePermission(SetCustomRingtone.this)) {
            // Both clauses test the same path prefix, one negated, so a titled row can match at
            // most one tab.
            StringBuilder whereBuilder1 = new StringBuilder()
                    .append("title != ''")
                    .append(" AND ( NOT  (_data like '/storage/emulated/0/Record/%'))");
            StringBuilder whereBuilder2 = new StringBuilder()
                    .append("title != ''")
                    .append(" AND (_data like '/storage/emulated/0/Record/%')");
            // Sorting by title key is what lets scrollToLetter stop at the first row whose key
            // begins with the chosen letter.
            musicCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            PROJECTION, whereBuilder1.toString(), null, MediaStore.Audio.Media.TITLE_KEY);
            recordCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            PROJECTION, whereBuilder2.toString(), null, MediaStore.Audio.Media.TITLE_KEY);
            // A null cursor falls back to the internal ringtones, which may also be null, and the
            // screen is closed after the toast.
            if (musicCursor == null) {
                Logger.e(TAG, "maybe database is not opened yet, check log above");
                showToast(R.string.no_sdcard);
                musicCursor = getInternalRingtonesCursor();
                finish();
            } else {
                Logger.d(TAG, "music cursor count = " + musicCursor.getCount());
            }
            if (recordCursor == null) {
                Logger.e(TAG, "maybe database is not opened yet, check log above");
                showToast(R.string.no_sdcard);
                recordCursor = getInternalRingtonesCursor();
                finish();
            } else {
                Logger.d(TAG, "record cursor count = " + recordCursor.getCount());
            }
            if (!RingtoneHelper.getInstance().isRegularUri(mCurrentUri)) {
                Logger.d(TAG, "mCurrentUri:"+mCurrentUri+" is not a regular uri, change to null");
                mCurrentUri = null;
            }
            // Each tab keeps its own adapter and cursor for the life of the activity, so switching
            // tabs only swaps adapters and does not query again.
            musicAdapter = new RingtoneCursorAdapter(this, musicCursor, null, false, false, false, -1);
            recordAdapter = new RingtoneCursorAdapter(this, recordCursor, null, false, false, false, -1);
            getListView().setOnScrollListener(listScrollListener);
            // If a scan is already under way at start, the spinner shows at once instead of
            // waiting for the scanner-started broadcast.
            if (SetRingtone.isMediaScannerScanning(getContentResolver())) {
                progressView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.progressdialog_refresh);
            }
            musicAdapter.setAdapterListener(this);
            recordAdapter.setAdapterListener(this);
            // Listen for media scanner and storage events:
            IntentFilter filter = new IntentFilter(
                    Intent.ACTION_MEDIA_SCANNER_FINISHED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            // Media broadcasts carry a file URI as their data, and an IntentFilter with no data
            // scheme would not match them.
            filter.addDataScheme("file");
            registerReceiver(mediaStateReceiver, filter);
            refreshRingtoneList();
        } else {
            Logger.d(TAG, "read storage permission is false ");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Permission may be revoked while the screen is in the background, so it is checked again
        // on every resume.
        if (!PermissionUtils.hasReadStoragePermission(SetCustomRingtone.this)) {
            finish();
        }
        resumed = true;
        updateThumbVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        resumed = false;
        // Leaving the foreground stops any preview and releases audio focus.
        stopRingtone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Listeners are detached before the cursors are closed, so the adapters do not call back
        // into this activity while it is torn down.
        if (musicAdapter != null) {
            musicAdapter.setAdapterListener(null);
        }
        if (recordAdapter != null) {
            recordAdapter.setAdapterListener(null);
        }
        if (musicCursor != null) {
            musicCursor.close();
        }
        if (recordCursor != null) {
            recordCursor.close();
        }
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        // When onCreate finished early without permission the receiver was never registered, and
        // unregisterReceiver then throws; the exception is only logged.
        try {
            if (mediaStateReceiver != null) {
                unregisterReceiver(mediaStateReceiver);
            }
        } catch (Exception e) {
            Logger.e(TAG,"unregisterReceiver exception:"+e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the first down event of a back press sets the result; repeats from a held key are
        // skipped, and super then handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (keyEvent == null || (keyEvent.getRepeatCount() == 0))) {
            Logger.d(TAG, "on key down keycode back");
            returnPickedUri();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Always reports RESULT_OK; if no row was tapped the extra holds null.
     */
    private void returnPickedUri() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, pickedUri);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long rowId) {
        Logger.d(TAG, "onListItemClick : " + position);
        if (resumed) {
            RingtoneCursorAdapter adapter;
            if (musicTabSelected) {
                adapter = musicAdapter;
            } else {
                adapter = recordAdapter;
            }
            // A cursor already past its last row means the position has no data, so the click is
            // ignored.
            Cursor cursor = adapter.getCursorAt(position);
            if(cursor != null && cursor.isAfterLast()) return;
            // The preview starts before pickedUri is updated; getRingtoneUri resolves the same
            // position against the same adapter, so both refer to the row that was tapped.
            playRingtone(position);
            adapter.setSelectedPosition(position);
            pickedUri = getRingtoneUri(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void showToast(int resourceId) {
        // One Toast is kept and reused, so repeated messages replace its text instead of queuing
        // new toasts.
        if (toast == null) {
            toast = Toast.makeText(this, resourceId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resourceId);
        }
        toast.show();
    }

    private Cursor getInternalRingtonesCursor() {
        try {
            // Calls RingtoneManager's hidden getInternalRingtones through reflection and returns
            // null if the method is missing or the call fails.
            Method getInternalRingtones = RingtoneManager.class.getDeclaredMethod("getInternalRingtones");
            getInternalRingtones.setAccessible(true);
            return (Cursor)getInternalRingtones.invoke(ringtoneManager);
        } catch (Exception e) {
            Logger.e(TAG,"getInternalRingtonesCursor = e:"+e);
        }
        return null;
    }

    private void setThumbVisible(boolean visible) {
        // Visibility only changes when the current tab is long enough for the thumb.
        if (thumbEnabled && (alphabetThumb != null)) {
            alphabetThumb.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the view for the current tab. If nothing has been tapped yet, the row matching
     * mCurrentUri is selected; after a tap, pickedUri is searched instead, so in the other tab it
     * usually gives -1 and nothing is selected.
     */
    private void refreshRingtoneList() {
        Cursor cursor;
        RingtoneCursorAdapter adapter;
        if (musicTabSelected) {
            cursor = musicCursor;
            adapter = musicAdapter;
        } else {
            cursor = recordCursor;
            adapter = recordAdapter;
        }

        //first time this list shown the mCurrentUri is set
        //then the selected items are from pickedUri
        int position = pickedUri == null ? findCursorPosition(mCurrentUri, cursor) : findCursorPosition(pickedUri, cursor);
        Logger.d(TAG, "updateRingtoneAdapter = position:" + position);
        thumbEnabled = adapter.getCount() > ringtonesPerScreen;
        adapter.setSelectedPosition(position);
        setListAdapter(adapter);
        getListView().setEmptyView(emptyView);
        if (musicTabSelected) {
            emptyView.setText(R.string.no_music);
        } else {
            emptyView.setText(R.string.no_record);
        }
        if (thumbEnabled) {
            // The slide position is an index into the alphabet list set in onCreate; index 0 is
            // "#", which scrolls to the top.
            alphabetThumb.setSlideListener(new ThumbSelector.OnSlideListener() {

                @Override
                public void onSlideStart(View view, int position) {
                    String letter = (String) alphabetThumb.getAlphabet().get(position);
                    scrollToLetter(letter);
                }

                @Override
                public void onSlide(View view, int position) {
                    String letter = (String) alphabetThumb.getAlphabet().get(position);
                    scrollToLetter(letter);
                }

                @Override
                public void onSlideEnd(View view) {
                }

            });
            // The thumb is only made visible here when it is enabled; a tab too short for it
            // leaves its current visibility unchanged.
            alphabetThumb.setVisibility(View.VISIBLE);
        }
        // Scrolls so the selected row is in view when the list first shows or the tab changes.
        getListView().setSelection(adapter.getSelectedPosition());
    }

    /**
     * Walks the cursor from its first row, building each row's content URI from column 2 and the
     * row id. The parsed base URI is reused while the column's string stays the same. For a URI
     * ending in /42, the index of the row whose id is 42 is returned; a null argument, empty
     * cursor or no match gives -1. The shared cursor's position is moved.
     */
    private int findCursorPosition(Uri uri, Cursor cursor) {
        int ringtoneCount;
        int index = -1;
        if (uri != null && cursor != null) {
            Uri oldUri = null;
            String oldMediaPrefix = null;
            ringtoneCount = cursor.getCount();
            if (!cursor.moveToFirst()) {
                return -1;
            }
            for (int i = 0; i < ringtoneCount; i++) {
                String mediaPrefix = cursor.getString(2);
                if (oldUri == null || !(mediaPrefix.equals(oldMediaPrefix))) {
                    oldUri = Uri.parse(mediaPrefix);
                    oldMediaPrefix = mediaPrefix;
                }
                Uri mRingtoneCursorUri = ContentUris.withAppendedId(oldUri, cursor.getLong(0));
                if (uri.equals(mRingtoneCursorUri)) {
                    index = i;
                    break;
                }
                cursor.move(1);
            }
        }
        return index;
    }

    /**
     * "#" jumps to the top. Any other letter runs a linear scan for the first title key that
     * starts with it, and if none does the list stays where it is. The tab's cursor is left
     * wherever the scan stopped.
     */
    protected void scrollToLetter(String letter) {
        Cursor cursor;
        if(musicTabSelected)
        {
            cursor=musicCursor;
        }
        else
        {
            cursor=recordCursor;
        }
        if (letter.equals("#")) {
            getListView().setSelection(0);
        } else {
            int i = -1;
            if (cursor != null) {
                cursor.moveToFirst();
                boolean found = false;
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    i++;
                    String c = cursor.getString(5);
                    if (c != null && c.startsWith(letter)) {
                        found = true;
                        break;
                    }
                }
                // no title key starts with the letter
                if (!found) {
                    i = -1;
                }
            }
            if (i != -1) {
                getListView().setSelection(i);
            }
        }
    }

    /**
     * Also called on tab switches and pause, so it must cope with nothing playing; abandoning
     * focus with no focus held is harmless.
     */
    private void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Unlike setThumbVisible, this sets visibility directly from the item count, for example GONE
     * for 5 rows against a limit of 10. When the list reports holding mode as "true", the
     * visibility is left as it is.
     */
    private void updateThumbVisibility() {
        Logger.d(TAG, "withCountChange");
        RingtoneCursorAdapter adapter;
        if (musicTabSelected) adapter = musicAdapter; else adapter = recordAdapter;
        int itemcount = adapter.getCount();
        thumbEnabled = itemcount > ringtonesPerScreen;
        try {
            Method method = AbsListView.class.getDeclaredMethod("getIsHoldingMode");
            method.setAccessible(true);
            Object result = null;
            result = method.invoke(getListView());
            Logger.d(TAG, "result =" + result.toString());
            if (result.toString().equals("false")) {
                alphabetThumb.setVisibility(itemcount > ringtonesPerScreen ? View.VISIBLE
                                : View.GONE);
            }
        } catch (Exception e) {
            alphabetThumb.setVisibility(itemcount > ringtonesPerScreen ?View.VISIBLE
                            : View.GONE);
        }
    }

    private void playRingtone(int position){
        // Only one preview plays at a time, so the previous one is stopped before the next starts.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        Uri ringtoneUri = getRingtoneUri(position);
        if (ringtoneUri != null) {
            ringtone = RingtoneManager.getRingtone(this,ringtoneUri);
            if (ringtone != null) {
                // Transient focus is always requested on the ring stream whatever the ringtone
                // type; if focus is denied, nothing plays and ringtone stays set but silent.
                if (mAudioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_RING,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        ringtone.setStreamType(AudioManager.STREAM_RING);
                    } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
                        ringtone.setStreamType(AudioManager.STREAM_ALARM);
                    } else {
                        ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                    }
                    ringtone.play();
                            // For alarm-type pickers with the feature flag on, the preview also
                            // vibrates when the remind-way extra is "2" or "4" or the caller came
                            // from the default ringtone.
                            if(FeatureFlags.SUPPORT_ALARM_REMIND_WAY && (ringtoneType == RingtoneManager.TYPE_ALARM)){
                                if("2".equals(mAlarmRemindWay) || "4".equals(mAlarmRemindWay) || mFromDefaultRingtone){
                                    vibrateAlert();
                                }
                            }
                    }

            }
        }
    }

    /**
     * Returns null when the position does not map to a row, so callers must handle a null URI;
     * otherwise the URI is the column-2 base with the row id appended.
     */
    private Uri getRingtoneUri(int position){
        RingtoneCursorAdapter adapter;
        if (musicTabSelected) adapter = musicAdapter; else adapter = recordAdapter;
        Cursor cursor = adapter.getCursorAt(position);
        if (cursor == null) {
            return null;
        } else if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        return ContentUris.withAppendedId(Uri.parse(cursor.getString(2)),cursor.getLong(0));
    }

    /**
     * Only a permanent loss of focus stops the preview; a transient loss leaves it playing.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                     Logger.d(TAG, "AUDIOFOCUS_LOSS");
                     if(ringtone!=null){
                     	 ringtone.stop();
                     	 ringtone=null;
                     }
                     if(mAudioManager != null){
                     	 mAudioManager.abandonAudioFocus(audioFocusListener);
                     }
                break;
            }
        }
    };

        /**
         * With Vibrator's pattern format the first value is a wait and the second a vibration
         * time, so this waits 500 ms, vibrates once for 500 ms, and does not repeat (index -1).
         */
        private void vibrateAlert() {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{500,500}, -1);
        }
}
