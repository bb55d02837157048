package com.lanmedor.camera.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.stubs.server.ServerTestHelper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostToFragmentTest {

    /** The server's community Cooks with its loop Soups is listed; picking it and Next posts into that loop. */
    @Test
    fun listsTheServersLoopsAndPostsIntoThePickedOne() {
        val server = ServerTestHelper.start(RuntimeEnvironment.getApplication())
        try {
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
            val rows = pickSoups(activity, false)
            assertEquals("Cooks", rows[0].findViewById<TextView>(com.lanmedor.ui.R.id.tvCommunityName).text.toString())
            assertEquals("Soups", rows[1].findViewById<TextView>(com.lanmedor.ui.R.id.tvLoopName).text.toString())
            assertEquals("l1", activity.chatId)
            assertEquals("Soups", activity.loopName)
            assertTrue(activity.supportFragmentManager.findFragmentByTag("Post") is VideoPostFragment)
        } finally {
            server.stop()
        }
    }

    /** An AI preview's video posted into the picked loop Soups: the server has it there and the success page shows. */
    @Test
    fun anAiPreviewIsPostedIntoThePickedLoop() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerTestHelper.start(app)
        try {
            // as the AI module sets up its preview for a post into a loop
            val intent = Intent(app, CameraNewActivity::class.java).putExtra("from", "post_in_loop")
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
            activity.isAiPreview = true
            activity.message = Gson().fromJson("{\"media_url\":\"${server.baseUrl}files/ai/v1.mp4\"}", MessageModel::class.java)
            pickSoups(activity, true)
            val post = activity.supportFragmentManager.findFragmentByTag("Post") as AutoVideoPostFragment
            post.requireView().findViewById<View>(R.id.btnPost).performClick()
            ServerTestHelper.await { post.requireView().findViewById<View>(R.id.clVideoSuccess).isShown }
            val loops = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "loops-for-post").build()).execute().use { JSONObject(it.body!!.string()) }
            val videos = loops.getJSONArray("data").getJSONObject(0).getJSONArray("chats").getJSONObject(0).getJSONArray("latest_messages")
            assertEquals("v1.mp4", videos.getJSONObject(0).getString("video_name"))
        } finally {
            server.stop()
        }
    }

    /** Opens PostToFragment as VideoMergeAndPlayFragment does, picks the server's loop Soups and taps Next; gives the rows. */
    private fun pickSoups(activity: CameraNewActivity, goToAI: Boolean): List<View> {
        val fragment = PostToFragment().apply { arguments = Bundle().apply { putInt("videoDuration", 5000); putBoolean("goToAI", goToAI) } }
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvCommunities)
        fun rows(): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        ServerTestHelper.await { rows().size == 2 }
        val rows = rows()
        rows[1].performClick()
        fragment.requireView().findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return rows
    }
}
