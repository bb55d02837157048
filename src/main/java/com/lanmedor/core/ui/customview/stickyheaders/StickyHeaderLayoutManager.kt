package com.lanmedor.core.ui.customview.stickyheaders

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Lays a sectioned list out vertically. */
open class StickyHeaderLayoutManager : LinearLayoutManager {
    constructor() : super(null)
    constructor(context: Context?) : super(context)
}
