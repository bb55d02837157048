package com.lanmedor.camera.data.remote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent;
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent;
import com.lanmedor.camera.data.viewmodel.GenuinFFMpegManager;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.VideoConvType;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.ui.data.local.db.QueryDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CompressionWorkerTest {

    public static class Events {
        public final List<CompressionCompletedPreviewEvent> previews = new CopyOnWriteArrayList<>();
        public final List<CompressionCompletedEvent> completed = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(CompressionCompletedPreviewEvent event) {
            previews.add(event);
        }

        @Subscribe
        public void on(CompressionCompletedEvent event) {
            completed.add(event);
        }

        boolean preview(String path, boolean isCompleted) {
            for (CompressionCompletedPreviewEvent e : previews) {
                if (path.equals(e.getPath()) && e.isCompleted() == isCompleted) return true;
            }
            return false;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Events events = new Events();
    private WorkManager workManager;
    private QueryDataHelper db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        workManager = WorkManager.getInstance(context);
        db = Utility.getDBHelper();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** The comment the square camera stores while its video is still compressing. */
    private void storeComment(String videoPath) {
        CommentModel comment = new CommentModel();
        comment.setChatId("l1");
        comment.setVideoId("video-1");
        comment.setFileLocalVideoPath(videoPath);
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(1);
        comment.setApiStatus(1);
        comment.setCompressionStatus(0);
        db.insertComment(comment);
    }

    /** Queued as SquareCameraFragment.enqueueCompression does. */
    private UUID enqueue(String command, String path, String whichSession) throws Exception {
        Data data = new Data.Builder().putString("path", path).putString("command", command)
                .putString("from", "comment").putString("whichSession", whichSession)
                .putInt("convType", VideoConvType.LOOP.getValue()).putString("chatId", "l1").build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CompressionWorker.class)
                .setInputData(data).addTag(path).build();
        workManager.enqueue(request).getResult().get();
        return request.getId();
    }

    /**
     * The square camera's two jobs: the thumbnail (not flagged) and the video (flagged, the user
     * already pressed Post). Both files are written and previewed; only the video is marked
     * compressed in the store and sent on to upload.
     */
    @Test
    public void compressedVideoIsMarkedAndSentOnToUpload() throws Exception {
        File raw = UploadTestSupport.record(tmp.getRoot());
        File dir = tmp.newFolder("merge_video");
        String png = new File(dir, "1700000000000.png").getAbsolutePath();
        String mp4 = new File(dir, "1700000000000.mp4").getAbsolutePath();
        storeComment(mp4);
        GenuinFFMpegManager.getInstance().addValueToHashmap(png, false);
        GenuinFFMpegManager.getInstance().addValueToHashmap(mp4, true);

        enqueue("-ss 00:00:00 -i " + raw + " -vf hflip -frames:v 1 -q:v 2 " + png, png, "session_image");
        UUID video = enqueue("-i " + raw + " -vf hflip -c:v libx264 -preset ultrafast -c:a aac -b:a 192k "
                + mp4 + " -async 1 -vsync 2", mp4, "session_merge");

        assertTrue(new File(png).length() > 0);
        assertTrue(new File(mp4).length() > 0);
        WorkInfo info = workManager.getWorkInfoById(video).get();
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertNotEquals(-1L, info.getOutputData().getLong("sessionId", -1));
        assertEquals(1, db.getCompressedCommentVideo(mp4).getCompressionStatus());
        assertTrue(events.preview(png, true));
        assertTrue(events.preview(mp4, true));
        assertEquals(1, events.completed.size());
        CompressionCompletedEvent completed = events.completed.get(0);
        assertEquals(mp4, completed.path);
        assertEquals("comment", completed.from);
        assertEquals(VideoConvType.LOOP.getValue(), completed.convType);
    }

    /** FFmpeg fails: the screens hear it, the comment stays uncompressed and nothing is uploaded. */
    @Test
    public void failedCompressionIsNotSentOn() throws Exception {
        String mp4 = new File(tmp.getRoot(), "out.mp4").getAbsolutePath();
        storeComment(mp4);
        GenuinFFMpegManager.getInstance().addValueToHashmap(mp4, true);

        UUID video = enqueue("-i " + new File(tmp.getRoot(), "missing.mp4") + " " + mp4, mp4, "session_merge");

        assertEquals(WorkInfo.State.FAILED, workManager.getWorkInfoById(video).get().getState());
        assertTrue(events.preview(mp4, false));
        assertTrue(events.completed.isEmpty());
        assertEquals(0, db.getCompressedCommentVideo(mp4).getCompressionStatus());
        assertFalse(new File(mp4).exists());
    }
}
