/*
 * Feeds hand-built DOWN, MOVE and UP sequences to the gesture's onTouch and records which listener
 * callback fires in swipes. The left-to-right callback also checks that it receives the touched
 * view. One test requires both directions to register and return true. The other requires short,
 * slow or mostly vertical moves, and a lone UP, to return false and call nothing.
 */
package com.lanmedor.camera.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomLeftRightSwipeGestureTest {

    /**
     * JUnit creates a new instance for each test method, so swipes, view and gesture start fresh
     * every time.
     */
    private final List<String> swipes = new ArrayList<>();
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final CustomLeftRightSwipeGesture gesture = new CustomLeftRightSwipeGesture(
            RuntimeEnvironment.getApplication(),
            new CustomLeftRightSwipeGesture.Companion.CustomPagerGestureListener() {
                @Override public void onLeftToRightSwipe(View previousView) {
                    // A failed assertSame here throws out of onTouch and fails the calling test.
                    assertSame(view, previousView);
                    swipes.add("leftToRight");
                }
                @Override public void onRightToLeftSwipe(View nextView) {
                    swipes.add("rightToLeft");
                }
            });

    /** A finger going down at (x1, y1) and lifting at (x2, y2) after [millis]; true if a swipe ended it. */
    private boolean swipe(float x1, float y1, float x2, float y2, long millis) {
        gesture.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A MOVE at the midpoint, halfway through the time, gives the gesture a path between DOWN
        // and UP, as a real finger would.
        gesture.onTouch(view, MotionEvent.obtain(0, millis / 2, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        return gesture.onTouch(view, MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void tellsLeftToRightFromRightToLeft() {
        // This moves 400 px right and 20 px down in 200 ms, about 2000 px/s. The next call is the
        // mirror case, 400 px to the left.
        assertTrue(swipe(100, 300, 500, 320, 200));
        assertTrue(swipe(600, 300, 200, 280, 200));
        assertEquals(List.of("leftToRight", "rightToLeft"), swipes);
    }

    @Test
    public void shortSlowOrMostlyVerticalMovesAreNoSwipes() {
        assertFalse(swipe(100, 300, 150, 300, 100));   // 50 px
        assertFalse(swipe(100, 300, 300, 300, 5000));  // 40 px/s
        assertFalse(swipe(100, 300, 300, 700, 200));   // more down than across
        // An UP with no DOWN before it (a second UP of the same touch) is no swipe either.
        assertFalse(gesture.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 900, 300, 0)));
        // None of the rejected moves may reach either callback.
        assertEquals(List.of(), swipes);
    }
}
