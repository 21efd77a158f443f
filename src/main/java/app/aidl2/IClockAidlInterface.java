/*
 * Declares a binder service with three calls: register a callback, register a callback under a
 * string tag, and send a string command. ClockAidlStub decodes transactions 1, 2 and 3 into those
 * methods. It turns each incoming binder into an ICallBack through CallBackStub.asInterface.
 * asInterface hands out either the local stub or a ClockAidlProxy around a remote binder, and the
 * proxy marshals sendCommand as transaction 3.
 */
package app.aidl2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClockAidlInterface extends IInterface {

    void registerCallback(ICallBack callback);

    void sendCommand(String command) throws RemoteException;

    void registerNamedCallback(String tag, ICallBack callBack);

    abstract class ClockAidlStub extends Binder implements IClockAidlInterface {

        public ClockAidlStub() {
            this.attachInterface(this, "com.vivo.vhome.IClockAidlInterface");
        }

        public static IClockAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface("com.vivo.vhome.IClockAidlInterface");
            if (iin != null && iin instanceof IClockAidlInterface) {
                return (IClockAidlInterface) iin;
            }

            return new ClockAidlProxy(binder);
        }

        /**
         * The stub is its own binder, so passing it to another process sends this object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Token checking is limited to user codes, because system transactions arrive without
            // a token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.vivo.vhome.IClockAidlInterface");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.vhome.IClockAidlInterface");
                    return true;
                }
                case 1: {
                    // A null binder in the parcel reaches registerCallback as a null callback,
                    // since asInterface returns null for it.
                    this.registerCallback(ICallBack.CallBackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    // Java evaluates arguments left to right, so the tag is read before the
                    // binder; a sender must write them in that order.
                    this.registerNamedCallback(data.readString(), ICallBack.CallBackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    this.sendCommand(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class ClockAidlProxy implements IClockAidlInterface {
            private IBinder remote;

            ClockAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendCommand(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.vhome.IClockAidlInterface");
                    _data.writeString(command);
                    // Flags 0 makes this a blocking call that waits for the stub to finish and
                    // write its reply.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ICallBack callback) {
            }

            @Override
            public void registerNamedCallback(String numberName, ICallBack iCallBack) {
            }

        }

    }

}
