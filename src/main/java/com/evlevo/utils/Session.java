package com.evlevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, the same file that Utils.getSharedPrefrences opens.
 */
public class Session {

    /**
     * This is the same preferences file as Utils, so keys written through either class are seen by
     * both.
     */
    public static SharedPreferences getSharedPrefrences(Context context) {
        return Utils.getSharedPrefrences(context);
    }

    /**
     * Each call returns a new editor, and nothing is stored until the caller applies or commits
     * it.
     */
    public static SharedPreferences.Editor getSharedPrefrencesEditor(Context context) {
        return getSharedPrefrences(context).edit();
    }
}
