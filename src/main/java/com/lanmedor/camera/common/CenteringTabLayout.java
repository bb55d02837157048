/*
 * Pads the tab strip so that its first and last tabs can sit in the middle of the bar, and passes
 * touches to a swipe gesture object supplied from outside. onLayout works out the padding again
 * after every layout pass. onInterceptTouchEvent and onTouchEvent both hand events to the gesture,
 * so it must be non-null before any touch arrives.
 */
package com.lanmedor.camera.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanmedor.camera.ui.customview.CustomLeftRightSwipeGesture;
import com.lanmedor.core.common.Utility;
import com.lanmedor.ui.ui.customview.CustomTabLayout;

public class CenteringTabLayout extends CustomTabLayout {
    public CustomLeftRightSwipeGesture gesture;

    public CenteringTabLayout(Context context) {
        super(context);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        View view = ((ViewGroup) getChildAt(0)).getChildAt(0);
        View viewLast = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);

        int displayWidth = getWidth();
        int width = view.getWidth();
        int widthLast = viewLast.getWidth();

        // Half the bar width minus half a tab width centres that tab: with a 1080 px bar and a 200
        // px first tab, the start padding is 540 - 100 = 440, and a 300 px last tab gives an end
        // padding of 390.
        int offset = (displayWidth / 2) - (width / 2);
        int offsetLast = (displayWidth / 2) - (widthLast / 2);
        ViewCompat.setPaddingRelative(getChildAt(0), offset, 0, offsetLast, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Utility.printErrorLog("CustomLeftRightSwipeGesture onTouch called");
        gesture.onTouch(this, event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the gesture reports that it handled the event, the layout declines to intercept it,
        // so the children keep receiving it.
        if(gesture.onTouch(this, ev)) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setGesture(CustomLeftRightSwipeGesture gesture) {
        this.gesture = gesture;
    }
}
