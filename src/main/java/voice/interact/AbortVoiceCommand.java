/*
 * Packages an abort-voice request: start passes the caller's token and callback plus the public
 * prompt and bundle fields, either possibly null, to startAbortVoice and returns its handle, while
 * handleResult does nothing.
 */
package voice.interact;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.agent.interact.Prompt;

public class AbortVoiceCommand extends VoiceDirective {
    public Prompt prompt;
    public Bundle bundle;

    @Override
    public VoiceInteractorRequest start(VoiceInteractor vaVoiceInteractor, String token, VoiceInteractorCallback callback) throws RemoteException {
        return vaVoiceInteractor.startAbortVoice(token, callback, prompt, bundle);
    }

    @Override
    public String getName() {
        return "AbortVoice";
    }

    public void handleResult(Bundle result) {

    }
}
