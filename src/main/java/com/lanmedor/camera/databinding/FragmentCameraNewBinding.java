/*
 * Gives code that drives the screen typed, ready-made references to the views of the
 * fragment_camera_new layout, so they need not be found by id each time they are used. A caller
 * either inflates the layout through one of the two inflate methods or passes an already-inflated
 * root to bind. Both paths end in bind, which looks up each view by its resource id beneath the
 * root and wraps the included profile dialog in its own binding. It then hands every result to the
 * constructor. The root FrameLayout is stored twice, as rootView and as flMain. When a required
 * view is absent, bind throws with the name of the id that failed instead of returning a partly
 * filled object.
 */
package com.lanmedor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.camera.R;
import com.lanmedor.camera.common.CenteringTabLayout;
import com.lanmedor.camera.common.StepProgressView;
import com.lanmedor.camera.ui.customview.AutoFitTextureView;
import com.lanmedor.core.common.DisplayPictureView;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.ui.customview.QuestionView;

/**
 * All fields are public and final, so once built, a binding always points at the same views. bind
 * is the path shown that builds instances, because the constructor expects every view already
 * resolved and the nested profile binding already created.
 */
public final class FragmentCameraNewBinding implements ViewBinding {
  /**
   * Same object as flMain: bind passes the root it was given for both constructor parameters,
   * after casting it to FrameLayout. getRoot returns this field.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * The first view bind checks. If it is absent, no other view is looked up, and the error names
   * this id.
   */
  @NonNull
  public final CustomMaterialButton btnSetting;

  @NonNull
  public final CustomMaterialButton btnStartCountDown;

  /**
   * The only AutoFitTextureView in the layout. bind requires a view of exactly this class, or a
   * subclass, under camera_preview_new; a view of another class there fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AutoFitTextureView cameraPreviewNew;

  /**
   * One of two QuestionView fields. This one and questionView are found under different ids,
   * cameraQuestionView and questionView, so they are separate views of the same class.
   */
  @NonNull
  public final QuestionView cameraQuestionView;

  @NonNull
  public final CustomCardView cardViewCamera;

  /**
   * Not a View but the nested binding of an included layout. It is built by
   * DialogViewProfileBinding.bind from the view that bind found under R.id.dialogViewProfile, and
   * that layout's own views are reached through its fields.
   */
  @NonNull
  public final DialogViewProfileBinding dialogViewProfile;

  @NonNull
  public final FrameLayout flAutoCreate;

  /**
   * Holds the root itself, not a child. bind never looks it up by id, because
   * ViewBindings.findChildViewById searches only below the root and would not return it.
   */
  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final FrameLayout flRecordAnswer;

  @NonNull
  public final FrameLayout flRecordButton;

  @NonNull
  public final FrameLayout flRecordMain;

  @NonNull
  public final FrameLayout frameCameraSwitch;

  @NonNull
  public final FrameLayout frmCameraRecord;

  @NonNull
  public final CustomImageView imgCircle2;

  @NonNull
  public final CustomImageView imgSwitchBg;

  @NonNull
  public final CustomImageView imgSwitchCamera;

  @NonNull
  public final CustomImageView imgSwitchFlash;

  @NonNull
  public final CustomImageView ivAddEditQuestion;

  @NonNull
  public final CustomImageView ivAudioGif;

  @NonNull
  public final CustomImageView ivCloseQuestion;

  @NonNull
  public final CustomImageView ivCloseRecord;

  @NonNull
  public final CustomImageView ivCloseRecord1;

  @NonNull
  public final CustomImageView ivDeleteQuestion;

  @NonNull
  public final CustomImageView ivPermission;

  @NonNull
  public final CustomImageView ivQuestion;

  @NonNull
  public final CustomImageView ivRecordDone;

  @NonNull
  public final CustomImageView ivRemoveQuestion;

  @NonNull
  public final CustomImageView ivScale;

  @NonNull
  public final CustomImageView ivTimer;

  @NonNull
  public final CustomLinearLayout llAddEditQuestion;

  /**
   * Declared as CustomCardView, unlike the CustomLinearLayout fields around it. The lookup in bind
   * uses the same type, so the view under llAddNewQuestion must be a CustomCardView.
   */
  @NonNull
  public final CustomCardView llAddNewQuestion;

  @NonNull
  public final CustomLinearLayout llAudio;

  /**
   * Typed as DisplayPictureView from the core common package, not as a layout class. Only that
   * class's API and View's API are available on it.
   */
  @NonNull
  public final DisplayPictureView llAudioDp;

  @NonNull
  public final CustomLinearLayout llBackCamera;

  @NonNull
  public final CustomLinearLayout llBlurBottom;

  @NonNull
  public final CustomLinearLayout llBottomCountDown;

  @NonNull
  public final CustomLinearLayout llBottomLayoutCamera;

  @NonNull
  public final CustomLinearLayout llBottomLayoutCameraNew;

  @NonNull
  public final CustomLinearLayout llBottomMiddle;

  @NonNull
  public final CustomLinearLayout llCameraQuestionView;

  @NonNull
  public final CustomLinearLayout llCreateAvatar;

  @NonNull
  public final CustomLinearLayout llDeleteClip;

  @NonNull
  public final CustomLinearLayout llGallery;

  @NonNull
  public final CustomLinearLayout llMiddle;

  @NonNull
  public final CustomLinearLayout llNoQuestions;

  @NonNull
  public final CustomLinearLayout llPostingTo;

  @NonNull
  public final CustomLinearLayout llProgressBar;

  @NonNull
  public final CustomLinearLayout llQuestion;

  @NonNull
  public final CustomLinearLayout llQuestionLayout;

  @NonNull
  public final CustomLinearLayout llQuestionSelect;

  @NonNull
  public final CustomLinearLayout llRecordTimer;

  @NonNull
  public final CustomLinearLayout llRetake;

  @NonNull
  public final CustomLinearLayout llScale;

  @NonNull
  public final CustomLinearLayout llScaleDetails;

  @NonNull
  public final CustomLinearLayout llShareQuestion;

  @NonNull
  public final CustomLinearLayout llShuffleQuestion;

  @NonNull
  public final CustomLinearLayout llTabLayout;

  @NonNull
  public final CustomLinearLayout llTimer;

  @NonNull
  public final CustomLinearLayout llTimerDetails;

  @NonNull
  public final CustomLinearLayout llVideoEditingOptions;

  @NonNull
  public final FrameLayout profileBlurLayout;

  @NonNull
  public final RelativeLayout questionBlurLayout;

  /**
   * Distinct from cameraQuestionView although both are QuestionView. It is resolved from the
   * questionView id.
   */
  @NonNull
  public final QuestionView questionView;

  @NonNull
  public final RelativeLayout relativeWhite;

  @NonNull
  public final RelativeLayout rlAddCustomQuestion;

  @NonNull
  public final RelativeLayout rlAudioImage;

  @NonNull
  public final RelativeLayout rlQuestion;

  @NonNull
  public final RelativeLayout rlRecord;

  @NonNull
  public final RelativeLayout rlSeekBar;

  @NonNull
  public final RelativeLayout rlStopRecordingAfter;

  @NonNull
  public final RelativeLayout rlText;

  /**
   * Declared as CustomLinearLayout. bind looks it up under rtl_permission_new with that same type.
   */
  @NonNull
  public final CustomLinearLayout rtlPermissionNew;

  @NonNull
  public final RelativeLayout rtlStillCamera;

  @NonNull
  public final CustomTextView seekProgressValue;

  @NonNull
  public final RelativeLayout sharedRichLinkPreview;

  /**
   * StepProgressView comes from the camera common package. bind needs a view of that class under
   * the stepProgressView id.
   */
  @NonNull
  public final StepProgressView stepProgressView;

  /**
   * A CenteringTabLayout, so tab APIs can be called without a cast. The view under tab_layout must
   * be of that class or a subclass.
   */
  @NonNull
  public final CenteringTabLayout tabLayout;

  /**
   * One of two AppCompatSeekBar fields. This one is looked up under timerSeekBar;
   * viewAlreadyRecorded is the other.
   */
  @NonNull
  public final AppCompatSeekBar timerSeekBar;

  @NonNull
  public final CustomTextView tvAddEditQuestion;

  @NonNull
  public final CustomTextView tvBlurBottomText;

  @NonNull
  public final CustomTextView tvCreateAvatar;

  @NonNull
  public final CustomTextView tvLabelQuestion;

  @NonNull
  public final CustomTextView tvMiddleText;

  @NonNull
  public final CustomTextView tvPermissionMsg;

  @NonNull
  public final CustomTextView tvPostingTo;

  @NonNull
  public final CustomTextView tvQuestionHeader;

  @NonNull
  public final CustomTextView tvRecordTimer;

  @NonNull
  public final CustomTextView tvRecordVideos;

  @NonNull
  public final CustomTextView tvScale;

  @NonNull
  public final CustomTextView tvScale1X;

  @NonNull
  public final CustomTextView tvScale2X;

  @NonNull
  public final CustomTextView tvScale4X;

  @NonNull
  public final CustomTextView tvStopRecordingAfter;

  @NonNull
  public final CustomTextView tvTimer;

  @NonNull
  public final CustomTextView tvTimer10Sec;

  @NonNull
  public final CustomTextView tvTimer3Sec;

  @NonNull
  public final CustomTextView tvTimerText;

  /**
   * Typed as plain View, so only View methods can be called without a cast. bind accepts any view
   * class under this id, so it can only fail by being absent.
   */
  @NonNull
  public final View view1;

  /**
   * An AppCompatSeekBar despite being named like a plain view, so progress and max can be set on
   * it directly.
   */
  @NonNull
  public final AppCompatSeekBar viewAlreadyRecorded;

  @NonNull
  public final View viewLeft;

  @NonNull
  public final CustomCardView viewRedDot;

  @NonNull
  public final View viewRight;

  public FragmentCameraNewBinding(@NonNull FrameLayout rootView,
      @NonNull CustomMaterialButton btnSetting, @NonNull CustomMaterialButton btnStartCountDown,
      @NonNull AutoFitTextureView cameraPreviewNew, @NonNull QuestionView cameraQuestionView,
      @NonNull CustomCardView cardViewCamera, @NonNull DialogViewProfileBinding dialogViewProfile,
      @NonNull FrameLayout flAutoCreate, @NonNull FrameLayout flMain,
      @NonNull FrameLayout flRecordAnswer, @NonNull FrameLayout flRecordButton,
      @NonNull FrameLayout flRecordMain, @NonNull FrameLayout frameCameraSwitch,
      @NonNull FrameLayout frmCameraRecord, @NonNull CustomImageView imgCircle2,
      @NonNull CustomImageView imgSwitchBg, @NonNull CustomImageView imgSwitchCamera,
      @NonNull CustomImageView imgSwitchFlash, @NonNull CustomImageView ivAddEditQuestion,
      @NonNull CustomImageView ivAudioGif, @NonNull CustomImageView ivCloseQuestion,
      @NonNull CustomImageView ivCloseRecord, @NonNull CustomImageView ivCloseRecord1,
      @NonNull CustomImageView ivDeleteQuestion, @NonNull CustomImageView ivPermission,
      @NonNull CustomImageView ivQuestion, @NonNull CustomImageView ivRecordDone,
      @NonNull CustomImageView ivRemoveQuestion, @NonNull CustomImageView ivScale,
      @NonNull CustomImageView ivTimer, @NonNull CustomLinearLayout llAddEditQuestion,
      @NonNull CustomCardView llAddNewQuestion, @NonNull CustomLinearLayout llAudio,
      @NonNull DisplayPictureView llAudioDp, @NonNull CustomLinearLayout llBackCamera,
      @NonNull CustomLinearLayout llBlurBottom, @NonNull CustomLinearLayout llBottomCountDown,
      @NonNull CustomLinearLayout llBottomLayoutCamera,
      @NonNull CustomLinearLayout llBottomLayoutCameraNew,
      @NonNull CustomLinearLayout llBottomMiddle, @NonNull CustomLinearLayout llCameraQuestionView,
      @NonNull CustomLinearLayout llCreateAvatar, @NonNull CustomLinearLayout llDeleteClip,
      @NonNull CustomLinearLayout llGallery, @NonNull CustomLinearLayout llMiddle,
      @NonNull CustomLinearLayout llNoQuestions, @NonNull CustomLinearLayout llPostingTo,
      @NonNull CustomLinearLayout llProgressBar, @NonNull CustomLinearLayout llQuestion,
      @NonNull CustomLinearLayout llQuestionLayout, @NonNull CustomLinearLayout llQuestionSelect,
      @NonNull CustomLinearLayout llRecordTimer, @NonNull CustomLinearLayout llRetake,
      @NonNull CustomLinearLayout llScale, @NonNull CustomLinearLayout llScaleDetails,
      @NonNull CustomLinearLayout llShareQuestion, @NonNull CustomLinearLayout llShuffleQuestion,
      @NonNull CustomLinearLayout llTabLayout, @NonNull CustomLinearLayout llTimer,
      @NonNull CustomLinearLayout llTimerDetails, @NonNull CustomLinearLayout llVideoEditingOptions,
      @NonNull FrameLayout profileBlurLayout, @NonNull RelativeLayout questionBlurLayout,
      @NonNull QuestionView questionView, @NonNull RelativeLayout relativeWhite,
      @NonNull RelativeLayout rlAddCustomQuestion, @NonNull RelativeLayout rlAudioImage,
      @NonNull RelativeLayout rlQuestion, @NonNull RelativeLayout rlRecord,
      @NonNull RelativeLayout rlSeekBar, @NonNull RelativeLayout rlStopRecordingAfter,
      @NonNull RelativeLayout rlText, @NonNull CustomLinearLayout rtlPermissionNew,
      @NonNull RelativeLayout rtlStillCamera, @NonNull CustomTextView seekProgressValue,
      @NonNull RelativeLayout sharedRichLinkPreview, @NonNull StepProgressView stepProgressView,
      @NonNull CenteringTabLayout tabLayout, @NonNull AppCompatSeekBar timerSeekBar,
      @NonNull CustomTextView tvAddEditQuestion, @NonNull CustomTextView tvBlurBottomText,
      @NonNull CustomTextView tvCreateAvatar, @NonNull CustomTextView tvLabelQuestion,
      @NonNull CustomTextView tvMiddleText, @NonNull CustomTextView tvPermissionMsg,
      @NonNull CustomTextView tvPostingTo, @NonNull CustomTextView tvQuestionHeader,
      @NonNull CustomTextView tvRecordTimer, @NonNull CustomTextView tvRecordVideos,
      @NonNull CustomTextView tvScale, @NonNull CustomTextView tvScale1X,
      @NonNull CustomTextView tvScale2X, @NonNull CustomTextView tvScale4X,
      @NonNull CustomTextView tvStopRecordingAfter, @NonNull CustomTextView tvTimer,
      @NonNull CustomTextView tvTimer10Sec, @NonNull CustomTextView tvTimer3Sec,
      @NonNull CustomTextView tvTimerText, @NonNull View view1,
      @NonNull AppCompatSeekBar viewAlreadyRecorded, @NonNull View viewLeft,
      @NonNull CustomCardView viewRedDot, @NonNull View viewRight) {
    // The first of the assignments that copy each parameter into the field of the same name.
    // rootView and flMain receive the same object when the instance comes from bind.
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.btnStartCountDown = btnStartCountDown;
    this.cameraPreviewNew = cameraPreviewNew;
    this.cameraQuestionView = cameraQuestionView;
    this.cardViewCamera = cardViewCamera;
    // The nested binding is stored as it is. The included layout's views stay reachable only
    // through it, not as fields of this class.
    this.dialogViewProfile = dialogViewProfile;
    this.flAutoCreate = flAutoCreate;
    this.flMain = flMain;
    this.flRecordAnswer = flRecordAnswer;
    this.flRecordButton = flRecordButton;
    this.flRecordMain = flRecordMain;
    this.frameCameraSwitch = frameCameraSwitch;
    this.frmCameraRecord = frmCameraRecord;
    this.imgCircle2 = imgCircle2;
    this.imgSwitchBg = imgSwitchBg;
    this.imgSwitchCamera = imgSwitchCamera;
    this.imgSwitchFlash = imgSwitchFlash;
    this.ivAddEditQuestion = ivAddEditQuestion;
    this.ivAudioGif = ivAudioGif;
    this.ivCloseQuestion = ivCloseQuestion;
    this.ivCloseRecord = ivCloseRecord;
    this.ivCloseRecord1 = ivCloseRecord1;
    this.ivDeleteQuestion = ivDeleteQuestion;
    this.ivPermission = ivPermission;
    this.ivQuestion = ivQuestion;
    this.ivRecordDone = ivRecordDone;
    this.ivRemoveQuestion = ivRemoveQuestion;
    this.ivScale = ivScale;
    this.ivTimer = ivTimer;
    this.llAddEditQuestion = llAddEditQuestion;
    this.llAddNewQuestion = llAddNewQuestion;
    this.llAudio = llAudio;
    this.llAudioDp = llAudioDp;
    this.llBackCamera = llBackCamera;
    this.llBlurBottom = llBlurBottom;
    this.llBottomCountDown = llBottomCountDown;
    this.llBottomLayoutCamera = llBottomLayoutCamera;
    this.llBottomLayoutCameraNew = llBottomLayoutCameraNew;
    this.llBottomMiddle = llBottomMiddle;
    this.llCameraQuestionView = llCameraQuestionView;
    this.llCreateAvatar = llCreateAvatar;
    this.llDeleteClip = llDeleteClip;
    this.llGallery = llGallery;
    this.llMiddle = llMiddle;
    this.llNoQuestions = llNoQuestions;
    this.llPostingTo = llPostingTo;
    this.llProgressBar = llProgressBar;
    this.llQuestion = llQuestion;
    this.llQuestionLayout = llQuestionLayout;
    this.llQuestionSelect = llQuestionSelect;
    this.llRecordTimer = llRecordTimer;
    this.llRetake = llRetake;
    this.llScale = llScale;
    this.llScaleDetails = llScaleDetails;
    this.llShareQuestion = llShareQuestion;
    this.llShuffleQuestion = llShuffleQuestion;
    this.llTabLayout = llTabLayout;
    this.llTimer = llTimer;
    this.llTimerDetails = llTimerDetails;
    this.llVideoEditingOptions = llVideoEditingOptions;
    this.profileBlurLayout = profileBlurLayout;
    this.questionBlurLayout = questionBlurLayout;
    this.questionView = questionView;
    this.relativeWhite = relativeWhite;
    this.rlAddCustomQuestion = rlAddCustomQuestion;
    this.rlAudioImage = rlAudioImage;
    this.rlQuestion = rlQuestion;
    this.rlRecord = rlRecord;
    this.rlSeekBar = rlSeekBar;
    this.rlStopRecordingAfter = rlStopRecordingAfter;
    this.rlText = rlText;
    this.rtlPermissionNew = rtlPermissionNew;
    this.rtlStillCamera = rtlStillCamera;
    this.seekProgressValue = seekProgressValue;
    this.sharedRichLinkPreview = sharedRichLinkPreview;
    this.stepProgressView = stepProgressView;
    this.tabLayout = tabLayout;
    this.timerSeekBar = timerSeekBar;
    this.tvAddEditQuestion = tvAddEditQuestion;
    this.tvBlurBottomText = tvBlurBottomText;
    this.tvCreateAvatar = tvCreateAvatar;
    this.tvLabelQuestion = tvLabelQuestion;
    this.tvMiddleText = tvMiddleText;
    this.tvPermissionMsg = tvPermissionMsg;
    this.tvPostingTo = tvPostingTo;
    this.tvQuestionHeader = tvQuestionHeader;
    this.tvRecordTimer = tvRecordTimer;
    this.tvRecordVideos = tvRecordVideos;
    this.tvScale = tvScale;
    this.tvScale1X = tvScale1X;
    this.tvScale2X = tvScale2X;
    this.tvScale4X = tvScale4X;
    this.tvStopRecordingAfter = tvStopRecordingAfter;
    this.tvTimer = tvTimer;
    this.tvTimer10Sec = tvTimer10Sec;
    this.tvTimer3Sec = tvTimer3Sec;
    this.tvTimerText = tvTimerText;
    this.view1 = view1;
    this.viewAlreadyRecorded = viewAlreadyRecorded;
    this.viewLeft = viewLeft;
    this.viewRedDot = viewRedDot;
    this.viewRight = viewRight;
  }

  /**
   * Fulfils ViewBinding. The returned FrameLayout is the view to attach or hand back as the
   * screen's content, and it is the same object as flMain.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Only returns the field set in the constructor. No lookup happens here, so calling it
    // repeatedly costs nothing extra.
    return rootView;
  }

  /**
   * Form with no parent. The layout is inflated without layout params taken from a container and
   * is left detached, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentCameraNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null with false is the pairing that works here, because the three-argument form calls
    // addView on the parent whenever attachToParent is true.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it. When it
   * is false, parent may be null or non-null. A non-null parent still supplies the root's layout
   * params even though the root is not attached.
   */
  @NonNull
  public static FragmentCameraNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can create layout params for the root from it, but
    // attachToRoot is always false. With true, LayoutInflater returns the parent instead of the
    // inflated view, and bind needs the layout's own root FrameLayout.
    View root = inflater.inflate(R.layout.fragment_camera_new, parent, false);
    // Attaching is done by hand rather than by the inflater, so that root keeps pointing at the
    // inflated layout whichever flag the caller passes.
    if (attachToParent) {
      // addView with one argument appends the root after the parent's existing children. It uses
      // the layout params that were generated during inflation.
      parent.addView(root);
    }
    // Binding runs after attaching. If a required view is missing, the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated copy of this layout, not only on one made by inflate. rootView
   * must be a FrameLayout because it is cast to that type twice. A root of another class throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static FragmentCameraNewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup with an error.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call straight to the
    // error code below it. That code can only be reached through a break, because the block
    // otherwise ends in a return. id is declared outside the block so that it still holds the
    // failing id there.
    missingId: {
      // id is reassigned before every lookup, so on a break it names exactly the view that was not
      // found.
      id = R.id.btn_setting;
      // findChildViewById searches the root's descendants and returns null when none has this id.
      // Its result type is inferred from the variable it is assigned to. A view of another class
      // under this id therefore throws ClassCastException on this assignment instead of producing
      // null.
      CustomMaterialButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      // Example: if btn_setting is absent, id still equals R.id.btn_setting, the break skips every
      // later lookup, and the message names btn_setting. Views after it are never checked, so only
      // the first missing view in this order is reported.
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btnStartCountDown;
      CustomMaterialButton btnStartCountDown = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCountDown == null) {
        break missingId;
      }

      id = R.id.camera_preview_new;
      AutoFitTextureView cameraPreviewNew = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewNew == null) {
        break missingId;
      }

      id = R.id.cameraQuestionView;
      QuestionView cameraQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraQuestionView == null) {
        break missingId;
      }

      id = R.id.cardViewCamera;
      CustomCardView cardViewCamera = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCamera == null) {
        break missingId;
      }

      id = R.id.dialogViewProfile;
      // Fetched as a plain View because the next step wraps it in its own binding class, which
      // does the typed lookups for that layout.
      View dialogViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (dialogViewProfile == null) {
        break missingId;
      }
      // The included view is passed to DialogViewProfileBinding.bind, and the binding it returns,
      // not the view, goes to the constructor. No exception from that call is caught here, and
      // none is reported through the missingId path.
      DialogViewProfileBinding binding_dialogViewProfile = DialogViewProfileBinding.bind(dialogViewProfile);

      id = R.id.flAutoCreate;
      FrameLayout flAutoCreate = ViewBindings.findChildViewById(rootView, id);
      if (flAutoCreate == null) {
        break missingId;
      }

      // The root is reused instead of being searched for, because findChildViewById does not match
      // the root itself. This step has no null check, since rootView is never null under its
      // contract. The cast fails with ClassCastException if the root is not a FrameLayout.
      FrameLayout flMain = (FrameLayout) rootView;

      id = R.id.flRecordAnswer;
      FrameLayout flRecordAnswer = ViewBindings.findChildViewById(rootView, id);
      if (flRecordAnswer == null) {
        break missingId;
      }

      id = R.id.flRecordButton;
      FrameLayout flRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (flRecordButton == null) {
        break missingId;
      }

      id = R.id.flRecordMain;
      FrameLayout flRecordMain = ViewBindings.findChildViewById(rootView, id);
      if (flRecordMain == null) {
        break missingId;
      }

      id = R.id.frame_camera_switch;
      FrameLayout frameCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (frameCameraSwitch == null) {
        break missingId;
      }

      id = R.id.frm_camera_record;
      FrameLayout frmCameraRecord = ViewBindings.findChildViewById(rootView, id);
      if (frmCameraRecord == null) {
        break missingId;
      }

      id = R.id.img_circle2;
      CustomImageView imgCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCircle2 == null) {
        break missingId;
      }

      id = R.id.imgSwitchBg;
      CustomImageView imgSwitchBg = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchBg == null) {
        break missingId;
      }

      id = R.id.img_switch_camera;
      CustomImageView imgSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchCamera == null) {
        break missingId;
      }

      id = R.id.img_switch_flash;
      CustomImageView imgSwitchFlash = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchFlash == null) {
        break missingId;
      }

      id = R.id.ivAddEditQuestion;
      CustomImageView ivAddEditQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivAddEditQuestion == null) {
        break missingId;
      }

      id = R.id.ivAudioGif;
      CustomImageView ivAudioGif = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioGif == null) {
        break missingId;
      }

      id = R.id.ivCloseQuestion;
      CustomImageView ivCloseQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseQuestion == null) {
        break missingId;
      }

      id = R.id.ivCloseRecord;
      CustomImageView ivCloseRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseRecord == null) {
        break missingId;
      }

      id = R.id.ivCloseRecord1;
      CustomImageView ivCloseRecord1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseRecord1 == null) {
        break missingId;
      }

      id = R.id.ivDeleteQuestion;
      CustomImageView ivDeleteQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteQuestion == null) {
        break missingId;
      }

      id = R.id.ivPermission;
      CustomImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.ivQuestion;
      CustomImageView ivQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestion == null) {
        break missingId;
      }

      id = R.id.ivRecordDone;
      CustomImageView ivRecordDone = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordDone == null) {
        break missingId;
      }

      id = R.id.ivRemoveQuestion;
      CustomImageView ivRemoveQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveQuestion == null) {
        break missingId;
      }

      id = R.id.ivScale;
      CustomImageView ivScale = ViewBindings.findChildViewById(rootView, id);
      if (ivScale == null) {
        break missingId;
      }

      id = R.id.ivTimer;
      CustomImageView ivTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivTimer == null) {
        break missingId;
      }

      id = R.id.llAddEditQuestion;
      CustomLinearLayout llAddEditQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llAddEditQuestion == null) {
        break missingId;
      }

      id = R.id.llAddNewQuestion;
      // Expects a CustomCardView under llAddNewQuestion to match the field type, not the
      // CustomLinearLayout that most lookups of this kind use.
      CustomCardView llAddNewQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llAddNewQuestion == null) {
        break missingId;
      }

      id = R.id.llAudio;
      CustomLinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.llAudioDp;
      // The view found under llAudioDp must be a DisplayPictureView. Any other class fails on this
      // assignment with ClassCastException.
      DisplayPictureView llAudioDp = ViewBindings.findChildViewById(rootView, id);
      if (llAudioDp == null) {
        break missingId;
      }

      id = R.id.llBackCamera;
      CustomLinearLayout llBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (llBackCamera == null) {
        break missingId;
      }

      id = R.id.llBlurBottom;
      CustomLinearLayout llBlurBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBlurBottom == null) {
        break missingId;
      }

      id = R.id.llBottomCountDown;
      CustomLinearLayout llBottomCountDown = ViewBindings.findChildViewById(rootView, id);
      if (llBottomCountDown == null) {
        break missingId;
      }

      id = R.id.llBottomLayoutCamera;
      CustomLinearLayout llBottomLayoutCamera = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLayoutCamera == null) {
        break missingId;
      }

      id = R.id.llBottomLayoutCameraNew;
      CustomLinearLayout llBottomLayoutCameraNew = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLayoutCameraNew == null) {
        break missingId;
      }

      id = R.id.llBottomMiddle;
      CustomLinearLayout llBottomMiddle = ViewBindings.findChildViewById(rootView, id);
      if (llBottomMiddle == null) {
        break missingId;
      }

      id = R.id.llCameraQuestionView;
      CustomLinearLayout llCameraQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (llCameraQuestionView == null) {
        break missingId;
      }

      id = R.id.llCreateAvatar;
      CustomLinearLayout llCreateAvatar = ViewBindings.findChildViewById(rootView, id);
      if (llCreateAvatar == null) {
        break missingId;
      }

      id = R.id.llDeleteClip;
      CustomLinearLayout llDeleteClip = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteClip == null) {
        break missingId;
      }

      id = R.id.llGallery;
      CustomLinearLayout llGallery = ViewBindings.findChildViewById(rootView, id);
      if (llGallery == null) {
        break missingId;
      }

      id = R.id.llMiddle;
      CustomLinearLayout llMiddle = ViewBindings.findChildViewById(rootView, id);
      if (llMiddle == null) {
        break missingId;
      }

      id = R.id.llNoQuestions;
      CustomLinearLayout llNoQuestions = ViewBindings.findChildViewById(rootView, id);
      if (llNoQuestions == null) {
        break missingId;
      }

      id = R.id.llPostingTo;
      CustomLinearLayout llPostingTo = ViewBindings.findChildViewById(rootView, id);
      if (llPostingTo == null) {
        break missingId;
      }

      id = R.id.llProgressBar;
      CustomLinearLayout llProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (llProgressBar == null) {
        break missingId;
      }

      id = R.id.llQuestion;
      CustomLinearLayout llQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llQuestion == null) {
        break missingId;
      }

      id = R.id.llQuestionLayout;
      CustomLinearLayout llQuestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionLayout == null) {
        break missingId;
      }

      id = R.id.llQuestionSelect;
      CustomLinearLayout llQuestionSelect = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionSelect == null) {
        break missingId;
      }

      id = R.id.llRecordTimer;
      CustomLinearLayout llRecordTimer = ViewBindings.findChildViewById(rootView, id);
      if (llRecordTimer == null) {
        break missingId;
      }

      id = R.id.llRetake;
      CustomLinearLayout llRetake = ViewBindings.findChildViewById(rootView, id);
      if (llRetake == null) {
        break missingId;
      }

      id = R.id.llScale;
      CustomLinearLayout llScale = ViewBindings.findChildViewById(rootView, id);
      if (llScale == null) {
        break missingId;
      }

      id = R.id.llScaleDetails;
      CustomLinearLayout llScaleDetails = ViewBindings.findChildViewById(rootView, id);
      if (llScaleDetails == null) {
        break missingId;
      }

      id = R.id.llShareQuestion;
      CustomLinearLayout llShareQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llShareQuestion == null) {
        break missingId;
      }

      id = R.id.llShuffleQuestion;
      CustomLinearLayout llShuffleQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llShuffleQuestion == null) {
        break missingId;
      }

      id = R.id.llTabLayout;
      CustomLinearLayout llTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTabLayout == null) {
        break missingId;
      }

      id = R.id.llTimer;
      CustomLinearLayout llTimer = ViewBindings.findChildViewById(rootView, id);
      if (llTimer == null) {
        break missingId;
      }

      id = R.id.llTimerDetails;
      CustomLinearLayout llTimerDetails = ViewBindings.findChildViewById(rootView, id);
      if (llTimerDetails == null) {
        break missingId;
      }

      id = R.id.llVideoEditingOptions;
      CustomLinearLayout llVideoEditingOptions = ViewBindings.findChildViewById(rootView, id);
      if (llVideoEditingOptions == null) {
        break missingId;
      }

      id = R.id.profileBlurLayout;
      FrameLayout profileBlurLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileBlurLayout == null) {
        break missingId;
      }

      id = R.id.questionBlurLayout;
      RelativeLayout questionBlurLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionBlurLayout == null) {
        break missingId;
      }

      id = R.id.questionView;
      QuestionView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.relative_white;
      RelativeLayout relativeWhite = ViewBindings.findChildViewById(rootView, id);
      if (relativeWhite == null) {
        break missingId;
      }

      id = R.id.rlAddCustomQuestion;
      RelativeLayout rlAddCustomQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rlAddCustomQuestion == null) {
        break missingId;
      }

      id = R.id.rlAudioImage;
      RelativeLayout rlAudioImage = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioImage == null) {
        break missingId;
      }

      id = R.id.rlQuestion;
      RelativeLayout rlQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rlQuestion == null) {
        break missingId;
      }

      id = R.id.rlRecord;
      RelativeLayout rlRecord = ViewBindings.findChildViewById(rootView, id);
      if (rlRecord == null) {
        break missingId;
      }

      id = R.id.rlSeekBar;
      RelativeLayout rlSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rlSeekBar == null) {
        break missingId;
      }

      id = R.id.rlStopRecordingAfter;
      RelativeLayout rlStopRecordingAfter = ViewBindings.findChildViewById(rootView, id);
      if (rlStopRecordingAfter == null) {
        break missingId;
      }

      id = R.id.rlText;
      RelativeLayout rlText = ViewBindings.findChildViewById(rootView, id);
      if (rlText == null) {
        break missingId;
      }

      id = R.id.rtl_permission_new;
      // The view under rtl_permission_new must be a CustomLinearLayout, the same type as its
      // field.
      CustomLinearLayout rtlPermissionNew = ViewBindings.findChildViewById(rootView, id);
      if (rtlPermissionNew == null) {
        break missingId;
      }

      id = R.id.rtl_still_camera;
      RelativeLayout rtlStillCamera = ViewBindings.findChildViewById(rootView, id);
      if (rtlStillCamera == null) {
        break missingId;
      }

      id = R.id.seekProgressValue;
      CustomTextView seekProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (seekProgressValue == null) {
        break missingId;
      }

      id = R.id.sharedRichLinkPreview;
      RelativeLayout sharedRichLinkPreview = ViewBindings.findChildViewById(rootView, id);
      if (sharedRichLinkPreview == null) {
        break missingId;
      }

      id = R.id.stepProgressView;
      StepProgressView stepProgressView = ViewBindings.findChildViewById(rootView, id);
      if (stepProgressView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // The view under tab_layout must be a CenteringTabLayout. A plain tab layout of another
      // class would fail the inferred cast here.
      CenteringTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.timerSeekBar;
      AppCompatSeekBar timerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (timerSeekBar == null) {
        break missingId;
      }

      id = R.id.tvAddEditQuestion;
      CustomTextView tvAddEditQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvAddEditQuestion == null) {
        break missingId;
      }

      id = R.id.tvBlurBottomText;
      CustomTextView tvBlurBottomText = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurBottomText == null) {
        break missingId;
      }

      id = R.id.tvCreateAvatar;
      CustomTextView tvCreateAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateAvatar == null) {
        break missingId;
      }

      id = R.id.tvLabelQuestion;
      CustomTextView tvLabelQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelQuestion == null) {
        break missingId;
      }

      id = R.id.tvMiddleText;
      CustomTextView tvMiddleText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleText == null) {
        break missingId;
      }

      id = R.id.tvPermissionMsg;
      CustomTextView tvPermissionMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionMsg == null) {
        break missingId;
      }

      id = R.id.tvPostingTo;
      CustomTextView tvPostingTo = ViewBindings.findChildViewById(rootView, id);
      if (tvPostingTo == null) {
        break missingId;
      }

      id = R.id.tvQuestionHeader;
      CustomTextView tvQuestionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionHeader == null) {
        break missingId;
      }

      id = R.id.tvRecordTimer;
      CustomTextView tvRecordTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTimer == null) {
        break missingId;
      }

      id = R.id.tvRecordVideos;
      CustomTextView tvRecordVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordVideos == null) {
        break missingId;
      }

      id = R.id.tvScale;
      CustomTextView tvScale = ViewBindings.findChildViewById(rootView, id);
      if (tvScale == null) {
        break missingId;
      }

      id = R.id.tvScale1X;
      CustomTextView tvScale1X = ViewBindings.findChildViewById(rootView, id);
      if (tvScale1X == null) {
        break missingId;
      }

      id = R.id.tvScale2X;
      CustomTextView tvScale2X = ViewBindings.findChildViewById(rootView, id);
      if (tvScale2X == null) {
        break missingId;
      }

      id = R.id.tvScale4X;
      CustomTextView tvScale4X = ViewBindings.findChildViewById(rootView, id);
      if (tvScale4X == null) {
        break missingId;
      }

      id = R.id.tvStopRecordingAfter;
      CustomTextView tvStopRecordingAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvStopRecordingAfter == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      CustomTextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvTimer10Sec;
      CustomTextView tvTimer10Sec = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer10Sec == null) {
        break missingId;
      }

      id = R.id.tvTimer3Sec;
      CustomTextView tvTimer3Sec = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer3Sec == null) {
        break missingId;
      }

      id = R.id.tvTimerText;
      CustomTextView tvTimerText = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerText == null) {
        break missingId;
      }

      id = R.id.view1;
      // Plain View lookups, like this one and those for viewLeft and viewRight, accept any view
      // class. They can fail only when the id is absent.
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.viewAlreadyRecorded;
      // Needs an AppCompatSeekBar under viewAlreadyRecorded, matching the field type.
      AppCompatSeekBar viewAlreadyRecorded = ViewBindings.findChildViewById(rootView, id);
      if (viewAlreadyRecorded == null) {
        break missingId;
      }

      id = R.id.viewLeft;
      View viewLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewLeft == null) {
        break missingId;
      }

      id = R.id.viewRedDot;
      CustomCardView viewRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewRedDot == null) {
        break missingId;
      }

      // The last lookup. Getting past its check means every id above was resolved.
      id = R.id.viewRight;
      View viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter and is also passed as flMain, so both fields hold the same object. Arguments
      // must stay in the constructor's parameter order, and the compiler catches a swap only
      // between parameters of different types.
      return new FragmentCameraNewBinding((FrameLayout) rootView, btnSetting, btnStartCountDown,
          cameraPreviewNew, cameraQuestionView, cardViewCamera, binding_dialogViewProfile,
          flAutoCreate, flMain, flRecordAnswer, flRecordButton, flRecordMain, frameCameraSwitch,
          frmCameraRecord, imgCircle2, imgSwitchBg, imgSwitchCamera, imgSwitchFlash,
          ivAddEditQuestion, ivAudioGif, ivCloseQuestion, ivCloseRecord, ivCloseRecord1,
          ivDeleteQuestion, ivPermission, ivQuestion, ivRecordDone, ivRemoveQuestion, ivScale,
          ivTimer, llAddEditQuestion, llAddNewQuestion, llAudio, llAudioDp, llBackCamera,
          llBlurBottom, llBottomCountDown, llBottomLayoutCamera, llBottomLayoutCameraNew,
          llBottomMiddle, llCameraQuestionView, llCreateAvatar, llDeleteClip, llGallery, llMiddle,
          llNoQuestions, llPostingTo, llProgressBar, llQuestion, llQuestionLayout, llQuestionSelect,
          llRecordTimer, llRetake, llScale, llScaleDetails, llShareQuestion, llShuffleQuestion,
          llTabLayout, llTimer, llTimerDetails, llVideoEditingOptions, profileBlurLayout,
          questionBlurLayout, questionView, relativeWhite, rlAddCustomQuestion, rlAudioImage,
          rlQuestion, rlRecord, rlSeekBar, rlStopRecordingAfter, rlText, rtlPermissionNew,
          rtlStillCamera, seekProgressValue, sharedRichLinkPreview, stepProgressView, tabLayout,
          timerSeekBar, tvAddEditQuestion, tvBlurBottomText, tvCreateAvatar, tvLabelQuestion,
          tvMiddleText, tvPermissionMsg, tvPostingTo, tvQuestionHeader, tvRecordTimer,
          tvRecordVideos, tvScale, tvScale1X, tvScale2X, tvScale4X, tvStopRecordingAfter, tvTimer,
          tvTimer10Sec, tvTimer3Sec, tvTimerText, view1, viewAlreadyRecorded, viewLeft, viewRedDot,
          viewRight);
    }
    // Reached only through a break, with id still set to the lookup that failed. getResourceName
    // turns the numeric id into its package:type/entry name, so the message shows the name used in
    // the layout rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning an object with a null field, keeps the @NonNull promise
    // on every field of a binding built by bind. The caller gets no binding at all when any
    // required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
