package com.lanmedor.camera.data.remote.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Test plumbing for the upload pipeline: started services, tools of the machine, a recorded clip. */
public final class UploadTestSupport {

    private UploadTestSupport() {
    }

    /** A service instance; like an IntentService, it handles the started intents one after another. */
    public static UploadVideoService newService() {
        return Robolectric.buildIntentService(UploadVideoService.class).create().get();
    }

    /** Hands every UploadVideoService start made so far to service; returns how many there were. */
    public static int runStartedServices(UploadVideoService service) {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!UploadVideoService.class.getName().equals(intent.getComponent().getClassName())) continue;
            service.onHandleIntent(intent);
            count++;
        }
        return count;
    }

    /** Runs a tool of the machine and gives its output; the test fails if the tool does. */
    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(String.join(" ", command) + ": " + out, 0, p.waitFor());
        return out;
    }

    /** A clip of the given seconds with sound, as the camera records it. */
    public static File record(File dir, int seconds) throws Exception {
        File raw = new File(dir, "1700000000000.mp4");
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x160:rate=15",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-c:v", "libx264", "-preset", "ultrafast", raw.getAbsolutePath());
        return raw;
    }
}
