/*
 * Binder stub through which the voice service pushes interaction events into this process. The
 * service sends a transaction code and a parcel; onTransact checks the interface token, unpacks
 * the request binder, flags and bundles in the order the sender wrote them, and calls the matching
 * abstract method. VoiceInteractor2.callback implements those methods by posting to its handler,
 * and each call names the request its interaction belongs to.
 */
package voice.interact;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.agent.interact.Option;

public interface VoiceInteractorCallback extends IInterface {
    void onFinished(VoiceInteractorRequest voiceInteractorRequest);

    void onInfo(VoiceInteractorRequest voiceInteractorRequest, Bundle extendBundle);

    void onMessage(VoiceInteractorRequest voiceInteractorRequest, Bundle extendBundle);

    void onOptionsReady(VoiceInteractorRequest voiceInteractorRequest, boolean workInTransaction, Option[] options, Bundle extendBundle);

    void onPartialResult(VoiceInteractorRequest voiceInteractorRequest, boolean workInTransaction, Bundle extendBundle);

    void onPrompt(VoiceInteractorRequest voiceInteractorRequest, boolean workInTransaction, Bundle extendBundle);

    void onResult(VoiceInteractorRequest voiceInteractorRequest, boolean workInTransaction, Bundle extendBundle);

    public static abstract class CallbackStub extends Binder implements VoiceInteractorCallback {
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractorCallback";

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public CallbackStub() {
            // Registers this object under the descriptor, so a queryLocalInterface lookup in the
            // same process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1598968902 gets only the descriptor written back, so a caller can check which
            // interface this binder serves; every other code is a method call.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        // Booleans arrive as ints, nonzero meaning true. A bundle is preceded by
                        // an int flag where 0 means null, so each read must keep the sender's
                        // order or later fields shift.
                        onResult(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        // Options come as a typed array built with Option.CREATOR, between the
                        // finished flag and the bundle.
                        onOptionsReady(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0, data.createTypedArray(Option.CREATOR), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        onInfo(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        onMessage(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        onPartialResult(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        onPrompt(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()), data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        // Only the request binder is sent for onFinished.
                        onFinished(VoiceInteractorRequest.RequestStub.asInterface(data.readStrongBinder()));
                        return true;
                    default:
                        // Unknown codes fall back to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }
}
