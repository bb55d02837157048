package com.lanmedor.camera.ui.customview.draggableview

/** A draggable item over the preview, as IDraggableLayerInterface reports it. */
class Layer(val view: DraggableBaseCustomView)
