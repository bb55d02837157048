/*
 * Lists editor fonts as sample text, each drawn in its own typeface, and keeps a single selected
 * entry. Binding first applies the model's font, then styles the row by its isSelected flag:
 * primary text colour with a white border when selected, white text with a grey border otherwise.
 * A tap clears isSelected on every model, sets it on the tapped row, passes the position to the
 * IVideoEditorFontStyleChange listener and rebinds every row.
 */
package com.lanmedor.camera.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.IVideoEditorFontStyleChange
import com.lanmedor.camera.data.model.EditorFontModel
import com.lanmedor.core.R.color
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType

class EditorFontAdapter(
    private val context: Context, private val fontsList: ArrayList<EditorFontModel>,
    private val selectedFontListener: IVideoEditorFontStyleChange
) :
    RecyclerView.Adapter<EditorFontAdapter.EditorFontViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorFontViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.editor_font_list_item, parent, false)
        return EditorFontViewHolder(view)

    }

    override fun onBindViewHolder(holder: EditorFontViewHolder, pos: Int) {
        val item = getItem(pos)
        holder.setFont(item)
        holder.updateItemViewStyle(
            item,
            holder.absoluteAdapterPosition
        )
    }

    override fun getItemCount(): Int {
        return fontsList.size
    }

    fun getItem(pos: Int): EditorFontModel {
        return fontsList[pos]
    }

    inner class EditorFontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = null
        var llMain: LinearLayout? = null

        init {
            textView = itemView.findViewById<TextView>(R.id.tvFontToApply)
            llMain = itemView.findViewById<LinearLayout>(R.id.llEditorFontMain)
            llMain?.setOnClickListener {
                onFontClick(this@EditorFontAdapter, this@EditorFontViewHolder, it)
            }
        }

        /**
         * Takes the adapter and holder explicitly but reads the position from this holder; the
         * flags in the shared list are changed in place before the listener runs, so the listener
         * already sees the new selection.
         */
        private fun onFontClick(
            adapter: EditorFontAdapter,
            holder: EditorFontAdapter.EditorFontViewHolder,
            view: View
        ) {
            for (item in adapter.fontsList) {
                item.isSelected = false
            }
            adapter.fontsList[absoluteAdapterPosition].isSelected = true
            adapter.selectedFontListener.onSelectedFont(absoluteAdapterPosition)
            adapter.notifyDataSetChanged()
        }

        fun setFont(model: EditorFontModel?) {
            if(model == null) return
                val font = Utility.setFontFromRes(context, model.fontId)
                // Maps the loaded font's own style to the matching constant; a null font or any
                // other value falls back to Typeface.NORMAL, so a null font results in
                // setTypeface(null, NORMAL).
                val style = when (font?.style) {
                    Typeface.NORMAL -> Typeface.NORMAL
                    Typeface.ITALIC -> Typeface.ITALIC
                    Typeface.BOLD -> Typeface.BOLD
                    Typeface.BOLD_ITALIC -> Typeface.BOLD_ITALIC
                    else -> {
                        Typeface.NORMAL
                    }
                }

                textView?.setTypeface(font, style)

        }

        fun updateItemViewStyle(model: EditorFontModel, position: Int) {

            if (model.isSelected) {
                // Reapplies the same font that onBindViewHolder has just set.
                setFont(model)
                textView?.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                llMain?.background =
                    context.resources.getDrawable(R.drawable.font_rounded_corner_border_white, null)

            } else {
                // Passing null returns at once, so unselected rows keep the typeface already
                // applied by onBindViewHolder.
                setFont(null)
                textView?.setTextColor(context.getColor(color.colorWhite))
                llMain?.background =
                    context.resources.getDrawable(R.drawable.font_rounded_corner_border_grey, null)
            }
        }


    }
}
