/*
 * Binds the views of the dialog_view_profile layout, whose root is a CustomLinearLayout, to final
 * fields. inflate builds the layout and passes its root to bind. bind looks up the close control,
 * the DisplayPictureView and four text views, then either returns a binding holding all of them or
 * throws, naming the first one not found. Unlike the editor bindings beside it, no field here
 * repeats the root: all six views come from lookups.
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
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class DialogViewProfileBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  @NonNull
  public final CustomLinearLayout llClose;

  @NonNull
  public final DisplayPictureView llDp;

  @NonNull
  public final CustomTextView tvGroupInfoDialogHeader;

  @NonNull
  public final CustomTextView tvMemberBio;

  @NonNull
  public final CustomTextView tvMemberName;

  @NonNull
  public final CustomTextView tvMemberUserName;

  /**
   * Stores the views as given, with no checks; bind is what guarantees each one exists.
   */
  public DialogViewProfileBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomLinearLayout llClose, @NonNull DisplayPictureView llDp,
      @NonNull CustomTextView tvGroupInfoDialogHeader, @NonNull CustomTextView tvMemberBio,
      @NonNull CustomTextView tvMemberName, @NonNull CustomTextView tvMemberUserName) {
    this.rootView = rootView;
    this.llClose = llClose;
    this.llDp = llDp;
    this.tvGroupInfoDialogHeader = tvGroupInfoDialogHeader;
    this.tvMemberBio = tvMemberBio;
    this.tvMemberName = tvMemberName;
    this.tvMemberUserName = tvMemberUserName;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, the same as passing null and false to the overload below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root goes straight to bind; attaching to parent
    // happens only through addView when requested.
    View root = inflater.inflate(R.layout.dialog_view_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewProfileBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in this order and stop at the first null. For example, a layout lacking llDp
    // fails at llDp even when every text view is present, because id still holds llDp when the
    // block is left.
    missingId: {
      id = R.id.llClose;
      CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llDp;
      DisplayPictureView llDp = ViewBindings.findChildViewById(rootView, id);
      if (llDp == null) {
        break missingId;
      }

      id = R.id.tvGroupInfoDialogHeader;
      CustomTextView tvGroupInfoDialogHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupInfoDialogHeader == null) {
        break missingId;
      }

      id = R.id.tvMemberBio;
      CustomTextView tvMemberBio = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberBio == null) {
        break missingId;
      }

      id = R.id.tvMemberName;
      CustomTextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tvMemberUserName;
      CustomTextView tvMemberUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberUserName == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a CustomLinearLayout; any other root type throws
      // ClassCastException.
      return new DialogViewProfileBinding((CustomLinearLayout) rootView, llClose, llDp,
          tvGroupInfoDialogHeader, tvMemberBio, tvMemberName, tvMemberUserName);
    }
    // The id is turned into its resource name so the NullPointerException message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
