/*
 * Single callback that hands the clicked Video item to its listener.
 */
package com.lanmedor.camera.core.interfaces;

import com.lanmedor.camera.data.model.Video;

public interface GalleryAdapterListener {
    void onMediaClicked(Video videoItem);
}
