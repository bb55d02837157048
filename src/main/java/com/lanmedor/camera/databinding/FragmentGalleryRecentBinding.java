/*
 * Binds the fragment_gallery_recent layout into typed references: a CustomRelativeLayout root, a
 * RecyclerView and a ShimmerFrameLayout. inflate builds the tree and hands its root to bind. bind
 * casts the root and looks up the two children by id, returning the binding or throwing with the
 * name of the first one missing. rlRecentMain and rootView hold the same object.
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

public final class FragmentGalleryRecentBinding implements ViewBinding {
    @NonNull
    public final CustomRelativeLayout rootView;

    @NonNull
    public final CustomRelativeLayout rlRecentMain;

    @NonNull
    public final RecyclerView rvRecentLibrary;

    @NonNull
    public final ShimmerFrameLayout shimmerGallery;

    /**
     * Stores the references without checks; bind is what ensures they come from one tree.
     */
    public FragmentGalleryRecentBinding(@NonNull CustomRelativeLayout rootView,
                                         @NonNull CustomRelativeLayout rlRecentMain, @NonNull RecyclerView rvRecentLibrary,
                                         @NonNull ShimmerFrameLayout shimmerGallery) {
        this.rootView = rootView;
        this.rlRecentMain = rlRecentMain;
        this.rvRecentLibrary = rvRecentLibrary;
        this.shimmerGallery = shimmerGallery;
    }

    @Override
    @NonNull
    public CustomRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no parent layout params and stays unattached.
     */
    @NonNull
    public static FragmentGalleryRecentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGalleryRecentBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not parent, is returned; parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_gallery_recent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the root type first, then rvRecentLibrary, then shimmerGallery, and stops at the
     * first failure.
     */
    @NonNull
    public static FragmentGalleryRecentBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        missingId: {
            // This cast runs before id is assigned, so a wrong root type throws
            // ClassCastException; id is set below before any break can use it.
            CustomRelativeLayout rlRecentMain = (CustomRelativeLayout) rootView;

            id = R.id.rvRecentLibrary;
            RecyclerView rvRecentLibrary = ViewBindings.findChildViewById(rootView, id);
            if (rvRecentLibrary == null) {
                break missingId;
            }

            id = R.id.shimmerGallery;
            ShimmerFrameLayout shimmerGallery = ViewBindings.findChildViewById(rootView, id);
            if (shimmerGallery == null) {
                break missingId;
            }

            // Reached only when both lookups found a view.
            return new FragmentGalleryRecentBinding((CustomRelativeLayout) rootView, rlRecentMain,
                    rvRecentLibrary, shimmerGallery);
        }
        // The resource name, in package:type/entry form, tells which view was missing, for example
        // shimmerGallery when only the list is present.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
