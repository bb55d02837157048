/*
 * Drives CameraNewFragment through CameraRig helpers such as recordClip, writeClip, advance, tap
 * and idleUntil. It checks what each user action leaves behind: the activity's videoList of clips,
 * the StepProgressView markers, the timer and countdown labels, the zoom level stored on a clip
 * and the on-camera question. Every test gets the fragment that openCamera takes from
 * CameraRig.open before that test. Asynchronous steps are awaited by polling a condition with
 * CameraRig.idleUntil rather than by one fixed wait. The question test starts a local test server
 * and stops it in a finally block, so a failing assertion does not leave it running.
 */
package com.lanmedor.camera.ui.fragment

import android.Manifest
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.ui.ui.fragment.RoundTableVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import org.robolectric.shadows.ShadowDialog
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.stubs.server.ServerTestHelper
import org.json.JSONObject
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class CameraNewFragmentTest {

    /**
     * Set before every test by openCamera, so a test body always finds it assigned.
     */
    private lateinit var fragment: CameraNewFragment

    @Before
    fun openCamera() {
        fragment = CameraRig.open()
    }

    /**
     * Looks a view up in the fragment's current view; requireView throws when no view exists, so
     * use it only while the fragment shows.
     */
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    @Test
    fun recordAndStopAddsAClipWithItsMarker() {
        // Clips of 2000 and 1500 ms give cumulative markers of 2000 and 2000 + 1500 = 3500, as
        // asserted below.
        CameraRig.recordClip(fragment, 2000)
        CameraRig.recordClip(fragment, 1500)
        val clips = fragment.activity!!.videoList
        assertEquals(2, clips.size)
        assertEquals(2.0, clips[0].actualDuration, 0.01)
        assertEquals(listOf(2000, 3500), view<StepProgressView>(R.id.stepProgressView).getMarkers())
        assertEquals("297s", view<TextView>(R.id.tvRecordTimer).text.toString())
    }

    @Test
    fun recordingGoesOnAcrossACameraSwitch() {
        val record = view<View>(R.id.frm_camera_record)
        val bar = view<StepProgressView>(R.id.stepProgressView)
        // The first click on the record button starts the clip and the second click further down
        // stops it.
        record.performClick()
        CameraRig.writeClip(fragment, 1500)
        CameraRig.advance(1500)
        // The lens is switched in the middle of the clip, after 1500 ms of it.
        CameraRig.tap(fragment, R.id.img_switch_camera)
        // The part so far is kept and the clip goes on on the front lens.
        CameraRig.idleUntil { bar.getCurrentProgress() > 1500 }
        assertTrue(fragment.isRecording)
        CameraRig.writeClip(fragment, 1500)
        CameraRig.advance(1500)
        record.performClick()
        val clips = fragment.activity!!.videoList
        // The second part file appears only after the stop is processed, so the test waits for it
        // before reading the list.
        CameraRig.idleUntil { clips[0].videoFileList.size == 2 }
        // Lets 400 ms pass before the next clip is recorded.
        CameraRig.advance(400)
        CameraRig.recordClip(fragment, 2000)
        // The one clip holds its two files in recording order: the back-lens part first, then the
        // front-lens part.
        assertEquals(listOf(false, true), clips[0].videoFileList.map { it.isFront })
        assertEquals(2, clips.size)
        // The markers are 1500 + 1500 = 3000 for the two-part clip, then 3000 + 2000 = 5000 for
        // the clip after it.
        assertEquals(listOf(3000, 5000), bar.getMarkers())
    }

    @Test
    fun twoGalleryPicksInARowKeepTwoFiles() {
        // The video-reading permission is granted before any tap on llGallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val picked = File(fragment.requireContext().cacheDir, "picked.mp4").absolutePath
        CameraRig.writeClip(fragment, 2000, picked)
        val clips = fragment.activity!!.videoList
        // The same source file is picked twice. Each pass waits until videoList holds pick
        // entries, first 1 and then 2.
        for (pick in 1..2) {
            CameraRig.tap(fragment, R.id.llGallery)
            // Registers a 2000 ms duration for the path that getGalleryVideoFile returns at this
            // tap, so each pick is read with its own file.
            ShadowMediaMetadataRetriever.addMetadata(fragment.getGalleryVideoFile()!!.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
            fragment.activity!!.addGalleryVideo(picked)
            CameraRig.idleUntil { clips.size == pick }
        }
        val files = clips.map { File(it.videoFileList[0].filePath!!) }
        // Both clips must point at different, non-empty files, even though both came from the same
        // picked source.
        assertTrue(files[0] != files[1] && files.all { it.length() > 0 })
    }

    @Test
    fun deleteLastClipAfterConfirmation() {
        CameraRig.recordClip(fragment, 2000)
        // The markers before the delete are 2000 and 2000 + 3000 = 5000.
        CameraRig.recordClip(fragment, 3000)
        CameraRig.tap(fragment, R.id.llDeleteClip)
        ShadowDialog.getLatestDialog().findViewById<View>(com.lanmedor.core.R.id.dialog_btn_yes).performClick()
        // The test waits for the recorder to report prepared again before it checks the list and
        // the markers.
        CameraRig.idleUntil { fragment.isMediaRecorderPrepared }
        assertEquals(1, fragment.activity!!.videoList.size)
        // Only the first clip's marker, 2000, is left.
        assertEquals(listOf(2000), view<StepProgressView>(R.id.stepProgressView).getMarkers())
    }

    @Test
    fun closingTheNewLoopsCameraReturnsToItsDetails() {
        val activity = fragment.activity!!
        CameraRig.recordClip(fragment, 2000)
        CameraRig.tap(fragment, R.id.ivCloseRecord)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn_yes).performClick()
        // Gives the confirmed close 500 ms to empty videoList.
        CameraRig.advance(500)
        assertEquals(0, activity.videoList.size)
        // the empty camera, opened again from the details, closes back to them too
        activity.findViewById<View>(R.id.btnLoopDetailsNext).performClick()
        // Waits for a new camera fragment, one that is not the closed one, to be prepared before
        // its close button is tapped.
        CameraRig.idleUntil { activity.mCameraFragment != fragment && activity.mCameraFragment!!.isMediaRecorderPrepared }
        // With no clips, no dialog is answered here: the tap alone must put the details screen
        // back into R.id.content.
        CameraRig.tap(activity.mCameraFragment!!, R.id.ivCloseRecord)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content) is RoundTableVideoFragment)
        assertTrue(activity.roundTableVideoFragment!!.isResumed && !activity.isFinishing)
    }

    @Test
    fun timerCountsDownThreeSecondsThenRecordsForTheChosenTime() {
        CameraRig.tap(fragment, R.id.llTimer)
        assertEquals(View.VISIBLE, view<View>(R.id.llTimerDetails).visibility)
        view<View>(R.id.tvTimer3Sec).performClick()
        val seekBar = view<SeekBar>(R.id.timerSeekBar)
        // Progress counts tenths of a second, so 20 reads as "2.0s".
        seekBar.progress = 20 // stop after 2.0 s
        assertEquals("2.0s", view<TextView>(R.id.seekProgressValue).text.toString())
        CameraRig.tap(fragment, R.id.btnStartCountDown)
        val countdown = view<TextView>(R.id.tvTimerText)
        // 100 ms into the countdown, it shows 3.
        CameraRig.advance(100)
        assertEquals(View.VISIBLE, countdown.visibility)
        assertEquals("3", countdown.text.toString())
        // After 100 + 2900 = 3000 ms, the whole three-second countdown has run and its label is
        // gone.
        CameraRig.advance(2900)
        assertEquals(View.GONE, countdown.visibility)
        CameraRig.writeClip(fragment, 2000)
        // The start is taken on the test clock once the clip's file is written.
        val started = SystemClock.uptimeMillis()
        CameraRig.idleUntil { fragment.activity!!.videoList.size == 1 }
        // The recording stopped by itself after the chosen 2 s (started is 100 ms after the countdown ended).
        assertTrue(SystemClock.uptimeMillis() - started in 1900..2500)
        assertEquals(2.0, fragment.activity!!.videoList[0].actualDuration, 0.01)
    }

    @Test
    fun zoomChoiceGoesIntoTheNextClip() {
        CameraRig.tap(fragment, R.id.llScale)
        assertEquals(View.VISIBLE, view<View>(R.id.llScaleDetails).visibility)
        CameraRig.tap(fragment, R.id.tvScale2X)
        CameraRig.recordClip(fragment, 2000)
        // The 2X choice made before recording is stored on the clip's first file as zoom level
        // 2.0.
        assertEquals(2.0f, fragment.activity!!.videoList[0].videoFileList[0].videoZoomLevel, 0f)
    }

    @Test
    fun answeringTheOfferedQuestionPutsItOnTheCamera() {
        val server = ServerTestHelper.start(fragment.requireContext())
        try {
            val posted = ArrayList<String>()
            for (text in listOf("Favourite soup?", "Best bread?")) {
                // Each question is posted to the test server with a POST. onFailure stores the
                // error text instead, so the wait below ends only when that question's own success
                // has been recorded.
                BaseAPIService(fragment.activity, "question", Utility.getRequestBody(JSONObject().put("question", text).toString()), true,
                    object : ResponseListener {
                        override fun onSuccess(response: String) { posted.add(text) }
                        override fun onFailure(error: String) { posted.add(error) }
                    }, "POST", true)
                CameraRig.idleUntil { posted.contains(text) }
            }
            // Opening the question picker offers one of the posted questions; its text fills in
            // later, so the test waits for it.
            CameraRig.tap(fragment, R.id.llQuestion)
            val offered = view<View>(R.id.questionView).findViewById<TextView>(com.lanmedor.ui.R.id.tvQuestionText)
            CameraRig.idleUntil { offered.text.isNotEmpty() }
            assertEquals(View.VISIBLE, view<View>(R.id.questionBlurLayout).visibility)

            CameraRig.tap(fragment, R.id.flRecordAnswer)
            val question = fragment.activity!!.selectedQuestion!!.question
            assertEquals(offered.text.toString(), question)
            // The test does not fix which of the two is offered, only that it is one of them.
            assertTrue(question in listOf("Favourite soup?", "Best bread?"))
            assertEquals(View.VISIBLE, view<View>(R.id.llCameraQuestionView).visibility)
            val onCamera = view<View>(R.id.cameraQuestionView).findViewById<TextView>(com.lanmedor.ui.R.id.tvQuestionText)
            assertEquals(question, onCamera.text.toString())
            // Once the question is answered, the blur over the picker is hidden.
            assertEquals(View.GONE, view<View>(R.id.questionBlurLayout).visibility)
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            server.stop()
        }
    }
}
