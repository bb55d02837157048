/*
 * Sends a square camera back press to its camera fragment's backManage.
 */
package app.backpress

import androidx.activity.OnBackPressedCallback

import com.lanmedor.camera.ui.activity.SquareCameraActivity

internal class SquareCameraBackPressCallback(private val activity: SquareCameraActivity) : (OnBackPressedCallback) -> Unit {
    override operator fun invoke(onBackPressedCallback: OnBackPressedCallback) {
        // The fragment is looked up at each press, not when this object is built.
        activity.mCameraFragment.backManage()
    }
}
