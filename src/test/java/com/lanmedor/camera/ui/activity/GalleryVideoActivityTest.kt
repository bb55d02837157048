package com.lanmedor.camera.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerViewTest
import com.lanmedor.stubs.server.ServerTestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryVideoActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** Opened as GalleryFragment opens it for a 4 s clip; its handles dragged to 1 s and 3 s. */
    private fun openTrimmedTo1To3s(path: String): GalleryVideoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryVideoActivity::class.java)
            .putExtra("path", path).putExtra("duration", 4000L).putExtra("maxTime", 4000L)
        val activity = Robolectric.buildActivity(GalleryVideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // bar 1000 px: 0..4000 ms on x 12..988
        val trimmer = activity.findViewById<VideoTrimmerView>(R.id.videoTrimmerViewSingle)
        VideoTrimmerViewTest.layOut(trimmer)
        VideoTrimmerViewTest.drag(trimmer, 6f, 12 + 0.25f * 976)
        VideoTrimmerViewTest.drag(trimmer, 994f, 12 + 0.75f * 976)
        return activity
    }

    @Test
    fun savingTheTrimReturnsTheSelectedTwoSeconds() {
        val clip = UploadTestSupport.record(folder.root, 4)
        val activity = openTrimmedTo1To3s(clip.path)

        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        ServerTestHelper.await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = File(shadowOf(activity).resultIntent.getStringExtra("path")!!)
        val seconds = UploadTestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", saved.path)
        assertEquals(2.0, seconds.toDouble(), 0.2)
    }

    @Test
    fun leavingAfterARangeChangeAsksAndGoBackDiscards() {
        val activity = openTrimmedTo1To3s(File(folder.root, "none.mp4").path)
        val leftover = File(activity.getExternalFilesDir("gallery_video"), "test.mp4").apply { writeText("x") }

        activity.findViewById<View>(R.id.llVideoTrimCancel).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Discard all edits?", dialog.findViewById<TextView>(com.lanmedor.core.R.id.dialog_title).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(com.lanmedor.core.R.id.dialog_message).visibility)
        assertEquals("Go back", dialog.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_yes).text.toString())
        dialog.findViewById<View>(com.lanmedor.core.R.id.dialog_btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.llVideoTrimCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.lanmedor.core.R.id.dialog_btn_yes).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(leftover.exists())
    }
}
