package com.lanmedor.lanmedor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.Configuration
import com.lanmedor.camera.other.CameraActivityNavigator
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType

/**
 * The application. On create it opens the upload database and starts the compression and upload
 * subscribers (which restart failed uploads), and configures Giphy with the key giphy_api_key. It
 * records the analytics events the app sends (kept in [eventLogs] and written to the log) and knows
 * whether one of its activities is on screen.
 */
open class GenuInApplication : Application(), Configuration.Provider {

    /** One analytics event as sent through [sendEventLogs]. */
    class EventLog(val name: String, val properties: Map<String, Any?>, val logType: LogType, val userId: String?)

    val eventLogs: MutableList<EventLog> = ArrayList()
    private var startedActivities = 0
    private var userId: String? = null

    /** WorkManager starts on first use with this configuration (no library manifest starts it here). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        Utility.getDBHelper()
        CameraActivityNavigator().compressionInit()
        CameraActivityNavigator().configureGiphy(this, getString(com.lanmedor.core.R.string.giphy_api_key))
    }

    /** True while at least one activity of the app is started (visible). */
    fun appIsInForGround(): Boolean = startedActivities > 0

    /** Takes the logged-in user ("genu_user") as the identity later events are sent under. */
    fun setIdentity() {
        userId = SharedPrefUtils.getStringPreference(this, "genu_user")
    }

    fun sendEventLogs(context: Context?, eventName: String, properties: Map<String, *>?) {
        sendEventLogs(context, eventName, properties, LogType.EVENT)
    }

    fun sendEventLogs(context: Context?, eventName: String, properties: Map<String, *>?, logType: LogType) {
        val copy = LinkedHashMap<String, Any?>()
        properties?.let { copy.putAll(it) }
        synchronized(eventLogs) { eventLogs.add(EventLog(eventName, copy, logType, userId)) }
        Utility.showLog("EventLog", "$logType $eventName $copy")
    }

    companion object {
        private var mInstance: GenuInApplication? = null

        @JvmStatic
        fun getInstance(): GenuInApplication? = mInstance

        @get:JvmName("instance")
        val instance: GenuInApplication?
            get() = mInstance

        @JvmStatic
        fun getAppContext(): Context? = mInstance?.applicationContext
    }
}
