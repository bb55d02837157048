/*
 * Exercises QueryDataHelper, the local store of videos that still have to be uploaded: comments,
 * new loops and loop replies, each looked up by its local video path. Tests insert models built by
 * comment and video, move their status columns through the update calls, then read them back by
 * path or as per-user pending lists. The current user is set through ServerTestHelper.logIn, and
 * the tests expect the user logged in at insert time to decide whose list a row joins.
 */
package com.lanmedor.ui.data.local.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.stubs.server.ServerTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryDataHelperTest {

    private Context context;
    private QueryDataHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new QueryDataHelper(context);
    }

    /** A comment as the square camera saves it: compressed, video and image still to upload. */
    private static CommentModel comment(String path, String chatId) {
        CommentModel comment = new CommentModel();
        // Each status starts at 1. The update calls below move the file and image statuses to 2.
        comment.setCommentId("-101");
        comment.setChatId(chatId);
        comment.setVideoId("video-1");
        comment.setFileLocalVideoPath(path);
        comment.setImageLocalVideoPath(path + ".png");
        comment.setFileUploadStatus(1);
        comment.setImageUploadStatus(1);
        comment.setApiStatus(1);
        comment.setCompressionStatus(1);
        comment.setFfMpegCommand("-i raw.mp4 " + path);
        return comment;
    }

    private static MessageModel video(String path, String chatId) {
        MessageModel message = new MessageModel();
        message.setLocalVideoPath(path);
        message.setChatId(chatId);
        message.setCompressionStatus(1);
        // A fixed epoch-millisecond string, checked later to come back unchanged from the store.
        message.setMessageAt("1700000000000");
        return message;
    }

    @Test
    public void commentUpload_marksCompressedFileAndImageUploaded_andIsFoundByItsPath() {
        ServerTestHelper.logIn(context, "u1");
        CommentModel saved = comment("/c/1.mp4", "chat-1");
        // Saved uncompressed, so it is updateCompressionStatus that must set the flag that
        // getCompressedCommentVideo later reports as 1.
        saved.setCompressionStatus(0);
        db.insertComment(saved);
        db.updateCompressionStatus("/c/1.mp4");

        db.updateCommentFileStatus("/c/1.mp4");
        // Updating the file status leaves the image status at 1; each part is tracked on its own.
        assertEquals(2, db.checkCommentFileStatus("/c/1.mp4"));
        assertEquals(1, db.checkCommentImageStatus("/c/1.mp4"));
        db.updateCommentImageStatus("/c/1.mp4");
        assertEquals(2, db.checkCommentImageStatus("/c/1.mp4"));

        CommentModel found = db.getCompressedCommentVideo("/c/1.mp4");
        assertEquals("chat-1", found.getChatId());
        assertEquals("video-1", found.getVideoId());
        assertEquals("/c/1.mp4.png", found.getImageLocalVideoPath());
        assertEquals(2, found.getFileUploadStatus());
        assertEquals(2, found.getImageUploadStatus());
        assertEquals(1, found.getCompressionStatus());
        // Unknown or missing paths: no row, status 0.
        assertNull(db.getCompressedCommentVideo("/c/other.mp4"));
        assertEquals(0, db.checkCommentFileStatus(null));
    }

    @Test
    public void loopUpload_statusesOfEachPart_decideWhetherVideoAndImageAreUploaded() {
        ServerTestHelper.logIn(context, "u1");
        LoopsModel loop = new LoopsModel();
        loop.setChatId("loop-1");
        loop.setLatestMessages(new ArrayList<>(Collections.singletonList(video("/l/1.mp4", "loop-1"))));
        // The second argument is the share URL, read back later through getShareURLForRT.
        db.insertLoop(loop, "https://share/loop-1");

        // The dp status already reads 2 right after insertion, with no update call.
        assertEquals(2, db.checkLoopDpStatus("/l/1.mp4"));
        db.updateLoopVideoStatus("/l/1.mp4");
        assertEquals(2, db.checkLoopVideoStatus("/l/1.mp4"));
        // With only the video marked uploaded, isVideoAndImageUploaded is still false; it needs
        // both parts.
        assertFalse(db.getLoopByLocalVideoPath("/l/1.mp4").getLatestMessages().get(0).isVideoAndImageUploaded());
        db.updateLoopImageStatus("/l/1.mp4");

        // The loop comes back with its message, including the image status that was just set.
        LoopsModel found = db.getPendingLoopForLocalVideoPath("/l/1.mp4");
        assertEquals("loop-1", found.getChatId());
        MessageModel first = found.getLatestMessages().get(0);
        assertTrue(first.isVideoAndImageUploaded());
        assertEquals("1700000000000", first.getMessageAt());
        assertEquals("https://share/loop-1", db.getShareURLForRT("/l/1.mp4"));
        assertEquals("/l/1.mp4", db.getLoopVideoByLocalPath("/l/1.mp4").getLocalVideoPath());
    }

    @Test
    public void pendingLists_holdOnlyTheUsersItems_andKeepNewLoopsOutOfReplies() {
        ServerTestHelper.logIn(context, "u1");
        LoopsModel loop = new LoopsModel();
        loop.setChatId("loop-1");
        loop.setLatestMessages(new ArrayList<>(Collections.singletonList(video("/l/1.mp4", "loop-1"))));
        // Empty share URL; this test only checks which list each row lands in.
        db.insertLoop(loop, "");
        // A reply to an existing loop. It must show up in the replies list and not in the pending
        // loops, and the new loop must stay out of the replies.
        db.insertLoopVideo(video("/r/1.mp4", "loop-9"));
        db.insertComment(comment("/c/1.mp4", "chat-1"));
        // Switching user before the next inserts makes these rows belong to u2.
        ServerTestHelper.logIn(context, "u2");
        db.insertLoopVideo(video("/r/2.mp4", "loop-9"));
        db.insertComment(comment("/c/2.mp4", "chat-2"));

        List<LoopsModel> loops = db.getPendingLoops("u1");
        assertEquals(1, loops.size());
        assertEquals("/l/1.mp4", loops.get(0).getLatestMessages().get(0).getLocalVideoPath());
        List<MessageModel> replies = db.getPendingMessages("u1");
        assertEquals(1, replies.size());
        assertEquals("/r/1.mp4", replies.get(0).getLocalVideoPath());
        // u2 inserted only a reply and a comment, no new loop.
        assertTrue(db.getPendingLoops("u2").isEmpty());

        // An empty chat id asks for the user's comments in every chat; a chat id narrows the list
        // to that chat.
        assertEquals("/c/1.mp4", db.getPendingComments("", "u1").get(0).getFileLocalVideoPath());
        assertEquals(1, db.getPendingComments("", "u2").size());
        assertTrue(db.getPendingComments("chat-2", "u1").isEmpty());
        assertEquals(1, db.getPendingComments("chat-2", "u2").size());

        // Posted items leave the lists.
        db.removeLoopVideo("/r/1.mp4");
        db.removeComment("/c/1.mp4");
        assertTrue(db.getPendingMessages("u1").isEmpty());
        assertTrue(db.getPendingComments("", "u1").isEmpty());
    }

    @Test
    public void retryFlags_setPerComment_andClearedPerUser() {
        ServerTestHelper.logIn(context, "u1");
        db.insertComment(comment("/c/1.mp4", "chat-1"));
        ServerTestHelper.logIn(context, "u2");
        db.insertComment(comment("/c/2.mp4", "chat-1"));

        // Both comments are flagged, one for each owner.
        db.updateCommentRetryStatus("/c/1.mp4", true);
        db.updateCommentRetryStatus("/c/2.mp4", true);
        assertTrue(db.getCompressedCommentVideo("/c/1.mp4").isRetry());

        // The one-argument overload takes a user id and clears only that user's flags.
        db.updateCommentRetryStatus("u1");
        assertFalse(db.getCompressedCommentVideo("/c/1.mp4").isRetry());
        assertTrue(db.getCompressedCommentVideo("/c/2.mp4").isRetry());
    }
}
