/*
 * Binds one entry of the editor_color_list_item layout: the root CustomLinearLayout and the
 * ShapeableImageView that shows the color. inflate builds the layout and hands its root to bind,
 * where viewColor is the only view that must be found.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class EditorColorListItemBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  /**
   * The same object as rootView, because bind takes it by casting the root.
   */
  @NonNull
  public final CustomLinearLayout llMain;

  @NonNull
  public final ShapeableImageView viewColor;

  public EditorColorListItemBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomLinearLayout llMain, @NonNull ShapeableImageView viewColor) {
    this.rootView = rootView;
    this.llMain = llMain;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorColorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorColorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the root itself comes back; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.editor_color_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorColorListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // viewColor is the only lookup, so a failure here always reports the viewColor id.
    missingId: {
      id = R.id.viewColor;
      ShapeableImageView viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      // The root itself is this layout, so it is cast instead of searched for; findChildViewById
      // would not match the root.
      CustomLinearLayout llMain = (CustomLinearLayout) rootView;

      return new EditorColorListItemBinding((CustomLinearLayout) rootView, llMain, viewColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
