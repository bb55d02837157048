/*
 * Builds the cover timeline from its inflated layout. Binding looks up the three child views once.
 * The thumbnail strip is a horizontal RecyclerView fed by VideoThumbAdapter, which appends one
 * bitmap per call. The range bar is created in code by initRangeSeekbar, which copies
 * mLeftProgressPos and mRightProgressPos into it as its fixed span. That means the positions must
 * be set before it is called, and later changes only take effect after another call. The play
 * position is kept here and passed on to the range bar whenever one exists.
 */
package com.lanmedor.ui.ui.customview.changecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;

import java.util.ArrayList;

/**
 * The timeline of the cover screen: a strip of video thumbnails, a range bar that dims the part outside the
 * trimmed window [mLeftProgressPos, mRightProgressPos] (ms), and a seek bar whose thumb picks the cover frame.
 */
public class CustomVideoCoverView extends FrameLayout {

    private final Binding binding;
    private final VideoThumbAdapter mVideoThumbAdapter = new VideoThumbAdapter();
    /**
     * Null until initRangeSeekbar runs, so the getter can return null.
     */
    private CoverRangeSeekBarView mRangeSeekBarView;
    private long mLeftProgressPos;
    private long mRightProgressPos;
    private long mRedProgressBarPos;

    public CustomVideoCoverView(Context context) {
        this(context, null);
    }

    public CustomVideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ui_video_cover_view, this, true);
        // This must come after the inflate, because Binding finds its views under this layout.
        binding = new Binding(this);
        binding.videoFramesRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        binding.videoFramesRecyclerView.setAdapter(mVideoThumbAdapter);
    }

    public Binding getBinding() {
        return binding;
    }

    public VideoThumbAdapter getMVideoThumbAdapter() {
        return mVideoThumbAdapter;
    }

    public CoverRangeSeekBarView getMRangeSeekBarView() {
        return mRangeSeekBarView;
    }

    public long getMLeftProgressPos() {
        return mLeftProgressPos;
    }

    public void setMLeftProgressPos(long mLeftProgressPos) {
        this.mLeftProgressPos = mLeftProgressPos;
    }

    public long getMRightProgressPos() {
        return mRightProgressPos;
    }

    public void setMRightProgressPos(long mRightProgressPos) {
        this.mRightProgressPos = mRightProgressPos;
    }

    /** Where playback is, in ms; the range bar draws it as a red line. */
    public void setMRedProgressBarPos(long mRedProgressBarPos) {
        this.mRedProgressBarPos = mRedProgressBarPos;
        // When no range bar exists yet, the value is only stored; initRangeSeekbar applies it
        // later.
        if (mRangeSeekBarView != null) mRangeSeekBarView.setPlayPosition(mRedProgressBarPos);
    }

    /** Puts a new range bar over the whole timeline, mLeftProgressPos to mRightProgressPos, all selected. */
    public void initRangeSeekbar(Context context) {
        // Clears the previous range bar so that calling this again leaves only one.
        binding.seekBarLayout.removeAllViews();
        // The span is copied in here; later calls to setMLeftProgressPos or setMRightProgressPos
        // do not reach this bar.
        mRangeSeekBarView = new CoverRangeSeekBarView(context, mLeftProgressPos, mRightProgressPos);
        // Applies a play position that was set before the bar existed.
        mRangeSeekBarView.setPlayPosition(mRedProgressBarPos);
        binding.seekBarLayout.addView(mRangeSeekBarView,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The views inside the cover timeline. */
    public static class Binding {
        public final RecyclerView videoFramesRecyclerView;
        public final FrameLayout seekBarLayout;
        public final SeekBar videoSeekBar;

        Binding(View root) {
            videoFramesRecyclerView = root.findViewById(R.id.rvCoverThumbs);
            seekBarLayout = root.findViewById(R.id.flCoverRange);
            videoSeekBar = root.findViewById(R.id.videoSeekBar);
        }
    }

    /** The thumbnails of the strip, in the order they arrive. */
    public static class VideoThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

        /**
         * Appends at the end and tells the list about that one position: with 3 bitmaps already
         * present, the new one is inserted at position 2.
         */
        public void addBitmaps(Bitmap bitmap) {
            bitmaps.add(bitmap);
            notifyItemInserted(bitmaps.size() - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout's root must be an ImageView, because onBindViewHolder casts itemView
            // to one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_cover_thumb, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(bitmaps.get(position));
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }
    }
}
