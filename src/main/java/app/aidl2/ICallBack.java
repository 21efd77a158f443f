/*
 * Defines a one-method binder callback, onMessage, together with its stub and its proxy. A caller
 * in another process holds a CallBackProxy from asInterface. The proxy writes the interface token
 * and the message into a Parcel and sends transaction 1. The receiving CallBackStub checks the
 * token in onTransact, reads the string back, calls its own onMessage and writes an empty reply.
 * When the binder lives in the same process, asInterface returns the stub itself and no parceling
 * happens.
 */
package app.aidl2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallBack extends IInterface {

    void onMessage(String message) throws RemoteException;

    abstract class CallBackStub extends Binder implements ICallBack {

        public CallBackStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself, which asInterface relies on for same-process calls.
            this.attachInterface(this, "com.vivo.vhome.ICallBack");
        }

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

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.vivo.vhome.ICallBack");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.vhome.ICallBack");
                    return true;
                }
                // Code 1 is onMessage, as the proxy sends it.
                case 1: {
                    this.onMessage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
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
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The finally block returns both parcels to the pool even when transact or
                // readException throws.
                try {
                    _data.writeInterfaceToken("com.vivo.vhome.ICallBack");
                    _data.writeString(message);
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the stub wrote into the reply; the stub's
                    // writeNoException makes this return normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
