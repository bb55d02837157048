/*
 * Shows media for the host camera activity as one of two views: a three-column photo grid when the
 * activity is in photo-reply mode, or a video pager with a recent tab and a library tab (the
 * recent tab only for logged-in users). When an item is picked, the file is copied on a worker
 * thread into the app's external "gallery_video" folder. Back on the main thread, the path either
 * goes straight to the activity or, for a video, goes to GalleryVideoActivity with its duration,
 * and that activity's returned path is also passed to the activity. Closing slides the gallery
 * container off-screen, pops the back stack and resumes the camera. The activity reference set in
 * onCreate and the binding, valid from onCreateView to onDestroyView, are shared by all these
 * steps.
 */
package com.lanmedor.camera.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.GalleryViewModelListener
import com.lanmedor.camera.data.model.Video
import com.lanmedor.camera.data.viewmodel.GalleryViewModel
import com.lanmedor.camera.databinding.FragmentGalleryBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.activity.GalleryVideoActivity
import com.lanmedor.camera.ui.adapter.GalleryAdapter
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

class GalleryFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreate, so it must not be read before then; the cast fails if the host is any other
     * activity.
     */
    private lateinit var activity:CameraNewActivity
    /**
     * Non-null once the photo grid has been filled; loadImages ignores any later result after
     * that.
     */
    private var adapter: GalleryAdapter? = null
    /**
     * Backs the photo grid; while it is empty, showPhotoLibrary shows the shimmer placeholder.
     */
    var mediaList: ArrayList<Video> = ArrayList()
    /**
     * Both child fragments are created together once per fragment instance and kept when the view
     * is rebuilt.
     */
    lateinit var galleryRecentFragment: GalleryRecentFragment
    lateinit var galleryVideoFragment: GalleryVideoFragment
    var isLoggedIn = false
    /**
     * Read from the "max_time" argument, or 0 when it is absent, and passed on as the "maxTime"
     * extra.
     */
    var maxTime: Long = 0
    /**
     * Stays null until registerActivityCallBack runs; launchVideoTrimmer skips the launch while it
     * is null.
     */
    var galleryVideoSelectResultLauncher: ActivityResultLauncher<Intent>? = null
    /** set to null in [onDestroyView]*/
    private var binding: FragmentGalleryBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as CameraNewActivity
        isLoggedIn = Utility.isLoggedIn(activity)
        // Drag is turned off while the gallery is open; backManagement turns it back on when the
        // activity holds no videos.
        activity.pullerCameraActivity?.setIsDragEnable(false)
        arguments?.let {
            maxTime = it.getLong("max_time")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.ivCloseGallery.setOnClickListener(this)

        if(activity.isPhotoReply()) {
            showPhotoLibrary()
        }else{
            binding!!.shimmerProfile.visibility = View.GONE
            binding!!.tvGalleryHeader.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.pst_vid_lib)
            binding!!.tabLayout.requestDisallowInterceptTouchEvent(false)
            // Wiring the adapter and tab listeners only when the pager has none keeps listeners
            // from being added twice to the same view.
            if(binding!!.viewPager.adapter == null) {
                if (!this::galleryRecentFragment.isInitialized) {
                    galleryRecentFragment = GalleryRecentFragment()
                    galleryVideoFragment = GalleryVideoFragment()
                }
                if (isLoggedIn)
                    binding!!.tabLayout.visibility = View.VISIBLE
                else
                    binding!!.tabLayout.visibility = View.GONE
                binding!!.viewPager.adapter = GalleryPagerAdapter(childFragmentManager)
                // The page listener keeps the tab indicator in step with swipes, and
                // setupWithViewPager builds the tabs from the adapter's count.
                binding!!.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding!!.tabLayout))
                binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)
                binding!!.tabLayout.setTab(0,LanguageManager.getStringFromKeyResourceId(activity.resources,com.lanmedor.core.R.string.en_ren))
                binding!!.tabLayout.setTab(1,LanguageManager.getStringFromKeyResourceId(activity.resources,com.lanmedor.core.R.string.pst_vid_lib_cam))
                val galleryBinding = binding!!
                galleryBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Tabs load their lists lazily. The first selection of an empty tab starts its
                    // load, and later selections reuse what is already loaded. Tab 0 checks the
                    // activity's list, while tab 1 checks the library fragment's own list.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        galleryBinding.viewPager.currentItem = tab.position
                        if(isLoggedIn) {
                            if (tab.position == 0) {
                                if (activity.mediaList.size == 0) {
                                    galleryRecentFragment.getRecentVideos(false)
                                }
                            } else if (tab.position == 1) {
                                if (galleryVideoFragment.mediaList.size == 0) {
                                    galleryVideoFragment.loadVideos()
                                }
                            }
                        }
                        galleryBinding.tabLayout.updateTabColor(tab, true)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        galleryBinding.tabLayout.updateTabColor(tab, false)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                })
            }
        }
        // Gesture callbacks are passed to the activity, which moves the gallery container. Left,
        // right and top swipes do nothing.
        binding!!.llMainGallery.setListener(object : OnSwipeGestureListener {

            override fun onSwipeRight() {
            }

            override fun onSwipeLeft() {
            }

            override fun onScroll(diffY: Float) {
                activity.onGalleryScroll(diffY)
            }

            override fun onScrollDown(diffY: Float) {
                activity.onGalleryScrollDown(diffY)
            }

            override fun onSwipeTop() {
            }

            override fun onSwipeBottom() {
               activity.onGallerySwipeDown()
            }

            override fun onSwipeCancel() {
                activity.onGallerySwipeCancel()
            }

        })
        // The launcher is registered in onViewCreated, which runs before the fragment starts and
        // before any item can be picked.
        registerActivityCallBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding!! in the fragment throws until a new view is created.
        binding = null
    }

    fun registerActivityCallBack() {
        galleryVideoSelectResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result -> handleActivityResult(this@GalleryFragment, result) })
    }

    override fun onClick(view: View?) {
        if (view?.id==R.id.ivCloseGallery) {
            backManage(true)
        }
    }

    /**
     * The grid fills after a 300 ms delay on the main looper. The binding captured here is the one
     * the loaded adapter is attached to.
     */
    fun showPhotoLibrary() {
        binding!!.apply {
            if(mediaList.size == 0) {
                shimmerProfile.visibility = View.VISIBLE
                shimmerProfile.startShimmer()
            }
            tvGalleryHeader.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.pho_lib)
            rvImageLibrary.visibility = View.VISIBLE
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE
            rvImageLibrary.layoutManager = GridLayoutManager(activity, 3)

            Handler(Looper.getMainLooper()).postDelayed({
                loadImages(this@GalleryFragment, this)
            }, 300)
        }
    }

    /**
     * A single-thread executor runs the copy off the main thread. shutdown still lets the queued
     * copy finish and then ends the thread. The main-looper handler brings the follow-up step back
     * to the UI thread.
     */
    fun redirectToTrim(selectedVideo: Uri) {
        activity.runOnUiThread { showProgressDialog(this@GalleryFragment) }
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        executor.execute { copySelectedVideo(this@GalleryFragment, selectedVideo, handler) }
        executor.shutdown()
    }

    companion object {

        /**
         * Only a RESULT_OK result is forwarded, and only when its "path" extra names a file that
         * exists. Cancelled results and missing files are dropped.
         */
        fun handleActivityResult(fragment: GalleryFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                assert(result.data != null)
                val extras = result.data?.extras
                val filePath = extras?.getString("path", "")
                if (!TextUtils.isEmpty(filePath) && File(filePath!!).exists()) {
                    fragment.activity.addGalleryVideo(filePath)
                }
            }
        }

        /**
         * Only the first successful result is used: it stops the shimmer, builds the adapter, and
         * makes a tap on any item go to redirectToTrim with that item's uri.
         */
        fun loadImages(fragment: GalleryFragment, binding: FragmentGalleryBinding) {
            GalleryViewModel.getInstance()?.getImages(fragment.activity, object : GalleryViewModelListener {
                override fun onMediaSyncSuccess(images: ArrayList<Video>) {
                    if (fragment.adapter == null) {
                        fragment.mediaList = images
                        if (binding.shimmerProfile.isShimmerVisible) {
                            binding.shimmerProfile.stopShimmer()
                            binding.shimmerProfile.visibility = View.GONE
                        }
                        fragment.adapter = GalleryAdapter(fragment.activity, fragment.mediaList) { video ->
                            fragment.redirectToTrim(video.uri!!)
                        }
                        binding.rvImageLibrary.adapter = fragment.adapter
                    }
                }

                override fun onMediaSyncFailure() {
                }
            })
        }

        fun showProgressDialog(fragment: GalleryFragment) {
            // The check keeps a second dialog from being stacked on one that is already showing.
            if (!BaseAPIService.isShowingProgressDialog()) {
                BaseAPIService.showProgressDialog(fragment.activity)
            }
        }

        /**
         * Shows the load-error toast and also dismisses the progress dialog opened by
         * redirectToTrim.
         */
        fun showLoadError(fragment: GalleryFragment) {
            Utility.showToast(fragment.activity, LanguageManager.getStringFromKeyResourceId(fragment.activity.resources, com.lanmedor.core.R.string.una_ad_clp))
            BaseAPIService.dismissProgressDialog()
        }

        fun hideProgressDialog() {
            BaseAPIService.dismissProgressDialog()
        }

        fun hideProgressDialogOnError() {
            BaseAPIService.dismissProgressDialog()
        }

        /**
         * Runs on the main thread through the handler posted by copySelectedVideo. A missing file
         * means the copy failed, so nothing more is done. In photo-reply mode the copied path goes
         * straight to the activity. Otherwise the duration is read and the trimmer is started.
         */
        fun launchVideoTrimmer(file: File, fragment: GalleryFragment, selectedVideo: Uri) {
            if (file.exists()) {
                try {
                    if (fragment.activity.isPhotoReply()) {
                        fragment.activity.addGalleryVideo(file.absolutePath)
                    } else {
                        val retriever = MediaMetadataRetriever()
                        // The duration metadata is a string of milliseconds. If it is absent, the
                        // !! throws, the retriever is still released and the catch below dismisses
                        // the dialog.
                        val duration = try {
                            retriever.setDataSource(fragment.activity, selectedVideo)
                            // For example, a 12.5 s clip has the metadata "12500", which is sent
                            // as the Long 12500 under "duration".
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                        } finally {
                            retriever.release()
                        }
                        fragment.activity.runOnUiThread {
                            hideProgressDialog()
                        }
                        val intent = Intent(fragment.activity, GalleryVideoActivity::class.java)
                        intent.putExtra("path", file.absolutePath)
                        intent.putExtra("duration", duration)
                        intent.putExtra("maxTime", fragment.maxTime)
                        fragment.galleryVideoSelectResultLauncher?.launch(intent)
                        fragment.activity.overridePendingTransition(com.lanmedor.core.R.anim.slide_in_up, com.lanmedor.core.R.anim.slide_out_up)
                    }
                } catch (e: Exception) {
                    fragment.activity.runOnUiThread {
                        hideProgressDialogOnError()
                    }
                    e.printStackTrace()
                }
            }
        }

        /**
         * Runs on the executor thread. It accepts "video/mp4" in any letter case, or any type
         * containing "image/" in lower case. For example, "VIDEO/MP4" and "image/png" pass, while
         * "video/quicktime" is rejected before any file is created.
         */
        fun copySelectedVideo(fragment: GalleryFragment, selectedVideo: Uri, handler: Handler) {
            val mimeType = fragment.getMimeType(selectedVideo)
            if (!mimeType.equals("video/mp4", ignoreCase = true) && !mimeType.contains("image/")) {
                fragment.activity.runOnUiThread { showLoadError(fragment) }
                return
            }

            // The extension comes from the activity's mode, not from the type checked above.
            val destFile = fragment.createOutputFile()

            var inputStream: InputStream? = null
            try {
                // A null stream skips the copy block below.
                inputStream = fragment.activity.contentResolver.openInputStream(selectedVideo)
            } catch (e: FileNotFoundException) {
                Utility.showLogException(e)
                fragment.activity.runOnUiThread { showLoadError(fragment) }
            }

            inputStream?.let {
                try {
                    FileOutputStream(destFile).use { output ->
                        val buffer = ByteArray(1024)
                        var read = it.read(buffer)
                        while (read > 0) {
                            output.write(buffer, 0, read)
                            read = it.read(buffer)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A partial copy is dropped, so launchVideoTrimmer finds no file.
                    destFile.delete()
                    fragment.activity.runOnUiThread { showLoadError(fragment) }
                }

                try {
                    // The input stream is closed on its own after the copy, whether or not the
                    // copy succeeded, and a failure to close is only logged.
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // This is posted even when the stream could not be opened or the copy failed; the
            // error was shown then, and launchVideoTrimmer does nothing if there is no file.
            handler.post {
                launchVideoTrimmer(destFile, fragment, selectedVideo)
            }
        }
    }

    /**
     * A content URI asks the resolver for its type. Any other URI maps its extension, lowercased,
     * through MimeTypeMap. For example, a path ending in ".MP4" becomes "mp4" and then
     * "video/mp4".
     */
    fun getMimeType(uri: Uri): String {
        val mimeType: String?
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            mimeType = activity.contentResolver.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
        }
        // A URI whose type cannot be resolved gives an empty type, which the caller rejects.
        return mimeType ?: ""
    }

    /**
     * Names come from a "yyyyMMdd_HHmmss" timestamp, so two picks in the same second get the same
     * name, and the later copy overwrites the earlier one. The folder is created if needed, but
     * the file itself is created later by FileOutputStream.
     */
    fun createOutputFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val ext = if (activity.isPhotoReply()) ".jpeg" else ".mp4"
        val fileName = "$timeStamp$ext"
        val mediaDir = activity.getExternalFilesDir("gallery_video")
        val destFile = File(mediaDir!!.path + File.separator + fileName)
        if (!mediaDir.exists()) {
            mediaDir.mkdirs()
        }
        return destFile
    }

    /**
     * With animation, the container slides from its current translationY to screenHeight + 50 over
     * 300 ms, and backManagement runs when the slide ends. For example, a screen height of 2000
     * ends at 2050, fully below the screen. If the container is null, nothing happens.
     */
    fun backManage(isAnim: Boolean) {//close gallery
        if (isAnim) {
            activity.contentGallery?.let {
                val animator: ObjectAnimator
                val curr = it.translationY
                if (curr != null) {
                    animator = ObjectAnimator.ofFloat(activity.contentGallery, "translationY", curr, (activity.screenHeight + 50).toFloat())
                    animator.duration = 300
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            backManagement()
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    animator.start()
                }
            }
        } else {
            backManagement()
        }
    }

    /**
     * Pops the back stack, clears the activity's gallery reference and hides the container. It
     * then re-enables dragging only when the activity holds no videos, and resumes the camera
     * fragment if one exists.
     */
    fun backManagement() {
        activity.supportFragmentManager.popBackStack()
        activity.setGalleryFragment(null)
        activity.contentGallery?.animate()?.cancel()
        activity.contentGallery?.visibility = View.GONE

        if (activity.videoList.size == 0) {
            activity.pullerCameraActivity?.setIsDragEnable(true)
        }
        if (null != activity.mCameraFragment) {
            activity.mCameraFragment?.resumeCamera()
        }
    }

    /**
     * When logged in, the adapter has two pages (recent, then library). When logged out, it has a
     * single library page, so a logged-out user only ever sees the library fragment.
     */
    inner class GalleryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (isLoggedIn) {
                if (position == 0) {
                    galleryRecentFragment
                } else {
                    galleryVideoFragment
                }
            } else {
                galleryVideoFragment
            }
        }

        override fun getCount(): Int {
            return if (isLoggedIn) {
                2
            } else {
                1
            }
        }
    }
}
