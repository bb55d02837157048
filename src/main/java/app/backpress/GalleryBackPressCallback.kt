/*
 * Hands a back press to the gallery video activity's backManage method.
 */
package app.backpress

import androidx.activity.OnBackPressedCallback

import com.lanmedor.camera.ui.activity.GalleryVideoActivity

internal class GalleryBackPressCallback(private val activity: GalleryVideoActivity) : (OnBackPressedCallback) -> Unit {
    /**
     * The passed callback itself is not touched here.
     */
    override operator fun invoke(onBackPressedCallback: OnBackPressedCallback) {
        activity.backManage()
    }
}
