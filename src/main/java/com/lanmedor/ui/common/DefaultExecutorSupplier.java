package com.lanmedor.ui.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Hands out shared executors.
 */
public final class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DefaultExecutorSupplier() {
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    /**
     * An executor that runs each task on the main thread, delayMillis after it is given.
     */
    public Executor forMainThreadTasks(int delayMillis) {
        return command -> mainHandler.postDelayed(command, delayMillis);
    }
}
