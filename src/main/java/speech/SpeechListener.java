/*
 * Callbacks that SpeechSession posts to the main thread. onEvent receives the final results bundle
 * just before the session's onRecognitionResult.
 */
package speech;

import android.os.Bundle;

/**
 * What a SpeechSession hears while the assistant listens: the audio, the speech start and end, the
 * volume and the text recognized so far.
 */
public interface SpeechListener {

    void onAudioBuffer(byte[] data);

    void onPartialResult(Bundle partialResults);

    void onSpeechBegin();

    void onEvent(Bundle results);

    void onSpeechEnd();

    void onVolumeChanged(float scale);
}
