/*
 * Runs the app under Robolectric, at a screen size of 360×640 dp, in two launch scenarios. The
 * first starts ServerTestHelper and registers one back camera with granted permissions. It then
 * launches through the package's launcher intent, taps Next on the loop details screen and lets
 * the main looper run. It prints the visible texts, saves a picture of the screen, and checks the
 * record control and the three tab titles. The second calls CameraRig.install, then denies both
 * permissions and answers the permission request with a denial. It checks the permission layout
 * and the disabled record control, grants access, restarts the activity and records one clip.
 */
package com.lanmedor.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.stubs.server.ServerTestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app as Android does: the launcher intent from the manifest, on a device with a back
 * camera and the server stand-in running. Prints the screen's visible texts and writes its picture
 * to target/launcher.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class LauncherTest {

    @Test
    fun launcherOpensTheCameraWithRecordButtonAndTabs() {
        val app = RuntimeEnvironment.getApplication()
        // The finally block stops this server even when a step or an assertion fails.
        val server = ServerTestHelper.start(app)
        try {
            val back = ShadowCameraCharacteristics.newCameraCharacteristics()
            // Registers camera "0" as facing back, with a sensor orientation of 90, a 4000×3000
            // active array, digital zoom up to 8 and two PRIVATE output sizes.
            shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
            shadowOf(back).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f)
            shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, Size(1920, 1080)).addOutputSize(ImageFormat.PRIVATE, Size(1280, 720)).build())
            shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
            // Both permissions are granted before launch, so this run expects to reach the camera
            // without being asked.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

            // The activity class comes from the manifest's launcher entry, so the test follows
            // whichever activity is declared there; the !! fails the test if there is none.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            val activity = controller.get()
            // A new loop starts on its name and description; Next opens the camera.
            activity.findViewById<View>(R.id.btnLoopDetailsNext).performClick()
            // Runs main-looper tasks that fall within one second of simulated time after the tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            val decor = activity.window.decorView
            val texts = ArrayList<String>()
            visibleTexts(decor, texts)
            texts.forEach { println("screen text: $it") }
            val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(screen))
            // The camera stand-in sends no frames: the preview's empty area shows black, as on a device.
            val picture = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            // The rendered screen is drawn over black, so areas left transparent come out black in
            // the saved picture.
            Canvas(picture).apply { drawColor(Color.BLACK); drawBitmap(screen, 0f, 0f, null) }
            // The path is relative to the directory the test runs in.
            File("target").mkdirs()
            FileOutputStream("target/launcher.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

            assertTrue(onScreen(activity.findViewById(R.id.frm_camera_record)))
            val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
            // Checks the tab titles and their order, read straight from the TabLayout.
            assertEquals(listOf("Video", "Audio", "Text"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            // Also requires each title to be visible on screen, which the tab objects alone do not
            // show.
            assertTrue(texts.containsAll(listOf("Video", "Audio", "Text")))
            controller.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    @Test
    fun launcherWithoutPermissionsAsksForThemAndRecordsOnceGranted() {
        // Called before the activity is built.
        CameraRig.install()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val controller = Robolectric.buildActivity(CameraNewActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.btnLoopDetailsNext).performClick()
        // Waits until the activity has made a permission request.
        CameraRig.idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Both permissions are asked for in one request, camera first.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The system dialog pauses the screen; the user denies.
        controller.pause().get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Delivering the denial while paused and then resuming plays out the return from the
        // system dialog.
        controller.resume()
        CameraRig.advance(100)
        val record = activity.findViewById<View>(R.id.frm_camera_record)
        // After the denial, the permission layout is on screen and recording cannot start.
        assertTrue(onScreen(activity.findViewById(R.id.rtl_permission_new)))
        assertFalse(record.isEnabled)
        // Granted in Settings, then back to the camera.
        controller.pause().stop()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        controller.restart().resume()
        // The same record view is enabled again after the restart.
        assertTrue(record.isEnabled)
        CameraRig.recordClip(activity.mCameraFragment!!, 2000)
        // Exactly one video is expected from the single 2000 clip.
        assertEquals(1, activity.videoList.size)
        controller.pause().stop().destroy()
    }

    /**
     * A view counts as on screen only when it and its ancestors are shown and some part of it
     * falls within the window.
     */
    private fun onScreen(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    /**
     * Walks the view tree depth first and skips the whole subtree of any view that is not on
     * screen. Blank texts are left out, and texts are collected in tree order.
     */
    private fun visibleTexts(view: View, texts: MutableList<String>) {
        if (!onScreen(view)) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), texts)
    }
}
