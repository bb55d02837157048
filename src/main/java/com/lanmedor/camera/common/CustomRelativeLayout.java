/*
 * A RelativeLayout that takes over a downward drag from its list child once the list is at its
 * top, and leaves horizontal drags to the children. It caches the first visible RecyclerView child
 * and uses the down point and shared direction flags to classify each drag in
 * onInterceptTouchEvent. After it has taken the touch, onTouchEvent passes events to a
 * GestureDetector whose RelativeGestureListener reports swipes and scrolls to swipeListener.
 */
package com.lanmedor.camera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener;

public class CustomRelativeLayout extends RelativeLayout {

    public RecyclerView recyclerView;
    public OnSwipeGestureListener swipeListener;
    public final GestureDetector gestureDetector;
    public final int touchSlop;
    public boolean mIsXMove;
    public boolean mIsYMove;
    public float downX;
    public float downY;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new RelativeGestureListener(this));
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

        // This test also covers DOWN, unlike the one in the gallery layout: while the list can
        // still scroll up, nothing is intercepted and no down point is recorded.
        if(recyclerView == null || recyclerView.canScrollVertically(-1)){
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsXMove = false;
                mIsYMove = false;
                downX = ev.getX();
                downY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A direction, once chosen, holds for the rest of the drag: horizontal leaves
                // events with the children, and vertical keeps them here.
                if (mIsXMove) {
                    return false;
                } else if (mIsYMove) {
                    return true;
                }
                float eventX = ev.getX();
                float eventY = ev.getY();
                float dx = Math.abs(eventX - downX);
                float dy = Math.abs(eventY - downY);
                if (dx > touchSlop && dx > dy) {
                    mIsXMove = true;
                    return false;
                }  else if (dy > touchSlop && dy > dx) {
                    // The vertical case needs more than the slop and a downward move of over 30
                    // px. With a 24 px slop, a 28 px downward move is still undecided and is
                    // tested again on the next MOVE.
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
        // A release or cancel is always consumed. If the detector returned false, as it does for a
        // short horizontal fling, swipeListener.onSwipeCancel is called, so the listener must be
        // set first.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            if(!result) {
                swipeListener.onSwipeCancel();
            }
            return true;
        }
        return result;
    }

    /**
     * Finds the first visible RecyclerView child only once; after a hit, later calls return at
     * once.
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
