/*
 * Binds the video merge-and-play fragment layout to typed fields, so callers reach its views
 * without calling findViewById themselves. The path runs from the one-argument inflate to the
 * three-argument inflate, then to bind, then to the constructor. bind looks up each child view by
 * its id in a fixed order. It stops at the first view it cannot find and throws an exception
 * naming that id. A successful bind hands every reference to the constructor, which stores them in
 * final public fields. The binding then only holds references and keeps no other state, so one
 * instance belongs to one inflated layout.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.camera.R;
import com.lanmedor.camera.common.CustomIcon;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CircleImageView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.github.rubensousa.previewseekbar.PreviewSeekBar;

/**
 * Implements ViewBinding so a host can ask for the top view through getRoot. The constructor is
 * public and stores whatever it is given. The static factories route through bind, which confirms
 * each view exists before building an instance.
 */
public final class FragmentVideoMergeAndPlayBinding implements ViewBinding {
    /**
     * Top-level view of the inflated layout. It is the same object as rlMain, because bind casts
     * the one rootView argument for both parameters.
     */
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final CustomMaterialButton btnPublish;
    @NonNull
    public final CustomMaterialButton btnRegenerate;
    @NonNull
    public final CustomCardView cardView;
    @NonNull
    public final CustomMaterialCardView cvPreviewImage;
    @NonNull
    public final FrameLayout flDeleteSticker;
    @NonNull
    public final CustomImageView ivAudioGif;
    @NonNull
    public final CustomImageView ivAudioOnly;
    @NonNull
    public final CustomImageView ivPhotoOnly;
    @NonNull
    public final ImageView ivPreviewImage;
    @NonNull
    public final CustomImageView ivPrivacyType;
    /**
     * Typed as CustomLinearLayout despite the iv prefix. If the layout element changed to another
     * type, the generic lookup in bind would fail with a ClassCastException at assignment, not a
     * null.
     */
    @NonNull
    public final CustomLinearLayout ivVideoMergeBack;
    @NonNull
    public final CustomLinearLayout ivVideoMergeDownload;
    @NonNull
    public final CircleImageView ivWaterMarkProfile;
    /**
     * Typed as the camera module's CustomIcon, not a layout class. llEditClips and llGiphySticker
     * share this type.
     */
    @NonNull
    public final CustomIcon llAddSticker;
    /**
     * DisplayPictureView comes from the core common package, unlike the customview widgets around
     * it.
     */
    @NonNull
    public final DisplayPictureView llAudioDp;
    @NonNull
    public final CustomLinearLayout llAudioHeader;
    @NonNull
    public final CustomLinearLayout llDeleteSticker;
    @NonNull
    public final CustomIcon llEditClips;
    @NonNull
    public final CustomIcon llGiphySticker;
    @NonNull
    public final CustomLinearLayout llHeader;
    @NonNull
    public final CustomLinearLayout llPrivateVideoMsg;
    @NonNull
    public final CustomLinearLayout llProgressBar;
    @NonNull
    public final CustomLinearLayout llVideoEditingOptions;
    @NonNull
    public final LottieAnimationView lottieAudioProgress;
    @NonNull
    public final FrameLayout previewFrameLayout;
    @NonNull
    public final PreviewSeekBar previewSeekBar;
    @NonNull
    public final ProgressBar progressTimer;
    @NonNull
    public final RelativeLayout rlAudioImage;
    @NonNull
    public final RelativeLayout rlAudioOnly;
    @NonNull
    public final RelativeLayout rlBottomContainer;
    @NonNull
    public final RelativeLayout rlHeaderMain;
    /**
     * Not found by id. bind fills it by casting the root view, so it always refers to the same
     * view as rootView.
     */
    @NonNull
    public final RelativeLayout rlMain;
    @NonNull
    public final RelativeLayout rlStickers;
    @NonNull
    public final RelativeLayout sharedRichLinkPreview;
    @NonNull
    public final CustomTextView tvAudioBio;
    @NonNull
    public final CustomTextView tvAudioUserName;
    @NonNull
    public final CustomTextView tvBioWaterMark;
    @NonNull
    public final CustomTextView tvDeleteSticker;
    @NonNull
    public final CustomTextView tvFromCameraRoll;
    @NonNull
    public final CustomTextView tvFromUserName;
    @NonNull
    public final CustomTextView tvFullNameWaterMark;
    @NonNull
    public final CustomTextView tvGenuinLogo;
    @NonNull
    public final CustomTextView tvPrivateMsg;
    @NonNull
    public final CustomTextView tvProgressDuration;
    @NonNull
    public final CustomTextView tvTranscribedText;
    @NonNull
    public final CustomTextView tvUserName;
    @NonNull
    public final CustomTextView tvUserNameWaterMark;
    /**
     * Media3 PlayerView. It is the last view bind checks, so it is found only after every other
     * lookup has succeeded.
     */
    @NonNull
    public final PlayerView videoView;

    public FragmentVideoMergeAndPlayBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomMaterialButton btnPublish, @NonNull CustomMaterialButton btnRegenerate,
            @NonNull CustomCardView cardView, @NonNull CustomMaterialCardView cvPreviewImage,
            @NonNull FrameLayout flDeleteSticker, @NonNull CustomImageView ivAudioGif,
            @NonNull CustomImageView ivAudioOnly, @NonNull CustomImageView ivPhotoOnly,
            @NonNull ImageView ivPreviewImage, @NonNull CustomImageView ivPrivacyType,
            @NonNull CustomLinearLayout ivVideoMergeBack, @NonNull CustomLinearLayout ivVideoMergeDownload,
            @NonNull CircleImageView ivWaterMarkProfile, @NonNull CustomIcon llAddSticker,
            @NonNull DisplayPictureView llAudioDp, @NonNull CustomLinearLayout llAudioHeader,
            @NonNull CustomLinearLayout llDeleteSticker, @NonNull CustomIcon llEditClips,
            @NonNull CustomIcon llGiphySticker, @NonNull CustomLinearLayout llHeader,
            @NonNull CustomLinearLayout llPrivateVideoMsg, @NonNull CustomLinearLayout llProgressBar,
            @NonNull CustomLinearLayout llVideoEditingOptions,
            @NonNull LottieAnimationView lottieAudioProgress, @NonNull FrameLayout previewFrameLayout,
            @NonNull PreviewSeekBar previewSeekBar, @NonNull ProgressBar progressTimer,
            @NonNull RelativeLayout rlAudioImage, @NonNull RelativeLayout rlAudioOnly,
            @NonNull RelativeLayout rlBottomContainer, @NonNull RelativeLayout rlHeaderMain,
            @NonNull RelativeLayout rlMain, @NonNull RelativeLayout rlStickers,
            @NonNull RelativeLayout sharedRichLinkPreview, @NonNull CustomTextView tvAudioBio,
            @NonNull CustomTextView tvAudioUserName, @NonNull CustomTextView tvBioWaterMark,
            @NonNull CustomTextView tvDeleteSticker, @NonNull CustomTextView tvFromCameraRoll,
            @NonNull CustomTextView tvFromUserName, @NonNull CustomTextView tvFullNameWaterMark,
            @NonNull CustomTextView tvGenuinLogo, @NonNull CustomTextView tvPrivateMsg,
            @NonNull CustomTextView tvProgressDuration, @NonNull CustomTextView tvTranscribedText,
            @NonNull CustomTextView tvUserName, @NonNull CustomTextView tvUserNameWaterMark,
            @NonNull PlayerView videoView) {
        // Assignments follow parameter order one for one. Adding a view means adding a field, a
        // parameter, an assignment, a lookup in bind and an argument in the constructor call, all
        // kept in step.
        this.rootView = rootView;
        this.btnPublish = btnPublish;
        this.btnRegenerate = btnRegenerate;
        this.cardView = cardView;
        this.cvPreviewImage = cvPreviewImage;
        this.flDeleteSticker = flDeleteSticker;
        this.ivAudioGif = ivAudioGif;
        this.ivAudioOnly = ivAudioOnly;
        this.ivPhotoOnly = ivPhotoOnly;
        this.ivPreviewImage = ivPreviewImage;
        this.ivPrivacyType = ivPrivacyType;
        this.ivVideoMergeBack = ivVideoMergeBack;
        this.ivVideoMergeDownload = ivVideoMergeDownload;
        this.ivWaterMarkProfile = ivWaterMarkProfile;
        this.llAddSticker = llAddSticker;
        this.llAudioDp = llAudioDp;
        this.llAudioHeader = llAudioHeader;
        this.llDeleteSticker = llDeleteSticker;
        this.llEditClips = llEditClips;
        this.llGiphySticker = llGiphySticker;
        this.llHeader = llHeader;
        this.llPrivateVideoMsg = llPrivateVideoMsg;
        this.llProgressBar = llProgressBar;
        this.llVideoEditingOptions = llVideoEditingOptions;
        this.lottieAudioProgress = lottieAudioProgress;
        this.previewFrameLayout = previewFrameLayout;
        this.previewSeekBar = previewSeekBar;
        this.progressTimer = progressTimer;
        this.rlAudioImage = rlAudioImage;
        this.rlAudioOnly = rlAudioOnly;
        this.rlBottomContainer = rlBottomContainer;
        this.rlHeaderMain = rlHeaderMain;
        this.rlMain = rlMain;
        this.rlStickers = rlStickers;
        this.sharedRichLinkPreview = sharedRichLinkPreview;
        this.tvAudioBio = tvAudioBio;
        this.tvAudioUserName = tvAudioUserName;
        this.tvBioWaterMark = tvBioWaterMark;
        this.tvDeleteSticker = tvDeleteSticker;
        this.tvFromCameraRoll = tvFromCameraRoll;
        this.tvFromUserName = tvFromUserName;
        this.tvFullNameWaterMark = tvFullNameWaterMark;
        this.tvGenuinLogo = tvGenuinLogo;
        this.tvPrivateMsg = tvPrivateMsg;
        this.tvProgressDuration = tvProgressDuration;
        this.tvTranscribedText = tvTranscribedText;
        this.tvUserName = tvUserName;
        this.tvUserNameWaterMark = tvUserNameWaterMark;
        this.videoView = videoView;
    }

    /**
     * Returns the stored root, typed as RelativeLayout rather than plain View. Callers can use
     * RelativeLayout methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // This is the view a host places into its own hierarchy. The child fields stay valid only
        // as long as this view tree is the one in use.
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching. With a null parent, LayoutInflater does
     * not apply the root element's layout_ attributes against any container.
     */
    @NonNull
    public static FragmentVideoMergeAndPlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false, so the null-parent branch below is
        // never taken from here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout resource under an optional parent, optionally attaches the result, and
     * binds its children.
     */
    @NonNull
    public static FragmentVideoMergeAndPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed here, even when the caller asked to attach. That makes the
        // inflater return the layout's own root, not the parent. If true were passed, root would
        // be the parent, and bind would search and cast the wrong view. A non-null parent still
        // supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.fragment_video_merge_and_play, parent, false);
        // Precondition: attachToParent true requires a non-null parent. Otherwise the call below
        // throws a NullPointerException after inflation has already happened.
        if (attachToParent) {
            // Attaching after inflation, instead of through the inflater, keeps root pointing at
            // the layout's top view for bind.
            parent.addView(root);
        }
        // Any missing child surfaces from bind as an exception, even though the inflation itself
        // succeeded.
        return bind(root);
    }

    /**
     * Precondition: rootView must be the top RelativeLayout of this layout, because it is cast to
     * RelativeLayout for rootView and rlMain. Passing any other view type throws a
     * ClassCastException once every lookup has succeeded. A view of the right type but from a
     * different layout fails at the first id it lacks.
     */
    @NonNull
    public static FragmentVideoMergeAndPlayBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was missing when the exception is built.
        int id;
        // A labeled block acts as a single exit for failures. Each null result breaks out past the
        // return and lands on the throw. A full run returns from inside the block, so the throw is
        // reached only when a view is missing.
        missingId: {
            id = R.id.btnPublish;
            // findChildViewById searches the descendants of rootView and returns null when none
            // has the id. If two descendants share an id, whichever the search reaches first is
            // bound.
            CustomMaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
            if (btnPublish == null) {
                break missingId;
            }

            // Lookups run in field-name order. Only the first missing view is reported, and views
            // after it are never checked.
            id = R.id.btnRegenerate;
            CustomMaterialButton btnRegenerate = ViewBindings.findChildViewById(rootView, id);
            if (btnRegenerate == null) {
                break missingId;
            }

            id = R.id.cardView;
            CustomCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.cvPreviewImage;
            CustomMaterialCardView cvPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (cvPreviewImage == null) {
                break missingId;
            }

            id = R.id.flDeleteSticker;
            FrameLayout flDeleteSticker = ViewBindings.findChildViewById(rootView, id);
            if (flDeleteSticker == null) {
                break missingId;
            }

            id = R.id.ivAudioGif;
            CustomImageView ivAudioGif = ViewBindings.findChildViewById(rootView, id);
            if (ivAudioGif == null) {
                break missingId;
            }

            id = R.id.ivAudioOnly;
            CustomImageView ivAudioOnly = ViewBindings.findChildViewById(rootView, id);
            if (ivAudioOnly == null) {
                break missingId;
            }

            id = R.id.ivPhotoOnly;
            CustomImageView ivPhotoOnly = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoOnly == null) {
                break missingId;
            }

            id = R.id.ivPreviewImage;
            // The only plain framework ImageView among the image fields. The others use the core
            // CustomImageView or CircleImageView.
            ImageView ivPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewImage == null) {
                break missingId;
            }

            id = R.id.ivPrivacyType;
            CustomImageView ivPrivacyType = ViewBindings.findChildViewById(rootView, id);
            if (ivPrivacyType == null) {
                break missingId;
            }

            id = R.id.ivVideoMergeBack;
            // The generic result type comes from the assignment target. A mismatch with the layout
            // throws a ClassCastException here rather than breaking to the missing-id path.
            CustomLinearLayout ivVideoMergeBack = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoMergeBack == null) {
                break missingId;
            }

            id = R.id.ivVideoMergeDownload;
            CustomLinearLayout ivVideoMergeDownload = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoMergeDownload == null) {
                break missingId;
            }

            id = R.id.ivWaterMarkProfile;
            CircleImageView ivWaterMarkProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivWaterMarkProfile == null) {
                break missingId;
            }

            id = R.id.llAddSticker;
            // CustomIcon lookups follow the same null check as the layout classes. A wrong element
            // type would fail by cast, not by break.
            CustomIcon llAddSticker = ViewBindings.findChildViewById(rootView, id);
            if (llAddSticker == null) {
                break missingId;
            }

            id = R.id.llAudioDp;
            DisplayPictureView llAudioDp = ViewBindings.findChildViewById(rootView, id);
            if (llAudioDp == null) {
                break missingId;
            }

            id = R.id.llAudioHeader;
            CustomLinearLayout llAudioHeader = ViewBindings.findChildViewById(rootView, id);
            if (llAudioHeader == null) {
                break missingId;
            }

            id = R.id.llDeleteSticker;
            CustomLinearLayout llDeleteSticker = ViewBindings.findChildViewById(rootView, id);
            if (llDeleteSticker == null) {
                break missingId;
            }

            id = R.id.llEditClips;
            CustomIcon llEditClips = ViewBindings.findChildViewById(rootView, id);
            if (llEditClips == null) {
                break missingId;
            }

            id = R.id.llGiphySticker;
            CustomIcon llGiphySticker = ViewBindings.findChildViewById(rootView, id);
            if (llGiphySticker == null) {
                break missingId;
            }

            id = R.id.llHeader;
            CustomLinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.llPrivateVideoMsg;
            CustomLinearLayout llPrivateVideoMsg = ViewBindings.findChildViewById(rootView, id);
            if (llPrivateVideoMsg == null) {
                break missingId;
            }

            id = R.id.llProgressBar;
            CustomLinearLayout llProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (llProgressBar == null) {
                break missingId;
            }

            id = R.id.llVideoEditingOptions;
            CustomLinearLayout llVideoEditingOptions = ViewBindings.findChildViewById(rootView, id);
            if (llVideoEditingOptions == null) {
                break missingId;
            }

            id = R.id.lottieAudioProgress;
            // LottieAnimationView is a third-party widget. The layout must declare that exact
            // class, or a subclass, at this id for the assignment to hold.
            LottieAnimationView lottieAudioProgress = ViewBindings.findChildViewById(rootView, id);
            if (lottieAudioProgress == null) {
                break missingId;
            }

            id = R.id.previewFrameLayout;
            FrameLayout previewFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (previewFrameLayout == null) {
                break missingId;
            }

            id = R.id.previewSeekBar;
            // PreviewSeekBar is a third-party seek bar widget, bound the same way as the platform
            // views.
            PreviewSeekBar previewSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (previewSeekBar == null) {
                break missingId;
            }

            id = R.id.progressTimer;
            // Plain platform ProgressBar, separate from the llProgressBar container looked up
            // earlier.
            ProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
            if (progressTimer == null) {
                break missingId;
            }

            id = R.id.rlAudioImage;
            RelativeLayout rlAudioImage = ViewBindings.findChildViewById(rootView, id);
            if (rlAudioImage == null) {
                break missingId;
            }

            id = R.id.rlAudioOnly;
            RelativeLayout rlAudioOnly = ViewBindings.findChildViewById(rootView, id);
            if (rlAudioOnly == null) {
                break missingId;
            }

            id = R.id.rlBottomContainer;
            RelativeLayout rlBottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlBottomContainer == null) {
                break missingId;
            }

            id = R.id.rlHeaderMain;
            RelativeLayout rlHeaderMain = ViewBindings.findChildViewById(rootView, id);
            if (rlHeaderMain == null) {
                break missingId;
            }

            // rlMain needs no id or null check. The cast throws a ClassCastException if rootView
            // is not a RelativeLayout, and id still holds the value from the rlHeaderMain lookup.
            RelativeLayout rlMain = (RelativeLayout) rootView;

            // Lookups resume after the root cast. Reordering steps does not change the result,
            // only which missing id gets reported first.
            id = R.id.rlStickers;
            RelativeLayout rlStickers = ViewBindings.findChildViewById(rootView, id);
            if (rlStickers == null) {
                break missingId;
            }

            id = R.id.sharedRichLinkPreview;
            RelativeLayout sharedRichLinkPreview = ViewBindings.findChildViewById(rootView, id);
            if (sharedRichLinkPreview == null) {
                break missingId;
            }

            id = R.id.tvAudioBio;
            CustomTextView tvAudioBio = ViewBindings.findChildViewById(rootView, id);
            if (tvAudioBio == null) {
                break missingId;
            }

            id = R.id.tvAudioUserName;
            CustomTextView tvAudioUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvAudioUserName == null) {
                break missingId;
            }

            id = R.id.tvBioWaterMark;
            CustomTextView tvBioWaterMark = ViewBindings.findChildViewById(rootView, id);
            if (tvBioWaterMark == null) {
                break missingId;
            }

            id = R.id.tvDeleteSticker;
            CustomTextView tvDeleteSticker = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteSticker == null) {
                break missingId;
            }

            id = R.id.tvFromCameraRoll;
            CustomTextView tvFromCameraRoll = ViewBindings.findChildViewById(rootView, id);
            if (tvFromCameraRoll == null) {
                break missingId;
            }

            id = R.id.tvFromUserName;
            CustomTextView tvFromUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvFromUserName == null) {
                break missingId;
            }

            id = R.id.tvFullNameWaterMark;
            CustomTextView tvFullNameWaterMark = ViewBindings.findChildViewById(rootView, id);
            if (tvFullNameWaterMark == null) {
                break missingId;
            }

            // Example: if the layout lacked this view, lookups from btnPublish through
            // tvFullNameWaterMark would succeed. id would then hold R.id.tvGenuinLogo,
            // findChildViewById would return null, and the break would lead to an exception naming
            // tvGenuinLogo.
            id = R.id.tvGenuinLogo;
            CustomTextView tvGenuinLogo = ViewBindings.findChildViewById(rootView, id);
            if (tvGenuinLogo == null) {
                break missingId;
            }

            id = R.id.tvPrivateMsg;
            CustomTextView tvPrivateMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivateMsg == null) {
                break missingId;
            }

            id = R.id.tvProgressDuration;
            CustomTextView tvProgressDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvProgressDuration == null) {
                break missingId;
            }

            id = R.id.tvTranscribedText;
            CustomTextView tvTranscribedText = ViewBindings.findChildViewById(rootView, id);
            if (tvTranscribedText == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            CustomTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.tvUserNameWaterMark;
            CustomTextView tvUserNameWaterMark = ViewBindings.findChildViewById(rootView, id);
            if (tvUserNameWaterMark == null) {
                break missingId;
            }

            id = R.id.videoView;
            // This final check passing means every looked-up field is non-null. That is what makes
            // the @NonNull field marks hold for bound instances.
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Arguments are passed in the constructor's parameter order, with the cast root
            // supplied twice: first as rootView and later as rlMain.
            return new FragmentVideoMergeAndPlayBinding((RelativeLayout) rootView, btnPublish,
                    btnRegenerate, cardView, cvPreviewImage, flDeleteSticker, ivAudioGif, ivAudioOnly,
                    ivPhotoOnly, ivPreviewImage, ivPrivacyType, ivVideoMergeBack, ivVideoMergeDownload,
                    ivWaterMarkProfile, llAddSticker, llAudioDp, llAudioHeader, llDeleteSticker,
                    llEditClips, llGiphySticker, llHeader, llPrivateVideoMsg, llProgressBar,
                    llVideoEditingOptions, lottieAudioProgress, previewFrameLayout, previewSeekBar,
                    progressTimer, rlAudioImage, rlAudioOnly, rlBottomContainer, rlHeaderMain, rlMain,
                    rlStickers, sharedRichLinkPreview, tvAudioBio, tvAudioUserName, tvBioWaterMark,
                    tvDeleteSticker, tvFromCameraRoll, tvFromUserName, tvFullNameWaterMark, tvGenuinLogo,
                    tvPrivateMsg, tvProgressDuration, tvTranscribedText, tvUserName, tvUserNameWaterMark,
                    videoView);
        }
        // A missing view is reported as a NullPointerException, not a layout-specific exception.
        // The message gets the full resource name from getResourceName, in package:type/entry
        // form, so logs show the readable id rather than its integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
