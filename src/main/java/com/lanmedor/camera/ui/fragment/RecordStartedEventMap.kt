package com.lanmedor.camera.ui.fragment

import java.util.HashMap

class RecordStartedEventMap(fragment: CameraNewFragment) : HashMap<String, Any?>() {
    init {
        put("user_id", fragment.activity?.userId)
        put("device_id", fragment.activity?.deviceId)
        put("event_id", fragment.activity?.uuid)
        put("title", "Record Started")
        put("event_record_screen", "camera")
        put("event_target_screen", "none")
    }
}
