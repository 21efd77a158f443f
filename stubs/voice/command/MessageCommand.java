// Stand-in for the phone maker's voice-assistant interaction SDK part: sends a text message to the
// assistant as a command and takes its (possibly partial) results.
package voice.command;

import android.os.Bundle;
import android.os.RemoteException;

import voice.interact.VoiceDirective;
import voice.interact.VoiceInteractor;
import voice.interact.VoiceInteractorCallback;
import voice.interact.VoiceInteractorRequest;

public class MessageCommand extends VoiceDirective {
    public String message;
    public Bundle bundle;

    @Override
    public VoiceInteractorRequest start(VoiceInteractor interactor, String token, VoiceInteractorCallback callback)
            throws RemoteException {
        return interactor.startCommand(token, callback, message, bundle);
    }

    @Override
    public String getName() {
        return "Message";
    }

    public void handleResult(boolean finished, Bundle result) {
    }
}
