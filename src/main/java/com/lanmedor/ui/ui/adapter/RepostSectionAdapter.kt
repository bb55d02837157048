/*
 * Maps communities to SectioningAdapter sections and each community's filteredLoops to that
 * section's items. Each item holder keeps the section and item indexes it was last bound with. The
 * click listeners, set once per holder when it is created, read those indexes at tap time, so one
 * listener serves every rebinding. Selection lives in each RepostDestinationsModel's isSelected:
 * onRowClick changes it, and binding reads it back for the checkbox and the background.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.RepostDestinationsModel
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.R

/**
 * Lists [communities] as sections: a header with the community's name, then a row for each of its
 * filteredLoops. With [isSelectable] a tap selects the loop (only one at a time) or unselects it and tells
 * [listener]; otherwise each row has a button calling onRepostClick. The caller changes the lists in place
 * and calls notifyAllSectionsDataSetChanged.
 */
class RepostSectionAdapter(
    private val context: Context,
    private val communities: ArrayList<CommunityModel>,
    private val listener: RepostListener,
    private val isSelectable: Boolean
) : SectioningAdapter() {

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvCommunityName)!!
    }

    private class LoopHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvLoopName)!!
        val selected: CheckBox = view.findViewById<CheckBox>(R.id.cbLoopSelected)!!
        val repost: Button = view.findViewById<Button>(R.id.btnRepost)!!
        /**
         * Stays -1 until the first bind; onRowClick's range check ignores taps until then.
         */
        var sectionIndex = -1
        var itemIndex = -1
    }

    override fun getNumberOfSections(): Int = communities.size

    /**
     * Counts are read from the lists each time they are asked for, so in-place changes show after
     * a notify.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = communities[sectionIndex].filteredLoops.size

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        HeaderHolder(LayoutInflater.from(context).inflate(R.layout.ui_row_repost_header, parent, false))

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = LoopHolder(LayoutInflater.from(context).inflate(R.layout.ui_row_repost_loop, parent, false))
        holder.itemView.setOnClickListener { onRowClick(holder) }
        // The row and its button lead to the same handler. In selectable mode the button is
        // hidden, so only row taps reach it.
        holder.repost.setOnClickListener { onRowClick(holder) }
        return holder
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, sectionIndex: Int) {
        (holder as HeaderHolder).name.text = communities[sectionIndex].name
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, sectionIndex: Int, itemIndex: Int) {
        holder as LoopHolder
        holder.sectionIndex = sectionIndex
        holder.itemIndex = itemIndex
        // An entry of another type shows an empty name and is never checked.
        val loop = communities[sectionIndex].filteredLoops[itemIndex] as? RepostDestinationsModel
        holder.name.text = loop?.group?.name ?: ""
        val isSelected = loop?.isSelected == true
        holder.selected.visibility = if (isSelectable) View.VISIBLE else View.GONE
        holder.repost.visibility = if (isSelectable) View.GONE else View.VISIBLE
        holder.selected.isChecked = isSelected
        // A color of 0 is transparent, which clears the highlight a recycled holder may still
        // carry from a selected row.
        holder.itemView.setBackgroundColor(
            if (isSelectable && isSelected) ContextCompat.getColor(context, R.color.ui_row_selected) else 0
        )
    }

    private fun onRowClick(holder: LoopHolder) {
        val section = holder.sectionIndex
        val item = holder.itemIndex
        // The stored indexes may be stale if the lists changed since the last bind, so
        // out-of-range taps do nothing.
        if (section !in communities.indices || item !in communities[section].filteredLoops.indices) return
        if (!isSelectable) {
            listener.onRepostClick(section, item)
            return
        }
        val loop = communities[section].filteredLoops[item] as? RepostDestinationsModel
        // Tapping a selected loop unselects it. Example: loop A is selected and B is tapped; A is
        // cleared, B is set, and the listener gets B's indexes with true. Tapping B again gives
        // false.
        val select = loop?.isSelected != true
        if (select) {
            // Only one destination: any other selected loop is unselected first.
            for (community in communities) {
                for (other in community.filteredLoops) {
                    // The loops are compared by identity, so only the tapped object keeps its
                    // state, even if another entry is equal to it.
                    if (other !== loop && other is RepostDestinationsModel) other.isSelected = false
                }
            }
        }
        loop?.isSelected = select
        listener.onLoopSelectUnSelectClick(section, item, select)
        // The whole list is redrawn because the loop just unselected can sit in any section.
        notifyDataSetChanged()
    }
}
