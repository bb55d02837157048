/*
 * Copies the view's current progressColor into progressPaint each time it is invoked.
 */
package app.progress

import com.lanmedor.camera.common.StepProgressView

class ProgressColorAction(private val view: StepProgressView) : Function0<Unit> {
    override operator fun invoke() = with(view) {
        progressPaint.setColor(progressColor)
    }
}
