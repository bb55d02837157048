/*
 * Decodes thumbCount evenly spaced frames from a video built from one or more clip files,
 * preferring retake clips, on a BackgroundExecutor. Each frame is scaled, flipped for clips marked
 * isFront, and passed to a callback together with the spacing. If the fragment reports the video
 * as trimmed, the frames span trimDuration starting at trimStartMillis; otherwise they span the
 * full duration. One MediaMetadataRetriever follows the frame time across clips, with time summing
 * the lengths of clips already passed. The walk ends once fragment.thumbVideoPath stops matching
 * this video.
 */
package com.lanmedor.camera.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import java.io.IOException

//extract thumbs
    class ThumbnailTask(private val videoModel: VideoModel, private val context: Context, private val fragment: VideoTrimFragment, private val callback: SingleCallback<Bitmap?, Int>, serial: String) : BackgroundExecutor.Task("1", 0, serial) {
        @SuppressLint("CheckResult")
        override  fun execute() {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                val isRetakeVideo = videoModel.videoRetakeFileList.size > 0
                val videoFiles = if (isRetakeVideo) videoModel.videoRetakeFileList else videoModel.videoFileList
                mediaMetadataRetriever.setDataSource(context, Uri.parse(
                    videoFiles[0].filePath))
                val interval: Long
                var videoCounter = 0
                var time: Long = 0

                // isTrimmed is decided by the fragment and picks both the spacing and the starting
                // offset.
                val isTrimmed = fragment.isTrimmed(videoModel)
                if (isTrimmed) {
                    // E.g. trimDuration 6 with 7 thumbs gives a 1000 ms spacing inside the trim
                    // window.
                    interval = (videoModel.trimDuration * 1000 / (videoModel.thumbCount - 1)).toLong()
                    // Skips whole clips that end before the trim start, e.g. trimStartMillis 5000
                    // over clips of 4000 and 6000 ms leaves videoCounter 1 and time 4000.
                    for (i in videoFiles.indices) {
                        if (videoModel.trimStartMillis > time + videoFiles[videoCounter].trimEndMillis) {
                            time += videoFiles[videoCounter].trimEndMillis
                            videoCounter++
                        }
                    }
                    // The retriever restarts on the clip that holds the trim start.
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(
                        videoFiles[videoCounter].filePath))
                } else {
                    interval = (videoModel.actualDurationWithoutSpeed * 1000 / (videoModel.thumbCount - 1)).toLong()
                }
                for (i in 0 until videoModel.thumbCount) {
                    if(!fragment.thumbVideoPath.equals(videoModel.videoFileList[0].filePath, true)) {
                        // Returning inside try still runs the finally, so the retriever is
                        // released.
                        return
                    }
                    // Continuing that example, thumb 0 lands at 5000 - 4000 = 1000 ms into the
                    // second clip.
                    var frameTime = if (isTrimmed) (interval * i) + videoModel.trimStartMillis - time else (interval * i) - time
                    // Past the end of the current clip, decoding moves to the next clip, as far into
                    // it as the time overshoots. On the last clip the counter still advances but the
                    // source stays the same.
                    if (videoCounter<videoFiles.size && frameTime > videoFiles[videoCounter].trimEndMillis) {
                        val nextIndex = videoCounter + 1
                        if (videoFiles.size > nextIndex) {
                            frameTime -= videoFiles[videoCounter].trimEndMillis
                            mediaMetadataRetriever.setDataSource(context, Uri.parse(
                                videoFiles[nextIndex].filePath))
                            time += videoFiles[videoCounter].trimEndMillis
                        }
                        videoCounter++
                    }
                    // Logs each clip-relative frame time in ms.
                    Utility.showLog("Tag", ""+frameTime)
                    // Milliseconds become the microseconds getFrameAtTime expects, and the nearest
                    // sync frame is returned.
                    var bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    if(bitmap == null) {
                        // A null frame is skipped and no callback is made for that position.
                        continue
                    }
                    try {
                        // The last thumb gets only the fractional part of thumbFloatCount as
                        // width, e.g. 7.4 with 8 thumbs gives 0.4 × thumbWidth. It is held to at
                        // least 1 px for createScaledBitmap.
                        bitmap = if(i == videoModel.thumbCount-1) {
                            var width = ((videoModel.thumbFloatCount + 1 - videoModel.thumbCount) * fragment.thumbWidth).toInt()
                            if(width<1) {
                                width = 1
                            }
                            Bitmap.createScaledBitmap(
                                bitmap,
                                width,
                                fragment.thumbHeight,
                                false
                            )
                        } else {
                            Bitmap.createScaledBitmap(
                                bitmap,
                                fragment.thumbWidth,
                                fragment.thumbHeight,
                                false
                            )
                        }

                        // After the last clip's end videoCounter can equal the list size, so it is
                        // bounds-checked before reading isFront.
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
                        // If scaling or flipping throws, the bitmap as it stood is still delivered
                        // below.
                        e.printStackTrace()
                    }
                    // Rechecked so a thumb finished after the fragment moved to another video is
                    // not delivered.
                    if(fragment.thumbVideoPath.equals(videoModel.videoFileList[0].filePath, true)) {
                        // The callback gets the spacing as Int with each bitmap, the same value
                        // for every thumb.
                        callback.onSingleCallback(bitmap, interval.toInt())
                    }
                }
            } catch (ex: Exception) {
                // Any exception from setting a source or decoding ends the walk quietly, and
                // release still runs.
                ex.printStackTrace()
            } finally {
                try {
                    mediaMetadataRetriever.release()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
