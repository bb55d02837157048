/*
 * Seeds the test server with two posted videos and logs in, so that the gallery shows its recent
 * tab. It then checks that the tab lists the videos newest first, identifying each by its
 * duration. The server is held in a field so that tearDown can stop it after every test.
 */
package com.lanmedor.camera.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.stubs.server.AppServer
import com.lanmedor.stubs.server.ServerTestHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GalleryRecentFragmentTest {

    /**
     * Stays null until the test starts a server; tearDown stops it whether or not the test passed.
     */
    private var server: AppServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun recentTabListsThePostedVideosNewestFirst() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerTestHelper.start(app)
        this.server = server
        post(server, "first.mp4", "7")
        // Puts a gap between the two posts, so the newest-first order checked below follows the
        // posting order.
        Thread.sleep(5)
        post(server, "second.mp4", "12")
        // Logged in: the gallery has the recent tab.
        ServerTestHelper.logIn(app, "u1")

        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        activity.goToGalleryFragment(60000)
        ServerTestHelper.await { activity.mediaList.size == 2 }

        // second.mp4, posted last with duration 12, comes first; first.mp4, with duration 7, comes
        // second.
        assertEquals(12, activity.mediaList[0].totalDuration)
        assertEquals(7, activity.mediaList[1].totalDuration)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvRecentLibrary).adapter!!.itemCount)
    }

    /** Posts a video into the seeded loop, as the upload service does. */
    private fun post(server: AppServer, name: String, duration: String) {
        // Uploads three bytes under temp_video, then posts the video's record into chat l1. The
        // response must be 200, and use closes it afterwards.
        ServerTestHelper.upload(server, "temp_video/$name", "video/mp4", byteArrayOf(1, 2, 3))
        val body = JSONObject().put("chatId", "l1").put("videoFileName", name).put("duration", duration)
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "loop/video")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().use {
            assertEquals(200, it.code)
        }
    }
}
