/*
 * Tests the camera activity when it is opened the way the app's navigator opens it for posting a
 * video. Before each test, CameraRig grants the camera and audio permissions and registers a back
 * and a front shadow camera. The intent the navigator started is then captured, the activity is
 * built and set up from it, and the main looper is drained. The tests check the fragment shown,
 * two recorded clips, and the switch to the gallery.
 */
package com.lanmedor.camera.ui.activity

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.lanmedor.camera.other.CameraActivityNavigator
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.fragment.CameraNewFragment
import com.lanmedor.camera.ui.fragment.GalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View

@RunWith(RobolectricTestRunner::class)
class CameraNewActivityTest {

    private lateinit var activity: CameraNewActivity

    @Before
    fun openAsPostVideo() {
        // This must run before the activity is built, so that the permissions and cameras are in
        // place when it sets up.
        CameraRig.install()
        val app = RuntimeEnvironment.getApplication()
        CameraActivityNavigator().openCameraActivityForPostVideo(app, "chat1", null, null, null, null, null, false, false, false, false)
        // The navigator only starts the activity. The shadow application records that intent, and
        // the test builds the activity from the same extras.
        val intent = shadowOf(app).nextStartedActivity
        activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
        // Runs work posted during setup, so the fragment is resumed before any assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun postVideoIntentShowsTheCameraFragment() {
        val shown = activity.supportFragmentManager.findFragmentById(com.lanmedor.camera.R.id.content)
        assertTrue(shown is CameraNewFragment)
        assertTrue(shown!!.isResumed)
        // "chat1" is the chat id passed to the navigator above.
        assertEquals("chat1", activity.chatId)
    }

    @Test
    fun recordingTwoClipsAddsTwoClips() {
        val fragment = activity.mCameraFragment!!
        // Each recordClip call writes a clip of the given length at the current video path and
        // waits until the activity's list grows.
        CameraRig.recordClip(fragment, 2000)
        CameraRig.recordClip(fragment, 3000)
        assertEquals(2, activity.videoList.size)
        // The second clip was recorded for 3000 ms, so its duration reads 3.0; the 0.01 tolerance
        // allows for rounding.
        assertEquals(3.0, activity.videoList[1].actualDuration, 0.01)
        val files = activity.videoList.map { it.videoFileList[0].filePath }
        // Each clip needs its own file, because writeClip writes to the current video path and a
        // shared path would overwrite the first clip.
        assertTrue(files[0] != files[1])
    }

    @Test
    fun goToGalleryFragmentShowsTheGallery() {
        activity.goToGalleryFragment(60000)
        // Lets the work posted on the main looper run before the gallery container is queried.
        CameraRig.advance(500)
        val shown = activity.supportFragmentManager.findFragmentById(com.lanmedor.camera.R.id.contentGallery)
        assertTrue(shown is GalleryFragment)
        assertTrue(shown!!.isResumed)
        assertEquals(View.VISIBLE, activity.contentGallery.visibility)
    }
}
