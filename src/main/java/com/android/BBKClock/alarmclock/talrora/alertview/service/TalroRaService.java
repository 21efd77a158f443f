/*
 * Runs a spoken announcement session: it speaks an opening time line (or, for voice type 1, a
 * snooze time line), then for voice type 0 steps through VoiceItem groups and their ItemData
 * entries, speaking each through TextSpeaker. When an entry finishes, the next one starts one
 * second later. Controls come from notification intents, a MediaSession, a bound MenuCallback UI
 * and direct calls, and all of them lead into togglePlay, playNext, playPrevious, playItem or
 * closeService. Those methods share status, the two cursor indices and currentBean. Calls, audio
 * focus loss, a cancel broadcast and a fold-state change pause or end playback, and analytics
 * events record starts, interruptions and how the session ended.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.service;

import app.talrora.VaidProvider;
import app.talrora.TalroRaNotifier;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import androidx.lifecycle.Observer;

import callback.MenuCallback;

import com.android.BBKClock.alarmclock.talrora.alertview.view.FullScreenVoiceAlert;
import com.android.BBKClock.r.talrora.ContentPlayTimesBean;
import com.android.BBKClock.r.talrora.NewsPlayBean;
import com.android.BBKClock.r.talrora.NewsStartBean;
import com.android.BBKClock.r.talrora.PlayControlBean;
import com.android.BBKClock.r.talrora.PlayInterruptBean;
import com.android.BBKClock.r.talrora.TalroRaEndTypeBean;

import app.alarm.model.ItemData;
import app.analytics.EventTracker;
import callback.FestivalCallback;
import app.festival.FestivalInfo;
import festival.FestivalManager;
import app.music.AlbumBean;
import app.prefs.AlarmPrefs;
import app.speech.SpeechListener;
import app.speech.TextSpeaker;
import app.time.TalroRaTimeUtils;
import app.timing.TimeRange;
import app.util2.AlarmUtils;
import app.util2.AudioFocusHelper;
import app.util2.FeatureFlags;
import app.util2.HashUtils;
import app.util2.LockScreenBitmap;
import app.util2.LogUtils;
import app.voice2.VoiceItemModule;
import gartario.FoldDeviceStateManager;
import list.listener.ListChangeListener;
import net.NetUtils;
import news.NewsRequest;
import voice.VoicePresenter;
import voice.VoiceItem;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 *
 * <p>语音播报服务类</p>
 */
@RestrictedUsage(supportRegions = 1)
public class TalroRaService extends Service implements ListChangeListener {
    private static final String TAG = "TalroRaService";

    /**
     * Speech engine wrapper, created by onBind or onStartCommand and replaced on disconnect. Its
     * onReady callback is what starts the opening line.
     */
    private TextSpeaker aiService;

    /**
     * AUDIOFOCUS_NONE means speak must request focus before talking. It takes the helper's result
     * on request and goes back to NONE on loss or abandon.
     */
    private int mAudioFocusStatus = AudioManager.AUDIOFOCUS_NONE;
    private AudioFocusHelper audioFocusHelper;

    /**
     * Kept as one instance so removePlayNextMessage can cancel the delayed auto-advance posted by
     * onDone or onError.
     */
    private final Runnable playNextRunnable = TalroRaService.this::onAutoPlayNext;

    private VoicePresenter voiceDataLoader;

    /**
     * Groups to speak, each holding ItemData entries in getItems(). It starts empty in onCreate
     * and is replaced wholesale by onItemsChanged.
     */
    private Vector<VoiceItem> itemBeans;
    private String voiceItemsString;
    /**
     * Stays -1 until initTalroRaData runs, and that check makes onBind and onStartCommand
     * initialise only once. 0 speaks the time line followed by the item list; 1 speaks only the
     * snooze text and closes when it ends.
     */
    private int voiceType = -1;
    /**
     * The cursor is a pair: currentItemIndex selects the group and currentBaseIndex the entry
     * inside it. Both stay -1 while the opening time line is current, and festivalCallback and
     * playPrevious test for exactly that.
     */
    private int currentItemIndex = -1;
    private int currentBaseIndex = -1;
    private static final int STATUS_STOP = 0;
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_STOP_COMPLETE = 3;
    private int status = STATUS_STOP;
    /**
     * Holds status as it was when a call or focus loss paused playback. When it holds STATUS_PLAY,
     * the matching call end or focus gain resumes through togglePlay and resets it to STATUS_STOP.
     */
    private int statusBackup = STATUS_STOP;

    /**
     * When true, maybeSpeakGuide skips speaking the guide text but still clears the need_guide
     * preference.
     */
    private boolean mIsShowGuide = false;
    /**
     * Entry being spoken or paused. It starts as the time or snooze line built in initTimeBaseBean
     * and becomes a list entry once playNext, playPrevious or playItem move the cursor.
     */
    private ItemData currentBean;
    private MenuCallback uiCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = TalroRaService.this::onAudioFocusChange;

    /**
     * The binding is only used to watch the connection. On disconnect the existing TextSpeaker is
     * reconfigured with the same callback, or a new one is created if none exists.
     */
    private final ServiceConnection aiServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.logDebug(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.logDebug(TAG, "onServiceDisconnected:" + (aiService == null));
            if (aiService != null) {
                aiService.reconfigure(TalroRaService.this, speakCallback);
            } else {
                aiService = new TextSpeaker(TalroRaService.this, speakCallback);
            }
        }
    };
    /**
     * Records whether bindService returned true, so unbindAiService only unbinds a binding that
     * was actually made.
     */
    private boolean aiBound = false;

    private void unbindAiService() {
        try {
            LogUtils.logDebug(TAG, "unbindAiService:" + aiBound);
            if (aiBound) {
                unbindService(aiServiceConnection);
                aiBound = false;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "unbindAiService:" + e.toString());
        }
    }

    /**
     * Called from onRecInitDone each time the engine reports ready. Failures are logged and leave
     * aiBound unchanged rather than throwing.
     */
    private void bindAiService() {
        try {
            Intent intent = new Intent("android.intent.action.TTS_SERVICE");
            intent.setPackage("com.vivo.aiservice");
            aiBound = bindService(intent, aiServiceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.logDebug(TAG, "bindAiService:" + aiBound);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "bindAiService:" + e.toString());
        }
    }

    /**
     * Each callback posts its work to the main-looper handler, so status, the cursor and
     * playRecord are changed on that one thread. The exception is onError, which checks isFinished
     * before posting.
     */
    private final SpeechListener speakCallback = new SpeechListener() {
        @Override
        public void onStart(String mContent) {
            LogUtils.logDebug(TAG, "onStart:" + mContent);
            handler.post(this::onSpeakStarted);
        }

        @Override
        public void onReady() {
            LogUtils.logDebug(TAG, "onRecInitDone mStatus:" + status);
            handler.post(this::onRecInitDone);
        }

        @Override
        public void onDone(String mContent) {
            LogUtils.logDebug(TAG, "onDone:" + mContent);
            // Stamps the record as done, then advances one second later. Any control action within
            // that second calls removePlayNextMessage and cancels the advance.
            handler.post(this::markPlayEnded);
            handler.postDelayed(playNextRunnable, 1000);
        }

        @Override
        public void onError(String mContent) {
            LogUtils.logDebug(TAG, "onError:" + mContent + " mStatus:" + status);
            // Once status is STATUS_STOP_COMPLETE an error does not restart the list; otherwise
            // the next entry is tried at once, with no one-second delay.
            if (!isFinished()) {
                handler.post(playNextRunnable);
            }
        }

        // Opens a new analytics record for the entry unless status is STATUS_STOP_COMPLETE. Status
        // becomes STATUS_PLAY in either case.
        private void onSpeakStarted() {
            if (!isFinished()) {
                playBuriedPoint();
            }
            status = STATUS_PLAY;
        }

        // The first ready signal, while status is still STOP, starts the opening line. A later one
        // while playing means the engine came back, so pauseSpeak followed by togglePlay speaks
        // currentBean again through speak.
        private void onRecInitDone() {
            bindAiService();
            if (status == STATUS_STOP) {
                LogUtils.logDebug(TAG, "startSpeaker");
                startSpeaker();
            } else {
                LogUtils.logDebug(TAG, "serviceReconnected");
                if (isPlaying()) {
                    pauseSpeak();
                    togglePlay();
                }
            }
        }

        // The record's enabled flag serves as a completed marker and endTime fixes the measured
        // length. reportPlayInterrupt reads both.
        private void markPlayEnded() {
            if (playRecord != null) {
                playRecord.setEnabled(true);
                playRecord.setEndTime(System.currentTimeMillis());
            }
        }
    };

    /**
     * Local binder; clients call getService to reach the public control methods directly.
     */
    public class VoiceBinder extends Binder {
        public TalroRaService getService() {
            return TalroRaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound start path: it initialises data with the notification hidden, while onStartCommand
        // shows it. Whichever arrives first fixes showNotification until setShowNotification
        // changes it.
        if (intent != null) {
            if (voiceType == -1) {
                showNotification = false;
                initTalroRaData(intent);
            }
            if (aiService == null) {
                aiService = new TextSpeaker(this, speakCallback);
            }
            LogUtils.logDebug(TAG, "onBind mTypeVoiceItems:" + voiceItemsString + " mVoiceType:" + voiceType);
        }
        return new VoiceBinder();
    }

    /**
     * Sets up call detection, focus, the list, the cancel receiver, the fold observer and the
     * media session. playStartTime and mServiceStartTime are both taken here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "onCreate");

        mServiceStartTime = System.currentTimeMillis();
        // Call detection is either an audio-mode callback or a TelephonyManager call-state
        // listener, depending on FeatureFlags. onDestroy checks the same flag to undo whichever
        // branch was used.
        if (FeatureFlags.isAudioFeatureSupported()) {
            mAudioFeatures = new AudioFeatures(this, "get_mode", null);
            mAudioFeatures.registerAudioFeatureCallback(mAudioFeatureCallback, "get_mode", null);
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } else {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Created before any speak call, because requestAudioFocus uses the helper without a null
        // check.
        audioFocusHelper = new AudioFocusHelper(this, 1, audioFocusListener);
        itemBeans = new Vector<>();
        voiceDataLoader = new VoicePresenter(this);
        // Receiver for the cancel action. RECEIVER_EXPORTED allows senders outside this app, and
        // priority 100 sets its place among ordered-broadcast receivers.
        IntentFilter filter = new IntentFilter("com.cn.google.AlertClock.cancel_yuyin");
        filter.setPriority(100);
        registerReceiver(cancelReceiver, filter, Context.RECEIVER_EXPORTED);

        if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().resetStateLiveData();
            // observeForever has no lifecycle owner, so onDestroy must call removeObserver with
            // the same instance.
            FoldDeviceStateManager.getInstance().getStateLiveData().observeForever(mStateObserver);
        }
        playStartTime = System.currentTimeMillis();

        initMediaSession();
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().getStateLiveData().removeObserver(mStateObserver);
            FoldDeviceStateManager.getInstance().resetStateLiveData();
        }
        // Analytics run before the engine is destroyed further down, because reportVoiceEnd reads
        // aiService.getPosition for the news duration.
        unbindAiService();
        if (voiceType == 0) {
            reportVoiceEnd();
        }

        reportPlayInterrupt();

        // Drops any pending auto-advance, delayed close and delayed stopSelf, so none of them runs
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(cancelReceiver);
        if (FeatureFlags.isAudioFeatureSupported()) {
            mAudioFeatures.unregisterAudioFeatureCallback(mAudioFeatureCallback, "get_mode", null);
        } else {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        abandonAudioFocus();
        if (voiceDataLoader != null) {
            voiceDataLoader.detachView();
        }
        if (aiService != null) {
            aiService.destroy();
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        uiCallback = null;
        LockScreenBitmap.getInstance().clear();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.logDebug(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logDebug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification buttons arrive here as actions. START_NOT_STICKY stops the system from
        // recreating the service with a null intent after it is killed.
        LogUtils.logDebug(TAG, "onStartCommand:" + intent);
        if (intent != null) {
            if (voiceType == -1) {
                showNotification = true;
                initTalroRaData(intent);
            }
            if (aiService == null) {
                aiService = new TextSpeaker(this, speakCallback);
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    // Pause and start share one branch because togglePlay picks the direction from
                    // status.
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_PAUSE":
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_START":
                        togglePlay();
                        EventTracker.reportEvent("002|004|01|100", new PlayControlBean(2, 2));
                        break;
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_NEXT":
                        playNext();
                        EventTracker.reportEvent("002|004|01|100", new PlayControlBean(3, 2));
                        break;
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_PREVIOUS":
                        playPrevious();
                        EventTracker.reportEvent("002|004|01|100", new PlayControlBean(1, 2));
                        break;
                    // Only type 0 reports end type 2, with the elapsed session time. status is set
                    // to STOP_COMPLETE before closing so later controls return early during the
                    // stop delay.
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_DELETE":
                        if (voiceType == 0) {
                            EventTracker.reportEvent("002|001|01|100",
                                    new TalroRaEndTypeBean(2,
                                            FoldDeviceStateManager.getInstance().getStateCode(),
                                            System.currentTimeMillis() - mServiceStartTime));
                        }
                        status = STATUS_STOP_COMPLETE;
                        closeService();
                        if (uiCallback != null) {
                            uiCallback.onDismiss();
                        }
                        break;
                    // Reopens the full-screen view with the raw VoiceItems string and whether
                    // playback has finished.
                    case "com.vivo.BBKClock.action.VOICE_BROADCAST_HOME":
                        Intent homeIntent = new Intent(this, FullScreenVoiceAlert.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.putExtra("VoiceItems", voiceItemsString);
                        homeIntent.putExtra("is_play_finished", isFinished());
                        startActivity(homeIntent);
                        break;
                    default:
                        break;
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds the opening bean first; for type 0 it then passes the VoiceItems string to
     * VoicePresenter together with this service and the current vector. Exceptions are logged, not
     * rethrown, so voiceType keeps whatever value was read before the failure.
     */
    private void initTalroRaData(Intent intent) {
        try {
            voiceType = intent.getIntExtra("voice_type", -1);
            initTimeBaseBean(voiceType);
            if (voiceType == 0) {
                voiceItemsString = intent.getStringExtra("VoiceItems");
                voiceDataLoader.loadVoiceItems(this, itemBeans, voiceItemsString);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initTalroRaData = e:" + e);
        }
    }

    private TelephonyManager mTelephonyManager;

    private AudioFeatures mAudioFeatures;
    private AudioManager mAudioManager;
    /**
     * Reads the audio mode from the callback key, and only voice type 0 reacts. Ringtone or
     * in-call mode abandons focus, saves status and pauses. A return to MODE_NORMAL resumes only
     * when status is PAUSE and the saved status is PLAY; other modes change nothing.
     */
    private final AudioFeatures.AudioFeatureCallback mAudioFeatureCallback = new AudioFeatures.AudioFeatureCallback(this, "get_mode", null) {
        public String onCallback(String key, Object data) {
            AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters(key);
            int state = tagParameters.getInt("mode", -1);
            LogUtils.logDebug(TAG, "onCallback state is " + state + ", mCallStatus is " + callStatus + " mVoiceType:" + voiceType);
            if (voiceType != 0) {
                return null;
            }
            if (state == AudioManager.MODE_RINGTONE || state == AudioManager.MODE_IN_CALL) {
                LogUtils.logDebug(TAG, "onCallStateChanged = not CALL_STATE_IDLE mStatus:" + status + " mStatusBackup:" + statusBackup);
                abandonAudioFocus();
                callStatus = state;
                // Ringing and then answering arrive as two events. Without this check the second
                // event would overwrite the saved PLAY with PAUSE, and the call's end would not
                // resume playback.
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    LogUtils.logDebug(TAG, "already saved state:" + statusBackup);
                } else {
                    statusBackup = status;
                    if (isPlaying()) {
                        togglePlay();
                    }
                }
            } else if (state == AudioManager.MODE_NORMAL) {
                // Repeated NORMAL reports are ignored, so a resume follows only a real change away
                // from a call mode.
                if (callStatus == state) {
                    LogUtils.logDebug(TAG, "onCallStateChanged mCallStatus == callState, return");
                    return null;
                }
                callStatus = state;
                LogUtils.logDebug(TAG, "onCallStateChanged = CALL_STATE_IDLE mStatus:" + status + " mStatusBackup:" + statusBackup);
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    togglePlay();
                    statusBackup = STATUS_STOP;
                }
            }
            return null;
        }
    };

    private int callStatus;
    /**
     * Same pause and resume logic as the audio-mode callback, driven by TelephonyManager call
     * states. It reads getCallState() instead of the callback's state argument.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            int callState = mTelephonyManager.getCallState();
            LogUtils.logDebug(TAG, "onCallback state is " + callState + ", mCallStatus is " + callStatus + " mVoiceType:" + voiceType);
            if (voiceType != 0) {
                return;
            }
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                LogUtils.logDebug(TAG, "onCallStateChanged = not CALL_STATE_IDLE mStatus:" + status + " mStatusBackup:" + statusBackup);
                abandonAudioFocus();
                callStatus = callState;
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    LogUtils.logDebug(TAG, "already saved state:" + statusBackup);
                    return;
                }
                statusBackup = status;
                if (isPlaying()) {
                    togglePlay();
                }
            } else {
                if (callStatus == callState) {
                    LogUtils.logDebug(TAG, "onCallStateChanged mCallStatus == callState, return");
                    return;
                }
                callStatus = callState;
                LogUtils.logDebug(TAG, "onCallStateChanged = CALL_STATE_IDLE mStatus:" + status + " mStatusBackup:" + statusBackup);
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    togglePlay();
                    statusBackup = STATUS_STOP;
                }
            }
        }
    };

    private boolean isCalling() {
        // Controls that start speech return early while this is true, but togglePlay still allows
        // pausing during a call.
        return callStatus == TelephonyManager.CALL_STATE_RINGING ||
                callStatus == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    private boolean isPaused() {
        return status == STATUS_PAUSE;
    }

    private boolean isPlaying() {
        return status == STATUS_PLAY;
    }

    private boolean isFinished() {
        return status == STATUS_STOP_COMPLETE;
    }

    /**
     * True when the service was started through onStartCommand and false through onBind.
     * updateNotification does nothing while it is false.
     */
    private boolean showNotification;

    private void onAutoPlayNext() {
        playNext();
    }

    /**
     * Only voice type 0 responds. Transient and permanent loss are handled alike: status is saved
     * and playback paused, and a later GAIN resumes when the saved status was PLAY. Other focus
     * values, ducking included, fall to default and change nothing.
     */
    private void onAudioFocusChange(int focusChange) {
        LogUtils.logDebug(TAG, "mAudioFocusListener focusChange=" + focusChange + " mStatus:" + status + " mStatusBackup:" + statusBackup + " mVoiceType:" + voiceType);
        if (voiceType != 0) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mAudioFocusStatus = AudioManager.AUDIOFOCUS_GAIN;
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    togglePlay();
                    statusBackup = STATUS_STOP;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mAudioFocusStatus = AudioManager.AUDIOFOCUS_NONE;
                if (isPaused() && statusBackup == STATUS_PLAY) {
                    LogUtils.logDebug(TAG, "already saved state:" + statusBackup);
                } else {
                    statusBackup = status;
                    if (isPlaying()) {
                        togglePlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setting the status to NONE makes the next speak call request focus again.
     */
    private void abandonAudioFocus() {
        if (audioFocusHelper != null) {
            LogUtils.logDebug(TAG, "abandonAudioFocus");
            mAudioFocusStatus = AudioManager.AUDIOFOCUS_NONE;
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Switches only between PLAY and PAUSE; in STOP (before the opening line) it returns without
     * changing anything. Pausing discards playRecord without reporting it, and resuming calls
     * speak on currentBean again. Afterwards the bean's enabled flag follows isPlaying, so the UI
     * and the notification show the new state.
     */
    public void togglePlay() {
        if (aiService == null) {
            return;
        }
        if(isFinished()){
            return;
        }
        if (!isPlaying() && isCalling()) {
            return;
        }
        removePlayNextMessage();
        if (isPlaying()) {
            playRecord = null;
            pauseSpeak();
        } else if (isPaused()) {
            if (currentBean != null && !TextUtils.isEmpty(currentBean.getKey())) {
                speak(currentBean);
            }
        } else {
            return;
        }
        if (currentBean != null) {
            currentBean.setEnabled(isPlaying());
        }
        if (uiCallback != null) {
            uiCallback.onMenuItemsUpdated(itemBeans, currentItemIndex);
            uiCallback.onVisibilityChanged(isPlaying());
        }
        updateNotification(currentBean);
    }

    /**
     * Moves the cursor with getNextVoiceBaseBean and skips entries with an empty key by calling
     * itself again. At the end of the list, type 1 closes at once. Type 0 reports the voice end,
     * may speak the one-time guide, sends end type 1 and runs closeService four seconds later.
     */
    public void playNext() {
        if (aiService == null) {
            return;
        }
        if(isFinished()){
            return;
        }
        if (isCalling()) {
            return;
        }
        removePlayNextMessage();
        // Leaves the opening line: the group index goes from -1 to 0 while currentBaseIndex stays
        // -1, so the lookup picks entry -1 + 1 = 0 of group 0.
        if (currentItemIndex < 0) {
            currentItemIndex = 0;
        }
        if (currentBean != null) {
            currentBean.setEnabled(false);
        }
        ItemData previousBean = currentBean;
        currentBean = getNextVoiceBaseBean();
        if (currentBean != null) {
            if (!TextUtils.isEmpty(currentBean.getKey())) {
                pauseSpeak();
                speak(currentBean);
            } else {
                playNext();
            }
        } else {
            LogUtils.logDebug(TAG, "end");
            if (isPlaying()) {
                pauseSpeak();
            }
            if (!isFinished()) {
                mediaSession.setActive(false);
                status = STATUS_STOP_COMPLETE;
                if (uiCallback != null) {
                    uiCallback.onAnimationStart();
                }
                if(voiceType == 1){
                    closeService();
                } else {
                    reportVoiceEnd();
                    maybeSpeakGuide();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeService();
                        }
                    }, 4 * 1000);
                    EventTracker.reportEvent("002|001|01|100", new TalroRaEndTypeBean(1,
                            FoldDeviceStateManager.getInstance().getStateCode(),
                            System.currentTimeMillis() - mServiceStartTime));
                }
            }
        }
        if (uiCallback != null) {
            uiCallback.onMenuItemsUpdated(itemBeans, currentItemIndex);
            uiCallback.onVisibilityChanged(isPlaying());
        }
        // At the end currentBean is null, so the notification keeps showing the last entry that
        // was spoken.
        ItemData bean = currentBean != null ? currentBean : previousBean;
        updateNotification(bean);
    }

    public void playPrevious() {
        if (aiService == null) {
            return;
        }
        if(isFinished()){
            return;
        }
        if (isCalling()) {
            return;
        }
        removePlayNextMessage();
        // Both indices at -1 means the opening line is current. No earlier entry exists, and
        // getPreviousVoiceBaseBean never returns the cursor to -1.
        if(currentItemIndex == -1 && currentBaseIndex == -1){
            return;
        }
        if (currentBean != null) {
            currentBean.setEnabled(false);
        }
        currentBean = getPreviousVoiceBaseBean();
        if (currentBean != null) {
            if (!TextUtils.isEmpty(currentBean.getKey())) {
                pauseSpeak();
                speak(currentBean);
            }
        }
        if (uiCallback != null) {
            uiCallback.onMenuItemsUpdated(itemBeans, currentItemIndex);
            uiCallback.onVisibilityChanged(isPlaying());
        }
        updateNotification(currentBean);
    }

    /**
     * Jumps to entry position of the group whose type matches, and isPlay false only pauses. If
     * the entry is missing or its key is empty, nothing is spoken and the cursor stays where it
     * was, leaving status PAUSE if it was playing.
     */
    public void playItem(int type, int position, boolean isPlay) {
        if (aiService == null) {
            return;
        }
        if(isFinished()){
            return;
        }
        if (isCalling()) {
            return;
        }
        removePlayNextMessage();
        LogUtils.logDebug(TAG, "play type:" + type + " index:" + position + " isPlay:" + isPlay);
        if (currentBean != null) {
            currentBean.setEnabled(false);
        }
        if (isPlaying()) {
            pauseSpeak();
        }
        if (isPlay) {
            currentBean = getVoiceBaseBean(type, position);
            if (currentBean != null) {
                if (!TextUtils.isEmpty(currentBean.getKey())) {
                    // indexOf receives the last group of that type, the same group
                    // getVoiceBaseBean took the entry from, so the cursor matches what is spoken.
                    currentItemIndex = itemBeans.indexOf(getVoiceItemBean(type));
                    currentBaseIndex = position;
                    speak(currentBean);
                }
            }
        } else {
            pauseSpeak();
        }
        if (uiCallback != null) {
            uiCallback.onMenuItemsUpdated(itemBeans, currentItemIndex);
            uiCallback.onVisibilityChanged(isPlaying());
        }
        updateNotification(currentBean);
    }

    public void setGuideShown(boolean isShow) {
        mIsShowGuide = isShow;
    }

    /**
     * The need_guide flag in sharedpreference_guide defaults to true. It is cleared the first time
     * this runs with a non-empty list, so the guide is offered once across sessions; mIsShowGuide
     * suppresses only the speech, not the clearing.
     */
    private void maybeSpeakGuide() {
        SharedPreferences sharedPreferences = AlarmUtils.getInstance(this).
                getPreferences("sharedpreference_guide", 0);
        if (sharedPreferences.getBoolean("need_guide", true)) {
            if (itemBeans.size() > 0) {
                if (!mIsShowGuide) {
                    speak(new ItemData(getResources().getString(2131689593)));
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("need_guide", false);
                editor.apply();
            }
        }
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /**
     * Turning it on re-posts the notification for currentBean. Turning it off calls
     * stopForeground(true), which removes the foreground notification.
     */
    public void setShowNotification(boolean isShow) {
        this.showNotification = isShow;
        LogUtils.logDebug(TAG, "setShowNotification mIsShowNotification:" + showNotification + " mStatus:" + status);
        if (showNotification) {
            updateNotification(currentBean);
        } else {
            stopForeground(true);
        }
    }

    /**
     * Requests focus if none is held, then marks status PLAY and the bean enabled. The group title
     * is put before the key only for a group's first entry, with no separator: title "Weather" and
     * key "Sunny" at index 0 give "WeatherSunny". The opening line has index -1 and gets no title.
     * AlbumBean entries use speak type 2; everything else uses type 1.
     */
    private void speak(ItemData bean) {
        if (bean == null) {
            return;
        }
        if (mAudioFocusStatus == AudioManager.AUDIOFOCUS_NONE) {
            requestAudioFocus();
        }
        LogUtils.logDebug(TAG, "speak");
        status = STATUS_PLAY;
        bean.setEnabled(true);
        VoiceItem item = null;
        if (currentItemIndex >= 0 && itemBeans.size() > currentItemIndex) {
            item = itemBeans.get(currentItemIndex);
        }
        StringBuilder builder = new StringBuilder();
        if (currentBaseIndex == 0 && item != null && !TextUtils.isEmpty(item.getTitle())) {
            builder.append(item.getTitle());
        }
        builder.append(bean.getKey());
        int speakType = 1;
        String content = builder.toString();
        if (bean instanceof AlbumBean) {
            speakType = 2;
        }
        LogUtils.logDebug(TAG, "speak speakType:" + speakType + " content:" + content.hashCode());
        boolean playLocalCache = true;
        if (speakType == 2) {
            AlbumBean albumBean = (AlbumBean) bean;
            String newsId = AlarmPrefs.getNewsId(getApplicationContext());
            LogUtils.logDebug(TAG, "bean id:" + albumBean.getThirdId() + " newsId:" + newsId);
            // A cached file is used only if the album's id equals the stored news id and the file
            // exists under device-protected storage in /news/. The file path is then spoken in
            // place of the text. Any other case sends the built text and reports playLocalCache as
            // false.
            if (!TextUtils.isEmpty(newsId) && newsId.equals(albumBean.getThirdId())) {
                String key = VoiceItemModule.fenghuangNewsKey(albumBean.getThirdId());
                String path = createDeviceProtectedStorageContext().getDataDir() + "/news/" + key;
                File file = new File(path);
                if (file.exists()) {
                    LogUtils.logDebug(TAG, "play use local cache");
                    content = file.getAbsolutePath();
                } else {
                    playLocalCache = false;
                }
            } else {
                playLocalCache = false;
            }
            // newsStartTime is set on the first album entry only, so reportNewsStart fires once
            // per service. A non-zero value also tells reportVoiceEnd that news playback began.
            if (newsStartTime == 0) {
                newsStartTime = System.currentTimeMillis();
                reportNewsStart(playLocalCache);
            }
        }
        aiService.speak(speakType, content);
    }

    /**
     * Network availability is sent as "1" or "0", and cache use as "1" for the local file or "2"
     * otherwise.
     */
    private void reportNewsStart(boolean playLocalCache) {
        boolean networkAvailable = NetUtils.isNetworkAvailable(getApplicationContext());
        EventTracker.reportEvent("100|56|2|135", new NewsStartBean(networkAvailable ? "1" : "0", playLocalCache ? "1" : "2"));
    }

    /**
     * Runs when the engine is ready and status is STOP. During a call the opening line is not
     * spoken and STOP is saved as the backup; the call's end then resumes nothing, because the
     * backup is not PLAY. Type 1 returns before the notification update and session activation.
     */
    private void startSpeaker() {
        if (FeatureFlags.isAudioFeatureSupported()) {
            callStatus = mAudioManager.getMode();
            if (callStatus == AudioManager.MODE_IN_CALL || callStatus == AudioManager.MODE_RINGTONE) {
                LogUtils.logDebug(TAG, "startSpeaker now is calling..");
                statusBackup = status;
            } else {
                speak(currentBean);
            }
        } else {
            callStatus = mTelephonyManager.getCallState();
            if (callStatus == TelephonyManager.CALL_STATE_IDLE) {
                speak(currentBean);
            } else {
                LogUtils.logDebug(TAG, "startSpeaker now is calling..");
                statusBackup = status;
            }
        }
        if (uiCallback != null) {
            uiCallback.onVisibilityChanged(isPlaying());
        }
        if (voiceType == 1) {
            return;
        }
        updateNotification(currentBean);
        mediaSession.setActive(true);
    }

    /**
     * Keeps the service alive at least one second after onCreate. If playStartTime was 300 ms ago,
     * stopSelf is posted 700 ms later; an offset of 0, or of 1000 ms or more, stops it at once.
     */
    public void closeService() {
        removePlayNextMessage();
        stopForeground(true);
        long timeOffset = System.currentTimeMillis() - playStartTime;
        LogUtils.logDebug(TAG, "closeService timeOffset:" + timeOffset);
        if (timeOffset > 0 && timeOffset < 1000) {
            handler.postDelayed(TalroRaService.this::stopSelf, 1000 - timeOffset);
        } else {
            stopSelf();
        }
    }

    private void removePlayNextMessage() {
        LogUtils.logDebug(TAG, "removePlayNextMessage");
        handler.removeCallbacks(playNextRunnable);
    }

    /**
     * Sets status to PAUSE before pausing the engine. playNext, playPrevious and playItem also
     * call it to cut off the current utterance before a new one starts.
     */
    private void pauseSpeak() {
        if (aiService == null) {
            return;
        }
        LogUtils.logDebug(TAG, "pauseSpeak");
        status = STATUS_PAUSE;
        aiService.pause();
    }

    /**
     * Moves to the next entry of the current group, or else to entry 0 of the next non-empty
     * group. With group sizes [2,0,1] at (0,1), group 0 has no index 2 and group 1 is empty, so
     * the result is (2,0). It needs currentItemIndex to be 0 or more, which playNext ensures; an
     * empty vector returns null at once.
     */
    private ItemData getNextVoiceBaseBean() {
        if (itemBeans == null) {
            return null;
        }
        if (currentItemIndex >= itemBeans.size()) {
            return null;
        }
        LogUtils.logDebug(TAG, "getNextVoiceBaseBean mCurrentItemBeanIndex:" + currentItemIndex + " mCurrentBaseBeanIndex:" + currentBaseIndex);
        ItemData bean = null;
        if (itemBeans.get(currentItemIndex).getItems().size() > currentBaseIndex + 1) {
            currentBaseIndex++;
            bean = (ItemData) itemBeans.get(currentItemIndex).getItems().get(currentBaseIndex);
        } else {
            int size = itemBeans.size();
            // skip empty items until one with entries is found
            while (currentItemIndex + 1 < size) {
                currentItemIndex++;
                currentBaseIndex = 0;
                if (itemBeans.get(currentItemIndex).getItems().size() > currentBaseIndex) {
                    bean = (ItemData) itemBeans.get(currentItemIndex).getItems().get(currentBaseIndex);
                    break;
                }
            }
        }
        LogUtils.logDebug(TAG, "getNextVoiceBaseBean mCurrentItemBeanIndex:" + currentItemIndex + " mCurrentBaseBeanIndex:" + currentBaseIndex);
        return bean;
    }

    /**
     * Steps back one entry, or else to the last entry of the nearest earlier non-empty group. With
     * sizes [3,0,2] at (2,0) it lands on (0,2). At (0,0) nothing is earlier, the indices stay, and
     * entry (0,0) is returned to be spoken again.
     */
    private ItemData getPreviousVoiceBaseBean() {
        if (itemBeans == null) {
            return null;
        }
        if (currentItemIndex >= itemBeans.size()) {
            return null;
        }
        LogUtils.logDebug(TAG, "getPreviousVoiceBaseBean mCurrentItemBeanIndex:" + currentItemIndex + "mCurrentBaseBeanIndex:" + currentBaseIndex);
        if (currentBaseIndex > 0) {
            currentBaseIndex--;
        } else {
            // step back to the last entry of the nearest non-empty item
            int itemIndex = currentItemIndex;
            while (itemIndex > 0) {
                itemIndex--;
                if (itemBeans.get(itemIndex).getItems().size() > 0) {
                    currentItemIndex = itemIndex;
                    currentBaseIndex = itemBeans.get(itemIndex).getItems().size() - 1;
                    break;
                }
            }
        }
        ItemData bean = null;
        if (currentItemIndex >= 0 && currentBaseIndex >= 0) {
            bean = (ItemData) itemBeans.get(currentItemIndex).getItems().get(currentBaseIndex);
        }
        LogUtils.logDebug(TAG, "mCurrentItemBeanIndex:" + currentItemIndex + " mCurrentBaseBeanIndex:" + currentBaseIndex);
        return bean;
    }

    /**
     * Scans every group without stopping, so when types repeat the last matching group supplies
     * the entry. It returns null when no matching group has more than index entries.
     */
    private ItemData getVoiceBaseBean(int type, int index) {
        if (itemBeans == null) {
            return null;
        }
        ItemData bean = null;
        for (VoiceItem item : itemBeans) {
            int typeItem = item.getType();
            if (typeItem == type && item.getItems() != null && item.getItems().size() > index) {
                bean = (ItemData) item.getItems().get(index);
            }
        }
        return bean;
    }

    /**
     * Like getVoiceBaseBean, the last group with the type wins.
     */
    private VoiceItem getVoiceItemBean(int type) {
        if (itemBeans == null) {
            return null;
        }
        VoiceItem bean = null;
        for (VoiceItem item : itemBeans) {
            int typeItem = item.getType();
            if (typeItem == type) {
                bean = item;
            }
        }
        return bean;
    }

    /**
     * Replaces the list reference without resetting the cursor indices, then refreshes the UI
     * straight away.
     */
    @Override
    public void onItemsChanged(Vector<VoiceItem> itemBeans) {
        this.itemBeans = itemBeans;
        if (itemBeans != null) {
            LogUtils.logDebug(TAG, "updateView mItemBeans:" + this.itemBeans.size());
        }
        if (uiCallback != null) {
            uiCallback.onMenuItemsUpdated(itemBeans, currentItemIndex);
            uiCallback.onVisibilityChanged(isPlaying());
        }
    }

    /**
     * Pushes the current state to a newly attached UI. The index is raised to 0 here so the UI
     * gets 0 instead of -1 while the opening line is current.
     */
    public void setUiCallback(MenuCallback callback) {
        this.uiCallback = callback;
        LogUtils.logDebug(TAG, "setCallback: mTypeVoiceItems:" + voiceItemsString + " mUpdateUiCallback==null:" + (this.uiCallback == null));
        if (uiCallback != null) {
            if (itemBeans != null && itemBeans.size() > 0) {
                uiCallback.onMenuItemsUpdated(itemBeans, Math.max(currentItemIndex, 0));
            }
            uiCallback.onVisibilityChanged(isPlaying());
        }
    }

    /**
     * Type 0 builds the time line, starts a festival query for today that may extend it, and posts
     * notification 20002 only when showNotification is set. Calendar.MONTH is zero-based and is
     * passed unchanged. Type 1 builds the snooze line and posts foreground notification 20003;
     * other types leave currentBean null.
     */
    private void initTimeBaseBean(int type) {
        LogUtils.logDebug(TAG, "initTimeBaseBean type:" + type);
        switch (type) {
            case 0:
                String strTime = TalroRaTimeUtils.getTimeVoiceString(TalroRaService.this);
                currentBean = new ItemData(strTime);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                FestivalManager.getInstance(this).queryFestival(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, festivalCallback);
                currentBean.setLabel(TalroRaTimeUtils.getTimeNotificationTitle(TalroRaService.this));
                currentBean.setEnabled(true);
                if (showNotification) {
                    TalroRaNotifier.showAlertNotificationAsync(TalroRaService.this, 20002, currentBean.getLabel(), null, currentBean.isEnabled(), mediaSession);
                }
                break;
            case 1:
                String text = TalroRaTimeUtils.getSnoozeTimeString(TalroRaService.this);
                currentBean = new ItemData(text);
                currentBean.setLabel(text);
                currentBean.setEnabled(true);
                TalroRaNotifier.loadIconAndShowForeground(this, 20003, DateUtils.formatDateTime(this, Calendar.getInstance().getTimeInMillis(), 1));
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites the opening line as the time plus holiday text, using only the first festival
     * entry. The result is dropped once the cursor has left -1/-1. If the line is already being
     * spoken, the new key takes effect only on a later speak of that bean.
     */
    private final FestivalCallback festivalCallback = new FestivalCallback() {
        @Override
        public void onResult(int resultRet, List<FestivalInfo> festivalInfoList) {
            LogUtils.logDebug(TAG, "onFestivalGot = result:" + resultRet);
            if (festivalInfoList != null && !festivalInfoList.isEmpty() && festivalInfoList.get(0).getDates() != null) {
                String holidayStr = Arrays.toString(festivalInfoList.get(0).getDates());
                LogUtils.logDebug(TAG, "onFestivalGot = holidayStr:" + holidayStr + "," + festivalInfoList.get(0).getName());
                String holiday = TalroRaTimeUtils.getHolidayString(getApplicationContext(), holidayStr);
                String strTimeText = TalroRaTimeUtils.getTimeVoiceString(getApplicationContext()) + " " + holiday;
                LogUtils.logDebug(TAG, "onFestivalGot = mCurrentItemBeanIndex:" + currentItemIndex + ",mCurrentBaseBeanIndex:" + currentBaseIndex);
                if (currentItemIndex != -1 || currentBaseIndex != -1) {
                    return;
                }
                currentBean.setKey(strTimeText);
            }
        }
    };

    /**
     * Nothing is posted while notifications are hidden, the bean is null or no list exists. The
     * subtitle is a string resource picked by the current group's type (1, 2, 3 or 5); other
     * types, and the opening line at index -1, get an empty subtitle. Id 20002 is the same as in
     * initTimeBaseBean, so each post replaces the last.
     */
    private void updateNotification(ItemData bean) {
        if (!showNotification) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (itemBeans == null) {
            return;
        }
        int type = -1;
        if (currentItemIndex >= 0 && currentItemIndex < itemBeans.size()) {
            type = itemBeans.get(currentItemIndex).getType();
        }
        String typeName = "";
        switch (type) {
            case 1:
                typeName = getResources().getString(2131690270);
                break;
            case 2:
                typeName = getResources().getString(2131690140);
                break;
            case 3:
                typeName = getResources().getString(2131689681);
                break;
            case 5:
                typeName = getResources().getString(2131689878);
                break;
            default:
                break;
        }
        TalroRaNotifier.showAlertNotificationAsync(this, 20002, bean.getLabel(),
                typeName, bean.isEnabled(), mediaSession);
    }

    public long getServiceStartTime() {
        return mServiceStartTime;
    }

    /**
     * Stores whatever requestFocus returns. A NONE result is only logged; speak carries on and
     * talks anyway.
     */
    private void requestAudioFocus() {
        LogUtils.logDebug(TAG, "requestAudioFocus mAudioFocusStatus:" + mAudioFocusStatus);
        if (mAudioFocusStatus == AudioManager.AUDIOFOCUS_NONE) {
            mAudioFocusStatus = audioFocusHelper.requestFocus();
            if (mAudioFocusStatus == AudioManager.AUDIOFOCUS_NONE) {
                LogUtils.logDebug(TAG, "request Audio Focus failed , mAudioFocusStatus:" + mAudioFocusStatus);
            }
        }
    }

    /**
     * Timing record for one entry: created when speech starts, stamped by markPlayEnded, and
     * reported then cleared by reportPlayInterrupt.
     */
    private TimeRange playRecord;
    private long playStartTime;

    /**
     * Skipped while the opening line is current (index -1). Any unfinished record is reported
     * before a new one replaces it. The index code comes from the group type (1→1, 3→6, 5→8); for
     * type 2 it comes from the entry's own type (5→2, 6→3, 3 or 4→4, 7→5). Unmatched types get no
     * setIndex call and no count event.
     */
    private void playBuriedPoint() {
        LogUtils.logDebug(TAG, "playBuriedPoint mCurrentItemBeanIndex:" + currentItemIndex + " mCurrentBaseBeanIndex:" + currentBaseIndex);
        if (itemBeans == null || currentItemIndex == -1 || currentBaseIndex == -1 || itemBeans.size() <= currentItemIndex) {
            return;
        }
        reportPlayInterrupt();
        playRecord = new TimeRange();
        playRecord.setStartTime(System.currentTimeMillis());
        int type = itemBeans.get(currentItemIndex).getType();
        switch (type) {
            case 1:
                playRecord.setIndex(1);
                EventTracker.reportMap("00005|100", new ContentPlayTimesBean(1));
                break;
            case 2: {
                if (currentBean != null) {
                    switch (currentBean.getType()) {
                        case 5:
                            playRecord.setIndex(2);
                            EventTracker.reportMap("00005|100", new ContentPlayTimesBean(2));
                            break;
                        case 6:
                            playRecord.setIndex(3);
                            EventTracker.reportMap("00005|100", new ContentPlayTimesBean(3));
                            break;
                        case 3:
                        case 4:
                            playRecord.setIndex(4);
                            EventTracker.reportMap("00005|100", new ContentPlayTimesBean(4));
                            break;
                        case 7:
                            playRecord.setIndex(5);
                            EventTracker.reportMap("00005|100", new ContentPlayTimesBean(5));
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case 3:
                playRecord.setIndex(6);
                EventTracker.reportMap("00005|100", new ContentPlayTimesBean(6));
                break;
            case 5:
                playRecord.setIndex(8);
                EventTracker.reportMap("00005|100", new ContentPlayTimesBean(8));
                break;
            default:
                break;
        }
    }

    /**
     * Uses end minus start when markPlayEnded stamped an end, else now minus start, raises
     * negative values to 0, and sends the result as int milliseconds. Example: start 1000, no end,
     * now 4500 → 3500 with done flag 0.
     */
    private void reportPlayInterrupt() {
        if (playRecord != null) {
            long endTime = 0;
            if (playRecord.getEndTime() != 0) {
                endTime = playRecord.getEndTime() - playRecord.getStartTime();
            } else {
                endTime = System.currentTimeMillis() - playRecord.getStartTime();
            }
            endTime = endTime >= 0 ? endTime : 0;
            EventTracker.reportMap("00006|100", new PlayInterruptBean(playRecord.getIndex(),(int) endTime, playRecord.isEnabled() ? 1 : 0));
            LogUtils.logDebug(TAG, "playBuriedPoint play interrupt playType:" + playRecord.getIndex()
                    + " playTime:" + endTime + " isDone:" + playRecord.isEnabled());
            playRecord = null;
        }
    }

    /**
     * Once-only guard for reportVoiceEnd, which is reached from both playNext and onDestroy.
     */
    private boolean playEnded = false;
    private long newsStartTime;
    private MediaSession mediaSession;

    /**
     * Looks only at entry 0 of the type-5 group and sends nothing unless it is an AlbumBean.
     * Duration is the engine position in whole seconds, truncated: 12,345 ms → 12. It stays 0 if
     * no album entry was spoken (newsStartTime 0). Offline, the record from NewsRequest is stored
     * in AlarmPrefs; online it is sent and then stored only when the callback code is 0.
     */
    private void reportVoiceEnd() {
        if (playEnded) {
            return;
        }
        playEnded = true;
        ItemData bean = getVoiceBaseBean(5, 0);
        if (!(bean instanceof AlbumBean)) {
            return;
        }
        String thirdId = ((AlbumBean) bean).getThirdId();
        int duration = 0;
        long newsStartPlayTime = 0;
        if (newsStartTime != 0) {
            duration = (int) (aiService.getPosition() / 1000F);
            newsStartPlayTime = newsStartTime;
        }
        LogUtils.logDebug(TAG, "thirdId:" + thirdId + " duration:" + duration + " newsStartPlayTime:" + newsStartPlayTime);
        reportNewsPlay(thirdId, duration, newsStartPlayTime);
        Context context = getApplicationContext();
        if (!NetUtils.isNetworkAvailable(context)) {
            String record = NewsRequest.buildPlayRecordJson(thirdId, duration, newsStartPlayTime);
            AlarmPrefs.putPlayRecord(context.getApplicationContext(), thirdId, record);
        } else {
            final int finalDuration = duration;
            final long finalNewsStartPlayTime = newsStartPlayTime;
            NewsRequest.reportPlayData(getApplicationContext(), thirdId, finalDuration, finalNewsStartPlayTime,
                    (code, response) -> saveNewsCache(thirdId, finalDuration, finalNewsStartPlayTime, context, code, response));
        }
    }

    /**
     * The log is sent only after VaidProvider supplies the id asynchronously, and sendNewsPlayLog
     * hashes it with HashUtils.sha256Hex before it goes into the event.
     */
    private void reportNewsPlay(String thirdId, int duration, long newsStartPlayTime) {
        VaidProvider.fetchVaid(getApplicationContext(), (vaid) ->
                sendNewsPlayLog(thirdId, duration, newsStartPlayTime, vaid));
    }

    /**
     * Keeps the record under thirdId only for code 0; any other code stores nothing.
     */
    private static void saveNewsCache(String thirdId, int duration, long newsStartPlayTime, Context context, int code, String response) {
        if (code == 0) {
            String record = NewsRequest.buildPlayRecordJson(thirdId, duration, newsStartPlayTime);
            AlarmPrefs.putPlayRecord(context.getApplicationContext(), thirdId, record);
        }
    }

    private static void sendNewsPlayLog(String thirdId, int duration, long newsStartPlayTime, String vaid) {
        String hashVaid = HashUtils.sha256Hex(vaid);
        NewsPlayBean bean = new NewsPlayBean(hashVaid, thirdId, duration, newsStartPlayTime, System.currentTimeMillis());
        EventTracker.reportEvent("100|56|1|227", bean);
    }

    /**
     * Explicit intents whose actions onStartCommand dispatches. Each one carries the
     * notification_id extra.
     */
    public static Intent createStartIntent(Context context, int notificationId) {
        Intent startIntent = new Intent(context, TalroRaService.class);
        startIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_START").putExtra("notification_id", notificationId);
        return startIntent;
    }

    public static Intent createPauseIntent(Context context, int notificationId) {
        Intent pauseIntent = new Intent(context, TalroRaService.class);
        pauseIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_PAUSE").putExtra("notification_id", notificationId);
        return pauseIntent;
    }

    public static Intent createNextIntent(Context context, int notificationId) {
        Intent nextIntent = new Intent(context, TalroRaService.class);
        nextIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_NEXT").putExtra("notification_id", notificationId);
        return nextIntent;
    }

    public static Intent createPreviousIntent(Context context, int notificationId) {
        Intent previousIntent = new Intent(context, TalroRaService.class);
        previousIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_PREVIOUS").putExtra("notification_id", notificationId);
        return previousIntent;
    }

    public static Intent createDeleteIntent(Context context, int notificationId) {
        Intent deleteIntent = new Intent(context, TalroRaService.class);
        deleteIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_DELETE").putExtra("notification_id", notificationId);
        return deleteIntent;
    }

    public static Intent createHomeIntent(Context context, int notificationId) {
        Intent homeIntent = new Intent(context, TalroRaService.class);
        homeIntent.setAction("com.vivo.BBKClock.action.VOICE_BROADCAST_HOME").putExtra("notification_id", notificationId);
        return homeIntent;
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
     * FLAG_IMMUTABLE stops its holder from filling in or changing the intent.
     */
    public static PendingIntent getServicePendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Hardware and headset buttons arrive through onMediaButtonEvent, and only ACTION_DOWN is
     * acted on, so a press is not handled again on key up. Play, pause and play/pause all map to
     * togglePlay, which decides direction from status. startSpeaker activates the session and the
     * end of the list deactivates it.
     */
    private void initMediaSession() {
        mediaSession = new MediaSession(this, "TalroRaService");
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.logDebug(TAG, "MediaSession onMediaButtonEvent Action:" + keyEvent.getAction() + " getKeyCode:" + keyEvent.getKeyCode());
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            togglePlay();
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            closeService();
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            playNext();
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            playPrevious();
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }

            @Override
            public void onPlay() {
                LogUtils.logDebug(TAG, "MediaSession onPlay");
                togglePlay();
            }

            @Override
            public void onPause() {
                LogUtils.logDebug(TAG, "MediaSession onPause");
                togglePlay();
            }

            @Override
            public void onStop() {
                LogUtils.logDebug(TAG, "MediaSession onStop");
                closeService();
            }

            @Override
            public void onSkipToNext() {
                LogUtils.logDebug(TAG, "MediaSession onSkipToNext");
                playNext();
            }

            @Override
            public void onSkipToPrevious() {
                LogUtils.logDebug(TAG, "MediaSession onSkipToPrevious");
                playPrevious();
            }
        });
    }

    /**
     * Taken in onCreate. End-type events send now minus this as the session length, and
     * getServiceStartTime exposes it.
     */
    private long mServiceStartTime;

    /**
     * Same shutdown as the notification delete action, but it sends no end-type event.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebug(TAG, "CancelYuYin");
            status = STATUS_STOP_COMPLETE;
            closeService();
            if (uiCallback != null) {
                uiCallback.onDismiss();
            }
        }
    };

    /**
     * A fold state of 0 ends the session like delete and sends end type 2, whatever the voice
     * type.
     */
    private final Observer<Integer> mStateObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer integer) {
            LogUtils.logDebug(TAG, "onChanged state=" + integer);
            if (integer == 0) {
                status = STATUS_STOP_COMPLETE;
                closeService();
                if (uiCallback != null) {
                    uiCallback.onDismiss();
                }
                EventTracker.reportEvent("002|001|01|100", new TalroRaEndTypeBean(2,
                        FoldDeviceStateManager.getInstance().getStateCode(),
                        System.currentTimeMillis() - mServiceStartTime));
            }
        }
    };
}
