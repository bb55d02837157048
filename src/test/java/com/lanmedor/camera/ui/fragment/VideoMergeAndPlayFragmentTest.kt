package com.lanmedor.camera.ui.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoMergeAndPlayFragmentTest {

    @Test
    fun scrubbingIntoTheSecondClipSeeksThatClipAtItsOffset() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        // Two 4000 ms clips trimmed to 0..3000 and 1000..4000: 6000 ms in all.
        activity.videoList.add(clip(activity, "a.mp4", 4000, 0, 3000))
        activity.videoList.add(clip(activity, "b.mp4", 4000, 1000, 4000))
        activity.goToVideoPlayFragment()
        val fragment = activity.mergeAndPlayFragment!!
        // The clips have no audio to transcribe, so the player starts once each clip has failed.
        val deadline = System.currentTimeMillis() + 30000
        while (fragment.player == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val player = fragment.player!!
        val seekBar = fragment.seekBar!!
        assertEquals(6000, seekBar.max)
        assertEquals(1000L, player.getMediaItemAt(1).clippingConfiguration.startPositionMs)

        // A tap three quarters along the bar.
        seekBar.layout(0, 0, 1000, 48)
        val x = seekBar.paddingLeft + 0.75f * (1000 - seekBar.paddingLeft - seekBar.paddingRight)
        val time = SystemClock.uptimeMillis()
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 24f, 0))
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 24f, 0))

        val progress = seekBar.progress
        assertTrue(progress in 4000..5000)
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals((progress - 3000).toLong(), player.currentPosition)
    }

    private fun clip(activity: CameraNewActivity, name: String, length: Long, trimStart: Long, trimEnd: Long): VideoModel {
        val file = VideoFileModel()
        file.filePath = activity.cacheDir.absolutePath + "/" + name
        file.trimEndMillis = length
        val model = VideoModel()
        model.videoFileList.add(file)
        model.trimStartMillis = trimStart
        model.trimEndMillis = trimEnd
        model.trimDuration = (trimEnd - trimStart) / 1000.0
        return model
    }
}
