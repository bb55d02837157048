/*
 * Inflates or wraps the video trimmer layout and keeps direct references to its root
 * RelativeLayout and four child views, so callers skip repeated lookups. Both inflate overloads
 * end in bind, which looks up each child by id in a fixed order. It builds the binding only when
 * all four are found, and otherwise throws with the name of the first missing id. The view passed
 * to bind is cast to RelativeLayout, so it must be one.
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

public final class VideoTrimmerViewBinding implements ViewBinding {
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

  public VideoTrimmerViewBinding(@NonNull RelativeLayout rootView,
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
  public static VideoTrimmerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is not attached, and layout params from the root element are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimmerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the inflated root as the
    // return value rather than the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.video_trimmer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimmerViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's id,
    // and falling through to the return means all four lookups succeeded. The order of the checks
    // decides which id is reported when several are absent.
    missingId: {
      id = R.id.seekBarLayout;
      CustomLinearLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new VideoTrimmerViewBinding((RelativeLayout) rootView, seekBarLayout, videoFramesLayout,
          videoFramesRecyclerView, videoSeekBar);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
