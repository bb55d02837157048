/*
 * Runs the upload jobs end to end. Clips are compressed by CompressionWorker under a synchronous
 * WorkManager, queued by the upload, retry and cover managers or by CameraActivityNavigator,
 * handled by one UploadVideoService instance, and posted to AppServer. setUp logs in u1, starts
 * the server, creates the service and registers an event collector. Results are read back over
 * HTTP: serverFile fetches uploaded bytes by key, and recentVideos lists posted videos. Most tests
 * first post a video with videoInLoop, so the recent count starts at 1 and each posted job adds
 * one. Where the queue starts jobs one after another, the await condition calls runStartedServices
 * on each poll so that every newly started job is run.
 */
package com.lanmedor.camera.data.viewmodel;

import static com.lanmedor.stubs.server.ServerTestHelper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.Size;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent;
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent;
import com.lanmedor.camera.data.remote.service.CompressionWorker;
import com.lanmedor.camera.data.remote.service.UploadTestSupport;
import com.lanmedor.camera.data.remote.service.UploadVideoService;
import com.lanmedor.camera.other.CameraActivityNavigator;
import com.lanmedor.camera.ui.activity.SquareCameraActivity;
import com.lanmedor.camera.ui.fragment.SquareCameraFragment;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.VideoConvType;
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent;
import com.lanmedor.core.data.model.ChangeCoverModel;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.MetaDataModel;
import com.lanmedor.core.data.model.ProfilePhotoModel;
import com.lanmedor.core.data.model.VideoParamsModel;
import com.lanmedor.stubs.server.AppServer;
import com.lanmedor.stubs.server.ServerTestHelper;
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent;
import com.lanmedor.ui.data.eventbus.PostCommentEvent;
import com.lanmedor.ui.data.local.db.QueryDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The upload jobs end to end: compression, UploadVideoService and the post API on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadPipelineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ServerTestHelper.Events events = new ServerTestHelper.Events();
    private final OkHttpClient http = new OkHttpClient();
    private Context context;
    private AppServer server;
    private QueryDataHelper db;
    private UploadVideoService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs enqueued work on the calling thread, so compress can read a
        // finished state right after enqueueing.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ServerTestHelper.logIn(context, "u1");
        server = ServerTestHelper.start(context);
        db = Utility.getDBHelper();
        // One instance for the whole test, so its jobs are handled one after another.
        service = UploadTestSupport.newService();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private byte[] serverFile(String key) throws Exception {
        try (Response response = http.newCall(new Request.Builder().url(server.getBaseUrl() + "files/" + key).build()).execute()) {
            // A failed fetch returns null instead of throwing, and assertArrayEquals against the
            // local bytes then fails.
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    /**
     * A loop, a reply and a comment left pending by failed uploads are queued together at start-up:
     * each is uploaded and created on the server, and its row is cleared.
     */
    @Test
    public void restartUploadFailedPicksPendingUploadsUpAgain() throws Exception {
        // The seeded video is the first of the four recent videos counted at the end.
        String videoId = videoInLoop();
        File clip = UploadTestSupport.record(tmp.getRoot(), 1);
        File[] videos = new File[3], thumbnails = new File[3];
        // Three copies of one clip give each job its own file name. Each thumbnail's last byte is
        // its index, so the byte checks can tell the three apart.
        for (int i = 0; i < 3; i++) {
            videos[i] = tmp.newFile("v" + i + ".mp4");
            Files.copy(clip.toPath(), videos[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
            thumbnails[i] = tmp.newFile("v" + i + ".png");
            Files.write(thumbnails[i].toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
        }
        File video = videos[0];
        File thumbnail = thumbnails[0];
        MessageModel message = new MessageModel();
        message.setLocalVideoPath(video.getAbsolutePath());
        message.setThumbnailPath(thumbnail.getAbsolutePath());
        message.setCompressionStatus(1);
        GroupModel group = new GroupModel();
        group.setName("Breads");
        LoopsModel loop = new LoopsModel();
        loop.setGroup(group);
        loop.setLatestMessages(Collections.singletonList(message));
        db.insertLoop(loop, "");
        // Flags the loop's video for retry, so it counts as a pending upload.
        db.updateRetryStatusForLoopVideo(video.getAbsolutePath(), true);
        MessageModel reply = new MessageModel();
        reply.setChatId("l1");
        reply.setLocalVideoPath(videos[1].getAbsolutePath());
        reply.setThumbnailPath(thumbnails[1].getAbsolutePath());
        reply.setCompressionStatus(1);
        db.insertLoopVideo(reply);
        CommentModel comment = new CommentModel();
        comment.setChatId("l1");
        comment.setVideoId(videoId);
        comment.setFileLocalVideoPath(videos[2].getAbsolutePath());
        comment.setImageLocalVideoPath(thumbnails[2].getAbsolutePath());
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(1);
        comment.setApiStatus(1);
        comment.setCompressionStatus(1);
        db.insertComment(comment);
        online();

        // Queues the pending loop, reply and comment, but starts only the first job.
        UploadFailedManager.INSTANCE.restartUploadFailed(context);
        // one job at a time: the next is started when the one before has ended
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        // runStartedServices is always >= 0; it is called only to run whatever job the previous
        // one started, and the wait ends when the loop, message and comment tables have no pending
        // rows.
        await(() -> UploadTestSupport.runStartedServices(service) >= 0 && db.getPendingLoops("u1").isEmpty()
                && db.getPendingMessages("u1").isEmpty() && db.getPendingComments("", "u1").isEmpty());

        for (int i = 0; i < 3; i++) {
            // The server keeps videos under temp_video/ and thumbnails under uploads/thumbnails/,
            // each by its local file name.
            assertArrayEquals(Files.readAllBytes(videos[i].toPath()), serverFile("temp_video/" + videos[i].getName()));
            assertArrayEquals(Files.readAllBytes(thumbnails[i].toPath()), serverFile("uploads/thumbnails/" + thumbnails[i].getName()));
        }
        // 1 seeded video + 3 uploaded = 4.
        assertEquals(4, recentVideos().length());
    }

    /** The device has internet. */
    private void online() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The INTERNET capability is set on the active network through the shadows, so the upload
        // code sees a connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** A pending comment to upload: its video, and its thumbnail if thumbnail is not null. */
    private CommentModel pendingComment(String videoId, String video, String thumbnail) throws Exception {
        CommentModel comment = new CommentModel();
        comment.setChatId("l1");
        comment.setVideoId(videoId);
        comment.setFileLocalVideoPath(tmp.newFile(video).getAbsolutePath());
        // Two bytes are enough, since the content is only uploaded and posted, never decoded.
        Files.write(new File(comment.getFileLocalVideoPath()).toPath(), new byte[]{1, 2});
        if (thumbnail != null) {
            comment.setImageLocalVideoPath(tmp.newFile(thumbnail).getAbsolutePath());
            Files.write(new File(comment.getImageLocalVideoPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(thumbnail != null ? 1 : 2);
        comment.setApiStatus(1);
        comment.setCompressionStatus(1);
        db.insertComment(comment);
        return comment;
    }

    /**
     * Start-up retries go past an uncompressed comment stored without its command and loop: the
     * comment pending upload behind it is still uploaded and posted.
     */
    @Test
    public void restartUploadFailedGoesPastACommentWithoutCommand() throws Exception {
        String videoId = videoInLoop();
        CommentModel uncompressed = new CommentModel();
        // Nothing is ever written to this path, and the row has no command, chat or video id.
        uncompressed.setFileLocalVideoPath(new File(tmp.getRoot(), "raw.mp4").getAbsolutePath());
        uncompressed.setCompressionStatus(0);
        db.insertComment(uncompressed);
        pendingComment(videoId, "c1.mp4", null);
        online();

        UploadFailedManager.INSTANCE.restartUploadFailed(context);
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        // 1 seeded video + the pending comment = 2.
        await(() -> recentVideos().length() == 2);
    }

    /** A comment without a thumbnail queued after one with a thumbnail is posted without any. */
    @Test
    public void commentWithoutThumbnailGetsNoneFromTheJobBefore() throws Exception {
        String videoId = videoInLoop();
        // The two comments are queued back to back, the first with c1.png and the second with no
        // thumbnail.
        UploadQueueManager.getInstance().uploadComment(context, pendingComment(videoId, "c1.mp4", "c1.png"));
        UploadQueueManager.getInstance().uploadComment(context, pendingComment(videoId, "c2.mp4", null));
        // 1 seeded video + 2 comments = 3.
        await(() -> UploadTestSupport.runStartedServices(service) >= 0 && recentVideos().length() == 3);

        int withC1Thumbnail = 0;
        JSONArray videos = recentVideos();
        for (int i = 0; i < videos.length(); i++) {
            // Exactly one video may name c1.png; a count of 2 would mean the second comment reused
            // the first's thumbnail.
            if (videos.getJSONObject(i).optString("grid_thumbnail").endsWith("/uploads/thumbnails/c1.png")) withC1Thumbnail++;
        }
        assertEquals(1, withC1Thumbnail);
    }

    /** The host retries a loop whose latest-messages list is empty: the loop's post is sent again, without a crash. */
    @Test
    public void retryOfALoopWithoutMessagesSendsItsPost() throws Exception {
        LoopsModel loop = new LoopsModel();
        loop.setLatestMessages(Collections.emptyList());
        // The only check is that a ConversationUpdateEvent arrives.
        new CameraActivityNavigator().failedSingleLoopUpload(context, loop);
        await(() -> !events.of(ConversationUpdateEvent.class).isEmpty());
    }

    /**
     * A reply whose parts were uploaded before its post failed is retried by the host, with a
     * comment queued behind it: the reply is posted and the comment then uploaded and posted.
     */
    @Test
    public void retriedReplyWithItsPartsUploadedIsPostedAndTheNextJobRuns() throws Exception {
        String videoId = videoInLoop();
        // The server already holds r1.mp4, so the reply's post can name a file that exists there.
        ServerTestHelper.upload(server, "temp_video/r1.mp4", "video/mp4", new byte[]{1});
        MessageModel reply = new MessageModel();
        reply.setChatId("l1");
        reply.setLocalVideoPath("/data/r1.mp4");
        reply.setThumbnailPath("/data/r1.png");
        reply.setCompressionStatus(1);
        db.insertLoopVideo(reply);
        // These three updates store the reply's video and image as uploaded and flag the row for
        // retry, so the retry only has to post it.
        db.updateLoopVideoStatus("/data/r1.mp4");
        db.updateLoopImageStatus("/data/r1.mp4");
        db.updateRetryStatusForLoopVideo("/data/r1.mp4", true);
        CommentModel comment = new CommentModel();
        comment.setChatId("l1");
        comment.setVideoId(videoId);
        // An empty file is enough for the comment's video, and it has no thumbnail.
        comment.setFileLocalVideoPath(tmp.newFile("c1.mp4").getAbsolutePath());
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(2);
        comment.setCompressionStatus(1);
        db.insertComment(comment);

        CameraActivityNavigator navigator = new CameraActivityNavigator();
        navigator.failedSingleMessageUpload(context, reply);
        navigator.uploadComment(context, comment);
        // 1 seeded video + the reply + the comment = 3.
        await(() -> UploadTestSupport.runStartedServices(service) >= 0 && recentVideos().length() == 3);
    }

    /** A profile photo the host uploads directly through the navigator becomes the user's picture on the server. */
    @Test
    public void directProfilePhotoBecomesTheUsersPicture() throws Exception {
        File png = tmp.newFile("photo.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ProfilePhotoModel photo = new ProfilePhotoModel();
        photo.setDirectUpload(true);
        VideoParamsModel params = new VideoParamsModel();
        params.setFrom("profile_photo");
        params.setImageFile(png.getAbsolutePath());
        params.setImageRequired(true);
        params.setProfilePhotoModel(photo);
        new CameraActivityNavigator().uploadVideo(context, params);
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        await(() -> !events.of(ProfilePhotoUploadedEvent.class).isEmpty());

        assertFalse(events.of(ProfilePhotoUploadedEvent.class).get(0).isFailure());
        assertEquals("photo.png", events.of(ProfilePhotoUploadedEvent.class).get(0).getModel().getImageFileName());
        // The user's picture URL on the server must end with the uploaded file's key.
        assertTrue(server.getProfileImage().endsWith("/files/uploads/profile_images/photo.png"));
    }

    /** The server's videos, newest first (GET users/videos/recent). */
    private JSONArray recentVideos() {
        try (Response r = http.newCall(new Request.Builder().url(server.getBaseUrl() + "users/videos/recent").build()).execute()) {
            // Every exception becomes an AssertionError, so the method declares no checked
            // exception and can be called inside await conditions.
            return new JSONObject(r.body().string()).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new cover for a video in the loop: the image is uploaded and the video's thumbnail URL names it. */
    @Test
    public void changedCoverNamesItsFile() throws Exception {
        ChangeCoverModel cover = new ChangeCoverModel();
        cover.setVideoId(videoInLoop());
        // The cover file is empty; only its name is checked on the server.
        cover.setThumbnailPath(tmp.newFile("cover.png").getAbsolutePath());
        ChangeCoverManager.getInstance().uploadCoverPhoto(context, cover);
        assertEquals(1, UploadTestSupport.runStartedServices(service));
        // The seeded video is the only one, so index 0 is the video whose cover was changed.
        await(() -> recentVideos().optJSONObject(0).optString("grid_thumbnail").endsWith("/uploads/thumbnails/cover.png"));
    }

    /** Posts a first video into the seeded loop l1 on the server; its message id. */
    private String videoInLoop() throws Exception {
        ServerTestHelper.upload(server, "temp_video/first.mp4", "video/mp4", new byte[]{1, 2, 3});
        // The post names the file uploaded just before; the reply's data.message_id identifies the
        // new video.
        JSONObject post = new JSONObject().put("chatId", "l1").put("videoFileName", "first.mp4");
        try (Response r = http.newCall(new Request.Builder().url(server.getBaseUrl() + "loop/video")
                .post(RequestBody.create(post.toString(), MediaType.get("application/json"))).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data").getString("message_id");
        }
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, so a field declared in a
        // superclass is not found.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * A comment recorded in the square camera: once its thumbnail and video are compressed, Post
     * uploads both and the comment is created on the server.
     */
    @Test
    public void squareCameraCommentReachesTheServer() throws Exception {
        String videoId = videoInLoop();
        UploadFailedManager.INSTANCE.restartUploadFailed(context);
        Intent intent = new Intent(context, SquareCameraActivity.class).putExtra("chat_id", "l1").putExtra("video_id", videoId);
        ActivityController<SquareCameraActivity> controller = Robolectric.buildActivity(SquareCameraActivity.class, intent).create().start();
        // The fragment instance held by the activity after create and start.
        SquareCameraFragment fragment = controller.get().mCameraFragment;
        // a clip has just been recorded
        File raw = UploadTestSupport.record(context.getExternalFilesDir("profile_video"), 1);
        // Sets the fragment's state as if a 1000 ms clip, 160x160 like the recorded test pattern,
        // had just been taken.
        fragment.setRecorded(true);
        set(fragment, "videoFile", raw);
        set(fragment, "previewSize", new Size(160, 160));
        set(fragment, "recordedDuration", 1000L);
        controller.resume();

        fragment.generateThumbnail();
        fragment.compressVideo();
        // Idling the main looper runs the tasks that the thumbnail and compression steps posted to
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getBinding().btnPost.performClick();
        // Pressing Post finishes the activity, and its remaining lifecycle is then run.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        assertEquals(1, UploadTestSupport.runStartedServices(service));
        await(() -> !events.of(PostCommentEvent.class).isEmpty());
        // The compressed video is expected in merge_video under the raw clip's name.
        String mp4 = new File(context.getExternalFilesDir("merge_video"), raw.getName()).getAbsolutePath();
        assertEquals(mp4, events.of(PostCommentEvent.class).get(0).getLocalFilePath());
        assertEquals(false, events.of(PostCommentEvent.class).get(0).isRetry());
        // No comment row remains for the compressed path once its upload has been posted.
        assertNull(db.getCompressedCommentVideo(mp4));
        assertArrayEquals(Files.readAllBytes(new File(mp4).toPath()), serverFile("temp_video/" + raw.getName()));
        assertTrue(serverFile("uploads/thumbnails/1700000000000.png").length > 0);
    }

    /**
     * A square-camera comment posted before its compression ended: when it ends, the compressed
     * video and its thumbnail are uploaded and the comment is created on the server.
     */
    @Test
    public void commentPostedDuringCompressionIsUploadedWhenItEnds() throws Exception {
        String videoId = videoInLoop();
        UploadFailedManager.INSTANCE.restartUploadFailed(context);
        // the app is in the foreground
        Robolectric.buildActivity(Activity.class).setup();

        File raw = UploadTestSupport.record(tmp.getRoot(), 1);
        File dir = tmp.newFolder("merge_video");
        String png = new File(dir, "1700000000000.png").getAbsolutePath();
        String mp4 = new File(dir, "1700000000000.mp4").getAbsolutePath();
        // The merge command writes the mirrored video to mp4, with AAC audio at 192k.
        String command = "-i " + raw + " -vf hflip -c:v libx264 -preset ultrafast -c:a aac -b:a 192k " + mp4 + " -async 1 -vsync 2";
        // The thumbnail is compressed first and not marked as posted, so it does not start an
        // upload by itself.
        compress("-ss 00:00:00 -i " + raw + " -vf hflip -frames:v 1 -q:v 2 " + png, png, "session_image", false);
        // Post pressed while the video is still compressing (SquareCameraFragment.saveVideoComment)
        CommentModel comment = new CommentModel();
        comment.setCommentId("-101");
        comment.setChatId("l1");
        comment.setVideoId(videoId);
        comment.setFileLocalVideoPath(mp4);
        comment.setImageLocalVideoPath(png);
        comment.setDuration("1");
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(1);
        comment.setApiStatus(1);
        comment.setFfMpegCommand(command);
        // Status 0 with the stored command leaves the comment waiting for its compression.
        comment.setCompressionStatus(0);
        MetaDataModel metaData = new MetaDataModel();
        metaData.setMediaType("video");
        comment.setMetaData(metaData);
        db.insertComment(comment);
        // Marked as posted, so once this compression has run, the comment's upload starts.
        compress(command, mp4, "session_merge", true);

        assertEquals(1, UploadTestSupport.runStartedServices(service));
        await(() -> !events.of(PostCommentEvent.class).isEmpty());

        assertEquals(mp4, events.of(PostCommentEvent.class).get(0).getLocalFilePath());
        assertEquals(false, events.of(PostCommentEvent.class).get(0).isRetry());
        assertNull(db.getCompressedCommentVideo(mp4));
        assertArrayEquals(Files.readAllBytes(new File(mp4).toPath()), serverFile("temp_video/1700000000000.mp4"));
        assertTrue(serverFile("uploads/thumbnails/1700000000000.png").length > 0);
    }

    /** FFmpeg fails on a posted comment: the screens hear it, the comment stays uncompressed and nothing is uploaded. */
    @Test
    public void failedCompressionIsNotSentOn() throws Exception {
        String mp4 = new File(tmp.getRoot(), "out.mp4").getAbsolutePath();
        CommentModel comment = new CommentModel();
        comment.setFileLocalVideoPath(mp4);
        comment.setCompressionStatus(0);
        db.insertComment(comment);

        // The input file does not exist, so FFmpeg exits with an error and the work ends FAILED.
        assertEquals(WorkInfo.State.FAILED, compress("-i " + new File(tmp.getRoot(), "missing.mp4") + " " + mp4, mp4, "session_merge", true));

        assertEquals(1, events.of(CompressionCompletedPreviewEvent.class).size());
        assertEquals(mp4, events.of(CompressionCompletedPreviewEvent.class).get(0).getPath());
        // The preview event reports the path as not completed, and no completion event follows.
        assertFalse(events.of(CompressionCompletedPreviewEvent.class).get(0).isCompleted());
        assertTrue(events.of(CompressionCompletedEvent.class).isEmpty());
        assertEquals(0, db.getCompressedCommentVideo(mp4).getCompressionStatus());
        // No output file remains.
        assertFalse(new File(mp4).exists());
    }

    /** SquareCameraFragment.enqueueCompression; posted marks the path for upload (Post already pressed). */
    private WorkInfo.State compress(String command, String path, String whichSession, boolean posted) throws Exception {
        // Stores whether the path is marked for upload before the worker runs.
        GenuinFFMpegManager.getInstance().addValueToHashmap(path, posted);
        Data data = new Data.Builder().putString("path", path).putString("command", command)
                .putString("from", "comment").putString("whichSession", whichSession)
                .putInt("convType", VideoConvType.LOOP.getValue()).putString("chatId", "l1").build();
        // The request is tagged with its output path, the same tag CompressionReplaceTest queries
        // work by.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CompressionWorker.class).setInputData(data).addTag(path).build();
        // getResult().get() waits for the enqueue, and with the synchronous executor the work has
        // run by then, so the state read is final.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState();
    }
}
