// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: runs the SDK's tasks one after another on a background thread.
package com.vivo.vcode.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor implements Executor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Executor executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
