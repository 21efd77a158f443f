package app.timer.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.util2.LogUtils;

// 使用 android.media.Ringtone
public class RingtonePlayer {
    private final Context context;
    private Ringtone ringtone; // 存储当前播放的铃声实例

    /**
     * 创建播放器时需提供 Context。
     *
     * @param context 上下文。
     */
    public RingtonePlayer(Context context) {
        this.context = context;
    }

    /**
     * Returns false when no ringtone has been created or getRingtone returned null.
     */
    public boolean isPlaying() {
        return ringtone == null ? false : ringtone.isPlaying();
    }

    /**
     * 播放指定 URI 的铃声。
     *
     * @param uri      铃声的 URI，可通过 {@link RingtoneManager} 获取。
     * @param looping  是否循环播放。
     * @param startSilent 是否以静音状态开始（用于配合 {@link #setVolume(float)} 实现淡入）。
     * @return 如果成功启动播放则返回 true，否则返回 false。
     */
    public boolean playRingtone(Uri uri, boolean looping, boolean startSilent) {
        // Any previous ringtone is stopped first, so only one instance is held.
        LogUtils.logDebug("RingtonePlayManager", "playRingtone:" + uri);
        // 停止之前的铃声（如果有）
        stopRingtone();

        // 获取新铃声实例
        ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can return null for an unusable URI, and playback is then reported as not
        // started.
        if (ringtone == null) {
            LogUtils.logErrorTagged("RingtonePlayManager", "playRingtone failed，mRingtone == null");
            return false;
        }

        // 配置播放参数
        ringtone.setLooping(looping);

        ringtone.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());

        // A silent start lets the caller ramp volume up with setVolume.
        if (startSilent) {
            ringtone.setVolume(0);
        }

        ringtone.play();
        return true;
    }

    /**
     * 动态调整播放音量。
     *
     * @param volume 音量值，范围 0.0f（静音）到 1.0f（最大音量）。
     */
    public void setVolume(float volume) {
        if (ringtone == null) return;
        // Volume 取值范围为 0.0 到 1.0
        ringtone.setVolume(volume);
    }

    /** 停止当前铃声并释放内部资源。 */
    public void stopRingtone() {
        LogUtils.logDebug("RingtonePlayManager", "Stopping ringtone.");
        // A ringtone that finished on its own is neither stopped nor cleared here, and isPlaying
        // still reports false for it.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
