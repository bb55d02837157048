/*
 * Hosts the square camera screen: on creation it reads the chat and video ids from the launching
 * intent, inflates a layout with a pull-back container and places a SquareCameraFragment inside
 * it. The activity listens to pull-back gestures, making the status bar transparent while a pull
 * runs and restoring it if the pull is cancelled. A completed pull hands back handling to the
 * fragment's backManage.
 */
package com.lanmedor.camera.ui.activity

import android.os.Bundle
import app.backpress.SquareCameraBackPressCallback
import androidx.activity.addCallback
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.fragment.SquareCameraFragment
import com.lanmedor.core.R.color
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.PullBackLayout

class SquareCameraActivity : AppCompatEmbedActivity(), PullBackLayout.Callback {

    lateinit var mCameraFragment:SquareCameraFragment
    var chatId:String = ""
    var videoId:String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, color.secondaryMain)
        setContentView(R.layout.activity_square_camera)

        // Extras must be present, because !! throws on a missing bundle; a missing key yields an
        // empty string.
        chatId = intent.extras!!.getString("chat_id", "")
        videoId = intent.extras!!.getString("video_id", "")

        val pullBackLayout = findViewById<PullBackLayout>(R.id.pullerBackSquareCamera)
        pullBackLayout.setCallback(this)

        // With dragging off, the pull callbacks below stay idle until dragging is enabled again.
        pullBackLayout.setIsDragEnable(false)

        mCameraFragment = SquareCameraFragment()

        // Display the fragment as the main content.
        supportFragmentManager.beginTransaction()
            .add(R.id.content, mCameraFragment)
            .addToBackStack("SquareCamera").commit()

        onBackPressedDispatcher.addCallback(this, onBackPressed = SquareCameraBackPressCallback(this))
    }

    override fun onPullStart() {
        window.statusBarColor = resources.getColor(color.transparent, null)
    }

    override fun onPull(progress: Float) {

    }

    override fun onPullCancel() {
        window.statusBarColor = BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value)
    }

    override fun onPullComplete() {
        mCameraFragment.backManage()
    }
}
