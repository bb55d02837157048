/*
 * Drives VideoAPIManager against the seeded AppServer through the publish flow for a new loop, a
 * reply and a comment, and through the path where refused posts are flagged for retry. Results
 * come back as EventBus events, recorded by an Events object registered in setUp. awaitEvent runs
 * the main looper until the first event of a type appears, then clears the record. Video files are
 * first uploaded to the server through the signed URL, and loopsForPost reads back what the server
 * now holds.
 */
package com.lanmedor.ui.data.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.VideoParamsModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;
import com.lanmedor.ui.data.eventbus.AILoopVideoAPICompleteEvent;
import com.lanmedor.ui.data.eventbus.PostCommentEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GenuInApplication.class)
public class VideoAPIManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;
    private final ServerTestHelper.Events events = new ServerTestHelper.Events();

    @Before
    public void setUp() throws Exception {
        server = ServerTestHelper.start(context);
        // Registration has to come before any send call, or events posted by it are not recorded.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private <T> T awaitEvent(Class<T> type) throws InterruptedException {
        ServerTestHelper.await(() -> !events.of(type).isEmpty());
        T event = events.of(type).get(0);
        // Clearing every recorded event, not only those of this type, keeps a later awaitEvent
        // from picking up a stale event from an earlier step.
        events.posted.clear();
        return event;
    }

    private VideoParamsModel params(String video) throws Exception {
        // The file is uploaded under temp_video/ first. The reply's media URL later ends with
        // /files/temp_video/b.mp4, matching this key.
        ServerTestHelper.upload(server, "temp_video/" + video, "video/mp4", new byte[]{1, 2, 3});
        VideoParamsModel params = new VideoParamsModel();
        params.setVideoFile("/local/" + video);
        params.setVideoFileName(video);
        params.setFromAI(true);
        return params;
    }

    private List<CommunityModel> loopsForPost() throws InterruptedException {
        // A one-element array lets the anonymous listener store the body. onFailure stores its
        // text too, so the wait ends either way, and the parse below then fails with that text.
        String[] body = new String[1];
        new BaseAPIService(context, "loops-for-post", null, true, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure(String error) {
                body[0] = error;
            }
        }, "GET", false);
        ServerTestHelper.await(() -> body[0] != null);
        try {
            // The data array of the response is mapped to communities. Any parse failure is
            // rethrown with the raw body as its message.
            return new Gson().fromJson(new JSONObject(body[0]).getJSONArray("data").toString(),
                    new TypeToken<ArrayList<CommunityModel>>() {}.getType());
        } catch (Exception e) {
            throw new AssertionError(body[0], e);
        }
    }

    @Test
    public void loopReplyAndCommentArePublished() throws Exception {
        VideoParamsModel loop = params("a.mp4");
        loop.setFrom("loop");
        loop.setCommunityId("c1");
        loop.setRtName("Trip");
        // Creates a loop named by rtName in community c1.
        VideoAPIManager.sendVideoAPI(context, "loop", loop);
        assertTrue(awaitEvent(AILoopVideoAPICompleteEvent.class).isSuccess());
        // a retry of the same video gives the same loop, not a second one
        VideoAPIManager.sendVideoAPI(context, "loop", loop);
        assertTrue(awaitEvent(AILoopVideoAPICompleteEvent.class).isSuccess());

        List<CommunityModel> communities = loopsForPost();
        // The seed gave c1 loop l1. Two chats mean the retry reused the new loop, which sits at
        // index 1.
        assertEquals(2, communities.get(0).getChats().size());
        String chatId = communities.get(0).getChats().get(1).getChatId();
        assertEquals("Trip", communities.get(0).getChats().get(1).getGroup().getName());

        // Posts b.mp4 as a reply to the loop just created.
        VideoAPIManager.sendReplyAPI(context, chatId, params("b.mp4"));
        assertTrue(awaitEvent(AILoopVideoAPICompleteEvent.class).isSuccess());
        List<MessageModel> videos = loopsForPost().get(0).getChats().get(1).getLatestMessages();
        assertEquals(2, videos.size());
        // The second message is the reply, and its media URL points at the uploaded key.
        assertTrue(videos.get(1).getMediaUrl().endsWith("/files/temp_video/b.mp4"));

        // a stored comment whose files are uploaded is posted and dropped from the local store
        ServerTestHelper.upload(server, "temp_video/c.mp4", "video/mp4", new byte[]{4});
        CommentModel comment = new CommentModel();
        comment.setChatId(chatId);
        comment.setVideoId(videos.get(0).getMessageId());
        comment.setFileLocalVideoPath("/local/c.mp4");
        // Stored locally first, so that the assertion at the end can show a successful post
        // removes it.
        Utility.getDBHelper().insertComment(comment);
        VideoAPIManager.sendCommentAPI(context, comment);
        PostCommentEvent posted = awaitEvent(PostCommentEvent.class);
        // isRetry false marks the success path.
        assertFalse(posted.isRetry());
        assertNull(Utility.getDBHelper().getCompressedCommentVideo("/local/c.mp4"));
    }

    @Test
    public void refusedPostsAreFlaggedForRetry() throws Exception {
        VideoParamsModel reply = params("d.mp4");
        // The server refuses a reply to an unknown loop id, and this must come back as an
        // unsuccessful event.
        VideoAPIManager.sendReplyAPI(context, "no-such-loop", reply);
        assertFalse(awaitEvent(AILoopVideoAPICompleteEvent.class).isSuccess());

        CommentModel comment = new CommentModel();
        comment.setChatId("l1");
        // An unknown video id makes the server refuse the comment.
        comment.setVideoId("no-such-video");
        comment.setFileLocalVideoPath("/local/e.mp4");
        Utility.getDBHelper().insertComment(comment);
        VideoAPIManager.sendCommentAPI(context, comment);
        PostCommentEvent failed = awaitEvent(PostCommentEvent.class);
        // On refusal the comment stays in the store, and the event carries its local path for the
        // retry.
        assertTrue(failed.isRetry());
        assertEquals("/local/e.mp4", failed.getLocalFilePath());
        assertNotNull(Utility.getDBHelper().getCompressedCommentVideo("/local/e.mp4"));
    }
}
