/*
 * Analytics parameters for recording events, filled from the fragment's activity at construction;
 * subclasses change only the title.
 */
package com.lanmedor.camera.ui.fragment

import java.util.HashMap

open class RecordStartedEventMap(fragment: CameraNewFragment, title: String = "Record Started") : HashMap<String, Any?>() {
    init {
        // Each activity value is null when the fragment has no activity.
        put("user_id", fragment.activity?.userId)
        put("device_id", fragment.activity?.deviceId)
        put("event_id", fragment.activity?.uuid)
        put("title", title)
        put("event_record_screen", "camera")
        put("event_target_screen", "none")
    }
}

class RecordClickedEventMap(fragment: CameraNewFragment) : RecordStartedEventMap(fragment, "Record Clicked")
