/*
 * Gives typed access to the views of the dialog_question_edit_video_text layout. An instance is
 * built either through inflate, which creates the layout and passes its root to bind, or through
 * bind on an existing root. bind finds each required view under the root and wraps two included
 * sub-layouts, the font slider and the draggable question view, in their own binding classes
 * before handing all of it to the constructor. If any required view is absent, bind throws instead
 * of returning a partial binding.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class DialogQuestionEditVideoTextBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding for the included font slider, whose views are reached through its fields.
   */
  @NonNull
  public final IncludeFontSliderBinding fontSlider;

  @NonNull
  public final CustomImageView ivBack;

  /**
   * A nested binding rather than a view, built from the included root that was found by the
   * llQuestionLayout id.
   */
  @NonNull
  public final IncludeDraggableQuestionViewBinding llQuestionLayout;

  @NonNull
  public final CustomLinearLayout llQuestionView;

  /**
   * The same object as rootView, because bind takes it by casting the root.
   */
  @NonNull
  public final RelativeLayout rlDialogParent;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final CustomTextView tvDone;

  public DialogQuestionEditVideoTextBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeFontSliderBinding fontSlider, @NonNull CustomImageView ivBack,
      @NonNull IncludeDraggableQuestionViewBinding llQuestionLayout,
      @NonNull CustomLinearLayout llQuestionView, @NonNull RelativeLayout rlDialogParent,
      @NonNull RelativeLayout rlTop, @NonNull CustomTextView tvDone) {
    this.rootView = rootView;
    this.fontSlider = fontSlider;
    this.ivBack = ivBack;
    this.llQuestionLayout = llQuestionLayout;
    this.llQuestionView = llQuestionView;
    this.rlDialogParent = rlDialogParent;
    this.rlTop = rlTop;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuestionEditVideoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuestionEditVideoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root itself is returned; a given parent only shapes layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.dialog_question_edit_video_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuestionEditVideoTextBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is updated before every lookup, so the failure path below names whichever view was absent
    // first in this order.
    missingId: {
      id = R.id.fontSlider;
      View fontSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSlider == null) {
        break missingId;
      }
      // The included root is found as a plain View and passed to the nested binding's bind.
      IncludeFontSliderBinding binding_fontSlider = IncludeFontSliderBinding.bind(fontSlider);

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llQuestionLayout;
      View llQuestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionLayout == null) {
        break missingId;
      }
      IncludeDraggableQuestionViewBinding binding_llQuestionLayout = IncludeDraggableQuestionViewBinding.bind(llQuestionLayout);

      id = R.id.llQuestionView;
      CustomLinearLayout llQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionView == null) {
        break missingId;
      }

      // The root is this view itself, so no lookup is made; a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout rlDialogParent = (RelativeLayout) rootView;

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new DialogQuestionEditVideoTextBinding((RelativeLayout) rootView, binding_fontSlider,
          ivBack, binding_llQuestionLayout, llQuestionView, rlDialogParent, rlTop, tvDone);
    }
    // Resolves the numeric id of the missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
