/*
 * Decodes evenly spaced frames across a video made of one or more clip files on a
 * BackgroundExecutor, scales them, flips clips marked isFront and hands each bitmap with the frame
 * spacing to a callback. Retake clips replace the original list when any exist. One
 * MediaMetadataRetriever walks the clips in order, switching its source each time the frame time
 * passes the current clip's trimEndMillis.
 */
package com.lanmedor.camera.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import java.io.IOException

/**
 * Like ThumbnailTask but always covers the whole untrimmed duration. It uses fragment.thumbCount
 * and singleVideoPath, and every thumb gets full thumbWidth.
 */
class SingleThumbnailTask(private val videoModel: VideoModel, private val context: Context,
                          private val fragment: VideoTrimFragment, private val callback: SingleCallback<Bitmap?, Int>,
                          serial: String) : BackgroundExecutor.Task("2", 0, serial) {
    @SuppressLint("CheckResult")
    override fun execute() {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            val videoFiles: ArrayList<VideoFileModel>
            val isRetakeVideo = videoModel.videoRetakeFileList.size > 0
            videoFiles = if (isRetakeVideo) {
                videoModel.videoRetakeFileList
            } else {
                videoModel.videoFileList
            }
            mediaMetadataRetriever.setDataSource(context, Uri.parse(
                videoFiles[0].filePath))

            var videoCounter = 0
            var dTime: Long = 0
            // Spacing in ms between thumbs so the first and last land on both ends, e.g. a
            // duration of 10 with 11 thumbs gives 1000.
            var interval = (videoModel.actualDurationWithoutSpeed * 1000 / (fragment.thumbCount - 1)).toLong()

            for (i in 0 until fragment.thumbCount) {
                // break, not return (the release in finally runs either way).
                if(!fragment.singleVideoPath.equals(videoModel.videoFileList[0].filePath, true)) {
                    break
                }
                // dTime sums the clips already passed, turning the overall time into a time within
                // the current clip.
                var frameTime = (interval * i) - dTime

                // Crossing a clip's end switches to the next file, as far into it as the time
                // overshoots. On the last clip only the counter advances.
                if (videoCounter<videoFiles.size && frameTime > videoFiles[videoCounter].trimEndMillis) {
                    val nextIndex = videoCounter + 1
                    if (videoFiles.size > nextIndex) {
                        // E.g. clips of 4000 and 6000 ms at 1000 ms spacing: thumb 5 is at 5000,
                        // so 1000 ms into the second clip, and dTime becomes 4000.
                        frameTime -= videoFiles[videoCounter].trimEndMillis
                        mediaMetadataRetriever.setDataSource(context, Uri.parse(
                            videoFiles[nextIndex].filePath))
                        dTime += videoFiles[videoCounter].trimEndMillis
                    }
                    videoCounter++
                }
                // getFrameAtTime takes microseconds, and the closest sync frame may sit somewhat
                // away from the requested time.
                var bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if(bitmap == null) {
                    // A missing frame is skipped, so the callback can get fewer than thumbCount
                    // bitmaps.
                    continue
                }
               try {
                   bitmap =  Bitmap.createScaledBitmap(
                       bitmap,
                       fragment.thumbWidth,
                       fragment.thumbHeight,
                       false
                   )

                   // videoCounter can pass the last index after the final clip's end, hence the
                   // bound checks before reading isFront.
                   if (isRetakeVideo && videoCounter < videoModel.videoRetakeFileList.size) {
                       if(videoModel.videoRetakeFileList[videoCounter].isFront) {
                           bitmap =  Utility.createFlippedBitmap(bitmap, true, false)
                       }
                   } else if(videoCounter < videoModel.videoFileList.size) {
                       if(videoModel.videoFileList[videoCounter].isFront) {
                           bitmap =  Utility.createFlippedBitmap(bitmap, true, false)
                       }
                   }

               } catch (e: Throwable) {
                   // A failed scale or flip still delivers the bitmap as it stood before the
                   // failure.
                   e.printStackTrace()
               }
                // Checked again so a frame decoded after the fragment switched videos is dropped.
                if(fragment.singleVideoPath.equals(videoModel.videoFileList[0].filePath, true))
                callback.onSingleCallback(bitmap, interval.toInt())
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        } finally {
            // Released on every exit, a failed file switch or frame included.
            try {
                mediaMetadataRetriever.release()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
