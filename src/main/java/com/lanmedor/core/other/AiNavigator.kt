package com.lanmedor.core.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel

/** The screens of an AI module (avatars, auto-created and scheduled videos). */
interface AiNavigator {
    fun isAvatarResponseReady(): Boolean
    /** [onReady] runs once the avatar list has been fetched. */
    fun callApiForAvatarList(context: Context, forceRefresh: Boolean, onReady: kotlin.jvm.functions.Function0<Unit>)
    fun openCreateAvatarActivity(activity: Activity?, intent: Intent?, launcher: ActivityResultLauncher<Intent>?)
    fun openAutoVideoCreateActivity(activity: Activity?, intent: Intent?, launcher: ActivityResultLauncher<Intent>?)
    fun openScheduleAIPostsActivity(
        activity: Activity, loop: LoopsModel?, communityModel: CommunityModel?, chatId: String, loopName: String
    )
}
