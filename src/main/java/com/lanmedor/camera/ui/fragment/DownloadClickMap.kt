/*
 * Builds the analytics map for a download click from the activity's user, device and event ids;
 * duration is in whole seconds since prevEventTime, or 0 when that time is 0.
 */
package com.lanmedor.camera.ui.fragment

import java.util.HashMap

class DownloadClickMap(fragment: VideoMergeAndPlayFragment) : HashMap<String, Any?>() {
    init {
        put("user_id", fragment.activity?.userId)
        put("device_id", fragment.activity?.deviceId)
        put("event_id", fragment.activity?.uuid)
        put("title", "Record Preview Download Clicked")
        if (fragment.activity?.prevEventTime == 0L) {
            put("duration", 0)
        } else {
            // Integer division truncates, so 4500 ms elapsed gives 4.
            put("duration", (System.currentTimeMillis() - fragment.activity?.prevEventTime!!) / 1000)
        }
    }
}
