package com.jalrovel.stmj.jat.newsstand.heartrhythm.providers;

import android.content.Context;

/**
 * The app's stored preferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCE_NAME = "jbsm_preferences";
    private static final String KEY_REQUIRED_TO_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD =
            "required_to_display_network_dialog_on_download";

    /**
     * Stores whether a download must first show the dialog that tells of no network.
     *
     * @param context  Context.
     * @param required true when the dialog is to be shown.
     */
    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REQUIRED_TO_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, required).apply();
    }
}
