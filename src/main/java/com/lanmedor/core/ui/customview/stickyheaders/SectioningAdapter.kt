package com.lanmedor.core.ui.customview.stickyheaders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over sections, each an optional header followed by its items. Subclasses
 * describe the sections; this class maps them onto adapter positions. Pair it with
 * [StickyHeaderLayoutManager] to keep the current section's header pinned at the top.
 */
abstract class SectioningAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Per adapter position: section index in the high half, item index (-1 for a header) in the low half. */
    private var rows: LongArray? = null

    abstract fun getNumberOfSections(): Int
    abstract fun getNumberOfItemsInSection(sectionIndex: Int): Int
    open fun doesSectionHaveHeader(sectionIndex: Int): Boolean = true
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, sectionIndex: Int)
    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, sectionIndex: Int, itemIndex: Int)

    /** Call after the sections or their items change. */
    fun notifyAllSectionsDataSetChanged() {
        rows = null
        notifyDataSetChanged()
    }

    fun getSectionForAdapterPosition(position: Int): Int = (rows()[position] shr 32).toInt()

    fun isHeader(position: Int): Boolean = itemIndex(position) < 0

    private fun itemIndex(position: Int): Int = rows()[position].toInt()

    private fun rows(): LongArray = rows ?: run {
        val list = ArrayList<Long>()
        for (section in 0 until getNumberOfSections()) {
            val high = section.toLong() shl 32
            if (doesSectionHaveHeader(section)) list.add(high or 0xFFFFFFFFL)
            for (item in 0 until getNumberOfItemsInSection(section)) list.add(high or item.toLong())
        }
        list.toLongArray().also { rows = it }
    }

    final override fun getItemCount(): Int = rows().size

    final override fun getItemViewType(position: Int): Int = if (isHeader(position)) TYPE_HEADER else TYPE_ITEM

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) onCreateHeaderViewHolder(parent) else onCreateItemViewHolder(parent)

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = getSectionForAdapterPosition(position)
        if (isHeader(position)) onBindHeaderViewHolder(holder, section)
        else onBindItemViewHolder(holder, section, itemIndex(position))
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
