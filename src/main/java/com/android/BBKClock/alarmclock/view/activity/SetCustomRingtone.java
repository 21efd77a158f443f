/*
 * Lets the user pick a custom ringtone from device audio, split into a local music tab and a
 * recordings tab for files under a Record folder on external storage. onCreate runs two MediaStore
 * queries, copies the rows into two sorted item lists and wraps each list in its own
 * RingtoneAdapter; updateRingtoneAdapter then binds whichever adapter isMusicTab selects and
 * preselects the row matching currentUri. Tapping a row replaces currentUri, requests audio focus
 * and plays a preview, and onStop stops the preview and gives up focus. Pressing back stores
 * currentUri as the picked result. A media broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, which also closes both cursors.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.adapter.RingtoneAdapter;
import com.android.BBKClock.alarmclock.model.RingtoneItem;
import com.android.BBKClock.media.RingtonePlayer;
import com.android.BBKClock.util.AccessibilityUtils;
import com.android.BBKClock.util.AlarmState;
import app.util2.AudioFocusHelper;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.util.PermissionUtils;
import com.android.BBKClock.util.RingtoneUriHelper;
import com.android.BBKClock.util.ViewStyler;
import com.android.BBKClock.view.CustomTitleView;
import com.google.android.material.tabs.TabLayout;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.vivo.vivowidget.ButtomLineTextTab;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SetCustomRingtone extends ListActivity implements RingtoneAdapter.Listener {

    /**
     * Static, so the flag is shared by every instance of this activity; stopPreview only calls the
     * player when it is true.
     */
    private static boolean isPreviewPlaying = false;
    private ImageView ringtoneIcon;
    Context context;
    private VToastThumb alphabetBar;
    private LinearLayout emptyView;
    TextView hintText = null;
    private ValueAnimator hintFadeAnimator;
    private AudioFocusHelper audioFocusHelper;
    private TabLayout tabLayout;
    View loadingView = null;
    private RingtonePlayer previewPlayer;
    private Cursor musicCursor = null;
    private Cursor recordCursor = null;
    private RingtoneAdapter musicAdapter = null;
    private RingtoneAdapter recordAdapter = null;
    private RingtoneManager ringtoneManager;
    /**
     * Holds -1 until onCreate reads the ringtone type extra, which defaults to 4
     * (RingtoneManager.TYPE_ALARM).
     */
    private int ringtoneType = -1;
    /**
     * The selection: it starts from the EXISTING_URI extra, a tap replaces it, and the back key
     * returns it as PICKED_URI; null means nothing is selected.
     */
    private Uri currentUri = null;
    private Toast toast = null;
    /**
     * The default of 10 is replaced in onCreate by a resource value. The alphabet bar is shown
     * only when the active list has strictly more items than this.
     */
    private int sideIndexThreshold = 10;
    private boolean showSideIndex = false;
    private CustomTitleView titleView;
    /**
     * findPositionOf, scrollToLetter, getUriAt and onListItemClick all read this flag to pick
     * their list, so it must agree with the adapter currently bound.
     */
    boolean isMusicTab = true;
    /**
     * Cleared in onPause and set in onResume; list clicks are ignored while it is false.
     */
    private boolean isResumed = false;
    /**
     * Stays 1 unless AlarmState.supportsVibration allows reading the extra; passed on to the
     * preview player.
     */
    private int vibrationMode = 1;
    private boolean fromClock = false;
    /**
     * Lets unregisterMediaReceiver skip the call when onCreate finished before registering, and
     * prevents a second unregister.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Positions in each adapter are indexes into these lists, so getUriAt and findPositionOf
     * depend on both staying in the same order.
     */
    private ArrayList<RingtoneItem> musicItems = new ArrayList();
    private ArrayList<RingtoneItem> recordItems = new ArrayList();
    private static final String recordDirectory;
    private static final String[] projectionColumns;
    private static final String audioContentUri;

    private BroadcastReceiver mediaScanReceiver = new MediaScanReceiver(this);
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    static {
        // Ends with a separator and is used as a LIKE prefix, so files in subfolders of Record
        // also count as recordings.
        recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Record" + File.separator;
        // loadCursorItems reads only _id and title; the remaining columns are fetched but not read
        // here.
        projectionColumns = new String[]{"_id", "title", "_data", "duration", "title_key", "artist"};
        // Kept as a string so findPositionOf can rebuild item URIs by appending each item's id.
        audioContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before any content is set. If it or super.onCreate throws, the
        // activity finishes and returns before any view is looked up.
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        } catch (Exception exception) {
            this.finish();
            Logger.logError("SetCustomRingtone", "onCreate error:" + exception);
            return;
        }

        this.setContentView(R.layout.activity_set_ringtone_list);
        this.context = this.getApplicationContext();
        Intent intent = this.getIntent();
        // Passed to both adapters, to the tab underline colour and to the preview player's
        // configure call.
        this.fromClock = intent.getBooleanExtra("fromClock", false);
        this.tabLayout = this.findViewById(R.id.tab_layout);
        // Mode 1 is TabLayout's fixed mode, so both tabs share the width.
        this.tabLayout.setTabMode(1);
        TabLayout tabs = this.tabLayout;
        TabLayout.Tab tab = this.tabLayout.newTab();
        // The music tab is added first at index 0 and the recordings tab second at index 1.
        View tabView = this.createTabView(this, this.getResources().getString(R.string.local_music));
        tabs.addTab(tab.setCustomView(tabView));
        tabs = this.tabLayout;
        tab = this.tabLayout.newTab();
        tabView = this.createTabView(this, this.getResources().getString(R.string.recorder_music));
        tabs.addTab(tab.setCustomView(tabView));
        this.tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        this.emptyView = this.findViewById(R.id.empty_layout);
        this.hintText = this.findViewById(R.id.ringtone_list_hint);
        this.ringtoneIcon = this.findViewById(R.id.empty_icon);
        ViewStyler.applyStyle(this.ringtoneIcon, 0);
        this.alphabetBar = this.findViewById(R.id.toastthumb);
        // "#" is first; scrollToLetter treats it as a jump to the top rather than as a title
        // prefix.
        String[] alphabet = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        this.alphabetBar.setAlphabet(Arrays.asList(alphabet));
        this.loadingView = this.findViewById(R.id.layout_progress);
        this.ringtoneManager = new RingtoneManager(this);
        this.audioFocusHelper = new AudioFocusHelper(this, this.audioFocusListener);
        this.sideIndexThreshold = this.getResources().getInteger(R.integer.setting_sideindex_threshold);
        this.titleView = this.findViewById(R.id.title_view);
        this.titleView.setTitleContent(getString(R.string.set_sound_title));
        this.titleView.getLeftButton().setOnClickListener(new BackClickListener(this));
        // The incoming URI is dropped when RingtoneUriHelper does not see it as a regular URI, and
        // otherwise has any "user@" part removed from its authority.
        this.currentUri = intent.getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI");
        if (!RingtoneUriHelper.getInstance(this.getApplicationContext()).isRegularUri(this.currentUri)) {
            Logger.log("SetCustomRingtone", "mCurrentUri:" + this.currentUri + " is not a regular uri, change to null");
            this.currentUri = null;
        }

        if (this.currentUri != null) {
            this.currentUri = this.sanitizeUri(this.currentUri);
        }

        if (AlarmState.supportsVibration) {
            this.vibrationMode = intent.getIntExtra("vibration_mode", 1);
        }

        // Type 4 is TYPE_ALARM, and stream 4 below is AudioManager.STREAM_ALARM, so the volume
        // keys adjust alarm volume while the picker is open.
        this.ringtoneType = intent.getIntExtra("android.intent.extra.ringtone.TYPE", 4);
        this.ringtoneManager.setType(this.ringtoneType);
        this.setVolumeControlStream(4);
        // Without storage permission nothing is queried, the adapters stay null and the activity
        // finishes.
        if (PermissionUtils.checkStoragePermission(this)) {
            // The two selections split titled audio by path prefix: music excludes paths under
            // recordDirectory and recordings include only those paths. Both lists are sorted by
            // title_key.
            String musicClause = " AND ( NOT  (_data like " + "'" + recordDirectory + "%'))";
            StringBuilder recordSelection = (new StringBuilder()).append("title != ''");
            String recordClause = " AND (_data like " + "'" + recordDirectory + "%')";
            recordSelection = recordSelection.append(recordClause);
            this.musicCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionColumns, "title != ''" + musicClause, (String[]) null, "title_key");
            this.recordCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionColumns, recordSelection.toString(), (String[]) null, "title_key");
            // A null cursor shows a failure toast, falls back to a default cursor so the code
            // below still has rows, and finishes the activity.
            if (this.musicCursor == null) {
                Logger.logError("SetCustomRingtone", "maybe database is not opened yet, check log above");
                this.showToast(R.string.fail_set_ringtone);
                this.musicCursor = RingtoneUriHelper.getInstance(this.getApplicationContext()).queryDefaultCursor(this.getApplicationContext(), this.ringtoneType);
                this.finish();
            } else {
                Logger.log("SetCustomRingtone", "music cursor count = " + this.musicCursor.getCount());
            }

            if (this.recordCursor == null) {
                Logger.logError("SetCustomRingtone", "maybe database is not opened yet, check log above");
                this.showToast(R.string.fail_set_ringtone);
                this.recordCursor = RingtoneUriHelper.getInstance(this.getApplicationContext()).queryDefaultCursor(this.getApplicationContext(), this.ringtoneType);
                this.finish();
            } else {
                Logger.log("SetCustomRingtone", "record cursor count = " + this.recordCursor.getCount());
            }

            if (!RingtoneUriHelper.getInstance(this.getApplicationContext()).isRegularUri(this.currentUri)) {
                Logger.log("SetCustomRingtone", "mCurrentUri:" + this.currentUri + " is not a regular uri, change to null");
                this.currentUri = null;
            }

            // Items are copied out of the cursors before the adapters are built; the adapters
            // receive these same lists.
            this.loadCursorItems(this.musicCursor, this.musicItems);
            this.loadCursorItems(this.recordCursor, this.recordItems);
            this.musicAdapter = new RingtoneAdapter(this, this.musicItems, this.fromClock);
            this.recordAdapter = new RingtoneAdapter(this, this.recordItems, this.fromClock);
            // While the scanner is working on the external volume, the progress view is shown and
            // the hint says the database is being refreshed.
            if (this.isMediaScannerScanning(this.getContentResolver())) {
                this.loadingView.setVisibility(View.VISIBLE);
                this.hintText.setText(R.string.db_flush_processing);
            }

            // Listeners are attached before the receiver is registered and the adapter is bound,
            // so both are ready before any broadcast or click arrives.
            this.recordAdapter.setListener(this);
            this.musicAdapter.setListener(this);
            this.registerMediaReceiver();
            this.updateRingtoneAdapter();
        } else {
            Logger.log("SetCustomRingtone", "read storage permission is false ");
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("SetCustomRingtone", "onDestroy");
        // Items were already copied into the lists, so closing the cursors here does not empty the
        // adapters.
        this.unregisterMediaReceiver();
        if (this.musicAdapter != null) {
            this.musicAdapter.setListener(null);
        }

        if (this.recordAdapter != null) {
            this.recordAdapter.setListener(null);
        }

        if (this.musicCursor != null) {
            this.musicCursor.close();
        }

        if (this.recordCursor != null) {
            this.recordCursor.close();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Checking the repeat count means only the first press of a
        // held key records the result, before super handles the back press.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            Logger.log("SetCustomRingtone", "on key down keycode back");
            this.setPickedResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Logger.log("SetCustomRingtone", "onListItemClick : " + position);
        // Clicks that arrive while the activity is not resumed are dropped, so no preview starts
        // in the background.
        if (!this.isResumed) {
            return;
        }
        RingtoneAdapter ringtoneAdapter;
        if (this.isMusicTab) {
            ringtoneAdapter = this.musicAdapter;
        } else {
            ringtoneAdapter = this.recordAdapter;
        }

        // A null item leaves the selection and currentUri unchanged.
        if (ringtoneAdapter.getItem(position) == null) {
            return;
        } else {
            // The preview starts before the row is marked, and notifyDataSetChanged redraws the
            // list with the new selected position.
            this.currentUri = this.getUriAt(position);
            if (this.currentUri != null) {
                this.requestAudioFocus();
                this.playPreview(this.context, this.currentUri);
            }

            ringtoneAdapter.setSelectedPosition(position);
            ringtoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("SetCustomRingtone", "onPause");
        this.isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("SetCustomRingtone", "onResume");
        // Storage permission can be revoked while the activity is paused, so it is checked again
        // on each resume.
        if (!PermissionUtils.checkStoragePermission(this)) {
            this.finish();
        }

        this.isResumed = true;
        this.refreshSideIndexVisibility();
    }

    @Override
    public void onStop() {
        // The preview is stopped before focus is released so playback never continues without
        // focus.
        this.stopPreview(this.context);
        this.releaseAudioFocus();
        super.onStop();
    }

    /**
     * A single Toast is reused, so a repeated call replaces the text instead of queuing a new
     * toast.
     */
    private void showToast(int resId) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        } else {
            this.toast.setText(resId);
        }

        this.toast.show();
    }

    private void requestAudioFocus() {
        // A return value of 0 is treated as failure and only logged; the preview is still played
        // afterwards.
        if (this.audioFocusHelper.requestFocus() == 0) {
            Logger.logError("SetCustomRingtone", "requestFocus = Audio focus request failed");
        }

    }

    /**
     * Result code -1 is RESULT_OK. When currentUri is null, the caller receives a null PICKED_URI.
     */
    final void setPickedResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("android.intent.extra.ringtone.PICKED_URI", this.currentUri);
        this.setResult(-1, resultIntent);
    }

    private void unregisterMediaReceiver() {
        if (this.isReceiverRegistered) {
            this.unregisterReceiver(this.mediaScanReceiver);
            this.isReceiverRegistered = false;
        }

    }

    /**
     * Binds the adapter for the active tab and preselects currentUri's row, or -1 when it is
     * absent. An empty list shows the empty view, starts its icon animation if the drawable is
     * animatable, and fades the hint in from 0 to 1 over 250 ms with one animator reused across
     * calls. The alphabet bar is only ever shown here; refreshSideIndexVisibility is what hides
     * it.
     */
    final void updateRingtoneAdapter() {
        RingtoneAdapter ringtoneAdapter;
        if (this.isMusicTab) {
            ringtoneAdapter = this.musicAdapter;
        } else {
            ringtoneAdapter = this.recordAdapter;
        }

        int position = this.findPositionOf(this.currentUri);
        Logger.log("SetCustomRingtone", "updateRingtoneAdapter = position:" + position);
        this.showSideIndex = ringtoneAdapter.getCount() > this.sideIndexThreshold;
        ringtoneAdapter.setSelectedPosition(position);
        this.setListAdapter(ringtoneAdapter);
        // Scrolls the list to the preselected row read back from the adapter, so the current
        // choice is in view.
        this.getListView().setSelection(ringtoneAdapter.getSelectedPosition());
        this.getListView().setEmptyView(this.emptyView);
        if (this.isMusicTab) {
            this.hintText.setText(R.string.default_music);
            this.ringtoneIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ringtone_search_icon));
        } else {
            this.hintText.setText(R.string.default_record);
            this.ringtoneIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.record_icon));
        }

        if (ringtoneAdapter.isEmpty()) {
            Drawable iconDrawable = this.ringtoneIcon.getDrawable();
            if (iconDrawable instanceof Animatable) {
                ((Animatable) iconDrawable).start();
            }

            if (this.hintFadeAnimator == null) {
                this.hintFadeAnimator = ObjectAnimator.ofFloat(this.hintText, "alpha", new float[]{0.0F, 1.0F});
                this.hintFadeAnimator.setDuration(250L);
                this.hintFadeAnimator.setInterpolator(new LinearInterpolator());
            }

            this.hintFadeAnimator.start();
        }

        if (this.showSideIndex) {
            this.alphabetBar.setSlideListener(new SideIndexSlideListener(this));
            this.alphabetBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Recomputes showSideIndex for the active adapter and sets the alphabet bar's visibility.
     * Through reflection it skips the update while the list reports holding mode; if the method is
     * missing or the call fails, visibility is set directly. With a threshold of 10, 11 items show
     * the bar and 10 hide it.
     */
    final void refreshSideIndexVisibility() {
        Logger.log("SetCustomRingtone", "withCountChange");
        RingtoneAdapter ringtoneAdapter = this.isMusicTab ? this.musicAdapter : this.recordAdapter;
        int count = ringtoneAdapter.getCount();
        this.showSideIndex = count > this.sideIndexThreshold;

        try {
            // Hidden AbsListView API, looked up by reflection
            Method holdingModeMethod = AbsListView.class.getDeclaredMethod("getIsHoldingMode");
            holdingModeMethod.setAccessible(true);
            Object holdingMode = holdingModeMethod.invoke(this.getListView());
            Logger.log("SetCustomRingtone", "result =" + ((Boolean) holdingMode).toString());
            if (((Boolean) holdingMode).toString().equals("false")) {
                this.alphabetBar.setVisibility(count > this.sideIndexThreshold ? View.VISIBLE : View.GONE);
            }
        } catch (Exception exception) {
            this.alphabetBar.setVisibility(count > this.sideIndexThreshold ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Linear scan of the active list comparing the target with the media content URI plus each
     * item's id, so ".../audio/media/42" matches the item whose id is 42. Returns that item's
     * index, or -1 for a null target, an empty list or no match.
     */
    private int findPositionOf(Uri currentWantSetUri) {
        Uri uri = null;
        String key = null;
        if (currentWantSetUri == null) {
            return -1;
        } else {
            ArrayList<RingtoneItem> items;
            if (this.isMusicTab) {
                items = this.musicItems;
            } else {
                items = this.recordItems;
            }

            if (items != null && items.size() != 0) {
                for (int i = 0; i < items.size(); ++i) {
                    String content = audioContentUri;
                    // The base URI is parsed only when it is still null or its string changed;
                    // with a constant string, that is only on the first pass.
                    if (uri == null || !content.equals(key)) {
                        uri = Uri.parse(content);
                    }

                    if (items.get(i) != null && currentWantSetUri.equals(ContentUris.withAppendedId(uri, ((RingtoneItem) items.get(i)).getId()))) {
                        return i;
                    }
                    key = content;
                }

                return -1;
            } else {
                return -1;
            }
        }
    }

    // Drops any "user@" prefix from the authority
    private Uri sanitizeUri(Uri uri) {
        if (uri == null) {
            return null;
        } else {
            Uri.Builder builder = uri.buildUpon();
            String authority = uri.getAuthority();
            if (authority != null) {
                // 64 is '@', so "user@media" becomes "media". Without '@', lastIndexOf returns -1
                // and substring(0) keeps the whole authority.
                builder.authority(authority.substring(authority.lastIndexOf(64) + 1));
            }

            return builder.build();
        }
    }

    /**
     * Media broadcasts carry file: data URIs, and an IntentFilter with no data scheme would not
     * match intents that have data, so the file scheme is required.
     */
    private void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_SCANNER_FINISHED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_SHARED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        filter.addDataScheme("file");
        this.registerReceiver(this.mediaScanReceiver, filter);
        this.isReceiverRegistered = true;
    }

    /**
     * Relies on the list being sorted by title key. "#" jumps to the top; any other letter selects
     * the first item whose key starts with it, so keys "A…", "B…", "C…" and letter "C" give index
     * 2. With no match, the scroll position stays as it is.
     */
    protected void scrollToLetter(String letter) {
        if (letter.equals("#")) {
            this.getListView().setSelection(0);
        } else {
            ArrayList<RingtoneItem> items;
            if (this.isMusicTab) {
                items = this.musicItems;
            } else {
                items = this.recordItems;
            }

            if (items != null && items.size() != 0) {
                int i;
                for (i = 0; i < items.size(); ++i) {
                    if (items.get(i) != null && ((RingtoneItem) items.get(i)).getTitleKey() != null && ((RingtoneItem) items.get(i)).getTitleKey().startsWith(letter)) {
                        break;
                    }
                }

                // Reaching the end of the loop means no key matched, which becomes -1 so the list
                // is left where it is.
                i = i == items.size() ? -1 : i;
                if (i != -1) {
                    this.getListView().setSelection(i);
                }

            }
        }
    }

    /**
     * Lazily creates one player bound to the application context, so it does not hold on to the
     * activity. Stream 1 is reapplied on every access, not only when the player is created.
     */
    private synchronized RingtonePlayer getPreviewPlayer(Context context) {
        if (this.previewPlayer == null) {
            this.previewPlayer = new RingtonePlayer(context.getApplicationContext());
        }

        this.previewPlayer.setAudioStream(1);
        return this.previewPlayer;
    }

    private Uri getUriAt(int position) {
        ArrayList<RingtoneItem> items;
        if (this.isMusicTab) {
            items = this.musicItems;
        } else {
            items = this.recordItems;
        }

        // The position must be a valid index into the active list, otherwise get throws; only a
        // null list or a null item yields null.
        return items != null && items.get(position) != null ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ((RingtoneItem) items.get(position)).getId()) : null;
    }

    /**
     * Reads id and title from each row and skips rows whose title or alphabet key is null. An
     * exception stops reading, but rows already added are kept. The sort runs even for a null or
     * empty cursor.
     */
    private void loadCursorItems(Cursor cursor, ArrayList<RingtoneItem> items) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String key = AccessibilityUtils.getAlphabetKey(title);
                    if (title != null && key != null) {
                        items.add(new RingtoneItem(id, title, key));
                    }
                } while (cursor.moveToNext());
            } catch (Exception exception) {
                Logger.logError("SetCustomRingtone", "get list data exception:" + exception.toString());
            }
        }

        Collections.sort(items, new RingtoneItemComparator(this));
    }

    /**
     * Stopping first ensures only one preview plays at a time. Each preview starts from offset 0
     * and sets the shared flag that stopPreview checks.
     */
    public void playPreview(Context context, Uri value) {
        this.stopPreview(context);
        Logger.log("SetCustomRingtone", "preview ringtone start");
        this.getPreviewPlayer(context).configure(this.fromClock, this.vibrationMode, true, 2);
        this.getPreviewPlayer(context).play(value, 0L);
        isPreviewPlaying = true;
    }

    /**
     * The flag is cleared before stop is called, so a second call does nothing even if stop
     * throws.
     */
    public void stopPreview(Context context) {
        if (isPreviewPlaying) {
            Logger.log("SetCustomRingtone", "preview ringtone stop");
            isPreviewPlaying = false;
            this.getPreviewPlayer(context).stop();
        }
    }

    private void releaseAudioFocus() {
        if (this.audioFocusHelper != null) {
            this.audioFocusHelper.abandonFocus();
        }

    }

    /**
     * Queries the media scanner URI and returns true only when its first row names the "external"
     * volume. A null resolver, an UnsupportedOperationException or an empty cursor all give false,
     * and the cursor is closed in finally.
     */
    private boolean isMediaScannerScanning(ContentResolver cr) {
        boolean result = false;
        if (cr == null) {
            return false;
        } else {
            Cursor cursor = null;

            try {
                cursor = cr.query(MediaStore.getMediaScannerUri(), new String[]{"volume"}, (String) null, (String[]) null, (String) null);
            } catch (UnsupportedOperationException exception) {
                Logger.logError("SetCustomRingtone", "isMediaScannerScanning:" + exception);
            }

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = "external".equals(cursor.getString(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            Logger.log("SetCustomRingtone", "isMediaScannerScanning = result:" + result);
            return result;
        }
    }

    /**
     * Normal and selected text use the same size, so a tab's text does not resize when it is
     * selected. The underline colour is set only when the picker is opened from the clock.
     */
    private View createTabView(Context context, String text) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        ButtomLineTextTab textTab = tabView.findViewById(R.id.text_tab);
        textTab.setText(text);
        textTab.setColors(this.getResources().getColorStateList(R.color.white_tab_item_text_color));
        if (this.fromClock) {
            textTab.setLineColor(this.getResources().getColor(R.color.clock_edit_text_color));
        }

        int size = this.getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        textTab.setNormalSize(size);
        textTab.setSelectSize(size);
        size = this.getResources().getDimensionPixelSize(R.dimen.tab_line_stroke_width);
        textTab.setLineStrokeWidth(size);
        size = this.getResources().getDimensionPixelSize(R.dimen.tab_line_offset_y);
        textTab.setLineOffsetY(size);
        return tabView;
    }
}
