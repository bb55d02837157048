/*
 * Runs the posting screen for a generated video inside CameraNewActivity and carries a post from
 * the Post tap to the server call. The fragment reads shared post state from its host activity:
 * description, link-outs, cover path, loop, community and message. It writes edits back through
 * saveDescription and showLinkOuts. Posting waits until the host reports its cover command done;
 * otherwise pendingPost is set, and a CompressionCompletedPreviewEvent for the cover path resumes
 * the post. startPost uploads a local cover first, then callAPIToCreateLoopOrVideo builds a
 * VideoParamsModel for VideoAPIManager. An AILoopVideoAPICompleteEvent swaps the form for a
 * success page.
 */
package com.lanmedor.camera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.core.enums.VideoSourceType
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.camera.databinding.FragmentAutoVideoPostBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R as CoreR
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommentWordModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.ProgressInterceptor
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.core.enums.MediaType
import com.lanmedor.ui.data.eventbus.AILoopVideoAPICompleteEvent
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import com.lanmedor.ui.ui.activity.MultipleLinkOutsActivity
import com.lanmedor.ui.ui.adapter.MentionClickListener
import com.lanmedor.ui.ui.adapter.MentionSuggestionsAdapter
import com.lanmedor.ui.ui.customview.MentionsEditTextInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.backpress.PropertyFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

/**
 * This fragment handles the post submission process for AI generated videos.
 */
class AutoVideoPostFragment : Fragment(), View.OnClickListener {
    /**
     * Set in onCreate by casting the host activity, so a host of another type throws there. Most
     * reads go through ?., so those calls do nothing while it is null.
     */
    var context: CameraNewActivity? = null
    /**
     * Registered in onViewCreated by registerLinkOutLauncher and launched by the llAddLink click.
     * Its result goes to showLinkOuts.
     */
    private var linkOutsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Mentions request currently in flight, kept so shouldCancelApiCallForMentions can cancel it.
     * Each new lookup replaces it.
     */
    private var mentionsCall: BaseAPIService? = null
    /**
     * The list the MentionSuggestionsAdapter is built on. It is cleared and refilled in place,
     * never reassigned, so the adapter sees new contents after notifyDataSetChanged. Items are
     * MembersModel or CommunityModel.
     */
    private val mentionSuggestions: ArrayList<Any> = ArrayList()
    /**
     * Suggestions for an empty query, filled from the first empty-query response. Later empty
     * queries reuse it instead of calling the API.
     */
    private val savedMentions: ArrayList<Any> = ArrayList()
    /**
     * Last path segment of the cover photo path, set in startPost. It is used as the upload key
     * under uploads/thumbnails/ and as imageFile in the post params, so "/a/b/cover7.png" gives
     * "cover7.png".
     */
    private var coverFileName: String = ""
    /**
     * elapsedRealtime of the last click that onClick accepted, used for its 1000 ms debounce.
     */
    private var lastClickTime: Long = 0
    /**
     * Milliseconds, read from the "videoDuration" argument; getInt gives 0 when the key is
     * missing.
     */
    private var videoDuration = 0
    /**
     * True while a Post tap waits for the host's cover command. handleCompressionCompleted
     * consumes it.
     */
    private var pendingPost = false
    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! below assumes the view
     * exists.
     */
    private var binding: FragmentAutoVideoPostBinding? = null
    /**
     * Set when the create or reply call reports success. It makes backManage finish the activity
     * instead of returning to the previous fragment.
     */
    private var isPosted = false


    /**
     * White status bar and resize mode apply while this screen is visible. onStop sets
     * secondaryMain and pan mode, so the two methods must change together.
     */
    override fun onStart() {
        Utility.changeWindowStatusBarColor(context, CoreR.color.colorWhite)
        context?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onStart()
    }

    override fun onStop() {
        Utility.changeWindowStatusBarColor(context, CoreR.color.secondaryMain)
        context?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onStop()
    }

    /**
     * Event handler for Loop video generation completion.
     */
    @Subscribe
    fun onLoopVideoAPISuccess(event: AILoopVideoAPICompleteEvent) {
        // Plain @Subscribe delivers on the posting thread, so the view work is moved to the main
        // thread.
        activity?.runOnUiThread(Runnable { showLoopVideoResult(event) })
    }

    @Subscribe
    fun onCompressionCompletedPreview(event: CompressionCompletedPreviewEvent) {
        // The flag is read here and passed by value into the UI-thread runnable.
        val completed = event.isCompleted
        context?.runOnUiThread(Runnable { handleCompressionCompleted(completed, event) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = activity as CameraNewActivity?
        arguments?.let {
            videoDuration = it.getInt("videoDuration")
        }
        // The subscription lasts from onCreate to onDestroy, longer than the view and its binding.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAutoVideoPostBinding.inflate(inflater, container, false)
        return binding!!.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // populateFromActivity fills the views from host state. registerLinkOutLauncher must run
        // before the fragment is STARTED, which onViewCreated satisfies because it precedes
        // onStart.
        populateFromActivity()
        registerLinkOutLauncher()
        setClickListeners()
        // The editor's callbacks below drive the mention suggestions list.
        binding!!.etVideoDescription.setMentionsEditTextInterface(object : MentionsEditTextInterface {
            override fun shouldCallApiForMentions() {
                val params = HashMap<String, String>()
                // A non-empty query always goes to the API. An empty query reuses savedMentions
                // when it has entries; otherwise the request is scoped by community_id when the
                // host has one.
                if(binding!!.etVideoDescription.getQueryString().isNotEmpty()) {
                    params["query_string"] = binding!!.etVideoDescription.getQueryString()
                }
                else{
                    if(savedMentions.isNotEmpty()){
                        mentionSuggestions.clear()
                        mentionSuggestions.addAll(savedMentions)
                        setMentionsAdapter()
                        // The cached list is shown only if the editor reports that an empty-query
                        // lookup was asked for; otherwise the data is only refreshed.
                        if(binding!!.etVideoDescription.isEmptyQueryMentionsCalled()) {
                            binding!!.rvMentionSuggestions.visibility = View.VISIBLE
                        }
                        return
                    }
                    if(!TextUtils.isEmpty(context?.communityModel?.communityId)){
                        params["community_id"] = context?.communityModel?.communityId.toString()
                    }
                }
                mentionsCall = BaseAPIService(context,"mentions",true, params,object:ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            // The list is emptied before parsing. Entries with neither a "user"
                            // nor a "community" object are skipped, and a parse exception leaves
                            // whatever was added so far.
                            mentionSuggestions.clear()
                            val jsonResponse = JSONObject(response)
                            val results = jsonResponse.getJSONArray("data")
                            for (i in 0 until results.length()) {
                                val jsonObject = results.getJSONObject(i)
                                var model: Any? = null
                                if (jsonObject.has("user")) {
                                    model = Gson().fromJson(
                                        jsonObject.getJSONObject("user").toString(),
                                        MembersModel::class.java
                                    )
                                } else if (jsonObject.has("community")) {
                                    model = Gson().fromJson(
                                        jsonObject.getJSONObject("community").toString(),
                                        CommunityModel::class.java
                                    )
                                }
                                if (model != null) {
                                    mentionSuggestions.add(model)
                                }
                            }
                            // Caches only the first empty-query result. savedMentions then stays
                            // non-empty, so later responses never overwrite it.
                            if(binding!!.etVideoDescription.getQueryString().isEmpty() && savedMentions.isEmpty()){
                                savedMentions.addAll(mentionSuggestions)
                            }
                            // Visibility is only switched on here. setMentionsAdapter hides the
                            // list again if it ended up empty.
                            if(binding!!.etVideoDescription.isQueryStringActive() || binding!!.etVideoDescription.isEmptyQueryMentionsCalled()) {
                                binding!!.rvMentionSuggestions.visibility = View.VISIBLE
                            }
                            setMentionsAdapter()

                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    // A failed lookup leaves the current suggestions and their visibility as they
                    // were.
                    override fun onFailure(error: String) {

                    }

                },"GET_DATA",false)

            }

            override fun shouldCancelApiCallForMentions() {
                if (mentionsCall != null) {
                    mentionsCall?.cancelCall()
                    mentionsCall = null
                }
            }

            override fun onNonEmptyText() {

            }

            override fun onEmptyText() {

            }

            // Hides the list and empties it without notifying the adapter. The next
            // setMentionsAdapter call refreshes it.
            override fun shouldClearMentionSuggestions() {
                binding!!.rvMentionSuggestions.visibility = View.GONE
                mentionSuggestions.clear()
            }

            override fun onKeyboardClosed() {
                // Clearing focus fires onDescriptionFocusChanged, which brings back the bottom
                // layout and hides the mention panel.
                binding!!.etVideoDescription.clearFocus()
                Utility.showLog("tag","keyboard closed")
            }

            override fun shouldUpdateCounterText(counterText: String) {
                binding!!.tvDescCounter.text = counterText
            }
        })

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Views are released here. Event handlers still registered on EventBus then find binding
        // null.
        binding = null
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun setClickListeners() {
        // Captured once so the touch and focus lambdas keep this view hierarchy's binding.
        val currentBinding = binding!!
        binding!!.llSuccessPage.setOnClickListener(this)
        binding!!.btnDone.setOnClickListener(this)
        binding!!.btnPost.setOnClickListener(this)
        binding!!.llAddLink.setOnClickListener(this)
        binding!!.cardCoverPhoto.setOnClickListener(this)
        binding!!.llBack.setOnClickListener(this)
        binding!!.llSuccessClose.setOnClickListener(this)
        binding!!.llMentionSuggestions.setOnClickListener(this)
        binding!!.llSchedulePost.setOnClickListener(this)

        binding!!.etVideoDescription.setOnTouchListener { view, event ->
            onDescriptionTouch(currentBinding, view, event)
        }
        binding!!.etVideoDescription.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onDescriptionFocusChanged(currentBinding, view, hasFocus)
        }
    }

    override fun onClick(v: View) {
        // A tap within 1000 ms of the last accepted one is ignored. With an accepted tap at 5000,
        // a tap at 5800 is dropped and one at 6000 passes, since 1000 is not below 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        when (v.id) {
            // The listener only makes the success overlay clickable, so it absorbs taps meant for
            // the form underneath.
            R.id.llSuccessPage -> {}
            R.id.btnPost -> {
                // The description is saved first so callAPIToCreateLoopOrVideo reads the current
                // text from the host.
                saveDescription()
                // If the cover is not ready, the progress dialog stays up until
                // handleCompressionCompleted resumes or drops the post.
                if (context?.isCoverCommandExecuted == true) {
                    startPost()
                } else {
                    pendingPost = true
                    BaseAPIService.showProgressDialog(context)
                }
            }

            R.id.btnDone, R.id.llBack, R.id.llSuccessClose -> {
                backManage()
            }

            R.id.llSchedulePost -> {
                val returnIntent = Intent()
                // finish only schedules destruction, so requireContext and requireActivity below
                // still resolve.
                context?.setResult(Activity.RESULT_OK, returnIntent)
                context?.finish()

                val properties= PropertyFactory.of(
                    "event_record_screen",
                    "loop_success",
                    "event_target_screen",
                    "undetermined"
                )
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                    "RT Success Close Clicked",
                    properties
                )

                val params= hashMapOf(
                    "event_record_screen" to "loop_success",
                    "event_target_screen" to "create_edit_schedule"
                )
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                    "Schedule Button Clicked",
                    params
                )
                // The schedule screen opens only when an AI navigator is registered; otherwise a
                // coming-soon toast is shown.
                if (getActivity() != null) {
                    if (NavigatorRegistry.getAiNavigator() != null) {
                        NavigatorRegistry.getAiNavigator()?.openScheduleAIPostsActivity(
                            this.requireActivity(),
                            context?.loop, context?.communityModel, context?.loop?.chatId ?: "",
                            context?.loop?.group?.name ?: ""
                        )
                    } else {
                        Utility.showFeatureComingSoonToast(this.requireActivity())
                    }
                }
            }

            R.id.llAddLink -> {

                if (context != null) {
                    context?.closeKeyboard(binding!!.etVideoDescription)
                }

                val intent = Intent(context, MultipleLinkOutsActivity::class.java)
                // Only the first link-out model is passed in. The launcher's result returns a
                // whole model with its links list.
                if ((context?.message?.linkOuts != null) && context?.message?.linkOuts!!.isNotEmpty()) {
                    intent.putExtra(
                        "link",
                        context?.message?.linkOuts?.get(0)
                    )
                }
                // 0 is sent when the community has no brand.
                intent.putExtra("brand_id", context?.communityModel?.brand?.brandId ?: 0)
                linkOutsLauncher?.launch(intent)
                context?.overridePendingTransition(CoreR.anim.slide_in_right, CoreR.anim.slide_out_left)
            }

            R.id.cardCoverPhoto -> {
                if (context != null) {
                    context?.closeKeyboard(binding!!.etVideoDescription)
                }
                // The host handles the cover screen. A new cover is reported back later through
                // CompressionCompletedPreviewEvent.
                context?.goToChangeVideoCover()

                val properties= PropertyFactory.of(
                    "event_record_screen",
                    "new_post",
                    "event_target_screen",
                    "cover_image"
                )
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                    "Cover Image Module Opened",
                    properties
                )
            }

            R.id.llMentionSuggestions -> {
                if(context!=null){
                    context?.closeKeyboard(binding!!.etVideoDescription)
                }
            }
        }
    }

    /**
     * Always dismisses the progress dialog from startPost first, whether or not the call
     * succeeded.
     */
    private fun showLoopVideoResult(event: AILoopVideoAPICompleteEvent) {
        BaseAPIService.dismissProgressDialog()
        if(event.isSuccess){
            // The logged event name and the success panel depend on isFromCreate. Creating a loop
            // shows the loop panel with the schedule button; posting into a loop shows the video
            // panel.
            if(context?.isFromCreate==true){
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Auto Loop Created",
                    hashMapOf("event_record_screen" to "loop_success", "event_target_screen" to "none"))
            }else {
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "AI Video Posted",
                    hashMapOf("event_record_screen" to "loop_success", "event_target_screen" to "none"))
            }
            isPosted = true

            binding!!.apply {
                llSuccessPage.visibility= View.VISIBLE
                if (context?.isFromCreate==true) {
                    clVideoSuccess.visibility= View.GONE
                    clLoopSuccess.visibility= View.VISIBLE
                    llSchedulePost.visibility= View.VISIBLE
                }else {
                    clVideoSuccess.visibility= View.VISIBLE
                    llSchedulePost.visibility= View.GONE
                    clLoopSuccess.visibility= View.GONE
                    // Integer division turns milliseconds into whole seconds, so 65400 becomes
                    // "65" before formatting.
                    tvDuration.text = Utility.getDurationText((videoDuration/1000).toString())
                    // A local cover wins over the server thumbnail. It is loaded with both caches
                    // skipped, so a changed file at the same path is not served from cache.
                    if(!TextUtils.isEmpty(context?.coverPhotoPath)) {
                        if(context?.coverPhotoPath!=null) {
                            Glide.with(requireContext()).asDrawable().load(context?.coverPhotoPath)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(ivSuccessThumbnail)
                        }
                    }else {
                        val thumbnailUrl = context?.message?.thumbnailUrl
                        if(thumbnailUrl!=null) {
                            Glide.with(requireContext()).asDrawable().load(thumbnailUrl)
                                .into(ivSuccessThumbnail)
                        }
                    }
                    BEFontType.fetchTypeface(requireContext(), BEFontType.BOLD.value)
                    // The success text comes from the localized at_v_gd string, styled bold, with
                    // the host's loop passed to the formatter.
                    val spannable = GenuinString.formatSpannableBuilder(
                        context,
                        context?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it,
                                CoreR.string.at_v_gd
                            )
                        }.toString(),
                        BEFontType.BOLD, null, false, context?.loop
                    )
                    tvVideoSuccessMsg.text = spannable
                }
            }
        }else{
            // On failure it calls restoreLinksImagePaths on the message and leaves the form in
            // place with isPosted still false.
            context?.message?.restoreLinksImagePaths(requireContext())
        }
    }
    /**
     * After a successful post it finishes the host with RESULT_OK. Before that, it saves the
     * description into the host, pops the back stack and resumes playback in mergeAndPlayFragment.
     */
    fun backManage() {
        if(isPosted){
            val returnIntent = Intent()
            context?.setResult(Activity.RESULT_OK, returnIntent)
            context?.finish()

            val properties= PropertyFactory.of(
                "event_record_screen",
                "loop_success",
                "event_target_screen",
                "undetermined"
            )
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                "RT Success Close Clicked",
                properties
            )
        }else{
            saveDescription()
            context?.supportFragmentManager?.popBackStack()
            context?.mergeAndPlayFragment?.setVideoPlay()
        }
    }
    /**
     * Only a success whose path equals coverPhotoPath, ignoring case, refreshes the thumbnail and
     * releases a pending post. Other completed compressions change nothing.
     */
    private fun handleCompressionCompleted(success: Boolean, event: CompressionCompletedPreviewEvent) {
        if(success){
            if(event.path.equals(context?.coverPhotoPath, true)){
                binding?.ivThumbnail?.let { Glide.with(requireContext()).asDrawable().load(context?.coverPhotoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(it) }
                if(pendingPost){
                    pendingPost = false
                    BaseAPIService.dismissProgressDialog()
                    startPost()
                }
            }
        }else{
            // A failed cover also drops a pending post, so a later cover cannot post it unasked.
            pendingPost = false
            if (BaseAPIService.isShowingProgressDialog()) {
                BaseAPIService.dismissProgressDialog()
            }
        }
    }

    /**
     * Brand names longer than 12 characters are cut to 12 and suffixed, so "Morning Brewery Co"
     * shows as "Morning Brew...". A null brand shows no name.
     */
    private fun showBrand(brand: BrandModel?) {
        Utility.displayBrandImage(context, brand?.logo, binding!!.ivBrandLogo)
        var name = brand?.name
        if (name != null && name.length > 12) {
            name = name.substring(0, 12)
            name = "$name..."
        }
        binding!!.tvBrandName.text = name
    }

    /**
     * Acts only on RESULT_OK with data. The typed getSerializableExtra is used on API 33 and up,
     * the cast form below that. A missing extra becomes an empty LinkOutModel, which showLinkOuts
     * treats as zero links.
     */
    fun registerLinkOutLauncher() {
        linkOutsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val linkOutModel: LinkOutModel?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    linkOutModel =
                        result.data?.getSerializableExtra("link", LinkOutModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    linkOutModel = result.data?.getSerializableExtra("link") as LinkOutModel?
                }

                showLinkOuts(linkOutModel ?: LinkOutModel())
            }
        }
    }

    fun populateFromActivity() {
        // Restores text the host kept from an earlier visit, for example after backManage saved
        // it.
        if (context?.descriptionText != null && context?.descriptionText!!.isNotEmpty()) {
            binding!!.etVideoDescription.setText(context?.descriptionText, TextView.BufferType.SPANNABLE)
            // A word list that exists but is empty gets one entry holding the whole text, so the
            // editor's words match its text. A null list stays null, and setWordList gets a fresh
            // empty list.
            if (context?.descriptionWordList != null && context?.descriptionWordList!!.isEmpty()) {
                val desc = CommentWordModel()
                desc.content = context?.descriptionText
                context?.descriptionWordList?.add(desc)
            }
            binding!!.etVideoDescription.setWordList(context?.descriptionWordList ?: ArrayList())
            binding!!.etVideoDescription.setTextColors()
            val descLength = context?.descriptionText?.length ?: 0
            // Counter reads as length over the editor's limit: a 42-character text shows "42/"
            // followed by the limit.
            binding!!.tvDescCounter.text =
                descLength.toString() + "/" + binding!!.etVideoDescription.getCharacterLimit()
        }
        if ((context?.message?.linkOuts != null) && context?.message?.linkOuts!!.isNotEmpty()) {
            val linkOutModel = context?.message?.linkOuts!![0]
            showLinkOuts(linkOutModel)
        }

        // show thumbnail
        if(!TextUtils.isEmpty(context?.coverPhotoPath)) {
            if(context?.coverPhotoPath!=null) {
                Glide.with(requireContext()).asDrawable().load(context?.coverPhotoPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(binding!!.ivThumbnail)
            }
        }else {
            val thumbnailUrl = context?.message?.thumbnailUrl
            if(thumbnailUrl!=null) {
                Glide.with(requireContext()).asDrawable().load(thumbnailUrl)
                    .into(binding!!.ivThumbnail)
            }
        }
        // Community details are filled only when a community exists and the loop has a non-empty
        // action list; otherwise those views are left as inflated.
        if(context?.communityModel!=null) {
            val actionList = context?.loop?.actionList?:ArrayList()
            if(actionList.isNotEmpty()){
                populateCommunityInfo()
            }
        }
    }

    private fun populateCommunityInfo() {
        // Any exception is printed and swallowed, so the views set before it keep their new state.
        try {
            if (context?.communityModel != null) {
                binding!!.llPostTo.visibility = View.VISIBLE
                binding!!.shimmerPostTo.visibility = View.GONE
                binding!!.tvCommunityHandle.text = context?.communityModel?.handle
                // Without a dp image, initials are drawn only if the community has a name;
                // otherwise the dp view is left untouched.
                if (TextUtils.isEmpty(context?.communityModel?.dp)) {
                    if (!TextUtils.isEmpty(context?.communityModel?.name)) {
                        binding!!.llCommunityDp.setDpWithInitials(
                            context,
                            context?.communityModel?.name,
                            context?.communityModel?.colorCode,
                            context?.communityModel?.textColorCode
                        )
                    }
                } else {
                    binding!!.llCommunityDp.setDpWithImage(
                        context,
                        false,
                        context?.communityModel?.dp,
                        context?.communityModel?.dpS,
                        false
                    )
                }
                binding!!.tvLoopName.text = context?.loop?.group?.name
                val actionList=context?.loop?.actionList?:ArrayList()
                if (actionList.isNotEmpty()) {
                    // Privacy row uses the loop's action list; it is hidden when that list is
                    // empty.
                    binding!!.llPrivacy.visibility = View.VISIBLE
                    ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(
                        requireActivity(),
                        context?.loop?.actionList,
                        binding!!.ivPrivacy,
                        binding!!.tvPrivacy,
                        true
                    )
                } else {
                    binding!!.llPrivacy.visibility = View.GONE
                }
                if(context?.communityModel?.brand!=null) {
                    binding!!.brandLayout.visibility=View.VISIBLE
                    showBrand(context?.communityModel?.brand)
                }else{
                    binding!!.brandLayout.visibility=View.GONE
                }
                // The info button appears only for private communities, and each tap opens the
                // info sheet and logs an event.
                if (context != null && context?.communityModel != null && context?.communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value) {
                    binding!!.cvCommunityPrivacy.visibility=View.VISIBLE
                    binding!!.cvCommunityPrivacy.setOnClickListener { view: View? ->
                        ModToolsPrivacyManager.openBottomSheetForPrivateCommunityInfo(
                            requireActivity()
                        )
                        val params= hashMapOf(
                            "event_record_screen" to "loop_publish",
                            "event_target_screen" to "none"
                        )
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                            "Community Privacy Info Clicked",
                            params
                        )
                    }
                }else{
                    binding!!.cvCommunityPrivacy.visibility=View.GONE
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * linkOutModel must not be null because of the !! below. The count is the links size, or 0 for
     * a null or empty list. A non-zero count replaces slot 0 or creates a one-item list; zero sets
     * message.linkOuts to null so the post carries none.
     */
    fun showLinkOuts(linkOutModel: LinkOutModel?) {
        val count = if ((linkOutModel!!.links != null) && linkOutModel.links!!.isNotEmpty()) linkOutModel.links!!.size else 0

        if(count!=0) {
            if ((context?.message?.linkOuts != null) && context?.message?.linkOuts!!.isNotEmpty()) {
                context?.message?.linkOuts?.set(0, linkOutModel)
            } else {
                val linkOuts = ArrayList<LinkOutModel>()
                linkOuts.add(linkOutModel)
                context?.message?.linkOuts = linkOuts
            }
        }else{
            context?.message?.linkOuts = null
        }
        // Label is empty for 0 links, n_lnk for 1, and num_lnks formatted with the count for 2 or
        // more.
        binding!!.tvAddPostLink.text = if (count != 0) {
            if (count != 1) {
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(resources,
                        CoreR.string.num_lnks
                    ), count)
            } else {
                LanguageManager.getStringFromKeyResourceId(resources,
                    CoreR.string.n_lnk
                )
            }
        } else {
            ""
        }
    }

    /**
     * Whitespace-only text counts as empty and resets all three host fields, so blanks are never
     * posted. Otherwise it stores the editor's prepared text, data and word list.
     */
    fun saveDescription() {
        if (!TextUtils.isEmpty(binding!!.etVideoDescription.text?.trim())) {
            context?.descriptionText = binding!!.etVideoDescription.prepareText()
            context?.descriptionData = binding!!.etVideoDescription.prepareData()
            context?.descriptionWordList = binding!!.etVideoDescription.getWordList()
        } else {
            context?.descriptionText = ""
            context?.descriptionData = ""
            context?.descriptionWordList = ArrayList()
        }
    }

    /**
     * Two requests run in sequence. A POST to create_upload_url sends contentType image/png and
     * path uploads/thumbnails/<coverFileName>; its data.uploadURL is split by getBaseURLAndPath
     * and used for a second request carrying the cover file. Only that second success calls
     * callAPIToCreateLoopOrVideo.
     */
    fun uploadCover() {
        try {
            val params = JSONObject()
            params.put("contentType", "image/png")
            params.put("path", "uploads/thumbnails/$coverFileName")

            BaseAPIService(context, "users/video/upload/create_upload_url",
                Utility.getRequestBody(params.toString()),true, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            val jsonData = JSONObject(response)
                            val data = jsonData.getJSONObject("data")
                            val uploadURL = data.optString("uploadURL", "")
                            if (!TextUtils.isEmpty(uploadURL)) {
                                val result = getBaseURLAndPath(uploadURL)
                                val imageFile = context?.coverPhotoPath?.let { path -> File(path) }
                                if(imageFile!=null) {
                                    val imageBody = Utility.getDPRequestBody(imageFile)
                                    BaseAPIService(context,
                                        result[0], result[1],
                                        imageBody, object : ResponseListener {
                                            override fun onSuccess(response: String) {
                                                callAPIToCreateLoopOrVideo()
                                            }

                                            // A failed file upload dismisses the dialog, and no
                                            // post is made.
                                            override fun onFailure(error: String) {
                                                BaseAPIService.dismissProgressDialog()
                                            }
                                        },
                                        object : ProgressInterceptor.ProgressListener {
                                            // Upload progress is not shown.
                                            override fun onProgress(
                                                bytesWritten: Long,
                                                contentLength: Long,
                                                done: Boolean
                                            ) {
                                            }
                                        })
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // A failed upload-URL request dismisses the dialog, and no post is made.
                    override fun onFailure(error: String) {
                        BaseAPIService.dismissProgressDialog()
                    }

                }, "POST", false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the request from host state. With isFromCreate a new loop is created, with mod
     * actions, members, community, name and description. Otherwise the video is a LOOP reply in
     * the existing chat. Shared fields follow.
     */
    fun callAPIToCreateLoopOrVideo() {
        val message = context?.message
        val loop = context?.loop
        val communityModel = context?.communityModel

        val params = VideoParamsModel()
        params.isFromAI = true
        if (context?.isFromCreate==true) {
            params.from = "loop"
            params.isWelcomeLoop = loop?.isWelcomeLoop() ?: false
            // Action and member lists are serialized as JSON only when non-empty; otherwise those
            // params keep their default values.
            if ((loop?.actionList?.size ?: 0) > 0) {
                val gson = Gson()
                params.modActions = gson.toJson(
                    loop?.actionList,
                    object : TypeToken<ArrayList<ActionModel?>?>() {}.type
                )
            }
            if ((loop?.group?.members?.size ?: 0) > 0) {
                val gson = Gson()
                params.selectedContacts = gson.toJson(
                    loop?.group?.members,
                    object : TypeToken<ArrayList<MembersModel?>?>() {}.type
                )
            }

            params.communityId = communityModel?.communityId ?: ""
            params.rtName = loop?.group?.name ?: ""
            params.rtDesc = loop?.group?.description ?: ""
        }
        else{
            params.from = "post_in_loop"
            params.convType= VideoConvType.LOOP.value
        }

        params.chatId = loop?.chatId ?: ""
        params.videoId = message?.messageId ?: ""
        params.videoTrackingId = context?.videoTrackingId ?: ""

        // for link outs
        params.linkOutsData = context?.message?.prepareLinkOutData() ?: ""

        if (!TextUtils.isEmpty(message?.mediaUrl)) {
            // Keeps the text after the last '/', so ".../v/abc.mp4" gives "abc.mp4". With no
            // slash, lastIndexOf is -1 and the whole string is kept.
            params.videoFile = message!!.mediaUrl!!.substring(
                message.mediaUrl!!.lastIndexOf('/') + 1
            )
            params.videoFileName = params.videoFile
            params.mediaPath = message.mediaPath ?: ""
            // AI specific fields
            params.isAIGeneratedVideo = true
        }

        // An uploaded cover takes precedence, using coverFileName set in startPost. Without one,
        // the server thumbnail's file name is sent and flagged as an AI-generated thumbnail.
        if(!TextUtils.isEmpty(context?.coverPhotoPath)) {
            params.imageFile = coverFileName
            params.imageFileName = coverFileName
        }else if (!TextUtils.isEmpty(message?.thumbnailUrl)) {
            params.imageFile = message!!.thumbnailUrl!!.substring(
                message.thumbnailUrl!!.lastIndexOf('/') + 1
            )
            params.imageFileName = params.imageFile
            params.thumbnailPath = message.thumbnailPath ?: ""
            // AI specific field
            params.isAIGeneratedThumbnail = true
        }
        params.duration = message?.metaData?.duration ?: ""
        params.size = message?.metaData?.size ?: ""
        params.resolution = message?.metaData?.resolution ?: ""
        params.aspectRatio = message?.metaData?.aspectRatio ?: ""
        try {
            // The metadata JSON always holds the same two keys: no external videos and the video
            // media type.
            val jsonObject = JSONObject()
            jsonObject.put("contains_external_videos", false)
            jsonObject.put("media_type", MediaType.VIDEO.value)
            params.metaData = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        params.descriptionText = context?.descriptionText ?: ""
        params.descriptionData = context?.descriptionData ?: ""

        // AI specific fields
        params.isAIGenerated = context?.loop?.isAI ?: false
        params.videoSource = VideoSourceType.GENERATED.value

        // Creation goes to sendVideoAPI with "loop"; a reply goes to sendReplyAPI with the chat
        // id. No result is read back here.
        if (context?.isFromCreate==true) {
            VideoAPIManager.sendVideoAPI(requireContext(), "loop", params)
        } else {
            VideoAPIManager.sendReplyAPI(requireContext(), params.chatId, params)
        }
    }

    /**
     * Shows the progress dialog that showLoopVideoResult or an upload failure later dismisses. A
     * local cover is uploaded first; otherwise the post goes out directly.
     */
    fun startPost() {
        BaseAPIService.showProgressDialog(context)
        if(!TextUtils.isEmpty(context?.coverPhotoPath)) {
            // Takes the file name after the last '/' of the cover path, the same way
            // callAPIToCreateLoopOrVideo derives video names.
            coverFileName = context?.coverPhotoPath!!.substring(context?.coverPhotoPath!!.lastIndexOf('/') + 1)
            uploadCover()
        }else {
            callAPIToCreateLoopOrVideo()
        }
    }

    /**
     * Creates the adapter once, bound to mentionSuggestions; later calls only notify it and scroll
     * to the top. An empty list hides the view. While context is null no adapter is set, and the
     * next call tries again.
     */
    private fun setMentionsAdapter() {
        val currentBinding = binding!!
        if (mentionSuggestions.isEmpty()) {
            currentBinding.rvMentionSuggestions.visibility = View.GONE
        }
        if (currentBinding.rvMentionSuggestions.adapter == null) {
            currentBinding.rvMentionSuggestions.layoutManager = LinearLayoutManager(context)
            currentBinding.rvMentionSuggestions.adapter = context?.let {
                MentionSuggestionsAdapter(it, mentionSuggestions, object : MentionClickListener {
                    override fun onMentionClick(model: Any) {
                        currentBinding.etVideoDescription.addMention(model)
                    }
                })
            }
        } else {
            currentBinding.rvMentionSuggestions.adapter?.notifyDataSetChanged()
            if (mentionSuggestions.isNotEmpty()) {
                currentBinding.rvMentionSuggestions.scrollToPosition(0)
            }
        }
    }

    /**
     * While the field has focus, the parent is asked not to intercept touches so the text can
     * scroll itself. ACTION_SCROLL gives interception back and consumes the event. Returning false
     * lets the field handle every other touch normally.
     */
    private fun onDescriptionTouch(binding: FragmentAutoVideoPostBinding, view: View, event: MotionEvent): Boolean {
        if (binding.etVideoDescription.hasFocus()) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_SCROLL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Focus hides the bottom layout and shows the mention panel; losing focus reverses both.
     */
    private fun onDescriptionFocusChanged(fragmentAutoVideoPostBinding: FragmentAutoVideoPostBinding, view: View, hasFocus: Boolean) {
        Utility.showLog("tag", "$hasFocus Changed")
        if (hasFocus) {
            fragmentAutoVideoPostBinding.llBottomLayout.visibility = View.GONE
            fragmentAutoVideoPostBinding.llMentionSuggestions.visibility = View.VISIBLE
        } else {
            fragmentAutoVideoPostBinding.llBottomLayout.visibility = View.VISIBLE
            fragmentAutoVideoPostBinding.llMentionSuggestions.visibility = View.GONE
        }
    }

    private fun getBaseURLAndPath(url: String): Array<String> {
        return try {
            val uri = URL(url)
            val baseUrl = uri.protocol + "://" + uri.host
            val path = url.substring(baseUrl.length) // everything after the base
            arrayOf(baseUrl, path)
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf("", "")
        }
    }
}
