/*
 * Gives typed access to the views of the include_add_custom_question layout. inflate builds the
 * tree and hands its root to bind, which finds six children by ID and then calls the constructor.
 * Both rootView and llAddCustomQuestion refer to the same object, because bind casts the root for
 * that field instead of searching for it. A missing child stops bind with an exception that names
 * that view's ID.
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
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.QuestionView;

public final class IncludeAddCustomQuestionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QuestionView customAddQuestionView;

  @NonNull
  public final CustomImageView ivBackNew;

  /**
   * Same object as rootView: bind fills this field with the cast root and does not look up an ID
   * for it.
   */
  @NonNull
  public final RelativeLayout llAddCustomQuestion;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final CustomTextView tvCustomQuestionHeader;

  @NonNull
  public final CustomTextView tvDone;

  @NonNull
  public final CustomTextView tvNotificationDesc;

  public IncludeAddCustomQuestionBinding(@NonNull RelativeLayout rootView,
      @NonNull QuestionView customAddQuestionView, @NonNull CustomImageView ivBackNew,
      @NonNull RelativeLayout llAddCustomQuestion, @NonNull RelativeLayout rlHeader,
      @NonNull CustomTextView tvCustomQuestionHeader, @NonNull CustomTextView tvDone,
      @NonNull CustomTextView tvNotificationDesc) {
    this.rootView = rootView;
    this.customAddQuestionView = customAddQuestionView;
    this.ivBackNew = ivBackNew;
    this.llAddCustomQuestion = llAddCustomQuestion;
    this.rlHeader = rlHeader;
    this.tvCustomQuestionHeader = tvCustomQuestionHeader;
    this.tvDone = tvDone;
    this.tvNotificationDesc = tvNotificationDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAddCustomQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAddCustomQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the layout root comes back instead of the parent, so bind gets the
    // view it expects; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.include_add_custom_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAddCustomQuestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customAddQuestionView;
      QuestionView customAddQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (customAddQuestionView == null) {
        break missingId;
      }

      id = R.id.ivBackNew;
      CustomImageView ivBackNew = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNew == null) {
        break missingId;
      }

      // No lookup for this field, since findChildViewById never checks the root itself; a root
      // that is not a RelativeLayout throws ClassCastException here, after the first two lookups
      // and before the rest.
      RelativeLayout llAddCustomQuestion = (RelativeLayout) rootView;

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tvCustomQuestionHeader;
      CustomTextView tvCustomQuestionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomQuestionHeader == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvNotificationDesc;
      CustomTextView tvNotificationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDesc == null) {
        break missingId;
      }

      return new IncludeAddCustomQuestionBinding((RelativeLayout) rootView, customAddQuestionView,
          ivBackNew, llAddCustomQuestion, rlHeader, tvCustomQuestionHeader, tvDone,
          tvNotificationDesc);
    }
    // id still holds the ID whose lookup returned null, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
