/*
 * Process-wide holder of a network thread pool, a single disk thread and a main-thread Handler,
 * created on the first getInstance call.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutors {
    private static AppExecutors instance;
    private final ExecutorService networkExecutor;
    private final ExecutorService diskExecutor;
    private final Handler mainHandler;

    private AppExecutors() {
        // SynchronousQueue holds no tasks, so each network task runs at once on an idle thread or
        // a new one with no upper bound; extra threads idle for 60 seconds are ended.
        networkExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<>());
        // Disk tasks run one at a time in the order they were submitted.
        diskExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public void executeNetwork(Runnable runnable) {
        networkExecutor.execute(runnable);
    }

    public void executeDisk(Runnable runnable) {
        diskExecutor.execute(runnable);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
