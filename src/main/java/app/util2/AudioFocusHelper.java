/*
 * Requests and releases transient audio focus for alarm playback on Android's AudioFocusRequest
 * API. The AudioManager is fetched lazily from the stored context, each requestFocus builds a
 * fresh request and keeps it, and abandonFocus releases whichever request was built last. Calls
 * should come in request-then-abandon order; abandoning before any request does nothing.
 */
package app.util2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class AudioFocusHelper {

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private Context context;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * An AudioAttributes content type, defaulting to CONTENT_TYPE_MUSIC in the two-argument
     * constructor; the usage is always alarm.
     */
    private int contentType;

    public AudioFocusHelper(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        this(context, AudioAttributes.CONTENT_TYPE_MUSIC, listener);
    }

    public AudioFocusHelper(Context context, int contentType, AudioManager.OnAudioFocusChangeListener listener) {
        this.context = context;
        this.contentType = contentType;
        this.focusListener = listener;
    }

    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Returns AudioManager's request code, such as AUDIOFOCUS_REQUEST_GRANTED or
     * AUDIOFOCUS_REQUEST_FAILED. Each call replaces focusRequest, so only the newest request can
     * be abandoned later.
     */
    public int requestFocus() {
        int result;
        ensureAudioManager();

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(contentType)
                .build();

        // setWillPauseWhenDucked(true) stops the system from ducking this stream automatically; a
        // ducking event reaches the listener instead.
        AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setWillPauseWhenDucked(true);

        if (null != focusListener) {
            builder.setOnAudioFocusChangeListener(focusListener);
        }

        focusRequest = builder.build();
        result = audioManager.requestAudioFocus(focusRequest);

        return result;
    }

    public void abandonFocus() {
        ensureAudioManager();
        if (null != focusRequest) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
    }
}
