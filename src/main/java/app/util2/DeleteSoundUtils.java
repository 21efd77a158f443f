/*
 * Plays the system delete sound on a pool thread, gated by a system setting, a file existence
 * check and the system stream volume. The sound path comes from a system setting with a fixed
 * fallback. Failures inside the task are logged and never thrown to the caller.
 */
package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 播放删除提示音
 */
public class DeleteSoundUtils
{
    private static final String TAG = "DeleteSoundUtils";

    public static void playDeleteSound(final Context context)
    {
        // A null context returns before any work is queued.
        if (context == null)
        {
            return;
        }
        // Runs off the calling thread, so the sound may start after this method returns and the
        // caller gets no result or error.
        ThreadPoolUtils.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A missing setting reads as 1, so the sound is on by default; any stored
                    // value other than 1 skips playback without logging.
                    int value = Settings.System.getInt(context.getContentResolver(), "vivo_delete_sounds_enabled",1);
                    if (1 == value) 
                    {
                        String soundPath = Settings.System.getString(context.getContentResolver(), "vivo_delete_sound_path");
                        // A null or empty path falls back to the built-in file.
                        if (TextUtils.isEmpty(soundPath))
                        {
                            soundPath = "/system/media/audio/ui/global_delete.ogg";
                        }
                        if (AlarmUtils.fileExists(soundPath)) 
                        {
                            Uri uri = Uri.parse(soundPath);
                            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                            // Routed to the system stream so that the volume check below looks at
                            // the same stream that will play.
                            ringtone.setStreamType(AudioManager.STREAM_SYSTEM);

                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            // A muted system stream, or no AudioManager, skips playback and only
                            // logs.
                            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0)
                            {
                                ringtone.play();
                            } else
                            {
                                LogUtils.logDebug(TAG, "alarm volume is 0");
                            }
                        } else
                        {
                            LogUtils.logDebug(TAG, "sound file does not exist");
                        }
                    }
                } catch (Exception e) 
                {
                    // Any exception from the settings reads, the ringtone lookup or playback ends
                    // up here, so the pool thread never sees it.
                    LogUtils.logErrorTagged(TAG, "playDeleteSound = e:" + e);
                }
            }
        });
    }
}
