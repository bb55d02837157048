/*
 * Binds each suggestion by its runtime type into a name line and an "@" handle line. The list is
 * the caller's own, so the item count and the bound rows follow its in-place changes once the
 * caller notifies. The click listener reads the row's position at tap time and hands the matching
 * suggestion to the listener.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.R

/**
 * Lists mention suggestions (MembersModel or CommunityModel) held in [suggestions]; the caller changes that
 * list in place and notifies. A tap hands the suggestion to [listener].
 */
class MentionSuggestionsAdapter(
    private val context: Context,
    private val suggestions: ArrayList<Any>,
    private val listener: MentionClickListener
) : RecyclerView.Adapter<MentionSuggestionsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvMentionName)!!
        val handle: TextView = view.findViewById<TextView>(R.id.tvMentionHandle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.ui_row_mention_suggestion, parent, false))

    override fun getItemCount(): Int = suggestions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val suggestion = suggestions[position]
        when (suggestion) {
            is MembersModel -> {
                holder.name.text = suggestion.nickname ?: ""
                // A member has no separate handle here; its nickname fills both lines, and a null
                // nickname shows a bare "@".
                holder.handle.text = "@" + (suggestion.nickname ?: "")
            }
            is CommunityModel -> {
                holder.name.text = suggestion.name
                // The handle falls back to the name only when it is null; an empty handle shows a
                // bare "@".
                holder.handle.text = "@" + (suggestion.handle ?: suggestion.name)
            }
        }
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not at bind time, so a row that moved after
            // binding still reports its current suggestion. NO_POSITION, which is given while the
            // row is being removed or laid out, is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.onMentionClick(suggestions[pos])
        }
    }
}
