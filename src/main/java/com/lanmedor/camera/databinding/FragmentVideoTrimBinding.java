/*
 * Gives typed access to the views of the fragment_video_trim layout, so callers do not have to
 * look each one up again. A caller either calls one of the two inflate methods or passes an
 * already inflated root to bind. Both paths end in bind, which finds each required child by ID and
 * passes them all to the constructor. The fields are final and set once, so an instance always
 * describes the single view tree it was bound to. If any required child is absent, bind stops at
 * that ID and throws rather than returning a partly filled binding.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.ui.customview.VideoMultiTrimmerView;
import com.lanmedor.camera.ui.customview.VideoTrimmerView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class FragmentVideoTrimBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts whatever root it is given to RelativeLayout, so a root of
   * another class fails there with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomLinearLayout llRetake;

  @NonNull
  public final CustomLinearLayout llSingleTrimBack;

  @NonNull
  public final CustomLinearLayout llVideoDelete;

  @NonNull
  public final CustomLinearLayout llVideoTrimCancel;

  @NonNull
  public final CustomLinearLayout llVideoTrimSave;

  @NonNull
  public final CustomLinearLayout llVideoTrimmerMultiple;

  @NonNull
  public final CustomLinearLayout llVideoTrimmerSingle;

  @NonNull
  public final CustomLinearLayout llVideoTrimmerView;

  @NonNull
  public final CustomCardView llVideoView;

  @NonNull
  public final RecyclerView recyclerViewVideoList;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RelativeLayout rlHeaderMain;

  @NonNull
  public final CustomTextView tvDuration;

  @NonNull
  public final CustomTextView tvDurationSingle;

  @NonNull
  public final CustomTextView tvEditClip;

  @NonNull
  public final CustomTextView tvEditClips;

  @NonNull
  public final CustomTextView tvEditReOrder;

  @NonNull
  public final CustomTextView tvFullDuration;

  @NonNull
  public final CustomTextView tvFullDurationSingle;

  @NonNull
  public final CustomTextView tvVideoTimerSelected;

  /**
   * The field videoTrimmerView holds a VideoMultiTrimmerView, while videoTrimmerViewSingle holds a
   * VideoTrimmerView; each name matches a layout ID, not its class.
   */
  @NonNull
  public final VideoMultiTrimmerView videoTrimmerView;

  @NonNull
  public final VideoTrimmerView videoTrimmerViewSingle;

  /**
   * A Media3 PlayerView that the binding only stores; nothing here sets a player on it.
   */
  @NonNull
  public final PlayerView videoView;

  public FragmentVideoTrimBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomLinearLayout llRetake, @NonNull CustomLinearLayout llSingleTrimBack,
      @NonNull CustomLinearLayout llVideoDelete, @NonNull CustomLinearLayout llVideoTrimCancel,
      @NonNull CustomLinearLayout llVideoTrimSave,
      @NonNull CustomLinearLayout llVideoTrimmerMultiple,
      @NonNull CustomLinearLayout llVideoTrimmerSingle,
      @NonNull CustomLinearLayout llVideoTrimmerView, @NonNull CustomCardView llVideoView,
      @NonNull RecyclerView recyclerViewVideoList, @NonNull RelativeLayout rlHeader,
      @NonNull RelativeLayout rlHeaderMain, @NonNull CustomTextView tvDuration,
      @NonNull CustomTextView tvDurationSingle, @NonNull CustomTextView tvEditClip,
      @NonNull CustomTextView tvEditClips, @NonNull CustomTextView tvEditReOrder,
      @NonNull CustomTextView tvFullDuration, @NonNull CustomTextView tvFullDurationSingle,
      @NonNull CustomTextView tvVideoTimerSelected,
      @NonNull VideoMultiTrimmerView videoTrimmerView,
      @NonNull VideoTrimmerView videoTrimmerViewSingle, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.llRetake = llRetake;
    this.llSingleTrimBack = llSingleTrimBack;
    this.llVideoDelete = llVideoDelete;
    this.llVideoTrimCancel = llVideoTrimCancel;
    this.llVideoTrimSave = llVideoTrimSave;
    this.llVideoTrimmerMultiple = llVideoTrimmerMultiple;
    this.llVideoTrimmerSingle = llVideoTrimmerSingle;
    this.llVideoTrimmerView = llVideoTrimmerView;
    this.llVideoView = llVideoView;
    this.recyclerViewVideoList = recyclerViewVideoList;
    this.rlHeader = rlHeader;
    this.rlHeaderMain = rlHeaderMain;
    this.tvDuration = tvDuration;
    this.tvDurationSingle = tvDurationSingle;
    this.tvEditClip = tvEditClip;
    this.tvEditClips = tvEditClips;
    this.tvEditReOrder = tvEditReOrder;
    this.tvFullDuration = tvFullDuration;
    this.tvFullDurationSingle = tvFullDurationSingle;
    this.tvVideoTimerSelected = tvVideoTimerSelected;
    this.videoTrimmerView = videoTrimmerView;
    this.videoTrimmerViewSingle = videoTrimmerViewSingle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoTrimBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout attributes on the root cannot be resolved against a parent
    // and the view stays detached; use the three-argument form when those attributes matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, so the parent only supplies layout
    // params and inflate returns the layout root rather than the parent; addView below does the
    // attaching, and bind always receives the real root.
    View root = inflater.inflate(R.layout.fragment_video_trim, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException, because
    // nothing checks parent first.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoTrimBinding bind(@NonNull View rootView) {
    // id tracks the ID currently being looked up, so when the block is left early it names the
    // view that was not found.
    int id;
    // Labeled block used as a jump target: each failed lookup breaks out to the error code after
    // the block, and only a run in which every view is found reaches the return inside it.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // first one in the sequence.
      id = R.id.llRetake;
      // findChildViewById searches only below the root, never the root itself, and returns null if
      // nothing matches; the result is cast to the declared type, so an ID on a view of a
      // different class throws ClassCastException instead of yielding null.
      CustomLinearLayout llRetake = ViewBindings.findChildViewById(rootView, id);
      if (llRetake == null) {
        break missingId;
      }

      id = R.id.llSingleTrimBack;
      CustomLinearLayout llSingleTrimBack = ViewBindings.findChildViewById(rootView, id);
      if (llSingleTrimBack == null) {
        break missingId;
      }

      id = R.id.llVideoDelete;
      CustomLinearLayout llVideoDelete = ViewBindings.findChildViewById(rootView, id);
      if (llVideoDelete == null) {
        break missingId;
      }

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

      id = R.id.llVideoTrimmerMultiple;
      CustomLinearLayout llVideoTrimmerMultiple = ViewBindings.findChildViewById(rootView, id);
      if (llVideoTrimmerMultiple == null) {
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
      CustomCardView llVideoView = ViewBindings.findChildViewById(rootView, id);
      if (llVideoView == null) {
        break missingId;
      }

      id = R.id.recyclerViewVideoList;
      RecyclerView recyclerViewVideoList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVideoList == null) {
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

      id = R.id.tvDuration;
      CustomTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvDurationSingle;
      CustomTextView tvDurationSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationSingle == null) {
        break missingId;
      }

      id = R.id.tvEditClip;
      CustomTextView tvEditClip = ViewBindings.findChildViewById(rootView, id);
      if (tvEditClip == null) {
        break missingId;
      }

      id = R.id.tvEditClips;
      CustomTextView tvEditClips = ViewBindings.findChildViewById(rootView, id);
      if (tvEditClips == null) {
        break missingId;
      }

      id = R.id.tvEditReOrder;
      CustomTextView tvEditReOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvEditReOrder == null) {
        break missingId;
      }

      id = R.id.tvFullDuration;
      CustomTextView tvFullDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDuration == null) {
        break missingId;
      }

      id = R.id.tvFullDurationSingle;
      CustomTextView tvFullDurationSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDurationSingle == null) {
        break missingId;
      }

      id = R.id.tvVideoTimerSelected;
      CustomTextView tvVideoTimerSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTimerSelected == null) {
        break missingId;
      }

      id = R.id.videoTrimmerView;
      VideoMultiTrimmerView videoTrimmerView = ViewBindings.findChildViewById(rootView, id);
      if (videoTrimmerView == null) {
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

      // The root is cast only here, after all 23 children were found, so a missing child is
      // reported before a wrong root type would be.
      return new FragmentVideoTrimBinding((RelativeLayout) rootView, llRetake, llSingleTrimBack,
          llVideoDelete, llVideoTrimCancel, llVideoTrimSave, llVideoTrimmerMultiple,
          llVideoTrimmerSingle, llVideoTrimmerView, llVideoView, recyclerViewVideoList, rlHeader,
          rlHeaderMain, tvDuration, tvDurationSingle, tvEditClip, tvEditClips, tvEditReOrder,
          tvFullDuration, tvFullDurationSingle, tvVideoTimerSelected, videoTrimmerView,
          videoTrimmerViewSingle, videoView);
    }
    // getResourceName turns the numeric ID into its package:type/name text for the message, and
    // throws Resources.NotFoundException if the root's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a binding
    // with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
