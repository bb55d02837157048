package com.lanmedor.camera.ui.fragment

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.ui.CameraRig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CameraNewFragmentTest {

    private lateinit var fragment: CameraNewFragment

    @Before
    fun openCamera() {
        fragment = CameraRig.open()
    }

    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    @Test
    fun recordAndStopAddsAClipWithItsMarker() {
        CameraRig.recordClip(fragment, 2000)
        CameraRig.recordClip(fragment, 1500)
        val clips = fragment.activity!!.videoList
        assertEquals(2, clips.size)
        assertEquals(2.0, clips[0].actualDuration, 0.01)
        assertEquals(listOf(2000, 3500), view<StepProgressView>(R.id.stepProgressView).getMarkers())
        assertEquals("297s", view<TextView>(R.id.tvRecordTimer).text.toString())
    }

    @Test
    fun deleteLastClipAfterConfirmation() {
        CameraRig.recordClip(fragment, 2000)
        CameraRig.recordClip(fragment, 3000)
        CameraRig.tap(fragment, R.id.llDeleteClip)
        ShadowDialog.getLatestDialog().findViewById<View>(com.lanmedor.core.R.id.dialog_btn_yes).performClick()
        CameraRig.idleUntil { fragment.isMediaRecorderPrepared }
        assertEquals(1, fragment.activity!!.videoList.size)
        assertEquals(listOf(2000), view<StepProgressView>(R.id.stepProgressView).getMarkers())
    }

    @Test
    fun timerCountsDownThreeSecondsThenRecordsForTheChosenTime() {
        CameraRig.tap(fragment, R.id.llTimer)
        assertEquals(View.VISIBLE, view<View>(R.id.llTimerDetails).visibility)
        view<View>(R.id.tvTimer3Sec).performClick()
        val seekBar = view<SeekBar>(R.id.timerSeekBar)
        seekBar.progress = 20 // stop after 2.0 s
        assertEquals("2.0s", view<TextView>(R.id.seekProgressValue).text.toString())
        CameraRig.tap(fragment, R.id.btnStartCountDown)
        val countdown = view<TextView>(R.id.tvTimerText)
        CameraRig.advance(100)
        assertEquals(View.VISIBLE, countdown.visibility)
        assertEquals("3", countdown.text.toString())
        CameraRig.advance(2900)
        assertEquals(View.GONE, countdown.visibility)
        CameraRig.writeClip(fragment, 2000)
        CameraRig.advance(2100)
        CameraRig.idleUntil { fragment.activity!!.videoList.size == 1 }
        assertEquals(2.0, fragment.activity!!.videoList[0].actualDuration, 0.01)
    }

    @Test
    fun zoomChoiceGoesIntoTheNextClip() {
        CameraRig.tap(fragment, R.id.llScale)
        assertEquals(View.VISIBLE, view<View>(R.id.llScaleDetails).visibility)
        CameraRig.tap(fragment, R.id.tvScale2X)
        CameraRig.recordClip(fragment, 2000)
        assertEquals(2.0f, fragment.activity!!.videoList[0].videoFileList[0].videoZoomLevel, 0f)
    }
}
