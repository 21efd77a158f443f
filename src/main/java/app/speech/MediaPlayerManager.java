/*
 * Wraps one MediaPlayer that plays speech audio on the alarm stream and reports completion, errors
 * and starts to a SpeechListener. setDataSource loads a source synchronously and must come before
 * start. A repeated call with the same path is skipped, while completion or an error clears the
 * stored path so the next call reloads it. After release the player field is null and every method
 * returns at once, with getCurrentPosition giving 0 and isPlaying false. Player calls that can
 * throw IllegalStateException are caught and logged.
 */
package app.speech;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

public class MediaPlayerManager {

    private final SpeechListener listener;
    private String dataSource;
    private MediaPlayer player;
    /**
     * Set per load; used only to tag error reports "1" for a local file or "0" otherwise.
     */
    private boolean useLocalCache;
    /**
     * Guards getCurrentPosition, so it returns 0 before a prepare succeeds or after a failed load.
     */
    private boolean prepared = false;

    public MediaPlayerManager(final SpeechListener listener) {
        this.listener = listener;
        player = new MediaPlayer();
        player.setVolume(1f, 1f);
        player.setLooping(false);
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtils.logDebug("MediaPlayerManager", "onCompletion");
                dataSource = null;
                if (listener != null) {
                    listener.onDone(null);
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.logDebug("MediaPlayerManager", "onError what:" + what + " extra:" + extra);
                // Clearing the path lets the same file load again after an error.
                dataSource = null;
                if (listener != null) {
                    listener.onError(null);
                }
                // The detail string joins the two codes; what 1 and extra -1004 give "1_-1004".
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                AlarmStatReporter.reportEvent30(useLocalCache ? "1" : "0", what + "_" + extra);
                return true;
            }
        });
    }

    public int getCurrentPosition() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            LogUtils.logError("isPlaying exception:" + e);
        }
        return false;
    }

    public void pause() {
        LogUtils.logDebug("MediaPlayerManager", "pause");
        if (player == null) {
            return;
        }
        try {
            player.pause();
        } catch (IllegalStateException e) {
            LogUtils.logError("pause exception:" + e);
        }
    }

    public void release() {
        LogUtils.logDebug("MediaPlayerManager", "release");
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    /**
     * Empty paths are ignored. A reload happens only when no path is stored or the path differs,
     * so a paused source passed again keeps its position.
     */
    public void setDataSource(String dataSource) {

        if (player != null) {
            if (TextUtils.isEmpty(dataSource)) {
                return;
            }

            if (TextUtils.isEmpty(this.dataSource) || !TextUtils.equals(dataSource, this.dataSource)) {
                // A leading slash counts as a local file path.
                useLocalCache = dataSource.startsWith("/"); // the cached file, not the news URL
                LogUtils.logDebug("MediaPlayerManager", "setDataSource mUseLocalCache:" + useLocalCache);
                prepared = false;
                this.dataSource = dataSource;
                // reset returns the player to idle, because setDataSource throws
                // IllegalStateException on a player that already holds a source.
                player.reset();
                try {
                    player.setDataSource(dataSource);
                    // prepare blocks the calling thread until the source is loaded.
                    player.prepare();
                    prepared = true;
                    LogUtils.logDebug("MediaPlayerManager", "load data finished " + player.getDuration());
                } catch (Exception e) {
                    LogUtils.logErrorTagged("MediaPlayerManager", "setDataSource e:" + e);
                    // Clearing the path lets a retry with the same string attempt the load again;
                    // prepared stays false.
                    this.dataSource = null;
                }
            }
        }
    }

    /**
     * onStart fires after the attempt whether or not player.start threw.
     */
    public void start() {

        LogUtils.logDebug("MediaPlayerManager", "start");
        if (player == null) {
            return;
        }
        try {
            player.start();
        } catch (IllegalStateException e) {
            LogUtils.logError("start exception:" + e);
        }
        if (listener != null) {
            listener.onStart(null);
        }
    }

    public void stop() {
        LogUtils.logDebug("MediaPlayerManager", "stop");
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            LogUtils.logError("stop exception:" + e);
        }
    }
}
