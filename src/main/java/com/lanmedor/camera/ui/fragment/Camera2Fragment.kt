/*
 * Keeps one camera device, one capture session and one prepared recorder, all driven from a single
 * background HandlerThread between onResume and onPause. openCamera leads through stateCallback to
 * startPreview, which builds a session from the preview, recorder and JPEG reader surfaces;
 * sessionCallback then starts the repeating request and calls onPreviewStarted. Flash and zoom are
 * written into the shared requestBuilder and take effect only when repeatPreview resends it. Each
 * recorder serves one clip: stopping releases it, and only the next startPreview prepares another.
 * closeCamera tears everything down, audio first and the background thread last.
 */
package com.lanmedor.camera.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.common.CameraUtil
import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Camera2 base of the recording screens: preview on the subclass's [AutoFitTextureView], front and back lens, flash,
 * zoom, video clips through a [MediaRecorder] that is prepared with the preview (so a tap starts at once), audio clips
 * as 16 kHz mono WAV while the audio layout shows, still photos through [ImageSaver], permissions and swipe gestures.
 */
abstract class Camera2Fragment : Fragment(), Camera2Listener, OnSwipeGestureListener {

    abstract fun getTextureResource(): Int
    abstract fun getCurrentVideoFile(): File?
    abstract fun getGalleryVideoFile(): File?
    abstract fun getTextureView(): AutoFitTextureView?
    abstract val lLAudio: LinearLayout?
    abstract val rLText: RelativeLayout?
    abstract fun isFirstTime(): Boolean
    /**
     * View id whose visibility showPermissionView toggles.
     */
    abstract val permissionResources: Int
    /**
     * Its height scales drag zoom in setZoom(startY, y); while it is 0, dragging does not zoom.
     */
    abstract fun getParentView(): View
    abstract fun onImageCaptured()
    /**
     * Called by the gesture detector that attachGestures puts on the texture view.
     */
    abstract fun doubleTapped()
    /**
     * Called with true on every drag zoom, before the level is applied.
     */
    abstract fun isZoomSelected(select: Boolean)
    abstract fun pullerDragEnabled(enable: Boolean)
    /**
     * Called once per prepareRecorder, so each prepared recorder writes to whatever file this
     * returns at that moment.
     */
    abstract fun getVideoFile(context: Context?): File
    abstract fun getAudioFile(context: Context?): File
    abstract fun getPhotoFile(context: Context?): File

    /**
     * Has an effect only with the back lens; both applyFlash and captureImage also check
     * cameraFacing.
     */
    var isFlashOn = false
    /**
     * In this class, only setFlashOff clears it.
     */
    var isFlashBlink = false
    /**
     * True from a successful prepareRecorder until releaseRecorder; startRecordingVideo refuses to
     * start while it is false.
     */
    var isMediaRecorderPrepared = false
        private set
    /**
     * Chosen in openCamera; it sets the texture buffer size, the recorder's video size and the
     * JPEG reader size.
     */
    var mPreviewSize: Size? = null
        private set
    /** True while the controls are disabled for want of permissions. */
    var isViewsDisable = false
        private set
    val hostActivity: Activity?
        get() = getActivity()

    /**
     * Matched against each camera's LENS_FACING when openCamera picks an id; changing it has no
     * effect until the camera is reopened.
     */
    private var cameraFacing = CameraCharacteristics.LENS_FACING_BACK
    /**
     * Set in stateCallback.onOpened; while it is non-null, openCamera does nothing.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * Assigned only in sessionCallback.onConfigured; while it is null, repeatPreview and
     * captureImage do nothing.
     */
    private var captureSession: CameraCaptureSession? = null
    /**
     * A TEMPLATE_RECORD request that targets the preview and recorder surfaces but not the JPEG
     * reader; flash and zoom are stored here until repeatPreview sends them.
     */
    private var requestBuilder: CaptureRequest.Builder? = null
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Created in startPreview with room for one image and closed in closeCamera.
     */
    private var imageReader: ImageReader? = null
    /**
     * Set only after recorder.start succeeds, so stopRecordingCamera calls stop only on a started
     * recorder.
     */
    private var isRecordingVideo = false
    /**
     * Camera callbacks, session creation, captures and ImageSaver runs all use this thread's
     * looper; the thread and its handler are both null while the camera is closed.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Sensor active array, the base of every crop region; while it is null, zoom is never applied.
     */
    private var activeArray: Rect? = null
    /**
     * Falls back to 1 when the lens does not report a maximum, which pins every setZoom to 1.
     */
    private var maxZoom = 1f
    /**
     * Kept between 1 and maxZoom; startPreview and switchCameraNew reset it to 1.
     */
    var zoomLevel = 1f
        private set
    /**
     * Sent as JPEG_ORIENTATION unchanged, without the display rotation.
     */
    private var sensorOrientation = 90
    /**
     * Also the writer thread's stop signal: its loop runs only while this still holds the record
     * that thread was started with.
     */
    private var audioRecord: AudioRecord? = null
    private var audioThread: Thread? = null
    /**
     * attachGestures runs from both onViewCreated and onResume, and this flag makes it install the
     * listeners only once.
     */
    private var gestureAttached = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The texture view may not exist yet; when it doesn't, onResume tries again.
        attachGestures()
    }

    override fun onResume() {
        super.onResume()
        attachGestures()
        // Without both permissions the camera stays closed; onRequestPermissionsResult resumes it
        // after a grant.
        if (hasPermissions()) {
            resumeCamera()
        }
    }

    override fun onPause() {
        // Closing before super.onPause also ends any clip or audio being recorded and stops the
        // camera thread.
        closeCamera()
        super.onPause()
    }

    /**
     * These Camera2Listener hooks only log; subclasses can override them.
     */
    override fun onCameraException(e: CameraAccessException?) {
        e?.let { Utility.showLogException(it) }
    }

    override fun onNullPointerException(e: NullPointerException?) {
        e?.let { Utility.showLogException(it) }
    }

    override fun onInterruptedException(e: InterruptedException?) {
        e?.let { Utility.showLogException(it) }
    }

    override fun onIOException(e: IOException?) {
        e?.let { Utility.showLogException(it) }
    }

    /**
     * The session stays null, so the preview shows nothing and captureImage and repeatPreview do
     * nothing until the next startPreview.
     */
    override fun onConfigurationFailed() {
        Utility.printErrorLog("Camera session could not be configured")
    }

    override fun onScrollDown(diffY: Float) {}

    override fun onSwipeBottom() {}

    /** Called on the camera thread once a new preview runs, with the recorder for the next clip prepared. */
    open fun onPreviewStarted() {}

    fun getCameraFacing(): Int = cameraFacing

    /**
     * Only stores the facing; it takes effect when the camera is next opened.
     */
    fun setCameraFacing(facing: Int) {
        cameraFacing = facing
    }

    /** Opens the camera of the current facing, unless it is open already. */
    @SuppressLint("MissingPermission")
    fun openCamera() {
        val context = context ?: return
        // Returns while a device is open, so a new facing needs closeCamera first, as
        // closeAndReopenCamera does.
        if (cameraDevice != null || !hasPermissions()) return
        // closeCamera stops the thread, so each reopen starts a new one.
        if (backgroundThread == null) startBackgroundThread()
        try {
            val manager = CameraUtil.getCameraManager(context)
            val id = findCamera(manager) ?: return
            val characteristics = manager.getCameraCharacteristics(id)
            activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
            val sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(MediaRecorder::class.java)
            // Takes the largest recorder size by area that is at most 1920 wide; from 3840x2160,
            // 1920x1080 and 1280x720 it picks 1920x1080. When there is no size list or nothing
            // fits, it uses 1280x720.
            mPreviewSize = sizes?.filter { it.width <= 1920 }?.maxByOrNull { it.width * it.height } ?: Size(1280, 720)
            // The view gets the size turned a quarter, so 1920x1080 gives a 1080:1920 ratio.
            getTextureView()?.setAspectRatio(mPreviewSize!!.height, mPreviewSize!!.width)
            // Opening is asynchronous: stateCallback.onOpened, on the background thread, stores
            // the device and starts the preview.
            manager.openCamera(id, stateCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraException(e)
        } catch (e: SecurityException) {
            showPermissionView()
        }
    }

    fun closeCamera() {
        stopAudio()
        try {
            // An IllegalStateException from closing is logged, so the rest of the teardown still
            // runs.
            captureSession?.close()
        } catch (e: IllegalStateException) {
            Utility.showLogException(e)
        }
        captureSession = null
        // A running clip is finished before the device it records from is closed.
        stopRecordingCamera()
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null
        // Goes last, after everything that posts work to the thread has been closed.
        stopBackgroundThread()
    }

    /**
     * Needed because openCamera ignores calls while a device is open.
     */
    fun closeAndReopenCamera() {
        closeCamera()
        openCamera()
    }

    /** Stops the preview while another tab or screen is shown. */
    fun pauseCamera() {
        closeCamera()
    }

    fun resumeCamera() {
        // While the audio or text layout is shown the camera stays closed, and in audio mode
        // startRecordingVideo records sound only.
        if (lLAudio?.visibility == View.VISIBLE || rLText?.visibility == View.VISIBLE) return
        openCamera()
    }

    /** (Re)creates the preview session with a recorder prepared for the next clip, back at 1x as the screen is. */
    fun startPreview() {
        val device = cameraDevice ?: return
        // Dropping to 1x matches the cleared zoom state, and applyZoom below writes the
        // full-sensor crop.
        zoomLevel = 1f
        try {
            // The old session and recorder are discarded before new surfaces are built, so each
            // preview starts with a fresh recorder for the next clip.
            captureSession?.close()
            captureSession = null
            releaseRecorder()
            val surfaces = ArrayList<Surface>()
            requestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            // With no surface texture yet, the session holds only the recorder and the reader;
            // onSurfaceTextureAvailable calls startPreview again once the texture exists.
            getTextureView()?.surfaceTexture?.let { texture ->
                mPreviewSize?.let { texture.setDefaultBufferSize(it.width, it.height) }
                val preview = Surface(texture)
                surfaces.add(preview)
                requestBuilder?.addTarget(preview)
            }
            // If preparation fails, the session runs without a recorder and startRecordingVideo
            // only logs.
            prepareRecorder()?.let { recorderSurface ->
                surfaces.add(recorderSurface)
                requestBuilder?.addTarget(recorderSurface)
            }
            val size = mPreviewSize ?: Size(1280, 720)
            // The reader is a session output but not a target of requestBuilder, so it gets frames
            // only from captureImage's still request.
            imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 1).also {
                surfaces.add(it.surface)
            }
            // The builder has these values before the session exists; sessionCallback sends them
            // through repeatPreview.
            applyFlash()
            applyZoom()
            // The result arrives in sessionCallback on the background thread.
            device.createCaptureSession(surfaces, sessionCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraException(e)
        } catch (e: IllegalStateException) {
            Utility.showLogException(e)
        }
    }

    /** Starts a clip: audio into [getAudioFile] while the audio layout shows, else video into the prepared file. */
    fun startRecordingVideo() {
        if (lLAudio?.visibility == View.VISIBLE) {
            startAudio(getAudioFile(context))
            return
        }
        val recorder = mediaRecorder
        // True before a session exists or after preparation failed; nothing starts then.
        if (recorder == null || !isMediaRecorderPrepared) {
            Utility.printErrorLog("Recorder not prepared")
            return
        }
        try {
            recorder.start()
            isRecordingVideo = true
        } catch (e: IllegalStateException) {
            Utility.showLogException(e)
        }
    }

    /** Ends the clip and keeps its file; the screen calls [startPreview] once it has taken the clip. */
    fun stopRecordingVideoNew() {
        // The recorder is released, so no clip can start until startPreview prepares the next one.
        stopRecordingCamera()
    }

    /** Ends a running clip, finishing its file, and frees the recorder. */
    fun stopRecordingCamera() {
        // This also ends an audio clip, writing its WAV header.
        stopAudio()
        if (isRecordingVideo) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // such as after a very short clip; it is logged and the recorder is still
                // released.
                mediaRecorder?.stop()
            } catch (e: RuntimeException) {
                Utility.showLogException(e)
            }
            isRecordingVideo = false
        }
        releaseRecorder()
    }

    /** Takes one JPEG into [getPhotoFile]; [ImageSaver] writes it and calls [onImageCaptured]. */
    fun captureImage() {
        val device = cameraDevice
        val reader = imageReader
        val session = captureSession
        // Returns without a photo until the camera is open and a session is configured.
        if (device == null || reader == null || session == null) return
        val file = getPhotoFile(context)
        // The listener is replaced on each capture, so the image goes to this call's file; saving
        // runs on the background thread.
        reader.setOnImageAvailableListener({ r ->
            r.acquireNextImage()?.let { backgroundHandler?.post(ImageSaver(this, it, file)) }
        }, backgroundHandler)
        try {
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            builder.addTarget(reader.surface)
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation)
            if (isFlashOn && cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE)
            }
            // The same crop as the preview, so the photo matches the zoom on screen.
            activeArray?.let { builder.set(CaptureRequest.SCALER_CROP_REGION, cropFor(it)) }
            session.capture(builder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraException(e)
        }
    }

    fun setFlashOn() {
        isFlashOn = true
        // applyFlash changes only the builder; repeatPreview resends it so the torch follows.
        applyFlash()
        repeatPreview()
    }

    fun setFlashOff() {
        isFlashOn = false
        isFlashBlink = false
        applyFlash()
        repeatPreview()
    }

    /** Zooms to [level] times, within what the lens allows. */
    fun setZoom(level: Float) {
        // For example, with maxZoom 4 a request for 6 gives 4; maxOf keeps the range valid when
        // maxZoom is below 1.
        zoomLevel = level.coerceIn(1f, maxOf(1f, maxZoom))
        applyZoom()
        repeatPreview()
    }

    /** Zooms by how far a finger has been dragged up from [startY]: the full screen height reaches the lens's maximum. */
    fun setZoom(startY: Float, y: Float) {
        // A zero height returns before isZoomSelected is called.
        val height = getParentView().height.takeIf { it > 0 } ?: return
        isZoomSelected(true)
        // For example, a 2000 px tall view with maxZoom 5 and a 500 px drag up gives 1 + 0.25 × 4
        // = 2; dragging down gives less than 1, which is clamped to 1.
        setZoom(1f + (startY - y) / height * (maxZoom - 1f))
    }

    fun switchCameraNew(imageView: ImageView) {
        // Any facing other than back, including an external one, switches to back.
        cameraFacing = if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        rotateImage(imageView)
        zoomLevel = 1f
        closeAndReopenCamera()
    }

    fun rotateImage(imageView: ImageView) {
        // The rotation is relative, so each switch turns the icon another half turn.
        imageView.animate().rotationBy(180f).setDuration(300).start()
    }

    /** The front lens has no flash: a white screen at full brightness lights the face instead. */
    fun maximizeScreenBrightness() {
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
    }

    fun restoreScreenBrightness() {
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    fun setInteractionEnabled(enabled: Boolean) {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches.
        val window = hostActivity?.window ?: return
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /** Asks for the camera and the microphone. */
    fun requestPermissions() {
        // Both are marked as asked before the system dialog is shown.
        SharedPrefUtils.setBoolPreference(context, "is_cam_per_asked", true)
        SharedPrefUtils.setBoolPreference(context, "is_mic_per_asked", true)
        // Calls the Fragment overload that takes an array and a code, not this method.
        requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), REQUEST_CAMERA)
    }

    fun requestStoragePermission() {
        // Android 13 split media reading into READ_MEDIA_* permissions, and this requests the
        // video one there.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // onRequestPermissionsResult below returns at once for this request code.
        requestPermissions(arrayOf(permission), REQUEST_STORAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // Both camera and microphone are needed; denying either shows the permission view.
        if (hasPermissions()) {
            showPermissionView(View.GONE)
            resumeCamera()
        } else {
            showPermissionView()
        }
    }

    /** Shows the view that asks for the missing permissions, with the controls disabled. */
    fun showPermissionView() {
        showPermissionView(View.VISIBLE)
    }

    fun showPermissionView(visibility: Int) {
        // Only VISIBLE disables the controls; both GONE and INVISIBLE re-enable them.
        isViewsDisable = visibility == View.VISIBLE
        view?.findViewById<View>(permissionResources)?.visibility = visibility
    }

    private fun hasPermissions(): Boolean {
        // Without a context, permissions count as missing.
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    private fun findCamera(manager: CameraManager): String? {
        val ids = manager.cameraIdList
        // Prefers the first id with the wanted facing, then any first id; the result is null only
        // on a device with no cameras, and openCamera then returns.
        return ids.firstOrNull { manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == cameraFacing }
            ?: ids.firstOrNull()
    }

    /** Prepares a recorder writing to the next clip's file; returns its input surface. */
    private fun prepareRecorder(): Surface? {
        val context = context ?: return null
        val size = mPreviewSize ?: return null
        // The context-taking constructor exists from API 31.
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
        return try {
            // MediaRecorder requires this order: sources before the output format, then the file,
            // encoders and sizes, and prepare last; calls out of order throw
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(getVideoFile(context).absolutePath)
            recorder.setVideoEncodingBitRate(10_000_000)
            recorder.setVideoFrameRate(30)
            // Video size equals the preview size, so recorded frames match what is shown.
            recorder.setVideoSize(size.width, size.height)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            val rotation = hostActivity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
            recorder.setOrientationHint(CameraUtil.getOrientation(rotation, cameraFacing == CameraCharacteristics.LENS_FACING_FRONT))
            recorder.prepare()
            // Stored only after prepare succeeds; on failure the recorder is released and null is
            // returned.
            mediaRecorder = recorder
            isMediaRecorderPrepared = true
            // This input surface is added to the session, and the camera feeds it frames.
            recorder.surface
        } catch (e: IOException) {
            onIOException(e)
            recorder.release()
            null
        } catch (e: IllegalStateException) {
            Utility.showLogException(e)
            recorder.release()
            null
        }
    }

    private fun releaseRecorder() {
        // Releases without calling stop; stopRecordingCamera stops a running clip first.
        mediaRecorder?.release()
        mediaRecorder = null
        isMediaRecorderPrepared = false
        isRecordingVideo = false
    }

    private fun repeatPreview() {
        // Nothing is sent before startPreview has built a builder.
        val builder = requestBuilder ?: return
        try {
            // The repeating request also feeds the recorder surface, so a started recorder
            // receives frames straight away.
            captureSession?.setRepeatingRequest(builder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            onCameraException(e)
        } catch (e: IllegalStateException) {
            Utility.showLogException(e)
        }
    }

    private fun applyFlash() {
        // The torch is used only on the back lens; the front lens relies on screen brightness
        // instead.
        val torch = isFlashOn && cameraFacing == CameraCharacteristics.LENS_FACING_BACK
        requestBuilder?.set(CaptureRequest.FLASH_MODE, if (torch) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
    }

    private fun applyZoom() {
        activeArray?.let { requestBuilder?.set(CaptureRequest.SCALER_CROP_REGION, cropFor(it)) }
    }

    /** The centred part of the sensor that the current zoom shows. */
    private fun cropFor(array: Rect): Rect {
        // For example, a 4000x3000 array at zoom 2 gives a 2000x1500 crop at left 1000, top 750,
        // that is Rect(1000, 750, 3000, 2250); at zoom 1 the crop is the whole array.
        val width = (array.width() / zoomLevel).toInt()
        val height = (array.height() / zoomLevel).toInt()
        val left = (array.width() - width) / 2
        val top = (array.height() - height) / 2
        return Rect(left, top, left + width, top + height)
    }

    private fun setBrightness(value: Float) {
        val window = hostActivity?.window ?: return
        // Window attributes are changed on the UI thread, because callers may run on the camera
        // thread.
        hostActivity?.runOnUiThread {
            window.attributes = window.attributes.apply { screenBrightness = value }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startAudio(file: File) {
        // At least AUDIO_RATE bytes, which is half a second of 16-bit mono at 16 kHz (32000 bytes
        // per second).
        val bufferSize = maxOf(AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), AUDIO_RATE)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        audioRecord = record
        record.startRecording()
        audioThread = Thread {
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                // Reserves 44 zero bytes for the header, which is written once the data size is
                // known.
                out.write(ByteArray(WAV_HEADER))
                val buffer = ByteArray(bufferSize)
                // An identity check: stopAudio setting the field to null, or a later startAudio
                // replacing it, ends this loop.
                while (audioRecord === record) {
                    val read = record.read(buffer, 0, buffer.size)
                    // A read of 0 just loops again; negative error codes end the recording.
                    if (read > 0) out.write(buffer, 0, read) else if (read < 0) break
                }
                val dataSize = (out.length() - WAV_HEADER).toInt()
                out.seek(0)
                // Overwrites the placeholder with the real sizes.
                out.write(wavHeader(dataSize))
            }
        }.apply { start() }
    }

    private fun stopAudio() {
        val record = audioRecord ?: return
        // The field is cleared first so the writer loop exits; the join gives it up to a second to
        // write the header before the record is stopped and released.
        audioRecord = null
        audioThread?.join(1000)
        audioThread = null
        record.stop()
        record.release()
    }

    /**
     * Standard 44-byte PCM WAV header: the RIFF size is 36 plus the data size (the header less its
     * first 8 bytes), the byte rate is AUDIO_RATE × 2, and the block align is 2 for 16-bit mono.
     * One second of audio, 32000 data bytes, gives a RIFF size of 32036.
     */
    private fun wavHeader(dataSize: Int): ByteArray = ByteBuffer.allocate(WAV_HEADER).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(AUDIO_RATE).putInt(AUDIO_RATE * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(dataSize).array()

    /** Double taps, flings and drags on the preview go to [doubleTapped] and the [OnSwipeGestureListener] callbacks. */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachGestures() {
        if (gestureAttached) return
        // Without a texture view nothing is marked as attached, so the next onResume tries again.
        val texture = getTextureView() ?: return
        val detector = GestureDetector(texture.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on down keeps the detector tracking the gesture, so scrolls and
            // flings are reported.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onDoubleTap(e: MotionEvent): Boolean {
                doubleTapped()
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Measured from the down point: upward drags go to onScroll with a positive
                // distance, downward drags to onScrollDown.
                val diff = e2.y - (e1?.y ?: e2.y)
                if (diff < 0) onScroll(-diff) else onScrollDown(diff)
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val diffX = e2.x - (e1?.x ?: e2.x)
                val diffY = e2.y - (e1?.y ?: e2.y)
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // SWIPE_DISTANCE is used both as pixels of travel and as pixels per second of
                    // speed; a short or slow sideways fling returns false, and the touch listener
                    // then calls onSwipeCancel on release.
                    if (Math.abs(diffX) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_DISTANCE) return false
                    if (diffX > 0) onSwipeRight() else onSwipeLeft()
                } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_DISTANCE) {
                    if (diffY > 0) onSwipeBottom() else onSwipeTop()
                } else {
                    // A mostly vertical fling that is too short or too slow cancels here and
                    // counts as handled.
                    onSwipeCancel()
                }
                return true
            }
        })
        // Always returns true, so the texture view consumes every touch.
        texture.setOnTouchListener { _, event ->
            val handled = detector.onTouchEvent(event)
            // For example, a slow release after a drag produces no fling, so the gesture ends with
            // onSwipeCancel.
            if (event.action == MotionEvent.ACTION_UP && !handled) onSwipeCancel()
            true
        }
        texture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // A surface that appears while the fragment is paused does not start a preview,
                // and startPreview also needs an open device.
                if (isResumed) startPreview()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the view release the SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        gestureAttached = true
    }

    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground").also {
            it.start()
            backgroundHandler = Handler(it.looper)
        }
    }

    private fun stopBackgroundThread() {
        val thread = backgroundThread ?: return
        backgroundThread = null
        backgroundHandler = null
        // quitSafely lets already posted work, such as a pending ImageSaver, finish; a call made
        // on the thread itself skips the join, which would only wait out its timeout.
        thread.quitSafely()
        if (Thread.currentThread() !== thread) thread.join(1000)
    }

    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            // Runs on the background thread, so the session is created there too.
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
            // Clearing the device lets a later openCamera open it again.
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            cameraDevice = null
            // The raw error code is wrapped so it reaches the same hook as other camera failures.
            onCameraException(CameraAccessException(CameraAccessException.CAMERA_ERROR, "camera error $error"))
        }
    }

    private val sessionCallback = object : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            // If the camera was closed while the session was being configured, the late session is
            // not kept.
            if (cameraDevice == null) return
            captureSession = session
            repeatPreview()
            // Runs on the camera thread, not the UI thread.
            onPreviewStarted()
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            onConfigurationFailed()
        }
    }

    companion object {
        private const val REQUEST_CAMERA = 201
        private const val REQUEST_STORAGE = 202
        /**
         * Sample rate in Hz, also used for the audio buffer size and the WAV header.
         */
        private const val AUDIO_RATE = 16000
        /**
         * Byte length of the WAV header that startAudio reserves and wavHeader writes.
         */
        private const val WAV_HEADER = 44
        /**
         * Applied in onFling both to distance in pixels and to velocity in pixels per second.
         */
        private const val SWIPE_DISTANCE = 100
    }
}
