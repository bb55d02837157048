package com.lanmedor.stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmedor.core.data.remote.webservices.BaseAPIService;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Starts the server stand-in for a test, points the app at it, uploads files, records events, waits for answers. */
public class ServerTestHelper {

    public static final String SEED = "{\"users\":[{\"user_id\":\"u1\",\"nickname\":\"alice\"},{\"user_id\":\"u2\",\"nickname\":\"bob\"}],"
            + "\"communities\":[{\"community_id\":\"c1\",\"name\":\"Cooks\",\"handle\":\"cooks\",\"members\":[\"u2\"]}],"
            + "\"loops\":[{\"chat_id\":\"l1\",\"community_id\":\"c1\",\"group\":{\"name\":\"Soups\"}}],"
            + "\"questions\":[{\"question_id\":\"q1\",\"question\":\"Best soup?\",\"chat_id\":\"l1\"},{\"question_id\":\"q2\",\"question\":\"Why?\"}]}";

    /** A stand-in with SEED on a free port; the app's server setting points at it. */
    public static AppServer start(Context context) throws Exception {
        File seed = File.createTempFile("seed", ".json");
        Files.writeString(seed.toPath(), SEED);
        AppServer server = AppServer.start(0, seed);
        context.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit()
                .putString(BaseAPIService.BASE_URL_PREFERENCE, server.getBaseUrl()).commit();
        return server;
    }

    /** Logs userId in, as the app keeps its current user. */
    public static void logIn(Context context, String userId) {
        context.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit().putString("genu_user", userId).commit();
    }

    /** Stores bytes under key on the server through its signed-URL upload. */
    public static void upload(AppServer server, String key, String type, byte[] bytes) throws Exception {
        OkHttpClient client = new OkHttpClient();
        JSONObject body = new JSONObject().put("contentType", type).put("path", key);
        try (Response r = client.newCall(new Request.Builder().url(server.getBaseUrl() + "users/video/upload/create_upload_url")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build()).execute()) {
            String url = new JSONObject(r.body().string()).getJSONObject("data").getString("uploadURL");
            try (Response put = client.newCall(new Request.Builder().url(url)
                    .put(RequestBody.create(bytes, MediaType.get(type))).build()).execute()) {
                if (!put.isSuccessful()) throw new AssertionError("upload failed: " + put.code());
            }
        }
    }

    /** Records the EventBus events posted while it is registered. */
    public static class Events {
        public final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        /** The recorded events of type, in order. */
        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : posted) if (type.isInstance(event)) found.add(type.cast(event));
            return found;
        }
    }

    /** Runs the main looper (where server answers arrive) until the condition holds (at most 30 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
