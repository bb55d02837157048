package com.lanmedor.camera.data.remote.service

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.camera.data.viewmodel.GenuinFFMpegManager
import com.lanmedor.core.common.Utility
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Runs one FFmpeg command writing the file at "path" (also the work's tag). When it is written,
 * the loop video or comment stored under that path is marked compressed (compressionStatus 1),
 * CompressionCompletedPreviewEvent tells the screens, and CompressionCompletedEvent sends the file
 * on to upload if GenuinFFMpegManager's flag for the path is set. Cancelling the work stops FFmpeg.
 * Output: "sessionId", the FFmpeg session.
 */
class CompressionWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    @Volatile
    private var session: FFmpegSession? = null

    override fun doWork(): Result {
        val path = inputData.getString("path")
        val command = inputData.getString("command")
        if (path.isNullOrEmpty() || command.isNullOrEmpty()) return Result.failure()
        val finished = CountDownLatch(1)
        val started = FFmpegKit.executeAsync(command) { finished.countDown() }
        session = started
        if (isStopped) FFmpegKit.cancel(started.sessionId)
        finished.await()
        val output = Data.Builder().putLong("sessionId", started.sessionId).build()
        if (isStopped) return Result.failure(output)

        val completed = ReturnCode.isSuccess(started.returnCode) && File(path).exists()
        Utility.showLog("CompressionWorker", "${inputData.getString("whichSession")} $path: ${started.returnCode}")
        if (completed) {
            Utility.getDBHelper()?.updateCompressionStatus(path, 1)
        }
        EventBus.getDefault().post(CompressionCompletedPreviewEvent(path, completed))
        if (!completed) return Result.failure(output)
        if (GenuinFFMpegManager.getInstance()?.getValueFromHashmap(path) == true) {
            val event = CompressionCompletedEvent()
            event.path = path
            event.from = inputData.getString("from")
            event.convType = inputData.getInt("convType", 0)
            EventBus.getDefault().post(event)
        }
        return Result.success(output)
    }

    override fun onStopped() {
        session?.let { FFmpegKit.cancel(it.sessionId) }
    }
}
