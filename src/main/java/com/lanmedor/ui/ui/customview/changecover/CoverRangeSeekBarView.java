/*
 * Draws the selected time window on a timeline whose span is fixed when the view is constructed.
 * toX maps milliseconds to x linearly across the view's width. onDraw uses that mapping to dim the
 * area outside [selectedMin, selectedMax], frame the window, write startTime and endTime inside
 * it, and draw the playback line. setPlayPosition is the only setter that calls invalidate.
 * Changes to the window or the labels show on the next redraw.
 */
package com.lanmedor.ui.ui.customview.changecover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanmedor.ui.R;

import java.util.Locale;

/**
 * Marks the selected window of the cover timeline, which spans [absoluteMin, absoluteMax] ms: the rest is
 * dimmed, the window is framed with its start and end times, and a red line shows the playback position.
 */
public class CoverRangeSeekBarView extends View {

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long startTime;
    private long endTime;
    /**
     * At −1 the position lies before any window that starts at 0 or later, so no line is drawn
     * until a real position arrives.
     */
    private long playPosition = -1;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoverRangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // The window starts out covering the whole span, and its labels start at the span's ends.
        selectedMin = startTime = absoluteMin;
        selectedMax = endTime = absoluteMax;
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(ContextCompat.getColor(context, R.color.ui_range_dim));
        framePaint.setColor(ContextCompat.getColor(context, R.color.ui_range_frame));
        framePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths and text size are in dp, scaled to pixels by the screen density.
        framePaint.setStrokeWidth(2 * density);
        playPaint.setColor(Color.RED);
        playPaint.setStrokeWidth(2 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.ui_range_frame));
        textPaint.setTextSize(10 * density);
    }

    /** The times written at the two ends of the window. */
    public void setStartEndTime(long start, long end) {
        startTime = start;
        endTime = end;
    }

    public void setSelectedMinValue(long value) {
        // Each end is clamped to the span on its own; with a span of 0..10000, 12000 becomes
        // 10000. Nothing here orders min against max.
        selectedMin = Math.max(absoluteMin, Math.min(value, absoluteMax));
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.max(absoluteMin, Math.min(value, absoluteMax));
    }

    void setPlayPosition(long position) {
        playPosition = position;
        invalidate();
    }

    private float toX(long value) {
        // An empty or inverted span puts every value at x 0, which avoids dividing by zero.
        if (absoluteMax <= absoluteMin) return 0;
        // With a width of 1000 px and a span of 0..20000 ms, 5000 ms maps to x 250.
        return getWidth() * (float) (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(selectedMin);
        float right = toX(selectedMax);
        int height = getHeight();
        canvas.drawRect(0, 0, left, height, dimPaint);
        canvas.drawRect(right, 0, getWidth(), height, dimPaint);
        // Moves the frame in by half the stroke width so the whole stroke lies inside the window.
        float inset = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(left + inset, inset, right - inset, height - inset, framePaint);
        canvas.drawText(format(startTime), left + 3 * inset, height - 3 * inset, textPaint);
        String end = format(endTime);
        // The end label is right-aligned by subtracting its measured width, so it ends 3 insets
        // from the right edge.
        canvas.drawText(end, right - 3 * inset - textPaint.measureText(end), height - 3 * inset, textPaint);
        // The line is drawn only while the position lies inside the window, including both ends.
        if (playPosition >= selectedMin && playPosition <= selectedMax) {
            float x = toX(playPosition);
            canvas.drawLine(x, 0, x, height, playPaint);
        }
    }

    private static String format(long ms) {
        // Integer division drops partial seconds: 75500 ms gives 75 s, which prints as "1:15".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
