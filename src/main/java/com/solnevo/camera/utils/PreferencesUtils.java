/*
 * Stores and reads strings in one shared preferences file named by NAME, opened in mode 0, which
 * is the private mode.
 */
package com.solnevo.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static final String NAME = "xxxPreferences";

    public static void putString(Context context, String key, String value){
        get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key){
        // Returns null when the key has never been stored.
        return get(context).getString(key, null);
    }


    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, 0);
    }

}
