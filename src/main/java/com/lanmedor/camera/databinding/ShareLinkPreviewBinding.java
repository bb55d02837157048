/*
 * Binds the shared-link preview: a ConstraintLayout root with a linear container, a material card,
 * a thumbnail, a title and a link text. inflate loads share_link_preview and passes the root to
 * bind. bind checks each child by id and throws a NullPointerException naming the first one
 * missing. Otherwise it returns a binding whose rootView and sharedLinkRoot fields hold the same
 * root view.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;

@SuppressWarnings("NullableProblems")
public final class ShareLinkPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout sharedLinearLayout;

  @NonNull
  public final CustomMaterialCardView sharedLinkContainer;

  @NonNull
  public final ConstraintLayout sharedLinkRoot;

  @NonNull
  public final CustomImageView sharedLinkThumbnail;

  @NonNull
  public final CustomTextView sharedLinkTitle;

  @NonNull
  public final CustomTextView sharedMediaLink;

  public ShareLinkPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout sharedLinearLayout,
      @NonNull CustomMaterialCardView sharedLinkContainer,
      @NonNull ConstraintLayout sharedLinkRoot, @NonNull CustomImageView sharedLinkThumbnail,
      @NonNull CustomTextView sharedLinkTitle, @NonNull CustomTextView sharedMediaLink) {
    this.rootView = rootView;
    this.sharedLinearLayout = sharedLinearLayout;
    this.sharedLinkContainer = sharedLinkContainer;
    this.sharedLinkRoot = sharedLinkRoot;
    this.sharedLinkThumbnail = sharedLinkThumbnail;
    this.sharedLinkTitle = sharedLinkTitle;
    this.sharedMediaLink = sharedMediaLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareLinkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareLinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the preview root itself, which bind needs for its
    // casts. The parent is used only for layout params.
    View root = inflater.inflate(R.layout.share_link_preview, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareLinkPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so a layout missing several ids reports sharedLinearLayout
      // first, then sharedLinkContainer, and so on.
      id = R.id.sharedLinearLayout;
      LinearLayout sharedLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharedLinearLayout == null) {
        break missingId;
      }

      id = R.id.sharedLinkContainer;
      CustomMaterialCardView sharedLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (sharedLinkContainer == null) {
        break missingId;
      }

      // sharedLinkRoot is the root itself, taken by cast between the lookups. It sets no id, so a
      // root that is not a ConstraintLayout throws ClassCastException here, not the missing-view
      // exception. This happens only after the two earlier lookups have passed.
      ConstraintLayout sharedLinkRoot = (ConstraintLayout) rootView;

      id = R.id.sharedLinkThumbnail;
      CustomImageView sharedLinkThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (sharedLinkThumbnail == null) {
        break missingId;
      }

      id = R.id.sharedLinkTitle;
      CustomTextView sharedLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (sharedLinkTitle == null) {
        break missingId;
      }

      id = R.id.sharedMediaLink;
      CustomTextView sharedMediaLink = ViewBindings.findChildViewById(rootView, id);
      if (sharedMediaLink == null) {
        break missingId;
      }

      // rootView and sharedLinkRoot receive the same object, once through each cast.
      return new ShareLinkPreviewBinding((ConstraintLayout) rootView, sharedLinearLayout,
          sharedLinkContainer, sharedLinkRoot, sharedLinkThumbnail, sharedLinkTitle,
          sharedMediaLink);
    }
    // id is the one set just before the failing lookup. It is never the root's, because the root
    // is taken by cast and not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
