/*
 * Updates the profile photo on the server and reports the outcome only through EventBus, since the
 * method returns nothing. Callers use the one shared instance and pass a model whose image file
 * name is already set. Subscribers to ProfilePhotoUploadedEvent then receive that same model with
 * a failure flag.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent
import com.lanmedor.core.data.model.ProfilePhotoModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/** Sets an uploaded photo as the user's profile photo. */
class ChangeProfilePhotoManager private constructor() {

    /**
     * Sends PUT "users/profile_image" {"profile_image": <uploaded file name>}; the answer is
     * announced with a ProfilePhotoUploadedEvent (failure set when the call failed).
     */
    fun callUpdateProfilePhotoAPI(context: Context?, model: ProfilePhotoModel) {
        // A null file name is sent as an empty string, so the request body is always built.
        val body = JSONObject().put("profile_image", model.imageFileName ?: "")
        BaseAPIService(context, "users/profile_image", Utility.getRequestBody(body.toString()), true,
            object : ResponseListener {
                // Success and failure post the same event and differ only in the flag, so
                // subscribers must check it.
                override fun onSuccess(response: String?) = post(model, false)
                override fun onFailure(error: String?) = post(model, true)
            }, "PUT", false)
    }

    private fun post(model: ProfilePhotoModel, failure: Boolean) {
        val event = ProfilePhotoUploadedEvent()
        event.setFailure(failure)
        event.setModel(model)
        EventBus.getDefault().post(event)
    }

    companion object {
        private val instance = ChangeProfilePhotoManager()

        @JvmStatic
        fun getInstance(): ChangeProfilePhotoManager? = instance
    }
}
