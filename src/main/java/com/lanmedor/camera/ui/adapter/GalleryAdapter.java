/*
 * Shows Video entries as grid rows with a Glide-loaded thumbnail and a formatted date. Entries
 * that are not images also get a duration badge. Tapping a thumbnail hands the Video at that row
 * to the listener. The adapter reads the caller's list directly, so changes to that list need
 * matching notify calls to keep the count and bound rows in step.
 */
package com.lanmedor.camera.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.camera.R;
import com.lanmedor.camera.core.interfaces.GalleryAdapterListener;
import com.lanmedor.camera.data.model.Video;
import com.lanmedor.core.common.Utility;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>
{
    /**
     * May be null, in which case taps do nothing.
     */
    public final GalleryAdapterListener listener;
    /**
     * Glide.with(activity) ties image loads to this activity's lifecycle.
     */
    public final Activity activity;
    /**
     * The caller's list is kept by reference.
     */
    public final List<Video> videos;

    public GalleryAdapter(Activity activity, List<Video> videoList, GalleryAdapterListener listener)
    {
        this.activity=activity;
        this.videos=videoList;
        this.listener=listener;
    }
    @Override
    @NonNull
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent,false);
        return new GalleryViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position)
    {
        Video video = videos.get(position);
        // The placeholder color shows until the thumbnail loads. into() on a recycled ImageView
        // replaces the request made for its earlier row.
        Glide.with(this.activity).load(video.uri).placeholder(com.lanmedor.core.R.color.tertiary200).into(holder.thumbnail);
        // Visibility is set in both branches because holders are recycled. For images, the header
        // is hidden and durationText keeps stale text that is not shown.
        if(video.isImage)
        {
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
            // duration is in milliseconds and is truncated to whole seconds. 9500 gives 9, shown
            // as "09s", and 12000 gives "12s". Minutes are not split out, so 125000 shows as
            // "125s".
            int totalSeconds = video.duration / 1000;
            if (totalSeconds > 9) {
                holder.durationText.setText(String.format(Locale.ENGLISH, "%ds", totalSeconds));
            } else {
                holder.durationText.setText(String.format(Locale.ENGLISH, "0%ds", totalSeconds));
            }
        }

        holder.dateText.setText(Utility.formatGalleryDate(video.createdAt));
        // The tag is rewritten on every bind, so the click reads the row's current position rather
        // than the one captured when the listener was first set.
        holder.thumbnail.setTag(position);
        holder.thumbnail.setOnClickListener(v -> {
            int positionIndex=(int)v.getTag();
            if(listener!=null){
                // The Video is looked up in the list at click time, not at bind time.
                listener.onMediaClicked(videos.get(positionIndex));
            }
        });
    }
    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    /**
     * Holds the four row views, found once per inflated row.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView thumbnail;
        public final TextView dateText;
        public final TextView durationText;
        public final LinearLayout headerLayout;
        public GalleryViewHolder(@NonNull View itemView)
        {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.ivThumb);
            dateText=itemView.findViewById(R.id.tvGalleryDate);
            durationText=itemView.findViewById(R.id.tvGalleryDuration);
            headerLayout=itemView.findViewById(R.id.llGalleryHeader);
        }
    }
}
