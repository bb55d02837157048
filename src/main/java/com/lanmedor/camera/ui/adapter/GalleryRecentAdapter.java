/*
 * Fills the same gallery row layout from ExploreViewModel entries. The thumbnail URL is loaded
 * with Glide, or a fixed no-preview drawable is shown when it is empty. The created-at string is
 * parsed as a long for the date, and a duration badge is always shown. Tapping a thumbnail passes
 * the model at that row to the listener, which may be null.
 */
package com.lanmedor.camera.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.camera.R;
import com.lanmedor.camera.core.interfaces.GalleryRecentAdapterListener;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.model.ExploreViewModel;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class GalleryRecentAdapter extends RecyclerView.Adapter<GalleryRecentAdapter.GalleryRecentViewHolder>
{
    public final GalleryRecentAdapterListener listener;
    public final Activity activity;
    /**
     * Kept by reference, so the caller's list and this adapter share one list.
     */
    public final List<ExploreViewModel> models;

    public GalleryRecentAdapter(Activity activity, List<ExploreViewModel> modelList, GalleryRecentAdapterListener listener)
    {
        this.activity=activity;
        this.models=modelList;
        this.listener=listener;
    }
    @Override
    @NonNull
    public GalleryRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent,false);
        return new GalleryRecentViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull GalleryRecentViewHolder holder, int position)
    {
        ExploreViewModel model = models.get(position);
        // TextUtils.isEmpty is true for both null and "", so either case shows the fixed drawable
        // instead of a load.
        if(!TextUtils.isEmpty(model.getGridThumbnail())) {
            Glide.with(this.activity).load(model.getGridThumbnail()).placeholder(com.lanmedor.core.R.color.tertiary200).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(com.lanmedor.core.R.drawable.ic_no_preivew);
        }
        if(!TextUtils.isEmpty(model.getCreatedAt())){
            // createdAt must hold a numeric long string, or parseLong throws
            // NumberFormatException. An empty value clears the text so a recycled row does not
            // show an old date.
            holder.dateText.setText(Utility.formatGalleryDate(Long.parseLong(model.getCreatedAt())));
        }else{
            holder.dateText.setText("");
        }

        // Unlike GalleryAdapter, getTotalDuration is printed as is, with no millisecond division.
        // 7 shows as "07s" and 42 as "42s".
        if(model.getTotalDuration()>9){
            holder.durationText.setText(String.format(Locale.ENGLISH,"%ds",model.getTotalDuration()));
        }else{
            holder.durationText.setText(String.format(Locale.ENGLISH,"0%ds",model.getTotalDuration()));
        }
        // Position is stored on the view so the shared click lambda reads the current row when
        // tapped.
        holder.thumbnail.setTag(position);
        holder.thumbnail.setOnClickListener(v -> {
            int positionIndex=(int)v.getTag();
            if(listener!=null){
                listener.onMediaClicked(models.get(positionIndex));
            }
        });
    }
    @Override
    public int getItemCount()
    {
        return models.size();
    }

    /**
     * There is no header field, so the row's header keeps the visibility set in the layout.
     */
    public static class GalleryRecentViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView thumbnail;
        public final TextView dateText;
        public final TextView durationText;
        public GalleryRecentViewHolder(@NonNull View itemView)
        {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.ivThumb);
            dateText=itemView.findViewById(R.id.tvGalleryDate);
            durationText=itemView.findViewById(R.id.tvGalleryDuration);
        }
    }
}
