/*
 * Robolectric tests of the merge-and-play preview that CameraNewActivity opens once clips are
 * chosen or recorded. Clips come from the clip helper at the bottom, or from CameraRig driving the
 * camera fragment. goToVideoPlayFragment or the done button then builds mergeAndPlayFragment, and
 * every test waits for its player before acting. Tests that talk to a server start one with
 * ServerTestHelper, upload the files it should serve, and stop it in a finally block. Media is
 * made by running ffmpeg, ffprobe and espeak-ng through UploadTestSupport.run, and waits go
 * through ServerTestHelper.await or CameraRig.idleUntil and advance, because the work runs on
 * other threads or only as the clock moves.
 */
package com.lanmedor.camera.ui.fragment

import android.os.SystemClock
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.lanmedor.camera.other.CameraActivityNavigator
import com.lanmedor.core.common.Utility
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.data.remote.service.UploadTestSupport
import com.lanmedor.camera.ui.CameraRig
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.VideoMultiTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerViewTest
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.stubs.server.ServerTestHelper
import com.google.gson.Gson
import com.lanmedor.core.core.enums.VideoConvType
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Runs under the GenuInApplication so the app-wide state the screens read (database helper, login,
 * preferences) is in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GenuInApplication::class)
class VideoMergeAndPlayFragmentTest {

    @Test
    fun scrubbingIntoTheSecondClipSeeksThatClipAtItsOffset() {
        // setup() takes the activity through create, start and resume, so its fragments can be
        // added at once.
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        // Two 4000 ms clips trimmed to 0..3000 and 1000..4000: 6000 ms in all.
        activity.videoList.add(clip(activity, "a.mp4", 4000, 0, 3000))
        // The first clip gives 3000 ms and this one 1000..4000 gives 3000 ms, so the timeline is
        // 6000 ms.
        activity.videoList.add(clip(activity, "b.mp4", 4000, 1000, 4000))
        activity.goToVideoPlayFragment()
        val fragment = activity.mergeAndPlayFragment!!
        // The clips have no audio to transcribe, so the player starts once each clip has failed.
        ServerTestHelper.await { fragment.player != null }
        val player = fragment.player!!
        val seekBar = fragment.seekBar!!
        assertEquals(6000, seekBar.max)
        // The trim start is carried into the second media item as its clipping start, so positions
        // in that item count from 1000 ms of b.mp4.
        assertEquals(1000L, player.getMediaItemAt(1).clippingConfiguration.startPositionMs)

        // A tap three quarters along the bar.
        seekBar.layout(0, 0, 1000, 48)
        // The bar's track runs between its paddings, so three quarters of the track's width maps
        // to about 0.75 × 6000 = 4500 ms; the check below allows 4000..5000 for the thumb's offset
        // and rounding.
        val x = seekBar.paddingLeft + 0.75f * (1000 - seekBar.paddingLeft - seekBar.paddingRight)
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same x, 10 ms apart, make a tap rather than a drag.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 24f, 0))
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 24f, 0))

        val progress = seekBar.progress
        assertTrue(progress in 4000..5000)
        // A progress of about 4500 lies past the first clip's 3000 ms, so the player is in item 1
        // at 4500 − 3000 = 1500 ms into its clipped window.
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals((progress - 3000).toLong(), player.currentPosition)
    }

    @Test
    fun aPickedGifBecomesAStickerAndDownloadPutsTheMergedClipsInTheGallery() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val server = ServerTestHelper.start(activity)
        try {
            val gif = File(activity.cacheDir, "cat.gif")
            // A 0.6 s test pattern at 5 frames per second gives a 32×32 GIF of three frames.
            UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=5", "-t", "0.6", gif.absolutePath)
            // The GIF is served under gifs/, which is where the picker's list comes from.
            ServerTestHelper.upload(server, "gifs/cat.gif", "image/gif", gif.readBytes())
            // A one-second 64×64 clip written at the very path the clip helper builds for a.mp4.
            UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10",
                "-pix_fmt", "yuv420p", activity.cacheDir.absolutePath + "/a.mp4")
            // The same file is added twice with no trim given; the 00:02 expected below is the two
            // whole 1000 ms clips together.
            activity.videoList.add(clip(activity, "a.mp4", 1000))
            activity.videoList.add(clip(activity, "a.mp4", 1000))
            activity.goToVideoPlayFragment()
            val fragment = activity.mergeAndPlayFragment!!
            ServerTestHelper.await { fragment.player != null }
            val view = fragment.requireView()
            // One seek bar (no player controls), its length as mm:ss, no watermark placeholders.
            assertFalse(view.findViewById<PlayerView>(R.id.videoView).useController)
            assertEquals("00:02", view.findViewById<TextView>(R.id.tvProgressDuration).text.toString())
            assertFalse(view.findViewById<View>(R.id.tvFullNameWaterMark).isShown || view.findViewById<View>(R.id.tvFromCameraRoll).isShown)

            // Opens the GIF picker as a child fragment tagged "Giphy"; its view's first child
            // holds one view per GIF.
            view.findViewById<View>(R.id.llGiphySticker).performClick()
            // The picker (stubs/giphy) lists the server's GIFs.
            fun gifs() = (fragment.childFragmentManager.findFragmentByTag("Giphy")?.view as ViewGroup?)?.getChildAt(0) as ViewGroup?
            ServerTestHelper.await { (gifs()?.childCount ?: 0) > 0 }
            gifs()!!.getChildAt(0).performClick()
            val stickers = view.findViewById<ViewGroup>(R.id.rlStickers)
            // The sticker area starts with one child, so a second one is the layer made from the
            // picked GIF.
            ServerTestHelper.await { stickers.childCount == 2 }
            // The layer's content description ends with the GIF's file name, which ties it to the
            // downloaded file.
            assertTrue(stickers.getChildAt(1).contentDescription.endsWith("cat.gif"))

            // Download merges the clips and saves the result; the toast carries the localized
            // vid_svd text once it is done.
            view.findViewById<View>(R.id.ivVideoMergeDownload).performClick()
            ServerTestHelper.await { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.vid_svd), ShadowToast.getTextOfLatestToast())
            val gallery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // Exactly one gallery row must exist; its display name names the merged file under
            // merge_video, and the gallery copy must match that file byte for byte.
            activity.contentResolver.query(gallery, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME), null, null, null)!!.use {
                assertTrue(it.moveToFirst() && it.count == 1)
                val merged = File(activity.getExternalFilesDir("merge_video"), it.getString(1))
                assertArrayEquals(merged.readBytes(), activity.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, it.getLong(0)))!!.readBytes())
            }
        } finally {
            server.stop()
        }
    }

    /** A picked GIF that cannot be saved among the stickers: no layer, and the spinner goes and the preview plays again. */
    @Test
    fun aPickedGifThatCannotBeSavedClosesTheSpinner() {
        // A valid GIF, but its save is blocked by a folder standing where the file would go.
        pickFailingGif(true) { gif -> UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=5", "-t", "0.6", gif.absolutePath) }
    }

    /** A picked GIF that does not decode: the same. */
    @Test
    fun aPickedGifThatDoesNotLoadClosesTheSpinner() {
        // The file served is plain text, so it cannot decode as a GIF.
        pickFailingGif(false) { gif -> gif.writeText("not a gif") }
    }

    /**
     * blockSave picks which failure is set up; write fills the GIF file that is then served.
     */
    private fun pickFailingGif(blockSave: Boolean, write: (File) -> Unit) {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val server = ServerTestHelper.start(activity)
        try {
            val gif = File(activity.cacheDir, "cat.gif")
            write(gif)
            ServerTestHelper.upload(server, "gifs/cat.gif", "image/gif", gif.readBytes())
            // a folder where the GIF's file would go
            if (blockSave) assertTrue(File(activity.getExternalFilesDir("stickers"), "cat.gif").mkdirs())
            activity.videoList.add(clip(activity, "a.mp4", 1000))
            activity.goToVideoPlayFragment()
            val fragment = activity.mergeAndPlayFragment!!
            ServerTestHelper.await { fragment.player != null }
            val view = fragment.requireView()
            view.findViewById<View>(R.id.llGiphySticker).performClick()
            fun gifs() = (fragment.childFragmentManager.findFragmentByTag("Giphy")?.view as ViewGroup?)?.getChildAt(0) as ViewGroup?
            ServerTestHelper.await { (gifs()?.childCount ?: 0) > 0 }
            gifs()!!.getChildAt(0).performClick()
            // Right after the tap the preview is paused while the GIF is fetched; once the
            // progress dialog is gone it must play again.
            assertFalse(fragment.player!!.playWhenReady)
            ServerTestHelper.await { !BaseAPIService.isShowingProgressDialog() }
            assertTrue(fragment.player!!.playWhenReady)
            // Only the one child the sticker area starts with: no layer was added.
            assertEquals(1, view.findViewById<ViewGroup>(R.id.rlStickers).childCount)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anAiPreviewPlaysTheVideoDownloadedFromTheServerAndAMissingOneShowsAnError() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val server = ServerTestHelper.start(activity)
        try {
            // 100,000 bytes of a repeating pattern, so any missing or reordered byte makes the
            // comparison fail.
            val video = ByteArray(100_000) { it.toByte() }
            ServerTestHelper.upload(server, "ai/v1.mp4", "video/mp4", video)
            // With isAiPreview set and a message whose media_url points at the server, opening the
            // preview downloads that video as the clip.
            activity.isAiPreview = true
            activity.message = Gson().fromJson("{\"media_url\":\"${server.baseUrl}files/ai/v1.mp4\"}", MessageModel::class.java)
            activity.goToVideoPlayFragment()
            // The clip list is filled only after the download ends.
            ServerTestHelper.await { activity.videoList.isNotEmpty() }
            val clip = activity.videoList.single()
            assertTrue(clip.isAi)
            // The clip's file holds exactly the bytes the server sent.
            assertArrayEquals(video, File(clip.videoFileList[0].filePath).readBytes())

            // Regenerating from a missing file keeps the clip and says something went wrong.
            activity.message = Gson().fromJson("{\"media_url\":\"${server.baseUrl}files/ai/v2.mp4\"}", MessageModel::class.java)
            // v2 was never uploaded, so this download fails.
            activity.findViewById<android.view.View>(com.lanmedor.camera.R.id.btnRegenerate).performClick()
            ServerTestHelper.await { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(com.lanmedor.core.R.string.sm_wr), ShadowToast.getTextOfLatestToast())
            // The failed download neither adds nor replaces a clip.
            assertEquals(clip, activity.videoList.single())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aWholeTimelineTrimMadeFromTheClipsButtonIsAllThatPlaysAndIsPublished() {
        // Three recorded clips of 2000 ms each: a 6000 ms timeline before any trim.
        val camera = CameraRig.open()
        repeat(3) { CameraRig.recordClip(camera, 2000) }
        CameraRig.tap(camera, R.id.ivRecordDone)
        val activity = camera.activity!!
        val preview = activity.mergeAndPlayFragment!!
        CameraRig.idleUntil { preview.player != null }
        activity.findViewById<View>(R.id.llEditClips).performClick()
        CameraRig.advance(100)

        // The last clip trimmed to 500..1500 ms (bar 1000 px: x 12..988), saved, then the timeline saved: all clips stay.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewVideoList)
        // The list needs a size and a layout before it has a view holder at position 2 to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val single = activity.findViewById<VideoTrimmerView>(R.id.videoTrimmerViewSingle)
        VideoTrimmerViewTest.layOut(single)
        // The track spans x 12..988, which is 976 px: a quarter along is x 256, or 500 ms of the
        // 2000 ms clip, and three quarters along is x 744, or 1500 ms.
        VideoTrimmerViewTest.drag(single, 6f, 12 + 0.25f * 976)
        VideoTrimmerViewTest.drag(single, 994f, 12 + 0.75f * 976)
        // The first Save keeps the single clip's trim and the second saves the whole timeline.
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        CameraRig.advance(100)
        // 2000 + 2000 + 1000 = 5000 ms.
        assertEquals(5000, preview.seekBar!!.max)

        // The 5000 ms timeline: left handle to 1250 ms, then save.
        activity.findViewById<View>(R.id.llEditClips).performClick()
        CameraRig.advance(100)
        val trimmer = activity.findViewById<VideoMultiTrimmerView>(R.id.videoTrimmerView)
        VideoTrimmerViewTest.layOut(trimmer)
        // A quarter of the 5000 ms timeline is 1250 ms cut from its start, leaving 3750 ms.
        VideoTrimmerViewTest.drag(trimmer, 6f, 12 + 0.25f * 976)
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        CameraRig.advance(100)
        assertEquals(3750, preview.seekBar!!.max)
        // Reopened, the handles stand at the saved trim, so Save alone keeps it.
        activity.findViewById<View>(R.id.llEditClips).performClick()
        CameraRig.advance(100)
        activity.findViewById<View>(R.id.llVideoTrimSave).performClick()
        CameraRig.advance(100)
        assertEquals(3750, preview.seekBar!!.max)

        activity.findViewById<View>(R.id.btnPublish).performClick()
        // The merged file's path reaches the Post fragment through its arguments.
        CameraRig.idleUntil { activity.supportFragmentManager.findFragmentByTag("Post") != null }
        val merged = activity.supportFragmentManager.findFragmentByTag("Post")!!.requireArguments().getString("compressVideoFilePath")
        // ffprobe prints the duration in seconds; 3.75 s within 0.1 s shows that the timeline trim
        // was merged.
        val seconds = UploadTestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", merged!!)
        assertEquals(3.75, seconds.toDouble(), 0.1)
    }

    /**
     * NATIVE graphics decode and draw real pixels, which the cover check below compares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAudioReplyShowsTheUserAndReachesTheLoopWithACoverOfItsPreview() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val photo = File(app.cacheDir, "alice.png")
            UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", photo.absolutePath)
            ServerTestHelper.upload(server, "users/alice.png", "image/png", photo.readBytes())
            // The user object the audio header reads, with a profile image served from the test
            // server; commit writes it before the camera opens.
            app.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit().putString("genu_user_object",
                "{\"nickname\":\"alice\",\"bio\":\"Soups daily\",\"profile_image\":\"${server.baseUrl}files/users/alice.png\"}").commit()
            // The service is made first so the upload it starts later can be counted and run.
            val service = UploadTestSupport.newService()
            CameraActivityNavigator().openCameraActivityForPostVideo(app, "l1", null, null, null, null, null, false, false, false, false)
            // The navigator only starts an activity, so the shadow's next started intent is what
            // CameraRig opens.
            val camera = CameraRig.open(shadowOf(app).nextStartedActivity)
            val activity = camera.activity!!
            // The second tab is selected before anything is recorded.
            camera.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
            // Two clips: 2500 ms with one phrase, then 1700 ms with another.
            for ((millis, words) in listOf(2500L to "hello soup lovers", 1700L to "see you")) {
                // What the microphone hears: the words spoken, as 16 kHz mono PCM.
                val pcm = File(app.cacheDir, "speech.pcm")
                // apad pads the speech with silence and -t cuts it to length: 2.5 s at 16,000
                // samples of 2 bytes is 80,000 bytes of PCM.
                UploadTestSupport.run("sh", "-c", "espeak-ng --stdout '$words' | ffmpeg -nostdin -y -v error -i - -af apad -t ${millis / 1000.0} -ar 16000 -ac 1 -f s16le $pcm")
                val mic = pcm.inputStream()
                ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
                    // The stream gives −1 at its end; maxOf turns that into 0 bytes read instead
                    // of an error.
                    override fun readInByteArray(b: ByteArray, offset: Int, size: Int, blocking: Boolean) = maxOf(0, mic.read(b, offset, size))
                })
                CameraRig.tap(camera, R.id.frm_camera_record)
                // The shadow retriever does not read the file, so each clip's length is registered
                // by its path.
                ShadowMediaMetadataRetriever.addMetadata(camera.getCurrentVideoFile()!!.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "$millis")
                // Recording stops only after the microphone has handed over all of the speech.
                CameraRig.idleUntil { mic.available() == 0 }
                CameraRig.tap(camera, R.id.frm_camera_record)
            }
            CameraRig.idleUntil { activity.videoList.size == 2 }
            CameraRig.tap(camera, R.id.ivRecordDone)
            // The screen draws only as the clock moves (CameraRig pauses the frames).
            fun await(done: () -> Boolean) = ServerTestHelper.await { CameraRig.advance(10); done() }
            val preview = activity.mergeAndPlayFragment!!
            await { preview.player != null }
            val header = preview.requireView()
            assertEquals("alice", header.findViewById<TextView>(R.id.tvAudioUserName).text.toString())
            assertEquals("Soups daily", header.findViewById<TextView>(R.id.tvAudioBio).text.toString())
            val dp = header.findViewById<ViewGroup>(R.id.llAudioDp).getChildAt(0) as ImageView
            // The profile image arrives over the network, so wait until it is shown as a bitmap.
            await { dp.drawable is BitmapDrawable }

            activity.findViewById<View>(R.id.btnPublish).performClick()
            await { activity.videoPostFragment?.view != null }
            val merged = activity.videoPostFragment!!.requireArguments().getString("compressVideoFilePath")!!
            // The cover is the audio layout as shown, the user's picture in its place.
            val cover = File(activity.coverPhotoPath!!)
            val png = BitmapFactory.decodeFile(cover.absolutePath)
            // Both views' window positions give the picture's centre relative to the audio layout,
            // which is where the cover was drawn from.
            val layout = IntArray(2).also { header.findViewById<View>(R.id.rlAudioOnly).getLocationInWindow(it) }
            val place = IntArray(2).also { dp.getLocationInWindow(it) }
            // The served photo is one solid colour, so its corner pixel must match the cover at
            // the picture's centre.
            assertEquals(BitmapFactory.decodeFile(photo.absolutePath).getPixel(0, 0), png.getPixel(place[0] - layout[0] + dp.width / 2, place[1] - layout[1] + dp.height / 2))
            activity.videoPostFragment!!.requireView().findViewById<View>(R.id.btnPost).performClick()
            CameraRig.advance(100)
            // Posting starts exactly one upload service, which runStartedServices then runs.
            assertEquals(1, UploadTestSupport.runStartedServices(service))
            // The local record for the merged file is gone only once its upload has finished.
            await { Utility.getDBHelper()!!.getLoopVideoByLocalPath(merged) == null }
            val loops = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "loops-for-post").build()).execute().use { JSONObject(it.body!!.string()) }
            val reply = loops.getJSONArray("data").getJSONObject(0).getJSONArray("chats").getJSONObject(0).getJSONArray("latest_messages").getJSONObject(0)
            // The loop's latest reply names the cover file as its thumbnail.
            assertTrue(reply.getString("thumbnail_url").endsWith("/" + cover.name))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCapturedPhotoReplyReachesTheLoopAsAOneSecondStillWithThePhotoAsItsCover() {
        val app = RuntimeEnvironment.getApplication()
        ServerTestHelper.logIn(app, "u1")
        val server = ServerTestHelper.start(app)
        try {
            val service = UploadTestSupport.newService()
            // as the host app opens the post-video camera for a photo reply into loop l1
            val camera = CameraRig.open(Intent(app, CameraNewActivity::class.java).putExtra("chat_id", "l1").putExtra("from", "post_in_loop")
                .putExtra("conv_type", VideoConvType.LOOP.value).putExtra("isPhotoReply", true))
            val activity = camera.activity!!
            // A tap takes the picture once the camera's capture session is configured (on its thread); before, it does nothing.
            CameraRig.idleUntil { camera.requireView().findViewById<View>(R.id.frm_camera_record).performClick(); camera.getCurrentVideoFile()!!.name.endsWith(".jpeg") }
            // What ImageSaver leaves on a device: the JPEG at the photo's path, then onImageCaptured on the main thread.
            val photo = camera.getCurrentVideoFile()!!
            UploadTestSupport.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", photo.absolutePath)
            // Called by hand, as the saver would do after writing the JPEG.
            camera.onImageCaptured()
            CameraRig.tap(camera, R.id.ivRecordDone)
            CameraRig.idleUntil { activity.mergeAndPlayFragment?.view != null }
            val preview = activity.mergeAndPlayFragment!!.requireView()
            val image = preview.findViewById<ImageView>(R.id.ivPhotoOnly)
            CameraRig.idleUntil { image.drawable != null }
            assertTrue(image.isShown)

            preview.findViewById<View>(R.id.btnPublish).performClick()
            CameraRig.idleUntil { activity.videoPostFragment?.view != null }
            val merged = activity.videoPostFragment!!.requireArguments().getString("compressVideoFilePath")!!
            // The photo is published as a still clip of exactly one second.
            assertEquals("1.000000", UploadTestSupport.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", merged))
            activity.videoPostFragment!!.requireView().findViewById<View>(R.id.btnPost).performClick()
            CameraRig.advance(100)
            assertEquals(1, UploadTestSupport.runStartedServices(service))
            // Fetches a URL from the test server and returns its body bytes.
            fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
            fun replies() = JSONObject(String(get(server.baseUrl + "loops-for-post"))).getJSONArray("data").getJSONObject(0)
                .getJSONArray("chats").getJSONObject(0).getJSONArray("latest_messages")
            // The views' frames (with the upload's answers behind them) come as the clock moves.
            CameraRig.idleUntil { replies().length() == 1 }
            val reply = replies().getJSONObject(0)
            assertEquals("l1", reply.getString("chat_id"))
            // The reply's media is the merged clip and its thumbnail is the captured photo, each
            // byte for byte.
            assertArrayEquals(File(merged).readBytes(), get(reply.getString("media_url")))
            assertArrayEquals(photo.readBytes(), get(reply.getString("thumbnail_url")))
        } finally {
            server.stop()
        }
    }
}

/** A clip of lengthMs recorded into the activity's cache, trimmed to trimStart..trimEnd when they are given. */
fun clip(activity: CameraNewActivity, name: String, lengthMs: Long, trimStart: Long = 0, trimEnd: Long = 0): VideoModel {
    // The clip's single file is untrimmed, ending at the full length.
    val file = VideoFileModel()
    file.filePath = activity.cacheDir.absolutePath + "/" + name
    file.trimEndMillis = lengthMs
    val model = VideoModel()
    model.videoFileList.add(file)
    // Durations are kept in seconds: 4000 ms gives 4.0.
    model.actualDuration = lengthMs / 1000.0
    model.actualDurationWithoutSpeed = model.actualDuration
    model.trimStartMillis = trimStart
    model.trimEndMillis = trimEnd
    // For 1000..4000 this gives 3.0 s; with both trims left at 0 it gives 0.0.
    model.trimDuration = (trimEnd - trimStart) / 1000.0
    return model
}
