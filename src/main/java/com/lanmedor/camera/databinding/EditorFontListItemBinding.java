/*
 * Binds one entry of the editor_font_list_item layout: the root CustomLinearLayout and the
 * CustomTextView inside it. inflate builds the layout and passes its root to bind, where
 * tvFontToApply is the only view that must be found.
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

public final class EditorFontListItemBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  /**
   * The same object as rootView, because bind takes it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final CustomLinearLayout llEditorFontMain;

  @NonNull
  public final CustomTextView tvFontToApply;

  public EditorFontListItemBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomLinearLayout llEditorFontMain, @NonNull CustomTextView tvFontToApply) {
    this.rootView = rootView;
    this.llEditorFontMain = llEditorFontMain;
    this.tvFontToApply = tvFontToApply;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFontListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFontListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the item's own root; attaching, if requested, is a
    // separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.editor_font_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFontListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // tvFontToApply is the only lookup, so a failure here always reports the tvFontToApply id.
    missingId: {
      id = R.id.tvFontToApply;
      CustomTextView tvFontToApply = ViewBindings.findChildViewById(rootView, id);
      if (tvFontToApply == null) {
        break missingId;
      }

      // No search is made for the root; a root that is not a CustomLinearLayout throws
      // ClassCastException at this cast.
      CustomLinearLayout llEditorFontMain = (CustomLinearLayout) rootView;

      return new EditorFontListItemBinding((CustomLinearLayout) rootView, llEditorFontMain,
          tvFontToApply);
    }
    // Turns the id into its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
