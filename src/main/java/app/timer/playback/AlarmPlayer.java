package app.timer.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.BBKClock.alarmclock.Alarm;

import app.util2.LogUtils;

/**
 * Rings alarms, timers and ringtone previews through a {@link PlaybackDelegate}, on a player
 * thread of its own so that preparing a media file never blocks the caller. While a delegate
 * reports a fade-in, its volume is raised every {@link #VOLUME_INTERVAL_MS}.
 */
public class AlarmPlayer {
    private static final String TAG = "AlarmPlayer";

    /** Play mode of the timer ringing service. */
    public static final int MODE_TIMER = 0;
    /** Play mode of the alarm ringing service and the ringtone previews. */
    public static final int MODE_ALARM = 1;

    private static final int MSG_PLAY = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESUME = 4;
    private static final int MSG_VOLUME = 5;
    private static final long VOLUME_INTERVAL_MS = 50L;

    private final Context context;
    private int playMode = MODE_ALARM;
    private Bundle state;
    private boolean alarmState;
    private PlaybackDelegate delegate;
    /** Whether the delegate's fade-in still runs; read and written on the player thread only. */
    private boolean fading;
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean stopped = true;

    public AlarmPlayer(Context context) {
        this.context = context;
    }

    /**
     * Timer mode plays through the timer delegate; alarm mode plays the alarm given to
     * {@link #setAlarm}, or else a preview set up by {@link #prepare}.
     */
    public synchronized void setPlayMode(int mode) {
        if (playMode != mode) {
            playMode = mode;
            dropDelegate();
        }
    }

    /** The alarm that the next {@link #play} rings with its ringtone, fallbacks and vibration. */
    public synchronized void setAlarm(Alarm alarm) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CURRENT_ALARM_KEY", alarm);
        setState(bundle, true);
    }

    /**
     * Sets up a preview: whether it comes from the clock's own screens, its vibrate mode, whether
     * the ringtone sounds at all, and the remind way (1 ring, 2 ring and vibrate, 3 vibrate only).
     */
    public synchronized void prepare(boolean preRingtoneSource, int vibrateMode, boolean needRingtonePlay, int remindWay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PRE_RINGTONE_SOURCE_KEY", preRingtoneSource);
        bundle.putInt("VIBRATE_MODE_KEY", remindWay == 1 ? 0 : vibrateMode);
        bundle.putBoolean("NEED_RINGTONE_PLAY_KEY", needRingtonePlay && remindWay != 3);
        setState(bundle, false);
    }

    private void setState(Bundle bundle, boolean forAlarm) {
        if (alarmState != forAlarm) {
            dropDelegate();
        }
        alarmState = forAlarm;
        state = bundle;
    }

    /** Stops the replaced delegate on the player thread, after what is already queued for it. */
    private void dropDelegate() {
        if (delegate != null && handler != null) {
            handler.obtainMessage(MSG_STOP, delegate).sendToTarget();
        }
        delegate = null;
    }

    /** Starts ringing {@code uri}, fading in over {@code fadeDuration} ms where the delegate fades. */
    public synchronized void play(Uri uri, long fadeDuration) {
        LogUtils.logDebug(TAG, "play uri:" + uri + " fade:" + fadeDuration);
        stopped = false;
        Message msg = getHandler().obtainMessage(MSG_PLAY, uri);
        Bundle data = new Bundle();
        data.putLong("fade", fadeDuration);
        msg.setData(data);
        msg.sendToTarget();
    }

    public synchronized void stop() {
        LogUtils.logDebug(TAG, "stop");
        stopped = true;
        if (handler != null) {
            // Stops already queued for replaced delegates stay queued.
            handler.removeMessages(MSG_PLAY);
            handler.removeMessages(MSG_PAUSE);
            handler.removeMessages(MSG_RESUME);
            handler.removeMessages(MSG_VOLUME);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    public synchronized void pause() {
        if (handler != null) {
            handler.removeMessages(MSG_VOLUME);
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    public synchronized void resume() {
        if (handler != null && !stopped) {
            handler.sendEmptyMessage(MSG_RESUME);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Local ringtones carry no song details; only streamed songs would. */
    public String getSongInfo() {
        return null;
    }

    /** Ends the player thread once the queued stop has run. */
    public synchronized void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("AlarmPlayer");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handle(msg);
                }
            };
        }
        return handler;
    }

    private synchronized PlaybackDelegate getDelegate() {
        if (delegate == null) {
            if (playMode == MODE_TIMER) {
                delegate = new TimerRingtonePlaybackDelegate(context);
            } else if (alarmState) {
                delegate = new AlarmPlaybackDelegate(context);
            } else {
                delegate = new PreRingtonePlaybackDelegate(context);
            }
        }
        if (state != null) {
            delegate.restoreState(state);
        }
        return delegate;
    }

    private void handle(Message msg) {
        PlaybackDelegate current;
        switch (msg.what) {
            case MSG_PLAY:
                current = getDelegate();
                current.stop2(context);
                fading = current.play2(context, (Uri) msg.obj, msg.getData().getLong("fade"));
                if (fading) {
                    msg.getTarget().sendEmptyMessageDelayed(MSG_VOLUME, VOLUME_INTERVAL_MS);
                }
                break;
            case MSG_STOP:
                // A replaced delegate comes as the message's object.
                current = msg.obj != null ? (PlaybackDelegate) msg.obj : delegate;
                if (current != null) {
                    current.stop2(context);
                }
                break;
            case MSG_PAUSE:
                // Also drops a volume step queued while pause() ran; resume schedules the steps again.
                msg.getTarget().removeMessages(MSG_VOLUME);
                if (delegate != null) {
                    delegate.pause2();
                }
                break;
            case MSG_RESUME:
                if (delegate != null) {
                    delegate.resume2();
                    if (fading && !msg.getTarget().hasMessages(MSG_VOLUME)) {
                        msg.getTarget().sendEmptyMessageDelayed(MSG_VOLUME, VOLUME_INTERVAL_MS);
                    }
                }
                break;
            case MSG_VOLUME:
                fading = delegate != null && delegate.updateVolume(context);
                if (fading) {
                    msg.getTarget().sendEmptyMessageDelayed(MSG_VOLUME, VOLUME_INTERVAL_MS);
                }
                break;
            default:
                break;
        }
    }
}
