package com.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = GenuInApplication.class)
public class PRDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Outcome implements OnDownloadListener {
        boolean complete;
        Error error;

        @Override
        public void onDownloadComplete() {
            complete = true;
        }

        @Override
        public void onError(Error error) {
            this.error = error;
        }
    }

    @Test
    public void aiVideoIsDownloadedFromTheServerAndAMissingOneFails() throws Exception {
        AppServer server = ServerTestHelper.start(RuntimeEnvironment.getApplication());
        try {
            byte[] video = new byte[100_000];
            for (int i = 0; i < video.length; i++) video[i] = (byte) i;
            ServerTestHelper.upload(server, "ai/v1.mp4", "video/mp4", video);
            File dir = new File(folder.getRoot(), "ai_video");

            Outcome ok = new Outcome();
            PRDownloader.download(server.getBaseUrl() + "files/ai/v1.mp4", dir.getPath(), "v1.mp4").build().start(ok);
            ServerTestHelper.await(() -> ok.complete || ok.error != null);
            assertTrue(String.valueOf(ok.error), ok.complete);
            assertArrayEquals(video, Files.readAllBytes(new File(dir, "v1.mp4").toPath()));

            Outcome missing = new Outcome();
            PRDownloader.download(server.getBaseUrl() + "files/ai/v2.mp4", dir.getPath(), "v2.mp4").build().start(missing);
            ServerTestHelper.await(() -> missing.complete || missing.error != null);
            assertFalse(missing.complete);
            assertTrue(missing.error.toString().contains("404"));
            assertFalse(new File(dir, "v2.mp4").exists());
        } finally {
            server.stop();
        }
    }
}
