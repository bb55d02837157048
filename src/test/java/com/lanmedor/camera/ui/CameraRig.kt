package com.lanmedor.camera.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.fragment.CameraNewFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The device for the camera tests: permissions granted and one back camera in Robolectric's camera shadow. */
object CameraRig {

    fun install() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", characteristics)
    }

    /** Runs the main looper until [done] holds; the camera answers on its own background thread. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps record, lets [millis] of recording pass, registers the clip's length and taps again. */
    fun recordClip(fragment: CameraNewFragment, millis: Long) {
        idleUntil { fragment.isMediaRecorderPrepared }
        fragment.requireView().findViewById<View>(R.id.frm_camera_record).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
        ShadowMediaMetadataRetriever.addMetadata(
            fragment.getCurrentVideoFile()!!.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString()
        )
        val clips = fragment.activity!!.videoList.size
        println("DBG after start: clips=$clips prepared=${fragment.isMediaRecorderPrepared} file=${fragment.getCurrentVideoFile()}")
        fragment.requireView().findViewById<View>(R.id.frm_camera_record).performClick()
        idleUntil { fragment.activity!!.videoList.size > clips && fragment.isMediaRecorderPrepared }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        println("DBG after stop: clips=${fragment.activity!!.videoList.size} prepared=${fragment.isMediaRecorderPrepared}")
    }
}
