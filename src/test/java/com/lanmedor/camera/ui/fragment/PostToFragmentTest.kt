package com.lanmedor.camera.ui.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.stubs.server.ServerTestHelper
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
            // as VideoMergeAndPlayFragment opens it for a new video
            val fragment = PostToFragment().apply { arguments = Bundle().apply { putInt("videoDuration", 5000) } }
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
            assertEquals("Cooks", rows[0].findViewById<TextView>(com.lanmedor.ui.R.id.tvCommunityName).text.toString())
            assertEquals("Soups", rows[1].findViewById<TextView>(com.lanmedor.ui.R.id.tvLoopName).text.toString())
            val next = fragment.requireView().findViewById<View>(R.id.btnNext)
            rows[1].performClick()
            next.performClick()
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals("l1", activity.chatId)
            assertEquals("Soups", activity.loopName)
            assertTrue(activity.supportFragmentManager.findFragmentByTag("Post") is VideoPostFragment)
        } finally {
            server.stop()
        }
    }
}
