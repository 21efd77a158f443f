/*
 * Declares the binder callback interface a remote recognizer uses to push audio bytes, volume
 * changes, speech start and end, and partial and final result bundles into this process. Its Stub
 * is the receiving end: onTransact checks the interface token, unmarshals the single argument a
 * code carries and calls the matching callback, which a subclass must implement.
 */
package voice.interact;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 返回识别结果回调接口
 */
public interface RecognitionListener extends IInterface {

    /**
     * 返回语音流
     * @param audioData 语音流
     */
    void onAudioData(byte[] audioData);

    /**
     * 准备识别
     */
    void onBeginningOfSpeech();

    /**
     * 改变音量数据
     * @param rmsdB 音量数据
     */
    void onRmsChanged(float rmsdB);

    /**
     * 结束识别
     */
    void onEndOfSpeech();

    /**
     * 识别过程返回
     * @param results 部分结果
     */
    void onPartialResults(Bundle results);
    /**
     * 识别完成返回
     * @param results 完整结果
     */
    void onResults(Bundle results);


    abstract class Stub extends Binder implements RecognitionListener {

        /**
         * Must equal the token the sender writes first; enforceInterface throws when a transaction
         * carries a different one.
         */
        private static final String DESCRIPTOR = "com.vivo.agent.interact.IRecognitionListener";

        /**
         * Each code must equal the one the sender passes to transact for the same callback;
         * changing a number here alone would deliver calls to the wrong method.
         */
        static final int TRANSACTION_onAudioData = 3;
        static final int TRANSACTION_onBeginningOfSpeech = 1;
        static final int TRANSACTION_onRmsChanged = 2;
        static final int TRANSACTION_onEndOfSpeech = 4;
        static final int TRANSACTION_onPartialResults = 6;
        static final int TRANSACTION_onResults = 5;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object inside
            // the same process, so local callers skip the parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onBeginningOfSpeech:
                    data.enforceInterface(descriptor);
                    this.onBeginningOfSpeech();
                    return true;
                case TRANSACTION_onRmsChanged:
                    data.enforceInterface(descriptor);
                    this.onRmsChanged(data.readFloat());
                    return true;
                case TRANSACTION_onAudioData:
                    data.enforceInterface(descriptor);
                    // createByteArray reads a length first and a negative length yields null, so
                    // onAudioData can receive null.
                    this.onAudioData(data.createByteArray());
                    return true;
                case TRANSACTION_onEndOfSpeech:
                    data.enforceInterface(descriptor);
                    this.onEndOfSpeech();
                    return true;
                case TRANSACTION_onResults:
                    data.enforceInterface(descriptor);
                    Bundle _arg0;
                    // A leading int flags the bundle: 0 means null with nothing after it, any
                    // other value means a Bundle follows.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResults(_arg0);
                    return true;
                case TRANSACTION_onPartialResults:
                    data.enforceInterface(descriptor);
                    Bundle _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onPartialResults(_arg1);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

    }
}
