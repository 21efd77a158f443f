// Stand-in for the phone maker's framework audio feature channel (not in AOSP): callbacks on audio
// state keys such as "get_mode". Here it watches the AudioManager mode and reports it as "mode=<n>".
package android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AudioFeatures {
    private final Context context;
    private final Map<AudioFeatureCallback, AudioManager.OnModeChangedListener> listeners = new HashMap<>();

    public AudioFeatures(Context context, String key, Object data) {
        this.context = context;
    }

    public void registerAudioFeatureCallback(AudioFeatureCallback callback, String key, Object data) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || callback == null) {
            return;
        }
        AudioManager.OnModeChangedListener listener = mode -> callback.onCallback("mode=" + mode, null);
        listeners.put(callback, listener);
        audioManager.addOnModeChangedListener(new Handler(Looper.getMainLooper())::post, listener);
    }

    public void unregisterAudioFeatureCallback(AudioFeatureCallback callback, String key, Object data) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnModeChangedListener listener = listeners.remove(callback);
        if (audioManager != null && listener != null) {
            audioManager.removeOnModeChangedListener(listener);
        }
    }

    public abstract static class AudioFeatureCallback {
        public AudioFeatureCallback(Context context, String key, Object data) {
        }

        public abstract String onCallback(String key, Object data);
    }

    /** Reads "name=value;name=value" parameter strings. */
    public static class TagParameters {
        private final Map<String, String> values = new HashMap<>();

        public TagParameters(String parameters) {
            if (parameters == null) {
                return;
            }
            for (String pair : parameters.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }

        public int getInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(values.get(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
