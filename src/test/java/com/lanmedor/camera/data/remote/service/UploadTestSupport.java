package com.lanmedor.camera.data.remote.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.stubs.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test plumbing for the upload pipeline: the server stand-in, started services, the main looper. */
public final class UploadTestSupport {

    private UploadTestSupport() {
    }

    /** Starts the app-server stand-in on a free localhost port and points BaseAPIService at it. */
    public static AppServer startServer(String userId) throws IOException {
        AppServer server = AppServer.start(0, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit()
                .putString(BaseAPIService.BASE_URL_PREFERENCE, server.getBaseUrl())
                .putString("genu_user", userId).commit();
        return server;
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

    /** Runs the main looper (where server answers arrive) until condition holds, for at most 30 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
