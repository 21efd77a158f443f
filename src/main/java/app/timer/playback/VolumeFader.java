/*
 * Singleton holding the application context that computes fade-in volumes, builds the default
 * alarm resource uri, and shares the vibration pattern.
 */
package app.timer.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import com.android.BBKClock.R;

/** 封装音量淡入逻辑与默认铃声 URI。 */
public final class VolumeFader {
    private static volatile VolumeFader instance = null;

    private final Context context;

    private VolumeFader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VolumeFader getInstance(Context context) {
        if (instance == null) {
            synchronized (VolumeFader.class) {
                if (instance == null) {
                    instance = new VolumeFader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public float calculateVolume(long nowMillis, long fadeEndMillis, long fadeDurationMillis) {
        // Maps fade progress linearly to gain from -40 dB to 0 dB, then to amplitude 10^(gain/20),
        // rising from 0.01 to 1. Halfway gives -20 dB, which is 0.1.
        final float fadeFactor = 1 - (float) (fadeEndMillis - nowMillis) / fadeDurationMillis;
        final float gain = 40 * fadeFactor - 40;
        return (float) Math.pow(10, gain / 20);
    }

    public Uri getDefaultUri() {
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .path(String.valueOf(R.raw.alarm))
                .build();
        return uri;
    }

    /**
     * Wait 500 ms, then vibrate 500 ms.
     */
    public static final long[] VIBRATE_PATTERN = {500, 500};
}
