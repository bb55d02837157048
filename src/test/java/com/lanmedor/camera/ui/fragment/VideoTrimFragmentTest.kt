package com.lanmedor.camera.ui.fragment

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerViewTest
import com.lanmedor.core.common.Utility
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTrimFragmentTest {

    /** Opens the clip editor on the activity's clips and taps clip [position]: its single trimmer, laid out. */
    private fun openSingleTrimmer(activity: CameraNewActivity, position: Int): VideoTrimmerView {
        activity.goToVideoTrimFragment()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewVideoList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val trimmer = activity.findViewById<VideoTrimmerView>(R.id.videoTrimmerViewSingle)
        VideoTrimmerViewTest.layOut(trimmer)
        return trimmer
    }

    @Test
    fun trimmingTheSecondClipSavesItsRangeIntoVideoList() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        activity.videoList.add(clip(activity, "a.mp4", 10000))
        activity.videoList.add(clip(activity, "b.mp4", 10000))
        // Tap the second clip of the list: the single trimmer opens on it.
        val trimmer = openSingleTrimmer(activity, 1)

        // Drag the handles of the 10 s clip to 2.5 s and 7.5 s (bar 1000 px: 0..10000 ms on x 12..988).
        VideoTrimmerViewTest.drag(trimmer, 6f, 12 + 0.25f * 976)
        VideoTrimmerViewTest.drag(trimmer, 994f, 12 + 0.75f * 976)
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val trimmed = activity.videoList[1]
        assertEquals(2500L, trimmed.trimStartMillis)
        assertEquals(7500L, trimmed.trimEndMillis)
        assertEquals(5.0, trimmed.trimDuration, 0.001)
        assertEquals(0.0, activity.videoList[0].trimDuration, 0.0)
        // Back on the timeline, whose playlist plays the second clip as trimmed.
        val player = activity.videoTrimFragment!!.player!!
        assertEquals(2500L, player.getMediaItemAt(1).clippingConfiguration.startPositionMs)
        assertEquals(7500L, player.getMediaItemAt(1).clippingConfiguration.endPositionMs)
    }

    @Test
    fun draggingTheEndHandleOfAClipTrimmedFromItsStartShowsItsFrame() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        activity.videoList.add(clip(activity, "a.mp4", 10000))
        val trimmer = openSingleTrimmer(activity, 0)

        // The start handle to 2.5 s (the player then plays 2.5..10 s), the end handle held at 7.5 s.
        VideoTrimmerViewTest.drag(trimmer, 6f, 12 + 0.25f * 976)
        val bar = trimmer.mRangeSeekBarView!!
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 994f, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 12 + 0.75f * 976, 10f, 0))
        assertEquals(5000L, activity.videoTrimFragment!!.player!!.currentPosition)
        assertEquals(Utility.milliToStringTrim(7500), activity.findViewById<TextView>(R.id.tvDurationSingle).text.toString())
    }
}
