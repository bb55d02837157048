/*
 * Binds the views of the fragment_change_thubmnil_cover layout into one object of typed references
 * that are set once in the constructor and never reassigned. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required descendant by id and
 * returns a fully populated binding, or throws if any one is absent. The root RelativeLayout is
 * stored twice, as rootView and as rlMain, so both fields point at the same object. A caller can
 * inflate a fresh tree or call bind directly on a tree that already exists.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.changecover.CustomVideoCoverView;

public final class FragmentChangeThubmnilCoverBinding implements ViewBinding {
    /**
     * Top-level view of the layout, returned by getRoot; bind fills it by casting the passed view
     * to RelativeLayout, so a root of any other type fails with ClassCastException.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final CustomLinearLayout llThumbnilCancel;

    @NonNull
    public final CustomLinearLayout llThumbnilDone;

    @NonNull
    public final CustomLinearLayout llVideoTrimmerView;

    @NonNull
    public final CustomCardView llVideoView;

    @NonNull
    public final RelativeLayout rlHeader;

    @NonNull
    public final RelativeLayout rlHeaderMain;

    /**
     * Same instance as rootView; bind takes it from the root itself rather than from an id lookup.
     */
    @NonNull
    public final RelativeLayout rlMain;

    @NonNull
    public final CustomTextView tvVideoTimerSelected;

    @NonNull
    public final CustomVideoCoverView videoChangeThumbnilView;

    @NonNull
    public final PlayerView videoView;

    /**
     * Stores each reference as given and checks nothing itself; bind is the path that guarantees
     * every argument was actually found in one inflated tree.
     */
    public FragmentChangeThubmnilCoverBinding(@NonNull RelativeLayout rootView,
                                               @NonNull CustomLinearLayout llThumbnilCancel, @NonNull CustomLinearLayout llThumbnilDone,
                                               @NonNull CustomLinearLayout llVideoTrimmerView, @NonNull CustomCardView llVideoView,
                                               @NonNull RelativeLayout rlHeader, @NonNull RelativeLayout rlHeaderMain,
                                               @NonNull RelativeLayout rlMain, @NonNull CustomTextView tvVideoTimerSelected,
                                               @NonNull CustomVideoCoverView videoChangeThumbnilView, @NonNull PlayerView videoView) {
        this.rootView = rootView;
        this.llThumbnilCancel = llThumbnilCancel;
        this.llThumbnilDone = llThumbnilDone;
        this.llVideoTrimmerView = llVideoTrimmerView;
        this.llVideoView = llVideoView;
        this.rlHeader = rlHeader;
        this.rlHeaderMain = rlHeaderMain;
        this.rlMain = rlMain;
        this.tvVideoTimerSelected = tvVideoTimerSelected;
        this.videoChangeThumbnilView = videoChangeThumbnilView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the inflater has no parent to build layout params for the root
     * from, and the view is left unattached.
     */
    @NonNull
    public static FragmentChangeThubmnilCoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent may only be true with a non-null parent, because parent.addView is called on
     * it directly.
     */
    @NonNull
    public static FragmentChangeThubmnilCoverBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params that suit it, while attachToRoot
        // stays false so the call returns the inflated root rather than parent; attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.fragment_change_thubmnil_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the layout's own root, whether or not it was just added to parent.
        return bind(root);
    }

    /**
     * Resolves the required views under rootView in a fixed order; the first lookup that fails
     * stops the search, so if both llThumbnilDone and videoView were absent only llThumbnilDone
     * would be named in the error.
     */
    @NonNull
    public static FragmentChangeThubmnilCoverBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Breaking out of this labelled block skips the return and falls through to the error
        // path, with id still holding the lookup that failed.
        missingId: {
            id = R.id.llThumbnilCancel;
            CustomLinearLayout llThumbnilCancel = ViewBindings.findChildViewById(rootView, id);
            if (llThumbnilCancel == null) {
                break missingId;
            }

            id = R.id.llThumbnilDone;
            CustomLinearLayout llThumbnilDone = ViewBindings.findChildViewById(rootView, id);
            if (llThumbnilDone == null) {
                break missingId;
            }

            id = R.id.llVideoTrimmerView;
            CustomLinearLayout llVideoTrimmerView = ViewBindings.findChildViewById(rootView, id);
            if (llVideoTrimmerView == null) {
                break missingId;
            }

            id = R.id.llVideoView;
            CustomCardView llVideoView = ViewBindings.findChildViewById(rootView, id);
            if (llVideoView == null) {
                break missingId;
            }

            id = R.id.rlHeader;
            RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
            if (rlHeader == null) {
                break missingId;
            }

            id = R.id.rlHeaderMain;
            RelativeLayout rlHeaderMain = ViewBindings.findChildViewById(rootView, id);
            if (rlHeaderMain == null) {
                break missingId;
            }

            // No lookup here, so id keeps the previous value; a root that is not a RelativeLayout
            // surfaces as ClassCastException rather than as the missing-view error.
            RelativeLayout rlMain = (RelativeLayout) rootView;

            id = R.id.tvVideoTimerSelected;
            CustomTextView tvVideoTimerSelected = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoTimerSelected == null) {
                break missingId;
            }

            id = R.id.videoChangeThumbnilView;
            CustomVideoCoverView videoChangeThumbnilView = ViewBindings.findChildViewById(rootView, id);
            if (videoChangeThumbnilView == null) {
                break missingId;
            }

            id = R.id.videoView;
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so no field of the new binding is null.
            return new FragmentChangeThubmnilCoverBinding((RelativeLayout) rootView, llThumbnilCancel,
                    llThumbnilDone, llVideoTrimmerView, llVideoView, rlHeader, rlHeaderMain, rlMain,
                    tvVideoTimerSelected, videoChangeThumbnilView, videoView);
        }
        // Turns the numeric id into its full resource name in package:type/entry form, so the
        // message names the missing view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here at bind time means a layout without one of these ids cannot yield a binding
        // with a null field that would break later on first use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
