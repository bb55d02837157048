/*
 * Declares one onDestroy hook that implementers provide for teardown.
 */
package com.lanmedor.camera.core.interfaces;

public interface IVideoTrimmerView {
    void onDestroy();
}
