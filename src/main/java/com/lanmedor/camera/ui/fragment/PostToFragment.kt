/*
 * Lets the user pick one community loop as the destination for a video, then opens the next step
 * of the camera flow for that choice. Placeholder rows are shown first. They are replaced by the
 * "loops-for-post" response, and every change to the search box re-filters that list into
 * filteredCommunities. Tapping a loop records selectedCommunity and selectedLoop and enables Next.
 * Next copies the choice onto the host CameraNewActivity and adds one of four fragments on top of
 * this one, depending on flags from the arguments and the activity.
 */
package com.lanmedor.camera.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.databinding.FragmentPostToBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.RepostDestinationsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.stickyheaders.StickyHeaderLayoutManager
import com.lanmedor.ui.common.ProfileItemDecor
import com.lanmedor.ui.ui.adapter.RepostListener
import com.lanmedor.ui.ui.adapter.RepostSectionAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

class PostToFragment : Fragment(), View.OnClickListener {
    private var binding: FragmentPostToBinding? = null
    private var apiService: BaseAPIService? = null
    /**
     * Full destination list, first the placeholders and later the API result; filterCommunities
     * only reads it and never edits its order or members.
     */
    private val communities: ArrayList<CommunityModel> = ArrayList()
    private var adapter: RepostSectionAdapter? = null
    /**
     * The list the adapter draws; it is refilled in place so the adapter made on the first
     * filterCommunities call keeps showing current data.
     */
    private val filteredCommunities: ArrayList<CommunityModel> = ArrayList()
    /**
     * Set only by the adapter's loop selection callback and read by the Next button; both stay
     * null until a loop is tapped, and Next stays disabled until then.
     */
    private var selectedCommunity: CommunityModel? = null
    private var selectedLoop: LoopsModel? = null
    var context: CameraNewActivity? = null
    private var goToAi = false
    private var fromExternalApp = false
    private var fromExternalAppLink = false
    private var compressedVideoPath: String? = null
    private var videoHeight = 0
    private var videoWidth = 0
    private var videoDuration = 0
    private var outputFile: File? = null
    /**
     * A blank activity timestamp starts a new recording: the current epoch millis become the
     * timestamp and the name ends in "_Part1" without scanning the folder. Otherwise the part
     * number continues from the files already saved under that timestamp.
     */
    private fun buildFileNameBase(): String {
        return if (context?.timeStamp?.isEmpty() == true) {
            context?.timeStamp = Date().time.toString()
            context?.timeStamp + "_Part1"
        } else context?.timeStamp + "_Part" + partNumber
    }

    /**
     * Counts files in "profile_video" whose names contain the current timestamp and adds one. For
     * timestamp T with T_Part1.mp4 and T_Part2.mp4 already present, the result is 3. A missing
     * folder or listing gives 1. Empty files are logged but still counted.
     */
    private val partNumber: Int
        private get() {
            var partNo = 1
            val dir = context?.getExternalFilesDir("profile_video")
            if (dir != null && dir.exists()) {
                val files = dir.listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.name.contains(context?.timeStamp.toString())) {
                            Utility.showLog("Files", "FileName:" + file.name)
                            if (file.length() == 0L) {
                                Utility.showLog("Files", "L 0 FileName:" + file.name)
                            }
                            partNo++
                        }
                    }
                }
            }
            Utility.showLog("TAG", "$partNo Part No")
            return partNo
        }

    /**
     * An empty key shows every community with all of its loops. Otherwise a community is kept with
     * only the loops whose group name contains the key, ignoring case. If no loop matches, it is
     * kept with all loops when its own name matches. Example: key "art" keeps "Sports" with only
     * its "Art club" loop.
     */
    private fun filterCommunities(key: String) {
        filteredCommunities.clear()
        if (TextUtils.isEmpty(key)) {
            filteredCommunities.addAll(communities)
            for (model in filteredCommunities) {
                model.filteredLoops.clear()
                model.filteredLoops.addAll(model.chats)
            }
        } else {
            for (model in communities) {
                model.filteredLoops.clear()
                model.filteredLoops.addAll(model.chats.filter { it?.group?.name?.lowercase()?.contains(key.lowercase()) == true })
                if (model.filteredLoops.isNotEmpty()) {
                    filteredCommunities.add(model)
                } else if (model.name.lowercase().contains(key.lowercase())) {
                    model.filteredLoops.clear()
                    model.filteredLoops.addAll(model.chats)
                    filteredCommunities.add(model)
                }
            }
            // The no-result banner is only changed for a non-empty key; callers clear it
            // themselves before filtering with an empty key.
            if (filteredCommunities.isEmpty()) {
                showNoResult(key, true)
            } else {
                showNoResult("", false)
            }
        }
        // The layout manager, divider and adapter are set up once, on the first call, and need the
        // activity; later calls only refresh the existing adapter.
        if (adapter == null) {
            binding!!.rvCommunities.layoutManager = StickyHeaderLayoutManager()
            if (context != null) {
                binding!!.rvCommunities.addItemDecoration(ProfileItemDecor(context!!))
                adapter = RepostSectionAdapter(context!!, filteredCommunities, object : RepostListener {
                    override fun onRepostClick(sectionIndex: Int, itemIndex: Int) {}
                    // Stores the flag on the tapped row, remembers the row's community and loop
                    // for Next, then redraws all sections so the adapter can show the current
                    // selection.
                    override fun onLoopSelectUnSelectClick(sectionIndex: Int, itemIndex: Int, isSelected: Boolean) {
                        (filteredCommunities[sectionIndex].filteredLoops[itemIndex] as RepostDestinationsModel?)?.isSelected = isSelected
                        selectedCommunity = filteredCommunities[sectionIndex]
                        selectedLoop = selectedCommunity?.filteredLoops?.get(itemIndex)
                        adapter?.notifyAllSectionsDataSetChanged()
                        binding!!.btnNext.setEnableDisable(true)
                    }
                }, true)
                binding!!.rvCommunities.adapter = adapter
            }
        } else {
            adapter!!.notifyAllSectionsDataSetChanged()
        }
    }

    /**
     * Returns the path for the next numbered part in "profile_video" without creating the file;
     * the name comes from buildFileNameBase, so it may also set the activity timestamp.
     */
    fun getVideoFile(context: Context?): File {
        val file = try {
            val dir = context?.getExternalFilesDir("profile_video")
            File(dir, "${buildFileNameBase()}.mp4")
        } catch (e: Exception) {
            // second attempt after a failure
            val dir = context?.getExternalFilesDir("profile_video")
            File(dir, "${buildFileNameBase()}.mp4")
        }
        return file
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a CameraNewActivity; any other activity makes this cast throw.
        context = activity as CameraNewActivity
        val args = arguments
        // Without arguments the external flags stay false, even when the activity has them set, so
        // Next then takes the default or AI branch.
        if (args != null) {
            goToAi = args.getBoolean("goToAI")
            fromExternalApp = context != null && context!!.isFromExternalApp
            fromExternalAppLink = context != null && context!!.isFromExternalAppLink
            videoDuration = args.getInt("videoDuration")
            videoHeight = args.getInt("videoSizeH")
            videoWidth = args.getInt("videoSizeW")
            compressedVideoPath = args.getString("compressVideoFilePath")
        }
    }

    override fun onStart() {
        Utility.changeWindowStatusBarColor(context, com.lanmedor.core.R.color.colorWhite)
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPostToBinding.inflate(inflater, container, false)
        // Shared or link-launched flows replace the back button with a close button; both run
        // backManage.
        if ((context != null && context!!.isFromExternalApp) || (context != null && context!!.isFromExternalAppLink)) {
            binding!!.llBack.visibility = View.GONE
            binding!!.llClose.visibility = View.VISIBLE
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding!!
        binding!!.rvCommunities.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting to drag the list while the search box has focus drops the focus and
                // hides the keyboard so more rows are visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && viewBinding.searchView.hasFocus()) {
                    viewBinding.searchView.clearFocus()
                    Utility.hideKeyboard(context, viewBinding.searchView)
                }
            }
        })
        binding!!.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The cancel icon appears only when the text holds something other than whitespace
                // and control characters.
                if (TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                    viewBinding.llCancel.visibility = View.GONE
                } else {
                    viewBinding.llCancel.visibility = View.VISIBLE
                }
                // Hides the banner first because filtering with an empty key never touches it; a
                // non-empty key that matches nothing shows it again.
                showNoResult("", false)
                filterCommunities(editable.toString().trim { it <= ' ' })
            }
        })
        binding!!.llCancel.setOnClickListener(this)
        binding!!.llBack.setOnClickListener(this)
        binding!!.llClose.setOnClickListener(this)
        binding!!.btnNext.setOnClickListener(this)
        binding!!.btnNext.setEnableDisable(false)
        // placeholder rows shown until the destinations are loaded
        val model = CommunityModel()
        model.communityId = "-1001"
        val repost = RepostDestinationsModel()
        repost.chatId = "-1001"
        model.chats.add(repost)
        model.chats.add(repost)
        model.chats.add(repost)
        communities.add(model)
        communities.add(model)
        communities.add(model)
        filterCommunities("")
        // Runs after the placeholders are drawn; a successful non-empty response replaces them.
        callApiForPostToDestinations()
    }

    /**
     * After asking to pop this fragment, a back stack count of 1 ends the flow through the
     * activity's onPullComplete. Any other count resumes playback in the merge-and-play fragment,
     * if there is one.
     */
    fun backManage() {
        context?.supportFragmentManager?.popBackStack()
        if (context?.supportFragmentManager?.backStackEntryCount == 1) {
            context?.onPullComplete()
        } else {
            if (context?.mergeAndPlayFragment != null) {
                context?.mergeAndPlayFragment?.setVideoPlay()
            }
        }
    }

    override fun onClick(view: View?) {
        if (view === binding!!.llCancel) {
            binding!!.searchView.setText("")
        } else if (view === binding!!.llBack || view === binding!!.llClose) {
            backManage()
        } else if (view === binding!!.btnNext) {
            // Publishes the chosen loop, community and their settings on the activity so the
            // fragment opened next can read them.
            context?.loop = selectedLoop
            context?.chatId = selectedLoop?.chatId
            context?.communityModel = selectedCommunity
            context?.setCommunityId(selectedCommunity?.communityId)
            context?.setCommunityHandle(selectedCommunity?.handle)
            context?.isCommunityResponseReady = true
            context?.group = selectedLoop?.group
            context?.setSettings(selectedLoop?.settings)
            // The activity's action list is only replaced when the loop has a non-empty one;
            // otherwise the previous value stays.
            if (!selectedLoop?.actionList.isNullOrEmpty() && context != null) {
                context!!.actionList = selectedLoop?.actionList!!
            }
            if (context != null) {
                context?.loopName = context?.group?.name ?: ""
            }
            // Only one branch runs, checked in this order: AI post, shared file, shared link,
            // normal post. Each adds its fragment over this one and onto the back stack, so back
            // returns here.
            if (goToAi) {
                val tag = "Post"
                context?.aiVideoPostFragment = AutoVideoPostFragment()
                val aiArgs = Bundle()
                aiArgs.putInt("videoDuration", videoDuration)
                context?.aiVideoPostFragment?.arguments = aiArgs
                val transaction = context
                        ?.supportFragmentManager?.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.content, context?.aiVideoPostFragment!!, tag)?.addToBackStack(tag)?.commit()
                }
            } else if (fromExternalApp) {
                // The shared file is copied into a new numbered part in "profile_video", in 1 KB
                // chunks. A failed copy is deleted and this screen stays, with an error.
                outputFile = getVideoFile(context)
                try {
                    // A null shared URL or output path leaves the file null, and opening the
                    // stream then throws into the catch below.
                    val actualFile = if (context?.sharedUrl != null) File(context?.sharedUrl) else null
                    val copyFile = if (outputFile?.absolutePath != null) File(outputFile?.absolutePath) else null
                    FileInputStream(actualFile).use { inStream ->
                        FileOutputStream(copyFile).use { outStream ->
                            val buffer = ByteArray(1024)
                            var length: Int
                            // read returns -1 at end of stream, so the loop ends there; each pass
                            // writes only the bytes actually read.
                            while (inStream.read(buffer).also { length = it } > 0) {
                                outStream.write(buffer, 0, length)
                            }
                            outStream.flush()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    outputFile?.delete()
                    Utility.showToast(context, LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.sm_wr))
                    return
                }
                val tag = "Play"
                val bundle = Bundle()
                bundle.putString("path", outputFile?.absolutePath)
                // Tells the activity the shared video has not yet been added to the recording.
                context?.intent?.putExtra("sharedVideoAdded", false)
                context?.mergeAndPlayFragment = VideoMergeAndPlayFragment()
                context?.mergeAndPlayFragment?.arguments = bundle
                val transaction = context
                        ?.supportFragmentManager?.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.content, context?.mergeAndPlayFragment!!, tag)?.addToBackStack(tag)?.commit()
                }
            } else if (fromExternalAppLink) {
                val tag = "Camera"
                context?.mCameraFragment = CameraNewFragment()
                val transaction = context
                        ?.supportFragmentManager?.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.content, context?.mCameraFragment!!, tag)?.addToBackStack(tag)?.commit()
                }
            } else {
                // The normal path passes on the size, duration and compressed file path received
                // in onCreate unchanged.
                val tag = "Post"
                context?.videoPostFragment = VideoPostFragment()
                val args = Bundle()
                args.putInt("videoSizeH", videoHeight)
                args.putInt("videoSizeW", videoWidth)
                args.putInt("videoDuration", videoDuration)
                args.putString("compressVideoFilePath", compressedVideoPath)
                context?.videoPostFragment?.arguments = args
                val transaction = context
                        ?.supportFragmentManager?.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.content, context?.videoPostFragment!!, tag)?.addToBackStack(tag)?.commit()
                }
            }
        }
    }

    /**
     * Cancels any earlier request still running, then issues a GET to "loops-for-post". The reply
     * is handled on the listener below.
     */
    private fun callApiForPostToDestinations() {
        try {
            if (apiService != null) {
                apiService!!.cancelCall()
            }
            apiService = BaseAPIService(context, "loops-for-post", null, true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    // The view may be gone: the user left before the answer came.
                    if (binding == null) return
                    try {
                        val jsonObject = JSONObject(response)
                        val jsonArray = jsonObject.getJSONArray("data")
                        // A non-empty "data" array replaces the placeholders and is filtered again
                        // with the text already typed. An empty one hides the list and shows the
                        // no-data view. A malformed reply is only logged.
                        if (jsonArray.length() > 0) {
                            binding!!.llPostToMain.visibility = View.VISIBLE
                            binding!!.llNoData.visibility = View.GONE
                            val loadedCommunities: ArrayList<CommunityModel> = Gson().fromJson<ArrayList<CommunityModel>>(jsonArray.toString(), object : TypeToken<ArrayList<CommunityModel>>() {}.type)
                            communities.clear()
                            communities.addAll(loadedCommunities)
                            filterCommunities(binding!!.searchView.text.toString().trim { it <= ' ' })
                        } else {
                            binding!!.llNoData.visibility = View.VISIBLE
                            binding!!.llPostToMain.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                    // Clearing the service means the next request has no call to cancel; the
                    // placeholder rows stay on screen.
                    apiService = null
                }
            }, "GET", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the localized "no results" text with the search key before showing it; hiding leaves
     * the text as it was.
     */
    private fun showNoResult(searchKey: String, isShow: Boolean) {
        if (isShow) {
            binding!!.tvNoResult.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.sr_no_r_t1), searchKey)
            binding!!.llNoSearch.visibility = View.VISIBLE
        } else {
            binding!!.llNoSearch.visibility = View.GONE
        }
    }

    companion object {
        var sequence = 0
    }
}
