/*
 * Result callback delivering either the produced text or an error message.
 */
package com.lanmedor.camera.core.interfaces;

public interface WavToTextCallback {
    void onSuccess(String text);
    void onFailed(String errorMessage);
}
