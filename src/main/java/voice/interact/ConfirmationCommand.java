/*
 * Packages a confirmation request: start sends the token, callback, public prompt and bundle to
 * startConfirmation and returns the request handle, while handleResult, which takes a success flag
 * and a bundle, has an empty body.
 */
package voice.interact;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.agent.interact.Prompt;

public class ConfirmationCommand extends VoiceDirective {
    public Prompt prompt;
    public Bundle bundle;

    @Override
    public VoiceInteractorRequest start(VoiceInteractor vaVoiceInteractor, String token, VoiceInteractorCallback callback) throws RemoteException {
        return vaVoiceInteractor.startConfirmation(token, callback, prompt, bundle);
    }

    @Override
    public String getName() {
        return "Confirmation";
    }

    public void handleResult(boolean isSuccess, Bundle result){

    }

}
