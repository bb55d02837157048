/*
 * Single callback that hands the clicked ExploreViewModel item to its listener.
 */
package com.lanmedor.camera.core.interfaces;

import com.lanmedor.core.data.model.ExploreViewModel;

public interface GalleryRecentAdapterListener {
    void onMediaClicked(ExploreViewModel videoItem);
}
