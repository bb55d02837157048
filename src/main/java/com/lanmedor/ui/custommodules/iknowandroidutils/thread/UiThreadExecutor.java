package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main thread.
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    /**
     * Posts the runnable to the main thread after delay milliseconds, tagged with id.
     */
    public static void runTask(String id, Runnable runnable, long delay) {
        HANDLER.postAtTime(runnable, id, SystemClock.uptimeMillis() + delay);
    }
}
