/*
 * Reports a media sync outcome: the Video list on success, otherwise a bare failure.
 */
package com.lanmedor.camera.core.interfaces;

import com.lanmedor.camera.data.model.Video;

import java.util.ArrayList;

public interface GalleryViewModelListener {
    void onMediaSyncSuccess(ArrayList<Video> mediaList);
    void onMediaSyncFailure();
}
