package com.lanmedor.camera.ui.customview.draggableview

import android.content.Context
import android.widget.RelativeLayout

/** Base of the views laid over the camera preview as draggable layers (DraggableQuestionView). */
open class DraggableBaseCustomView(context: Context?) : RelativeLayout(context)
