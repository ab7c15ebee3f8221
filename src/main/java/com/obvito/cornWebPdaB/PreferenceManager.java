package com.obvito.cornWebPdaB;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings (the server address, the user id) in its SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "cornWebPdaB";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A key never set gives "".
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
