/*
 * Defines the client side of a binder interface to a remote voice service: execute and cancel act
 * on a request named by a token, and each start method begins one kind of voice interaction and
 * returns a VoiceInteractorRequest handle. Stub.asInterface turns a service IBinder into a
 * VoiceInteractor, wrapping remote binders in Proxy, whose methods write the token and arguments
 * into a Parcel in fixed order, send them under one transaction code, rethrow any reported service
 * exception and read back the request handle, falling back to Proxy.defaultImpl when the call goes
 * unhandled.
 */
package voice.interact;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.agent.interact.Prompt;

/**
 *
 * VoiceInteractor连接服务端
 *
 */
public interface VoiceInteractor extends IInterface {
    /**
     * Through Proxy, the state callback travels as its binder so the service can call back into
     * this process, and a null bundle is sent as an absent marker.
     */
    void execute(String requestId, VoiceStateCallback vaVoiceStateCallback, Bundle bundle) throws RemoteException;

    void cancel(String requestId) throws RemoteException;

    VoiceInteractorRequest startConfirmation(String requestId, VoiceInteractorCallback callback, Prompt prompt, Bundle bundle) throws RemoteException;

    VoiceInteractorRequest startCompleteVoice(String requestId, VoiceInteractorCallback callback, Prompt prompt, Bundle bundle) throws RemoteException;

    VoiceInteractorRequest startRecognition(String requestId, VoiceInteractorCallback callback, RecognitionListener listener, Bundle bundle) throws RemoteException;

    VoiceInteractorRequest startCommand(String requestId, VoiceInteractorCallback callback, String inputText, Bundle bundle) throws RemoteException;

    VoiceInteractorRequest startAbortVoice(String requestId, VoiceInteractorCallback callback, Prompt prompt, Bundle bundle) throws RemoteException;

    /**
     * Abstract, so a service-side implementation must subclass it and implement every
     * VoiceInteractor method.
     */
    abstract class Stub extends Binder implements VoiceInteractor {

        public Stub() {
        }

        /**
         * Cast an IBinder object into an VoiceInteractor interface,
         * generating a proxy if needed.
         */
        public static VoiceInteractor asInterface(IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // A local object registered under this descriptor in the same process is returned
            // directly and its calls skip marshalling; any other binder gets a Proxy that marshals
            // every call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof VoiceInteractor))) {
                return ((VoiceInteractor) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Each method builds a Parcel and performs a synchronous transact with flags 0 on remote,
         * blocking until the service replies.
         */
        public static class Proxy implements VoiceInteractor {
            /**
             * Fallback used when transact returns false, meaning the remote side did not handle
             * the code; it stays null unless some caller assigns it.
             */
            public static VoiceInteractor defaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void execute(String token, VoiceStateCallback callback, Bundle message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first and match the descriptor the service checks, or
                    // the service rejects the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Nullable Parcelables go as an int marker, 1 present or 0 absent, followed by
                    // the data only when present; the service must read fields in exactly this
                    // order.
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Example: if the service returns false for this code and defaultImpl is set,
                    // the same arguments are replayed on defaultImpl and no reply is read; with
                    // defaultImpl null, the code goes on to read the reply as usual.
                    boolean _status = this.remote.transact(TRANSACTION_execute, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().execute(token, callback, message);
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply, so a service-side
                    // failure surfaces here instead of returning quietly.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool on every path, including the early
                    // defaultImpl return and thrown exceptions, so neither may be touched
                    // afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    boolean _status = this.remote.transact(TRANSACTION_cancel, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancel(token);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped service binder, so passing this proxy into another binder
                // call sends the service's own binder.
                return this.remote;
            }

            @Override
            public VoiceInteractorRequest startRecognition(String token, VoiceInteractorCallback callback, RecognitionListener recognitionListener, Bundle message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VoiceInteractorRequest response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    data.writeStrongBinder((((recognitionListener != null)) ? (recognitionListener.asBinder()) : (null)));
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.remote.transact(TRANSACTION_startRecognition, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().startRecognition(token, callback, recognitionListener, message);
                        return response;
                    }
                    reply.readException();
                    // The reply carries a binder for the started request, which
                    // RequestStub.asInterface turns into the handle returned to the caller.
                    IBinder result = reply.readStrongBinder();
                    response = VoiceInteractorRequest.RequestStub.asInterface(result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            @Override
            public VoiceInteractorRequest startCommand(String token, VoiceInteractorCallback callback, String inputText, Bundle message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VoiceInteractorRequest response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // The text goes as a plain string right after the callback binder, with no
                    // presence marker; a null string is still written and reads back as null.
                    data.writeString(inputText);
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.remote.transact(TRANSACTION_startCommand, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().startCommand(token, callback, inputText, message);
                        return response;
                    }
                    reply.readException();
                    IBinder result = reply.readStrongBinder();
                    response = VoiceInteractorRequest.RequestStub.asInterface(result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            @Override
            public VoiceInteractorRequest startConfirmation(String token, VoiceInteractorCallback callback, Prompt message, Bundle messageBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VoiceInteractorRequest response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Unlike startCommand, two marked Parcelables follow the callback, the Prompt
                    // first and then the Bundle; for example a null Prompt with a non-null Bundle
                    // becomes 0, then 1 and the Bundle data.
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if ((messageBundle != null)) {
                        data.writeInt(1);
                        messageBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(TRANSACTION_startConfirmation, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().startConfirmation(token, callback, message, messageBundle);
                        return response;
                    }
                    reply.readException();
                    IBinder result = reply.readStrongBinder();
                    response = VoiceInteractorRequest.RequestStub.asInterface(result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            @Override
            public VoiceInteractorRequest startCompleteVoice(String token, VoiceInteractorCallback callback, Prompt message, Bundle messageBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VoiceInteractorRequest response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if ((messageBundle != null)) {
                        data.writeInt(1);
                        messageBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Same wire layout as startConfirmation; only the transaction code differs, so
                    // the service tells the two apart by code alone.
                    boolean status = this.remote.transact(TRANSACTION_startCompleteVoice, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().startCompleteVoice(token, callback, message, messageBundle);
                        return response;
                    }
                    reply.readException();
                    IBinder result = reply.readStrongBinder();
                    response = VoiceInteractorRequest.RequestStub.asInterface(result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

            @Override
            public VoiceInteractorRequest startAbortVoice(String token, VoiceInteractorCallback callback, Prompt message, Bundle messageBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                VoiceInteractorRequest response;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    if ((message != null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if ((messageBundle != null)) {
                        data.writeInt(1);
                        messageBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Same layout again, told apart only by TRANSACTION_startAbortVoice.
                    boolean status = this.remote.transact(TRANSACTION_startAbortVoice, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().startAbortVoice(token, callback, message, messageBundle);
                        return response;
                    }
                    reply.readException();
                    IBinder result = reply.readStrongBinder();
                    response = VoiceInteractorRequest.RequestStub.asInterface(result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }

        }

        /**
         * Returns whatever Proxy.defaultImpl holds at the moment, which every proxy method
         * consults after an unhandled transaction.
         */
        public static VoiceInteractor getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Written first in every Proxy transaction; it must match the service's descriptor
         * exactly.
         */
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IVaVoiceInteractor";

        /**
         * These must match the numbers the service assigns to each method; they do not follow
         * declaration order, for example startCommand is 7 and startRecognition is 8.
         */
        static final int TRANSACTION_execute = 1;
        static final int TRANSACTION_cancel = 2;
        static final int TRANSACTION_startConfirmation = 3;
        static final int TRANSACTION_startCompleteVoice = 5;
        static final int TRANSACTION_startAbortVoice = 6;
        static final int TRANSACTION_startRecognition = 8;
        static final int TRANSACTION_startCommand = 7;
    }
}
