/*
 * Shows a notification when a compression finishes, using the app context and the event's
 * conversion type.
 */
package app.notification

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.common.CameraUtility
import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent

import kotlinx.coroutines.CoroutineScope

internal class CompressionNotificationTask(
    private val title: String?,
    private val message: String,
    private val event: CompressionCompletedEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val applicationContext = GenuInApplication.getAppContext()
        // With no app context, nothing is shown and no error is raised.
        if (applicationContext != null) {
            // title must be non-null by this point, because !! throws on null.
            CameraUtility.displayNotification(applicationContext, title!!, message, event.convType)
        }
    }
}
