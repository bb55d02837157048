/*
 * Copies the view's current progressBackgroundColor into progressBackgroundPaint each time it is
 * invoked.
 */
package app.progress

import com.lanmedor.camera.common.StepProgressView

class ProgressBackgroundColorAction(private val view: StepProgressView) : Function0<Unit> {
    override operator fun invoke() = with(view) {
        progressBackgroundPaint.setColor(progressBackgroundColor)
    }
}
