package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService

/**
 * A shared link whose preview can't be fetched: the error is logged, the progress dialog closes and
 * the camera opens without a link card.
 */
class SharedUrlErrorAction private constructor() : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Utility.showLogException(e)
        BaseAPIService.dismissProgressDialog()
    }

    companion object {
        @JvmField
        val INSTANCE = SharedUrlErrorAction()
    }
}
