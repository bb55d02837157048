/*
 * Holds typed references to the views of the activity_camera_new layout so callers skip repeated
 * id lookups. inflate builds the view tree unattached, optionally adds it to a parent, then hands
 * it to bind, which resolves each required child by id and throws naming the first one absent. The
 * root must be a PullBackLayout and is stored twice, as rootView and pullerCameraActivity.
 * scrollPreview and progressBar are optional: bind fills them after construction and leaves them
 * null when the layout lacks them.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.camera.R;
import com.lanmedor.camera.ui.customview.ClipProgressBar;
import com.lanmedor.camera.ui.customview.ScrollPreviewView;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.PullBackLayout;

public final class ActivityCameraNewBinding implements ViewBinding {
  @NonNull
  public final PullBackLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout contentGallery;

  @NonNull
  public final LottieAnimationView lavLoader;

  @NonNull
  public final LinearLayout llGenerateLoopBg;

  @NonNull
  public final PullBackLayout pullerCameraActivity;

  @NonNull
  public final CustomBgRelativeLayout rlGenerateLoopDetails;

  /**
   * Nullable and non-final because bind assigns it after the constructor runs; it stays null when
   * the layout has no scrollPreview view, so callers must check before use.
   */
  @Nullable
  public ScrollPreviewView scrollPreview;

  @Nullable
  public ClipProgressBar progressBar;

  public ActivityCameraNewBinding(@NonNull PullBackLayout rootView, @NonNull FrameLayout content,
      @NonNull FrameLayout contentGallery, @NonNull LottieAnimationView lavLoader,
      @NonNull LinearLayout llGenerateLoopBg, @NonNull PullBackLayout pullerCameraActivity,
      @NonNull CustomBgRelativeLayout rlGenerateLoopDetails) {
    this.rootView = rootView;
    this.content = content;
    this.contentGallery = contentGallery;
    this.lavLoader = lavLoader;
    this.llGenerateLoopBg = llGenerateLoopBg;
    this.pullerCameraActivity = pullerCameraActivity;
    this.rlGenerateLoopDetails = rlGenerateLoopDetails;
  }

  @Override
  @NonNull
  public PullBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, then adds the root by hand below, so
    // parent only supplies layout params here; when attachToParent is true a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_camera_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentGallery;
      FrameLayout contentGallery = ViewBindings.findChildViewById(rootView, id);
      if (contentGallery == null) {
        break missingId;
      }

      id = R.id.lavLoader;
      LottieAnimationView lavLoader = ViewBindings.findChildViewById(rootView, id);
      if (lavLoader == null) {
        break missingId;
      }

      id = R.id.llGenerateLoopBg;
      LinearLayout llGenerateLoopBg = ViewBindings.findChildViewById(rootView, id);
      if (llGenerateLoopBg == null) {
        break missingId;
      }

      // The root itself serves as this view, so no lookup or null check is needed; the cast throws
      // ClassCastException if the layout's top view is not a PullBackLayout.
      PullBackLayout pullerCameraActivity = (PullBackLayout) rootView;

      id = R.id.rlGenerateLoopDetails;
      CustomBgRelativeLayout rlGenerateLoopDetails = ViewBindings.findChildViewById(rootView, id);
      if (rlGenerateLoopDetails == null) {
        break missingId;
      }

      ActivityCameraNewBinding binding = new ActivityCameraNewBinding((PullBackLayout) rootView, content, contentGallery,
          lavLoader, llGenerateLoopBg, pullerCameraActivity, rlGenerateLoopDetails);
      // Optional lookups have no null check, so a missing scrollPreview or progressBar leaves the
      // field null instead of failing the bind.
      binding.scrollPreview = ViewBindings.findChildViewById(rootView, R.id.scrollPreview);
      binding.progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      return binding;
    }
    // Reached only through a break, with id still set to the lookup that failed; the resource name
    // makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
