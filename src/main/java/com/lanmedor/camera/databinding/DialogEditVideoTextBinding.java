/*
 * Holds typed references to the views of the dialog_edit_video_text layout so callers can reach
 * them without their own lookups. An instance comes from inflate, which builds the layout and
 * hands its root to bind, or from bind on a root the caller already has. bind looks up each
 * required view under the root, wraps the included font slider in its own
 * IncludeFontSliderBinding, and passes everything to the constructor. If any required view is
 * absent, bind throws rather than return a partly filled binding. All fields are final and set
 * once.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;

/**
 * Every field refers to a view inside the tree returned by getRoot, and rlVideoEditorMain is the
 * same object as rootView.
 */
public final class DialogEditVideoTextBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomEditText editVideoText;

  /**
   * A nested binding, not a view: the slider's own views are reached through its fields.
   */
  @NonNull
  public final IncludeFontSliderBinding flSlider;

  @NonNull
  public final CustomImageView ivTextAlignment;

  @NonNull
  public final CustomImageView ivTextBackground;

  @NonNull
  public final CustomLinearLayout llAlignmentOptions;

  @NonNull
  public final CustomLinearLayout llBottom;

  @NonNull
  public final RelativeLayout rlEditView;

  @NonNull
  public final RelativeLayout rlFontSlider;

  @NonNull
  public final RelativeLayout rlTop;

  /**
   * The same object as rootView, because bind takes it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final RelativeLayout rlVideoEditorMain;

  @NonNull
  public final RecyclerView rvColorList;

  @NonNull
  public final RecyclerView rvFontList;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView tvDone;

  @NonNull
  public final CustomTextView tvEditTranscript;

  @NonNull
  public final CustomTextView tvHint;

  /**
   * Stores the arguments without checking them, so bind is the path that ensures each one was
   * actually found.
   */
  public DialogEditVideoTextBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText editVideoText, @NonNull IncludeFontSliderBinding flSlider,
      @NonNull CustomImageView ivTextAlignment, @NonNull CustomImageView ivTextBackground,
      @NonNull CustomLinearLayout llAlignmentOptions, @NonNull CustomLinearLayout llBottom,
      @NonNull RelativeLayout rlEditView, @NonNull RelativeLayout rlFontSlider,
      @NonNull RelativeLayout rlTop, @NonNull RelativeLayout rlVideoEditorMain,
      @NonNull RecyclerView rvColorList, @NonNull RecyclerView rvFontList,
      @NonNull ScrollView scrollView, @NonNull CustomTextView tvDone,
      @NonNull CustomTextView tvEditTranscript, @NonNull CustomTextView tvHint) {
    this.rootView = rootView;
    this.editVideoText = editVideoText;
    this.flSlider = flSlider;
    this.ivTextAlignment = ivTextAlignment;
    this.ivTextBackground = ivTextBackground;
    this.llAlignmentOptions = llAlignmentOptions;
    this.llBottom = llBottom;
    this.rlEditView = rlEditView;
    this.rlFontSlider = rlFontSlider;
    this.rlTop = rlTop;
    this.rlVideoEditorMain = rlVideoEditorMain;
    this.rvColorList = rvColorList;
    this.rvFontList = rvFontList;
    this.scrollView = scrollView;
    this.tvDone = tvDone;
    this.tvEditTranscript = tvEditTranscript;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditVideoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; this is the
    // same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditVideoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the root View itself comes back and goes to bind; the
    // parent only shapes layout params, and attaching, when asked for, is done separately by
    // addView.
    View root = inflater.inflate(R.layout.dialog_edit_video_text, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditVideoTextBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step sets id before searching, and a null result breaks out of this block with id still
    // naming the absent view. Only the first missing view in this order is reported: if both
    // tvDone and tvHint are absent, the message names tvDone.
    missingId: {
      id = R.id.editVideoText;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      CustomEditText editVideoText = ViewBindings.findChildViewById(rootView, id);
      if (editVideoText == null) {
        break missingId;
      }

      id = R.id.flSlider;
      View flSlider = ViewBindings.findChildViewById(rootView, id);
      if (flSlider == null) {
        break missingId;
      }
      // The include's root is found as a plain View and then handed to the nested binding's bind.
      IncludeFontSliderBinding binding_flSlider = IncludeFontSliderBinding.bind(flSlider);

      id = R.id.ivTextAlignment;
      CustomImageView ivTextAlignment = ViewBindings.findChildViewById(rootView, id);
      if (ivTextAlignment == null) {
        break missingId;
      }

      id = R.id.ivTextBackground;
      CustomImageView ivTextBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivTextBackground == null) {
        break missingId;
      }

      id = R.id.llAlignmentOptions;
      CustomLinearLayout llAlignmentOptions = ViewBindings.findChildViewById(rootView, id);
      if (llAlignmentOptions == null) {
        break missingId;
      }

      id = R.id.llBottom;
      CustomLinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.rlEditView;
      RelativeLayout rlEditView = ViewBindings.findChildViewById(rootView, id);
      if (rlEditView == null) {
        break missingId;
      }

      id = R.id.rlFontSlider;
      RelativeLayout rlFontSlider = ViewBindings.findChildViewById(rootView, id);
      if (rlFontSlider == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      // The layout's root is this view, so no lookup is made; a root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout rlVideoEditorMain = (RelativeLayout) rootView;

      id = R.id.rvColorList;
      RecyclerView rvColorList = ViewBindings.findChildViewById(rootView, id);
      if (rvColorList == null) {
        break missingId;
      }

      id = R.id.rvFontList;
      RecyclerView rvFontList = ViewBindings.findChildViewById(rootView, id);
      if (rvFontList == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvEditTranscript;
      CustomTextView tvEditTranscript = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTranscript == null) {
        break missingId;
      }

      id = R.id.tvHint;
      CustomTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new DialogEditVideoTextBinding((RelativeLayout) rootView, editVideoText,
          binding_flSlider, ivTextAlignment, ivTextBackground, llAlignmentOptions, llBottom,
          rlEditView, rlFontSlider, rlTop, rlVideoEditorMain, rvColorList, rvFontList, scrollView,
          tvDone, tvEditTranscript, tvHint);
    }
    // getResourceName turns the numeric id into its full resource name, in package:id/entry form,
    // so the exception message names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
