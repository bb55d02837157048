/*
 * Connects the fragment_video_post layout to typed view fields. inflate builds the view tree from
 * the layout resource and always hands its root to bind, so both entry points end in the same
 * lookup. A caller that already holds an inflated tree can call bind directly. bind finds each of
 * 33 required children by id under the root and passes them, with the root, to the constructor,
 * which stores them in final fields that getRoot and callers read. If any child is missing, bind
 * throws before a binding exists, so every field of a built binding points at a found view.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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
 * Binding class connecting fragment_video_post.xml with view objects.
 * <p>
 * Holds references to the views defined in that layout file.
 * </p>
 */
public final class FragmentVideoPostBinding implements ViewBinding {

    /**
     * Root of the inflated tree and the value getRoot returns. bind casts whatever view it is
     * given to this type, so a layout whose root is any other class fails there with a
     * ClassCastException.
     */
    @NonNull
    public final CustomFrameLayout rootView;

    /**
     * Only child typed as the platform LinearLayout rather than one of the core customview
     * classes. If the layout changes this view's class, this field and the matching local in bind
     * must change with it.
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
    public final CustomCardView cvCommunityPrivacy;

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
    public final CustomImageView ivPrivacy;

    @NonNull
    public final CustomImageView ivThumbnail;

    @NonNull
    public final CustomLinearLayout llAddLink;

    @NonNull
    public final CustomLinearLayout llBack;

    @NonNull
    public final CustomLinearLayout llBottomLayout;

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

    @NonNull
    public final CustomLinearLayout llSuccessClose;

    @NonNull
    public final CustomLinearLayout llSuccessPage;

    @NonNull
    public final CustomRecyclerView rvMentionSuggestions;

    /**
     * Comes from the Facebook shimmer library rather than the app's own view classes. Like every
     * other field, it is looked up once in bind and never reassigned.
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
    public final CustomTextView tvEditCover;

    @NonNull
    public final CustomTextView tvLoopCreated;

    @NonNull
    public final CustomTextView tvLoopName;

    @NonNull
    public final CustomTextView tvPrivacy;

    @NonNull
    public final CustomTextView tvSuccessMsg;

    public FragmentVideoPostBinding(@NonNull CustomFrameLayout rootView,
            @NonNull LinearLayout brandLayout, @NonNull CustomMaterialButton btnDone,
            @NonNull CustomMaterialButton btnPost, @NonNull CustomCardView cardCoverPhoto,
            @NonNull CustomCardView cvCommunityPrivacy,
            @NonNull CustomMentionsEditText etVideoDescription, @NonNull CustomImageView imgClose,
            @NonNull CircleImageView ivBrandLogo, @NonNull CustomImageView ivNextCloseLink,
            @NonNull CustomImageView ivPlaceholder, @NonNull CustomImageView ivPrivacy,
            @NonNull CustomImageView ivThumbnail, @NonNull CustomLinearLayout llAddLink,
            @NonNull CustomLinearLayout llBack, @NonNull CustomLinearLayout llBottomLayout,
            @NonNull DisplayPictureView llCommunityDp,
            @NonNull CustomLinearLayout llMentionSuggestions,
            @NonNull CustomLinearLayout llNextCloseLink, @NonNull CustomLinearLayout llPostTo,
            @NonNull CustomLinearLayout llPrivacy, @NonNull CustomLinearLayout llSuccessClose,
            @NonNull CustomLinearLayout llSuccessPage,
            @NonNull CustomRecyclerView rvMentionSuggestions,
            @NonNull ShimmerFrameLayout shimmerPostTo, @NonNull CustomTextView tvAddPostLink,
            @NonNull CustomTextView tvBrandName, @NonNull CustomTextView tvCommunityHandle,
            @NonNull CustomTextView tvDescCounter, @NonNull CustomTextView tvEditCover,
            @NonNull CustomTextView tvLoopCreated, @NonNull CustomTextView tvLoopName,
            @NonNull CustomTextView tvPrivacy, @NonNull CustomTextView tvSuccessMsg) {
        // These are plain reference copies, so each field shares its view object with the tree.
        // Changes made through a field show in that same on-screen tree.
        this.rootView = rootView;
        this.brandLayout = brandLayout;
        this.btnDone = btnDone;
        this.btnPost = btnPost;
        this.cardCoverPhoto = cardCoverPhoto;
        this.cvCommunityPrivacy = cvCommunityPrivacy;
        this.etVideoDescription = etVideoDescription;
        this.imgClose = imgClose;
        this.ivBrandLogo = ivBrandLogo;
        this.ivNextCloseLink = ivNextCloseLink;
        this.ivPlaceholder = ivPlaceholder;
        this.ivPrivacy = ivPrivacy;
        this.ivThumbnail = ivThumbnail;
        this.llAddLink = llAddLink;
        this.llBack = llBack;
        this.llBottomLayout = llBottomLayout;
        this.llCommunityDp = llCommunityDp;
        this.llMentionSuggestions = llMentionSuggestions;
        this.llNextCloseLink = llNextCloseLink;
        this.llPostTo = llPostTo;
        this.llPrivacy = llPrivacy;
        this.llSuccessClose = llSuccessClose;
        this.llSuccessPage = llSuccessPage;
        this.rvMentionSuggestions = rvMentionSuggestions;
        this.shimmerPostTo = shimmerPostTo;
        this.tvAddPostLink = tvAddPostLink;
        this.tvBrandName = tvBrandName;
        this.tvCommunityHandle = tvCommunityHandle;
        this.tvDescCounter = tvDescCounter;
        this.tvEditCover = tvEditCover;
        this.tvLoopCreated = tvLoopCreated;
        this.tvLoopName = tvLoopName;
        this.tvPrivacy = tvPrivacy;
        this.tvSuccessMsg = tvSuccessMsg;
    }

    /**
     * Satisfies ViewBinding with the narrower CustomFrameLayout return type, so callers get the
     * root's own class without casting.
     */
    @Override
    @NonNull
    public CustomFrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. With a null parent the inflater has no container
     * to build layout params from, so the root's layout_ attributes are not applied until the view
     * is added somewhere.
     */
    @NonNull
    public static FragmentVideoPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoPostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // parent, and bind gets the right view. Passing parent still lets the inflater create
        // layout params that suit that container.
        View root = inflater.inflate(R.layout.fragment_video_post, parent, false);
        // Attaching by hand afterwards gives the same tree as attaching during inflation while
        // keeping root pointing at the layout. A true flag with a null parent throws a
        // NullPointerException at addView, so callers that attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a freshly inflated layout is checked exactly like a view
        // handed to bind directly.
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order and builds the binding only when all 33 are
     * present. It inflates nothing, so rootView must already hold the complete fragment_video_post
     * tree.
     */
    @NonNull
    public static FragmentVideoPostBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the return, and lands on
        // the exception code after it. Control can leave the block in only these two ways: a break
        // or the return at its end.
        missingId: {
            // id is assigned before each search rather than after it. So when a search fails, id
            // already holds that view's id for the error message.
            id = R.id.brandLayout;
            // ViewBindings.findChildViewById searches the views below rootView, not rootView
            // itself, and gives null when none carries the id. The result type is inferred from
            // the local variable, so a view of another class under this id fails with a
            // ClassCastException at the assignment instead of producing null.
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

            id = R.id.cvCommunityPrivacy;
            CustomCardView cvCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (cvCommunityPrivacy == null) {
                break missingId;
            }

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

            id = R.id.ivPrivacy;
            CustomImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (ivPrivacy == null) {
                break missingId;
            }

            id = R.id.ivThumbnail;
            CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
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

            id = R.id.llCommunityDp;
            // Typed as DisplayPictureView from the core.common package rather than the customview
            // one. This type must match the class the layout declares for this id, or the
            // assignment throws ClassCastException.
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

            // Last lookup. Worked case: if the layout lacks tvEditCover, the 28 lookups before it
            // succeed, id is set to R.id.tvEditCover, and the search returns null. The break then
            // skips tvLoopCreated through tvSuccessMsg, so only the first missing view in this
            // order is ever reported.
            id = R.id.tvSuccessMsg;
            CustomTextView tvSuccessMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvSuccessMsg == null) {
                break missingId;
            }

            // Reached only when all 33 lookups returned views. The cast of rootView is first
            // checked here, so a root of another class throws ClassCastException only after every
            // child has been found.
            return new FragmentVideoPostBinding((CustomFrameLayout) rootView, brandLayout, btnDone,
                    btnPost, cardCoverPhoto, cvCommunityPrivacy, etVideoDescription, imgClose,
                    ivBrandLogo, ivNextCloseLink, ivPlaceholder, ivPrivacy, ivThumbnail,
                    llAddLink, llBack, llBottomLayout, llCommunityDp, llMentionSuggestions,
                    llNextCloseLink, llPostTo, llPrivacy, llSuccessClose, llSuccessPage,
                    rvMentionSuggestions, shimmerPostTo, tvAddPostLink, tvBrandName,
                    tvCommunityHandle, tvDescCounter, tvEditCover, tvLoopCreated, tvLoopName,
                    tvPrivacy, tvSuccessMsg);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so a missing
        // btnPost reads as something ending in :id/btnPost rather than as a number. It throws
        // Resources.NotFoundException if the id is not in the resources of rootView's context.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns normally on this path, so no binding with a null field can be
        // created. Callers that want to survive a mismatched layout must catch
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
