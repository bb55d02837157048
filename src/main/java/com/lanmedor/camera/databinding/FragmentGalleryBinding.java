/*
 * Binds the fragment_gallery layout's views into one object of typed references under a
 * CustomGalleryLinearLayout root. inflate builds the tree from the layout resource and passes its
 * root to bind. bind looks up each required child by id and returns the binding only when all of
 * them are present, otherwise it throws with the resource name of the first missing one.
 * llMainGallery is the root itself, so it and rootView refer to one object.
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
import androidx.viewpager.widget.ViewPager;

import com.lanmedor.camera.R;
import com.lanmedor.camera.common.CustomGalleryLinearLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.CustomTabLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentGalleryBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the passed view to CustomGalleryLinearLayout to fill both
     * this field and llMainGallery.
     */
    @NonNull
    public final CustomGalleryLinearLayout rootView;

    @NonNull
    public final CustomImageView ivCloseGallery;

    /**
     * Same instance as rootView, taken from the root instead of looked up by id.
     */
    @NonNull
    public final CustomGalleryLinearLayout llMainGallery;

    @NonNull
    public final RecyclerView rvImageLibrary;

    @NonNull
    public final ShimmerFrameLayout shimmerProfile;

    @NonNull
    public final CustomTabLayout tabLayout;

    @NonNull
    public final CustomTextView tvGalleryHeader;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Assigns the references without checks; only bind ensures they were all found in the same
     * tree.
     */
    public FragmentGalleryBinding(@NonNull CustomGalleryLinearLayout rootView,
                                   @NonNull CustomImageView ivCloseGallery, @NonNull CustomGalleryLinearLayout llMainGallery,
                                   @NonNull RecyclerView rvImageLibrary, @NonNull ShimmerFrameLayout shimmerProfile,
                                   @NonNull CustomTabLayout tabLayout, @NonNull CustomTextView tvGalleryHeader,
                                   @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.ivCloseGallery = ivCloseGallery;
        this.llMainGallery = llMainGallery;
        this.rvImageLibrary = rvImageLibrary;
        this.shimmerProfile = shimmerProfile;
        this.tabLayout = tabLayout;
        this.tvGalleryHeader = tvGalleryHeader;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CustomGalleryLinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root is inflated without parent layout params and left
     * unattached.
     */
    @NonNull
    public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent, since addView is called on it without a
     * check.
     */
    @NonNull
    public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the layout's root instead of parent, which
        // bind needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order and reports only the first one missing; later views
     * are not checked once one lookup fails.
     */
    @NonNull
    public static FragmentGalleryBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ivCloseGallery;
            CustomImageView ivCloseGallery = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseGallery == null) {
                break missingId;
            }

            // A cast rather than a lookup, so id is untouched; a root of the wrong type throws
            // ClassCastException here, not the missing-view error.
            CustomGalleryLinearLayout llMainGallery = (CustomGalleryLinearLayout) rootView;

            id = R.id.rvImageLibrary;
            RecyclerView rvImageLibrary = ViewBindings.findChildViewById(rootView, id);
            if (rvImageLibrary == null) {
                break missingId;
            }

            id = R.id.shimmerProfile;
            ShimmerFrameLayout shimmerProfile = ViewBindings.findChildViewById(rootView, id);
            if (shimmerProfile == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tvGalleryHeader;
            CustomTextView tvGalleryHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvGalleryHeader == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Only reached when all six lookups returned a view, so every field is non-null.
            return new FragmentGalleryBinding((CustomGalleryLinearLayout) rootView, ivCloseGallery,
                    llMainGallery, rvImageLibrary, shimmerProfile, tabLayout, tvGalleryHeader, viewPager);
        }
        // The resource name, in package:type/entry form, makes the message name the view that was
        // not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
