/*
 * Binds the include_font_slider layout. Its root FrameLayout serves as both rootView and
 * flFontSeekbar, and bind finds a Material Slider and a CustomImageView by ID. If either is
 * missing, bind throws with that view's resource name.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.google.android.material.slider.Slider;

public final class IncludeFontSliderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFontSeekbar;

  /**
   * The binding sets no range, value or listener on this Slider.
   */
  @NonNull
  public final Slider fontSeekbar;

  @NonNull
  public final CustomImageView ivSliderImage;

  public IncludeFontSliderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFontSeekbar, @NonNull Slider fontSeekbar,
      @NonNull CustomImageView ivSliderImage) {
    this.rootView = rootView;
    this.flFontSeekbar = flFontSeekbar;
    this.fontSeekbar = fontSeekbar;
    this.ivSliderImage = ivSliderImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeFontSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFontSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root is returned and bound; addView attaches it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.include_font_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFontSliderBinding bind(@NonNull View rootView) {
    // The cast comes before the labeled block, so a root that is not a FrameLayout throws
    // ClassCastException before any child lookup; the same object is later passed as both rootView
    // and flFontSeekbar.
    FrameLayout flFontSeekbar = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.fontSeekbar;
      Slider fontSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (fontSeekbar == null) {
        break missingId;
      }

      id = R.id.ivSliderImage;
      CustomImageView ivSliderImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSliderImage == null) {
        break missingId;
      }

      // flFontSeekbar is passed twice on purpose: it fills both rootView and the flFontSeekbar
      // field.
      return new IncludeFontSliderBinding(flFontSeekbar, flFontSeekbar, fontSeekbar, ivSliderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
