// Stand-in for the phone maker's transfer SDK service base (restoring data sent from another phone).
// Binding gives the transfer app an ITransfer; notifyStartRestore fetches the offered files through
// its ITransCallback into the cache folder and hands them to the subclass's onRestoreFiles.
package com.garvario.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbsTransService extends Service {
    private static final String TAG = "AbsTransService";

    /** Handed to onRestoreFiles along with the files. */
    public interface IRestoreFileCallback {
    }

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int serviceId;

    protected abstract boolean onInitModule(Context context);

    /** files: received and matching their checksum; failedFiles: received but not matching it. */
    protected abstract void onRestoreFiles(Context context, List<File> files, List<File> failedFiles,
                                           IRestoreFileCallback callback);

    private final ITransfer.Stub binder = new ITransfer.Stub() {
        @Override
        public void notifyStartRestore(ITransCallback cb) {
            if (cb == null || !PackageUtils.checkCallingValid(AbsTransService.this)) {
                return;
            }
            executor.execute(() -> restore(cb));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action != null && action.startsWith(Intents.ACTION_TRANS_SERVICE_PREFIX)) {
            try {
                serviceId = Integer.parseInt(action.substring(Intents.ACTION_TRANS_SERVICE_PREFIX.length()));
            } catch (NumberFormatException e) {
                Log.e(TAG, "bad service id in " + action);
            }
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void restore(ITransCallback cb) {
        Context context = getApplicationContext();
        File dir = new File(getCacheDir(), "trans_" + serviceId);
        List<File> files = new ArrayList<>();
        List<File> failedFiles = new ArrayList<>();
        try {
            if (!onInitModule(context)) {
                cb.onStartRestore(new Result(Result.CODE_FAILED, "init failed"));
                return;
            }
            cb.onStartRestore(new Result(Result.CODE_SUCCESS, null));
            List<FileInfo> infos = cb.onGetFiles();
            int count = infos == null ? 0 : infos.size();
            cb.onFilesPrepared(serviceId, count);
            dir.mkdirs();
            for (int i = 0; i < count; i++) {
                FileInfo info = infos.get(i);
                File local = new File(dir, i + "_" + new File(String.valueOf(info.getPath())).getName());
                if (fetch(cb, info.getPath(), local)) {
                    String checksum = info.getChecksum();
                    boolean intact = checksum == null || checksum.isEmpty()
                            || checksum.equalsIgnoreCase(FileUtility.generateSHA256(local));
                    (intact ? files : failedFiles).add(local);
                }
            }
            onRestoreFiles(context, files, failedFiles, new IRestoreFileCallback() {
            });
            cb.onFinishRestore(new Result(Result.CODE_SUCCESS, null));
        } catch (Exception e) {
            Log.e(TAG, "restore failed: " + e);
            try {
                cb.onFinishRestore(new Result(Result.CODE_FAILED, String.valueOf(e)));
            } catch (RemoteException ignored) {
            }
        } finally {
            for (File f : files) {
                FileUtility.deleteFile(f);
            }
            for (File f : failedFiles) {
                FileUtility.deleteFile(f);
            }
        }
    }

    /** Asks the sender to write one file into a pipe and copies what arrives into local. */
    private boolean fetch(ITransCallback cb, String path, File local) throws Exception {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        Future<Boolean> copy = executor.submit(() -> {
            try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
                 OutputStream out = new FileOutputStream(local)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return true;
            }
        });
        try {
            cb.onRequestRead(path, pipe[1]);
        } finally {
            pipe[1].close();
        }
        return copy.get();
    }
}
