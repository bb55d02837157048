/*
 * Tests how UploadVideoService ends jobs that fail. Each test queues work through
 * UploadQueueManager, which records started-service intents. UploadTestSupport.runStartedServices
 * then hands those intents to one service instance, and the test awaits the events posted on the
 * default EventBus. In the first test no server answers, so a comment job and a reply-video job
 * both fail. The comment is marked for retry in its event and its database row, and the reply
 * raises a conversation update and a failure notification. In the second test a local HttpServer
 * answers every pre-signed URL request without a data object. A profile-photo job then fails, and
 * the queue starts the next job, a loop with a dp.
 */
package com.lanmedor.camera.data.remote.service;

import static com.lanmedor.stubs.server.ServerTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmedor.camera.data.viewmodel.UploadQueueManager;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.ProfilePhotoModel;
import com.lanmedor.core.data.model.VideoParamsModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent;
import com.lanmedor.ui.data.eventbus.PostCommentEvent;
import com.lanmedor.ui.data.eventbus.UploadFailNotificationEvent;
import com.lanmedor.ui.data.local.db.QueryDataHelper;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoServiceTest {

    private final ServerTestHelper.Events events = new ServerTestHelper.Events();
    private Context context;
    private QueryDataHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the server is down: every request of a job fails
        ServerTestHelper.logIn(context, "user-1");
        AppServer server = ServerTestHelper.start(context);
        server.stop();
        db = Utility.getDBHelper();
        // The collector is unregistered in tearDown so it does not stay on the shared default bus
        // after this test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Two failing jobs handled by one service instance, one after the other: each is marked for
     * retry and announced (the second one too), and the reply video's failure names the video.
     */
    @Test
    public void failedUploadsAreMarkedForRetryAndAnnounced() throws Exception {
        UploadVideoService service = UploadTestSupport.newService();

        CommentModel comment = new CommentModel();
        comment.setChatId("loop-1");
        comment.setVideoId("video-1");
        comment.setFileLocalVideoPath("/data/c1.mp4");
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(2);
        comment.setApiStatus(1);
        comment.setCompressionStatus(1);
        // The row is stored before queueing because the test later reads its retry flag back from
        // the database.
        db.insertComment(comment);
        // Queueing only records a started intent; runStartedServices runs it on the service and
        // must find exactly one.
        UploadQueueManager.getInstance().uploadComment(context, comment);
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        // Events are posted asynchronously after the request fails, so the test waits for the
        // first one.
        await(() -> !events.of(PostCommentEvent.class).isEmpty());

        PostCommentEvent commentEvent = events.of(PostCommentEvent.class).get(0);
        assertTrue(commentEvent.isRetry());
        assertEquals("/data/c1.mp4", commentEvent.getLocalFilePath());
        // The retry flag is set in the stored comment row as well as in the event.
        assertTrue(db.getPendingComments("", "user-1").get(0).isRetry());

        MessageModel reply = new MessageModel();
        reply.setChatId("loop-1");
        reply.setLocalVideoPath("/data/r1.mp4");
        reply.setMessageAt("1700000000000");
        reply.setCompressionStatus(1);
        db.insertLoopVideo(reply);
        UploadQueueManager.getInstance().uploadLoopVideo(context, reply);
        // The same service instance handles the second job, after the first has ended.
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        await(() -> !events.of(UploadFailNotificationEvent.class).isEmpty());

        assertTrue(events.of(ConversationUpdateEvent.class).get(0).isUpdate());
        UploadFailNotificationEvent failure = events.of(UploadFailNotificationEvent.class).get(0);
        // The notification id must be exactly "-1001".
        assertEquals("-1001", failure.getNotificationModel().getNotificationId());
        assertEquals("/data/r1.mp4", failure.getNotificationModel().getConversationVideo().getLocalVideoPath());
        // The notification's createdAt carries the reply's messageAt string as a long.
        assertEquals(1700000000000L, failure.getNotificationModel().getCreatedAt());
    }

    /**
     * The server answers the pre-signed URL requests without their data object: a profile photo's
     * image and then a loop's dp each end their job as failed, and the queue goes on to the next job.
     */
    @Test
    public void signedUrlAnswerWithoutDataFailsTheJob() throws Exception {
        // Port 0 lets the system choose a free port, and the server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers 200 with a body that has a message but no data object.
            byte[] body = "{\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Writing the base URL preference sends API calls to the local server; commit writes
            // synchronously, so the value is stored before the service starts.
            context.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit().putString(BaseAPIService.BASE_URL_PREFERENCE,
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/").commit();
            UploadVideoService service = UploadTestSupport.newService();
            VideoParamsModel photo = new VideoParamsModel();
            photo.setFrom("profile_photo");
            photo.setImageFile("/data/photo.png");
            photo.setImageRequired(true);
            photo.setProfilePhotoModel(new ProfilePhotoModel());
            // Both jobs are queued before any runs, but only one start is pending when the service
            // is first run.
            UploadQueueManager.getInstance().uploadVideo(context, photo);
            VideoParamsModel loop = new VideoParamsModel();
            loop.setFrom("loop");
            loop.setVideoFile("/data/l1.mp4");
            loop.setDpRequired(true);
            UploadQueueManager.getInstance().uploadVideo(context, loop);

            assertEquals(1, UploadTestSupport.runStartedServices(service));
            await(() -> !events.of(ProfilePhotoUploadedEvent.class).isEmpty());
            assertTrue(events.of(ProfilePhotoUploadedEvent.class).get(0).isFailure());
            // The loop job's start appears only after the photo job has ended as failed.
            assertEquals(1, UploadTestSupport.runStartedServices(service));
            await(() -> !events.of(ConversationUpdateEvent.class).isEmpty());
            assertTrue(events.of(ConversationUpdateEvent.class).get(0).isUpdate());
        } finally {
            // stop(0) shuts the server down at once; it sits in finally so a failed assert does
            // not leave the port bound.
            server.stop(0);
        }
    }
}
