/*
 * Sets isAvatarResponseReady on the fragment's activity when attached, then always calls
 * manageAutoCreateDisplay.
 */
package com.lanmedor.camera.ui.fragment

class AvatarReadyAction(private val fragment: CameraNewFragment) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        fragment.activity?.isAvatarResponseReady = true
        fragment.manageAutoCreateDisplay()
    }
}
