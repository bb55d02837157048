/*
 * Binds the include_draggable_question_view layout to typed fields. inflate builds the view tree
 * and passes its root to bind, which finds eight child views by ID and uses the root itself for
 * rlParentQuestionView. Lookups stop at the first absent ID and throw, so any binding that is
 * returned has every field set. The fields are final and belong to one tree; inflating again
 * produces a separate tree and a separate binding.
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
import com.lanmedor.core.common.BrandProfileBadgeView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.TextViewNoClipping;

public final class IncludeDraggableQuestionViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomImageView ivBottomAngle;

  @NonNull
  public final CustomImageView ivEditQuestion;

  /**
   * Typed as DisplayPictureView and llProfileBadge as BrandProfileBadgeView; each field type comes
   * from the view class declared in the layout, whatever the prefix of its name.
   */
  @NonNull
  public final DisplayPictureView llOwnerDp;

  @NonNull
  public final BrandProfileBadgeView llProfileBadge;

  @NonNull
  public final CustomLinearLayout llQuestionBox;

  @NonNull
  public final CustomLinearLayout llQuestionOwner;

  /**
   * Same object as rootView, because bind assigns the cast root here instead of looking up an ID.
   */
  @NonNull
  public final RelativeLayout rlParentQuestionView;

  @NonNull
  public final TextViewNoClipping tvQuestion;

  @NonNull
  public final CustomTextView tvQuestionAskedBy;

  /**
   * Takes the root twice in effect, once as rootView and once as rlParentQuestionView; bind passes
   * the same cast object for both.
   */
  public IncludeDraggableQuestionViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageView ivBottomAngle, @NonNull CustomImageView ivEditQuestion,
      @NonNull DisplayPictureView llOwnerDp, @NonNull BrandProfileBadgeView llProfileBadge,
      @NonNull CustomLinearLayout llQuestionBox, @NonNull CustomLinearLayout llQuestionOwner,
      @NonNull RelativeLayout rlParentQuestionView, @NonNull TextViewNoClipping tvQuestion,
      @NonNull CustomTextView tvQuestionAskedBy) {
    this.rootView = rootView;
    this.ivBottomAngle = ivBottomAngle;
    this.ivEditQuestion = ivEditQuestion;
    this.llOwnerDp = llOwnerDp;
    this.llProfileBadge = llProfileBadge;
    this.llQuestionBox = llQuestionBox;
    this.llQuestionOwner = llQuestionOwner;
    this.rlParentQuestionView = rlParentQuestionView;
    this.tvQuestion = tvQuestion;
    this.tvQuestionAskedBy = tvQuestionAskedBy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDraggableQuestionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDraggableQuestionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not the parent; the
    // optional addView then attaches it.
    View root = inflater.inflate(R.layout.include_draggable_question_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDraggableQuestionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBottomAngle;
      CustomImageView ivBottomAngle = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomAngle == null) {
        break missingId;
      }

      id = R.id.ivEditQuestion;
      CustomImageView ivEditQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivEditQuestion == null) {
        break missingId;
      }

      id = R.id.llOwnerDp;
      DisplayPictureView llOwnerDp = ViewBindings.findChildViewById(rootView, id);
      if (llOwnerDp == null) {
        break missingId;
      }

      id = R.id.llProfileBadge;
      BrandProfileBadgeView llProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (llProfileBadge == null) {
        break missingId;
      }

      id = R.id.llQuestionBox;
      CustomLinearLayout llQuestionBox = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionBox == null) {
        break missingId;
      }

      id = R.id.llQuestionOwner;
      CustomLinearLayout llQuestionOwner = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionOwner == null) {
        break missingId;
      }

      // This cast sits between lookups, so it runs only after the six earlier IDs were found; a
      // missing earlier view is reported before a wrong root type would be.
      RelativeLayout rlParentQuestionView = (RelativeLayout) rootView;

      id = R.id.tvQuestion;
      TextViewNoClipping tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvQuestionAskedBy;
      CustomTextView tvQuestionAskedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionAskedBy == null) {
        break missingId;
      }

      return new IncludeDraggableQuestionViewBinding((RelativeLayout) rootView, ivBottomAngle,
          ivEditQuestion, llOwnerDp, llProfileBadge, llQuestionBox, llQuestionOwner,
          rlParentQuestionView, tvQuestion, tvQuestionAskedBy);
    }
    // id holds whichever lookup failed last, so the exception text names the first missing view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
