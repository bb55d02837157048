/*
 * Typed view holder for the common_simple_dialog layout: a CustomLinearLayout root with five
 * CustomTextView children for title, message and the cancel, next and yes buttons. inflate builds
 * the tree unattached, optionally adds it to a parent, then calls bind. bind requires all five
 * children and throws naming the first absent one, so a dialog layout lacking any of the three
 * buttons cannot be bound even if it would not use it.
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
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class CommonSimpleDialogBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView dialogBtnCancel;

  @NonNull
  public final CustomTextView dialogBtnNext;

  @NonNull
  public final CustomTextView dialogBtnYes;

  @NonNull
  public final CustomTextView dialogMessage;

  @NonNull
  public final CustomTextView dialogTitle;

  public CommonSimpleDialogBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView dialogBtnCancel, @NonNull CustomTextView dialogBtnNext,
      @NonNull CustomTextView dialogBtnYes, @NonNull CustomTextView dialogMessage,
      @NonNull CustomTextView dialogTitle) {
    this.rootView = rootView;
    this.dialogBtnCancel = dialogBtnCancel;
    this.dialogBtnNext = dialogBtnNext;
    this.dialogBtnYes = dialogBtnYes;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSimpleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSimpleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root manually, so a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.common_simple_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSimpleDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run cancel, next, yes, message, title; if both dialog_btn_yes and dialog_title are
      // missing, the error names dialog_btn_yes.
      id = R.id.dialog_btn_cancel;
      CustomTextView dialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialog_btn_next;
      CustomTextView dialogBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnNext == null) {
        break missingId;
      }

      id = R.id.dialog_btn_yes;
      CustomTextView dialogBtnYes = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnYes == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      CustomTextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      CustomTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout; any other top view type throws ClassCastException
      // after every child lookup succeeded.
      return new CommonSimpleDialogBinding((CustomLinearLayout) rootView, dialogBtnCancel,
          dialogBtnNext, dialogBtnYes, dialogMessage, dialogTitle);
    }
    // Reached only by a break, with id set to the failed lookup; its resource name goes into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
