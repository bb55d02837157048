/*
 * Declares what callers outside the camera module can ask of it: opening camera screens for
 * several entry points, setting up compression and Giphy, uploading messages, loops, comments and
 * videos, marking failed uploads, and running FFmpeg commands through a caller-supplied
 * WorkManager. GenuInApplication.onCreate calls compressionInit and then configureGiphy on a
 * CameraActivityNavigator at start-up.
 */
package com.lanmedor.core.other

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.model.VideoParamsModel

/** What the camera module offers the rest of the app: its screens, compression and uploads. */
interface CameraActivityNavigatorListener {
    /**
     * GenuInApplication passes the giphy_api_key string resource here during onCreate.
     */
    fun configureGiphy(context: Context, apiKey: String)
    fun openSquareCameraActivity(context: Context, chatId: String, videoId: String)
    fun openCameraActivityForCreateLoop(
        context: Context, communityModel: CommunityModel?, isFromSignUp: Boolean,
        isFromPersonalization: Boolean, isWelcomeLoop: Boolean?
    )
    fun openCameraActivityFromTutorial(
        context: Context, communityModel: CommunityModel?, templateId: Int?, templateFlag: Boolean?,
        templateTitle: String?, templateDescription: String?
    )
    /**
     * Nearly every argument is nullable, so implementations must cope with a missing chat,
     * community, group, actions, settings or flags.
     */
    fun openCameraActivityForPostVideo(
        context: Context, chatId: String?, communityId: String?, group: GroupModel?,
        actionList: ArrayList<ActionModel?>?, communityModel: CommunityModel?, settings: SettingsModel?,
        isLongPress: Boolean?, isLoopQnA: Boolean?, isFromSignUp: Boolean?, isFromPersonalization: Boolean?
    )
    fun openCameraFragment(context: Context, layoutId: Int)
    /**
     * Called from GenuInApplication.onCreate, before configureGiphy.
     */
    fun compressionInit()
    fun uploadLoopVideo(context: Context, messageModel: MessageModel)
    fun uploadLoop(context: Context, loopsModel: LoopsModel)
    fun uploadComment(context: Context, commentModel: CommentModel)
    fun startFFMpegCommand(workManager: WorkManager, command: String, tag: String, chatId: String)
    fun uploadVideo(context: Context, videoParamsModel: VideoParamsModel)
    fun failedSingleMessageUpload(context: Context, messageModel: MessageModel)
    fun failedSingleLoopUpload(context: Context, loopsModel: LoopsModel)
    fun checkIsVideoTrimViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean
}
