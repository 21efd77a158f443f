/*
 * Carries a text command: start hands the token, callback, public commandText and bundle to
 * startCommand and returns the resulting request handle, while handleResult takes a success flag
 * and an optional bundle and does nothing.
 */
package voice.interact;

import android.os.Bundle;
import android.os.RemoteException;

public class CommandDirective extends VoiceDirective {
    public String commandText;
    public Bundle bundle;

    @Override
    public VoiceInteractorRequest start(VoiceInteractor vaVoiceInteractor, String token,
                                        VoiceInteractorCallback callback) throws RemoteException {
        return vaVoiceInteractor.startCommand(token, callback, commandText, bundle);
    }

    @Override
    public String getName() {
        return "Command";
    }

    public void handleResult(boolean isSuccess, Bundle result){

    }
}
