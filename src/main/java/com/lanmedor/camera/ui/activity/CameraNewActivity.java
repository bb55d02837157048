/*
 * Runs the record-and-post flow in one activity. onCreate reads the intent, then opens the
 * loop-details form, the post-to picker or the camera, and later screens are added on top by the
 * goTo methods under their own back-stack names. The clips, edit timelines, retake state, cover
 * and description sit in public fields that the fragments read and write directly, which makes the
 * activity the shared store of the flow. backManage picks which screen handles a back press, and
 * insertAndUploadLoopVideo ends the flow by storing the post locally and queueing it on
 * UploadQueueManager.
 */
package com.lanmedor.camera.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.core.content.ContextCompat;

import com.lanmedor.camera.R;
import com.lanmedor.camera.data.model.VideoMetadata;
import com.lanmedor.camera.data.model.VideoModel;
import com.lanmedor.camera.data.viewmodel.UploadQueueManager;
import com.lanmedor.camera.databinding.ActivityCameraNewBinding;
import com.lanmedor.camera.other.CameraActivityNavigator;
import com.lanmedor.camera.ui.fragment.AutoVideoPostFragment;
import com.lanmedor.camera.ui.fragment.CameraNewFragment;
import com.lanmedor.camera.ui.fragment.ChangeVideoThumbnailCoverFragment;
import com.lanmedor.camera.ui.fragment.GalleryFragment;
import com.lanmedor.camera.ui.fragment.PostToFragment;
import com.lanmedor.camera.ui.fragment.VideoMergeAndPlayFragment;
import com.lanmedor.camera.ui.fragment.VideoPostFragment;
import com.lanmedor.camera.ui.fragment.VideoTrimFragment;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.PostOptions;
import com.lanmedor.core.data.model.ActionModel;
import com.lanmedor.core.data.model.CommentWordModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.ExploreViewModel;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.LinkOutModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.MetaDataModel;
import com.lanmedor.core.data.model.QuestionModel;
import com.lanmedor.core.data.model.SettingsModel;
import com.lanmedor.core.data.model.VideoParamsModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.ui.customview.PullBackLayout;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.custommodules.richlinkpreview.MetaData;
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent;
import com.lanmedor.ui.ui.activity.BaseCameraActivity;
import com.lanmedor.ui.ui.fragment.RoundTableVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.backpress.CameraBackPressCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hosts the recording screens: the camera in {@code content}, the gallery sheet in {@code contentGallery}, then
 * preview, trim, cover and post screens on top. It reads what CameraActivityNavigator and GalleryVideoActivity put in
 * its intent and holds the clips and post state that those screens share.
 */
public class CameraNewActivity extends BaseCameraActivity implements PullBackLayout.Callback {

    public ActivityCameraNewBinding binding;
    /**
     * The clips of the post, in order. getVideoMetadata keeps one timeline per entry by index, and
     * cleanUpMemory empties the list.
     */
    public final ArrayList<VideoModel> videoList = new ArrayList<>();
    public final ArrayList<ExploreViewModel> mediaList = new ArrayList<>();
    public FrameLayout contentGallery;
    public PullBackLayout pullerCameraActivity;
    public View rlGenerateLoopDetails;
    /**
     * Display height in pixels, read once in onCreate. The gallery sheet starts this far down, and
     * a drag let go past half of it closes the sheet.
     */
    public int screenHeight;

    public CameraNewFragment mCameraFragment;
    /**
     * Typed as a plain Fragment. backManage forwards a press to it only when isRetake is set and
     * it is a CameraNewFragment.
     */
    public androidx.fragment.app.Fragment mRetakeFragment;
    public VideoTrimFragment videoTrimFragment;
    public VideoMergeAndPlayFragment mergeAndPlayFragment;
    public VideoPostFragment videoPostFragment;
    public AutoVideoPostFragment aiVideoPostFragment;
    public RoundTableVideoFragment roundTableVideoFragment;
    /**
     * Set when the gallery opens or through setGalleryFragment. While it is non-null, backManage
     * sends back presses to it ahead of the trim and camera screens.
     */
    private GalleryFragment galleryFragment;

    /**
     * Becomes "loop" when the intent has no from extra. It decides videoOptions and isFromCreate,
     * and whether insertAndUploadLoopVideo stores a new loop or a reply.
     */
    public String from;
    public String chatId;
    /**
     * Zero when the intent lacks conv_type; it is copied unchanged into the upload params.
     */
    public int convType;
    public GroupModel group;
    public CommunityModel communityModel;
    private String communityId;
    private String communityHandle;
    private SettingsModel settings;
    /**
     * Left as this empty list when the intent carries no action_list; a new loop is stored with it
     * as its actions.
     */
    public ArrayList<ActionModel> actionList = new ArrayList<>();
    public String selectedContacts;
    public LoopsModel loop;
    public MessageModel message;
    public VideoOptions videoOptions;
    /**
     * Starts as VIDEO. AUDIO or TEXT makes isReplyReactionWithoutVideo true.
     */
    public PostOptions postOptions = PostOptions.VIDEO;
    public QuestionModel selectedQuestion;
    public String loopName;
    public String loopDesc;
    /**
     * Sent as tracking_id with each generateLoopDetails request.
     */
    public String attemptTrackingId;
    public int attemptNoForAIDetailGeneration;
    public String videoTrackingId;
    public String imageToSet;
    public boolean isFromSignUp;
    public boolean isFromPersonalization;
    public boolean isFromCreate;
    public boolean isCommunityResponseReady;
    public boolean isLongPress;
    public boolean isLoopQnA;
    public boolean isRestartAfterCrash;
    public boolean isTabNeedToVisible = true;
    public boolean isAvatarResponseReady;
    private boolean isPhotoReply;
    private String sharedUrl;
    private boolean isFromExternalApp;
    private boolean isFromExternalAppLink;
    private boolean isSharedLinkOverlay;

    /**
     * Starts on the back lens, using camera2's LENS_FACING_BACK constant.
     */
    public int mCameraFacing = CameraCharacteristics.LENS_FACING_BACK;
    /**
     * Among these retake fields only isRetake is read here, in backManage; retakePos and
     * retakeFileName are stored for the retake screens.
     */
    public boolean isRetake;
    public int retakePos;
    public String retakeFileName = "";
    /**
     * Keyed by string and emptied, along with videoList, by cleanUpMemory.
     */
    public final Map<String, Bitmap> originalRetakeBitmap = new HashMap<>();
    public final Map<String, String> originalVideoUrls = new HashMap<>();
    /**
     * Private and grown only inside getVideoMetadata, so its size can lag behind videoList until
     * that method is called.
     */
    private final ArrayList<VideoMetadata> videoMetadata = new ArrayList<>();
    public boolean isFullTrim;
    public boolean isRecordFinishedLogged;
    public long prevEventTime;
    public String timeStamp = "";
    public String textVideoPath;

    public String coverPhotoPath;
    /**
     * Starts true, and onChangeCoverDoneBtnClick sets it true again once a cover file is written.
     */
    public boolean isCoverCommandExecuted = true;
    /**
     * Empty until a cover is chosen, after which it holds the positions passed to
     * onChangeCoverDoneBtnClick.
     */
    public int[] progressArray = new int[0];
    public int videoProgress;
    public String descriptionText;
    public String descriptionData;
    public ArrayList<CommentWordModel> descriptionWordList;
    public ArrayList<LinkOutModel> linkoutData;

    public String userId;
    public String deviceId;
    /**
     * A random id made once for each activity instance.
     */
    public final String uuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCameraNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        contentGallery = binding.contentGallery;
        pullerCameraActivity = binding.pullerCameraActivity;
        rlGenerateLoopDetails = binding.rlGenerateLoopDetails;
        // PullBackLayout reports drags here. Only onPullComplete acts on them, closing the
        // activity; the other callbacks do nothing.
        pullerCameraActivity.setCallback(this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The user id stored in shared preferences under genu_user.
        userId = SharedPrefUtils.getStringPreference(this, "genu_user");
        // ANDROID_ID, the device identifier that Settings.Secure gives this app.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // This must run before the branch below, because isFromCreate and both external-share
        // flags are set in readExtras.
        readExtras(getIntent());
        // Tied to this activity's lifecycle and registered already enabled.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, new CameraBackPressCallback(this));
        // Because from defaults to "loop", an intent with no from extra takes this branch and not
        // the camera branch.
        if (isFromCreate) {
            // A new loop starts on its name and description (a tutorial's template fills them); the camera opens over it.
            setLoopAIName(loopName);
            setLoopAIDesc(loopDesc);
            roundTableVideoFragment = new RoundTableVideoFragment();
            // Added without a back-stack entry, so it is the bottom screen; onLoopDetailsNext
            // later opens the camera over it in the same container.
            getSupportFragmentManager().beginTransaction().add(R.id.content, roundTableVideoFragment, "RT").commit();
        } else if (isFromExternalApp || isFromExternalAppLink) {
            // A share asks for its loop first; PostToFragment's Next goes on to the preview or the camera.
            PostToFragment postTo = new PostToFragment();
            postTo.setArguments(new Bundle());
            // Given a back-stack entry named PostTo, so a pop removes it.
            getSupportFragmentManager().beginTransaction().add(R.id.content, postTo, "PostTo").addToBackStack("PostTo").commit();
        } else {
            // Any intent that is neither a new loop nor an external share opens the camera
            // directly.
            new CameraActivityNavigator().openCameraFragment(this, R.id.content);
        }
    }

    @Override
    public void onLoopDetailsNext(String name, String description) {
        // Keeps the entered name and description; insertAndUploadLoopVideo sends them as the
        // loop's rtName and rtDesc.
        loopName = name;
        loopDesc = description;
        new CameraActivityNavigator().openCameraFragment(this, R.id.content);
    }

    /** Sends what was typed for generated details, with the tracking id of the previous attempt; LoopDetailsResponseListener fills the form. */
    @Override
    public void generateLoopDetails(String text) {
        // Shows the generating view while the request runs.
        rlGenerateLoopDetails.setVisibility(View.VISIBLE);
        HashMap<String, String> body = new HashMap<>();
        body.put("text", text);
        body.put("tracking_id", attemptTrackingId);
        // POSTs the text and tracking id as a JSON body to ai/loop_details.
        new BaseAPIService(this, "ai/loop_details", Utility.getRequestBody(new JSONObject(body).toString()), true,
                new LoopDetailsResponseListener(this), "POST", false);
    }

    /** The extras of CameraActivityNavigator's open methods and of GalleryVideoActivity's external share. */
    @SuppressWarnings("unchecked")
    private void readExtras(Intent intent) {
        // A missing from extra falls back to "loop".
        from = intent.getStringExtra("from") == null ? "loop" : intent.getStringExtra("from");
        // Only the exact string "loop" maps to LOOP. Any other value, such as "post_in_loop", maps
        // to POST_IN_LOOP.
        videoOptions = "loop".equals(from) ? VideoOptions.LOOP : VideoOptions.POST_IN_LOOP;
        chatId = intent.getStringExtra("chat_id");
        convType = intent.getIntExtra("conv_type", 0);
        group = (GroupModel) intent.getSerializableExtra("group");
        communityId = intent.getStringExtra("community_id");
        communityModel = (CommunityModel) intent.getSerializableExtra("community_model");
        // Checked first, so a missing extra leaves the empty list from the field initializer in
        // place.
        if (intent.getSerializableExtra("action_list") != null) {
            actionList = (ArrayList<ActionModel>) intent.getSerializableExtra("action_list");
        }
        settings = (SettingsModel) intent.getSerializableExtra("settings");
        isLongPress = intent.getBooleanExtra("long_press", false);
        isLoopQnA = intent.getBooleanExtra("isLoopQnA", false);
        isFromSignUp = intent.getBooleanExtra("isFromSignUp", false);
        isFromPersonalization = intent.getBooleanExtra("isFromPersonalization", false);
        isPhotoReply = intent.getBooleanExtra("isPhotoReply", false);
        // This is the same test as the one for videoOptions, so isFromCreate is true exactly when
        // videoOptions is LOOP.
        isFromCreate = "loop".equals(from);
        loopName = intent.getStringExtra("template_title");
        loopDesc = intent.getStringExtra("template_description");
        // A template title wins. The group's name is used only when no template_title extra came.
        if (group != null && loopName == null) {
            loopName = group.getName();
        }
        sharedUrl = intent.getStringExtra("sharedUrl");
        // A shared web address is a link; a shared file comes trimmed from GalleryVideoActivity.
        isFromExternalAppLink = sharedUrl != null && sharedUrl.matches("(?i)https?://.*");
        // The two flags never both hold. A link share clears isFromExternalApp even when
        // is_from_external_app is true.
        isFromExternalApp = intent.getBooleanExtra("is_from_external_app", false) && !isFromExternalAppLink;
        if (isFromExternalAppLink) {
            // The shared link goes out with the post as its link-out.
            LinkOutModel linkOut = new LinkOutModel();
            // Wrapped in ArrayList copies because Collections.singletonList is fixed-size.
            linkOut.setLinks(new ArrayList<>(Collections.singletonList(sharedUrl)));
            linkoutData = new ArrayList<>(Collections.singletonList(linkOut));
        }
    }

    /** One edit timeline per clip, made as clips are added. */
    public ArrayList<VideoMetadata> getVideoMetadata() {
        // Adds one timeline for each clip not yet covered, sized from that clip's actualDuration
        // in seconds: 3.25 gives 3250 ms, and the cast truncates, so 2.9999 gives 2999. Timelines
        // match clips by index, and the list only grows here.
        while (videoMetadata.size() < videoList.size()) {
            videoMetadata.add(new VideoMetadata((long) (videoList.get(videoMetadata.size()).getActualDuration() * 1000)));
        }
        return videoMetadata;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCommunityHandle(String communityHandle) {
        this.communityHandle = communityHandle;
    }

    public void setSettings(SettingsModel settings) {
        this.settings = settings;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public boolean isFromExternalApp() {
        return isFromExternalApp;
    }

    public boolean isFromExternalAppLink() {
        return isFromExternalAppLink;
    }

    public boolean isPhotoReply() {
        return isPhotoReply;
    }

    public boolean isAudioReply() {
        return postOptions == PostOptions.AUDIO;
    }

    public boolean isTextReply() {
        return postOptions == PostOptions.TEXT;
    }

    /** Audio and text replies record no camera video. */
    public boolean isReplyReactionWithoutVideo() {
        return isAudioReply() || isTextReply();
    }

    public boolean isRequiredPermissionsGranted() {
        // Recording needs both the camera and the microphone.
        return isGranted(Manifest.permission.CAMERA) && isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean isStoragePermissionsGranted() {
        return isGranted(storagePermission());
    }

    /** False once the user has refused the camera or microphone for good, so asking again shows nothing. */
    public boolean canRequestRequiredPermissions() {
        return (isGranted(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                && (isGranted(Manifest.permission.RECORD_AUDIO) || shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO));
    }

    public void requestStoragePermissions() {
        // REQUEST_STORAGE (301) marks this request in the permission-result callback.
        requestPermissions(new String[]{storagePermission()}, REQUEST_STORAGE);
    }

    private String storagePermission() {
        // From Android 13 (TIRAMISU), reading videos needs READ_MEDIA_VIDEO; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The checks run top to bottom, and the first one that matches takes the press: a camera
     * retake, an open gallery, an added trim screen, the camera when at most one back-stack entry
     * exists, then a back-stack pop. When none of these applies, the activity closes as if pulled
     * away.
     */
    public void backManage() {
        if (isRetake && mRetakeFragment instanceof CameraNewFragment) {
            ((CameraNewFragment) mRetakeFragment).backManage();
        } else if (galleryFragment != null) {
            galleryFragment.backManage(true);
        } else if (videoTrimFragment != null && videoTrimFragment.isAdded()) {
            videoTrimFragment.backManage();
        } else if (mCameraFragment != null && mCameraFragment.isAdded() && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            mCameraFragment.backManage();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            onPullComplete();
        }
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onPull(float progress) {
    }

    @Override
    public void onPullCancel() {
    }

    @Override
    public void onPullComplete() {
        // overridePendingTransition right after finish sets the exit animation, here sliding the
        // screen down.
        finish();
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down);
    }

    /** Slides the gallery sheet up over the camera, limited to clips of at most maxTime ms. */
    public void goToGalleryFragment(long maxTime) {
        // A new fragment is made each time, and the limit is passed in its max_time argument.
        galleryFragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putLong("max_time", maxTime);
        galleryFragment.setArguments(args);
        contentGallery.setVisibility(View.VISIBLE);
        // The sheet is placed one screen height below before the fragment is added, then animated
        // to 0 over 300 ms, so it slides up from the bottom.
        contentGallery.setTranslationY(screenHeight);
        getSupportFragmentManager().beginTransaction().add(R.id.contentGallery, galleryFragment, "Gallery")
                .addToBackStack("Gallery").commit();
        contentGallery.animate().translationY(0f).setDuration(300).start();
    }

    public void setGalleryFragment(GalleryFragment galleryFragment) {
        this.galleryFragment = galleryFragment;
    }

    /** The gallery hands back the copied file; the camera adds it as a clip. */
    public void addGalleryVideo(String path) {
        if (galleryFragment != null) {
            // Closes the gallery with false, unlike the back and swipe paths, which pass true,
            // before the camera takes the file.
            galleryFragment.backManage(false);
        }
        if (mCameraFragment != null) {
            mCameraFragment.addGalleryVideo(path);
        }
    }

    public void onGalleryScroll(float diffY) {
        // An upward scroll pins the sheet at the top; diffY is not used here.
        contentGallery.setTranslationY(0f);
    }

    public void onGalleryScrollDown(float diffY) {
        // A downward drag moves the sheet down by diffY pixels.
        contentGallery.setTranslationY(diffY);
    }

    public void onGallerySwipeDown() {
        if (galleryFragment != null) {
            galleryFragment.backManage(true);
        }
    }

    /** A drag let go short of a swipe: past half the screen it closes, else the sheet slides back up. */
    public void onGallerySwipeCancel() {
        // On a 2000 px screen, a release at 1100 px closes the sheet, while a release at 900 px
        // animates it back to 0 over 300 ms.
        if (contentGallery.getTranslationY() > screenHeight / 2f) {
            onGallerySwipeDown();
        } else {
            ObjectAnimator.ofFloat(contentGallery, "translationY", contentGallery.getTranslationY(), 0f).setDuration(300).start();
        }
    }

    /** The merged preview of all clips. */
    public void goToVideoPlayFragment() {
        mergeAndPlayFragment = new VideoMergeAndPlayFragment();
        // Added over the camera in the same container with the back-stack name Play, so a pop
        // removes it.
        getSupportFragmentManager().beginTransaction().add(R.id.content, mergeAndPlayFragment, "Play")
                .addToBackStack("Play").commit();
    }

    /** The clip editor (trim, retake, delete, reorder), over the merged preview. */
    public void goToVideoTrimFragment() {
        videoTrimFragment = new VideoTrimFragment();
        // A new screen is made each time. The kept reference lets backManage hand it presses while
        // it is added.
        getSupportFragmentManager().beginTransaction().add(R.id.content, videoTrimFragment, "Trim")
                .addToBackStack("Trim").commit();
    }

    public void goToChangeVideoCover() {
        // The cover picker reports back through onChangeCoverDoneBtnClick or
        // onChangeCoverCancelBtnClick.
        getSupportFragmentManager().beginTransaction().add(R.id.content, new ChangeVideoThumbnailCoverFragment(), "Cover")
                .addToBackStack("Cover").commit();
    }

    /** Keeps the chosen frame as the cover: written to coverPhotoPath, which the post screens reload. */
    public void onChangeCoverDoneBtnClick(Bitmap bitmap, int[] pos, int progress, String uri, boolean isFront) {
        // The frame positions and progress are kept even when no bitmap came.
        progressArray = pos;
        videoProgress = progress;
        if (bitmap != null) {
            // A timestamped name, so each chosen cover is a new PNG file in the app's merge_video
            // directory.
            File cover = new File(getExternalFilesDir("merge_video"), "cover_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                // The frame comes full-size and already mirrored for a front-camera clip (GenerateCoverImageTask).
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // Set only after compress returns inside the try. An IOException leaves the
                // earlier coverPhotoPath and isCoverCommandExecuted unchanged.
                coverPhotoPath = cover.getAbsolutePath();
                isCoverCommandExecuted = true;
            } catch (IOException e) {
                Utility.showLogException(e);
            }
        }
        // Closing goes through the cancel path, which also dismisses the progress dialog.
        onChangeCoverCancelBtnClick();
        // The flag is true whenever any cover path is set, including one kept from an earlier
        // choice when this call brought no bitmap or the write failed.
        EventBus.getDefault().post(new com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent(coverPhotoPath, coverPhotoPath != null));
    }

    public void onChangeCoverCancelBtnClick() {
        // Dismisses the shared progress dialog before popping the cover screen.
        com.lanmedor.core.data.remote.webservices.BaseAPIService.dismissProgressDialog();
        getSupportFragmentManager().popBackStack();
    }

    /** Asks the shared page for its title and image; onData or onError is called with the result. */
    public void getSharedUrlMetaData(String url, Function1<MetaData, Unit> onData, Function1<Exception, Unit> onError) {
        // RichPreview fetches the page, and the listener forwards the result to onData or onError.
        new com.lanmedor.ui.custommodules.richlinkpreview.RichPreview(new RichPreviewResponseListener(onData, onError)).getPreview(url);
    }

    public void setSharedLinkOverlay(boolean sharedLinkOverlay) {
        isSharedLinkOverlay = sharedLinkOverlay;
    }

    /** Where a text reply's clip is kept. */
    public String getTextVideoPath() {
        // Always the same file name, so each text reply replaces the file of the one before.
        return new File(getExternalFilesDir("profile_video"), "text_reply.mp4").getAbsolutePath();
    }

    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The community's details come with the intent's CommunityModel here; the post screen waits on this flag. */
    public void callApiForCommunityMiniObject() {
        // Set at once, because no request is made here.
        isCommunityResponseReady = true;
    }

    /**
     * Stores the new loop or the reply with its video in the local store, whose rows the upload
     * reports its progress in, and queues it for upload. The merged video is already compressed.
     */
    public void insertAndUploadLoopVideo(String videoPath, long duration, ArrayList<LinkOutModel> linkOuts, int width, int height) {
        MessageModel video = new MessageModel();
        video.setChatId(chatId);
        video.setLocalVideoPath(videoPath);
        video.setThumbnailPath(coverPhotoPath);
        video.setLinkOuts(linkOuts);
        // Status 1 is the value CompressionWorker writes after a successful compression, so
        // setting it here marks the row as if that step had run.
        video.setCompressionStatus(1);
        MetaDataModel metaData = new MetaDataModel();
        // Duration is stored as text, and resolution as width x height: 1080 and 1920 give
        // "1080x1920".
        metaData.setDuration(String.valueOf(duration));
        metaData.setResolution(width + "x" + height);
        video.setMetaData(metaData);
        // A new loop is stored with a group holding the name and description, the actions, and
        // this video as its one latest message. Anything else is stored as a video of chatId.
        if ("loop".equalsIgnoreCase(from)) {
            LoopsModel newLoop = new LoopsModel();
            newLoop.setChatId(chatId);
            GroupModel loopGroup = new GroupModel();
            loopGroup.setName(loopName);
            loopGroup.setDescription(loopDesc);
            newLoop.setGroup(loopGroup);
            newLoop.setActionList(actionList);
            newLoop.setLatestMessages(Collections.singletonList(video));
            Utility.getDBHelper().insertLoop(newLoop, "");
        } else {
            Utility.getDBHelper().insertLoopVideo(video);
        }
        // These params are built here rather than through uploadLoop or uploadLoopVideo, so the
        // video is always marked required and no stored upload status is checked.
        VideoParamsModel params = new VideoParamsModel();
        params.setFrom(from);
        // A null chatId goes out as an empty string.
        params.setChatId(chatId == null ? "" : chatId);
        params.setConvType(convType);
        params.setVideoFile(videoPath);
        params.setImageFile(coverPhotoPath);
        params.setVideoRequired(true);
        // Without a cover, no image part is sent.
        params.setImageRequired(coverPhotoPath != null);
        params.setDuration(String.valueOf(duration));
        params.setResolution(width + "x" + height);
        params.setCommunityId(communityId);
        params.setRtName(loopName);
        params.setRtDesc(loopDesc);
        params.setDescriptionText(descriptionText);
        params.setDescriptionData(descriptionData);
        params.setLinkOutsData(video.prepareLinkOutData());
        video.restoreLinksImagePaths(this);
        // Queued on the upload manager, which starts it at once only when no other upload is
        // running.
        UploadQueueManager.getInstance().uploadVideo(this, params);
        // Posted after the row is stored and the upload queued.
        EventBus.getDefault().post(new ConversationUpdateEvent(true));
    }

    public void cleanUpMemory() {
        // Drops the clips and the bitmap and URL maps. videoMetadata, coverPhotoPath and the other
        // post fields keep their values.
        videoList.clear();
        originalRetakeBitmap.clear();
        originalVideoUrls.clear();
    }

    /** No feed or onboarding screens are part of this module: the flow ends here. */
    public void checkForNotificationPermissionElseGoToFeed() {
        finish();
    }

    public void goToCategorySelection() {
        // This also only closes the activity.
        finish();
    }

    public void sendSegmentBackLogs(String event, String screen) {
        // Logged with the screen it came from as event_record_screen and "back" as the target.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event_record_screen", screen);
        params.put("event_target_screen", "back");
        GenuInApplication.getInstance().sendEventLogs(this, event, params);
    }

    private static final int REQUEST_STORAGE = 301;
}
