package com.lanmedor.camera.videotrimmer

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.databinding.VideoThumbItemLayoutBinding

/** The thumbnail strip of a trimmer: frames are appended as they are extracted. */
class VideoThumbAdapter : RecyclerView.Adapter<VideoThumbAdapter.ThumbHolder>() {
    private val bitmaps = ArrayList<Bitmap>()

    class ThumbHolder(val binding: VideoThumbItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder =
        ThumbHolder(VideoThumbItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        holder.binding.thumb.setImageBitmap(bitmaps[position])
    }

    override fun getItemCount(): Int = bitmaps.size

    fun addBitmaps(bitmap: Bitmap) {
        bitmaps.add(bitmap)
        notifyItemInserted(bitmaps.size - 1)
    }

    fun clear() {
        val count = bitmaps.size
        bitmaps.clear()
        notifyItemRangeRemoved(0, count)
    }
}
