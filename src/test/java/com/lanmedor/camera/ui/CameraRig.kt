package com.lanmedor.camera.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.fragment.CameraNewFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.time.Duration

/** The device for the camera tests: permissions granted and a back and a front camera in Robolectric's camera shadow. */
object CameraRig {

    fun install() {
        // The record ring pulses for as long as a clip records: frames then come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        for ((id, facing) in listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).withIndex()) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("$id", characteristics)
        }
    }

    /** The camera screen as the activity shows it (a new loop's: over its details), with its recorder prepared. */
    fun open(intent: Intent? = null): CameraNewFragment {
        install()
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btnLoopDetailsNext)?.performClick()
        idleUntil { activity.mCameraFragment?.isMediaRecorderPrepared == true }
        return activity.mCameraFragment!!
    }

    /** Runs the main looper until [done] holds; the camera answers on its own background thread. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            advance(10)
            Thread.sleep(10)
        }
    }

    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A tap a little over a second after the last one (the screen drops faster taps), then a few frames. */
    fun tap(fragment: CameraNewFragment, id: Int) {
        advance(1100)
        fragment.requireView().findViewById<View>(id).performClick()
        advance(100)
    }

    /** What the recorder leaves on a device: a real [millis] ms mp4 at the clip's path (or [path]), with that length. */
    fun writeClip(fragment: CameraNewFragment, millis: Long, path: String = fragment.getCurrentVideoFile()!!.absolutePath) {
        ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:s=64x64:d=${millis / 1000.0}",
            "-pix_fmt", "yuv420p", path).start().waitFor()
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString())
    }

    /** Taps record, lets [millis] of recording pass and taps again. */
    fun recordClip(fragment: CameraNewFragment, millis: Long) {
        idleUntil { fragment.isMediaRecorderPrepared }
        fragment.requireView().findViewById<View>(R.id.frm_camera_record).performClick()
        writeClip(fragment, millis)
        advance(millis)
        val clips = fragment.activity!!.videoList.size
        fragment.requireView().findViewById<View>(R.id.frm_camera_record).performClick()
        idleUntil { fragment.activity!!.videoList.size > clips && fragment.isMediaRecorderPrepared }
        advance(400)
    }
}
