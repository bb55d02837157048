/*
 * Lets a vertical list sit inside a container that takes over a downward drag once the list is at
 * its top, while horizontal drags stay with the children. The first visible RecyclerView child is
 * cached in recyclerView. onInterceptTouchEvent sorts each drag into horizontal or vertical using
 * the down point and direction flags kept across events. Once the layout has taken the touch,
 * onTouchEvent feeds it to a GestureDetector whose GalleryGestureListener reports swipes and
 * scrolls to swipeListener.
 */
package com.lanmedor.camera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener;

public class CustomGalleryLinearLayout extends CustomLinearLayout {

    public RecyclerView recyclerView;
    public OnSwipeGestureListener swipeListener;
    public final GestureDetector gestureDetector;
    public final int touchSlop;
    /**
     * These flags hold the direction already chosen for the current drag; both are cleared on
     * DOWN, UP and CANCEL.
     */
    public boolean mIsXMove;
    public boolean mIsYMove;
    public float downX;
    public float downY;

    public CustomGalleryLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GalleryGestureListener(this));
    }

    public void setListener(OnSwipeGestureListener listener) {
        swipeListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(getChildCount() == 0) {
            return;
        }
        if(recyclerView == null) {
            findRecyclerView();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(recyclerView == null) {
            findRecyclerView();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findRecyclerView();
        int action = ev.getAction();

        // canScrollVertically(-1) is true whenever the list is not at its top, and then every
        // touch goes to the list; a DOWN is still recorded below, so a drag that reaches the top
        // is judged from its own start.
        if(recyclerView == null || (action != MotionEvent.ACTION_DOWN && recyclerView.canScrollVertically(-1))){
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsXMove = false;
                mIsYMove = false;
                downX = ev.getX();
                downY = ev.getY();
                // The detector otherwise sees only the events that arrive after interception, so
                // without this DOWN it would have no start point for later flings and scrolls.
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsXMove) {
                    return false;
                } else if (mIsYMove) {
                    return true;
                }
                float eventX = ev.getX();
                float eventY = ev.getY();
                float dx = Math.abs(eventX - downX);
                float dy = Math.abs(eventY - downY);
                // Example with a 24 px slop and a down point at (100, 200): a move to (140, 210)
                // gives dx 40 and dy 10, so the drag is marked horizontal. A move to (110, 240)
                // gives dx 10 and dy 40, passes the vertical test and is 40 px downward, so the
                // layout takes the touch.
                if (dx > touchSlop && dx > dy) {
                    mIsXMove = true;
                    return false;
                }  else if (dy > touchSlop && dy > dx) {
                    // Only a downward move of more than 30 px is taken. An upward move, or one of
                    // 30 px or less, sets no flag, so the next MOVE is tested again.
                    if((eventY - downY) > 30) {
                        mIsYMove = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsXMove = false;
                mIsYMove = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // A release or cancel that the detector did not turn into a handled fling becomes
        // onSwipeCancel, so swipeListener must be set before the touch ends; either way the event
        // is consumed.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            if(!result) {
                swipeListener.onSwipeCancel();
            }
            return true;
        }
        return result;
    }

    /**
     * Keeps the first visible RecyclerView child and never searches again once one is found, which
     * keeps the calls on every measure, layout and intercept cheap.
     */
    public final void findRecyclerView() {
        if(recyclerView == null) {
            for (int i = 0; i < getChildCount(); ++i) {
                final View view = getChildAt(i);
                if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
                    recyclerView = (RecyclerView) view;
                    return;
                }
            }
        }
    }
}
