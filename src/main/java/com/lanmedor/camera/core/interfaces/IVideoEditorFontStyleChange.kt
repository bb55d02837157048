package com.lanmedor.camera.core.interfaces

/** Told which entry of the editor's font list was tapped. */
interface IVideoEditorFontStyleChange {
    fun onSelectedFont(position: Int)
}
