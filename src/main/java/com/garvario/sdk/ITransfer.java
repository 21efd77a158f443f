/*
 * Binder interface through which a caller starts a restore by handing over an ITransCallback. The
 * Proxy writes the callback as a strong binder, and the Stub's onTransact turns that binder back
 * into an ITransCallback with asInterface. The implementation therefore receives either the
 * original callback object, when both ends share a process, or a Proxy it can call back across
 * processes.
 */
package com.garvario.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transmission interface for iTrans
 * <p>It contains only 1 method:
 * <ul>
 *     <li><code>notifyStartRestore</code>: Notifies that restore starts, passing a callback.</li>
 * </ul>
 */
public interface ITransfer extends IInterface {
    String DESCRIPTOR = "com.garvario.sdk.ITransfer";

    /**
     * Notifies that restore starts.
     * @param cb Callback used during the restore.
     * @throws RemoteException
     */
    void notifyStartRestore(ITransCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements ITransfer {
        /**
         * Sole transaction code; the Proxy and onTransact must both use this constant.
         */
        static final int TRANSACTION_notifyStartRestore = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as ITransCallback.Stub.asInterface: null for a null binder, the local object
         * if one is registered under DESCRIPTOR, otherwise a Proxy.
         */
        public static ITransfer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ITransfer) {
                return (ITransfer) iface;
            }
            return new Proxy(binder);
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyStartRestore:
                    // A null callback sent by the Proxy arrives as a null binder, and asInterface
                    // then passes null to notifyStartRestore.
                    notifyStartRestore(ITransCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITransfer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyStartRestore(ITransCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends cb's asBinder(), so a null callback, or one whose
                    // asBinder returns null such as ITransCallback.Default, reaches the other side
                    // as null.
                    data.writeStrongInterface(cb);
                    this.mRemote.transact(Stub.TRANSACTION_notifyStartRestore, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder.
     */
    public static class Default implements ITransfer {
        @Override
        public void notifyStartRestore(ITransCallback cb) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
