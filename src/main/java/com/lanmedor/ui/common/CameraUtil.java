package com.lanmedor.ui.common;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.Surface;

/**
 * Camera2 helpers for the square comment camera.
 */
public final class CameraUtil {

    /** Largest side of a square recording. */
    static final int MAX_SQUARE_SIDE = 1080;

    private CameraUtil() {
    }

    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Picks the largest square size no bigger than 1080x1080. Without one, the smallest square;
     * without any square, the first size offered.
     */
    public static Size chooseSquareVideoSize(Size[] choices) {
        Size best = null;
        Size smallestSquare = null;
        for (Size size : choices) {
            if (size.getWidth() != size.getHeight()) {
                continue;
            }
            if (smallestSquare == null || size.getWidth() < smallestSquare.getWidth()) {
                smallestSquare = size;
            }
            if (size.getWidth() <= MAX_SQUARE_SIDE && (best == null || size.getWidth() > best.getWidth())) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        if (smallestSquare != null) {
            return smallestSquare;
        }
        return choices[0];
    }

    /**
     * Orientation hint (degrees) for a recording made at the given display rotation: back
     * sensors are mounted at 90 degrees, front sensors at 270 degrees.
     */
    public static int getOrientation(int rotation, boolean isFrontFacing) {
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (isFrontFacing) {
            return (270 + degrees) % 360;
        }
        return (90 - degrees + 360) % 360;
    }
}
