package com.lanmedor.camera.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.data.remote.service.UploadVideoService
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.stubs.server.AppServer
import com.lanmedor.stubs.server.ServerTestHelper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostToFragmentTest {

    /** The server's community Cooks with its loop Soups is listed; picking it and Next posts into that loop. */
    @Test
    fun listsTheServersLoopsAndPostsIntoThePickedOne() {
        val server = ServerTestHelper.start(RuntimeEnvironment.getApplication())
        try {
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
            val rows = pickSoups(activity, false)
            assertEquals("Cooks", rows[0].findViewById<TextView>(com.lanmedor.ui.R.id.tvCommunityName).text.toString())
            assertEquals("Soups", rows[1].findViewById<TextView>(com.lanmedor.ui.R.id.tvLoopName).text.toString())
            assertEquals("l1", activity.chatId)
            assertEquals("Soups", activity.loopName)
            assertTrue(activity.supportFragmentManager.findFragmentByTag("Post") is VideoPostFragment)
        } finally {
            server.stop()
        }
    }

    /** An AI preview's video posted into the picked loop Soups: the server has it there and the success page shows. */
    @Test
    fun anAiPreviewIsPostedIntoThePickedLoop() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerTestHelper.start(app)
        try {
            // as the AI module sets up its preview for a post into a loop
            val intent = Intent(app, CameraNewActivity::class.java).putExtra("from", "post_in_loop")
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
            activity.isAiPreview = true
            activity.message = Gson().fromJson("{\"media_url\":\"${server.baseUrl}files/ai/v1.mp4\"}", MessageModel::class.java)
            pickSoups(activity, true)
            val post = activity.supportFragmentManager.findFragmentByTag("Post") as AutoVideoPostFragment
            post.requireView().findViewById<View>(R.id.btnPost).performClick()
            ServerTestHelper.await { post.requireView().findViewById<View>(R.id.clVideoSuccess).isShown }
            assertEquals("v1.mp4", soupsVideos(server).getJSONObject(0).getString("video_name"))
        } finally {
            server.stop()
        }
    }

    /** A video shared from another app opens on the loop choice; the preview plays it and Publish and Post put it into Soups. */
    @Test
    fun aSharedVideoIsPostedIntoTheLoopPickedFirst() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            val shared = UploadTestSupport.record(app.cacheDir, 4)
            val postTo = openShare(shared.path)
            val activity = postTo.context!!
            pickSoups(postTo) {
                // the length a device reads from the part the shared file was copied into
                val part = activity.getExternalFilesDir("profile_video")!!.listFiles()!!.single()
                ShadowMediaMetadataRetriever.addMetadata(part.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
            }
            val preview = activity.mergeAndPlayFragment!!
            ServerTestHelper.await { preview.player != null }
            assertArrayEquals(shared.readBytes(), File(preview.player!!.getMediaItemAt(0).localConfiguration!!.uri.path!!).readBytes())
            assertEquals(4000, preview.seekBar!!.max)
            assertEquals("4000", publishAndPost(activity, server, service).getJSONObject("meta_data").getString("duration"))
        } finally {
            server.stop()
        }
    }

    /** A link shared from another app opens on the loop choice, then the camera shows its card; the clip is posted into Soups with the link. */
    @Test
    fun aSharedLinkIsTheLinkOutOfTheClipPostedIntoTheLoopPickedFirst() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            CameraRig.install()
            val image = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            ServerTestHelper.upload(server, "pages/soup.png", "image/png", image.toByteArray())
            val page = "<html><head><title>Soup</title><meta property=\"og:image\" content=\"soup.png\"></head></html>"
            ServerTestHelper.upload(server, "pages/soup.html", "text/html", page.toByteArray())
            val link = server.baseUrl + "files/pages/soup.html"
            val postTo = openShare(link)
            val activity = postTo.context!!
            pickSoups(postTo)
            val camera = activity.mCameraFragment!!
            CameraRig.idleUntil { camera.isMediaRecorderPrepared }
            val card = camera.requireView().findViewById<ViewGroup>(R.id.sharedRichLinkPreview)
            CameraRig.idleUntil { card.childCount == 1 }
            assertTrue(card.findViewById<View>(R.id.sharedMediaLink).isShown)
            assertEquals(link, card.findViewById<TextView>(R.id.sharedMediaLink).text.toString())
            CameraRig.recordClip(camera, 2000)
            CameraRig.tap(camera, R.id.ivRecordDone)
            val linkOut = publishAndPost(activity, server, service).getJSONArray("link_outs").getJSONObject(0)
            assertEquals(link, linkOut.getJSONArray("links").getString(0))
        } finally {
            server.stop()
        }
    }

    /** Back on the loop choice before the server lists the destinations: their late answer finds no view and is dropped. */
    @Test
    fun leavingBeforeTheDestinationsArriveDropsTheirAnswer() {
        val server = ServerTestHelper.start(RuntimeEnvironment.getApplication())
        try {
            val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
            val fragment = PostToFragment().apply { arguments = Bundle().apply { putInt("videoDuration", 5000) } }
            val manager = activity.supportFragmentManager
            manager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
            manager.executePendingTransactions()
            fragment.requireView().findViewById<View>(R.id.llBack).performClick()
            manager.executePendingTransactions()
            assertTrue(fragment.view == null)
            // the answer, posted to the main thread, which runs it only when the test lets it
            val end = System.currentTimeMillis() + 30_000
            while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            server.stop()
        }
    }

    /** A shared video that can no longer be read: Next says so and stays on the loop choice, without a preview or a part file. */
    @Test
    fun aSharedVideoThatCannotBeCopiedOpensNoPreview() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerTestHelper.start(app)
        try {
            val postTo = openShare(File(app.cacheDir, "gone.mp4").path)
            val activity = postTo.context!!
            pickSoups(postTo)
            assertEquals(null, activity.mergeAndPlayFragment)
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content) === postTo)
            assertEquals(0, activity.getExternalFilesDir("profile_video")!!.listFiles()!!.size)
            assertEquals(LanguageManager.getStringFromKeyResourceId(activity.resources, com.lanmedor.core.R.string.sm_wr), ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop()
        }
    }

    /** Opens PostToFragment as VideoMergeAndPlayFragment does, picks the server's loop Soups and taps Next; gives the rows. */
    private fun pickSoups(activity: CameraNewActivity, goToAI: Boolean): List<View> {
        val fragment = PostToFragment().apply { arguments = Bundle().apply { putInt("videoDuration", 5000); putBoolean("goToAI", goToAI) } }
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment, "Post").addToBackStack("Post").commit()
        shadowOf(Looper.getMainLooper()).idle()
        return pickSoups(fragment)
    }

    /** Picks the server's loop Soups on [fragment] and taps Next; [onNext] runs before the next screen opens. Gives the rows. */
    private fun pickSoups(fragment: PostToFragment, onNext: () -> Unit = {}): List<View> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvCommunities)
        fun rows(): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        ServerTestHelper.await { CameraRig.advance(10); rows().size == 2 }
        val rows = rows()
        rows[1].performClick()
        fragment.requireView().findViewById<View>(R.id.btnNext).performClick()
        onNext()
        shadowOf(Looper.getMainLooper()).idle()
        return rows
    }

    /** The videos of the server's loop Soups (l1). */
    private fun soupsVideos(server: AppServer) =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "loops-for-post").build()).execute().use { JSONObject(it.body!!.string()) }
            .getJSONArray("data").getJSONObject(0).getJSONArray("chats").getJSONObject(0).getJSONArray("latest_messages")

    /** A share as the host app hands it on (GalleryVideoActivity's trimmed file, or a web address): the loop choice, with Close. */
    private fun openShare(sharedUrl: String): PostToFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraNewActivity::class.java).putExtra("sharedUrl", sharedUrl)
            .putExtra("is_from_external_app", true).putExtra("from", "post_in_loop").putExtra("conv_type", VideoConvType.LOOP.value)
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java, intent).setup().get()
        val postTo = activity.supportFragmentManager.findFragmentById(R.id.content) as PostToFragment
        assertTrue(postTo.requireView().findViewById<View>(R.id.llClose).isShown)
        return postTo
    }

    /** Publish on the preview once it shows its cover, then Post; the upload runs and the video reaches Soups on the server. */
    private fun publishAndPost(activity: CameraNewActivity, server: AppServer, service: UploadVideoService): JSONObject {
        CameraRig.idleUntil { activity.mergeAndPlayFragment!!.isThumbnailSaved }
        activity.findViewById<View>(R.id.btnPublish).performClick()
        CameraRig.idleUntil { activity.videoPostFragment?.view != null }
        activity.videoPostFragment!!.requireView().findViewById<View>(R.id.btnPost).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, UploadTestSupport.runStartedServices(service))
        CameraRig.idleUntil { soupsVideos(server).length() == 1 }
        return soupsVideos(server).getJSONObject(0)
    }
}
