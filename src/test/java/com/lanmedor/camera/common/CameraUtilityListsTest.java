/*
 * Loads the text editor's font and colour lists from assets through the camera utility and checks
 * them under Robolectric. The font list must match the eight expected ids in the same order. The
 * colour list must have exactly fifteen entries, and each colour string must parse.
 */
package com.lanmedor.camera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;

import com.lanmedor.camera.R;
import com.lanmedor.camera.data.model.EditorColorsModel;
import com.lanmedor.camera.data.model.EditorFontModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The text editor's font list resolves all eight fonts to loadable R.font ids; its colour list parses. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilityListsTest {

    @Test
    public void fontListResolvesEveryFontAndColourListParses() {
        Context context = RuntimeEnvironment.getApplication();
        // Fonts are compared by index, so this array's order is the order the asset list must
        // keep.
        int[] expected = {
            R.font.inter_extra_bold, R.font.inter_extra_bold_italic, R.font.bebas_neue_regular, R.font.courier_prime_bold,
            R.font.scope_one_regular, R.font.lora_bold, R.font.varela_round_regular, R.font.nunito_extra_bold,
        };
        List<EditorFontModel> fonts = CameraUtility.INSTANCE.getFontListFromJSONAssets(context);
        assertEquals(expected.length, fonts.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("font " + i, expected[i], fonts.get(i).getFontId());
            // getFont must also yield a typeface, so an id that resolves but cannot load as a font
            // fails here.
            assertNotNull("font " + i, ResourcesCompat.getFont(context, fonts.get(i).getFontId()));
        }

        List<EditorColorsModel> colors = CameraUtility.INSTANCE.getColorListFromAssets(context);
        assertEquals(15, colors.size());
        assertEquals(Color.WHITE, Color.parseColor(colors.get(0).getColorHexa()));
        for (EditorColorsModel c : colors) {
            // Color.parseColor throws on a string it cannot parse, so any malformed entry fails
            // the test without an assert.
            Color.parseColor(c.getColorHexa());
        }
    }
}
