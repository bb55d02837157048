package com.lanmedor.lanmedor

import android.app.Activity

/** Finds an activity class of this app by its simple name. */
object GenuinClassResolver {
    private val activityPackages = arrayOf(
        "com.lanmedor.camera.ui.activity",
        "com.lanmedor.ui.ui.activity",
        "com.lanmedor.core.ui.activity"
    )

    /** The activity class called [name], or null when the app has no such activity. */
    @JvmStatic
    fun getGenuinActivityClass(name: String): Class<*>? {
        for (pkg in activityPackages) {
            try {
                val cls = Class.forName("$pkg.$name")
                if (Activity::class.java.isAssignableFrom(cls)) return cls
            } catch (e: ClassNotFoundException) {
                // not in this package
            }
        }
        return null
    }
}
