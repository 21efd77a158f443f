/*
 * Lets the user pick a ringtone from a list made of up to three header rows followed by the
 * device's internal ringtones, which RingtoneManager's non-public getInternalRingtones method
 * supplies through reflection. onCreate opens the cursors, finds where the incoming URI sits in
 * the list and builds the adapter. List taps play a preview under transient audio focus and may
 * vibrate, updating the shared pickedUri, existingUri and mWithDefaultRingtone. A separate custom
 * picker feeds back through onActivityResult. On back, returnResult hands pickedUri and the
 * default flag to the caller. Pausing stops any preview and vibration, and onDestroy closes the
 * cursors and unregisters the media receiver.
 */
package com.android.BBKClock.AlertClock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.adapter.RingtoneCursorAdapter;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.RingtonePageCustomRingtoneReportBean;
import com.android.BBKClock.report.alarm.RingtonePageExposeReportBean;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.RingtoneHelper;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.app.VivoBaseListActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.MarkupView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SetRingtone extends VivoBaseListActivity implements View.OnClickListener,RingtoneCursorAdapter.AdapterListener {
	private static final String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"", MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE_KEY};
	private boolean mHasCustomRingtone = false;
	private boolean mHasDefaultRingtone = false;
	private boolean mHasSystemRingtone = false;
	private int mWithDefaultRingtone = 0;
	private Uri existingUri = null;
	private Cursor cursor = null;
	private Uri pickedUri = null;
	private Cursor titleCursor = null;
	private RingtoneCursorAdapter mRingtoneCursorAdapter = null;
	private Ringtone mRingtone = null;
	private Button leftButton;
	private MarkupView deleteLayoutView;
	private AudioManager mAudioManager = null;
	private RingtoneManager mRingtoneManager = null;
	private Context mContext;
	private Toast mToast = null;
	private int mHeaderCount = 0;
	private int mType = -1;
	private boolean mResume = false;
	/**
	 * Closes the picker on media eject, media shared or media-scanner-finished broadcasts. Cursors
	 * opened over the old media state could otherwise be stale.
	 */
	private BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					Logger.debug("SetRingtone", "onReceive = action:" + action);
					// The nested checks finish on all three registered actions: eject or shared
					// take the else branch, and scanner-finished takes the inner branch.
					if (!action.equals("android.intent.action.MEDIA_EJECT") && !action.equals("android.intent.action.MEDIA_SHARED")) {
						if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
							finish();
						}
					} else {
						finish();
					}
				}
			}
		}
	};
	private Intent mintent;
	private String mTitle;
	private String mAlarmRemindWay;
	private Vibrator mVibrator;
	private final static long[]vibratePattern={500,500};
	/**
	 * Only a permanent focus loss stops the preview, releases focus and cancels both kinds of
	 * vibration. Transient losses fall to the default case and leave playback alone.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener=new AudioManager.OnAudioFocusChangeListener(){

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch(focusChange){
			case AudioManager.AUDIOFOCUS_LOSS:
				Logger.debug("SetRingtone", "AUDIOFOCUS_LOSS");
				if(mRingtone!=null){
					mRingtone.stop();
					mRingtone=null;
				}
				if(mAudioManager!=null){
					mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
				}
				cancelVibration();
				stopVibrationPro();
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.multi_display_clock_bbkstyle);
		setContentView(R.layout.set_ringtone);
		mContext=getApplicationContext();
		deleteLayoutView=(MarkupView)findViewById(R.id.download_ringtone);
		this.mRingtoneManager = new RingtoneManager(this);
		this.mAudioManager = (AudioManager) this.getApplicationContext().getSystemService(AUDIO_SERVICE);
		mVibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		this.mintent = getIntent();
		this.mTitle = this.mintent.getStringExtra("android.intent.extra.ringtone.TITLE");
		if (this.mTitle == null) {
			this.mTitle = this.getResources().getString(R.string.ringtone);
		}
		Logger.debug("SetRingtone", "onCreate = title:" + this.mTitle);
		this.setTitle(this.mTitle);
		if(FeatureFlags.SUPPORT_RING_VIBRATE){
			this.mAlarmRemindWay=mintent.getStringExtra("alarm_remind_way");
		}
		this.existingUri = ((Uri) this.mintent.getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI"));
		// The type defaults to 4, RingtoneManager.TYPE_ALARM. For alarms the hardware volume keys
		// are routed to stream 4, the alarm stream.
		this.mType = this.mintent.getIntExtra("android.intent.extra.ringtone.TYPE", 4);
		this.mRingtoneManager.setType(this.mType);
		if (this.mType == 4) {
			this.setVolumeControlStream(4);
		}
		// With no extras, custom and system default to true and default to false, so mHeaderCount
		// becomes 2. Adapter rows below mHeaderCount are headers, and titleCursor row i sits at
		// adapter row mHeaderCount + i.
		this.mHasCustomRingtone = this.mintent.getBooleanExtra("have_custom_ringtone", true);
		this.mHasDefaultRingtone = this.mintent.getBooleanExtra("have_default_ringtone", false);
		this.mHasSystemRingtone = this.mintent.getBooleanExtra("have_system_ringtone", true);
		this.mHeaderCount = 0;
		this.mHeaderCount += (mHasCustomRingtone ? 1 : 0);
		this.mHeaderCount += (mHasDefaultRingtone ? 1 : 0);
		this.mHeaderCount += (mHasSystemRingtone ? 1 : 0);
		this.showTitleLeftButton();
		this.setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
		this.setTitleLeftButtonClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				returnResult();
				finish();
			}
		});
		this.setTitleRightButtonClickListener(null);

		IntentFilter mediaFilter = new IntentFilter("android.intent.action.MEDIA_SCANNER_FINISHED");
		mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
		mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
		mediaFilter.addDataScheme("file");
		registerReceiver(this.mMediaReceiver, mediaFilter);
		this.titleCursor = queryInternalRingtones();
		if (this.titleCursor == null) {
			finish();
		} else {
			// A URI that RingtoneHelper rejects is dropped, so the lookups below fall back to the
			// system default.
			if (!RingtoneHelper.getInstance().isRegularUri(existingUri)) {
				Logger.debug("SetRingtone", "mCurrentUri:" + existingUri + " is not a regular uri, change to null");
				existingUri = null;
			}
			// External media may only be queried with storage permission, so without it an
			// external URI gets no cursor. If the query finds nothing, the actual default ringtone
			// of this type is used instead.
			if(RingtoneHelper.getInstance().isInternalUri(existingUri) || PermissionUtils.hasStoragePermission(this)){
				cursor = RingtoneHelper.getInstance().queryRingtone(getApplicationContext(), this.existingUri);
				if (cursor == null || cursor.getCount() <= 0) {
					existingUri = RingtoneManager.getActualDefaultRingtoneUri(this, mType);
					cursor = RingtoneHelper.getInstance().queryRingtone(this, this.existingUri);
				}
			}else{
				cursor = null;
			}
			// The picked URI starts as the current one, so backing out without a tap returns the
			// existing choice.
			this.pickedUri = this.existingUri;
			int withDefaultRingtone = this.mintent.getIntExtra("with_default_ringtone", 0);
			int position = this.findPosition(this.existingUri);
			// When the caller says the default row was chosen, row 1 is selected. That is the row
			// onListItemClick treats as default when all three headers exist.
			if (withDefaultRingtone == 1) {
				this.mRingtoneCursorAdapter = new RingtoneCursorAdapter(this, this.titleCursor, null, this.mHasCustomRingtone, this.mHasDefaultRingtone, this.mHasSystemRingtone, this.mType);
				this.mWithDefaultRingtone = 1;
				this.mRingtoneCursorAdapter.setSelectedPosition(1);
			} else if (position == -1) {
				this.mRingtoneCursorAdapter = new RingtoneCursorAdapter(this, this.titleCursor, this.cursor, this.mHasCustomRingtone, this.mHasDefaultRingtone, this.mHasSystemRingtone, this.mType);
				this.mRingtoneCursorAdapter.setSelectedPosition(position);
			} else {
				this.mRingtoneCursorAdapter = new RingtoneCursorAdapter(this, this.titleCursor, null, this.mHasCustomRingtone, this.mHasDefaultRingtone, this.mHasSystemRingtone, this.mType);
				this.mRingtoneCursorAdapter.setSelectedPosition(this.mHeaderCount + position);
			}
			// The header divider shifts every ListView position by one, which onListItemClick
			// undoes with position - 1.
			this.getListView().addHeaderView(createDividerView());
			this.getListView().addFooterView(createDividerView());
			setListAdapter(this.mRingtoneCursorAdapter);
			this.mRingtoneCursorAdapter.setListener(this);
			this.getListView().setSelection(this.mRingtoneCursorAdapter.getSelectedPosition());
			String value=mHasDefaultRingtone?"2":"1";
			ReportManager.reportExpose("010|003|02|100", new RingtonePageExposeReportBean(value));
		}
	}

	public void onResume() {
		super.onResume();
		Logger.debug("SetRingtone", "onResume");
		mResume = true;
		// The download button appears only when the download feature is enabled and the caller
		// passed a title other than the generic ringtone string.
		if(!SettingsHelper.getInstance(mContext).isDownloadRingtoneDisabled() && !mTitle.equals(getResources().getString(R.string.ringtone))){
			deleteLayoutView.initDeleteLayout();
			deleteLayoutView.setVisibility(View.VISIBLE);
			leftButton=deleteLayoutView.getLeftButton();
			leftButton.setText(R.string.download_ringtone);
			leftButton.setOnClickListener(this);
		}

	}

	/**
	 * Stops any preview, releases audio focus and cancels vibration, so nothing keeps sounding
	 * once the picker is off screen.
	 */
	public void onPause() {
		super.onPause();
		Logger.debug("SetRingtone", "onPause");
		mResume=false;
		if (this.mRingtone != null) {
			this.mRingtone.stop();
			this.mRingtone = null;
		}
		if (this.mAudioManager != null) {
			this.mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
		cancelVibration();
		stopVibrationPro();
	}

	/**
	 * Releases the cursors and the adapter listener, and unregisters the receiver that onCreate
	 * registered even when it finished early.
	 */
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("SetRingtone", "onDestroy");
		if (titleCursor != null) {
			titleCursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		if(mAudioManager!=null){
			mAudioManager=null;
		}
		if (mRingtoneCursorAdapter != null) {
			mRingtoneCursorAdapter.setListener((RingtoneCursorAdapter.AdapterListener) null);
		}
		this.unregisterReceiver(this.mMediaReceiver);
	}

	/**
	 * Key code 4 is BACK. Only the first press, not auto-repeats, stores the result, and the super
	 * call then lets the activity close as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4 && (event == null || event.getRepeatCount() == 0)) {
			Logger.debug("SetRingtone", "on key down keycode back");
			returnResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends back RESULT_OK (-1). PICKED_URI carries pickedUri and with_default_ringtone is 1 when
	 * the default row was last chosen. In that case pickedUri still holds the previous choice.
	 */
	private void returnResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("android.intent.extra.ringtone.PICKED_URI", this.pickedUri);
		mIntent.putExtra("with_default_ringtone", this.mWithDefaultRingtone);
		this.setResult(-1, mIntent);
	}

	/**
	 * Builds a disabled spacer 24 dp tall, converted to pixels by the screen density. At density
	 * 3.0 that is 72 px.
	 */
	private View createDividerView() {
		View view = this.getLayoutInflater().inflate(R.layout.preference_diver, this.getListView(), false);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = ((int) (24.0F * getDensity(this.getApplicationContext())));
		view.setLayoutParams(layoutParams);
		view.setEnabled(false);
		return view;
	}

	/**
	 * Only the download button is handled. It opens an external ringtone screen in a new task, and
	 * any failure to start it, such as no handler for the action, is logged and swallowed.
	 */
	@Override
	public void onClick(View v) {
		if (leftButton== v) {	
			try {
				Intent mIntent = new Intent("com.vivo.action.theme.setting.ringtone");
				mIntent.putExtra("fromSetting", true);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(mIntent);
				ReportManager.reportClick("010|002|01|100", null);
			} catch (Exception e) {
				Logger.error("SetRingtone", "onClick = start THEME RINGTONE exception:" + e);
			}
		}

	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		Logger.debug("SetRingtone", "onListItemClick = position:" + position);
		// Taps that arrive while the activity is not resumed are ignored, so no preview can start
		// behind another screen.
		if (mResume) {
			// Position 0 is the divider header added in onCreate.
			if (position == 0) {
				Logger.debug("SetRingtone", "ignore position 0");
			} else if (position == 1 && this.mHasCustomRingtone) {
				if(!PermissionUtils.hasStoragePermission(this)){
					ArrayList<String> permissions = new ArrayList<String>();
					permissions.add("android.permission.READ_EXTERNAL_STORAGE");
					PermissionUtils.requestPermissions(this, permissions);
				}else{
					startCustomRingtone();
				}
				String value=mHasDefaultRingtone?"2":"1";
				ReportManager.reportClick("010|001|01|100", new RingtonePageCustomRingtoneReportBean(value));
			} else {
				// p is the adapter row. The custom header sits at p 0 and was handled above.
				int p = position - 1;
				// With three headers, p 1 is the default row. It previews the actual default
				// ringtone and sets mWithDefaultRingtone, but leaves pickedUri and existingUri
				// unchanged.
				if (this.mHeaderCount == 3 && p == this.mHeaderCount - 2) {
					playRingtone(RingtoneManager.getActualDefaultRingtoneUri(this.mContext, this.mType));
					this.mRingtoneCursorAdapter.setSelectedPosition(p);
					this.mWithDefaultRingtone = 1;
					this.mRingtoneCursorAdapter.notifyDataSetChanged();
				} else if (p != this.mHeaderCount - 1) {
					this.mWithDefaultRingtone = 0;
					this.playPosition(p);
					this.mRingtoneCursorAdapter.setSelectedPosition(p);
					this.pickedUri = this.getUriAt(p);
					this.existingUri = this.getUriAt(p);
					this.mRingtoneCursorAdapter.setCustomCursor((Cursor) null);
					this.mRingtoneCursorAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Request code 20 matches startCustomRingtone. An empty result or a missing PICKED_URI leaves
	 * everything as it was.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		Logger.debug("SetRingtone", "onActivityResult");
		if (data != null && requestCode == 20 && data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI") != null) {
			this.pickedUri = ((Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI"));
			this.mWithDefaultRingtone = 0;
			this.existingUri = (Uri)data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			// The custom pick becomes the current URI. A fresh titleCursor and custom cursor
			// rebuild the adapter, and the selection is whatever findPosition returns: -1 when the
			// URI is not an internal ringtone.
			this.cursor = RingtoneHelper.getInstance().queryRingtone(this,this.existingUri);
			this.titleCursor = queryInternalRingtones();
			if (this.titleCursor != null) {
				this.mRingtoneCursorAdapter = new RingtoneCursorAdapter(this, this.titleCursor, this.cursor, this.mHasCustomRingtone, this.mHasDefaultRingtone, this.mHasSystemRingtone, this.mType);
				this.setListAdapter(this.mRingtoneCursorAdapter);
				int position = this.findPosition(this.existingUri);
				this.mRingtoneCursorAdapter.setSelectedPosition(position);
			}
		}
	}

	/**
	 * Returns the titleCursor row whose URI equals the argument, or -1 for a null URI, no cursor,
	 * an empty cursor or no match. The cursor is left on the matching row, or past the end.
	 */
	public int findPosition(Uri paramUri) {
		int n = -1;
		if (paramUri != null && this.titleCursor != null) {
			Cursor mCursor = this.titleCursor;
			int mCursorCount = mCursor.getCount();
			if (mCursor.moveToFirst()) {
				String uriStr = paramUri.toString();
				// A query string is stripped before comparing. For example,
				// .../audio/media/12?title=x becomes .../audio/media/12, which matches a row with
				// base .../audio/media and id 12.
				if (uriStr.contains("?")) {
					paramUri = Uri.parse(uriStr.substring(0, uriStr.indexOf("?")));
				}
				String tempUriStr = null;
				Uri uri = null;
				for (int index = 0; index < mCursorCount; index++) {
					String uriMidStr = mCursor.getString(2);
					// Column 2 holds the base URI string and column 0 the row id. The base is
					// parsed again only when it differs from the previous row's.
					if (uri == null || !uriMidStr.equals(tempUriStr)) {
						uri = Uri.parse(uriMidStr);
					}
					if (paramUri.equals(ContentUris.withAppendedId(uri, mCursor.getLong(0)))) {
						n = index;
						break;
					}
					mCursor.move(1);
					tempUriStr = uriMidStr;
				}
			}
		}
		return n;
	}

	private void playPosition(int index) {
		playRingtone(getUriAt(index));
	}

	/**
	 * Any earlier preview stops first, so only one plays. Nothing plays if the URI is null, no
	 * Ringtone can be made, or focus on STREAM_RING is not granted.
	 */
	private void playRingtone(Uri uri) {
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
		if (uri != null) {
			this.mRingtone = RingtoneManager.getRingtone(this, uri);
			if (mRingtone != null){
				int status=this.mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_RING,  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				if(status==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
					// Type 1 (TYPE_RINGTONE) plays on the ring stream, type 4 on the alarm stream,
					// and every other type on the notification stream. Vibration starts just
					// before playback.
					if (this.mType == 1) {
						mRingtone.setStreamType(AudioManager.STREAM_RING);
					} else if (this.mType == 4) {
						mRingtone.setStreamType(AudioManager.STREAM_ALARM);
					} else {
						mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
					}
					vibrateForUri(uri);
					mRingtone.play();
				}
			}
		}
	}

	/**
	 * Asks the adapter which cursor backs the row. If it is the custom cursor, existingUri is the
	 * answer. Otherwise the URI is built from that cursor's current row, which assumes the adapter
	 * left it positioned there. An unpositioned cursor gives null.
	 */
	private Uri getUriAt(int position) {
		Uri uri = null;
		Cursor mCursor = this.mRingtoneCursorAdapter.getCursorAt(position);
		if (mCursor != null) {
			if (mCursor == this.cursor) {
				uri = this.existingUri;
			} else if (!mCursor.isBeforeFirst() && !mCursor.isAfterLast()) {
				String uriStr = mCursor.getString(2);
				uri = ContentUris.withAppendedId(Uri.parse(uriStr), mCursor.getLong(0));
			}
		}
		return uri;
	}

	/**
	 * Calls a non-public RingtoneManager method through reflection. Any failure is logged and
	 * yields null, which makes onCreate finish the activity.
	 */
	private Cursor queryInternalRingtones() {
		Cursor c = null;
		try {
			Method method = RingtoneManager.class.getDeclaredMethod("getInternalRingtones");
			method.setAccessible(true);
			c = (Cursor) method.invoke(this.mRingtoneManager);
		} catch (Exception e) {
			Logger.error("SetRingtone", "getInternalRingtonesCursor = e:" + e);
		}
		return c;
	}

	/**
	 * Reports true only when the scanner URI returns a row whose volume column is "external". A
	 * null resolver, an unsupported query or an empty result gives false, and the cursor is always
	 * closed.
	 */
	public static boolean isMediaScannerScanning(ContentResolver cr) {
		boolean result = false;
		if (cr != null) {
			Cursor cursor = null;
			try {
				cursor = cr.query(MediaStore.getMediaScannerUri(), new String[] { "volume" }, null, null, null);
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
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
			Logger.debug("SetRingtone", "isMediaScannerScanning = result:" + result);
		}
		return result;
	}

	/**
	 * Falls back to 1.0 when the context has no resources.
	 */
	public static float getDensity(Context context) {
		float density = 1.0F;
		if (context.getResources() != null) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	/**
	 * Only request code 128 is handled. A granted first permission opens the custom picker.
	 * Otherwise a dialog offers this app's settings page, and its negative button does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 128:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startCustomRingtone();
				} else {
					PermissionUtils.showPermissionDialog(SetRingtone.this, getString(R.string.permission_read_extenral_storage), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.android.BBKClock", null));
								intent.setPackage("com.android.settings");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								SetRingtone.this.startActivity(intent);
							} catch (Exception e) {
								Logger.error("SetRingtone", "onClick = e:" + e);
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
				break;
		}
	}

	/**
	 * The existing URI is passed only when the default row is not selected. from_default_ringtone
	 * is true only when a custom header exists and a default header does not. Launch failures are
	 * logged.
	 */
	private void startCustomRingtone() {
		try {
			Intent intent = new Intent(this, SetCustomRingtone.class);
			if (this.mWithDefaultRingtone != 1) {
				intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", this.existingUri);
			}
			intent.putExtra("android.intent.extra.ringtone.TITLE", this.getResources().getString(R.string.custom_ringtone));
			if(FeatureFlags.SUPPORT_RING_VIBRATE){
				intent.putExtra("alarm_remind_way", this.mAlarmRemindWay);
				boolean fromDefaultRingtone=true;
				if(!mHasCustomRingtone || mHasDefaultRingtone){
					fromDefaultRingtone=false;
				}
				intent.putExtra("from_default_ringtone", fromDefaultRingtone);
			}
			this.startActivityForResult(intent, 20);
		} catch (Exception e) {
			Logger.error("SetRingtone", "start SetCustomRingtone activity exception:" + e);
		}
	}
	/**
	 * In the pattern {500, 500} the first value is a delay, so this waits 500 ms and then vibrates
	 * once for 500 ms. The -1 means no repeat.
	 */
	private void vibrate(){
		if(mVibrator!=null){
			mVibrator.vibrate(vibratePattern, -1);
		}
	}

	private void cancelVibration() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	/**
	 * Calls the vibrator's ringVibrate method through reflection with the ringtone's file path.
	 * The returned duration in milliseconds is only logged, and any reflection failure is logged.
	 */
	private void playRingVibrate(String ringPath, boolean isSilent) {
		Class<?> clazz = mVibrator.getClass();
		try {
			Method method = clazz.getDeclaredMethod("ringVibrate",String.class, boolean.class);
			if (method != null) {
				long s = (Long) method.invoke(mVibrator, ringPath, isSilent);
				Logger.debug("SetRingtone", "ringVibrate will play millis: " + s);
			}
		} catch (Exception e) {
			Logger.error("SetRingtone", "ringVibrate = e:" + e);
		}
	}
	/**
	 * Cancels the cancelVibPro vibration under the same remind-way and header conditions that
	 * start it in vibrateForUri. Reflection errors are printed and ignored.
	 */
	private void stopVibrationPro(){
		if (FeatureFlags.SUPPORT_RING_VIBRATE) {
			if ("4".equals(mAlarmRemindWay)||(mHasCustomRingtone && !mHasDefaultRingtone)) {
				Class<?> c = mVibrator.getClass();
				Method method;
				try {
					method = c.getDeclaredMethod("cancelVibPro");
					if (method != null) {
						method.invoke(mVibrator);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs only when SUPPORT_RING_VIBRATE is set and the picker is for alarms. For internal URIs,
	 * remind way "2" gives the plain pattern, and "4" or a custom header without a default one
	 * gives ringVibrate on the ringtone path. For other URIs, any of those conditions gives the
	 * plain pattern.
	 */
	private void vibrateForUri(Uri uri){
		if (FeatureFlags.SUPPORT_RING_VIBRATE) {
			if (this.mType == 4) {
				if(RingtoneHelper.getInstance().isInternalUri(uri)){
					if ("2".equals(mAlarmRemindWay)) {
						vibrate();
					} else if ("4".equals(mAlarmRemindWay)|| (mHasCustomRingtone && !mHasDefaultRingtone)) {
						playRingVibrate(RingtoneHelper.getInstance().getRingtonePath(mContext, uri), false);
					}
				}else{
					if ("2".equals(mAlarmRemindWay) || "4".equals(mAlarmRemindWay) || (mHasCustomRingtone && !mHasDefaultRingtone)) {
						vibrate();
					}
				}
			}
		}
	}
}
