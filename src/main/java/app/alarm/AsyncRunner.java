/*
 * Runs posted tasks one at a time, in posting order, on a single background thread that starts
 * when the class loads and is not stopped.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncRunner {
    @SuppressLint("SecDev_Quality_DR_14")
    private static final HandlerThread workerThread = new HandlerThread("AsyncHandler");
    private static final Handler handler;

    static {
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    public static void post(Runnable task) {
        handler.post(task);
    }
}
