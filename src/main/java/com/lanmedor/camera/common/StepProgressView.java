package com.lanmedor.camera.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanmedor.core.common.Utility;

import java.util.ArrayList;
import java.util.List;

import app.progress.MarkerColorAction;
import app.progress.MarkerTextColorAction;
import app.progress.MarkerTextSizeAction;
import app.progress.ProgressBackgroundColorAction;
import app.progress.ProgressColorAction;

/**
 * Segmented record-progress bar. Progress and markers are in the same unit as the total
 * (milliseconds on the camera screen): the bar fills up to the current progress, and each marker
 * (the cumulative end of a recorded clip) is drawn as a thin gap in the marker colour.
 * The colour and size fields are copied into their paints by the app.progress actions.
 */
public class StepProgressView extends View {
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progressColor = Color.WHITE;
    public int progressBackgroundColor = 0x4DFFFFFF;
    public int markerColor = Color.BLACK;
    public int textColorMarker = Color.WHITE;
    public float textSizeMarkers;

    private final List<Integer> markers = new ArrayList<>();
    private int totalProgress;
    private int currentProgress;
    private int progressBarWidth;
    private final float markerWidth;

    public StepProgressView(Context context) {
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerWidth = Utility.dpToPx(2f, context);
        textSizeMarkers = Utility.dpToPx(10f, context);
        new ProgressColorAction(this).invoke();
        new ProgressBackgroundColorAction(this).invoke();
        new MarkerColorAction(this).invoke();
        new MarkerTextColorAction(this).invoke();
        new MarkerTextSizeAction(this).invoke();
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /** The clip-end positions; callers add to and clear this list, then set the progress. */
    public List<Integer> getMarkers() {
        return markers;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        new ProgressColorAction(this).invoke();
        invalidate();
    }

    /** A positive width (px) replaces the layout width. */
    public void setProgressBarWidth(int width) {
        progressBarWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (progressBarWidth > 0) {
            setMeasuredDimension(progressBarWidth, getMeasuredHeight());
        }
    }

    private float xOf(int progress, float width) {
        if (totalProgress <= 0) return 0f;
        return width * Math.min(Math.max(progress, 0), totalProgress) / totalProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0f, 0f, width, height, progressBackgroundPaint);
        canvas.drawRect(0f, 0f, xOf(currentProgress, width), height, progressPaint);
        for (Integer marker : markers) {
            float x = xOf(marker, width);
            canvas.drawRect(x - markerWidth / 2f, 0f, x + markerWidth / 2f, height, markerPaint);
        }
    }
}
