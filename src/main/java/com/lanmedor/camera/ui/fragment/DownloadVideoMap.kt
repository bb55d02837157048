/*
 * Builds the analytics map for a download status event with the same ids and duration rule as the
 * click map, plus a status that is always "success".
 */
package com.lanmedor.camera.ui.fragment

import java.util.HashMap

class DownloadVideoMap(fragment: VideoMergeAndPlayFragment) : HashMap<String, Any?>() {
    init {
        put("user_id", fragment.activity?.userId)
        put("device_id", fragment.activity?.deviceId)
        put("event_id", fragment.activity?.uuid)
        put("title", "Record Preview Download Status")
        if (fragment.activity?.prevEventTime == 0L) {
            put("duration", 0)
        } else {
            // Integer division truncates, so 2999 ms since prevEventTime reports 2.
            put("duration", (System.currentTimeMillis() - fragment.activity?.prevEventTime!!) / 1000)
        }
        put("status", "success")
    }
}
