package com.lanmedor.camera.core.interfaces

/** Told which entry of the editor's colour list was tapped. */
interface IVideoEditorColorStyleChange {
    fun onSelectedTextColorChange(position: Int)
}
