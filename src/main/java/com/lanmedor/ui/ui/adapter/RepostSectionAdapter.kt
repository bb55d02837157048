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
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvCommunityName)!!
    }

    private class LoopHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvLoopName)!!
        val selected: CheckBox = view.findViewById<CheckBox>(R.id.cbLoopSelected)!!
        val repost: Button = view.findViewById<Button>(R.id.btnRepost)!!
    }

    fun notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged()
    }

    /** Section and item index of an adapter position; item -1 for a section header. */
    private fun locate(position: Int): IntArray {
        var pos = position
        for (section in communities.indices) {
            if (pos == 0) return intArrayOf(section, -1)
            pos--
            val count = communities[section].filteredLoops.size
            if (pos < count) return intArrayOf(section, pos)
            pos -= count
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getItemCount(): Int = communities.sumOf { 1 + it.filteredLoops.size }

    override fun getItemViewType(position: Int): Int = if (locate(position)[1] < 0) TYPE_HEADER else TYPE_LOOP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_HEADER) HeaderHolder(inflater.inflate(R.layout.ui_row_repost_header, parent, false))
        else LoopHolder(inflater.inflate(R.layout.ui_row_repost_loop, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, item) = locate(position)
        val community = communities[section]
        if (holder is HeaderHolder) {
            holder.name.text = community.name
            return
        }
        holder as LoopHolder
        val loop = community.filteredLoops[item] as? RepostDestinationsModel
        holder.name.text = loop?.group?.name ?: ""
        val isSelected = loop?.isSelected == true
        holder.selected.visibility = if (isSelectable) View.VISIBLE else View.GONE
        holder.repost.visibility = if (isSelectable) View.GONE else View.VISIBLE
        holder.selected.isChecked = isSelected
        holder.itemView.setBackgroundColor(
            if (isSelectable && isSelected) ContextCompat.getColor(context, R.color.ui_row_selected) else 0
        )
        holder.repost.setOnClickListener { onRowClick(holder) }
        holder.itemView.setOnClickListener { onRowClick(holder) }
    }

    private fun onRowClick(holder: RecyclerView.ViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val (section, item) = locate(position)
        if (item < 0) return
        if (!isSelectable) {
            listener.onRepostClick(section, item)
            return
        }
        val loop = communities[section].filteredLoops[item] as? RepostDestinationsModel
        val select = loop?.isSelected != true
        if (select) {
            // Only one destination: any other selected loop is unselected first.
            for (community in communities) {
                for (other in community.filteredLoops) {
                    if (other !== loop && other is RepostDestinationsModel) other.isSelected = false
                }
            }
        }
        loop?.isSelected = select
        listener.onLoopSelectUnSelectClick(section, item, select)
        notifyDataSetChanged()
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_LOOP = 1
    }
}
