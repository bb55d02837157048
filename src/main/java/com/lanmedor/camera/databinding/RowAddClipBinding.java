/*
 * Binds the add-clip row, whose CustomCardView root also serves as the cardAddClip view and holds
 * a single thumbnail image. inflate loads row_add_clip and forwards the root to bind. bind looks
 * up only ivVideoThumbnail and throws a NullPointerException naming it when it is absent.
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

@SuppressWarnings("NullableProblems")
public final class RowAddClipBinding implements ViewBinding {
  @NonNull
  public final CustomCardView rootView;

  @NonNull
  public final CustomCardView cardAddClip;

  @NonNull
  public final CustomImageView ivVideoThumbnail;

  public RowAddClipBinding(@NonNull CustomCardView rootView,
      @NonNull CustomCardView cardAddClip, @NonNull CustomImageView ivVideoThumbnail) {
    this.rootView = rootView;
    this.cardAddClip = cardAddClip;
    this.ivVideoThumbnail = ivVideoThumbnail;
  }

  @Override
  @NonNull
  public CustomCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAddClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAddClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the card root; the parent, if any, only lends
    // layout params.
    View root = inflater.inflate(R.layout.row_add_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAddClipBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // cardAddClip is the root itself, taken by cast rather than by lookup, so it needs no id
      // check. Both rootView and cardAddClip end up pointing to the same object. A root that is
      // not a CustomCardView throws ClassCastException here.
      CustomCardView cardAddClip = (CustomCardView) rootView;

      id = R.id.ivVideoThumbnail;
      CustomImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      return new RowAddClipBinding((CustomCardView) rootView, cardAddClip, ivVideoThumbnail);
    }
    // id always holds the thumbnail id here, because that lookup is the only break out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
