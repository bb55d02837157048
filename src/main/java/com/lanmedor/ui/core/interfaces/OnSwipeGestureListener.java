package com.lanmedor.ui.core.interfaces;

/**
 * Swipe and vertical-drag callbacks of a gesture-tracking layout.
 */
public interface OnSwipeGestureListener {
    void onSwipeRight();

    void onSwipeLeft();

    void onSwipeTop();

    void onSwipeBottom();

    /** Upward drag in progress; diffY is the distance moved. */
    void onScroll(float diffY);

    /** Downward drag in progress; diffY is the distance moved. */
    void onScrollDown(float diffY);

    /** A drag ended without completing a swipe. */
    void onSwipeCancel();
}
