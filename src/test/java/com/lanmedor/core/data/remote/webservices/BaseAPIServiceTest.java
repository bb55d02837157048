/*
 * Runs BaseAPIService calls against a stub server that setUp starts and tearDown stops for each
 * test. Each call reports into an Answer, and await polls until one of its two callbacks has
 * fired. The tests cover a file upload to a pre-signed URL with progress, and failures for a bad
 * signature, a wrong content type and a stopped server. They also cover a cancelled call and the
 * mentions search.
 */
package com.lanmedor.core.data.remote.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = GenuInApplication.class)
public class BaseAPIServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    /**
     * A listener that keeps the success or failure text it is given; a test reads it once done
     * returns true.
     */
    static class Answer implements ResponseListener {
        String success;
        String failure;

        @Override
        public void onSuccess(String response) {
            success = response;
        }

        @Override
        public void onFailure(String error) {
            failure = error;
        }

        /**
         * True once either callback has fired.
         */
        boolean done() {
            return success != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ServerTestHelper.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls through ServerTestHelper until the answer is in, then returns it so calls can be
     * chained.
     */
    private Answer await(Answer answer) throws InterruptedException {
        ServerTestHelper.await(answer::done);
        return answer;
    }

    /**
     * Asks the server for a pre-signed upload URL for the given content type and path, and returns
     * data.uploadURL from its reply.
     */
    private String uploadUrl(String type, String path) throws Exception {
        Answer answer = new Answer();
        new BaseAPIService(context, "users/video/upload/create_upload_url",
                RequestBody.create(new JSONObject().put("contentType", type).put("path", path).toString(), MediaType.get("application/json")),
                true, answer, "POST", false);
        return new JSONObject(await(answer).success).getJSONObject("data").getString("uploadURL");
    }

    @Test
    public void fileGoesToTheSplitPreSignedUrlWithProgress() throws Exception {
        // A path with a space in it, uploaded here and fetched back below under the same name.
        String url = uploadUrl("video/mp4", "temp_video/_u1 clip.mp4");
        // split as UploadVideoService.splitUrl does: the port stays in the second part
        URL u = new URL(url);
        String base = u.getProtocol() + "://" + u.getHost();
        String rest = url.substring(base.length());
        assertTrue(rest.startsWith(":" + u.getPort() + "/"));

        byte[] video = "not really a video, but bytes".getBytes(StandardCharsets.UTF_8);
        // Arrays, so the progress lambda can write results the test reads afterwards.
        long[] progress = new long[2];
        boolean[] done = new boolean[1];
        // A double-brace initialiser: the anonymous Answer starts the call in its own initialiser
        // and passes itself as the listener, then await waits on it.
        Answer answer = await(new Answer() {{
            new BaseAPIService(context, base, rest, RequestBody.create(video, MediaType.get("video/mp4")), this,
                    (bytesWritten, contentLength, finished) -> {
                        progress[0] = bytesWritten;
                        progress[1] = contentLength;
                        done[0] = finished;
                    });
        }});
        assertNull(answer.failure);
        // At the end, the written bytes equal the content length, which is the body's size, and
        // the finished flag is set.
        assertEquals(video.length, progress[0]);
        assertEquals(video.length, progress[1]);
        assertTrue(done[0]);

        Answer stored = await(new Answer() {{
            // The uploaded file is fetched back by its stored path. Its bytes are text, so the
            // UTF-8 string compares exactly.
            new BaseAPIService(context, "files/temp_video/_u1 clip.mp4", null, true, this, "GET", false);
        }});
        assertArrayEquals(video, stored.success.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void httpErrorsAndAServerDownReachOnFailure() throws Exception {
        String url = uploadUrl("image/png", "uploads/thumbnails/a.png");
        Answer forged = await(new Answer() {{
            // The URL with its signature altered is refused, and the failure text mentions the
            // signature.
            new BaseAPIService(context, url.replace("signature=", "signature=x"), "",
                    RequestBody.create(new byte[]{1}, MediaType.get("image/png")), this, null);
        }});
        assertNull(forged.success);
        assertTrue(forged.failure, forged.failure.contains("signature"));

        Answer wrongType = await(new Answer() {{
            // A URL signed for image/png refuses a video/mp4 body with a content type error.
            new BaseAPIService(context, url, "", RequestBody.create(new byte[]{1}, MediaType.get("video/mp4")), this, null);
        }});
        assertTrue(wrongType.failure, wrongType.failure.contains("Content type"));

        // With the server stopped, the call fails with a non-empty message instead of succeeding.
        server.stop();
        Answer down = await(new Answer() {{
            new BaseAPIService(context, "loops-for-post", null, true, this, "GET", false);
        }});
        assertNull(down.success);
        assertTrue(down.failure.length() > 0);
    }

    @Test
    public void cancelledCallIsNotAnswered() throws Exception {
        Answer cancelled = new Answer();
        // Cancelled at once, before any answer could arrive.
        new BaseAPIService(context, "loops-for-post", null, true, cancelled, "GET", false).cancelCall();
        // A later call to the same endpoint still succeeds.
        Answer later = await(new Answer() {{
            new BaseAPIService(context, "loops-for-post", null, true, this, "GET", false);
        }});
        assertTrue(later.success != null);
        // Gives any late answer to the cancelled call time and a main looper run to arrive; none
        // may.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cancelled.done());
    }

    @Test
    public void mentionsMatchNamesOrCommunityMembers() throws Exception {
        HashMap<String, Object> query = new HashMap<>();
        // The query string CO matches exactly one entry, the community c1.
        query.put("query_string", "CO");
        JSONArray byName = new JSONObject(await(new Answer() {{
            new BaseAPIService(context, "mentions", true, query, this, "GET_DATA", false);
        }}).success).getJSONArray("data");
        assertEquals(1, byName.length());
        assertEquals("c1", byName.getJSONObject(0).getJSONObject("community").getString("community_id"));

        // The same endpoint given community_id instead returns that community's members, here one
        // user, bob.
        HashMap<String, String> community = new HashMap<>();
        community.put("community_id", "c1");
        JSONArray members = new JSONObject(await(new Answer() {{
            new BaseAPIService(context, "mentions", true, community, this, "GET_DATA", false);
        }}).success).getJSONArray("data");
        assertEquals(1, members.length());
        assertEquals("bob", members.getJSONObject(0).getJSONObject("user").getString("nickname"));
    }
}
