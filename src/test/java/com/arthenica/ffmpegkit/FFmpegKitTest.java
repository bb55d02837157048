package com.arthenica.ffmpegkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class FFmpegKitTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static double duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        probe.waitFor();
        return Double.parseDouble(out);
    }

    @Test
    public void trimCommandWithQuotedPathsGivesAShorterClip() throws Exception {
        File clip = new File(folder.getRoot(), "my clip.mp4");
        Process make = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=15",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-shortest",
                clip.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        File out = new File(folder.getRoot(), "trimmed clip.mp4");

        CompletableFuture<FFmpegSession> done = new CompletableFuture<>();
        // the trim of GalleryVideoActivity, as one command line
        FFmpegKit.executeAsync("-ss 00:00:01 -accurate_seek -i \"" + clip.getPath() + "\" -t 00:00:02 -c:v libx264 -preset ultrafast"
                + " -c:a aac -b:a 192k '" + out.getPath() + "' -async 1 -vsync 2", done::complete);
        FFmpegSession session = done.get(60, TimeUnit.SECONDS);

        assertTrue(session.getOutput(), ReturnCode.isSuccess(session.getReturnCode()));
        assertEquals(2.0, duration(out), 0.2);
    }

    @Test
    public void cancelStopsTheProcess() throws Exception {
        CompletableFuture<FFmpegSession> done = new CompletableFuture<>();
        // reads a 60 s source in real time, so it runs for a minute unless stopped
        FFmpegSession session = FFmpegKit.executeWithArgumentsAsync(new String[]{"-re", "-f", "lavfi", "-i",
                "testsrc=duration=60:size=64x64:rate=5", "-f", "null", "-"}, done::complete);
        Thread.sleep(500);
        FFmpegKit.cancel(session.getSessionId());

        FFmpegSession ended = done.get(10, TimeUnit.SECONDS);
        assertFalse(ReturnCode.isSuccess(ended.getReturnCode()));
        assertEquals(ReturnCode.CANCEL, ended.getReturnCode().getValue());
    }
}
