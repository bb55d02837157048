package com.lanmedor.camera.data.remote.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Test plumbing for the upload pipeline: the server stand-in, started services, a recorded clip. */
public final class UploadTestSupport {

    private UploadTestSupport() {
    }

    /** Logs userId in and starts the app-server stand-in (ServerTestHelper's seed) the app points at. */
    public static AppServer startServer(String userId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit()
                .putString("genu_user", userId).commit();
        return ServerTestHelper.start(context);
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

    /** A one-second clip with sound, as the camera records it. */
    public static File record(File dir) throws Exception {
        File raw = new File(dir, "1700000000000.mp4");
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x160:rate=15", "-f", "lavfi", "-i", "sine=duration=1",
                "-shortest", "-c:v", "libx264", "-preset", "ultrafast", raw.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "record.log")).start();
        if (p.waitFor() != 0) fail("ffmpeg could not record a clip");
        return raw;
    }
}
