/*
 * Typed view holder for the custom_icon layout: a CustomCardView root containing one
 * CustomImageView with id ivCustomIcon. inflate creates the tree unattached, optionally adds it to
 * a parent, and passes it to bind, which throws naming the id when the image view is absent.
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

public final class CustomIconBinding implements ViewBinding {
  @NonNull
  public final CustomCardView rootView;

  @NonNull
  public final CustomImageView ivCustomIcon;

  public CustomIconBinding(@NonNull CustomCardView rootView,
      @NonNull CustomImageView ivCustomIcon) {
    this.rootView = rootView;
    this.ivCustomIcon = ivCustomIcon;
  }

  @Override
  @NonNull
  public CustomCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivCustomIcon;
      CustomImageView ivCustomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomIcon == null) {
        break missingId;
      }

      // Casts the root to CustomCardView; a layout with a different top view throws
      // ClassCastException here.
      return new CustomIconBinding((CustomCardView) rootView, ivCustomIcon);
    }
    // With a single lookup, id here is always ivCustomIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
