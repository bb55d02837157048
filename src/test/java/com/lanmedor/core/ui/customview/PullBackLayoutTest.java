/*
 * Checks PullBackLayout's pull gesture on a 600 by 1000 px layout whose clickable child takes the
 * first touch. setUp records onPullStart, onPullCancel and onPullComplete in calls and keeps the
 * last onPull progress, and drag sends a straight vertical drag. A drag past the pull threshold
 * completes and a shorter one cancels, while a disabled layout or an upward drag reports nothing.
 */
package com.lanmedor.core.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullBackLayoutTest {

    private PullBackLayout layout;
    /**
     * Callback names, in the order they fire.
     */
    private final List<String> calls = new ArrayList<>();
    private float lastProgress;

    @Before
    public void setUp() {
        layout = new PullBackLayout(RuntimeEnvironment.getApplication());
        View content = new FrameLayout(RuntimeEnvironment.getApplication());
        content.setClickable(true); // the content takes the DOWN, so the layout must intercept the drag
        layout.addView(content);
        layout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 600, 1000);
        // onPull comes many times during a drag, so only its last progress is kept rather than
        // listed.
        layout.setCallback(new PullBackLayout.Callback() {
            @Override public void onPullStart() { calls.add("start"); }
            @Override public void onPull(float progress) { lastProgress = progress; }
            @Override public void onPullCancel() { calls.add("cancel"); }
            @Override public void onPullComplete() { calls.add("complete"); }
        });
    }

    /** Drags the finger straight down from y=100 by [distance] px in steps, then lifts it. */
    private void drag(float distance) {
        // One DOWN at y=100, then ten MOVE events 10 ms apart, each distance/10 further down, then
        // UP at the final point. A negative distance drags upward.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, 100 + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, 100 + distance, 0));
    }

    @Test
    public void dragPastThresholdCompletes() {
        // The threshold is 250 px here. A 400 px drag passes it, and progress ends at 1, not
        // beyond.
        assertEquals(250f, layout.getPullThreshold(), 0.01f);
        drag(400);
        assertEquals(List.of("start", "complete"), calls);
        assertEquals(1f, lastProgress, 0.001f);
    }

    @Test
    public void dragShortOfThresholdCancels() {
        // 150 px against 250 px is 0.6, inside the asserted range, and the pull cancels.
        drag(150);
        assertEquals(List.of("start", "cancel"), calls);
        assertTrue(lastProgress > 0.5f && lastProgress < 0.7f);
    }

    @Test
    public void dragIgnoredWhileDisabledOrUpward() {
        layout.setIsDragEnable(false);
        drag(400);
        layout.setIsDragEnable(true);
        // Re-enabled, but an upward drag still starts no pull.
        drag(-400);
        assertEquals(List.of(), calls);
    }
}
