package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.QuestionModel
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The question added or edited on the camera screen comes back under "data": it becomes the question
 * shown (replacing the selected one when the ids match), and the form slides away.
 */
class CallAddAPICallback(private val fragment: CameraNewFragment) : ResponseListener {
    override fun onSuccess(response: String?) {
        val data = JSONObject(response ?: return).optJSONObject("data") ?: return
        fragment.addUpdateQuestion(Gson().fromJson(data.toString(), QuestionModel::class.java))
        fragment.performSlideDownAnimation()
    }

    override fun onFailure(error: String?) {
        Utility.showToast(fragment.activity, error)
    }
}

typealias CallEditQuestionApiCallback = CallAddAPICallback
