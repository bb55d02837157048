/*
 * Shows editor colours as rounded swatches and tracks which one is picked. A tap on a row clears
 * the selection flag on every model, sets it on the tapped one, reports its position to the
 * IVideoEditorColorStyleChange listener and redraws the whole list, so each bind reads the flags
 * fresh. The list passed in is shared, and its flags are changed in place.
 */
package com.lanmedor.camera.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.IVideoEditorColorStyleChange
import com.lanmedor.camera.data.model.EditorColorsModel
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

class EditorColorAdapter(
    private val context: Context, private val colorsList: ArrayList<EditorColorsModel>,
    private val onTextColorChange: IVideoEditorColorStyleChange
) :
    RecyclerView.Adapter<EditorColorAdapter.EditorColorViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.editor_color_list_item, parent, false)
        return EditorColorViewHolder(view)

    }

    override fun onBindViewHolder(holder: EditorColorViewHolder, pos: Int) {
        holder.setBackground(getItem(pos))
    }

    override fun getItemCount(): Int {
        return colorsList.size
    }

    fun getItem(pos: Int): EditorColorsModel {
        return colorsList[pos]
    }

    inner class EditorColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val colorView: ShapeableImageView? = itemView.findViewById(R.id.viewColor)
        private val mainLayout: LinearLayout? = itemView.findViewById(R.id.llMain)

        init {
            colorView?.let {
                val shapeAppearanceModelBuilder = it.shapeAppearanceModel.toBuilder()
                // Rounds all four corners of the swatch with a 13f radius once per holder, before
                // any binding happens.
                shapeAppearanceModelBuilder?.setAllCorners(
                    CornerFamily.ROUNDED,
                    13f
                )
                it.shapeAppearanceModel = shapeAppearanceModelBuilder!!.build()
            }
            mainLayout?.setOnClickListener {
                for (item in colorsList) {
                    item.isColorSelectFromList = false
                }
                // absoluteAdapterPosition is read at click time, so the holder's current row is
                // marked even after it has been rebound to another item.
                colorsList[absoluteAdapterPosition].isColorSelectFromList = true
                onTextColorChange.onSelectedTextColorChange(absoluteAdapterPosition)
                notifyDataSetChanged()
            }

        }

        fun setBackground(model: EditorColorsModel) {
            // The white border marks the selected colour, except at position 0, which never gets a
            // border even when it is selected.
            if (model.isColorSelectFromList && absoluteAdapterPosition != 0) {
                mainLayout?.background =
                    context.getResources().getDrawable(R.drawable.rounded_corner_border_white_no_fill, null)
            } else
                mainLayout?.background = null
            // colorHexa must be in a format Color.parseColor accepts, such as #RRGGBB; any other
            // string throws IllegalArgumentException.
            colorView?.setBackgroundColor(Color.parseColor(model.colorHexa))

        }
    }
}
