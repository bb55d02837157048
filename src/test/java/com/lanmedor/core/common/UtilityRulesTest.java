/*
 * Checks Utility's time formats, BEColorType's colour parsing, and how the current user is read
 * from the genuin_prefs shared preferences.
 */
package com.lanmedor.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.lanmedor.core.core.enums.BEColorType;
import com.lanmedor.core.data.model.MembersModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /** Trim screens show positions as mm:ss; the trim command takes seconds with milliseconds. */
    @Test
    public void timeFormats() {
        // Partial seconds are dropped: 75 999 ms counts as 75 s and shows as 01:15.
        assertEquals("01:15", Utility.milliToStringTrim(75_999L));
        assertEquals("00:05", Utility.milliToStringTrim(5_000));
        // Minutes do not wrap into hours: 3 661 000 ms is 61 min 1 s, shown as 61:01.
        assertEquals("61:01", Utility.milliToStringTrim(3_661_000L));
        assertEquals("01:05", Utility.formatSeconds(65));
        // Seconds with three decimals: 2 500 ms becomes 2.500.
        assertEquals("2.500", Utility.milliToString(2_500L));
        assertEquals("15.000", Utility.milliToString(15_000L));
        // 12.5 s gives 13, so a half second counts upward here, unlike milliToStringTrim.
        assertEquals(13, Utility.getDurationInt(12_500L));
        // Takes seconds as text and shows minutes without a leading zero: 75 becomes 1:15.
        assertEquals("1:15", Utility.getDurationText("75"));
    }

    @Test
    public void parsedColor() {
        assertEquals(Color.rgb(0x12, 0x12, 0x12), BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.getValue()));
        // An #AARRGGBB string keeps its alpha, and text that is no colour falls back to black, as
        // null does.
        assertEquals(0x80FF0000, BEColorType.parsedColor("#80FF0000"));
        assertEquals(Color.BLACK, BEColorType.parsedColor("not a colour"));
        assertEquals(Color.BLACK, BEColorType.parsedColor(null));
    }

    /** Upload file names and the logged-in checks rest on the stored user. */
    @Test
    public void currentUserComesFromPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // With empty preferences there is no login, yet getCurrentUserObject still returns a user,
        // whose id is null.
        assertFalse(Utility.isLoggedIn(context));
        assertEquals(null, Utility.getCurrentUserObject(context, "").getUserId());

        // commit writes at once, so the reads below see u42 and the stored JSON.
        context.getSharedPreferences("genuin_prefs", Context.MODE_PRIVATE).edit()
                .putString("genu_user", "u42")
                .putString("genu_user_object", "{\"nickname\":\"ann\",\"is_avatar\":true}")
                .commit();
        assertTrue(Utility.isLoggedIn(context));
        assertEquals("u42", SharedPrefUtils.getStringPreference(context, "genu_user"));
        MembersModel user = Utility.getCurrentUserObject(context, "");
        // The id comes from genu_user, since the stored JSON has only nickname and is_avatar.
        assertEquals("u42", user.getUserId());
        assertEquals("ann", user.getNickname());
        assertTrue(user.isAvatar());
    }
}
