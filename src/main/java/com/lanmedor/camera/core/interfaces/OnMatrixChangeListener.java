/*
 * Receives each updated crop Matrix plus touch down, click and release events.
 */
package com.lanmedor.camera.core.interfaces;

import android.graphics.Matrix;

public interface OnMatrixChangeListener {
    void onChange(Matrix cropMatrix);
    void onTouchDown();
    void onTouchClick();
    void onTouchRelease();
}
