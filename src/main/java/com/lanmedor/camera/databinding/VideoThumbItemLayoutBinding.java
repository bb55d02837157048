/*
 * Binds a thumbnail item: a CustomLinearLayout root around one CustomImageView with id thumb.
 * inflate loads video_thumb_item_layout and calls bind, which throws a NullPointerException naming
 * thumb if the image is absent.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;

@SuppressWarnings("NullableProblems")
public final class VideoThumbItemLayoutBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomImageView thumb;

  public VideoThumbItemLayoutBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomImageView thumb) {
    this.rootView = rootView;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoThumbItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the item root itself; a passed parent only lends layout params.
    View root = inflater.inflate(R.layout.video_thumb_item_layout, parent, false);
    // attachToParent true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // thumb is the only lookup, so the missing-view exception can only name thumb.
      id = R.id.thumb;
      CustomImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout, or this cast throws ClassCastException.
      return new VideoThumbItemLayoutBinding((CustomLinearLayout) rootView, thumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
