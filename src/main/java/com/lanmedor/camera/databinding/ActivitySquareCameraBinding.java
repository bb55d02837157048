/*
 * Typed view holder for the activity_square_camera layout, which needs a PullBackLayout root and
 * one FrameLayout with id content. inflate builds the tree unattached, optionally adds it to a
 * parent, then calls bind; bind fails with the missing id's name if content is absent.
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
import com.lanmedor.core.ui.customview.PullBackLayout;

public final class ActivitySquareCameraBinding implements ViewBinding {
  @NonNull
  public final PullBackLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final PullBackLayout pullerBackSquareCamera;

  public ActivitySquareCameraBinding(@NonNull PullBackLayout rootView,
      @NonNull FrameLayout content, @NonNull PullBackLayout pullerBackSquareCamera) {
    this.rootView = rootView;
    this.content = content;
    this.pullerBackSquareCamera = pullerBackSquareCamera;
  }

  @Override
  @NonNull
  public PullBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySquareCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySquareCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_square_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySquareCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root doubles as pullerBackSquareCamera, so both fields reference the same view; a
      // non-PullBackLayout root throws ClassCastException.
      PullBackLayout pullerBackSquareCamera = (PullBackLayout) rootView;

      return new ActivitySquareCameraBinding((PullBackLayout) rootView, content,
          pullerBackSquareCamera);
    }
    // Only content can be missing here, so id always names that view when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
