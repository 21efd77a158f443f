/*
 * Callbacks for speech playback: per-utterance start, error and completion, plus engine readiness.
 */
package app.speech;

public interface SpeechListener {
    void onStart(String utteranceId);

    void onError(String utteranceId);

    void onDone(String utteranceId);

    void onReady();
}
