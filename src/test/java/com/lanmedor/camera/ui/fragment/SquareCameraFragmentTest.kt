package com.lanmedor.camera.ui.fragment

import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaRecorder
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.SquareCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaRecorder

/** The square comment camera on the camera tests' device: it counts down 3-2-1 and records by itself. */
@RunWith(RobolectricTestRunner::class)
class SquareCameraFragmentTest {

    private lateinit var controller: ActivityController<SquareCameraActivity>
    private lateinit var fragment: SquareCameraFragment

    @Before
    fun openScreen() {
        CameraRig.install()
        val intent = Intent(RuntimeEnvironment.getApplication(), SquareCameraActivity::class.java)
            .putExtra("chat_id", "l1").putExtra("video_id", "v1")
        controller = Robolectric.buildActivity(SquareCameraActivity::class.java, intent).create().start()
        fragment = controller.get().mCameraFragment
    }

    private fun recorder(): MediaRecorder? =
        SquareCameraFragment::class.java.getDeclaredField("mediaRecorder").apply { isAccessible = true }.get(fragment) as MediaRecorder?

    @Test
    fun closingTheScreenBeforeRecordingReleasesTheRecorder() {
        // The preview's texture is ready, so resuming opens the camera with its recorder.
        fragment.binding!!.cameraSquarePreview.setSurfaceTexture(SurfaceTexture(false))
        controller.resume()
        CameraRig.idleUntil { recorder() != null }
        val recorder = recorder()!!
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)
    }

    @Test
    fun closingTheScreenWhileRecordingStopsWithoutACrash() {
        controller.resume()
        CameraRig.advance(3400)
        CameraRig.idleUntil { fragment.isRecording }
        assertTrue(fragment.isRecording)
        // The stop goes on on its own thread and posts its view work after the screen is gone:
        // wait until it has closed the camera, then run what it posted.
        controller.pause().stop().destroy()
        CameraRig.idleUntil { recorder() == null }
        repeat(20) { CameraRig.advance(10); Thread.sleep(10) }
        assertTrue(fragment.isRecorded)
    }
}
