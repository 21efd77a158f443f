/*
 * Binder interface for a single interaction request held by the service, with a proxy that
 * forwards cancel and deliverResult across processes. asInterface returns the local object when
 * the binder lives in this process and wraps it in RequestProxy otherwise; VoiceInteractorCallback
 * uses it to turn incoming request binders into this type.
 */
package voice.interact;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceInteractorRequest extends IInterface {
    void cancel() throws RemoteException;

    void deliverResult(Bundle bundle) throws RemoteException;

    public static abstract class RequestStub extends Binder implements VoiceInteractorRequest {
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractorRequest";

        public static VoiceInteractorRequest asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A null here means the binder belongs to another process, so calls must go through
            // the proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof VoiceInteractorRequest)) {
                return (VoiceInteractorRequest) queryLocalInterface;
            }
            return new RequestProxy(iBinder);
        }

        public static VoiceInteractorRequest getDefaultImpl() {
            return RequestProxy.sDefaultImpl;
        }

        public static class RequestProxy implements VoiceInteractorRequest {
            /**
             * Used only when transact returns false and this is non-null; it holds null unless
             * something assigns it.
             */
            public static VoiceInteractorRequest sDefaultImpl;
            public IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public RequestProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public void deliverResult(Bundle result) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Writes int 1 followed by the bundle, or 0 for null, matching the presence
                    // flag the receiving side reads first.
                    if (result != null) {
                        obtain.writeInt(1);
                        result.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 4 selects deliverResult on the remote side.
                    if (!this.mRemote.transact(4, obtain, obtain2, 0) && RequestStub.getDefaultImpl() != null) {
                        RequestStub.getDefaultImpl().deliverResult(result);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Both parcels return to the pool on every path, including the fallback
                    // return.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Code 1 selects cancel; only the interface token is sent.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && RequestStub.getDefaultImpl() != null) {
                        RequestStub.getDefaultImpl().cancel();
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
