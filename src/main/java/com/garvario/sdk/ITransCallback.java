/*
 * Binder plumbing for a callback interface: a caller in another process uses the Proxy, which
 * marshals the arguments into a Parcel under a transaction code, and the Stub's onTransact on the
 * implementing side unmarshals them and invokes the matching method. The implementer receives
 * restore start and finish Results, supplies a FileInfo list, receives a path with a file
 * descriptor, and receives a prepared-files count. Proxy and Stub must agree on each transaction
 * code and on the field order of each call, and _Parcel supplies the nullable object and list
 * encoding that both sides rely on.
 */
package com.garvario.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback interface for iTrans
 * <p>
 * It has 5 methods at present:
 * <ul>
 *     <li><code>onRequestRead</code>: Read request for a file path with a file descriptor</li>
 *     <li><code>onGetFiles</code>: Get a list of backup files</li>
 *     <li><code>onStartRestore</code>: Notification that restore starts</li>
 *     <li><code>onFinishRestore</code>: Notification that restore finished</li>
 *     <li><code>onFilesPrepared</code>: Notification that files are prepared</li>
 * </ul>
 */
public interface ITransCallback extends IInterface {
    /**
     * Interface token that every Proxy call writes first and that onTransact checks with
     * enforceInterface; both ends must use the same string.
     */
    String DESCRIPTOR = "com.garvario.sdk.ITransCallback";


    /**
     * Interface for reading a file according to file path
     * @param path File path
     * @param fd File descriptor
     */
    void onRequestRead(String path, ParcelFileDescriptor fd) throws RemoteException;


    /**
     * Callback interface to get backup files description.
     * @return File information list. Each file takes a piece of description.
     */
    List<FileInfo> onGetFiles() throws RemoteException;

    /**
     * Callback interface to notify that restore starts.
     * @param result Result of the event
     */
    void onStartRestore(Result result) throws RemoteException;


    /**
     * Callback interface to notify that restore finished.
     * @param result Result of the event
     */
    void onFinishRestore(Result result) throws RemoteException;

    /**
     * Carries a service id and a total file count, sent as two ints in that order.
     */
    void onFilesPrepared(int serviceId, int totalFilesCount) throws RemoteException;

    public static class _Parcel {
        /**
         * Reads the marker written by writeTypedObject: 0 means null, and any other value means
         * the creator builds an object from the fields that follow.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * A null list is encoded as size -1 and an empty list as 0, and each element carries its
         * own null marker; this matches what Parcel.createTypedArrayList reads on the Proxy side,
         * which returns null for -1.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> list, int parcelableFlags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeTypedObject(parcel, list.get(i), parcelableFlags);
            }
        }

        /**
         * Writes 1 followed by the object's own fields, or a bare 0 for null, so the reader can
         * tell the two apart.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }


    /**
     * Local-side IPC implementation stub
     */
    public static abstract class Stub extends Binder implements ITransCallback {
        /**
         * These codes follow a different order from the method declarations; the Proxy and
         * onTransact both use these constants, so only the numbers here decide which method a call
         * reaches, and any peer built separately must assign the same offsets.
         */
        static final int TRANSACTION_onStartRestore = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onGetFiles = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRequestRead = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFilesPrepared = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFinishRestore = FIRST_CALL_TRANSACTION + 4;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
         * returns it, letting asInterface skip the Proxy within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in this process carrying this interface is returned
         * as is, and any other binder is wrapped in a Proxy so its calls become transactions.
         */
        public static ITransCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ITransCallback) {
                return (ITransCallback) iface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs the implementation on the Binder thread that received the transaction; codes
         * outside the cases below fall back to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Result start_result, finish_result;
            String filePath;
            ParcelFileDescriptor fd;
            // Codes in the user call range must begin with the matching interface token, or
            // enforceInterface throws before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStartRestore:
                    // The sender wrote marker 0 for a null Result, so the implementation may
                    // receive null here.
                    start_result = _Parcel.readTypedObject(data, Result.CREATOR);
                    this.onStartRestore(start_result);
                    // Each reply starts with writeNoException so the Proxy's readException finds
                    // the status header before any return value; if the implementation throws,
                    // this line is never reached.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetFiles:
                    List<FileInfo> getFiles = this.onGetFiles();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks each FileInfo as being written as a
                    // return value; FileInfo.writeToParcel ignores flags.
                    _Parcel.writeTypedList(reply, getFiles, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_onRequestRead:
                    filePath = data.readString();
                    // The descriptor arrives as a marked object, so a null fd sent by the Proxy
                    // becomes null here.
                    fd = _Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    this.onRequestRead(filePath, fd);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFilesPrepared:
                    int serviceId = data.readInt();
                    int totalFilesCount = data.readInt();
                    this.onFilesPrepared(serviceId, totalFilesCount);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinishRestore:
                    finish_result = _Parcel.readTypedObject(data, Result.CREATOR);
                    this.onFinishRestore(finish_result);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process; each method obtains two pooled Parcels and
         * recycles them in finally, even when transact or readException throws.
         */
        private static class Proxy implements ITransCallback {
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
            public void onRequestRead(String file, ParcelFileDescriptor fd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(file);
                    _Parcel.writeTypedObject(data, fd, 0);
                    // Flags 0 makes the call synchronous: transact blocks until the other side's
                    // onTransact returns, and readException then rethrows any exception status
                    // recorded in the reply.
                    this.mRemote.transact(Stub.TRANSACTION_onRequestRead, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<FileInfo> onGetFiles() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_onGetFiles, data, reply, 0);
                    reply.readException();
                    // Reads what writeTypedList wrote: null when the size was -1, otherwise a list
                    // in which null elements stay null.
                    return reply.createTypedArrayList(FileInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartRestore(Result result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, result, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onStartRestore, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFilesPrepared(int serviceId, int totalFilesCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(serviceId);
                    data.writeInt(totalFilesCount);
                    this.mRemote.transact(Stub.TRANSACTION_onFilesPrepared, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinishRestore(Result result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, result, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onFinishRestore, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder; its onGetFiles returns null, which a caller must treat
     * as having no list.
     */
    public static class Default implements ITransCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRequestRead(String file, ParcelFileDescriptor fd) {

        }

        @Override
        public List<FileInfo> onGetFiles() {
            return null;
        }

        @Override
        public void onStartRestore(Result result) {

        }

        @Override
        public void onFilesPrepared(int serviceId, int totalFilesCount) {

        }

        @Override
        public void onFinishRestore(Result result) {

        }
    }

}
