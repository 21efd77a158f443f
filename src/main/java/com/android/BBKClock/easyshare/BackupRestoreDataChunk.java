/*
 * Supplies clock data to a device-to-device transfer framework through its DataBackupRestore
 * callbacks, keeping the payload as one JSON text held through BackupRestoreUtils. onInit decides
 * by mode what to prepare: building and saving the backup JSON, restoring saved JSON, opening an
 * in-memory buffer for incoming bytes, or opening an input stream over the saved text for outgoing
 * bytes. onWrite fills the buffer and onWriteFinish saves it as text, while onRead drains the
 * input stream. onClose releases the stream that matches the current mode, and getInfo and setInfo
 * exchange compatibility details with the peer, storing its info under two keys.
 */
package com.android.BBKClock.easyshare;

import app.compat.BackupRestoreUtils;
import app.compat.CompatResult;
import app.compat.DeviceCompatInfo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.util2.LogUtils;
import app.util2.OverseasChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreDataChunk extends DataBackupRestore {
    private static final String TAG = "BackupRestoreDataChunk";
    /**
     * Set only in mode 4 and read by onRead; null otherwise.
     */
    private ByteArrayInputStream inputStream = null;
    /**
     * Set only in mode 5; it collects every chunk from onWrite until onWriteFinish.
     */
    private ByteArrayOutputStream outputStream = null;
    /**
     * Holds the byte count of the latest onRead, or -1 once the data is used up.
     */
    private int readLength;
    /**
     * Remembered from onInit so onClose knows which stream to close.
     */
    private int mode;
    private Context context;

    @Override
    public boolean onInit(Context context, int mode) {
        LogUtils.logDebug(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;
        this.context = context.getApplicationContext();
        // Modes 0 and 1 succeed without preparing anything; values outside 0 to 5 make init fail.
        switch (mode) {
            case 0:
            case 1:
                break;
            case 2:
                JSONObject json = BackupRestoreUtils.buildBackupData(context, true);
                // A missing or empty backup object makes init fail instead of saving an empty
                // payload.
                if (json == null || json.length() == 0) {
                    return false;
                } else {
                    BackupRestoreUtils.saveBackupData(context, json.toString());
                }
                break;
            case 3:
                JSONObject obj = null;
                try {
                    // If the saved text is not valid JSON, init returns false and nothing is
                    // restored.
                    obj = new JSONObject(BackupRestoreUtils.getBackupData(context));
                } catch (JSONException e) {
                    LogUtils.logErrorTagged(TAG, "All Data MODE_DATA_RESTORE = e:" + e);
                    return false;
                }
                BackupRestoreUtils.restoreBackupData(context, obj);
                break;
            case 5:
                outputStream = new ByteArrayOutputStream();
                break;
            case 4:
                // The saved text becomes bytes in the platform default charset, the same charset
                // onWriteFinish uses to decode received bytes.
                inputStream = new ByteArrayInputStream(BackupRestoreUtils.getBackupData(context).getBytes());
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtils.logDebug(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        // Progress is reported as one finished step: one of one item and one of one size unit.
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(1L, 1L);
        progressCallBack.onProgressSize(1L, 1L);
        progressCallBack.onFinish(0);
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtils.logDebug(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        // Reports completion at once with fixed values; the restore itself happens in onInit mode
        // 3.
        progressCallBack.onStart(10);
        progressCallBack.onProgressCount(11L, 11L);
        progressCallBack.onProgressSize(11L, 11L);
        progressCallBack.onFinish(10);
        return true;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        LogUtils.logDebug(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        // Bytes arriving outside mode 5 are dropped because no buffer exists.
        if (outputStream != null) {
            try {
                outputStream.write(bytes, off, len);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.logErrorTagged(TAG, "onWrite:" + e);
            }
        }

    }

    @Override
    public int onRead(byte[] bytes){
        // Outside mode 4 there is nothing to send, so -1 signals the end of data right away.
        if (inputStream == null) {
            return -1;
        }
        try {
            // ByteArrayInputStream returns -1 once every byte has been read, which ends the
            // transfer.
            readLength = inputStream.read(bytes);
        } catch (IOException e) {
            LogUtils.logErrorTagged(TAG, "onRead:" + e);
            return -1;
        }
        LogUtils.logDebug(TAG, "onRead: mLength = " + readLength);
        return readLength;
    }

    @Override
    public void onWriteFinish(int code) {
        super.onWriteFinish(code);
        if (outputStream == null) {
            LogUtils.logDebug(TAG, "onWriteFinish() called with: mOutputStream = null");
            return;
        }
        // Decodes all received bytes at once and saves them as the backup text, replacing what was
        // stored.
        String result = new String(outputStream.toByteArray());
        BackupRestoreUtils.saveBackupData(context, result);

        LogUtils.logDebug(TAG, "onWriteFinish() called with: code = [" + code + "]");
    }

    @Override
    public void onReadFinish(int code) {
        super.onReadFinish(code);
        LogUtils.logDebug(TAG, "onReadFinish() called with: code = [" + code + "]");
    }

    @Override
    public void onClose() {
        super.onClose();
        try {

                // Only the stream belonging to the current mode is closed and cleared.
                if(mode == 4) {
                    if(inputStream!=null){
                        inputStream.close();
                        inputStream = null;
                    }
                }else if(mode == 5){
                    if(outputStream!=null){
                        outputStream.close();
                        outputStream = null;
                    }
                }

        } catch (IOException e) {
            LogUtils.logErrorTagged(TAG, "onClose:" + e);
        }
    }

    @Override
    public String getInfo(int type) {
        LogUtils.logDebug(TAG, "getInfo type = " + Integer.toHexString(type));
        // Answers this query with support set to 1.
        if (type == 0x4000) {
            CompatResult result = new CompatResult();
            result.setSupport(1);
            return result.toJson();
        } else if (type == 0x1000) {
            // Types 0x1000 and 0x2000 return the same device info; product type is 2 when
            // OverseasChecker reports overseas, otherwise 1.
            DeviceCompatInfo tmp = new DeviceCompatInfo();
            tmp.setDeviceType(1);
            tmp.setVersionCode(8000115);
            tmp.setProductType(OverseasChecker.getInstance().isOverseas() ? 2 : 1);
            return tmp.toJson();
        }else if (type == 0x2000) {
            DeviceCompatInfo tmp = new DeviceCompatInfo();
            tmp.setDeviceType(1);
            tmp.setVersionCode(8000115);
            tmp.setProductType(OverseasChecker.getInstance().isOverseas() ? 2 : 1);
            return tmp.toJson();
        } else if (type == 0xA000) {
            LogUtils.logDebug(TAG, "getInfo current is new device result ");

            // The stored peer info is checked only for logging; the reply below is the same
            // whether it is empty or not.
            String oldDeviceInfo = BackupRestoreUtils.getEasyShareValue(context, "oldDeviceInfo");

            if (TextUtils.isEmpty(oldDeviceInfo)) {
                LogUtils.logDebug(TAG, "getInfo  old device is old version");
            }
            CompatResult result = new CompatResult();
            result.setSupport(1);
            result.setCode(1);
            result.setData(1);
            return result.toJson();
        } else if (type == 0x9000) {
            LogUtils.logDebug(TAG, "getInfo current is old device result ");

            String newDeviceInfo = BackupRestoreUtils.getEasyShareValue(context, "newDeviceInfo");

            if (TextUtils.isEmpty(newDeviceInfo)) {
                LogUtils.logDebug(TAG, "getInfo  new device is old version");
            }
            CompatResult result = new CompatResult();
            result.setSupport(1);
            result.setCode(1);
            result.setData(1);
            return result.toJson();
        }
        // Any other type gets the base class answer.
        return super.getInfo(type);
    }

    @Override
    public boolean setInfo(int type, String select) {
        LogUtils.logDebug(TAG, "setInfo type = " + Integer.toHexString(type)+" , select = "+select);
        // Stores the peer's info text, type 0x1000 under oldDeviceInfo and 0x2000 under
        // newDeviceInfo, the keys getInfo reads for 0xA000 and 0x9000.
        if(type == 0x1000){
            String oldDeviceInfoKey = "oldDeviceInfo";
            BackupRestoreUtils.saveEasyShareValue(context, oldDeviceInfoKey, select);
            return true;
        }else if(type == 0x2000){
            String newDeviceInfoKey = "newDeviceInfo";
            BackupRestoreUtils.saveEasyShareValue(context, newDeviceInfoKey, select);
            return true;
        }
        // Other types are not stored.
        return false;
    }
}
