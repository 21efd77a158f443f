/*
 * Binder stub that lets the voice service report state changes as a single int. VoiceInteractor2
 * implements onStateChanged by posting the value to its handler, so this runs on a binder thread.
 */
package voice.interact;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceStateCallback extends IInterface {
    void onStateChanged(int state);

    public static abstract class StateCallbackStub extends Binder implements VoiceStateCallback {
        public static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceStateCallback";

        public StateCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 carries the state; writeNoException tells the caller the call succeeded.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onStateChanged(data.readInt());
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
