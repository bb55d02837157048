/*
 * Binds the multi-clip trimmer view: a RelativeLayout root holding a seek-bar container, a frame
 * container, the frame RecyclerView and the seek bar. inflate loads video_multi_trimmer_view and
 * calls bind. bind looks up the four children by id in the order of the fields and breaks to an
 * error path at the first one that is null. There it throws a NullPointerException naming that id.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomLinearLayout;

@SuppressWarnings("NullableProblems")
public final class VideoMultiTrimmerViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomLinearLayout seekBarLayout;

  @NonNull
  public final FrameLayout videoFramesLayout;

  @NonNull
  public final RecyclerView videoFramesRecyclerView;

  @NonNull
  public final AppCompatSeekBar videoSeekBar;

  public VideoMultiTrimmerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomLinearLayout seekBarLayout, @NonNull FrameLayout videoFramesLayout,
      @NonNull RecyclerView videoFramesRecyclerView, @NonNull AppCompatSeekBar videoSeekBar) {
    this.rootView = rootView;
    this.seekBarLayout = seekBarLayout;
    this.videoFramesLayout = videoFramesLayout;
    this.videoFramesRecyclerView = videoFramesRecyclerView;
    this.videoSeekBar = videoSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoMultiTrimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoMultiTrimmerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the RelativeLayout root, so bind can cast it. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.video_multi_trimmer_view, parent, false);
    // When attachToParent is true, parent must be non-null for this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoMultiTrimmerViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // id is updated before every lookup, so after a break it names exactly the view that was
    // missing.
    missingId: {
      id = R.id.seekBarLayout;
      CustomLinearLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      // The snake-case ids video_frames_layout and video_frames_recyclerView map to camel-case
      // fields. Search the layout for the snake-case name when these lookups fail.
      id = R.id.video_frames_layout;
      FrameLayout videoFramesLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoFramesLayout == null) {
        break missingId;
      }

      id = R.id.video_frames_recyclerView;
      RecyclerView videoFramesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoFramesRecyclerView == null) {
        break missingId;
      }

      id = R.id.videoSeekBar;
      AppCompatSeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. A different root throws ClassCastException here, after
      // all four lookups succeed.
      return new VideoMultiTrimmerViewBinding((RelativeLayout) rootView, seekBarLayout,
          videoFramesLayout, videoFramesRecyclerView, videoSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
