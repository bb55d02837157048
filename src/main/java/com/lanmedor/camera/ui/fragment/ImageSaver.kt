/*
 * Copies the first plane of a captured Image into a file on a worker thread, then calls the
 * fragment's onImageCaptured on the UI thread.
 */
package com.lanmedor.camera.ui.fragment

import android.media.Image
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ImageSaver(private val fragment: Camera2Fragment, private val mImage: Image, private val mFile: File) : Runnable {
    /**
     * Writes the bytes of the image's first plane into the file.
     */
    override fun run() {
        val buffer = mImage.planes[0].buffer
        // remaining() sizes the array from the buffer's position to its limit, and get() then
        // copies exactly that many bytes.
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        var output: FileOutputStream? = null
        var written = false
        try {
            // Opening the stream replaces any existing content of the file.
            output = FileOutputStream(mFile)
            output.write(bytes)
            written = true
        }  catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing here releases the Image on every path, including a failed open or write.
            mImage.close()
            if (null != output) {
                try {
                    output.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // onImageCaptured runs only after the write succeeded. hostActivity must still be set.
            if (written) {
                fragment.hostActivity!!.runOnUiThread {
                    notifyImageCaptured(fragment)
                }
            }
        }
    }
    private fun notifyImageCaptured(fragment: Camera2Fragment) {
        fragment.onImageCaptured()
    }
    
}
