/*
 * Declares a one-way result callback as a Binder interface, with a Stub for the receiving side and
 * a Proxy for the sending side, following the same pattern as SkillAidl. The sender's Proxy
 * parcels the result string under the token and transaction code 1. The receiver's Stub checks the
 * token and passes the string to onResult.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which TimerAidlService hands the result JSON of the last command back to the caller.
 */
public interface SkillCallback extends IInterface {

    String DESCRIPTOR = "aidl.SkillCallback";

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements SkillCallback {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives a null callback. A binder from the same process returns the local
         * object, and any other binder is wrapped in a Proxy.
         */
        public static SkillCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof SkillCallback) {
                return (SkillCallback) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Code 1 must match the code that Proxy.onResult transacts with.
                case 1: {
                    this.onResult(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SkillCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // The call is synchronous, so the sending thread waits until the receiving
                    // process has run onResult. If that process is gone, RemoteException is
                    // thrown.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
