/*
 * Turns a loop's moderator actions into the privacy row of the loop screen, and builds the
 * private-community info bottom sheet in code. Each ActionModel is serialized with Gson and its
 * action and value fields are looked up by name. So the answer depends on how ActionModel
 * serializes, not on its getters.
 */
package com.lanmedor.ui.data.viewmodel;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.model.ActionModel;
import com.lanmedor.ui.R;

import java.util.List;

/**
 * Shows a loop's privacy as set by its moderators. The loop's actions come from the server as
 * {"action": ..., "value": ...} entries; the "who_can_see_loop_profile" action with value
 * "members" limits the loop to its members, anything else leaves it open to everyone.
 */
public final class ModToolsPrivacyManager {

    static final String WHO_CAN_SEE_LOOP_PROFILE = "who_can_see_loop_profile";
    static final String MEMBERS = "members";

    private ModToolsPrivacyManager() {
    }

    /** Fills the privacy row: a lock or an eye icon (when showIcon) and the matching text. */
    public static void setUIForWhoCanSeeLoopProfile(Activity activity, List<ActionModel> actions,
                                                    ImageView icon, TextView text, boolean showIcon) {
        // Visibility and image are set even when the icon is hidden, so the image is already
        // correct if the icon is shown later.
        boolean membersOnly = isMembersOnly(actions);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        icon.setImageResource(membersOnly ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_menu_view);
        text.setText(LanguageManager.getStringFromKeyResourceId(activity.getResources(),
                membersOnly ? R.string.loop_profile_members : R.string.loop_profile_everyone));
    }

    /**
     * A null list, or no matching action, means open to everyone. Only the first non-null
     * who_can_see_loop_profile action counts. Its value is compared ignoring case, so Members
     * counts and a missing value does not.
     */
    static boolean isMembersOnly(List<ActionModel> actions) {
        if (actions == null) {
            return false;
        }
        Gson gson = new Gson();
        for (ActionModel action : actions) {
            if (action == null) {
                continue;
            }
            JsonObject fields = gson.toJsonTree(action).getAsJsonObject();
            if (WHO_CAN_SEE_LOOP_PROFILE.equals(string(fields.get("action")))) {
                return MEMBERS.equalsIgnoreCase(string(fields.get("value")));
            }
        }
        return false;
    }

    private static String string(JsonElement element) {
        // Null for an absent field or a JSON null, so a missing action or value never matches.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** A bottom sheet telling what a private community is. */
    public static void openBottomSheetForPrivateCommunityInfo(Activity activity) {
        // One padding, from Utility.dpToPx(24, activity) rounded to whole pixels, is used on all
        // four sides. The body text gets half of it, rounded down, above it.
        int padding = Math.round(Utility.dpToPx(24, activity));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(LanguageManager.getStringFromKeyResourceId(activity.getResources(),
                R.string.private_community_title));
        TextView info = new TextView(activity);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        info.setPadding(0, padding / 2, 0, 0);
        info.setText(LanguageManager.getStringFromKeyResourceId(activity.getResources(),
                R.string.private_community_info));
        content.addView(title);
        content.addView(info);
        // The sheet's views are built anew on each call, so each call shows a separate dialog.
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(content);
        dialog.show();
    }
}
