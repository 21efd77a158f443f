/*
 * Recognition directive: start hands the interactor a binder listener together with the stored
 * params. That listener reposts every callback onto the main looper. Final results go first to the
 * SpeechListener and then to onRecognitionResult. onFinished maps to onSessionEnd, and
 * restartListening sends the same params through the current request.
 */
package speech;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import voice.interact.RecognitionListener;
import voice.interact.VoiceDirective;
import voice.interact.VoiceInteractor;
import voice.interact.VoiceInteractorCallback;
import voice.interact.VoiceInteractorRequest;

import app.util2.LogUtils;

/**
 * One speech recognition with the voice assistant, started through VoiceInteractor2.startInteraction
 * with the options in params. The audio events go to the SpeechListener; the final results bundle
 * goes to onRecognitionResult, successful unless it carries "result_key_success" false; the end
 * of the interaction (also after cancel) to onSessionEnd.
 */
public abstract class SpeechSession extends VoiceDirective {
    private static final String TAG = "SpeechSession";

    private final SpeechListener listener;
    private final Bundle params;
    /**
     * Posting through the main looper moves listener calls off the binder threads that call the
     * Stub.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RecognitionListener.Stub recognitionListener = new RecognitionListener.Stub() {
        @Override
        public void onAudioData(final byte[] audioData) {
            mainHandler.post(() -> listener.onAudioBuffer(audioData));
        }

        @Override
        public void onBeginningOfSpeech() {
            mainHandler.post(listener::onSpeechBegin);
        }

        @Override
        public void onRmsChanged(final float rmsdB) {
            mainHandler.post(() -> listener.onVolumeChanged(rmsdB));
        }

        @Override
        public void onEndOfSpeech() {
            mainHandler.post(listener::onSpeechEnd);
        }

        @Override
        public void onPartialResults(Bundle results) {
            // A null bundle becomes an empty one, so the listener never receives null.
            final Bundle bundle = results != null ? results : new Bundle();
            mainHandler.post(() -> listener.onPartialResult(bundle));
        }

        @Override
        public void onResults(final Bundle results) {
            final Bundle bundle = results != null ? results : new Bundle();
            mainHandler.post(() -> {
                listener.onEvent(bundle);
                // Success needs a real bundle: a null result reports false even though the
                // listener got an empty bundle. A bundle without the key counts as success.
                onRecognitionResult(results != null && bundle.getBoolean("result_key_success", true), bundle);
            });
        }
    };

    public SpeechSession(SpeechListener listener, Bundle params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public VoiceInteractorRequest start(VoiceInteractor interactor, String token,
                                        VoiceInteractorCallback callback) throws RemoteException {
        // The same params object is sent here and again by restartListening.
        return interactor.startRecognition(token, callback, recognitionListener, params);
    }

    @Override
    public String getName() {
        return "Recognition";
    }

    public boolean isRecognizing() {
        return isActive();
    }

    /** Stops listening; the assistant then ends the interaction. */
    public void cancel() {
        release();
    }

    /** Asks the assistant to listen once more in the same interaction, with the same options. */
    public void restartListening() {
        // With no current request there is nothing to deliver to, so the call does nothing.
        if (request == null) {
            return;
        }
        try {
            request.deliverResult(params);
        } catch (RemoteException e) {
            // A failed delivery is only logged, so callers get no error.
            LogUtils.logErrorTagged(TAG, "restartListening:" + e);
        }
    }

    @Override
    public void onFinished() {
        // Subclasses learn that the interaction ended only through onSessionEnd.
        onSessionEnd();
    }

    public abstract void onSessionEnd();

    public abstract void onRecognitionResult(boolean success, Bundle results);
}
