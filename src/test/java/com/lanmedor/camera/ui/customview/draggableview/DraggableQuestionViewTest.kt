package com.lanmedor.camera.ui.customview.draggableview

import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.draggableview.draggablequestion.DraggableQuestionView
import com.lanmedor.core.data.model.QuestionModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DraggableQuestionViewTest {

    /** A view with no room (the one-argument constructor): fitting the question's font gives up instead of shrinking forever. */
    @Test
    fun aQuestionWithNoRoomStillGetsAFontSize() {
        val activity = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        val view = DraggableQuestionView(activity)
        val question = QuestionModel().apply { question = "Best soup?" }
        // on a thread of its own, so that a fit that never ends fails the test instead of holding it
        val fit = Thread { view.updateTextViewAttrs(question, 20f, 40f) }.apply { isDaemon = true; start(); join(20_000) }
        assertFalse(fit.isAlive)
        assertTrue(view.currentFontSize > 0)
    }
}
