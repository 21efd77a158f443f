// Stand-in for the phone maker's voice-assistant interaction SDK part: one interaction with the
// assistant (confirmation, command, ...). The subclass starts it on the assistant's interactor; the
// request it gets back marks it active until complete() or release().
package voice.interact;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public abstract class VoiceDirective {
    public VoiceInteractorRequest request;
    public Context context;
    public String tag;

    public abstract VoiceInteractorRequest start(VoiceInteractor interactor, String token,
                                                 VoiceInteractorCallback callback) throws RemoteException;

    public abstract String getName();

    /** Starts the interaction for the calling package. */
    public VoiceInteractorRequest createInteraction(VoiceInteractor interactor, String packageName,
                                                    VoiceInteractorCallback callback) throws RemoteException {
        return start(interactor, packageName, callback);
    }

    public boolean isActive() {
        return request != null;
    }

    /** Called when the assistant finishes the interaction without a result. */
    public void onFinished() {
    }

    public void complete() {
        request = null;
        context = null;
    }

    /** Cancels the interaction on the assistant's side and ends it. */
    public void release() {
        if (request != null) {
            try {
                request.cancel();
            } catch (RemoteException e) {
                Log.w("VoiceDirective", "cancel " + getName() + " failed", e);
            }
        }
        complete();
    }

    @Override
    public String toString() {
        return getName() + (tag != null ? "[" + tag + "]" : "");
    }
}
