/*
 * Shows the device's videos in a three-column grid, with a shimmer placeholder while they load,
 * and sends a tapped video's uri to the parent GalleryFragment for trimming. onCreate stores the
 * host CameraNewActivity. onViewCreated sets up the grid and the swipe listener and, when
 * Utility.isLoggedIn is false, posts loadVideos 300 ms later on the main looper. loadVideos asks
 * GalleryViewModel for videos, and its callback refills mediaList and then either creates the
 * adapter or notifies the existing one. The casts require the host to be a CameraNewActivity and
 * the parent to be a GalleryFragment.
 */
package com.lanmedor.camera.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.GalleryViewModelListener
import com.lanmedor.camera.data.model.Video
import com.lanmedor.camera.data.viewmodel.GalleryViewModel
import com.lanmedor.camera.databinding.FragmentGalleryVideoBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.adapter.GalleryAdapter
import com.lanmedor.core.common.Utility

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GalleryVideoFragment : Fragment() {
    private var binding: FragmentGalleryVideoBinding? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Internal so SwipeDownToCloseListener can reach the host's gallery callbacks; it is set in
     * onCreate, and reading it earlier throws.
     */
    internal lateinit var activity: CameraNewActivity
    lateinit var rvVideoLibrary: RecyclerView
    private var adapter: GalleryAdapter? = null
    /**
     * The callback refills this same instance rather than assigning a new list, because the
     * adapter was built over it.
     */
    var mediaList = ArrayList<Video>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as CameraNewActivity

        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGalleryVideoBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is non-null only between onCreateView and onDestroyView. The adapter goes
        // with its RecyclerView, so the next load gives the new view one.
        this.binding = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swipes on the root layout go to SwipeDownToCloseListener, which passes them to the
        // activity.
        binding!!.rlVideoMain.setListener(SwipeDownToCloseListener(this))
        rvVideoLibrary = view.findViewById(R.id.rvVideoLibrary)
        rvVideoLibrary.layoutManager = GridLayoutManager(activity, 3)
        // Videos load only when the user is not logged in; otherwise the grid stays empty and no
        // shimmer starts.
        if (!Utility.isLoggedIn(activity)) {
            Handler(Looper.getMainLooper()).postDelayed({
                loadVideos()
            }, 300)
        }

    }

    fun loadVideos() {
        // Without a view (left before the delayed load ran) there is nothing to fill.
        val binding = binding ?: return
        // The shimmer shows only while nothing is loaded yet, so a reload over existing items
        // keeps the grid visible.
        if (mediaList.size == 0) {
            binding.shimmerProfile.visibility = View.VISIBLE
            binding.shimmerProfile.startShimmer()
        }
        // If getInstance returns null, no query runs and a started shimmer keeps running.
        GalleryViewModel.getInstance()?.getVideos(activity,
            object : GalleryViewModelListener {
                override fun onMediaSyncSuccess(videos: ArrayList<Video>) {
                    // The view may have gone while the query ran.
                    val binding = this@GalleryVideoFragment.binding ?: return
                    if (binding.shimmerProfile.isShimmerVisible()) {
                        binding.shimmerProfile.stopShimmer()
                        binding.shimmerProfile.visibility = View.GONE
                    }
                    mediaList.clear()
                    mediaList.addAll(videos)
                    // The first result for this view attaches a new adapter, and later results
                    // only notify it because mediaList was refilled in place.
                    if (adapter == null) {
                        // A tap sends the video's uri to the parent GalleryFragment, so uri must
                        // be non-null.
                        adapter = GalleryAdapter(activity, mediaList) { video ->
                            Utility.showLog("test", video.uri.toString())
                            (getParentFragment() as GalleryFragment).redirectToTrim(video.uri!!)
                        }
                        rvVideoLibrary.adapter = adapter
                    } else adapter?.notifyDataSetChanged()
                }

                override fun onMediaSyncFailure() {

                }

            })
    }

    companion object {

        /**
         * The strings go into the arguments bundle, which onCreate reads back into param1 and
         * param2, and the bundle is kept when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GalleryVideoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
