/*
 * Copies the view's current markerColor into its markerPaint each time it is invoked.
 */
package app.progress

import com.lanmedor.camera.common.StepProgressView

class MarkerColorAction(private val view: StepProgressView) : Function0<Unit> {
    override operator fun invoke() = with(view) {
        markerPaint.setColor(markerColor)
    }
}
