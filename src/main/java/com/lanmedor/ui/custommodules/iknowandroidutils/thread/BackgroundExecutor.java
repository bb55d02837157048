package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread. Tasks without a serial run in parallel; tasks sharing a serial
 * run one at a time, in the order they were given.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
                Thread thread = new Thread(runnable, "BackgroundExecutor");
                thread.setDaemon(true);
                return thread;
            });

    /** Per serial: the running task at the head, then the waiting ones. */
    private static final Map<String, ArrayDeque<Task>> SERIAL_QUEUES = new HashMap<>();

    private BackgroundExecutor() {
    }

    /**
     * Runs the task after its delay, or, if another task of the same serial is still queued or
     * running, after that one has finished.
     */
    public static synchronized void execute(Task task) {
        if (task.serial == null) {
            schedule(task);
            return;
        }
        ArrayDeque<Task> queue = SERIAL_QUEUES.get(task.serial);
        if (queue == null) {
            queue = new ArrayDeque<>();
            SERIAL_QUEUES.put(task.serial, queue);
        }
        queue.add(task);
        if (queue.size() == 1) {
            schedule(task);
        }
    }

    private static void schedule(Task task) {
        EXECUTOR.schedule(task, Math.max(0L, task.delay), TimeUnit.MILLISECONDS);
    }

    private static synchronized void onFinished(Task task) {
        if (task.serial == null) {
            return;
        }
        ArrayDeque<Task> queue = SERIAL_QUEUES.get(task.serial);
        if (queue == null) {
            return;
        }
        queue.poll();
        Task next = queue.peek();
        if (next == null) {
            SERIAL_QUEUES.remove(task.serial);
        } else {
            schedule(next);
        }
    }

    public abstract static class Task implements Runnable {
        private final long delay;
        private final String serial;

        /**
         * @param id     name of the task
         * @param delay  milliseconds to wait before running
         * @param serial tasks with the same serial run one after another (null: no ordering)
         */
        public Task(String id, long delay, String serial) {
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();

        @Override
        public void run() {
            try {
                execute();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                onFinished(this);
            }
        }
    }
}
