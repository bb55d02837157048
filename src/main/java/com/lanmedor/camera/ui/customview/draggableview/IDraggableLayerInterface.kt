/*
 * Callback contract through which a draggable layer reports touch, click, captured-image and
 * sticker-deletion events.
 */
package com.lanmedor.camera.ui.customview.draggableview

interface IDraggableLayerInterface {
    fun onTouchDown()
    fun onTouchMove(touchX: Float, touchY: Float, layer: Layer)
    fun onTouchRelease(touchX: Float, touchY: Float, layer: Layer)

    fun onTouchClick(layer: Layer)
    fun onCaptureImage(path: String, layer: Layer)
    fun onDeleteSticker(layer: Layer)
}
