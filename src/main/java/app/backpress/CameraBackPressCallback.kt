/*
 * Hands a back press to the camera activity's backManage method.
 */
package app.backpress

import androidx.activity.OnBackPressedCallback

import com.lanmedor.camera.ui.activity.CameraNewActivity

internal class CameraBackPressCallback(private val activity: CameraNewActivity) : (OnBackPressedCallback) -> Unit {
    /**
     * The passed callback itself is not used here.
     */
    override operator fun invoke(onBackPressedCallback: OnBackPressedCallback) {
        activity.backManage()
    }
}
