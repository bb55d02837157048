/*
 * Checks how CameraUtil.chooseSquareVideoSize picks a recording size from the sizes a camera
 * offers. The test runs under Robolectric so that android.util.Size can be built and compared.
 */
package com.lanmedor.ui.common;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilTest {

    @Test
    public void chooseSquareVideoSize_picksLargestSquareUpTo1080() {
        // Wide and square sizes are mixed. 1440x1440 is square but above 1080, so the expected
        // pick is 1080x1080, not the smaller squares 720 or 480.
        Size[] sizes = {new Size(1920, 1080), new Size(1440, 1440), new Size(1080, 1080),
                new Size(1280, 720), new Size(720, 720), new Size(480, 480)};
        assertEquals(new Size(1080, 1080), CameraUtil.chooseSquareVideoSize(sizes));
    }

    @Test
    public void chooseSquareVideoSize_fallsBackToSmallestSquareThenFirstSize() {
        // With no square at or under 1080, the smaller square, 1440, wins over 2160. With no
        // square at all, the first entry of the array is returned.
        assertEquals(new Size(1440, 1440), CameraUtil.chooseSquareVideoSize(
                new Size[]{new Size(2160, 2160), new Size(1920, 1080), new Size(1440, 1440)}));
        assertEquals(new Size(1920, 1080), CameraUtil.chooseSquareVideoSize(
                new Size[]{new Size(1920, 1080), new Size(1280, 720)}));
    }
}
