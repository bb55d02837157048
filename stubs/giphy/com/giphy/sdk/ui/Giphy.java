package com.giphy.sdk.ui;

import android.content.Context;

/**
 * Stand-in for the Giphy SDK's entry point (the GIF service can't be had here): configure keeps
 * the API key, which GiphyDialogFragment sends to the app server stand-in's GIF list.
 */
public class Giphy {

    static String apiKey;

    public static void configure(Context context, String apiKey) {
        Giphy.apiKey = apiKey;
    }
}
