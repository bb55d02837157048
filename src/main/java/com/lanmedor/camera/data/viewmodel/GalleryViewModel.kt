package com.lanmedor.camera.data.viewmodel

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.lanmedor.camera.core.interfaces.GalleryViewModelListener
import com.lanmedor.camera.data.model.Video
import java.util.concurrent.Executors

/**
 * Reads the device's videos and images from MediaStore on a background thread and hands the list
 * to the listener on the main thread.
 */
class GalleryViewModel {

    @JvmName("getVideos")
    fun getVideos(context: Context, galleryViewModelListener: GalleryViewModelListener?) {
        val videoList = ArrayList<Video>()
        // From Android 10 (Q) the VOLUME_EXTERNAL URI covers all external volumes; older versions
        // use the primary external content URI.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
        )

        // Show the most recent videos first
        val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"

        // Each call creates its own executor, so calls made close together query in parallel. It
        // is shut down once its one query is handed over, so its thread ends after that query.
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            queryVideos(
                context, collection, projection, sortOrder, videoList, handler, galleryViewModelListener
            )
        }
        executor.shutdown()
    }

    /**
     * Queries the media store for videos and collects them; runs on a background thread.
     */
    @JvmName("queryVideos")
    private fun queryVideos(
        context: Context,
        collection: Uri,
        projection: Array<String>,
        sortOrder: String,
        videoList: ArrayList<Video>,
        handler: Handler,
        listener: GalleryViewModelListener?
    ) {
        // use closes the cursor even if reading throws; a null cursor makes the !! below throw on
        // the background thread, and the listener is then never called.
        context.applicationContext.contentResolver.query(
            collection, projection, null, null, sortOrder
        ).use { cursor ->
            val idColumn = cursor!!.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                // Here we'll use the column indexs that we found above.
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(displayNameColumn)
                // MediaStore reports DURATION in milliseconds.
                val duration = cursor.getInt(durationColumn)
                val size = cursor.getLong(sizeColumn)
                val inSeconds = cursor.getLong(dateAddedColumn)
                // DATE_ADDED is in seconds; 90 s becomes 90,000 ms.
                val createdAt = inSeconds * 1000
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
                )
                // Stores column values and the contentUri in a local object
                // that represents the media file.
                val video = Video().apply {
                    uri = contentUri
                    this.name = name
                    this.duration = duration
                    this.size = size
                    this.createdAt = createdAt
                    isImage = false
                }
                videoList += video
            }
            // Post the results to the main thread.
            handler.post { deliverVideos(listener, videoList) }
        }
    }

    /**
     * Delivers the loaded list to the listener.
     */
    @JvmName("deliverVideos")
    private fun deliverVideos(listener: GalleryViewModelListener?, videoList: ArrayList<Video>) {
        // With a null listener the loaded list is dropped.
        listener?.onMediaSyncSuccess(videoList)
    }

    @JvmName("getImages")
    fun getImages(context: Context, galleryViewModelListener: GalleryViewModelListener?) {
        // Each entry is a Video with isImage set to true.
        val imageList = ArrayList<Video>()
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED,
        )

        // Show the most recent images first
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            queryImages(
                context, collection, projection, sortOrder, imageList, handler, galleryViewModelListener
            )
        }
        executor.shutdown()
    }

    /**
     * Queries the media store for images and collects them; runs on a background thread.
     */
    @JvmName("queryImages")
    private fun queryImages(
        context: Context,
        collection: Uri,
        projection: Array<String>,
        sortOrder: String,
        imageList: ArrayList<Video>,
        handler: Handler,
        listener: GalleryViewModelListener?,
    ) {
        context.applicationContext.contentResolver.query(
            collection, projection, null, null, sortOrder
        ).use { cursor ->
            val idColumn = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                // Here we'll use the column indexs that we found above.
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(displayNameColumn)
                val size = cursor.getLong(sizeColumn)
                val inSeconds = cursor.getLong(dateAddedColumn)
                // Converted from seconds to milliseconds, as for videos.
                val createdAt = inSeconds * 1000
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                )
                // Stores column values and the contentUri in a local object
                // that represents the media file.
                val image = Video().apply {
                    uri = contentUri
                    this.name = name
                    this.size = size
                    this.createdAt = createdAt
                    // Images use the same Video type with no duration set, and isImage tells them
                    // apart.
                    isImage = true
                }
                imageList += image
            }
            // Post the results to the main thread.
            handler.post { deliverImages(listener, imageList) }
        }
    }


    /**
     * Delivers the loaded list to the listener.
     */
    @JvmName("deliverImages")
    private fun deliverImages(listener: GalleryViewModelListener?, imageList: ArrayList<Video>) {
        listener?.onMediaSyncSuccess(imageList)
    }

    companion object {
        private var instance: GalleryViewModel? = null

        /**
         * Created on the first call and shared afterwards.
         */
        fun getInstance(): GalleryViewModel? {
            if (instance == null) {
                instance = GalleryViewModel()
            }
            return instance
        }
    }
}
