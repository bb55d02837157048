package com.lanmedor.core.common;

import android.content.res.Resources;

/** Looks up the app's user-visible text. */
public class LanguageManager {
    /** The text of the string resource [resId]. */
    public static String getStringFromKeyResourceId(Resources resources, int resId) {
        return resources.getString(resId);
    }
}
