package com.lanmedor.ui.ui.adapter

/** Taps on the loop rows of RepostSectionAdapter; indexes are the community's and the loop's in it. */
interface RepostListener {
    fun onRepostClick(sectionIndex: Int, itemIndex: Int)

    fun onLoopSelectUnSelectClick(sectionIndex: Int, itemIndex: Int, isSelected: Boolean)
}
