package com.lanmedor.ui.core.interfaces;

/**
 * Callbacks of a two-handle range seek bar (positions in milliseconds).
 */
public interface SeekBarRangeChanged {
    /** A handle was grabbed. */
    void onRangeStart(boolean isLeft);

    /** A handle is moving. */
    void onRangeSelection(long startPosition, long endPosition, boolean isLeftSelected);

    /** A handle was released at a new range. */
    void onRangeChanged(long startPosition, long endPosition, boolean isLeftSelected);

    void onRangeEnd();
}
