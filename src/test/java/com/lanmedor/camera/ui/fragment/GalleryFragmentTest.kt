/*
 * Opens the camera's gallery sheet on a newly built CameraNewActivity, logged out, and checks its
 * failure and lifecycle paths: picks that cannot be loaded, closing the sheet while the library
 * loads, and recreating the sheet's view. Each test calls openGallery first, because that call
 * sets the activity field that assertLoadErrorShown reads. Asynchronous results are awaited by
 * polling with ServerTestHelper.await or CameraRig.idleUntil.
 */
package com.lanmedor.camera.ui.fragment

import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.stubs.server.ServerTestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The camera's gallery sheet, logged out (the device's video library alone). */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {

    /**
     * Assigned by openGallery, which each test calls before anything else.
     */
    private lateinit var activity: CameraNewActivity

    private fun openGallery(): GalleryFragment {
        activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        activity.goToGalleryFragment(60000)
        // Runs the main looper for 100 ms so that the sheet's transaction completes before the
        // sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The cast throws if no fragment carries the tag "Gallery".
        return activity.supportFragmentManager.findFragmentByTag("Gallery") as GalleryFragment
    }

    /**
     * A failed load must show the una_ad_clp text as a toast and leave no progress dialog showing.
     */
    private fun assertLoadErrorShown() {
        ServerTestHelper.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(LanguageManager.getStringFromKeyResourceId(activity.resources, com.lanmedor.core.R.string.una_ad_clp), ShadowToast.getTextOfLatestToast())
        assertFalse(BaseAPIService.isShowingProgressDialog())
    }

    @Test
    fun aPickOfUnknownTypeShowsTheError() {
        val gallery = openGallery()
        // The file is readable, but its extension names no known video type.
        gallery.redirectToTrim(Uri.fromFile(File(activity.cacheDir, "clip.zzq").apply { writeText("x") }))
        assertLoadErrorShown()
    }

    @Test
    fun aPickThatCannotBeOpenedShowsTheError() {
        val gallery = openGallery()
        // This file is never created, so opening it has to fail.
        gallery.redirectToTrim(Uri.fromFile(File(activity.cacheDir, "gone.mp4")))
        assertLoadErrorShown()
    }

    @Test
    fun closingWhileTheLibraryLoadsLeavesTheCamera() {
        val gallery = openGallery()
        CameraRig.idleUntil { gallery.requireView().findViewById<RecyclerView>(R.id.rvVideoLibrary).adapter != null }
        // The library loads again (as its tab does) and the sheet is closed before the answer comes.
        gallery.galleryVideoFragment.loadVideos()
        gallery.backManage(false)
        // Each step advances the test clock by 10 ms and also sleeps 10 ms of real time, so an
        // answer coming from another thread can arrive and run. This goes on for about one second
        // in all.
        repeat(100) { CameraRig.advance(10); Thread.sleep(10) }
        assertNull(activity.supportFragmentManager.findFragmentByTag("Gallery"))
    }

    @Test
    fun aRecreatedLibraryFillsItsNewGrid() {
        val gallery = openGallery()
        // The grid is looked up again on every call, because detach and attach replace the sheet's
        // view.
        fun grid() = gallery.requireView().findViewById<RecyclerView>(R.id.rvVideoLibrary)
        CameraRig.idleUntil { grid().adapter != null }
        assertNotNull(grid().adapter)
        // Its view destroyed and made again, as when it comes back from the back stack.
        activity.supportFragmentManager.beginTransaction().detach(gallery).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(gallery).commitNow()
        CameraRig.idleUntil { grid().adapter != null }
        assertNotNull(grid().adapter)
    }
}
