/*
 * Shows the user's recent videos in a three-column grid and loads them from the server into the
 * activity's mediaList, which the adapter reads directly, so a refresh only refills that list and
 * notifies. getRecentVideos cancels the previous service before starting a new one, and loadDone
 * clears that reference and hides the shimmer on both success and failure. Vertical scrolls, the
 * swipe down and swipe cancel on the root layout go to the activity's gallery handlers.
 */
package com.lanmedor.camera.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.lanmedor.camera.databinding.FragmentGalleryRecentBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.adapter.GalleryRecentAdapter
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener
import org.json.JSONObject

/**
 * The "recent" tab of the gallery: the user's recent videos from the server, kept in the
 * activity's mediaList (GalleryFragment counts the tab as loaded once that list has items). It
 * loads itself when its view is made.
 */
class GalleryRecentFragment : Fragment() {

    /**
     * Set in onCreate by casting the host, so this fragment needs a CameraNewActivity host; any
     * other host throws ClassCastException there.
     */
    private lateinit var activity: CameraNewActivity
    /**
     * Non-null only between onCreateView and onDestroyView; request callbacks reach it through
     * safe calls.
     */
    private var binding: FragmentGalleryRecentBinding? = null
    private var adapter: GalleryRecentAdapter? = null
    /**
     * The service of the request in flight, or null once it has answered or the view was
     * destroyed.
     */
    private var apiService: BaseAPIService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as CameraNewActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGalleryRecentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.rvRecentLibrary.layoutManager = GridLayoutManager(activity, 3)
        // The items carry no media address, so a tap has nothing to pick: no listener.
        adapter = GalleryRecentAdapter(activity, activity.mediaList, null)
        binding.rvRecentLibrary.adapter = adapter
        // Only vertical gestures are forwarded; horizontal swipes and the swipe up are ignored.
        binding.rlRecentMain.setListener(object : OnSwipeGestureListener {
            override fun onSwipeRight() {}
            override fun onSwipeLeft() {}
            override fun onScroll(diffY: Float) = activity.onGalleryScroll(diffY)
            override fun onScrollDown(diffY: Float) = activity.onGalleryScrollDown(diffY)
            override fun onSwipeTop() {}
            override fun onSwipeBottom() = activity.onGallerySwipeDown()
            override fun onSwipeCancel() = activity.onGallerySwipeCancel()
        })
        // The list lives in the activity, so a recreated view reuses items already loaded and only
        // hides the shimmer; an empty list starts a fetch without the progress dialog.
        if (activity.mediaList.isEmpty()) getRecentVideos(false) else binding.shimmerGallery.visibility = View.GONE
    }

    override fun onDestroyView() {
        // The pending request is cancelled before the binding is released; a callback that still
        // arrives finds binding null and skips the shimmer.
        apiService?.cancelCall()
        apiService = null
        binding = null
        super.onDestroyView()
    }

    /** Fetches the recent videos into activity.mediaList; isShowProgress shows the progress dialog besides the shimmer. */
    fun getRecentVideos(isShowProgress: Boolean) {
        // Only the latest request is kept.
        apiService?.cancelCall()
        // Safe call: this may run while no view exists, and then only the request is made.
        binding?.shimmerGallery?.let {
            it.visibility = View.VISIBLE
            it.startShimmer()
        }
        if (isShowProgress) BaseAPIService.showProgressDialog(activity)
        val params = HashMap<String, Any?>()
        params["user_id"] = activity.userId
        apiService = BaseAPIService(activity, "users/videos/recent", true, params, object : ResponseListener {
            override fun onSuccess(response: String) {
                // Runs before parsing, so the shimmer and dialog go away even when the response
                // cannot be parsed.
                loadDone()
                try {
                    // Parsing finishes before the list is cleared, so a malformed response throws
                    // here and leaves the old items in place; a good one replaces the list rather
                    // than appending to it.
                    val items = Gson().fromJson(JSONObject(response).getJSONArray("data").toString(), Array<ExploreViewModel>::class.java)
                    activity.mediaList.clear()
                    activity.mediaList.addAll(items)
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
            }

            override fun onFailure(error: String) {
                loadDone()
                Utility.showLog("GalleryRecent", error)
            }
        }, "GET_DATA", false)
    }

    private fun loadDone() {
        // Clearing the reference marks that no request is in flight, so a later onDestroyView or
        // getRecentVideos does not cancel a call that already finished.
        apiService = null
        BaseAPIService.dismissProgressDialog()
        binding?.shimmerGallery?.let {
            it.stopShimmer()
            it.visibility = View.GONE
        }
    }
}
