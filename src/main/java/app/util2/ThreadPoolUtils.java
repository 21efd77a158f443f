/*
 * Runs background work on one lazily created, process-wide thread pool, and for AsyncCallback
 * tasks hands the result back to the UI thread. CallbackTask runs call() on a pool thread, then
 * posts onResult through the activity if it is still reachable, or otherwise through the handler.
 * Rejected tasks are only logged, so under load a submission can silently never run.
 */
package app.util2;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtils {
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully built
     * pool.
     */
    private static volatile ThreadPoolUtils instance;
    private ThreadPoolExecutor executor;

    private ThreadPoolUtils() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Core size equals the CPU count, the queue holds 5, and extra threads grow to twice the
        // count. With 8 CPUs, 8 tasks start core threads, the next 5 wait in the queue, 8 more
        // start extra threads, and the 22nd concurrent task is rejected.
        this.executor = new ThreadPoolExecutor(availableProcessors, availableProcessors * 2, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue(5), new ThreadNameFactory("BBKTimer"), new RejectedTaskHandler());
        // Lets even core threads exit after 60 idle seconds, so an idle app keeps no pool threads.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolUtils.class) {
                if (instance == null) {
                    instance = new ThreadPoolUtils();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        ThreadPoolExecutor executor2 = this.executor;
        if (executor2 == null) {
            return;
        }
        executor2.execute(task);
    }

    /**
     * The activity is held weakly, so a finished activity can be collected; its result is then
     * dropped.
     */
    public void executeWithActivity(AsyncCallback callback, Activity activity) {
        if (this.executor == null) {
            return;
        }
        this.executor.execute(new CallbackTask(callback, activity));
    }

    public void executeWithHandler(AsyncCallback callback, Handler handler) {
        if (this.executor == null) {
            return;
        }
        this.executor.execute(new CallbackTask(callback, handler));
    }

    public static class CallbackTask implements Runnable {
        private AsyncCallback callback;
        private WeakReference<Activity> activityRef;
        private Handler handler;

        public CallbackTask(AsyncCallback callback, Activity activity) {
            this.callback = callback;
            // The handler stays null on this path, so once the activity is gone there is nowhere
            // to post the result.
            this.activityRef = new WeakReference<>(activity);
        }

        public CallbackTask(AsyncCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        private void deliverResult(Object result) {
            AsyncCallback callback2 = this.callback;
            if (callback2 != null) {
                callback2.onResult(result);
            }
        }

        private void postToUi(Runnable runnable) {
            WeakReference<Activity> weakReference = this.activityRef;
            Activity activity = null;
            if (weakReference != null) {
                // The activity takes priority; the handler is used only when no activity is
                // reachable.
                activity = (Activity)weakReference.get();
            }
            if (activity != null) {
                activity.runOnUiThread(runnable);
            } else if (this.handler != null) {
                this.handler.post(runnable);
            }
        }

        @Override
        public void run() {
            AsyncCallback callback2 = this.callback;
            Object obj = null;
            if (callback2 != null) {
                try {
                    // An exception in call() is logged, and onResult still runs with null.
                    obj = callback2.call();
                } catch (Exception e) {
                    LogUtils.logErrorTagged("ThreadPoolUtils", "CallableWrapper Exception： " + e.toString());
                }
            }
            // Copied into an effectively final local so the lambda can capture it.
            Object obj2 = obj;
            postToUi(() -> deliverResult(obj2));
        }
    }

    public static abstract class AsyncCallback<T> {
        @WorkerThread
        public abstract T call();

        @UiThread
        public abstract void onResult(T t);
    }

    public static class ThreadNameFactory implements ThreadFactory {
        /**
         * Atomic because the pool may create threads from several submitting threads at once.
         * Names run prefix-1, prefix-2 and so on.
         */
        private AtomicInteger counter = new AtomicInteger(1);
        private String prefix;

        public ThreadNameFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            String str = this.prefix + "-" + this.counter.getAndIncrement();
            LogUtils.logDebug("ThreadPoolUtils", "newThread threadName:" + str);
            return new Thread(r, str);
        }
    }

    public static class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The task is dropped here, so a rejected CallbackTask never delivers a result.
            LogUtils.logErrorTagged("ThreadPoolUtils", "Task " + r.toString() + " rejected from mCachedThreadPool");
        }
    }
}
