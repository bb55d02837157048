/*
 * Binds one gallery row: a ConstraintLayout root with a thumbnail, a type icon, a header row, a
 * date text and a duration text. Either inflate overload loads row_gallery without attaching
 * through the inflater, optionally adds the root to the parent by hand, and then calls bind. bind
 * looks up the five children by id in a fixed order and stops at the first that is absent. For
 * example, a layout missing both ivType and tvGalleryDate reports only ivType.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

@SuppressWarnings("NullableProblems")
public final class RowGalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomImageView ivThumb;

  @NonNull
  public final CustomImageView ivType;

  @NonNull
  public final CustomLinearLayout llGalleryHeader;

  @NonNull
  public final CustomTextView tvGalleryDate;

  @NonNull
  public final CustomTextView tvGalleryDuration;

  public RowGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull CustomImageView ivThumb,
      @NonNull CustomImageView ivType, @NonNull CustomLinearLayout llGalleryHeader,
      @NonNull CustomTextView tvGalleryDate, @NonNull CustomTextView tvGalleryDuration) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.ivType = ivType;
    this.llGalleryHeader = llGalleryHeader;
    this.tvGalleryDate = tvGalleryDate;
    this.tvGalleryDuration = tvGalleryDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the row root, not the parent, so bind receives
    // the view it casts.
    View root = inflater.inflate(R.layout.row_gallery, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGalleryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the error path with id set to the view that was not found. The
    // statements after the block are unreachable once all five lookups succeed.
    missingId: {
      id = R.id.ivThumb;
      CustomImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ivType;
      CustomImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.llGalleryHeader;
      CustomLinearLayout llGalleryHeader = ViewBindings.findChildViewById(rootView, id);
      if (llGalleryHeader == null) {
        break missingId;
      }

      id = R.id.tvGalleryDate;
      CustomTextView tvGalleryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryDate == null) {
        break missingId;
      }

      id = R.id.tvGalleryDuration;
      CustomTextView tvGalleryDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryDuration == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed. A different root
      // type therefore surfaces as ClassCastException, not as the missing-view exception.
      return new RowGalleryBinding((ConstraintLayout) rootView, ivThumb, ivType, llGalleryHeader,
          tvGalleryDate, tvGalleryDuration);
    }
    // The resource name of the failing id goes into the message, so a maintainer can search
    // row_gallery for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
