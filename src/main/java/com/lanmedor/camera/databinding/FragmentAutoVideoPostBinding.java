/*
 * Holds typed references to the views the fragment_auto_video_post layout must supply, so callers
 * use fields instead of repeated id lookups. Both inflate overloads inflate that layout and hand
 * its root to bind. bind looks up each child id in a fixed order and stops at the first one that
 * is absent. When every lookup succeeds, bind passes the views and the root to the constructor,
 * which stores them in final fields. getRoot then returns that root so the caller can place it on
 * screen; a binding belongs to one inflated tree and keeps no other state.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.camera.R;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomFrameLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomRecyclerView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.CustomMentionsEditText;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Every public field is
 * final and set once by the constructor. bind calls the constructor only after all of its lookups
 * returned non-null views, so a binding built through bind or inflate has no null view field.
 */
public final class FragmentAutoVideoPostBinding implements ViewBinding {
    /**
     * Root of the bound tree: the exact view passed to bind, cast to CustomFrameLayout. When the
     * binding comes from inflate, it is the root element of the inflated layout.
     */
    public final CustomFrameLayout rootView;

    /**
     * Plain LinearLayout, unlike most containers here, which use CustomLinearLayout. The view at
     * this id must be an instance of this class, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout brandLayout;

    @NonNull
    public final CustomMaterialButton btnDone;

    @NonNull
    public final CustomMaterialButton btnPost;

    @NonNull
    public final CustomCardView cardCoverPhoto;

    @NonNull
    public final CustomCardView cardSuccessThumb;

    @NonNull
    public final ConstraintLayout clLoopSuccess;

    @NonNull
    public final ConstraintLayout clVideoSuccess;

    @NonNull
    public final CustomCardView cvCommunityPrivacy;

    /**
     * Typed as CustomMentionsEditText from the separate com.lanmedor.ui package. The layout must
     * place that class, or a subclass of it, at this id.
     */
    @NonNull
    public final CustomMentionsEditText etVideoDescription;

    @NonNull
    public final CustomImageView imgClose;

    @NonNull
    public final CircleImageView ivBrandLogo;

    @NonNull
    public final CustomImageView ivNextCloseLink;

    @NonNull
    public final CustomImageView ivPlaceholder;

    @NonNull
    public final CustomImageView ivPlaceholderVid;

    @NonNull
    public final CustomImageView ivPrivacy;

    @NonNull
    public final CustomImageView ivSuccessThumbnail;

    @NonNull
    public final CustomImageView ivThumbnail;

    /**
     * Typed by the Lottie library's view class, so the element at this id has to be a
     * LottieAnimationView for bind to succeed.
     */
    @NonNull
    public final LottieAnimationView lavSuccessVid;

    @NonNull
    public final CustomLinearLayout llAddLink;

    @NonNull
    public final CustomLinearLayout llBack;

    @NonNull
    public final CustomLinearLayout llBottomLayout;

    /**
     * The declared type is DisplayPictureView, not a linear layout. Code that handles it as
     * CustomLinearLayout like its ll neighbours will not compile.
     */
    @NonNull
    public final DisplayPictureView llCommunityDp;

    @NonNull
    public final CustomLinearLayout llMentionSuggestions;

    @NonNull
    public final CustomLinearLayout llNextCloseLink;

    @NonNull
    public final CustomLinearLayout llPostTo;

    @NonNull
    public final CustomLinearLayout llPrivacy;

    /**
     * Another plain LinearLayout; like brandLayout, it is not a CustomLinearLayout.
     */
    @NonNull
    public final LinearLayout llSchedulePost;

    @NonNull
    public final CustomLinearLayout llSuccessClose;

    @NonNull
    public final CustomLinearLayout llSuccessPage;

    @NonNull
    public final CustomRecyclerView rvMentionSuggestions;

    /**
     * Typed by the Facebook Shimmer library, so the view at this id must be a ShimmerFrameLayout.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerPostTo;

    @NonNull
    public final CustomTextView tvAddPostLink;

    @NonNull
    public final CustomTextView tvBrandName;

    @NonNull
    public final CustomTextView tvCommunityHandle;

    @NonNull
    public final CustomTextView tvDescCounter;

    @NonNull
    public final CustomTextView tvDuration;

    @NonNull
    public final CustomTextView tvEditCover;

    @NonNull
    public final CustomTextView tvLoopCreated;

    @NonNull
    public final CustomTextView tvLoopName;

    @NonNull
    public final CustomTextView tvPrivacy;

    @NonNull
    public final CustomTextView tvSuccess;

    @NonNull
    public final CustomTextView tvSuccessMsg;

    @NonNull
    public final CustomTextView tvVideoSuccessMsg;

    /**
     * Stores each argument unchanged in the field of the same name and does no lookups or checks
     * of its own. Callers other than bind must supply every view themselves, in parameter order,
     * which matches field declaration order. Reordering fields or parameters must stay in step
     * with the call in bind.
     */
    public FragmentAutoVideoPostBinding(@NonNull CustomFrameLayout rootView,
            @NonNull LinearLayout brandLayout, @NonNull CustomMaterialButton btnDone,
            @NonNull CustomMaterialButton btnPost, @NonNull CustomCardView cardCoverPhoto,
            @NonNull CustomCardView cardSuccessThumb, @NonNull ConstraintLayout clLoopSuccess,
            @NonNull ConstraintLayout clVideoSuccess, @NonNull CustomCardView cvCommunityPrivacy,
            @NonNull CustomMentionsEditText etVideoDescription, @NonNull CustomImageView imgClose,
            @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivNextCloseLink,
            @NonNull CustomImageView ivPlaceholder, @NonNull CustomImageView ivPlaceholderVid,
            @NonNull CustomImageView ivPrivacy, @NonNull CustomImageView ivSuccessThumbnail,
            @NonNull CustomImageView ivThumbnail, @NonNull LottieAnimationView lavSuccessVid,
            @NonNull CustomLinearLayout llAddLink, @NonNull CustomLinearLayout llBack,
            @NonNull CustomLinearLayout llBottomLayout, @NonNull DisplayPictureView llCommunityDp,
            @NonNull CustomLinearLayout llMentionSuggestions,
            @NonNull CustomLinearLayout llNextCloseLink, @NonNull CustomLinearLayout llPostTo,
            @NonNull CustomLinearLayout llPrivacy, @NonNull LinearLayout llSchedulePost,
            @NonNull CustomLinearLayout llSuccessClose, @NonNull CustomLinearLayout llSuccessPage,
            @NonNull CustomRecyclerView rvMentionSuggestions,
            @NonNull ShimmerFrameLayout shimmerPostTo, @NonNull CustomTextView tvAddPostLink,
            @NonNull CustomTextView tvBrandName, @NonNull CustomTextView tvCommunityHandle,
            @NonNull CustomTextView tvDescCounter, @NonNull CustomTextView tvDuration,
            @NonNull CustomTextView tvEditCover, @NonNull CustomTextView tvLoopCreated,
            @NonNull CustomTextView tvLoopName, @NonNull CustomTextView tvPrivacy,
            @NonNull CustomTextView tvSuccess, @NonNull CustomTextView tvSuccessMsg,
            @NonNull CustomTextView tvVideoSuccessMsg) {
        this.rootView = rootView;
        this.brandLayout = brandLayout;
        this.btnDone = btnDone;
        this.btnPost = btnPost;
        this.cardCoverPhoto = cardCoverPhoto;
        this.cardSuccessThumb = cardSuccessThumb;
        this.clLoopSuccess = clLoopSuccess;
        this.clVideoSuccess = clVideoSuccess;
        this.cvCommunityPrivacy = cvCommunityPrivacy;
        this.etVideoDescription = etVideoDescription;
        this.imgClose = imgClose;
        this.ivBrandLogo = ivBrandLogo;
        this.ivNextCloseLink = ivNextCloseLink;
        this.ivPlaceholder = ivPlaceholder;
        this.ivPlaceholderVid = ivPlaceholderVid;
        this.ivPrivacy = ivPrivacy;
        this.ivSuccessThumbnail = ivSuccessThumbnail;
        this.ivThumbnail = ivThumbnail;
        this.lavSuccessVid = lavSuccessVid;
        this.llAddLink = llAddLink;
        this.llBack = llBack;
        this.llBottomLayout = llBottomLayout;
        this.llCommunityDp = llCommunityDp;
        this.llMentionSuggestions = llMentionSuggestions;
        this.llNextCloseLink = llNextCloseLink;
        this.llPostTo = llPostTo;
        this.llPrivacy = llPrivacy;
        this.llSchedulePost = llSchedulePost;
        this.llSuccessClose = llSuccessClose;
        this.llSuccessPage = llSuccessPage;
        this.rvMentionSuggestions = rvMentionSuggestions;
        this.shimmerPostTo = shimmerPostTo;
        this.tvAddPostLink = tvAddPostLink;
        this.tvBrandName = tvBrandName;
        this.tvCommunityHandle = tvCommunityHandle;
        this.tvDescCounter = tvDescCounter;
        this.tvDuration = tvDuration;
        this.tvEditCover = tvEditCover;
        this.tvLoopCreated = tvLoopCreated;
        this.tvLoopName = tvLoopName;
        this.tvPrivacy = tvPrivacy;
        this.tvSuccess = tvSuccess;
        this.tvSuccessMsg = tvSuccessMsg;
        this.tvVideoSuccessMsg = tvVideoSuccessMsg;
    }

    /**
     * Returns the same root instance on every call. The covariant CustomFrameLayout return type
     * lets callers use it without a cast, while code that holds only a ViewBinding still sees it
     * as a View.
     */
    @Override
    @NonNull
    public CustomFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params generated for a
     * container. The caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static FragmentAutoVideoPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates under parent so the root's layout params are built for that parent's type, but
     * never lets the inflater attach. Attachment, when asked for, is done here, so the returned
     * binding always wraps the layout's own root.
     */
    @NonNull
    public static FragmentAutoVideoPostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root. With true, inflate would return
        // parent instead, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_auto_video_post, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly. For example, inflate(inflater, null, true) inflates the layout and then fails
        // on this call.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attachment. If an id is missing, the exception comes after the root
        // has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts any root whose descendants carry all 43 ids looked up below. The root itself must be
     * a CustomFrameLayout, since the final step casts it. The lookups are cheap and done once, so
     * callers keep the returned binding rather than calling bind repeatedly.
     */
    @NonNull
    public static FragmentAutoVideoPostBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // The labelled block gives every failed lookup one shared exit. break missingId skips the
        // constructor call and lands on the error path with id still holding the id that failed.
        // So only the first missing view is reported, even when several are absent.
        missingId: {
            // findChildViewById looks only among rootView's children and their descendants,
            // returning the first match in child order if an id repeats. Its generic result is
            // cast to the declared type on assignment, so a view of the wrong class raises
            // ClassCastException here rather than the missing-view error.
            id = R.id.brandLayout;
            LinearLayout brandLayout = ViewBindings.findChildViewById(rootView, id);
            if (brandLayout == null) {
                break missingId;
            }

            id = R.id.btnDone;
            CustomMaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btnPost;
            CustomMaterialButton btnPost = ViewBindings.findChildViewById(rootView, id);
            if (btnPost == null) {
                break missingId;
            }

            id = R.id.cardCoverPhoto;
            CustomCardView cardCoverPhoto = ViewBindings.findChildViewById(rootView, id);
            if (cardCoverPhoto == null) {
                break missingId;
            }

            id = R.id.cardSuccessThumb;
            CustomCardView cardSuccessThumb = ViewBindings.findChildViewById(rootView, id);
            if (cardSuccessThumb == null) {
                break missingId;
            }

            id = R.id.clLoopSuccess;
            ConstraintLayout clLoopSuccess = ViewBindings.findChildViewById(rootView, id);
            if (clLoopSuccess == null) {
                break missingId;
            }

            id = R.id.clVideoSuccess;
            ConstraintLayout clVideoSuccess = ViewBindings.findChildViewById(rootView, id);
            if (clVideoSuccess == null) {
                break missingId;
            }

            id = R.id.cvCommunityPrivacy;
            CustomCardView cvCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (cvCommunityPrivacy == null) {
                break missingId;
            }

            // Lookup order only decides which id is named on failure. If both etVideoDescription
            // and imgClose are absent, the message names etVideoDescription, because it is checked
            // first.
            id = R.id.etVideoDescription;
            CustomMentionsEditText etVideoDescription = ViewBindings.findChildViewById(rootView, id);
            if (etVideoDescription == null) {
                break missingId;
            }

            id = R.id.imgClose;
            CustomImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.ivBrandLogo;
            CircleImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivBrandLogo == null) {
                break missingId;
            }

            id = R.id.ivNextCloseLink;
            CustomImageView ivNextCloseLink = ViewBindings.findChildViewById(rootView, id);
            if (ivNextCloseLink == null) {
                break missingId;
            }

            id = R.id.ivPlaceholder;
            CustomImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (ivPlaceholder == null) {
                break missingId;
            }

            id = R.id.ivPlaceholderVid;
            CustomImageView ivPlaceholderVid = ViewBindings.findChildViewById(rootView, id);
            if (ivPlaceholderVid == null) {
                break missingId;
            }

            id = R.id.ivPrivacy;
            CustomImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (ivPrivacy == null) {
                break missingId;
            }

            id = R.id.ivSuccessThumbnail;
            CustomImageView ivSuccessThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivSuccessThumbnail == null) {
                break missingId;
            }

            id = R.id.ivThumbnail;
            CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.lavSuccessVid;
            LottieAnimationView lavSuccessVid = ViewBindings.findChildViewById(rootView, id);
            if (lavSuccessVid == null) {
                break missingId;
            }

            id = R.id.llAddLink;
            CustomLinearLayout llAddLink = ViewBindings.findChildViewById(rootView, id);
            if (llAddLink == null) {
                break missingId;
            }

            id = R.id.llBack;
            CustomLinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
            if (llBack == null) {
                break missingId;
            }

            id = R.id.llBottomLayout;
            CustomLinearLayout llBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (llBottomLayout == null) {
                break missingId;
            }

            // Looked up as DisplayPictureView. A layout that puts any other view class at this id
            // finds the view but fails the cast on assignment.
            id = R.id.llCommunityDp;
            DisplayPictureView llCommunityDp = ViewBindings.findChildViewById(rootView, id);
            if (llCommunityDp == null) {
                break missingId;
            }

            id = R.id.llMentionSuggestions;
            CustomLinearLayout llMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
            if (llMentionSuggestions == null) {
                break missingId;
            }

            id = R.id.llNextCloseLink;
            CustomLinearLayout llNextCloseLink = ViewBindings.findChildViewById(rootView, id);
            if (llNextCloseLink == null) {
                break missingId;
            }

            id = R.id.llPostTo;
            CustomLinearLayout llPostTo = ViewBindings.findChildViewById(rootView, id);
            if (llPostTo == null) {
                break missingId;
            }

            id = R.id.llPrivacy;
            CustomLinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (llPrivacy == null) {
                break missingId;
            }

            id = R.id.llSchedulePost;
            LinearLayout llSchedulePost = ViewBindings.findChildViewById(rootView, id);
            if (llSchedulePost == null) {
                break missingId;
            }

            id = R.id.llSuccessClose;
            CustomLinearLayout llSuccessClose = ViewBindings.findChildViewById(rootView, id);
            if (llSuccessClose == null) {
                break missingId;
            }

            id = R.id.llSuccessPage;
            CustomLinearLayout llSuccessPage = ViewBindings.findChildViewById(rootView, id);
            if (llSuccessPage == null) {
                break missingId;
            }

            // The RecyclerView is only located here; giving it an adapter or layout manager is
            // left to the code that uses this binding.
            id = R.id.rvMentionSuggestions;
            CustomRecyclerView rvMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
            if (rvMentionSuggestions == null) {
                break missingId;
            }

            id = R.id.shimmerPostTo;
            ShimmerFrameLayout shimmerPostTo = ViewBindings.findChildViewById(rootView, id);
            if (shimmerPostTo == null) {
                break missingId;
            }

            id = R.id.tvAddPostLink;
            CustomTextView tvAddPostLink = ViewBindings.findChildViewById(rootView, id);
            if (tvAddPostLink == null) {
                break missingId;
            }

            id = R.id.tvBrandName;
            CustomTextView tvBrandName = ViewBindings.findChildViewById(rootView, id);
            if (tvBrandName == null) {
                break missingId;
            }

            id = R.id.tvCommunityHandle;
            CustomTextView tvCommunityHandle = ViewBindings.findChildViewById(rootView, id);
            if (tvCommunityHandle == null) {
                break missingId;
            }

            id = R.id.tvDescCounter;
            CustomTextView tvDescCounter = ViewBindings.findChildViewById(rootView, id);
            if (tvDescCounter == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            CustomTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvEditCover;
            CustomTextView tvEditCover = ViewBindings.findChildViewById(rootView, id);
            if (tvEditCover == null) {
                break missingId;
            }

            id = R.id.tvLoopCreated;
            CustomTextView tvLoopCreated = ViewBindings.findChildViewById(rootView, id);
            if (tvLoopCreated == null) {
                break missingId;
            }

            id = R.id.tvLoopName;
            CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
            if (tvLoopName == null) {
                break missingId;
            }

            id = R.id.tvPrivacy;
            CustomTextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacy == null) {
                break missingId;
            }

            id = R.id.tvSuccess;
            CustomTextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
            if (tvSuccess == null) {
                break missingId;
            }

            id = R.id.tvSuccessMsg;
            CustomTextView tvSuccessMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvSuccessMsg == null) {
                break missingId;
            }

            // Last lookup. Getting past this check means all 43 views exist and each one matched
            // its declared type.
            id = R.id.tvVideoSuccessMsg;
            CustomTextView tvVideoSuccessMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoSuccessMsg == null) {
                break missingId;
            }

            // The cast of rootView happens only after every child is found. A root of another type
            // therefore fails with ClassCastException at this point, not with the missing-view
            // error below.
            return new FragmentAutoVideoPostBinding((CustomFrameLayout) rootView, brandLayout,
                    btnDone, btnPost, cardCoverPhoto, cardSuccessThumb, clLoopSuccess,
                    clVideoSuccess, cvCommunityPrivacy, etVideoDescription, imgClose, ivBrandLogo,
                    ivNextCloseLink, ivPlaceholder, ivPlaceholderVid, ivPrivacy, ivSuccessThumbnail,
                    ivThumbnail, lavSuccessVid, llAddLink, llBack, llBottomLayout, llCommunityDp,
                    llMentionSuggestions, llNextCloseLink, llPostTo, llPrivacy, llSchedulePost,
                    llSuccessClose, llSuccessPage, rvMentionSuggestions, shimmerPostTo,
                    tvAddPostLink, tvBrandName, tvCommunityHandle, tvDescCounter, tvDuration,
                    tvEditCover, tvLoopCreated, tvLoopName, tvPrivacy, tvSuccess, tvSuccessMsg,
                    tvVideoSuccessMsg);
        }
        // Reached only through break missingId. getResourceName turns the numeric id into its full
        // package:type/entry resource name for the message, so a missing tvDuration is reported by
        // that name rather than by its number.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned: the method either yields a binding with every field
        // set or throws this exception. inflate does not catch it and passes it straight to its
        // caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
