/*
 * Checks that startFFMpegCommand, given a second command with the same output path, cancels the
 * work still running for the first. The first command uses -re over a 120 s source, so it runs in
 * real time and is still running when the second is enqueued. Running FFmpeg processes are found
 * by scanning command lines for the test's temp output path. The test expects exactly two work
 * entries tagged with that path, of which exactly one is cancelled. It also expects one completion
 * event naming the path with from "comment", and a non-empty output file.
 */
package com.lanmedor.camera.data.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent;
import com.lanmedor.camera.other.CameraActivityNavigator;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

/** startFFMpegCommand: a new command for a tag (output path) replaces the one still running for it. */
@RunWith(RobolectricTestRunner.class)
public class CompressionReplaceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ServerTestHelper.Events events = new ServerTestHelper.Events();
    private String path;
    private Context context;
    private WorkManager workManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A cached thread pool lets the long job and its replacement run on separate threads.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newCachedThreadPool()).build());
        workManager = WorkManager.getInstance(context);
        path = new File(tmp.getRoot(), "reply.mp4").getAbsolutePath();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // a run of this test's own that was not stopped
        ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(path)).forEach(ProcessHandle::destroy);
    }

    /** An FFmpeg process writing to outputPath (a path of this test's own) is running. */
    private static boolean ffmpegRunning(String outputPath) {
        return ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("").contains(outputPath));
    }

    @Test
    public void laterCommandStopsTheEarlierOne() throws Exception {
        CameraActivityNavigator navigator = new CameraActivityNavigator();
        // With -re, FFmpeg reads the 120 s test pattern at its native rate, so this run lasts far
        // longer than the test.
        navigator.startFFMpegCommand(workManager,
                "-re -f lavfi -i testsrc=duration=120:size=64x48:rate=5 -c:v libx264 -preset ultrafast " + path, path, "l1");
        // The second command is sent only once the first process is seen, so it replaces a job
        // that is really running.
        ServerTestHelper.await(() -> ffmpegRunning(path));
        // -y lets this run overwrite the file the first run had begun.
        navigator.startFFMpegCommand(workManager,
                "-y -f lavfi -i testsrc=duration=1:size=64x48:rate=5 -c:v libx264 -preset ultrafast " + path, path, "l1");

        ServerTestHelper.await(() -> !events.of(CompressionCompletedEvent.class).isEmpty());
        // The first process must have ended as well, not only the second have completed.
        ServerTestHelper.await(() -> !ffmpegRunning(path));
        List<WorkInfo> works = workManager.getWorkInfosByTag(path).get();
        assertEquals(2, works.size());
        int cancelled = 0;
        for (WorkInfo info : works) if (info.getState() == WorkInfo.State.CANCELLED) cancelled++;
        assertEquals(1, cancelled);
        assertEquals(1, events.of(CompressionCompletedEvent.class).size());
        assertEquals(path, events.of(CompressionCompletedEvent.class).get(0).path);
        // The test passes no origin, yet the event must report "comment".
        assertEquals("comment", events.of(CompressionCompletedEvent.class).get(0).from);
        assertTrue(new File(path).length() > 0);
    }
}
