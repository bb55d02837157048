/*
 * Checks ModToolsPrivacyManager.isMembersOnly on action lists parsed from JSON with Gson.
 */
package com.lanmedor.ui.data.viewmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmedor.core.data.model.ActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModToolsPrivacyManagerTest {

    /**
     * The TypeToken carries the generic List<ActionModel> type, which Gson needs to build
     * ActionModel items instead of plain maps.
     */
    private static List<ActionModel> actions(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ActionModel>>() {
        }.getType());
    }

    /** The privacy row of a loop reads the server's actions: only "members" makes it members-only. */
    @Test
    public void membersOnlyComesFromTheLoopsActions() {
        // The mute action is ignored. The who_can_see_loop_profile entry decides, and only the
        // value members gives true.
        assertTrue(ModToolsPrivacyManager.isMembersOnly(actions(
                "[{\"action\":\"mute\",\"value\":1},{\"action\":\"who_can_see_loop_profile\",\"value\":\"members\"}]")));
        assertFalse(ModToolsPrivacyManager.isMembersOnly(actions(
                "[{\"action\":\"who_can_see_loop_profile\",\"value\":\"everyone\"}]")));
    }
}
