/*
 * Callback contract for reporting camera access, null-pointer, interruption and I/O exceptions,
 * plus a failed session configuration.
 */
package com.lanmedor.camera.core.interfaces;

import android.hardware.camera2.CameraAccessException;

import java.io.IOException;

public interface Camera2Listener {
    void onCameraException(CameraAccessException e);
    void onNullPointerException(NullPointerException e);
    void onInterruptedException(InterruptedException e);
    void onIOException(IOException e);
    void onConfigurationFailed();
}
