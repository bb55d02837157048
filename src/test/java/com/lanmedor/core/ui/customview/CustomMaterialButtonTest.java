/*
 * Checks that CustomMaterialButton.setEnableDisable switches both whether a tap clicks and the
 * button's alpha: 0.5 when disabled and 1 when enabled.
 */
package com.lanmedor.core.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import com.lanmedor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CustomMaterialButtonTest {

    /**
     * A tap as a finger makes it, DOWN then UP 50 ms later at the same point. The click runs from
     * the main looper, so the looper is idled.
     */
    private static void tap(CustomMaterialButton button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setEnableDisableSwitchesTapsAndLook() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapped in AppTheme, so the button is built with the app's theme.
        CustomMaterialButton button = new CustomMaterialButton(new ContextThemeWrapper(activity, R.style.AppTheme));
        activity.setContentView(button); // attached, so the click posted on release runs
        shadowOf(Looper.getMainLooper()).idle();
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        // Disabled: the tap does not click, and the button is half transparent.
        button.setEnableDisable(false);
        tap(button);
        assertEquals(0, clicks[0]);
        assertEquals(0.5f, button.getAlpha(), 0.001f);

        // Enabled again: the same tap clicks once, and the button is opaque.
        button.setEnableDisable(true);
        tap(button);
        assertEquals(1, clicks[0]);
        assertEquals(1f, button.getAlpha(), 0.001f);
    }
}
