package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmedor.camera.R
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.databinding.FragmentVideoTrimBinding
import com.lanmedor.camera.databinding.RawVideoListBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.VideoMultiTrimmerView
import com.lanmedor.camera.videotrimmer.BaseVideoTrimmerView
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.UiThreadExecutor
import java.util.Locale
import java.util.Timer
import kotlin.math.ceil

/**
 * The clip editor. It shows all clips as one looping playlist with a whole-timeline trimmer and a
 * clip list that can be reordered. Tapping a clip opens the single-clip trimmer, where the clip can
 * be trimmed (saved into its VideoModel), retaken or deleted. Cancel restores the clips as they
 * were when the screen opened.
 */
class VideoTrimFragment : Fragment(), View.OnClickListener {

    private lateinit var cameraActivity: CameraNewActivity
    private var binding: FragmentVideoTrimBinding? = null
    private var adapter: VideoListAdapter? = null
    private var timer: Timer? = null
    private var thumbGeneration = 0
    private val frontFlags = ArrayList<Boolean>()
    private val originalList = ArrayList<VideoModel>()
    private val originalTrims = HashMap<VideoModel, DoubleArray>()
    private var isReorder = false
    private var retakeFileCount = 0
    /** A clip was trimmed, reordered, deleted or retaken here, so the saved full trim no longer fits the clips. */
    private var isClipsEdited = false
    /** The clip in the single trimmer, or -1 while the whole timeline is shown. */
    var selectedPos = -1

    var player: ExoPlayer? = null
    var trimmerView: VideoTrimmerView? = null
    var multiTrimmerView: VideoMultiTrimmerView? = null
    var tvProgressTime: TextView? = null
    var tvMultiProgressTime: TextView? = null
    var rangeStart = 0L
    var rangeEnd = 0L
    var isRangeChanged = false
    var isSeeking = false
    var lastSeekTime = 0L
    /** The range the player plays; null until it is set up. */
    var trimRange: LongRange? = null
    var thumbWidth = 1
    var thumbHeight = 1
    val thumbCount = THUMB_COUNT
    var thumbVideoPath: String? = null
    var singleVideoPath: String? = null

    /** The playhead on the shown trimmer's bar: clip time in the single trimmer, timeline time otherwise. */
    val progress: Long
        get() {
            val p = player ?: return 0
            var before = 0L
            for (i in 0 until p.currentMediaItemIndex) {
                val c = p.getMediaItemAt(i).clippingConfiguration
                before += c.endPositionMs - c.startPositionMs
            }
            return (if (selectedPos >= 0) rangeStart else 0L) + before + p.currentPosition
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraActivity = getActivity() as CameraNewActivity
        originalList.addAll(cameraActivity.videoList)
        for (model in originalList) {
            originalTrims[model] = doubleArrayOf(model.trimStartMillis.toDouble(), model.trimEndMillis.toDouble(), model.trimDuration)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVideoTrimBinding.inflate(inflater, container, false)
        this.binding = binding
        trimmerView = binding.videoTrimmerViewSingle
        multiTrimmerView = binding.videoTrimmerView
        tvProgressTime = binding.tvDurationSingle
        tvMultiProgressTime = binding.tvDuration
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // Fifteen thumbs fill the strip, as on the gallery trimmer and the cover screen.
        thumbWidth = ((Utility.getScreenWidthHeight(cameraActivity)[0] - Utility.dpToPx(50f, cameraActivity)) / THUMB_COUNT).toInt().coerceAtLeast(1)
        thumbHeight = Utility.dpToPx(48f, cameraActivity).toInt().coerceAtLeast(1)
        for (v in listOf(binding.llVideoTrimCancel, binding.llSingleTrimBack, binding.llVideoTrimSave, binding.llRetake, binding.llVideoDelete, binding.tvEditReOrder)) {
            v.setOnClickListener(this)
        }
        trimmerView?.setRangeListener(TrimRangeListener(this))
        trimmerView?.videoSeekBar?.setOnSeekBarChangeListener(TrimmerSeekListener(this))
        multiTrimmerView?.videoSeekBar?.setOnSeekBarChangeListener(CalculationForFramesSeekListener(this))
        binding.recyclerViewVideoList.layoutManager = LinearLayoutManager(cameraActivity, LinearLayoutManager.HORIZONTAL, false)
        adapter = VideoListAdapter(this)
        binding.recyclerViewVideoList.adapter = adapter
        ItemTouchHelper(ReorderCallback(this)).attachToRecyclerView(binding.recyclerViewVideoList)
        showTimeline()
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onDestroyView() {
        stopTimers()
        thumbGeneration++
        thumbVideoPath = null
        singleVideoPath = null
        player?.release()
        player = null
        trimmerView = null
        multiTrimmerView = null
        tvProgressTime = null
        tvMultiProgressTime = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (cameraActivity.videoTrimFragment === this) cameraActivity.videoTrimFragment = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llVideoTrimSave -> if (selectedPos >= 0) saveTrim() else saveFullTrim()
            R.id.llSingleTrimBack -> showTimeline()
            R.id.llVideoTrimCancel -> cancel()
            R.id.llRetake -> retake()
            R.id.llVideoDelete -> deleteClip()
            R.id.tvEditReOrder -> {
                isReorder = !isReorder
                binding?.tvEditReOrder?.setTextColor(if (isReorder) Color.WHITE else Color.GRAY)
            }
        }
    }

    fun isTrimmed(model: VideoModel): Boolean = model.trimDuration > 0

    /** Length of the clip as it plays, in ms: its trimmed length once trimmed. */
    private fun playedMs(model: VideoModel): Long =
        if (isTrimmed(model)) (model.trimDuration * 1000).toLong() else fullMs(model)

    /** Untrimmed length of the clip in ms: the lengths of its files (retake files once retaken). */
    private fun fullMs(model: VideoModel): Long =
        (if (model.videoRetakeFileList.size > 0) model.videoRetakeFileList else model.videoFileList).sumOf { it.trimEndMillis }

    /** Shows all clips: timeline trimmer, clip list and a playlist of every clip as trimmed. */
    fun showTimeline() {
        val binding = binding ?: return
        selectedPos = -1
        singleVideoPath = null
        isRangeChanged = false
        binding.llVideoTrimmerSingle.visibility = View.GONE
        binding.llSingleTrimBack.visibility = View.GONE
        binding.llVideoTrimmerMultiple.visibility = View.VISIBLE
        binding.llVideoTrimCancel.visibility = View.VISIBLE
        binding.tvEditReOrder.visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
        val total = cameraActivity.videoList.sumOf { playedMs(it) }
        binding.tvFullDuration.text = String.format("  /  %s", Utility.milliToStringTrim(total))
        multiTrimmerView?.let { resetTrimmer(it, total, false) }
        // Until the clips are edited, a saved full trim shows as the handles' range: from the first
        // full-trimmed clip's start to the last one's end. After an edit the handles span every clip.
        val trimmed = cameraActivity.videoList.filter { it.isFullTrim }
        if (cameraActivity.isFullTrim && trimmed.isNotEmpty() && !isClipsEdited) {
            val before = { model: VideoModel -> cameraActivity.videoList.takeWhile { it !== model }.sumOf { playedMs(it) } }
            multiTrimmerView?.let { setHandles(it, before(trimmed.first()) + trimmed.first().fullTrimStartMillis, before(trimmed.last()) + trimmed.last().fullTrimEndMillis) }
        }
        stopTimers()
        timerCounter()
        loadTimelineThumbnails(total)
    }

    /** Empties the trimmer's strip and spans its range and seek bar over lengthMs. */
    private fun resetTrimmer(trimmer: BaseVideoTrimmerView, lengthMs: Long, notifyWhileDragging: Boolean) {
        trimmer.mVideoThumbAdapter?.clear()
        trimmer.mLeftProgressPos = 0L
        trimmer.mRightProgressPos = lengthMs
        trimmer.initRangeSeekBarView(notifyWhileDragging, cameraActivity)
        trimmer.videoSeekBar?.max = lengthMs.toInt()
    }

    /** Puts the trimmer's handles at start..end ms. */
    private fun setHandles(trimmer: BaseVideoTrimmerView, start: Long, end: Long) {
        trimmer.mLeftProgressPos = start
        trimmer.mRightProgressPos = end
        trimmer.mRedProgressBarPos = start
        trimmer.mRangeSeekBarView?.setSelectedMinValue(start)
        trimmer.mRangeSeekBarView?.setSelectedMaxValue(end)
        trimmer.mRangeSeekBarView?.setStartEndTime(start, end)
        trimmer.mRangeSeekBarView?.invalidate()
    }

    /** Opens the single trimmer on clip pos, its handles at the clip's saved trim. */
    fun showClip(pos: Int) {
        val binding = binding ?: return
        val model = cameraActivity.videoList[pos]
        selectedPos = pos
        isRangeChanged = false
        val full = fullMs(model)
        rangeStart = if (isTrimmed(model)) model.trimStartMillis else 0L
        rangeEnd = if (isTrimmed(model)) model.trimEndMillis else full
        binding.llVideoTrimmerMultiple.visibility = View.GONE
        binding.llVideoTrimCancel.visibility = View.GONE
        binding.tvEditReOrder.visibility = View.GONE
        binding.llVideoTrimmerSingle.visibility = View.VISIBLE
        binding.llSingleTrimBack.visibility = View.VISIBLE
        binding.tvFullDurationSingle.text = String.format("  /  %s", Utility.milliToStringTrim(full))
        trimmerView?.let {
            resetTrimmer(it, full, true)
            setHandles(it, rangeStart, rangeEnd)
        }
        stopTimers()
        timerCounter()
        singleVideoPath = model.videoFileList[0].filePath
        BackgroundExecutor.execute(SingleThumbnailTask(model, cameraActivity, this, thumbCallback(trimmerView), "trim_single"))
    }

    /**
     * Thumbs of every clip in order, for the timeline strip. Each clip gets its share of the 15
     * thumbs (as on the cover screen). The tasks share one serial, so they run one after the
     * other; before each runs, thumbVideoPath is pointed at its clip so that it is not stopped.
     */
    private fun loadTimelineThumbnails(total: Long) {
        val generation = ++thumbGeneration
        thumbVideoPath = null
        if (total <= 0) return
        for (model in ArrayList(cameraActivity.videoList)) {
            val share = java.lang.String.format(Locale.ENGLISH, "%.2f", playedMs(model).toDouble() * THUMB_COUNT / total).toDouble()
            model.thumbCount = ceil(share).toInt().coerceAtLeast(2)
            model.thumbFloatCount = share
            val path = model.videoFileList[0].filePath
            BackgroundExecutor.execute(object : BackgroundExecutor.Task("1", 0L, "trim_timeline") {
                override fun execute() {
                    if (generation == thumbGeneration) thumbVideoPath = path
                }
            })
            BackgroundExecutor.execute(ThumbnailTask(model, cameraActivity, this, thumbCallback(multiTrimmerView), "trim_timeline"))
        }
    }

    private fun thumbCallback(view: BaseVideoTrimmerView?) = SingleCallback<Bitmap?, Int> { bitmap, _ ->
        if (bitmap != null) UiThreadExecutor.runTask("1", { if (isAdded) view?.mVideoThumbAdapter?.addBitmaps(bitmap) }, 0L)
    }

    /**
     * Builds the player for what is shown (the single clip clipped to rangeStart..rangeEnd, or
     * every clip as trimmed) and restarts the playhead timer.
     */
    fun timerCounter() {
        player?.release()
        val items = ArrayList<MediaItem>()
        frontFlags.clear()
        val add = { file: VideoFileModel, start: Long, end: Long ->
            if (end > start) {
                val clipping = MediaItem.ClippingConfiguration.Builder().setStartPositionMs(start).setEndPositionMs(end).setStartsAtKeyFrame(true).build()
                items.add(MediaItem.Builder().setUri(file.filePath).setClippingConfiguration(clipping).build())
                frontFlags.add(file.isFront)
            }
        }
        if (selectedPos >= 0) {
            val model = cameraActivity.videoList[selectedPos]
            // The range as a trim window of the clip's files, cut as a saved trim would be.
            val window = VideoModel()
            window.videoFileList.addAll(if (model.videoRetakeFileList.size > 0) model.videoRetakeFileList else model.videoFileList)
            window.trimStartMillis = rangeStart
            window.trimEndMillis = rangeEnd
            window.trimDuration = (rangeEnd - rangeStart) / 1000.0
            ChangeVideoThumbnailCoverFragment.forEachClip(window, add)
            trimRange = rangeStart..rangeEnd
        } else {
            for (model in cameraActivity.videoList) ChangeVideoThumbnailCoverFragment.forEachClip(model, add)
            trimRange = 0L..cameraActivity.videoList.sumOf { playedMs(it) }
        }
        player = ExoPlayer.Builder(cameraActivity).build().also {
            it.addListener(playerListener)
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.setMediaItems(items)
            it.prepare()
            it.playWhenReady = true
        }
        binding?.videoView?.player = player
        binding?.tvVideoTimerSelected?.text = Utility.milliToStringTrim(trimRange!!.last - trimRange!!.first)
        val task = if (selectedPos >= 0) TimerCounterTask(this) else AllTimerCounterTask(this)
        timer = Timer().also { it.schedule(task, 0, 50) }
    }

    private val playerListener = object : Player.Listener {
        // Front-camera files are shown mirrored, as they were seen while recording.
        override fun onRenderedFirstFrame() {
            val index = player?.currentMediaItemIndex ?: 0
            binding?.videoView?.videoSurfaceView?.scaleX = if (frontFlags.getOrElse(index) { false }) -1f else 1f
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            onRenderedFirstFrame()
        }
    }

    fun stopTimers() {
        timer?.cancel()
        timer = null
    }

    fun updatePlayState(playing: Boolean) {
        player?.playWhenReady = playing
    }

    fun pausePlay() {
        stopTimers()
        player?.playWhenReady = false
    }

    /** [item index, position in it] in the single clip's playlist for a point of its bar (clip time). */
    fun getTrimFramePositions(progress: Int): IntArray = seekPositions(progress - rangeStart)

    /** [item index, position in it] in the timeline playlist for a point of the timeline bar. */
    fun getMultiFramePositions(progress: Int): IntArray = seekPositions(progress.toLong())

    /** Walks the clipped items, the inverse of [progress]. */
    private fun seekPositions(ms: Long): IntArray {
        val p = player ?: return intArrayOf(0, 0)
        var rest = ms.coerceAtLeast(0)
        for (i in 0 until p.mediaItemCount) {
            val c = p.getMediaItemAt(i).clippingConfiguration
            val length = c.endPositionMs - c.startPositionMs
            if (rest <= length || i == p.mediaItemCount - 1) return intArrayOf(i, rest.coerceAtMost(length).toInt())
            rest -= length
        }
        return intArrayOf(0, 0)
    }

    fun sendEventLogs(eventName: String) {
        GenuInApplication.getInstance()?.sendEventLogs(cameraActivity, eventName, Properties())
    }

    /** Keeps the single trimmer's range as the clip's trim, in the clip and in its first file. */
    private fun saveTrim() {
        val model = cameraActivity.videoList[selectedPos]
        val full = fullMs(model)
        if (rangeStart <= 0 && rangeEnd >= full) {
            model.trimStartMillis = 0
            model.trimEndMillis = 0
            model.trimDuration = 0.0
        } else {
            model.trimStartMillis = rangeStart
            model.trimEndMillis = rangeEnd
            model.trimDuration = String.format(Locale.ENGLISH, "%.2f", (rangeEnd - rangeStart) / 1000.0).toDouble()
        }
        sendEventLogs("Clip Trim Saved")
        isClipsEdited = true
        showTimeline()
    }

    /**
     * Keeps the timeline trimmer's range as the full trim: the clip it starts in and the clip it
     * ends in are full-trimmed, from the start and to the end in their played time.
     */
    private fun saveFullTrim() {
        val left = multiTrimmerView!!.mLeftProgressPos
        val right = multiTrimmerView!!.mRightProgressPos
        var before = 0L
        for (model in cameraActivity.videoList) {
            val played = playedMs(model)
            val hasStart = left >= before && left < before + played
            val hasEnd = right > before && right <= before + played
            model.isFullTrim = hasStart || hasEnd
            model.fullTrimStartMillis = if (hasStart) left - before else 0L
            model.fullTrimEndMillis = if (hasEnd) right - before else played
            before += played
        }
        cameraActivity.isFullTrim = true
        close()
    }

    private fun deleteClip() {
        cameraActivity.videoList.removeAt(selectedPos)
        sendEventLogs("Clip Deleted")
        isClipsEdited = true
        if (cameraActivity.videoList.isEmpty()) close() else showTimeline()
    }

    /** Records the clip again on a camera screen in retake mode; it comes back through refreshSectionViewAfterClose. */
    private fun retake() {
        pausePlay()
        cameraActivity.isRetake = true
        cameraActivity.retakePos = selectedPos
        retakeFileCount = cameraActivity.videoList[selectedPos].videoRetakeFileList.size
        val fragment = CameraNewFragment()
        fragment.arguments = Bundle().apply { putInt("pos", selectedPos) }
        cameraActivity.mRetakeFragment = fragment
        cameraActivity.supportFragmentManager.beginTransaction().add(R.id.content, fragment, "Retake").addToBackStack("Retake").commit()
        sendEventLogs("Retake Initiated")
    }

    /** After the retake screen closes: a clip with new files loses its trim, then it is shown again. */
    fun refreshSectionViewAfterClose() {
        val pos = selectedPos
        if (pos >= 0 && pos < cameraActivity.videoList.size) {
            val model = cameraActivity.videoList[pos]
            if (model.videoRetakeFileList.size != retakeFileCount) {
                model.trimDuration = 0.0
                isClipsEdited = true
            }
            showClip(pos)
        } else {
            showTimeline()
        }
    }

    /** System back: the single trimmer returns to the timeline, the timeline closes as Cancel does. */
    fun backManage() = if (selectedPos >= 0) showTimeline() else cancel()

    private fun cancel() {
        cameraActivity.videoList.clear()
        cameraActivity.videoList.addAll(originalList)
        for ((model, trim) in originalTrims) {
            model.trimStartMillis = trim[0].toLong()
            model.trimEndMillis = trim[1].toLong()
            model.trimDuration = trim[2]
        }
        close()
    }

    private fun close() {
        pausePlay()
        cameraActivity.supportFragmentManager.popBackStack()
        // The preview plays the clips as edited.
        cameraActivity.mergeAndPlayFragment?.startVideoPlaying(true)
        cameraActivity.mergeAndPlayFragment?.updateUi()
    }

    /** Drags clips to a new place while reorder is on. */
    class ReorderCallback(private val fragment: VideoTrimFragment) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.START or ItemTouchHelper.END, 0) {
        override fun isLongPressDragEnabled(): Boolean = fragment.isReorder

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val list = fragment.cameraActivity.videoList
            list.add(target.bindingAdapterPosition, list.removeAt(viewHolder.bindingAdapterPosition))
            recyclerView.adapter?.notifyItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            fragment.sendEventLogs("Clips Reordered")
            fragment.isClipsEdited = true
            fragment.showTimeline()
        }
    }

    /** The clips, each a thumbnail and its played length; a tap opens the clip in the single trimmer. */
    class VideoListAdapter(private val fragment: VideoTrimFragment) : RecyclerView.Adapter<VideoListAdapter.VideoListAdapterViewHolder>() {

        class VideoListAdapterViewHolder(val rowBinding: RawVideoListBinding) : RecyclerView.ViewHolder(rowBinding.root) {
            val ivVideoThumbnail: ImageView = rowBinding.ivVideoThumbnail
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VideoListAdapterViewHolder(RawVideoListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = fragment.cameraActivity.videoList.size

        override fun onBindViewHolder(holder: VideoListAdapterViewHolder, position: Int) {
            val model = fragment.cameraActivity.videoList[position]
            val isRetake = model.videoRetakeFileList.size > 0
            val file = if (isRetake) model.videoRetakeFileList[0] else model.videoFileList[0]
            holder.rowBinding.tvVideoDuration.text = Utility.milliToStringTrim(fragment.playedMs(model))
            holder.rowBinding.viewVideoSelected.setCardBackgroundColor(if (position == fragment.selectedPos) Color.WHITE else Color.TRANSPARENT)
            if (file.bmp != null) {
                holder.ivVideoThumbnail.setImageBitmap(file.bmp)
            } else {
                Glide.with(fragment).asBitmap().load(file.filePath).into(VideoListThumbnailTarget(file.isFront, holder, isRetake, model))
            }
            holder.itemView.setOnClickListener {
                if (!fragment.isReorder && holder.bindingAdapterPosition >= 0) fragment.showClip(holder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        const val THUMB_COUNT = 15
    }
}
