/*
 * Binds the shimmer_layout_saved_video layout: a CustomLinearLayout root and three Guideline views
 * found by the ids guideline_33, guideline_66 and guideline_99. inflate loads the layout and calls
 * bind. bind requires all three guidelines and throws a NullPointerException with the resource
 * name of the first one it cannot find.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomLinearLayout;

@SuppressWarnings("NullableProblems")
public final class ShimmerLayoutSavedVideoBinding implements ViewBinding {
  @NonNull
  public final CustomLinearLayout rootView;

  /**
   * Field names drop the underscore from the resource ids, so guideline33 holds the view with id
   * guideline_33.
   */
  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guideline66;

  @NonNull
  public final Guideline guideline99;

  public ShimmerLayoutSavedVideoBinding(@NonNull CustomLinearLayout rootView,
      @NonNull Guideline guideline33, @NonNull Guideline guideline66, @NonNull Guideline guideline99) {
    this.rootView = rootView;
    this.guideline33 = guideline33;
    this.guideline66 = guideline66;
    this.guideline99 = guideline99;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutSavedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutSavedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the CustomLinearLayout root, not the parent.
    View root = inflater.inflate(R.layout.shimmer_layout_saved_video, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerLayoutSavedVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The guidelines are checked from guideline_33 to guideline_99. The first null breaks here
    // with id set to it.
    missingId: {
      id = R.id.guideline_33;
      Guideline guideline33 = ViewBindings.findChildViewById(rootView, id);
      if (guideline33 == null) {
        break missingId;
      }

      id = R.id.guideline_66;
      Guideline guideline66 = ViewBindings.findChildViewById(rootView, id);
      if (guideline66 == null) {
        break missingId;
      }

      id = R.id.guideline_99;
      Guideline guideline99 = ViewBindings.findChildViewById(rootView, id);
      if (guideline99 == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout. Otherwise this cast throws ClassCastException after
      // all guideline lookups pass.
      return new ShimmerLayoutSavedVideoBinding((CustomLinearLayout) rootView, guideline33,
          guideline66, guideline99);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
