/*
 * Binds the fragment_gallery_video layout into typed references: a CustomRelativeLayout root, a
 * RecyclerView and a ShimmerFrameLayout. inflate builds the tree from the layout and hands its
 * root to bind. bind casts the root and looks up the two children by id, returning the binding or
 * throwing with the name of the first one missing. rlVideoMain and rootView refer to the same
 * object.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.common.CustomRelativeLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentGalleryVideoBinding implements ViewBinding {
    @NonNull
    public final CustomRelativeLayout rootView;

    @NonNull
    public final CustomRelativeLayout rlVideoMain;

    @NonNull
    public final RecyclerView rvVideoLibrary;

    @NonNull
    public final ShimmerFrameLayout shimmerProfile;

    /**
     * Assigns the references without checks; only bind ensures they were found together in one
     * tree.
     */
    public FragmentGalleryVideoBinding(@NonNull CustomRelativeLayout rootView,
                                        @NonNull CustomRelativeLayout rlVideoMain, @NonNull RecyclerView rvVideoLibrary,
                                        @NonNull ShimmerFrameLayout shimmerProfile) {
        this.rootView = rootView;
        this.rlVideoMain = rlVideoMain;
        this.rvVideoLibrary = rvVideoLibrary;
        this.shimmerProfile = shimmerProfile;
    }

    @Override
    @NonNull
    public CustomRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root is inflated without parent layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static FragmentGalleryVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGalleryVideoBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the layout's root rather than parent; a
        // true attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_gallery_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root, then looks up rvVideoLibrary and shimmerProfile in that order, stopping at
     * the first one not found.
     */
    @NonNull
    public static FragmentGalleryVideoBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        missingId: {
            // The cast comes before id is assigned, so a root of another type throws
            // ClassCastException; every break below follows an assignment to id.
            CustomRelativeLayout rlVideoMain = (CustomRelativeLayout) rootView;

            id = R.id.rvVideoLibrary;
            RecyclerView rvVideoLibrary = ViewBindings.findChildViewById(rootView, id);
            if (rvVideoLibrary == null) {
                break missingId;
            }

            id = R.id.shimmerProfile;
            ShimmerFrameLayout shimmerProfile = ViewBindings.findChildViewById(rootView, id);
            if (shimmerProfile == null) {
                break missingId;
            }

            // Only reached when both children were found, so neither field is null.
            return new FragmentGalleryVideoBinding((CustomRelativeLayout) rootView, rlVideoMain,
                    rvVideoLibrary, shimmerProfile);
        }
        // The id is converted to its package:type/entry resource name so the message identifies
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
