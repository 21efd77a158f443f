package app.aidl2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallBack extends IInterface {

    void onMessage(String message) throws RemoteException;

    abstract class CallBackStub extends Binder implements ICallBack {

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy that
         * marshals calls. A null binder gives null.
         */
        public static ICallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.vivo.vhome.ICallBack");
            if ((iin != null) && (iin instanceof ICallBack)) {
                return (ICallBack) iin;
            }

            return new CallBackProxy(obj);
        }

        private static class CallBackProxy implements ICallBack {

            private IBinder remote;

            CallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                // Parcels come from a pool and are recycled in finally even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token and code 1 must match what the receiving side expects for
                    // onMessage.
                    _data.writeInterfaceToken("com.vivo.vhome.ICallBack");
                    _data.writeString(message);
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
