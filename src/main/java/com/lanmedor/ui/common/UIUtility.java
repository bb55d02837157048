/*
 * centerCropBitmap scales and crops into a new bitmap of the requested size. Both rounding helpers
 * go through rounded, which masks a new bitmap of the source's size to a rounded-rectangle path
 * and may stroke that path as a border. The source bitmap is only drawn from.
 */
package com.lanmedor.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanmedor.core.common.Utility;

/**
 * Bitmap helpers for thumbnails and link previews.
 */
public final class UIUtility {

    private UIUtility() {
    }

    /**
     * Scales the bitmap to fill width x height and crops the overflow evenly on both sides.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        // Taking the larger ratio makes both sides cover the target. Example: 400x200 into 100x100
        // gives max(0.25, 0.5) = 0.5, a 200x100 image at left -50, so 50px are cut from each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2f;
        float top = (height - scaledHeight) / 2f;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // A null source rect draws the whole bitmap, and the filter flag smooths the scaled
        // pixels.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Rounds all four corners by cornerDips, drawing a border of borderDips in color.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int color,
                                                int cornerDips, int borderDips) {
        return rounded(context, bitmap, color, cornerDips, borderDips, false);
    }

    /**
     * Rounds only the two top corners by cornerDips, drawing a border of borderDips in color.
     */
    public static Bitmap getTopRoundedCornerBitmap(Context context, Bitmap bitmap, int color,
                                                   int cornerDips, int borderDips) {
        return rounded(context, bitmap, color, cornerDips, borderDips, true);
    }

    public static Drawable convertBitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap rounded(Context context, Bitmap bitmap, int color, int cornerDips,
                                  int borderDips, boolean topOnly) {
        // A null bitmap gives null rather than failing.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius = Utility.dpToPx(cornerDips, context);
        float border = Utility.dpToPx(borderDips, context);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        Path path = new Path();
        if (topOnly) {
            // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top
            // two corners are rounded.
            path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                    Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // Only the opaque alpha of this fill matters: it marks the shape that the next draw is
        // kept to.
        paint.setColor(0xFF000000);
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn, which cuts away the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rect, paint);
        if (border > 0) {
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(color);
            // The stroke is centred on the path, whose straight edges lie on the bitmap's bounds,
            // so along those edges only the inner half of the border width shows.
            canvas.drawPath(path, paint);
        }
        return output;
    }
}
