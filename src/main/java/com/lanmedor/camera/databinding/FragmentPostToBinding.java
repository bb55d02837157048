/*
 * Binds the fragment_post_to layout's views into one object of typed references under a
 * CustomBgRelativeLayout root. inflate builds the tree from the layout and hands its root to bind.
 * bind looks up twelve required descendants by id in a fixed order and returns the binding only if
 * all are found; otherwise it throws with the resource name of the first missing one. Unlike the
 * root, llPostToMain is located by id, so it is a separate view from rootView.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class FragmentPostToBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the passed view to CustomBgRelativeLayout only at the
     * return, so a wrong root type is detected only after all twelve lookups succeed.
     */
    @NonNull
    public final CustomBgRelativeLayout rootView;

    @NonNull
    public final CustomMaterialButton btnNext;

    @NonNull
    public final CustomImageView ivCloseRecord;

    @NonNull
    public final CustomImageView ivCustomIcon;

    @NonNull
    public final CustomLinearLayout llBack;

    @NonNull
    public final CustomLinearLayout llCancel;

    @NonNull
    public final CustomLinearLayout llClose;

    @NonNull
    public final CustomLinearLayout llNoData;

    @NonNull
    public final CustomLinearLayout llNoSearch;

    /**
     * Found by id as a descendant of the root, not taken from the root itself.
     */
    @NonNull
    public final LinearLayout llPostToMain;

    @NonNull
    public final RecyclerView rvCommunities;

    @NonNull
    public final CustomEditText searchView;

    @NonNull
    public final CustomTextView tvNoResult;

    /**
     * Stores each argument as given without checks; bind is the path that ensures every view
     * exists in the same tree.
     */
    public FragmentPostToBinding(@NonNull CustomBgRelativeLayout rootView,
                                  @NonNull CustomMaterialButton btnNext, @NonNull CustomImageView ivCloseRecord,
                                  @NonNull CustomImageView ivCustomIcon, @NonNull CustomLinearLayout llBack,
                                  @NonNull CustomLinearLayout llCancel, @NonNull CustomLinearLayout llClose,
                                  @NonNull CustomLinearLayout llNoData, @NonNull CustomLinearLayout llNoSearch,
                                  @NonNull LinearLayout llPostToMain, @NonNull RecyclerView rvCommunities,
                                  @NonNull CustomEditText searchView, @NonNull CustomTextView tvNoResult) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.ivCloseRecord = ivCloseRecord;
        this.ivCustomIcon = ivCustomIcon;
        this.llBack = llBack;
        this.llCancel = llCancel;
        this.llClose = llClose;
        this.llNoData = llNoData;
        this.llNoSearch = llNoSearch;
        this.llPostToMain = llPostToMain;
        this.rvCommunities = rvCommunities;
        this.searchView = searchView;
        this.tvNoResult = tvNoResult;
    }

    @Override
    @NonNull
    public CustomBgRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root is inflated without parent layout params and left unattached.
     */
    @NonNull
    public static FragmentPostToBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it without
     * a check.
     */
    @NonNull
    public static FragmentPostToBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this returns the inflated root rather than parent; parent is
        // still passed so layout params fit it, and attaching happens below.
        View root = inflater.inflate(R.layout.fragment_post_to, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the twelve views in the order listed, and the first one that fails ends the search;
     * for example, if searchView and tvNoResult are both absent, only searchView is named.
     */
    @NonNull
    public static FragmentPostToBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // A break from this labelled block skips the return and goes to the error path with id
        // holding the lookup that failed.
        missingId: {
            // id is assigned before each lookup, so at any break it names exactly the view that
            // was not found.
            id = R.id.btnNext;
            CustomMaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.ivCloseRecord;
            CustomImageView ivCloseRecord = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseRecord == null) {
                break missingId;
            }

            id = R.id.ivCustomIcon;
            CustomImageView ivCustomIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCustomIcon == null) {
                break missingId;
            }

            id = R.id.llBack;
            CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
            if (llBack == null) {
                break missingId;
            }

            id = R.id.llCancel;
            CustomLinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
            if (llCancel == null) {
                break missingId;
            }

            id = R.id.llClose;
            CustomLinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
            if (llClose == null) {
                break missingId;
            }

            id = R.id.llNoData;
            CustomLinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
            if (llNoData == null) {
                break missingId;
            }

            id = R.id.llNoSearch;
            CustomLinearLayout llNoSearch = ViewBindings.findChildViewById(rootView, id);
            if (llNoSearch == null) {
                break missingId;
            }

            id = R.id.llPostToMain;
            LinearLayout llPostToMain = ViewBindings.findChildViewById(rootView, id);
            if (llPostToMain == null) {
                break missingId;
            }

            id = R.id.rvCommunities;
            RecyclerView rvCommunities = ViewBindings.findChildViewById(rootView, id);
            if (rvCommunities == null) {
                break missingId;
            }

            id = R.id.searchView;
            CustomEditText searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.tvNoResult;
            CustomTextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
            if (tvNoResult == null) {
                break missingId;
            }

            // Reached only after all twelve lookups returned a view; the cast of the root is the
            // last check and throws ClassCastException if the root has another type.
            return new FragmentPostToBinding((CustomBgRelativeLayout) rootView, btnNext, ivCloseRecord,
                    ivCustomIcon, llBack, llCancel, llClose, llNoData, llNoSearch, llPostToMain,
                    rvCommunities, searchView, tvNoResult);
        }
        // Resolves the failed id into its package:type/entry resource name so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing at bind time keeps a layout that lacks one of these ids from producing a binding
        // with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
