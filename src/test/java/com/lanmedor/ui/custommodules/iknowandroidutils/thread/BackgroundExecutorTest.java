/*
 * Checks BackgroundExecutor's serial queues on real threads. Tasks that share a serial key must
 * run one at a time in the order they were submitted, and a task that throws must not stop the
 * queue. A task on another serial must not wait behind a busy one. Latches let the test thread
 * wait with a time limit instead of sleeping blindly.
 */
package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundExecutorTest {

    /** Tasks of one serial run one at a time in the order given, even when an earlier one is slower or throws. */
    @Test
    public void tasksOfOneSerialRunInOrderOneAtATime() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // This works as a probe: a task that finds it already true saw another task of the same
        // serial still running, and that sets overlapped.
        AtomicBoolean running = new AtomicBoolean();
        AtomicBoolean overlapped = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            BackgroundExecutor.execute(new BackgroundExecutor.Task("1", 0L, "serial-a") {
                @Override
                public void execute() {
                    try {
                        if (!running.compareAndSet(false, true)) overlapped.set(true);
                        try {
                            // Earlier tasks sleep longer (task 0 sleeps 50 ms, task 4 sleeps 10
                            // ms). If the tasks ran in parallel, later ones would finish first and
                            // the order would come out reversed.
                            Thread.sleep((5 - index) * 10L);
                        } catch (InterruptedException ignored) {
                        }
                        order.add(index);
                        running.set(false);
                        // Task 1 throws after recording itself. Expecting 2, 3 and 4 to follow in
                        // the list shows that one failure does not stop the queue.
                        if (index == 1) throw new IllegalStateException("task failure must not stop the queue");
                    } finally {
                        // Counting down in finally means the throwing task still releases its
                        // count; otherwise done.await would time out.
                        done.countDown();
                    }
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
        assertFalse(overlapped.get());
    }

    /** A task of another serial does not wait behind a busy serial. */
    @Test
    public void otherSerialIsNotHeldBack() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch otherRan = new CountDownLatch(1);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("1", 0L, "serial-b") {
            @Override
            public void execute() {
                try {
                    // Keeps serial-b busy for up to 5 s, until the test releases it.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        BackgroundExecutor.execute(new BackgroundExecutor.Task("2", 0L, "serial-c") {
            @Override
            public void execute() {
                otherRan.countDown();
            }
        });
        // otherRan must fire within 2 s while serial-b is still blocked. Releasing afterwards lets
        // the blocked task end.
        assertTrue(otherRan.await(2, TimeUnit.SECONDS));
        release.countDown();
    }
}
