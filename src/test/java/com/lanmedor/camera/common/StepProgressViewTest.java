/*
 * Checks StepProgressView's drawing by passing it a Canvas subclass that records each drawRect
 * call. The view is given a fixed width, then measured, laid out and coloured. It then gets a
 * total, cumulative clip markers and a current progress. Each draw should yield four rectangles in
 * order: background, progress fill, then one per marker. For a 200 px bar with a total of 10000, a
 * progress of 5500 fills to 5500/10000·200 = 110 px, and markers at 2500 and 5500 sit at 50 and
 * 110 px. The final check shows progress beyond the total is capped at the bar's end.
 */
package com.lanmedor.camera.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepProgressViewTest {

    /** Keeps left, right and colour of every rectangle drawn. */
    private static class RecordingCanvas extends Canvas {
        final List<float[]> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only the horizontal extent is kept, because every check compares left or right
            // edges.
            rects.add(new float[]{left, right});
            colors.add(paint.getColor());
        }
    }

    private static RecordingCanvas draw(StepProgressView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        // View.draw runs the view's onDraw against the recording canvas, so one call captures a
        // whole frame.
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void clipsAddedGiveMarkersAtClipEndsAndFillUpToTheirTotal() {
        StepProgressView view = new StepProgressView(RuntimeEnvironment.getApplication());
        view.setProgressBarWidth(200);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8, View.MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredWidth()); // the set width wins over the layout's
        view.layout(0, 0, 200, 8);
        view.setProgressColor(Color.RED);

        // As the camera screen does it: clips of 2.5 s and 3.0 s out of 10 s.
        view.setTotalProgress(10000);
        // Markers are cleared first so that only this test's clip ends are drawn.
        view.getMarkers().clear();
        int total = 0;
        // Each marker is the running total, not the clip length: 2500, then 2500+3000 = 5500.
        for (int clip : new int[]{2500, 3000}) {
            total += clip;
            view.getMarkers().add(total);
        }
        view.setCurrentProgress(total);
        assertEquals(5500, view.getCurrentProgress());

        RecordingCanvas canvas = draw(view);
        List<float[]> rects = canvas.rects;
        assertEquals(4, rects.size()); // background, progress, two markers
        assertEquals(200f, rects.get(0)[1], 0.01f);
        assertEquals(view.progressBackgroundColor, (int) canvas.colors.get(0));
        // The fill ends at 5500/10000 of 200 px, which is 110.
        assertEquals(110f, rects.get(1)[1], 0.01f);
        assertEquals(Color.RED, (int) canvas.colors.get(1));
        // Markers are checked by their centre, (left+right)/2, which stays the same whatever width
        // the marker has; 2500/10000·200 = 50.
        assertEquals(50f, (rects.get(2)[0] + rects.get(2)[1]) / 2, 0.01f);
        assertEquals(110f, (rects.get(3)[0] + rects.get(3)[1]) / 2, 0.01f);
        assertEquals(view.markerColor, (int) canvas.colors.get(3));

        // Progress past the total stays at the end of the bar.
        view.setCurrentProgress(20000);
        // Uncapped, 20000/10000 of the bar would reach 400 px; the fill stops at the 200 px width.
        assertEquals(200f, draw(view).rects.get(1)[1], 0.01f);
    }
}
