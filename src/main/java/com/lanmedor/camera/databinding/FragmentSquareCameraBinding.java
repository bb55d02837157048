/*
 * Wraps the inflated square-camera screen layout and holds a typed reference to each of its child
 * views, so callers reach them through fields rather than repeated lookups. Callers get an
 * instance from one of the inflate methods or from bind: inflation builds the view tree, and bind
 * resolves every required child by ID and passes them all to the constructor. If any required view
 * is absent, no binding is returned and an exception names the first missing ID.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.ui.customview.AutoFitTextureView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.squareprogress.SquareProgressView;

/**
 * Holds final references only, so a binding matches the view tree it was built from; a new tree
 * needs a new call to bind.
 */
public final class FragmentSquareCameraBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomCardView btnPost;

  @NonNull
  public final AutoFitTextureView cameraSquarePreview;

  @NonNull
  public final CustomCardView cardDeleteComment;

  @NonNull
  public final CustomCardView cardViewCamera;

  @NonNull
  public final FrameLayout flRecordButton;

  @NonNull
  public final FrameLayout flRecordMain;

  @NonNull
  public final FrameLayout frmCameraRecord;

  @NonNull
  public final CustomImageView imgCircle2;

  @NonNull
  public final CustomImageView ivVideoPlay;

  @NonNull
  public final CustomLinearLayout llRecordTimer;

  @NonNull
  public final SquareProgressView progressBar;

  @NonNull
  public final RelativeLayout rlBottom;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final CustomTextView tvPlayTimer;

  @NonNull
  public final CustomTextView tvRecordTimer;

  @NonNull
  public final CustomTextView tvTimerText;

  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final CustomCardView viewRedDot;

  /**
   * Stores each reference as given without checking it, so the non-null guarantee rests on bind,
   * which only calls this after every lookup has succeeded.
   */
  public FragmentSquareCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomCardView btnPost, @NonNull AutoFitTextureView cameraSquarePreview,
      @NonNull CustomCardView cardDeleteComment, @NonNull CustomCardView cardViewCamera,
      @NonNull FrameLayout flRecordButton, @NonNull FrameLayout flRecordMain,
      @NonNull FrameLayout frmCameraRecord, @NonNull CustomImageView imgCircle2,
      @NonNull CustomImageView ivVideoPlay, @NonNull CustomLinearLayout llRecordTimer,
      @NonNull SquareProgressView progressBar, @NonNull RelativeLayout rlBottom,
      @NonNull RelativeLayout rlMain, @NonNull CustomTextView tvPlayTimer,
      @NonNull CustomTextView tvRecordTimer, @NonNull CustomTextView tvTimerText,
      @NonNull PlayerView videoView, @NonNull CustomCardView viewRedDot) {
    this.rootView = rootView;
    this.btnPost = btnPost;
    this.cameraSquarePreview = cameraSquarePreview;
    this.cardDeleteComment = cardDeleteComment;
    this.cardViewCamera = cardViewCamera;
    this.flRecordButton = flRecordButton;
    this.flRecordMain = flRecordMain;
    this.frmCameraRecord = frmCameraRecord;
    this.imgCircle2 = imgCircle2;
    this.ivVideoPlay = ivVideoPlay;
    this.llRecordTimer = llRecordTimer;
    this.progressBar = progressBar;
    this.rlBottom = rlBottom;
    this.rlMain = rlMain;
    this.tvPlayTimer = tvPlayTimer;
    this.tvRecordTimer = tvRecordTimer;
    this.tvTimerText = tvTimerText;
    this.videoView = videoView;
    this.viewRedDot = viewRedDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Lets code that only knows the ViewBinding interface reach the root, for example to hand it
    // to a fragment as its content view.
    return rootView;
  }

  @NonNull
  public static FragmentSquareCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so LayoutInflater has no parent from which to
    // build layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSquareCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because LayoutInflater returns the parent rather
    // than the new root when it attaches; adding the root by hand afterwards keeps bind working on
    // the layout's own root.
    View root = inflater.inflate(R.layout.fragment_square_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind is thrown after the root has already been added to the parent when
    // attachToParent is true.
    return bind(root);
  }

  @NonNull
  public static FragmentSquareCameraBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a failed lookup the code below the
    // block can name the view that was missing.
    int id;
    // A labelled block stands in for a chain of nested ifs: each failed lookup breaks out past the
    // return and falls through to the throw.
    missingId: {
      id = R.id.btnPost;
      // findChildViewById searches the root's descendants, and the generic return type is inferred
      // from the variable, so a view whose type does not match fails with a ClassCastException
      // rather than null.
      CustomCardView btnPost = ViewBindings.findChildViewById(rootView, id);
      if (btnPost == null) {
        break missingId;
      }

      id = R.id.cameraSquarePreview;
      AutoFitTextureView cameraSquarePreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraSquarePreview == null) {
        break missingId;
      }

      id = R.id.cardDeleteComment;
      CustomCardView cardDeleteComment = ViewBindings.findChildViewById(rootView, id);
      if (cardDeleteComment == null) {
        break missingId;
      }

      id = R.id.cardViewCamera;
      CustomCardView cardViewCamera = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCamera == null) {
        break missingId;
      }

      id = R.id.flRecordButton;
      FrameLayout flRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (flRecordButton == null) {
        break missingId;
      }

      id = R.id.flRecordMain;
      FrameLayout flRecordMain = ViewBindings.findChildViewById(rootView, id);
      if (flRecordMain == null) {
        break missingId;
      }

      id = R.id.frmCameraRecord;
      FrameLayout frmCameraRecord = ViewBindings.findChildViewById(rootView, id);
      if (frmCameraRecord == null) {
        break missingId;
      }

      id = R.id.imgCircle2;
      CustomImageView imgCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCircle2 == null) {
        break missingId;
      }

      id = R.id.ivVideoPlay;
      CustomImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.llRecordTimer;
      CustomLinearLayout llRecordTimer = ViewBindings.findChildViewById(rootView, id);
      if (llRecordTimer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SquareProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      // No lookup is made here, so this step cannot fail on a missing ID; it throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rlMain = (RelativeLayout) rootView;

      id = R.id.tvPlayTimer;
      CustomTextView tvPlayTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTimer == null) {
        break missingId;
      }

      id = R.id.tvRecordTimer;
      CustomTextView tvRecordTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTimer == null) {
        break missingId;
      }

      id = R.id.tvTimerText;
      CustomTextView tvTimerText = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerText == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.viewRedDot;
      CustomCardView viewRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewRedDot == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have returned a view.
      return new FragmentSquareCameraBinding((RelativeLayout) rootView, btnPost,
          cameraSquarePreview, cardDeleteComment, cardViewCamera, flRecordButton, flRecordMain,
          frmCameraRecord, imgCircle2, ivVideoPlay, llRecordTimer, progressBar, rlBottom, rlMain,
          tvPlayTimer, tvRecordTimer, tvTimerText, videoView, viewRedDot);
    }
    // Converts the numeric ID into its full resource name, for example
    // "com.lanmedor.camera:id/videoView" when the videoView lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so when several views are missing only the first one checked
    // is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
