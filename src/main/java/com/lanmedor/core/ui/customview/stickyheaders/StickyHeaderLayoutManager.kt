package com.lanmedor.core.ui.customview.stickyheaders

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list layout that, for a [SectioningAdapter], keeps the header of the section at the
 * top pinned while its items scroll under it; the next header pushes it up and out.
 */
open class StickyHeaderLayoutManager : LinearLayoutManager(null) {

    private val pinnedHeader = PinnedHeaderDecoration()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addItemDecoration(pinnedHeader)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeItemDecoration(pinnedHeader)
        super.onDetachedFromWindow(view, recycler)
    }

    private class PinnedHeaderDecoration : RecyclerView.ItemDecoration() {
        private var holder: RecyclerView.ViewHolder? = null
        private var holderAdapter: SectioningAdapter? = null

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter as? SectioningAdapter ?: return
            val top = parent.getChildAt(0) ?: return
            val position = parent.getChildAdapterPosition(top)
            if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount) return
            val section = adapter.getSectionForAdapterPosition(position)
            // A header still fully in place needs no pinned copy.
            if (!adapter.doesSectionHaveHeader(section) || (adapter.isHeader(position) && top.top >= 0)) return

            if (holder == null || holderAdapter !== adapter) {
                holder = adapter.onCreateHeaderViewHolder(parent)
                holderAdapter = adapter
            }
            val header = holder!!.itemView
            adapter.onBindHeaderViewHolder(holder!!, section)
            header.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)

            // The next section's header pushes the pinned one up as it reaches it.
            var offset = 0
            for (i in 1 until parent.childCount) {
                val child = parent.getChildAt(i)
                val childPosition = parent.getChildAdapterPosition(child)
                if (childPosition != RecyclerView.NO_POSITION && childPosition < adapter.itemCount &&
                    adapter.isHeader(childPosition) && child.top < header.height
                ) {
                    offset = child.top - header.height
                    break
                }
            }
            val save = c.save()
            c.translate(0f, offset.toFloat())
            header.draw(c)
            c.restoreToCount(save)
        }
    }
}
