/*
 * Defines a two-method Binder interface together with its marshalling code. asInterface gives
 * callers either the local Stub object, when the binder lives in the same process, or a Proxy that
 * wraps the remote binder. A Proxy call writes the interface token and the arguments, transacts
 * with a fixed code, and reads back the exception marker. Stub.onTransact checks the token, reads
 * the arguments in the same order, and calls the implementation. Both sides must agree on the
 * codes and on the argument order.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Command channel of the assistant's skills into TimerAidlService: a command JSON in, the result through
 * the registered SkillCallback.
 */
public interface SkillAidl extends IInterface {

    /**
     * This string is the interface token. It is written by Proxy, checked by enforceInterface, and
     * returned for INTERFACE_TRANSACTION, so both processes must use the same value.
     */
    String DESCRIPTOR = "aidl.SkillAidl";

    void executeCommand(String command) throws RemoteException;

    void registerCallback(SkillCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements SkillAidl {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives a null interface, so callers have to check the result.
         */
        public static SkillAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the object only when attachInterface ran in this process.
            // The call then skips parceling entirely.
            if (iin != null && iin instanceof SkillAidl) {
                return (SkillAidl) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes must carry the token. INTERFACE_TRANSACTION and other system
            // codes are handled without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // 1 is executeCommand, 2 is registerCallback, on both sides.
                case 1: {
                    // Neither call returns a value. The reply holds only the no-exception marker,
                    // which the Proxy consumes with readException.
                    this.executeCommand(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    // A null binder from the caller becomes a null callback, through asInterface.
                    this.registerCallback(SkillCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes that are not handled here go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SkillAidl {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void executeCommand(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // Flags 0 make the call synchronous, so the caller blocks until the other side
                    // has written its reply.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(SkillCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub turns back into null.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
