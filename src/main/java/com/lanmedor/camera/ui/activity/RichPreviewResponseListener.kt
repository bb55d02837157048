/*
 * Adapts the rich link preview ResponseListener to two Kotlin lambdas, so callers pass functions
 * instead of implementing the interface; each callback forwards its argument unchanged.
 */
package com.lanmedor.camera.ui.activity

import com.lanmedor.ui.custommodules.richlinkpreview.MetaData
import com.lanmedor.ui.custommodules.richlinkpreview.ResponseListener

internal class RichPreviewResponseListener(private val onDataCallback: (MetaData) -> Unit, private val onErrorCallback: (Exception) -> Unit) :
    ResponseListener {
    override fun onData(metaData: MetaData) {
        onDataCallback(metaData)
    }

    override fun onError(e: Exception) {
        onErrorCallback(e)
    }
}
