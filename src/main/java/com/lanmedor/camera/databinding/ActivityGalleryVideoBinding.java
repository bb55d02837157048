/*
 * Gives typed access to the twelve views of the activity_gallery_video layout: trim cancel and
 * save controls, trimmer and video containers, header layouts, duration labels, a VideoTrimmerView
 * and a media3 PlayerView. inflate creates the tree unattached, attaches it to a parent on request
 * and passes it to bind. bind looks up the eleven child views in a fixed order and constructs the
 * binding only when each one is present; otherwise it throws naming the first absent id. Every
 * field is final and non-null, so this layout has no optional views.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.ui.customview.VideoTrimmerView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class ActivityGalleryVideoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomLinearLayout llVideoTrimCancel;

  @NonNull
  public final CustomLinearLayout llVideoTrimSave;

  @NonNull
  public final CustomLinearLayout llVideoTrimmerSingle;

  @NonNull
  public final CustomLinearLayout llVideoTrimmerView;

  @NonNull
  public final CustomLinearLayout llVideoView;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RelativeLayout rlHeaderMain;

  @NonNull
  public final CustomTextView tvDurationSingle;

  @NonNull
  public final CustomTextView tvFullDurationSingle;

  @NonNull
  public final VideoTrimmerView videoTrimmerViewSingle;

  /**
   * Media3 player surface; it is required, so a layout without videoView fails the whole bind.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * Takes views already resolved by bind; calling it directly skips every presence check, so each
   * argument has to be the view its name refers to.
   */
  public ActivityGalleryVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomLinearLayout llVideoTrimCancel, @NonNull CustomLinearLayout llVideoTrimSave,
      @NonNull CustomLinearLayout llVideoTrimmerSingle,
      @NonNull CustomLinearLayout llVideoTrimmerView, @NonNull CustomLinearLayout llVideoView,
      @NonNull RelativeLayout rlHeader, @NonNull RelativeLayout rlHeaderMain,
      @NonNull CustomTextView tvDurationSingle, @NonNull CustomTextView tvFullDurationSingle,
      @NonNull VideoTrimmerView videoTrimmerViewSingle, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.llVideoTrimCancel = llVideoTrimCancel;
    this.llVideoTrimSave = llVideoTrimSave;
    this.llVideoTrimmerSingle = llVideoTrimmerSingle;
    this.llVideoTrimmerView = llVideoTrimmerView;
    this.llVideoView = llVideoView;
    this.rlHeader = rlHeader;
    this.rlHeaderMain = rlHeaderMain;
    this.tvDurationSingle = tvDurationSingle;
    this.tvFullDurationSingle = tvFullDurationSingle;
    this.videoTrimmerViewSingle = videoTrimmerViewSingle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root manually afterwards, so parent only supplies
    // layout params; with attachToParent true a null parent fails at addView, and the returned
    // binding wraps the same root either way.
    View root = inflater.inflate(R.layout.activity_gallery_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in the listed order, so if both llVideoTrimSave and videoView are absent the
    // exception names llVideoTrimSave, not videoView.
    missingId: {
      id = R.id.llVideoTrimCancel;
      CustomLinearLayout llVideoTrimCancel = ViewBindings.findChildViewById(rootView, id);
      if (llVideoTrimCancel == null) {
        break missingId;
      }

      id = R.id.llVideoTrimSave;
      CustomLinearLayout llVideoTrimSave = ViewBindings.findChildViewById(rootView, id);
      if (llVideoTrimSave == null) {
        break missingId;
      }

      id = R.id.llVideoTrimmerSingle;
      CustomLinearLayout llVideoTrimmerSingle = ViewBindings.findChildViewById(rootView, id);
      if (llVideoTrimmerSingle == null) {
        break missingId;
      }

      id = R.id.llVideoTrimmerView;
      CustomLinearLayout llVideoTrimmerView = ViewBindings.findChildViewById(rootView, id);
      if (llVideoTrimmerView == null) {
        break missingId;
      }

      id = R.id.llVideoView;
      CustomLinearLayout llVideoView = ViewBindings.findChildViewById(rootView, id);
      if (llVideoView == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rlHeaderMain;
      RelativeLayout rlHeaderMain = ViewBindings.findChildViewById(rootView, id);
      if (rlHeaderMain == null) {
        break missingId;
      }

      id = R.id.tvDurationSingle;
      CustomTextView tvDurationSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationSingle == null) {
        break missingId;
      }

      id = R.id.tvFullDurationSingle;
      CustomTextView tvFullDurationSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDurationSingle == null) {
        break missingId;
      }

      id = R.id.videoTrimmerViewSingle;
      VideoTrimmerView videoTrimmerViewSingle = ViewBindings.findChildViewById(rootView, id);
      if (videoTrimmerViewSingle == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here; a layout whose top view has another type throws
      // ClassCastException even after all eleven children were found.
      return new ActivityGalleryVideoBinding((RelativeLayout) rootView, llVideoTrimCancel,
          llVideoTrimSave, llVideoTrimmerSingle, llVideoTrimmerView, llVideoView, rlHeader,
          rlHeaderMain, tvDurationSingle, tvFullDurationSingle, videoTrimmerViewSingle, videoView);
    }
    // Only reached by a break, when id holds the failed lookup; getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
