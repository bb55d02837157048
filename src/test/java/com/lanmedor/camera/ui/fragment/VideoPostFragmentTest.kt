/*
 * Robolectric tests that drive CameraNewActivity from publish to Post, then read back over HTTP
 * what a stub server started by ServerTestHelper holds: the recent videos, the uploaded files and
 * the loops. Tests that start the server stop it in a finally block, so a failed assertion does
 * not leave it running. publishAndPost is the shared path: it records a one-second clip, picks its
 * cover by dragging the cover screen's seek bar to its end, adds a VideoPostFragment with the
 * clip's size and duration, taps Post and checks that one upload service run followed. The last
 * test needs no server and passes as long as delivering a cover event to a post screen without a
 * view does not throw.
 */
package com.lanmedor.camera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.lanmedor.camera.R
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.data.remote.service.UploadVideoService
import com.lanmedor.camera.other.CameraActivityNavigator
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.MessageModel
import com.google.gson.Gson
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.stubs.server.AppServer
import com.lanmedor.stubs.server.ServerTestHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPostFragmentTest {

    /** A reply into the server's loop l1: Post uploads the merged video and its cover and the video is in the loop. */
    @Test
    fun postInLoopPutsTheVideoInTheLoop() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            // Kept so the uploads that Post starts can be run on this instance through
            // UploadTestSupport.runStartedServices.
            val service = UploadTestSupport.newService()
            // as CameraActivityNavigator.openCameraActivityForPostVideo starts it
            val intent = Intent(app, CameraNewActivity::class.java).putExtra("chat_id", "l1")
                .putExtra("from", "post_in_loop").putExtra("conv_type", VideoConvType.LOOP.value)
            // setup() takes the activity through create, start and resume with the loop-reply
            // extras, so the screens it opens see chat l1 and the LOOP conversation type.
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
            val (video, cover) = publishAndPost(activity, service)
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, so the cover's
            // pixel size is read without loading its pixels.
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(cover.absolutePath, size)
            // The cover comes out 160 by 160, the same as the preview size and the videoSizeW and
            // videoSizeH that publishAndPost gives the clip and the fragment.
            assertEquals(listOf(160, 160), listOf(size.outWidth, size.outHeight))
            // Post on a loop reply ends the camera activity and hands RESULT_OK to the screen that
            // opened it.
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

            val db = Utility.getDBHelper()!!
            // The test polls until the database no longer holds a loop video for the merged file's
            // path, and only then reads the server's lists.
            ServerTestHelper.await { db.getLoopVideoByLocalPath(video.absolutePath) == null }
            val recent = JSONObject(String(get(server, "users/videos/recent"))).getJSONArray("data")
            // Exactly one recent video: its total_duration of 1000 is the videoDuration argument,
            // and its grid thumbnail names the cover file.
            assertEquals(1, recent.length())
            assertEquals(1000, recent.getJSONObject(0).getInt("total_duration"))
            assertTrue(recent.getJSONObject(0).getString("grid_thumbnail").endsWith(cover.name))
            // A byte-for-byte check that the server stored the merged clip under temp_video and
            // the cover under uploads/thumbnails, each by its local file name.
            assertArrayEquals(video.readBytes(), get(server, "files/temp_video/" + video.name))
            assertArrayEquals(cover.readBytes(), get(server, "files/uploads/thumbnails/" + cover.name))
        } finally {
            server.stop()
        }
    }

    /** A reply published and posted at once after Done, while the preview still transcribes: it reaches l1 with the automatic cover. */
    @Test
    fun aReplyPostedAtOnceAfterDoneReachesTheLoopWithItsCover() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            // CameraRig opens the activity with the same loop-reply extras as the first test, this
            // time through the recording flow rather than a prepared clip.
            val camera = CameraRig.open(Intent(app, CameraNewActivity::class.java).putExtra("chat_id", "l1")
                .putExtra("from", "post_in_loop").putExtra("conv_type", VideoConvType.LOOP.value))
            val activity = camera.activity!!
            // Two recorded clips of 1000 ms each.
            repeat(2) { CameraRig.recordClip(camera, 1000) }
            // clips with sound, whose transcription holds the preview back
            for (clip in activity.videoList) UploadTestSupport.record(app.cacheDir, 1).copyTo(File(clip.videoFileList[0].filePath), true)
            // Done, then Publish, lead to the post screen, and idleUntil keeps the main looper
            // running until that screen's view exists.
            CameraRig.tap(camera, R.id.ivRecordDone)
            activity.findViewById<View>(R.id.btnPublish).performClick()
            CameraRig.idleUntil { activity.videoPostFragment?.view != null }
            activity.videoPostFragment!!.requireView().findViewById<View>(R.id.btnPost).performClick()
            // Post must have started exactly one upload service run before the server is read.
            CameraRig.idleUntil { UploadTestSupport.runStartedServices(service) == 1 }
            // A local function, so each poll fetches the recent list anew.
            fun recent() = JSONObject(String(get(server, "users/videos/recent"))).getJSONArray("data")
            CameraRig.idleUntil { recent().length() == 1 }
            // No cover screen was visited, so coverPhotoPath holds the cover the activity made by
            // itself.
            val cover = File(activity.coverPhotoPath!!)
            // The grid thumbnail is stored under thumbnails with the cover's file name, and the
            // next line checks that its bytes match the local file.
            assertTrue(recent().getJSONObject(0).getString("grid_thumbnail").endsWith("thumbnails/" + cover.name))
            assertArrayEquals(cover.readBytes(), get(server, "files/uploads/thumbnails/" + cover.name))
            // the transcription still answers, into the list Post has emptied
            CameraRig.idleUntil { activity.mergeAndPlayFragment!!.currentIndex == 2 }
        } finally {
            server.stop()
        }
    }

    /** A new loop from the launcher: the name and description generated from what was typed on its details reach the server. */
    @Test
    fun newLoopReachesTheServerWithItsGeneratedDetails() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            // The launcher's create-loop path for community c1. The navigator only starts an
            // intent, which Robolectric records on the application.
            CameraActivityNavigator().openCameraActivityForCreateLoop(app, CommunityModel().apply { communityId = "c1" }, false, false, false)
            // nextStartedActivity takes that recorded intent, so the activity is built exactly as
            // the navigator asked.
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            activity.findViewById<EditText>(R.id.etLoopDescription).setText("soup night with friends")
            activity.findViewById<View>(R.id.btnGenerateLoopDetails).performClick()
            // Generating the details answers later, and the name field filling up is the sign that
            // it has.
            ServerTestHelper.await { activity.findViewById<EditText>(R.id.etLoopName).text.isNotEmpty() }
            // Next leaves the details step for the camera, where publishAndPost carries on.
            activity.findViewById<View>(R.id.btnLoopDetailsNext).performClick()
            publishAndPost(activity, service)
            // The chats of the first entry of loops-for-post, fetched anew on each call.
            fun loops() = JSONObject(String(get(server, "loops-for-post"))).getJSONArray("data").getJSONObject(0).getJSONArray("chats")
            // Waits for a second chat to appear; the new loop is the one at index 1.
            ServerTestHelper.await { loops().length() == 2 }
            val group = loops().getJSONObject(1).getJSONObject("group")
            // The generated name is the typed text with each word capitalised, so "soup night with
            // friends" becomes "Soup Night With Friends". The description keeps the text as typed.
            assertEquals("Soup Night With Friends", group.getString("name"))
            assertEquals("soup night with friends", group.getString("description"))
        } finally {
            server.stop()
        }
    }

    /** An AI preview of a new loop: Publish leads to AutoVideoPostFragment, whose Post makes the loop on the server and shows the success page. */
    @Test
    fun anAiPreviewPublishedAsANewLoopMakesTheLoop() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerTestHelper.start(app)
        try {
            // Built with no intent and no login, since the AI preview's state is set straight on
            // the activity below.
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
            // as the AI module sets up its preview of a video on the server
            ServerTestHelper.upload(server, "ai/v1.mp4", "video/mp4", UploadTestSupport.record(app.cacheDir, 1).readBytes())
            activity.isAiPreview = true
            // Gson builds a message with only media_url, pointing at the uploaded file on this
            // server.
            activity.message = Gson().fromJson("{\"media_url\":\"${server.baseUrl}files/ai/v1.mp4\"}", MessageModel::class.java)
            activity.goToVideoPlayFragment()
            // The preview fetches the video and adds it as the single clip, and the test waits for
            // that.
            ServerTestHelper.await { activity.videoList.isNotEmpty() }
            // the length a device reads from the downloaded video (Robolectric's MediaMetadataRetriever knows none)
            activity.videoList.single().videoFileList.single().trimEndMillis = 1000
            activity.findViewById<View>(R.id.btnPublish).performClick()
            // Publish on an AI preview opens aiVideoPostFragment rather than videoPostFragment.
            ServerTestHelper.await { activity.aiVideoPostFragment?.view != null }
            val post = activity.aiVideoPostFragment!!.requireView()
            post.findViewById<View>(R.id.btnPost).performClick()
            // The loop success layout shows once Post has made the loop; after that the server
            // lists one recent video.
            ServerTestHelper.await { post.findViewById<View>(R.id.clLoopSuccess).isShown }
            assertEquals(1, JSONObject(String(get(server, "users/videos/recent"))).getJSONArray("data").length())
        } finally {
            server.stop()
        }
    }

    /** The cover is ready while the post screen waits on the back stack without its view: the event is taken without a crash. */
    @Test
    fun aCoverReadyWhileThePostScreenHasNoViewIsTaken() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        // Only a path is needed; the file itself is never written.
        val cover = File(activity.cacheDir, "cover.png")
        activity.coverPhotoPath = cover.absolutePath
        val fragment = VideoPostFragment()
        val manager = activity.supportFragmentManager
        // The post screen goes on the back stack under the tag Post, as publishAndPost puts it
        // there.
        manager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
        manager.executePendingTransactions()
        // Replacing it with an empty fragment, also on the back stack, destroys its view while the
        // fragment stays in the manager, as the next assertion confirms.
        manager.beginTransaction().replace(R.id.content, Fragment()).addToBackStack(null).commit()
        manager.executePendingTransactions()
        assertTrue(fragment.view == null)
        // posted as the cover's compression posts it, from its own thread
        Thread { EventBus.getDefault().post(CompressionCompletedPreviewEvent(cover.absolutePath, true)) }.apply { start(); join() }
        // Runs whatever the event posted to the main thread. No assertion follows, so the test
        // passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** VideoMergeAndPlayFragment's publish (the merged clip, and its cover chosen on the cover screen), then Post; returns the clip and the cover. */
    private fun publishAndPost(activity: CameraNewActivity, service: UploadVideoService): Pair<File, File> {
        // A one-second recorded clip placed in the merge_video external directory.
        val video = UploadTestSupport.record(activity.getExternalFilesDir("merge_video")!!, 1)
        val frame = File(video.parentFile, "frame.png")
        // ffmpeg writes the frame 0.7 s into the clip as a PNG. -nostdin and -y let it run
        // unattended and overwrite an earlier frame.png.
        UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-ss", "0.7", "-i", video.absolutePath, "-frames:v", "1", frame.absolutePath)
        // The clip's frame at the bar's end (700 ms: the screen keeps 300 ms free), as the device decodes it.
        ShadowMediaMetadataRetriever.addFrame(activity, Uri.parse(video.absolutePath), 700_000, BitmapFactory.decodeFile(frame.absolutePath))
        // The clip goes into videoList with its file and a 160 by 160 preview size before the
        // cover screen opens on it.
        activity.videoList.add(clip(activity, "", 1000).apply { videoFileList[0].filePath = video.absolutePath; previewSize = Size(160, 160) })
        activity.goToChangeVideoCover()
        // Advances the main looper by 300 ms, so work the cover screen posts with a delay up to
        // that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val bar = activity.findViewById<SeekBar>(R.id.videoSeekBar)
        // Robolectric lays nothing out, so the bar is given a width of 1000 px by hand. A touch at
        // x = 1000 then lands at the bar's right end.
        bar.layout(0, 0, 1000, 48)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000f, 24f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1000f, 24f, 0))
        // Done on the cover screen saves the cover. Its path reaches coverPhotoPath later, so the
        // next line polls for it.
        activity.findViewById<View>(R.id.llThumbnilDone).performClick()
        ServerTestHelper.await { activity.coverPhotoPath != null }
        val cover = File(activity.coverPhotoPath!!)
        // The arguments give the clip's 160 by 160 size, its 1000 ms duration and the file to
        // upload.
        val fragment = VideoPostFragment().apply {
            arguments = Bundle().apply {
                putInt("videoSizeW", 160)
                putInt("videoSizeH", 160)
                putInt("videoDuration", 1000)
                putString("compressVideoFilePath", video.absolutePath)
            }
        }
        // Set by hand, so the activity's field points at the fragment this helper adds.
        activity.videoPostFragment = fragment
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
        shadowOf(Looper.getMainLooper()).idle()
        // Taps Post, then runs the looper so the work the tap posts takes place before the started
        // services are counted.
        fragment.requireView().findViewById<View>(R.id.btnPost).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one upload service run follows the tap.
        assertEquals(1, UploadTestSupport.runStartedServices(service))
        return Pair(video, cover)
    }

    /**
     * A plain GET to the stub server that returns the body's bytes; use closes the response.
     */
    private fun get(server: AppServer, path: String) =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + path).build()).execute().use { it.body!!.bytes() }
}
