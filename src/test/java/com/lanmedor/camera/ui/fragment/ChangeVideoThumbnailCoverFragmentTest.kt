package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.Utility
import com.lanmedor.stubs.server.ServerTestHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChangeVideoThumbnailCoverFragmentTest {

    /** Range 6000..15000 over clips of 5000, 4000 and 6000 ms (the last trimmed from 2000): each tap seeks the clip under it. */
    @Test
    fun aTapPastTheRangeStartSeeksTheClipUnderItAndDoneKeepsThatFrame() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val c = clip(activity, "r_c.mp4", 8000, 2000, 8000).apply { isFullTrim = true; fullTrimEndMillis = 6000 }
        // The frame 3000 ms into the trimmed clip: 5000 ms into its file.
        ShadowMediaMetadataRetriever.addFrame(activity, Uri.parse(c.videoFileList[0].filePath), 5_000_000, frame())
        activity.isFullTrim = true
        val bar = open(activity, clip(activity, "r_a.mp4", 5000),
            clip(activity, "r_b.mp4", 4000).apply { isFullTrim = true; fullTrimStartMillis = 1000 }, c)
        val player = activity.findViewById<PlayerView>(R.id.videoView).player!!

        tap(bar, 7000)
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(2000L, player.currentPosition)
        tap(bar, 12000)
        assertEquals(2, player.currentMediaItemIndex)
        assertEquals(3000L, player.currentPosition)

        activity.findViewById<View>(R.id.llThumbnilDone).performClick()
        ServerTestHelper.await { activity.coverPhotoPath != null }
        assertArrayEquals(intArrayOf(2, 3000), activity.progressArray)
        assertEquals(12000, activity.videoProgress)
    }

    /** A frame of the first clip that can't be decoded: the second clip's thumbnails still come and the thumb shows. */
    @Test
    fun aFrameThatFailsToDecodeLetsTheNextClipsThumbnailsLoad() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val a = clip(activity, "s_a.mp4", 2000)
        val b = clip(activity, "s_b.mp4", 4000)
        // 5 thumbs for the first clip (every 500 ms, the one at 1000 ms missing), 10 for the second (every 444 ms).
        strip(activity, a, listOf(0L, 500, 1500, 2000))
        strip(activity, b, (0L..9).map { it * 444 })
        val bar = open(activity, a, b)

        ServerTestHelper.await { bar.thumb is BitmapDrawable }
        assertEquals(14, activity.findViewById<RecyclerView>(R.id.rvCoverThumbs).adapter!!.itemCount)
    }

    /** Done and Cancel finish, with no new cover, when the frame at the thumb can't be read: waited for, or already failed. */
    @Test
    fun doneAndCancelFinishWhenTheFrameFails() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val bar = open(activity, clip(activity, "f_a.mp4", 1000))
        tap(bar, 500)
        activity.findViewById<View>(R.id.llThumbnilDone).performClick()
        ServerTestHelper.await { activity.supportFragmentManager.findFragmentByTag("Cover") == null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(500, activity.videoProgress)

        activity.goToChangeVideoCover()
        val again = laidOut(activity)
        tap(again, 200)
        // the failed frame's answer comes before the tap on Cancel
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        activity.findViewById<View>(R.id.llThumbnilCancel).performClick()
        ServerTestHelper.await { activity.supportFragmentManager.findFragmentByTag("Cover") == null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A drag's last moves come in the same instant as the first: Done keeps where the thumb was let go. */
    @Test
    fun doneKeepsTheLastPositionOfAQuickDrag() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val a = clip(activity, "d_a.mp4", 1000)
        ShadowMediaMetadataRetriever.addFrame(activity, Uri.parse(a.videoFileList[0].filePath), 600_000, frame())
        val bar = open(activity, a)
        val time = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x(bar, 200), 24f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x(bar, 400), 24f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x(bar, 600), 24f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x(bar, 600), 24f, 0))
        assertEquals(600, bar.progress)

        activity.findViewById<View>(R.id.llThumbnilDone).performClick()
        ServerTestHelper.await { activity.supportFragmentManager.findFragmentByTag("Cover") == null }
        assertEquals(600, activity.videoProgress)
        assertArrayEquals(intArrayOf(0, 600), activity.progressArray)
        assertNotNull(activity.coverPhotoPath)
    }

    /** A cover frame read while the strip reads its first clip leaves the strip on that clip: every thumbnail comes. */
    @Test
    @Config(shadows = [GatedRetriever::class])
    fun aCoverFrameReadDuringTheStripKeepsTheStripsClip() {
        GatedRetriever.stripReading = CountDownLatch(1)
        GatedRetriever.coverRead = CountDownLatch(1)
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val a = clip(activity, "g_a.mp4", 2000)
        val b = clip(activity, "g_b.mp4", 4000)
        strip(activity, a, (0L..4).map { it * 500 })
        strip(activity, b, (0L..9).map { it * 444 })
        val bar = open(activity, a, b)
        GatedRetriever.stripReading.await(5, TimeUnit.SECONDS)

        // A tap in the second clip while the strip waits on its first frame.
        tap(bar, 4000)
        ServerTestHelper.await { activity.findViewById<RecyclerView>(R.id.rvCoverThumbs).adapter!!.itemCount == 15 }
    }

    /** Holds the strip's first frame until a cover frame has been read. */
    @Implements(MediaMetadataRetriever::class)
    class GatedRetriever : ShadowMediaMetadataRetriever() {
        @Implementation
        override fun getScaledFrameAtTime(timeUs: Long, option: Int, dstWidth: Int, dstHeight: Int): Bitmap? {
            stripReading.countDown()
            coverRead.await(5, TimeUnit.SECONDS)
            return super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight)
        }

        @Implementation
        override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? {
            coverRead.countDown()
            return super.getFrameAtTime(timeUs, option)
        }

        companion object {
            lateinit var stripReading: CountDownLatch
            lateinit var coverRead: CountDownLatch
        }
    }

    /** The cover screen over [clips], once its timeline is set up, with the seek bar one px per ms. */
    private fun open(activity: CameraNewActivity, vararg clips: VideoModel): SeekBar {
        for (c in clips) activity.videoList.add(c.apply { previewSize = Size(160, 160) })
        activity.goToChangeVideoCover()
        return laidOut(activity)
    }

    private fun laidOut(activity: CameraNewActivity): SeekBar {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val bar = activity.supportFragmentManager.findFragmentByTag("Cover")!!.requireView().findViewById<SeekBar>(R.id.videoSeekBar)
        bar.layout(0, 0, bar.paddingLeft + bar.max + bar.paddingRight, 48)
        return bar
    }

    private fun x(bar: SeekBar, progress: Int) = (bar.paddingLeft + progress).toFloat()

    /** A tap at [progress], a little after the last one. */
    private fun tap(bar: SeekBar, progress: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val time = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x(bar, progress), 24f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x(bar, progress), 24f, 0))
        assertEquals(progress, bar.progress)
    }

    /** The strip's frames of [clip] at [times] (ms), at the size the screen asks for. */
    private fun strip(activity: CameraNewActivity, clip: VideoModel, times: List<Long>) {
        val width = ((Utility.getScreenWidthHeight(activity)[0] - Utility.dpToPx(30f, activity)) / 15).toInt()
        val height = Utility.dpToPx(48f, activity).toInt()
        val source = DataSource.toDataSource(activity, Uri.parse(clip.videoFileList[0].filePath))
        for (t in times) ShadowMediaMetadataRetriever.addScaledFrame(source, t * 1000, width, height, frame())
    }

    private fun frame() = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
}
