/*
 * Plays all clips of activity.videoList as one looping ExoPlayer playlist and lets the user lay
 * GIF, text and link stickers over it. segments turns each clip into the file ranges its trims
 * keep; the playlist, the seek-bar range, the cover frame and every ffmpeg run read it, so
 * preview, transcript and merged file cover the same time. After the view is made, an AI video is
 * downloaded first or transcription starts at clip currentIndex. Publish and download both merge
 * the clips with ffmpeg before posting or saving; onDestroyView releases player, timer and binding
 * together.
 */
package com.lanmedor.camera.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.bumptech.glide.Glide
import com.downloader.PRDownloader
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GiphyDialogFragment
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.lanmedor.camera.R
import com.lanmedor.camera.common.CameraUtility
import com.lanmedor.camera.common.WavToText
import com.lanmedor.camera.core.interfaces.IVideoEditorColorStyleChange
import com.lanmedor.camera.core.interfaces.IVideoEditorFontStyleChange
import com.lanmedor.camera.data.model.EditorColorsModel
import com.lanmedor.camera.data.model.EditorFontModel
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.databinding.DialogEditVideoTextBinding
import com.lanmedor.camera.databinding.FragmentVideoMergeAndPlayBinding
import com.lanmedor.camera.databinding.ShareLinkPreviewBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.adapter.EditorColorAdapter
import com.lanmedor.camera.ui.adapter.EditorFontAdapter
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.ui.custommodules.richlinkpreview.MetaData
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import java.io.File
import java.util.Locale
import java.util.Timer

/**
 * Preview of all clips of activity.videoList as one clipped playlist, with their transcript, GIF,
 * text and link stickers; download saves the merged clips, publish goes on to the post screens.
 * Argument "path": a shared video file, added as a clip once (intent extra "sharedVideoAdded").
 */
class VideoMergeAndPlayFragment : Fragment(), IVideoEditorColorStyleChange, IVideoEditorFontStyleChange {
    /**
     * Set in onCreateView, so it is null before the view exists; most methods assert it with !!.
     */
    @JvmField var activity: CameraNewActivity? = null
    private var binding: FragmentVideoMergeAndPlayBinding? = null
    var player: ExoPlayer? = null
    /**
     * True after onDestroyView, and false again once startVideoPlaying builds a new player.
     */
    var isReleased = false
    /** The bar SeekBarUpdateTask moves; none while the user scrubs it. */
    val seekBar: PreviewSeekBar?
        get() = if (isScrubbing) null else binding?.previewSeekBar
    var isScrubbing = false
    /**
     * Index into activity.videoList of the clip transcribeNextClip extracts; it also names that
     * clip's WAV file.
     */
    var currentIndex = 0
    /**
     * Shown by showTranscribedText and copied into the text editor by its transcript button.
     */
    var transcribedText = ""
    var loadingView: View? = null
    /**
     * Path of the downloaded AI video; playAiVideo does nothing while it is null.
     */
    var aiVideoPath: String? = null
    var thumbnailView: ImageView? = null
    /**
     * Reset to false whenever a new cover file is chosen; publish copies its value into the
     * activity's isCoverCommandExecuted.
     */
    var isThumbnailSaved = false
    private var timer: Timer? = null
    /**
     * A new timestamped PNG path each time the playlist is rebuilt with items, so a rebuild writes
     * a different file.
     */
    private var coverFile: File? = null
    /**
     * Binding of the open text dialog; the color and font callbacks do nothing while it is null.
     */
    private var editor: DialogEditVideoTextBinding? = null
    /**
     * Reloaded from assets each time the text dialog opens; the adapters' positions index into
     * these lists.
     */
    private var colors = ArrayList<EditorColorsModel>()
    private var fonts = ArrayList<EditorFontModel>()
    /**
     * Whether the edited text gets TEXT_BACKGROUND; reset when the dialog opens and read again
     * when the text becomes a sticker.
     */
    private var textBackground = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity = requireActivity() as CameraNewActivity
        binding = FragmentVideoMergeAndPlayBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val a = activity!!
        val b = binding!!
        b.previewSeekBar.addOnScrubListener(ScrubListener(this))
        // Drawn while invisible, so SaveBitmapTarget can render the cover through it.
        thumbnailView = b.ivPreviewImage
        b.ivPreviewImage.visibility = View.INVISIBLE
        loadingView = b.progressTimer
        b.progressTimer.isIndeterminate = true
        b.ivVideoMergeBack.setOnClickListener { a.onBackPressedDispatcher.onBackPressed() }
        b.ivVideoMergeDownload.setOnClickListener { download() }
        b.btnPublish.setOnClickListener { publish() }
        b.btnRegenerate.setOnClickListener { downloadAiVideo() }
        b.llGiphySticker.setOnClickListener { openGiphy() }
        b.llAddSticker.setOnClickListener { openTextEditor() }
        // Playback is paused before switching to the trim screen.
        b.llEditClips.setOnClickListener {
            player?.playWhenReady = false
            a.goToVideoTrimFragment()
        }
        val path = arguments?.getString("path")
        // With a default of true, the clip is added only when the intent carries the extra set to
        // false; setting it to true at once keeps a recreated view from adding the same file
        // twice.
        if (path != null && !a.intent.getBooleanExtra("sharedVideoAdded", true)) {
            a.intent.putExtra("sharedVideoAdded", true)
            // addClip appends the file to videoList right away; the Glide target gets its file
            // model when the bitmap is ready.
            Glide.with(this).asBitmap().load(path).into(SharedVideoBitmapTarget(addClip(path, false)))
        }
        if (a.isFromExternalAppLink) {
            a.sharedUrl?.let { showSharedLink(it) }
        }
        // The audio layout's header shows the current user, as the camera's audio tab does.
        if (a.isAudioReply) {
            val user = Utility.getCurrentUserObject(a, "")
            b.tvAudioUserName.text = user.nickname
            b.tvAudioBio.text = user.bio
            b.llAudioDp.setDpWithImage(a, user.isAvatar, user.profileImage, "", false)
        }
        updateUi()
        // An AI preview with no clips fetches its video first; otherwise, with clips present,
        // transcription starts at clip currentIndex. With neither, nothing more starts here.
        if (a.isAiPreview && a.videoList.isEmpty()) {
            downloadAiVideo()
        } else if (a.videoList.isNotEmpty()) {
            transcribeNextClip()
        }
    }

    /**
     * Marks the fragment released, stops the 100 ms seek-bar timer and releases the player before
     * dropping the binding; nulling timer lets startVideoPlaying create a new one for the next
     * view.
     */
    override fun onDestroyView() {
        isReleased = true
        timer?.cancel()
        timer = null
        player?.release()
        player = null
        binding = null
        super.onDestroyView()
    }

    /**
     * The clip's file parts inside its trim window and the full trim (which starts in the first
     * full-trimmed clip and ends in the last; clips outside it have none): file path, start and
     * end ms in the file.
     */
    private fun segments(video: VideoModel): List<Triple<String, Long, Long>> {
        // Retake files, when there are any, replace the recorded files entirely.
        val files = if (video.videoRetakeFileList.isNotEmpty()) video.videoRetakeFileList else video.videoFileList
        // A photo reply's clip is its photo, a still of one second (the shortest clip the camera accepts).
        if (activity!!.isPhotoReply) return listOf(Triple(files[0].filePath, 0L, 1000L))
        // Without a trim the window is the whole clip, 0 up to Long.MAX_VALUE, which minOf below
        // cuts to each file's end.
        val trimmed = video.trimDuration > 0
        var from = if (trimmed) video.trimStartMillis else 0L
        var to = if (trimmed) video.trimEndMillis else Long.MAX_VALUE
        val clips = activity!!.videoList
        val full = clips.filter { it.isFullTrim }
        // A full trim spans several clips: clips before the first full-trimmed one or after the
        // last are dropped, the last one's window ends fullTrimEndMillis after its trim start, and
        // the first one's start moves by fullTrimStartMillis. The end is computed before the start
        // moves, so in one clip that is both, both offsets count from the same point: from 1000,
        // fullTrimStartMillis 500 and fullTrimEndMillis 3000 give 1500 to 4000.
        if (full.isNotEmpty()) {
            val index = clips.indexOf(video)
            if (index < clips.indexOf(full.first()) || index > clips.indexOf(full.last())) return emptyList()
            if (video === full.last()) to = minOf(to, from + video.fullTrimEndMillis)
            if (video === full.first()) from += video.fullTrimStartMillis
        }
        // Files are laid end to end by their trimmed length and intersected with the window.
        // Example: file A trimmed 0 to 3000 and file B trimmed 500 to 4500 span 0 to 3000 and 3000
        // to 7000; a window of 2000 to 5000 gives A from 2000 to 3000 and B from 500 to 2500 in
        // B's own time.
        val parts = ArrayList<Triple<String, Long, Long>>()
        var fileStart = 0L
        for (file in files) {
            val fileEnd = fileStart + file.trimEndMillis - file.trimStartMillis
            val start = maxOf(from, fileStart)
            val end = minOf(to, fileEnd)
            // Files wholly outside the window, or of zero length, add nothing.
            if (end > start) {
                parts.add(Triple(file.filePath, file.trimStartMillis + start - fileStart, file.trimStartMillis + end - fileStart))
            }
            fileStart = fileEnd
        }
        return parts
    }

    /** Builds the playlist when asked or when there is none, then plays it. */
    fun startVideoPlaying(prepare: Boolean) {
        val b = binding ?: return
        // Passing false keeps an existing playlist and its position and only resumes playback.
        if (prepare || player == null) {
            player?.release()
            // Each file part becomes one clipped media item, so the playlist has one item per
            // part, not per clip.
            val items = activity!!.videoList.flatMap { segments(it) }.map { (path, start, end) ->
                MediaItem.Builder().setUri(path).setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder().setStartPositionMs(start).setEndPositionMs(end).build()
                ).build()
            }
            val newPlayer = ExoPlayer.Builder(requireContext()).build()
            newPlayer.setMediaItems(items)
            newPlayer.repeatMode = Player.REPEAT_MODE_ALL
            newPlayer.prepare()
            player = newPlayer
            isReleased = false
            b.videoView.player = newPlayer
            // The bar's range is the playlist's total clipped length in ms, the sum
            // getSeekPosition walks back; with no items it is 0.
            b.previewSeekBar.max = items.sumOf { (it.clippingConfiguration.endPositionMs - it.clippingConfiguration.startPositionMs).toInt() }
            // One timer per view: rebuilding the playlist keeps the running 100 ms updates.
            if (timer == null) {
                timer = Timer().also { it.schedule(SeekBarUpdateTask(this), 0, 100) }
            }
            if (items.isNotEmpty()) {
                // The cover is a bitmap Glide loads from the first part's file, written to this
                // new PNG by SaveBitmapTarget.
                coverFile = File(requireContext().getExternalFilesDir("merge_video"), "cover_" + System.currentTimeMillis() + ".png")
                isThumbnailSaved = false
                Glide.with(this).asBitmap().load(items[0].localConfiguration!!.uri.toString()).into(SaveBitmapTarget(this, coverFile!!))
            }
        }
        player?.playWhenReady = true
    }

    /** [mediaItemIndex, positionMs] of a seek-bar progress: the inverse of SeekBarUpdateTask's sum. */
    fun getSeekPosition(progress: Int): IntArray {
        // Walks the clipped lengths in playlist order until the progress falls inside one.
        // Example: lengths 3000 and 2000 with progress 4000 give item 1 at 1000 ms from that
        // clip's start. Progress past the end lands on the last item, clamped to its length; with
        // no player or no items the result is [0, 0].
        val p = player ?: return intArrayOf(0, 0)
        var total = 0
        for (i in 0 until p.mediaItemCount) {
            val clipping = p.getMediaItemAt(i).clippingConfiguration
            val length = (clipping.endPositionMs - clipping.startPositionMs).toInt()
            if (progress < total + length || i == p.mediaItemCount - 1) {
                return intArrayOf(i, (progress - total).coerceIn(0, length))
            }
            total += length
        }
        return intArrayOf(0, 0)
    }

    fun updateScrubUi(scrubbing: Boolean) {
        val b = binding ?: return
        val visibility = if (scrubbing) View.INVISIBLE else View.VISIBLE
        b.rlHeaderMain.visibility = visibility
        b.llVideoEditingOptions.visibility = visibility
    }

    fun setVideoPlay() {
        player?.playWhenReady = true
    }

    fun updateUi() {
        val b = binding ?: return
        val a = activity!!
        // Each reply mode shows its own layer over the video: the audio layout, or the photo,
        // which is the first clip's first recorded file.
        b.rlAudioOnly.visibility = if (a.isAudioReply) View.VISIBLE else View.GONE
        b.ivPhotoOnly.visibility = if (a.isPhotoReply) View.VISIBLE else View.GONE
        if (a.isPhotoReply) Glide.with(this).load(a.videoList[0].videoFileList[0].filePath).into(b.ivPhotoOnly)
        b.btnRegenerate.visibility = if (a.isAiPreview) View.VISIBLE else View.GONE
        // The label reads the seek bar's max, so it shows the total only after startVideoPlaying
        // has set it; playAiVideo calls this after rebuilding the playlist.
        b.tvProgressDuration.text = Utility.milliToStringTrim(b.previewSeekBar.max.toLong())
    }

    /** Extracts the audio of clip currentIndex as 16 kHz mono WAV and hands it to WavToText. */
    fun transcribeNextClip() {
        if (!isAdded) return
        val callback = AudioTranscriptCallback(this)
        val clip = activity!!.videoList[currentIndex]
        // The output args keep audio only (-vn), downmix to one channel at 16 kHz and write 16-bit
        // little-endian PCM; bitexact keeps encoder metadata out of the file. Only the parts
        // segments returns are read, so trims apply to the transcript too.
        runFFmpeg(listOf(clip), "clip_$currentIndex.wav", listOf("-vn", "-ac", "1", "-ar", "16000", "-c:a", "pcm_s16le", "-fflags", "+bitexact")) { wav ->
            if (!isAdded) {
                // The fragment may have been detached while ffmpeg ran; then the result is dropped
                // without calling back.
                return@runFFmpeg
            } else if (wav == null) {
                // Any ffmpeg failure, not only a missing audio stream, reaches the callback as
                // this message.
                callback.onFailed("No audio in clip")
            } else {
                WavToText.with(requireContext().applicationContext).convertWavIntoText(wav.absolutePath, callback)
            }
        }
    }

    fun showTranscribedText() {
        val b = binding ?: return
        b.tvTranscribedText.text = transcribedText
        // A blank transcript hides the label rather than showing it empty.
        b.tvTranscribedText.visibility = if (transcribedText.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Runs ffmpeg on the clipped parts of [videos], read through a concat list, writing
     * merge_video/[name] with [outputArgs]; [done] gets the file, or null on failure, on the main thread.
     * The demuxer reads from the key frame before each inpoint; select drops the frames outside
     * the points, comparing the timestamps that -copyts keeps. A photo reply's photo is looped up to its outpoint.
     */
    private fun runFFmpeg(videos: List<VideoModel>, name: String, outputArgs: List<String>, done: (File?) -> Unit) {
        // The concat list and the output both go to the app's external merge_video directory; the
        // list is named after the output plus .txt.
        val dir = requireContext().getExternalFilesDir("merge_video")!!
        val list = File(dir, "$name.txt")
        // Each part becomes a file line with its inpoint and outpoint in seconds, so 2500 to 4000
        // ms gives 2.500 and 4.000, with Locale.US keeping a dot as decimal point. A single quote
        // in a path is closed, escaped and reopened as the concat format needs. If no clip has
        // parts the list is empty and ffmpeg fails, so done gets null.
        list.writeText(videos.flatMap { segments(it) }.joinToString("\n") { (path, start, end) ->
            "file '" + path.replace("'", "'\\''") + "'\n" + (if (activity!!.isPhotoReply) "option loop 1\n" else "") + String.format(Locale.US, "inpoint %.3f\noutpoint %.3f", start / 1000.0, end / 1000.0)
        })
        val output = File(dir, name)
        val handler = Handler(Looper.getMainLooper())
        // -y overwrites an existing output, -safe 0 lets the list hold absolute paths, and
        // -segment_time_metadata 1 tags frames with their part's bounds, which concatdec_select
        // reads.
        val args = listOf("-y", "-copyts", "-f", "concat", "-safe", "0", "-segment_time_metadata", "1", "-i", list.absolutePath,
            "-vf", "select=concatdec_select", "-af", "aselect=concatdec_select") + outputArgs + output.absolutePath
        // FFmpegKit calls back on its own thread; the handler moves the result to the main thread
        // for the UI work in done.
        FFmpegKit.executeWithArgumentsAsync(args.toTypedArray()) { session ->
            handler.post { done(if (ReturnCode.isSuccess(session.returnCode)) output else null) }
        }
    }

    private fun mergeClips(done: (File?) -> Unit) {
        val a = activity!!
        // The dialog stays up for the whole merge and is closed before done runs, whatever the
        // outcome.
        BaseAPIService.showProgressDialog(a)
        // Re-encodes to H.264 at the fastest preset with 128 kbit/s AAC; faststart puts the MP4
        // index at the front of the file.
        runFFmpeg(a.videoList, "merged_" + System.currentTimeMillis() + ".mp4",
            listOf("-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-b:a", "128k", "-movflags", "+faststart")) {
            BaseAPIService.dismissProgressDialog()
            // A failed merge shows a generic error toast here, then still calls done with null, so
            // callers only need to handle success.
            if (it == null) {
                Utility.showToast(a, LanguageManager.getStringFromKeyResourceId(a.resources, com.lanmedor.core.R.string.sm_wr))
            }
            done(it)
        }
    }

    private fun publish() {
        val a = activity!!
        // Published before the preview plays (it first waits for every clip's transcription): its playlist and cover are made now.
        if (player == null) startVideoPlaying(true)
        player?.playWhenReady = false
        // The merge is async: a null file or a detached fragment ends here without posting
        // anything.
        mergeClips { merged ->
            if (merged == null || !isAdded) return@mergeClips
            // A photo reply's cover is the photo itself, set before the automatic cover is
            // considered, so that check finds a path and skips it.
            if (a.isPhotoReply) a.coverPhotoPath = a.videoList[0].videoFileList[0].filePath
            // An audio reply has no frame to take: its cover is the audio layout the preview shows.
            if (a.isAudioReply) SaveBitmapTarget(this, coverFile!!).onResourceReady(Utility.loadBitmapFromView(binding!!.rlAudioOnly), null)
            // The automatic cover is handed on even while it is being saved: Post then waits for SaveBitmapTarget.
            if (coverFile != null && a.coverPhotoPath == null) {
                a.coverPhotoPath = coverFile?.absolutePath
                // A snapshot: it records whether the cover file had been written at this moment.
                a.isCoverCommandExecuted = isThumbnailSaved
            }
            // Width and height come from the merged file; missing metadata gives 0, and a reader
            // error leaves the keys unset.
            val retriever = MediaMetadataRetriever()
            val args = Bundle()
            try {
                retriever.setDataSource(merged.absolutePath)
                args.putInt("videoSizeW", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0)
                args.putInt("videoSizeH", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0)
            } catch (e: Exception) {
                Utility.showLogException(e)
            } finally {
                retriever.release()
            }
            // The duration sent on is the playlist's clipped total in ms, the same ranges the
            // merged file was cut to.
            args.putInt("videoDuration", binding?.previewSeekBar?.max ?: 0)
            args.putString("compressVideoFilePath", merged.absolutePath)
            // A new loop has no destination to choose; a post into a loop needs one. An AI preview's
            // new loop is posted by AutoVideoPostFragment.
            val next: Fragment = if (a.chatId.isNullOrEmpty() && a.loop == null && a.videoOptions != BaseCameraActivity.VideoOptions.LOOP) {
                args.putBoolean("goToAI", a.isAiPreview)
                PostToFragment()
            } else if (a.isAiPreview && a.videoOptions == BaseCameraActivity.VideoOptions.LOOP) {
                AutoVideoPostFragment().also { a.aiVideoPostFragment = it }
            } else {
                VideoPostFragment().also { a.videoPostFragment = it }
            }
            next.arguments = args
            // Added over this fragment, not replacing it, with back-stack name Post, so going back
            // returns to this preview and its stickers.
            a.supportFragmentManager.beginTransaction().add(R.id.content, next, "Post").addToBackStack("Post").commit()
        }
    }

    private fun download() {
        val a = activity!!
        // The click is logged before merging; the status event is logged only once the file
        // reached the gallery.
        GenuInApplication.getInstance()?.sendEventLogs(a, "Record Preview Download Clicked", DownloadClickMap(this))
        // On a failed merge or save the error toast was already shown, so nothing more happens
        // here.
        mergeClips { merged ->
            if (merged != null && saveToGallery(merged)) {
                GenuInApplication.getInstance()?.sendEventLogs(a, "Record Preview Download Status", DownloadVideoMap(this))
                Utility.showToast(a, LanguageManager.getStringFromKeyResourceId(a.resources, R.string.vid_svd))
            }
        }
    }

    private fun saveToGallery(file: File): Boolean {
        return try {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // RELATIVE_PATH exists only from Android 10, so older versions get no folder for the
            // file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
            val resolver = activity!!.contentResolver
            // A null uri or stream throws from !!, which the catch turns into the error toast and
            // false.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
            // The merged file's bytes are copied unchanged; use closes both streams.
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            Utility.showLogException(e)
            Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.sm_wr))
            false
        }
    }

    /** Adds [path] as a one-file clip of its whole length and returns its file model. */
    private fun addClip(path: String, isAi: Boolean): VideoFileModel {
        // An unreadable file gives duration 0 rather than failing, and the clip is still added.
        val retriever = MediaMetadataRetriever()
        val duration = try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
        val file = VideoFileModel()
        file.filePath = path
        file.fileName = File(path).name
        // The file's trim end is its full length in ms, while actualDuration below is in seconds.
        file.trimEndMillis = duration
        val model = VideoModel()
        model.videoFileList.add(file)
        model.actualDuration = duration / 1000.0
        model.actualDurationWithoutSpeed = model.actualDuration
        model.isAi = isAi
        // Appended after any existing clips; playAiVideo clears the list first so its clip stands
        // alone.
        activity!!.videoList.add(model)
        return file
    }

    private fun downloadAiVideo() {
        // Nothing happens without a media URL on the activity's message.
        val url = activity!!.message?.mediaUrl ?: return
        BaseAPIService.showProgressDialog(activity)
        val dir = requireContext().getExternalFilesDir("ai_video")!!
        val name = "ai_" + System.currentTimeMillis() + ".mp4"
        // Each download goes to a new timestamped file under ai_video; the listener gets the
        // fragment and that file.
        PRDownloader.download(url, dir.absolutePath, name).build().start(AiVideoDownloadListener(this, File(dir, name)))
    }

    /** Replaces the clips with the downloaded AI video and plays it. */
    fun playAiVideo() {
        // Returns early without a downloaded path or once the fragment is detached.
        val path = aiVideoPath ?: return
        if (!isAdded) return
        // The AI video replaces every clip, then the playlist is rebuilt from it and the UI
        // refreshed with its length.
        activity!!.videoList.clear()
        Glide.with(this).asBitmap().load(path).into(AiVideoBitmapTarget(addClip(path, true)))
        startVideoPlaying(true)
        updateUi()
    }

    private fun openGiphy() {
        // Shown in the child fragment manager, so it belongs to this fragment.
        val dialog = GiphyDialogFragment()
        dialog.setGifSelectionListener { media -> onGifSelected(media) }
        dialog.show(childFragmentManager, "Giphy")
    }

    private fun onGifSelected(media: Media) {
        if (!isAdded) return
        // Playback pauses and a progress dialog shows while the GIF loads; GifSelectedTarget
        // starts with empty frame and delay lists.
        player?.playWhenReady = false
        BaseAPIService.showProgressDialog(activity)
        Glide.with(this).asGif().load(media.url).into(GifSelectedTarget(this, media, ArrayList(), ArrayList()))
    }

    /**
     * frames and delays are parallel lists: a null frame is skipped with its delay, so the other
     * frames keep their timings. The GIF's path is kept in contentDescription, and the animation
     * starts after the view is added.
     */
    fun addGIFLayer(frames: ArrayList<Bitmap?>, delays: ArrayList<Int>, gifPath: String, width: Int, height: Int) {
        val animation = AnimationDrawable()
        frames.forEachIndexed { i, frame ->
            if (frame != null) animation.addFrame(BitmapDrawable(resources, frame), delays[i])
        }
        val view = ImageView(requireContext())
        view.setImageDrawable(animation)
        view.contentDescription = gifPath
        addSticker(view, width, height)
        animation.start()
    }

    /**
     * Logs whether a sticker was added when the sticker module closes, then resumes playback.
     */
    fun sendStickerModuleClosedClicked(closed: Boolean) {
        val params = HashMap<String, Any?>()
        params["is_sticker_added"] = closed
        GenuInApplication.getInstance()?.sendEventLogs(activity, "Sticker Module Closed Clicked", params)
        player?.playWhenReady = true
    }

    /** Shows the link card over the preview; its listeners capture it into a link sticker. */
    private fun showSharedLink(url: String) {
        // The error lambda only closes the dialog; on success bindSharedLink builds the card.
        BaseAPIService.showProgressDialog(activity)
        activity!!.getSharedUrlMetaData(url, { data -> bindSharedLink(data) }, { BaseAPIService.dismissProgressDialog() })
    }

    private fun bindSharedLink(data: MetaData) {
        // Without a view the metadata is dropped.
        val b = binding ?: return
        b.sharedRichLinkPreview.visibility = View.VISIBLE
        val card = ShareLinkPreviewBinding.inflate(layoutInflater, b.sharedRichLinkPreview, false)
        b.sharedRichLinkPreview.addView(card.root)
        card.sharedLinkTitle.text = data.title
        card.sharedMediaLink.text = data.originalUrl
        // With an image, SharedLinkBitmapTarget finishes the card once the bitmap loads; without
        // one, the thumbnail is hidden and a pre-draw listener on the card takes over once it is
        // laid out.
        if (!data.imageurl.isNullOrEmpty()) {
            card.sharedLinkThumbnail.viewTreeObserver.addOnPreDrawListener(ImageHeightPreDrawListener(card.sharedLinkThumbnail))
            Glide.with(this).asBitmap().load(data.imageurl)
                .into(SharedLinkBitmapTarget(card.sharedLinkThumbnail, this, card.sharedLinearLayout, b.sharedRichLinkPreview, card.root))
        } else {
            card.sharedLinkThumbnail.visibility = View.GONE
            card.root.viewTreeObserver.addOnPreDrawListener(SharedLinkOverlayPreDrawListener(card.root, card.sharedLinearLayout, b.sharedRichLinkPreview, this))
        }
    }

    /**
     * The captured link card becomes a sticker sized by its own aspect ratio; a null bitmap or a
     * gone view adds nothing.
     */
    fun setSharedLinkBitmap(bmp: Bitmap?) {
        if (bmp == null || binding == null) return
        val view = ImageView(requireContext())
        view.setImageBitmap(bmp)
        addSticker(view, bmp.width, bmp.height)
    }

    private fun openTextEditor() {
        val context = requireContext()
        // A new full-screen dialog and binding are made on each open; editor points at the open
        // one until it is dismissed.
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val e = DialogEditVideoTextBinding.inflate(layoutInflater)
        editor = e
        dialog.setContentView(e.root)
        colors = CameraUtility.getColorListFromAssets(context)
        fonts = CameraUtility.getFontListFromJSONAssets(context)
        e.rvColorList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        e.rvColorList.adapter = EditorColorAdapter(context, colors, this)
        e.rvFontList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        e.rvFontList.adapter = EditorFontAdapter(context, fonts, this)
        // The size slider runs from 12 to 64 and starts at 28; TextView.textSize takes sp, so the
        // values are in sp.
        e.flSlider.fontSeekbar.valueFrom = 12f
        e.flSlider.fontSeekbar.valueTo = 64f
        e.flSlider.fontSeekbar.value = 28f
        e.editVideoText.textSize = 28f
        e.flSlider.fontSeekbar.addOnChangeListener { _, value, _ -> e.editVideoText.textSize = value }
        e.ivTextAlignment.setOnClickListener {
            // Each tap cycles start (or left) to centre to end and back to start; only the
            // horizontal bits are read, and the whole gravity is replaced by the new value.
            e.editVideoText.gravity = when (e.editVideoText.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.START, Gravity.LEFT -> Gravity.CENTER_HORIZONTAL
                Gravity.CENTER_HORIZONTAL -> Gravity.END
                else -> Gravity.START
            }
        }
        textBackground = false
        e.ivTextBackground.setOnClickListener {
            textBackground = !textBackground
            e.editVideoText.setBackgroundColor(if (textBackground) TEXT_BACKGROUND else Color.TRANSPARENT)
        }
        // Replaces the typed text with the current transcript, which may still be empty.
        e.tvEditTranscript.setOnClickListener { e.editVideoText.setText(transcribedText) }
        e.tvDone.setOnClickListener {
            // The text becomes a sticker first; dismissing then clears editor through the dismiss
            // listener.
            addTextLayer(e.editVideoText)
            dialog.dismiss()
        }
        dialog.setOnDismissListener { editor = null }
        dialog.show()
    }

    override fun onSelectedTextColorChange(position: Int) {
        // position indexes the color list loaded for the open dialog; the hex string is parsed by
        // Color.parseColor.
        editor?.editVideoText?.setTextColor(Color.parseColor(colors[position].colorHexa))
    }

    override fun onSelectedFont(position: Int) {
        editor?.editVideoText?.typeface = Utility.setFontFromRes(requireContext(), fonts[position].fontId)
    }

    private fun addTextLayer(source: TextView) {
        // Blank text adds nothing, and neither does any text once the view is gone.
        if (source.text.isNullOrBlank() || binding == null) return
        val view = TextView(requireContext())
        view.text = source.text
        // textSize returns pixels, so the copy is set in pixels to keep the size chosen on the
        // slider.
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, source.textSize)
        view.typeface = source.typeface
        view.setTextColor(source.currentTextColor)
        view.gravity = source.gravity
        if (textBackground) view.setBackgroundColor(TEXT_BACKGROUND)
        // Width and height of 0 make addSticker use wrap-content sizing.
        addSticker(view, 0, 0)
    }

    /** Adds a sticker centred over the preview: dragging moves it, letting go on the delete zone removes it. */
    @SuppressLint("ClickableViewAccessibility")
    private fun addSticker(view: View, width: Int, height: Int) {
        val b = binding ?: return
        // Image stickers get half the overlay's width and keep their aspect ratio; before the
        // overlay is laid out (width 0) their own width is used. Example: a 400 by 300 bitmap over
        // a 1080 px overlay becomes 540 by 405.
        val params = if (width > 0 && height > 0) {
            val w = if (b.rlStickers.width > 0) b.rlStickers.width / 2 else width
            RelativeLayout.LayoutParams(w, w * height / width)
        } else {
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        b.rlStickers.addView(view, params)
        var lastX = 0f
        var lastY = 0f
        // Dragging uses raw screen coordinates, adding each move's delta to the translation, so
        // the sticker's layout position stays centred and only its offset changes. The delete zone
        // shows while touching; on release or cancel, a finger inside the zone's on-screen
        // rectangle removes the sticker. Every event is consumed.
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    b.llDeleteSticker.visibility = View.VISIBLE
                }
                MotionEvent.ACTION_MOVE -> {
                    v.translationX += event.rawX - lastX
                    v.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val zone = Rect()
                    b.llDeleteSticker.getGlobalVisibleRect(zone)
                    if (zone.contains(event.rawX.toInt(), event.rawY.toInt())) b.rlStickers.removeView(v)
                    b.llDeleteSticker.visibility = View.GONE
                }
            }
            true
        }
    }

    companion object {
        /**
         * Black with alpha 0x99 in ARGB, drawn behind text when the background toggle is on.
         */
        private const val TEXT_BACKGROUND = 0x99000000.toInt()
    }
}
