package com.lanmedor.camera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.lanmedor.camera.R
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.data.remote.service.UploadVideoService
import com.lanmedor.camera.other.CameraActivityNavigator
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.stubs.server.AppServer
import com.lanmedor.stubs.server.ServerTestHelper
import okhttp3.OkHttpClient
import okhttp3.Request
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPostFragmentTest {

    /** A reply into the server's loop l1: Post uploads the merged video and its cover and the video is in the loop. */
    @Test
    fun postInLoopPutsTheVideoInTheLoop() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            // as CameraActivityNavigator.openCameraActivityForPostVideo starts it
            val intent = Intent(app, CameraNewActivity::class.java).putExtra("chat_id", "l1")
                .putExtra("from", "post_in_loop").putExtra("conv_type", VideoConvType.LOOP.value)
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
            val (video, cover) = publishAndPost(activity, service)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

            val db = Utility.getDBHelper()!!
            ServerTestHelper.await { db.getLoopVideoByLocalPath(video.absolutePath) == null }
            val recent = JSONObject(String(get(server, "users/videos/recent"))).getJSONArray("data")
            assertEquals(1, recent.length())
            assertEquals(1000, recent.getJSONObject(0).getInt("total_duration"))
            assertTrue(recent.getJSONObject(0).getString("grid_thumbnail").endsWith(cover.name))
            assertArrayEquals(video.readBytes(), get(server, "files/temp_video/" + video.name))
            assertArrayEquals(cover.readBytes(), get(server, "files/uploads/thumbnails/" + cover.name))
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
            CameraActivityNavigator().openCameraActivityForCreateLoop(app, CommunityModel().apply { communityId = "c1" }, false, false, false)
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            activity.findViewById<EditText>(R.id.etLoopDescription).setText("soup night with friends")
            activity.findViewById<View>(R.id.btnGenerateLoopDetails).performClick()
            ServerTestHelper.await { activity.findViewById<EditText>(R.id.etLoopName).text.isNotEmpty() }
            activity.findViewById<View>(R.id.btnLoopDetailsNext).performClick()
            publishAndPost(activity, service)
            fun loops() = JSONObject(String(get(server, "loops-for-post"))).getJSONArray("data").getJSONObject(0).getJSONArray("chats")
            ServerTestHelper.await { loops().length() == 2 }
            val group = loops().getJSONObject(1).getJSONObject("group")
            assertEquals("Soup Night With Friends", group.getString("name"))
            assertEquals("soup night with friends", group.getString("description"))
        } finally {
            server.stop()
        }
    }

    /** VideoMergeAndPlayFragment's publish (the merged clip and its cover), then Post; returns the clip and the cover. */
    private fun publishAndPost(activity: CameraNewActivity, service: UploadVideoService): Pair<File, File> {
        val video = UploadTestSupport.record(activity.getExternalFilesDir("merge_video")!!, 1)
        val cover = File(video.parentFile, "cover_1700000000000.png")
        UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", video.absolutePath, "-frames:v", "1", cover.absolutePath)
        activity.coverPhotoPath = cover.absolutePath
        activity.isCoverCommandExecuted = true
        val fragment = VideoPostFragment().apply {
            arguments = Bundle().apply {
                putInt("videoSizeW", 160)
                putInt("videoSizeH", 160)
                putInt("videoDuration", 1000)
                putString("compressVideoFilePath", video.absolutePath)
            }
        }
        activity.videoPostFragment = fragment
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView().findViewById<View>(R.id.btnPost).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, UploadTestSupport.runStartedServices(service))
        return Pair(video, cover)
    }

    private fun get(server: AppServer, path: String) =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + path).build()).execute().use { it.body!!.bytes() }
}
