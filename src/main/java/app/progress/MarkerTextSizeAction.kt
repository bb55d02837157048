/*
 * Copies the view's current textSizeMarkers into paintText as its text size on each invocation.
 */
package app.progress

import com.lanmedor.camera.common.StepProgressView

class MarkerTextSizeAction(private val view: StepProgressView) : Function0<Unit> {
    override operator fun invoke() = with(view) {
        paintText.setTextSize(textSizeMarkers)
    }
}
