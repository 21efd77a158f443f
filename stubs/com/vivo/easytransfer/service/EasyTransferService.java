// Stand-in for the phone maker's phone-to-phone transfer SDK service. It creates the app's data
// chunk (the DataBackupRestore class named by the service's meta-data "com.vivo.easytransfer.chunk")
// for each bind and hands the transfer app's binder calls to it.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

public class EasyTransferService extends Service {
    private static final String TAG = "EasyTransferService";
    public static final String META_CHUNK = "com.vivo.easytransfer.chunk";
    public static final String DESCRIPTOR = "com.vivo.easytransfer.service.EasyTransferService";

    public static final int CALL_INIT = IBinder.FIRST_CALL_TRANSACTION;
    public static final int CALL_BACKUP = CALL_INIT + 1;
    public static final int CALL_RESTORE = CALL_INIT + 2;
    public static final int CALL_READ = CALL_INIT + 3;
    public static final int CALL_WRITE = CALL_INIT + 4;
    public static final int CALL_READ_FINISH = CALL_INIT + 5;
    public static final int CALL_WRITE_FINISH = CALL_INIT + 6;
    public static final int CALL_CLOSE = CALL_INIT + 7;
    public static final int CALL_GET_INFO = CALL_INIT + 8;
    public static final int CALL_SET_INFO = CALL_INIT + 9;

    private DataBackupRestore chunk;

    /** Progress as the chunk last reported it; written back in the reply of backup and restore. */
    private static class Progress implements ProgressCallBack {
        int startCode;
        int finishCode;
        long doneCount;
        long totalCount;
        long doneSize;
        long totalSize;

        @Override
        public void onStart(int code) {
            startCode = code;
        }

        @Override
        public void onProgressCount(long done, long total) {
            doneCount = done;
            totalCount = total;
        }

        @Override
        public void onProgressSize(long done, long total) {
            doneSize = done;
            totalSize = total;
        }

        @Override
        public void onFinish(int code) {
            finishCode = code;
        }

        void writeTo(Parcel reply) {
            reply.writeInt(startCode);
            reply.writeInt(finishCode);
            reply.writeLong(doneCount);
            reply.writeLong(totalCount);
            reply.writeLong(doneSize);
            reply.writeLong(totalSize);
        }
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code < CALL_INIT || code > CALL_SET_INFO) {
                try {
                    return super.onTransact(code, data, reply, flags);
                } catch (android.os.RemoteException e) {
                    return false;
                }
            }
            data.enforceInterface(DESCRIPTOR);
            DataBackupRestore c = chunk();
            if (c == null) {
                return false;
            }
            switch (code) {
                case CALL_INIT:
                    reply.writeInt(c.onInit(getApplicationContext(), data.readInt()) ? 1 : 0);
                    break;
                case CALL_BACKUP:
                case CALL_RESTORE: {
                    Progress progress = new Progress();
                    boolean ok = code == CALL_BACKUP ? c.onBackup(progress) : c.onRestore(progress);
                    reply.writeInt(ok ? 1 : 0);
                    progress.writeTo(reply);
                    break;
                }
                case CALL_READ: {
                    byte[] buffer = new byte[Math.max(0, data.readInt())];
                    int read = c.onRead(buffer);
                    reply.writeInt(read);
                    if (read > 0) {
                        reply.writeByteArray(buffer, 0, read);
                    }
                    break;
                }
                case CALL_WRITE: {
                    byte[] bytes = data.createByteArray();
                    if (bytes != null) {
                        c.onWrite(bytes, 0, bytes.length);
                    }
                    break;
                }
                case CALL_READ_FINISH:
                    c.onReadFinish(data.readInt());
                    break;
                case CALL_WRITE_FINISH:
                    c.onWriteFinish(data.readInt());
                    break;
                case CALL_CLOSE:
                    c.onClose();
                    synchronized (EasyTransferService.this) {
                        chunk = null;
                    }
                    break;
                case CALL_GET_INFO:
                    reply.writeString(c.getInfo(data.readInt()));
                    break;
                case CALL_SET_INFO: {
                    int type = data.readInt();
                    reply.writeInt(c.setInfo(type, data.readString()) ? 1 : 0);
                    break;
                }
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The chunk of the current transfer, created from the meta-data on first use. */
    private synchronized DataBackupRestore chunk() {
        if (chunk == null) {
            try {
                ServiceInfo info = getPackageManager().getServiceInfo(
                        new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                String name = meta == null ? null : meta.getString(META_CHUNK);
                if (name != null) {
                    chunk = (DataBackupRestore) Class.forName(name).getDeclaredConstructor().newInstance();
                }
            } catch (Exception e) {
                Log.e(TAG, "no data chunk: " + e);
            }
        }
        return chunk;
    }
}
