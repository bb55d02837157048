/*
 * Tests the single-clip trim screen, opened as the gallery opens it, with a path and 4000 ms for
 * both duration and maxTime. The helper open builds and sets up the activity, then idles the main
 * looper 300 ms. openTrimmedTo1To3s also lays the trimmer out 1000 px wide and drags both handles
 * using VideoTrimmerViewTest's helpers. Tests use a real 4 s recording or a missing none.mp4, and
 * check the saved result, the discard dialog, preview recovery after a failed trim, seeking while
 * a handle is held, and that the progress timer stops on leaving.
 */
package com.lanmedor.camera.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerViewTest
import com.lanmedor.core.common.Utility
import com.lanmedor.stubs.server.ServerTestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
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
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class GalleryVideoActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** As GalleryFragment opens it for a 4 s clip. */
    private fun open(path: String) = Robolectric.buildActivity(GalleryVideoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GalleryVideoActivity::class.java)
            .putExtra("path", path).putExtra("duration", 4000L).putExtra("maxTime", 4000L)).setup()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }

    /** Opened for a 4 s clip; its handles dragged to 1 s and 3 s. */
    private fun openTrimmedTo1To3s(path: String): GalleryVideoActivity {
        val activity = open(path).get()
        // bar 1000 px: 0..4000 ms on x 12..988
        val trimmer = activity.findViewById<VideoTrimmerView>(R.id.videoTrimmerViewSingle)
        // Before layout the view has no width, so touch x positions could not map to times.
        VideoTrimmerViewTest.layOut(trimmer)
        // x 6 grabs the left handle, left of the bar's start at 12. It is dropped at 12 + 0.25 *
        // 976 = 256, which is 1000 ms of 4000.
        VideoTrimmerViewTest.drag(trimmer, 6f, 12 + 0.25f * 976)
        // x 994 grabs the right handle, past the bar's end at 988. It is dropped at 12 + 0.75 *
        // 976 = 744, which is 3000 ms.
        VideoTrimmerViewTest.drag(trimmer, 994f, 12 + 0.75f * 976)
        return activity
    }

    @Test
    fun savingTheTrimReturnsTheSelectedTwoSeconds() {
        val clip = UploadTestSupport.record(folder.root, 4)
        val activity = openTrimmedTo1To3s(clip.path)

        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        // Saving does not finish at once, so the test waits for the activity to start finishing.
        ServerTestHelper.await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = File(shadowOf(activity).resultIntent.getStringExtra("path")!!)
        // ffprobe prints the saved file's length in seconds. The 1 s to 3 s selection should give
        // 2.0, and the 0.2 tolerance lets the cut land near the handle times rather than exactly
        // on them.
        val seconds = UploadTestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", saved.path)
        assertEquals(2.0, seconds.toDouble(), 0.2)
    }

    @Test
    fun leavingAfterARangeChangeAsksAndGoBackDiscards() {
        val activity = openTrimmedTo1To3s(File(folder.root, "none.mp4").path)
        // This is a file left in the screen's gallery_video directory; discarding must remove it,
        // as checked at the end.
        val leftover = File(activity.getExternalFilesDir("gallery_video"), "test.mp4").apply { writeText("x") }

        activity.findViewById<View>(R.id.llVideoTrimCancel).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // After a range change, cancelling asks first: the title is set, the message is hidden,
        // and the confirm button reads "Go back".
        assertEquals("Discard all edits?", dialog.findViewById<TextView>(com.lanmedor.core.R.id.dialog_title).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(com.lanmedor.core.R.id.dialog_message).visibility)
        assertEquals("Go back", dialog.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_yes).text.toString())
        // The dialog's cancel button only dismisses it; the screen stays open.
        dialog.findViewById<View>(com.lanmedor.core.R.id.dialog_btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.llVideoTrimCancel).performClick()
        // A second cancel tap opens a new dialog, and confirming it finishes the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(com.lanmedor.core.R.id.dialog_btn_yes).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(leftover.exists())
    }

    @Test
    fun aFailedTrimResumesThePreview() {
        val activity = openTrimmedTo1To3s(File(folder.root, "none.mp4").path)
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        // Saving pauses the preview at once. Because none.mp4 does not exist, the trim fails and
        // playback must resume without leaving the screen.
        assertFalse(activity.player!!.playWhenReady)
        ServerTestHelper.await { activity.player!!.playWhenReady }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun draggingTheEndHandleOfTheClippedPreviewShowsItsFrame() {
        val activity = openTrimmedTo1To3s(UploadTestSupport.record(folder.root, 4).path)
        // The preview plays 1..3 s; the end handle (at 3 s) held at 2.5 s.
        val bar = activity.findViewById<VideoTrimmerView>(R.id.videoTrimmerViewSingle).mRangeSeekBarView!!
        // ACTION_DOWN at x 744 is the end handle at 3000 ms. The move to 12 + 0.625 * 976 = 622 is
        // 2500 ms, and no ACTION_UP follows, so the handle stays held.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12 + 0.75f * 976, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 12 + 0.625f * 976, 10f, 0))
        // The preview is clipped to start at 1 s, so holding at 2500 ms seeks the player to 2500 -
        // 1000 = 1500.
        assertEquals(1500L, activity.player!!.currentPosition)
        assertEquals(Utility.milliToStringTrim(2500), activity.findViewById<TextView>(R.id.tvDurationSingle).text.toString())
    }

    @Test
    fun leavingStopsTheProgressTimer() {
        val controller = open(File(folder.root, "none.mp4").path)
        // The timer is captured before leaving, because the activity may drop its reference to it.
        val timer = controller.get().timer!!
        controller.get().findViewById<View>(R.id.llVideoTrimCancel).performClick()
        controller.pause().stop().destroy()
        // java.util.Timer throws IllegalStateException when a cancelled timer is given a task,
        // which proves that leaving cancelled it.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }
}
