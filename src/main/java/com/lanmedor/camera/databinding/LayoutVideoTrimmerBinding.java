/*
 * Binds the video trimmer layout by loading layout_video_trimmer, or taking a root that is already
 * inflated, and finding three children by id: the sliding window, the frame list and the single
 * seek bar. It keeps them in final fields beside the RelativeLayout root. Both inflate overloads
 * end in bind, so bind is the one place that checks the layout. It throws a NullPointerException
 * naming the first id it cannot find, checking in the order sliding window, frame list, seek bar.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.videotrimmer.slidingwindow.SlidingWindowView;

@SuppressWarnings("NullableProblems")
public final class LayoutVideoTrimmerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SlidingWindowView slidingWindowView;

  @NonNull
  public final RecyclerView videoFrameListView;

  @NonNull
  public final AppCompatSeekBar videoSeekBarSingle;

  public LayoutVideoTrimmerBinding(@NonNull RelativeLayout rootView,
      @NonNull SlidingWindowView slidingWindowView, @NonNull RecyclerView videoFrameListView,
      @NonNull AppCompatSeekBar videoSeekBarSingle) {
    this.rootView = rootView;
    this.slidingWindowView = slidingWindowView;
    this.videoFrameListView = videoFrameListView;
    this.videoSeekBarSingle = videoSeekBarSingle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the layout's own root, not the
    // parent. A non-null parent still supplies layout params. Attaching, when asked for, is done
    // by hand below.
    View root = inflater.inflate(R.layout.layout_video_trimmer, parent, false);
    // When attachToParent is true, parent must be non-null; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoTrimmerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path after it. That code
    // runs only when a view is missing, and id then holds that view's id.
    missingId: {
      id = R.id.slidingWindowView;
      SlidingWindowView slidingWindowView = ViewBindings.findChildViewById(rootView, id);
      if (slidingWindowView == null) {
        break missingId;
      }

      id = R.id.videoFrameListView;
      RecyclerView videoFrameListView = ViewBindings.findChildViewById(rootView, id);
      if (videoFrameListView == null) {
        break missingId;
      }

      id = R.id.videoSeekBarSingle;
      AppCompatSeekBar videoSeekBarSingle = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBarSingle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other root type throws ClassCastException here,
      // after every child lookup has passed.
      return new LayoutVideoTrimmerBinding((RelativeLayout) rootView, slidingWindowView,
          videoFrameListView, videoSeekBarSingle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
