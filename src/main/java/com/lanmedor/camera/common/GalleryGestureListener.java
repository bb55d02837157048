/*
 * Turns the gestures seen by the detector of a CustomGalleryLinearLayout into calls on that
 * layout's swipeListener. A fling becomes a left, right, top or bottom swipe, or a cancel. A
 * scroll reports how far the finger has moved up or down from where it went down.
 */
package com.lanmedor.camera.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CustomGalleryLinearLayout layout;

    public GalleryGestureListener(CustomGalleryLinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Returning true for DOWN keeps the detector tracking the touch, which it needs in order to
     * report later scrolls and flings.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getRawY() - e1.getRawY();
            float diffX = e2.getX() - e1.getX();
            if(layout.swipeListener == null) {
                return false;
            } else if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        layout.swipeListener.onSwipeRight();
                    } else {
                        layout.swipeListener.onSwipeLeft();
                    }
                } else {
                    // A short horizontal fling returns false without calling the listener, and the
                    // layout's onTouchEvent then sends onSwipeCancel on release.
                    return false;
                }
            } else {
                if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        layout.swipeListener.onSwipeBottom();
                    } else {
                        layout.swipeListener.onSwipeTop();
                    }
                } else {
                    layout.swipeListener.onSwipeCancel();
                }
            }
            result = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // diff is the total vertical travel since the down event, not the step since the last
        // call. Going from y 500 to y 420 gives -80, which calls onScroll(80), and no movement at
        // all calls onScrollDown(0).
        float diff = e2.getY()-e1.getY();
        if(layout.swipeListener!=null){
            if(diff<0)
                layout.swipeListener.onScroll(Math.abs(diff));
            else
                layout.swipeListener.onScrollDown(Math.abs(diff));
        }
        return true;
    }
}
