/*
 * Maps the gestures found by the detector of a CustomRelativeLayout onto that layout's
 * swipeListener. Flings become directional swipes or a cancel, and scrolls report the vertical
 * distance from the down point.
 */
package com.lanmedor.camera.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanmedor.core.common.Utility;

public final class RelativeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CustomRelativeLayout layout;

    public RelativeGestureListener(CustomRelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * Claiming DOWN is what lets the detector go on to report scrolls and flings for this touch.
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
            // Velocities are logged for every fling, even when no listener is set.
            Utility.showLog("Velocity", velocityX + " " + velocityY);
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
            // Returning true here reaches the layout's onTouchEvent and keeps it from sending a
            // second onSwipeCancel; an exception thrown by the listener leaves the result false.
            result = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Reports the total vertical distance from the down point, not the step between calls: upward
     * travel goes to onScroll and downward travel to onScrollDown, both as positive values.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
