/*
 * Copies the view's current textColorMarker into paintText each time it is invoked.
 */
package app.progress

import com.lanmedor.camera.common.StepProgressView

class MarkerTextColorAction(private val view: StepProgressView) : Function0<Unit> {
    override operator fun invoke() = with(view) {
        paintText.setColor(textColorMarker)
    }
}
