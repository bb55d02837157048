/*
 * Runs the final publish screen of the camera flow. It shows the cover thumbnail, a description
 * field with mention suggestions, an add-link row and the target community, then uploads the
 * compressed video through the hosting CameraNewActivity. Most state (description, links, cover
 * path, community, flags) lives on that activity: the fragment reads it in bindInitialData and
 * writes it back through saveDescription before posting or going back. Posting needs the
 * activity's cover command to be done. Otherwise isPostPending is set behind a progress dialog
 * until a CompressionCompletedPreviewEvent for the cover path arrives and calls submitPost. Once
 * submitPost runs, isPublished makes backManage finish or reroute the activity instead of popping
 * back.
 */
package com.lanmedor.camera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView.BufferType
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.backpress.PropertyFactory
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.camera.databinding.FragmentVideoPostBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R.anim
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.enums.PostOptions
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommentWordModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import com.lanmedor.ui.ui.activity.MultipleLinkOutsActivity
import com.lanmedor.ui.ui.adapter.MentionClickListener
import com.lanmedor.ui.ui.adapter.MentionSuggestionsAdapter
import com.lanmedor.ui.ui.customview.MentionsEditTextInterface
import com.lanmedor.core.core.interfaces.ResponseListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class VideoPostFragment : Fragment(), View.OnClickListener { // for sending video
    /**
     * Set in onCreate by a hard cast of the host activity, so hosting this fragment in any other
     * activity throws there; every later read goes through this reference.
     */
    var context: CameraNewActivity? = null
    private var binding : FragmentVideoPostBinding? = null
    /**
     * The width, height and duration come from the arguments bundle and stay 0 when a key is
     * absent; they are passed unchanged to insertAndUploadLoopVideo.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var videoDuration = 0
    /**
     * Must be supplied in the arguments: submitPost dereferences it with !!, so a missing path
     * throws only at post time.
     */
    private var compressVideoFilePath: String? = null
    /**
     * Becomes true only in submitPost and decides which branch backManage takes.
     */
    private var isPublished = false
    private var linkOutLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The current mentions request, kept so shouldCancelApiCallForMentions can cancel it; it is
     * nulled after cancelling.
     */
    private var mentionsApiService: BaseAPIService? = null
    /**
     * The same list instance is handed to MentionSuggestionsAdapter, so it is only ever mutated in
     * place and followed by notifyDataSetChanged, never reassigned.
     */
    private val mentionSuggestions = ArrayList<Any>()
    /**
     * Holds the results of the first empty-query mentions response and is reused for later empty
     * queries without a new request; nothing clears it for the fragment's lifetime.
     */
    private val cachedMentionSuggestions = ArrayList<Any>()

    /**
     * True while a Post tap waits for the cover; onCompressionCompletedPreview either consumes it
     * with submitPost or drops it on failure.
     */
    var isPostPending = false

    /**
     * While visible, uses a white status bar and ADJUST_RESIZE so the description field and bottom
     * layout are pushed above the keyboard rather than panned.
     */
    override fun onStart() {
        Utility.changeWindowStatusBarColor(context, com.lanmedor.core.R.color.colorWhite)
        context?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onStart()
    }

    override fun onStop() {
        // Restores the secondaryMain status bar and ADJUST_PAN when the fragment stops, undoing
        // onStart's window changes on the shared activity window.
        Utility.changeWindowStatusBarColor(context, com.lanmedor.core.R.color.secondaryMain)
        context?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = activity as CameraNewActivity
        val bundle = arguments
        if (bundle != null) {
            videoHeight = bundle.getInt("videoSizeH")
            videoWidth = bundle.getInt("videoSizeW")
            videoDuration = bundle.getInt("videoDuration")
            compressVideoFilePath = bundle.getString("compressVideoFilePath")
        }
        // Registered here and unregistered in onDestroy rather than tied to the view, so cover
        // events still arrive while the fragment sits on the back stack without a binding.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        binding = FragmentVideoPostBinding.inflate(inflater, container, false)
        // binding is non-null only between here and onDestroyView; every binding!! below assumes
        // the view exists.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initial data is bound before the listeners and the mentions interface are attached.
        bindInitialData()
        registerLinkOutLauncher()
        setupClickListeners()

        // The custom field drives the mention flow through these callbacks: it asks for
        // suggestions, cancels them, clears them and reports the character counter.
        binding!!.etVideoDescription.setMentionsEditTextInterface(object : MentionsEditTextInterface {
            override fun shouldCallApiForMentions() {
                callApiForMentions()
            }

            override fun shouldCancelApiCallForMentions() {
                // The in-flight request is cancelled and forgotten so a stale response cannot
                // overwrite suggestions for a newer query.
                if(mentionsApiService != null) {
                    mentionsApiService?.cancelCall()
                    mentionsApiService = null
                }
            }

            override fun onNonEmptyText() {
            }

            override fun onEmptyText() {
            }

            override fun shouldClearMentionSuggestions() {
                // The list is cleared without notifying the adapter; the recycler is hidden at the
                // same moment, and the next setMentionsAdapter call refreshes it.
                binding!!.rvMentionSuggestions.visibility = View.GONE
                mentionSuggestions.clear()
            }

            override fun onKeyboardClosed() {
                binding!!.etVideoDescription.clearFocus()
                Utility.showLog("tag", "keyboard closed")
            }

            override fun shouldUpdateCounterText(counter: String) {
                binding!!.tvDescCounter.text = counter
            }

        })

    }

    /**
     * After this point the public methods that use binding!! (setBrandInfo, setLinkOutData,
     * onCommunityObjectReceived) throw if the activity calls them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reloads the cover thumbnail once the cover photo is ready and resumes a pending post.
     *
     * @param compressionCompletedPreview
     */
    @Subscribe
    fun onCompressionCompletedPreview(compressionCompletedPreview: CompressionCompletedPreviewEvent) {
        // The subscriber declares no thread mode, so EventBus runs it on the posting thread; the
        // work below is therefore moved to the UI thread.
        val isCompleted = compressionCompletedPreview.isCompleted

        context?.runOnUiThread(Runnable {
            if(isCompleted) {
                val path = compressionCompletedPreview.path
                // Events for any other path are ignored entirely, including for a pending post,
                // which keeps waiting.
                if(path.equals(context?.coverPhotoPath, ignoreCase = true)) {
                    // Both Glide caches are skipped so a new cover written to the same path is
                    // decoded again rather than served from cache. Without a view (on the back
                    // stack) there is no thumbnail to reload; onViewCreated loads the cover.
                    binding?.ivThumbnail?.let {
                        Glide.with(requireContext())
                            .asDrawable()
                            .load(context?.coverPhotoPath)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(it)
                    }
                    // The flag is cleared before submitPost so a second matching event cannot
                    // upload the same video twice.
                    if (isPostPending) {
                        isPostPending = false
                        BaseAPIService.dismissProgressDialog()
                        submitPost()
                    }
                }
            } else {
                // A failed cover also drops a pending post, so a later cover cannot post it unasked.
                isPostPending = false
                if(BaseAPIService.isShowingProgressDialog()) {
                    BaseAPIService.dismissProgressDialog()
                }
            }
        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Shows the brand logo and a name capped at 12 characters: "ABCDEFGHIJKLMNO" (15) becomes
     * "ABCDEFGHIJKL...", while a name of 12 or fewer characters, or null, is shown as is.
     */
    fun setBrandInfo(brandModel: BrandModel?) {
        Utility.displayBrandImage(context, brandModel?.logo, binding!!.ivBrandLogo)

        var name = brandModel?.name
        if((name?.length ?: 0) > 12) {
            name = name?.substring(0, 12) + "..."
        }
        binding!!.tvBrandName.text = name
    }

    /**
     * Rebinds the community section from the activity's current communityModel, replacing the
     * shimmer that bindInitialData shows while the community mini object is being fetched.
     */
    fun onCommunityObjectReceived() {
        bindCommunityInfo()
    }

    /**
     * All tappable views share this fragment's onClick, which dispatches by view id.
     */
    private fun setupClickListeners() {
        binding!!.llSuccessPage.setOnClickListener(this)
        binding!!.btnDone.setOnClickListener(this)
        binding!!.btnPost.setOnClickListener(this)
        binding!!.llAddLink.setOnClickListener(this)
        binding!!.cardCoverPhoto.setOnClickListener(this)
        binding!!.llBack.setOnClickListener(this)
        binding!!.llSuccessClose.setOnClickListener(this)
        binding!!.llMentionSuggestions.setOnClickListener(this)
        // While focused, the description field keeps touch events from the parent so it can scroll itself
        binding!!.etVideoDescription.setOnTouchListener { view, event ->
            if (binding!!.etVideoDescription.hasFocus()) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                // The action is masked so pointer-index bits do not hide the action type.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        // A generic scroll event hands interception back to the parent and is
                        // consumed here, so the parent can scroll the page.
                        view.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, for the cursor and
            // scrolling.
            false
        }
        // While the field has focus, the bottom layout is swapped for the suggestions container;
        // tapping that container closes the keyboard through onClick, which drops focus and swaps
        // them back.
        binding!!.etVideoDescription.setOnFocusChangeListener { view, hasFocus ->
            Utility.showLog("tag", "$hasFocus Changed")
            if (hasFocus) {
                binding!!.llBottomLayout.visibility = View.GONE
                binding!!.llMentionSuggestions.visibility = View.VISIBLE
            } else {
                binding!!.llBottomLayout.visibility = View.VISIBLE
                binding!!.llMentionSuggestions.visibility = View.GONE
            }
        }
    }

    /**
     * Restores the screen from activity state: description and counter, first link-out, cover
     * image, cover-edit visibility and the community section.
     */
    private fun bindInitialData() {
        context?.let { ctx ->
            if(ctx.descriptionText != null && ctx.descriptionText!!.isNotEmpty()) {
                binding!!.etVideoDescription.setText(ctx.descriptionText, BufferType.SPANNABLE)
                // An empty word list is seeded with the whole text as one plain word so the
                // field's spans match the restored text; a null list is not created here, and the
                // !! below would then throw.
                if(ctx.descriptionWordList != null && ctx.descriptionWordList!!.isEmpty()) {
                    ctx.descriptionWordList!!.add(CommentWordModel().apply { content = ctx.descriptionText })
                }
                binding!!.etVideoDescription.wordList = ctx.descriptionWordList!!
                binding!!.etVideoDescription.setTextColors()
                val descriptionLength = ctx.descriptionText?.length ?: 0
                // Produces a counter such as "40/" followed by the field's characterLimit for a
                // 40-character description.
                binding!!.tvDescCounter.text = descriptionLength.toString() + "/" + binding!!.etVideoDescription.characterLimit
            }
        }

        if (context?.linkoutData != null && !context?.linkoutData.isNullOrEmpty()) {
            // Only the first link-out model is shown and edited; any further entries are left
            // untouched.
            val linkOutModel = context?.linkoutData?.get(0)
            setLinkOutData(linkOutModel!!)
        }

        // Both Glide caches are skipped so a cover rewritten at the same path is shown fresh.
        if (context?.coverPhotoPath != null) {
            Glide.with(requireContext())
                .asDrawable()
                .load(context?.coverPhotoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(binding!!.ivThumbnail)
        }

        if (context?.postOptions == PostOptions.VIDEO) {
            binding!!.tvEditCover.visibility = View.VISIBLE
        } else {
            binding!!.tvEditCover.visibility = View.GONE
        }
        // Three outcomes: bind at once when both the community and its action list are known,
        // fetch with a shimmer when online, or hide both the section and the shimmer when offline.
        if (context?.communityModel != null && !context?.actionList.isNullOrEmpty()) {
            bindCommunityInfo()
        }
        else if(Utility.isNetworkAvailable(context)) {
            context?.callApiForCommunityMiniObject()
            binding!!.llPostTo.visibility = View.GONE
            binding!!.shimmerPostTo.visibility = View.VISIBLE
        }
        else {
            binding!!.llPostTo.visibility = View.GONE
            binding!!.shimmerPostTo.visibility = View.GONE
        }

    }

    /**
     * Does nothing when communityModel is null; any exception while binding is only printed, which
     * can leave the section half-filled.
     */
    private fun bindCommunityInfo() {
        try {
            val model = context?.communityModel
            if (model != null) {
                binding!!.llPostTo.visibility = View.VISIBLE
                binding!!.shimmerPostTo.visibility = View.GONE

                binding!!.tvCommunityHandle.text = model.handle
                val dp = model.dp
                // An empty dp falls back to initials from the name and colour codes; with neither
                // a dp nor a name, the avatar view is left as it was.
                if (TextUtils.isEmpty(dp)) {
                    if (!TextUtils.isEmpty(model.name)) {
                        binding!!.llCommunityDp.setDpWithInitials(context, model.name,
                            model.colorCode, model.textColorCode)
                    }
                } else {
                    binding!!.llCommunityDp.setDpWithImage(context, false, model.dp, model.dpS, false)
                }

                binding!!.tvLoopName.text = context?.loopName

                // The privacy row appears only when the activity has a non-empty action list,
                // which ModToolsPrivacyManager renders into the icon and label.
                if(context?.actionList != null && context?.actionList!!.isNotEmpty()) {
                    binding!!.llPrivacy.visibility = View.VISIBLE
                    ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(requireActivity(),
                        context?.actionList!!, binding!!.ivPrivacy,
                        binding!!.tvPrivacy, true)
                } else {
                    binding!!.llPrivacy.visibility = View.GONE
                }

                if (model.brand != null) {
                    binding!!.brandLayout.visibility = View.VISIBLE
                    setBrandInfo(model.brand)
                } else {
                    binding!!.brandLayout.visibility = View.GONE
                }

                // Only private communities get the info card, whose click opens a bottom sheet and
                // logs an event.
                if (context?.communityModel != null && context?.communityModel!!.type == CommunityType.PRIVATE_COMMUNITY.value) {
                    binding!!.cvCommunityPrivacy.visibility = View.VISIBLE
                    binding!!.cvCommunityPrivacy.setOnClickListener{
                        onCommunityPrivacyClick(it)
                    }
                } else {
                    binding!!.cvCommunityPrivacy.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the private-community info sheet, then logs a click event with the screen params plus
     * any generic identity params from the embed activity.
     */
    private fun onCommunityPrivacyClick(view: View) {
        ModToolsPrivacyManager.openBottomSheetForPrivateCommunityInfo(requireActivity())
        val properties = HashMap<String, Any?>()
        activity?.let {
            val epIdentityModel = AppCompatEmbedActivity.getEPIdentityModel(it)
            epIdentityModel?.addGenericParamsForEvent(properties)

        }
        properties["event_record_screen"] = "loop_publish"
        properties["event_target_screen"] = "none"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Privacy Info Clicked", properties)
    }

    private fun registerLinkOutLauncher() {
        // A result counts only when it is RESULT_OK and carries data; cancelling the link screen
        // leaves the current links unchanged.
        linkOutLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result:
                                                                                                        ActivityResult? ->
                if (result!!.resultCode == Activity.RESULT_OK && result.data != null) {
                    // On Android 13 and above the typed getSerializableExtra overload is used. A
                    // missing or mistyped extra becomes an empty LinkOutModel, which has no links,
                    // so setLinkOutData then clears the links.
                    val linkOutModel: LinkOutModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data!!.getSerializableExtra(
                            "link",
                            LinkOutModel::class.java
                        ) as? LinkOutModel ?: LinkOutModel()
                    } else {
                        result.data!!.getSerializableExtra("link") as? LinkOutModel ?: LinkOutModel()
                    }
                    setLinkOutData(linkOutModel)
                }
            }
    }

    /**
     * Keeps the activity's link list and the row label in step: zero links clears both, otherwise
     * slot 0 is replaced, or a new one-element list is created.
     */
    fun setLinkOutData(linkOutModel: LinkOutModel) {
        // A null or empty links list counts as 0.
        val linksCount = if (!linkOutModel.links.isNullOrEmpty() && linkOutModel.links != null) linkOutModel.links!!.size else 0
        val linkoutText: String = if (linksCount == 0) {
            context?.linkoutData = null
            ""
        } else {
            if(!context?.linkoutData.isNullOrEmpty()) {
                context?.linkoutData?.set(0, linkOutModel)
            } else {
                val linkOutModelArrayList = java.util.ArrayList<LinkOutModel>()
                linkOutModelArrayList.add(linkOutModel)
                context?.linkoutData = linkOutModelArrayList
            }

            // One link uses the singular string; for example, 3 links formats the plural string
            // with 3.
            if (linksCount == 1) LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.n_lnk)
            else GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.num_lnks), linksCount)
        }
        binding!!.tvAddPostLink.text = linkoutText
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.llSuccessPage -> {

            }

            R.id.btnPost -> {
                // The description is saved first, so it is kept on the activity even when the post
                // has to wait for the cover.
                saveDescription()
                if(context != null && context!!.isCoverCommandExecuted) {
                    submitPost()
                } else {
                    // Without a finished cover command the post is deferred behind a progress
                    // dialog; onCompressionCompletedPreview resumes or cancels it.
                    isPostPending = true
                    BaseAPIService.showProgressDialog(context)
                }
            }

            R.id.btnDone, R.id.llBack, R.id.llSuccessClose -> {
                backManage()
            }

            R.id.llAddLink -> {
                val params = java.util.HashMap<String, Any?>()
                params["event_record_screen"] = "loop_publish"
                params["event_target_screen"] = "add_link"
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Add Link Button Click", params)
                val intent = Intent(context, MultipleLinkOutsActivity::class.java)
                // The current first link is passed as "link" so the link screen opens prefilled,
                // and its result returns under the same key.
                if (context?.linkoutData != null && !context?.linkoutData.isNullOrEmpty()) {
                    val linkOutModel = context?.linkoutData?.get(0)
                    intent.putExtra("link", linkOutModel)
                }
                // The brand id falls back to 0 when the community has no brand.
                val brandId = context?.communityModel?.brand?.brandId ?: 0
                intent.putExtra("brand_id", brandId)
                linkOutLauncher?.launch(intent)
                context?.overridePendingTransition(anim.slide_in_right, anim.slide_out_left)
            }

            R.id.cardCoverPhoto -> {
                // Cover editing is offered only for video posts, matching tvEditCover's
                // visibility; the keyboard is closed first.
                if (context?.postOptions == PostOptions.VIDEO) {
                    context?.closeKeyboard(binding!!.etVideoDescription)
                    context?.goToChangeVideoCover()

                    val params = PropertyFactory.of(
                        "event_record_screen",
                        "new_post", "event_target_screen", "cover_image")
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Cover Image Module Opened", params)
                }
            }

            R.id.llMentionSuggestions -> {
                context?.closeKeyboard(binding!!.etVideoDescription)
            }

        }
    }

    /**
     * A non-empty query sends query_string. An empty query reuses the cache if filled, otherwise
     * it asks once with the community_id when one is set; for example, typing "@" alone after the
     * first fetch shows cached results without a request.
     */
    private fun callApiForMentions() {
        val params = HashMap<String, Any?>()
        if(binding!!.etVideoDescription.queryString.isNotEmpty()) {
            params["query_string"] = binding!!.etVideoDescription.queryString
        } else {
            if(cachedMentionSuggestions.isNotEmpty()) {
                mentionSuggestions.clear()
                mentionSuggestions.addAll(cachedMentionSuggestions)
                setMentionsAdapter()
                // Cached results are shown only if the field still reports that an empty-query
                // lookup was requested.
                if(binding!!.etVideoDescription.isEmptyQueryMentionsCalled) {
                    binding!!.rvMentionSuggestions.visibility = View.VISIBLE
                }
                return
            }
            if (!TextUtils.isEmpty(context?.communityId)) {
                params["community_id"] = context?.communityId.toString()
            }
        }

        // The request object is kept in mentionsApiService so the field can cancel it while it is
        // running.
        mentionsApiService = BaseAPIService(context, "mentions", true, params, object : ResponseListener {
            override fun onSuccess(response: String) {
                try {
                    mentionSuggestions.clear()
                    val responseObj = JSONObject(response)

                    val dataArr = responseObj.getJSONArray("data")
                    val dataArrLen = dataArr.length()
                    // Each entry becomes a MembersModel when it has "user" or a CommunityModel
                    // when it has "community"; entries with neither key are skipped.
                    for (i in 0 until dataArrLen) {
                        val dataObj = dataArr.getJSONObject(i)

                        var mentionSuggestion: Any? = null
                        if (dataObj.has("user")) {
                            val userObj = dataObj.getJSONObject("user")
                            mentionSuggestion = Gson().fromJson(userObj.toString(), MembersModel::class.java)

                        } else if (dataObj.has("community")) {
                            val communityObj = dataObj.getJSONObject("community")
                            mentionSuggestion = Gson().fromJson(communityObj.toString(), CommunityModel::class.java)

                        }
                        if(mentionSuggestion != null) {
                            mentionSuggestions.add(mentionSuggestion)
                        }
                    }

                    // The cache is filled only from an empty-query response and only once, so
                    // later typed queries never replace it.
                    if(binding!!.etVideoDescription.queryString.isEmpty() && cachedMentionSuggestions.isEmpty()) {
                        cachedMentionSuggestions.addAll(mentionSuggestions)
                    }
                    // Results are displayed only if the field still has an active query or an
                    // empty-query request; otherwise they are stored but stay hidden.
                    if(binding!!.etVideoDescription.isQueryStringActive || binding!!.etVideoDescription.isEmptyQueryMentionsCalled) {
                        binding!!.rvMentionSuggestions.visibility = View.VISIBLE
                    }

                    setMentionsAdapter()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed request leaves the previous suggestions in place.
            override fun onFailure(error: String) {
            }
        }, "GET_DATA", false)
    }

    /**
     * Hides the list when empty; the adapter is created once over the shared list, and later calls
     * only notify it and scroll back to the top.
     */
    private fun setMentionsAdapter() {
        if(mentionSuggestions.isEmpty()) {
            binding!!.rvMentionSuggestions.visibility = View.GONE
        }
        if(binding!!.rvMentionSuggestions.adapter == null) {
            binding!!.rvMentionSuggestions.layoutManager = LinearLayoutManager(context)
            // With no activity the adapter stays null, and the next call tries to create it again.
            binding!!.rvMentionSuggestions.adapter = context?.let { MentionSuggestionsAdapter(it,
                mentionSuggestions,
                object : MentionClickListener {
                    override fun onMentionClick(mentionSuggestion: Any) {
                        binding!!.etVideoDescription.addMention(mentionSuggestion)
                    }
                })
            }
        } else {
            binding!!.rvMentionSuggestions.adapter?.notifyDataSetChanged()
            if(mentionSuggestions.isNotEmpty()) {
                binding!!.rvMentionSuggestions.scrollToPosition(0)
            }
        }
    }

    /**
     * Text that is blank after trimming, such as "   ", resets the description, its data and the
     * word list to empty; otherwise the field's prepared text, data and words are copied to the
     * activity.
     */
    private fun saveDescription() {
        if(!TextUtils.isEmpty(binding!!.etVideoDescription.text?.toString()?.trim())) {
            context?.descriptionText = binding!!.etVideoDescription.prepareText()
            context?.descriptionData = binding!!.etVideoDescription.prepareData()
            context?.descriptionWordList = binding!!.etVideoDescription.wordList
        } else {
            context?.descriptionText = ""
            context?.descriptionData = ""
            context?.descriptionWordList = ArrayList()
        }
    }

    private fun submitPost() {
        // Starts the upload with the compressed file and the current links; the branches below
        // only decide what the screen does next.
        context?.insertAndUploadLoopVideo(compressVideoFilePath!!, videoDuration.toLong(),
            context?.linkoutData, videoWidth, videoHeight)

        if(context?.videoOptions == BaseCameraActivity.VideoOptions.LOOP) {
            var havingDp = "yes"
            // The display_picture flag is "no" only when imageToSet is an empty string; a null
            // value still reports "yes".
            if(context?.imageToSet != null && context!!.imageToSet!!.isEmpty()) {
                havingDp = "no"
            }
            val params = PropertyFactory.of("event_record_screen", "loop_publish", "event_target_screen", "loop_success")
            params["display_picture"] = havingDp
            params["loop_name"] = context?.loopName
            params["loop_description"] = context?.loopDesc
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Create Loop Clicked", params)
            isPublished = true
            // Loop creation shows the success page and waits for Done or Close, which reach
            // backManage as published.
            binding!!.llSuccessPage.visibility = View.VISIBLE
        } else if (context?.from.equals("post_in_loop", ignoreCase = true)) {
            isPublished = true
            // A post into an existing loop skips the success page and leaves at once; any other
            // origin stays on this screen after the upload starts.
            backManage()
        }
    }

    /**
     * After a publish, cleans up memory, sets RESULT_OK and routes by sign-up state; before a
     * publish, saves the description, returns to the previous fragment and resumes its video
     * preview.
     */
    fun backManage() {
        if (isPublished) {
            context?.cleanUpMemory()
            val returnIntent = Intent()
            context?.setResult(Activity.RESULT_OK, returnIntent)
            // The routing checks run in order: sign-up plus personalization asks for notification
            // permission, sign-up alone goes to category selection, and anything else finishes the
            // activity.
            if (context != null && context!!.isFromSignUp && context!!.isFromPersonalization) {
                context!!.checkForNotificationPermissionElseGoToFeed()
            } else if (context != null && context!!.isFromSignUp) {
                context!!.goToCategorySelection()
            } else if (context != null) {
                context!!.finish()
            }
            if (context?.videoOptions == BaseCameraActivity.VideoOptions.LOOP) {
                val params = PropertyFactory.of(
                        "event_record_screen",
                        "loop_success", "event_target_screen", "undetermined"
                    )
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "RT Success Close Clicked", params)
            }
        } else {
            saveDescription()
            context?.supportFragmentManager?.popBackStack()
            context?.mergeAndPlayFragment?.setVideoPlay()
            if (context?.videoOptions === BaseCameraActivity.VideoOptions.LOOP) {
                context?.sendSegmentBackLogs("RT Create Closed", "new_post")
            }
        }
    }

}
