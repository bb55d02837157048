/*
 * Binds one entry of the raw video list: a CustomLinearLayout root holding a thumbnail image, a
 * duration text and a selection card. inflate loads raw_video_list and hands its root to bind.
 * bind finds the three children by id in that order and stops at the first missing one, throwing a
 * NullPointerException that carries that id's resource name. Otherwise it builds the binding,
 * whose final fields keep the views for the caller.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

@SuppressWarnings("NullableProblems")
public final class RawVideoListBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView ivVideoThumbnail;

  @NonNull
  public final CustomTextView tvVideoDuration;

  @NonNull
  public final CustomCardView viewVideoSelected;

  public RawVideoListBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView ivVideoThumbnail, @NonNull CustomTextView tvVideoDuration,
      @NonNull CustomCardView viewVideoSelected) {
    this.rootView = rootView;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.tvVideoDuration = tvVideoDuration;
    this.viewVideoSelected = viewVideoSelected;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RawVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RawVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params from it. attachToRoot stays false so the
    // inflater returns the item root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.raw_video_list, parent, false);
    // Reached only when attachToParent is true, and parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RawVideoListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in field order. For example, a layout missing both tvVideoDuration and
    // viewVideoSelected reports only tvVideoDuration.
    missingId: {
      id = R.id.ivVideoThumbnail;
      CustomImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.tvVideoDuration;
      CustomTextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.viewVideoSelected;
      CustomCardView viewVideoSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewVideoSelected == null) {
        break missingId;
      }

      // rootView must be a CustomLinearLayout, or this cast throws ClassCastException.
      return new RawVideoListBinding((CustomLinearLayout) rootView, ivVideoThumbnail,
          tvVideoDuration, viewVideoSelected);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
