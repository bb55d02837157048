/*
 * Listens to a download into the given file: on completion it closes the progress dialog, stores
 * the file's absolute path in the fragment's aiVideoPath and then calls playAiVideo; on error it
 * shows a localized failure toast and closes the dialog.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.downloader.Error
import com.downloader.OnDownloadListener
import java.io.File

class AiVideoDownloadListener(private val fragment: VideoMergeAndPlayFragment, private val file: File) : OnDownloadListener {
    override fun onDownloadComplete() {
        BaseAPIService.dismissProgressDialog()
        fragment.aiVideoPath = file.absolutePath
        fragment.playAiVideo()
    }

    override fun onError(error: Error) {
        Utility.showToast(fragment.activity, LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.sm_wr))
        BaseAPIService.dismissProgressDialog()
    }
}
