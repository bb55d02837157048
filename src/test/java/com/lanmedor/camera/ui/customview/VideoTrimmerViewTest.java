/*
 * Tests the gallery trimmer's range bar with synthetic touches, and provides two static helpers
 * that GalleryVideoActivityTest reuses. setUp builds the view for a 10 s clip, logs each
 * SeekBarRangeChanged callback as a string in calls, and lays the view out 1000 px wide. Each test
 * compares the exact call sequence and the view's stored positions after its drags. One test drags
 * freely; the other drags under a 3 s shoot limit.
 */
package com.lanmedor.camera.ui.customview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.lanmedor.camera.videotrimmer.BaseVideoTrimmerView;
import com.lanmedor.camera.videotrimmer.RangeSeekBarView;
import com.lanmedor.ui.core.interfaces.SeekBarRangeChanged;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerViewTest {

    private VideoTrimmerView trimmer;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Set up as the gallery trimmer does it for a 10 s video.
        trimmer = new VideoTrimmerView(RuntimeEnvironment.getApplication());
        trimmer.setMLeftProgressPos(0L);
        trimmer.setMRightProgressPos(10000L);
        trimmer.initRangeSeekBarView(true, RuntimeEnvironment.getApplication());
        // Each callback is logged with its arguments, so a test can assert the order start, move,
        // changed, end.
        trimmer.setRangeListener(new SeekBarRangeChanged() {
            @Override public void onRangeStart(boolean isLeft) { calls.add("start " + isLeft); }
            @Override public void onRangeSelection(long start, long end, boolean isLeft) { calls.add("move " + start + "-" + end); }
            @Override public void onRangeChanged(long start, long end, boolean isLeft) { calls.add("changed " + start + "-" + end + " " + isLeft); }
            @Override public void onRangeEnd() { calls.add("end"); }
        });
        layOut(trimmer);
    }

    /** 1000 px wide: the bar maps the clip's 0..length ms onto x 12..988 (12 px handles at mdpi). */
    public static void layOut(BaseVideoTrimmerView trimmer) {
        // Width is exactly 1000 px, while height is left unspecified so the view picks its own
        // height, which layout() then uses.
        trimmer.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        trimmer.layout(0, 0, 1000, trimmer.getMeasuredHeight());
    }

    /** Drags a handle of the range bar from x fromX to toX. */
    public static void drag(BaseVideoTrimmerView trimmer, float fromX, float toX) {
        RangeSeekBarView bar = trimmer.getMRangeSeekBarView();
        // y 10 keeps the touch inside the bar; event times 0, 50 and 100 ms keep the three events
        // in order.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draggingTheRightHandleReportsTheNewRange() {
        // x 994 is on the right handle, past the bar end at 988. x 500 maps to (500 - 12) / 976 =
        // 0.5, which is 5000 ms of 10000.
        drag(trimmer, 994, 500);
        assertEquals(List.of("start false", "move 0-5000", "changed 0-5000 false", "end"), calls);
        assertEquals(0L, trimmer.getMLeftProgressPos());
        assertEquals(5000L, trimmer.getMRightProgressPos());
    }

    @Test
    public void selectionStaysWithinMaxShootTimeAndOneSecond() {
        trimmer.getMRangeSeekBarView().setSelectedMaxValue(3000L);
        trimmer.getMRangeSeekBarView().setMaxShootTime(3000L);
        // With the selection capped at 3000 ms, the right handle is drawn at 12 + 0.3 * 976 =
        // 304.8, so it is grabbed at 994 - 683.2 = 310.8. Dragging to 988 would mean 10000 ms, but
        // the shoot limit keeps it at 3000.
        drag(trimmer, 994 - 0.7f * 976, 988); // right handle (at 3000 ms) to the far right: held at 3 s
        // x 500 would mean 5000 ms, but the left handle must stay 1 s before the right one at
        // 3000, so it stops at 2000.
        drag(trimmer, 6, 500);              // left handle onto the right one: kept 1 s before it
        assertEquals(List.of("start false", "move 0-3000", "changed 0-3000 false", "end",
                "start true", "move 2000-3000", "changed 2000-3000 true", "end"), calls);
        // The stored left position follows the clamped value, not the touch position.
        assertEquals(2000L, trimmer.getMLeftProgressPos());
    }
}
