/*
 * Reads and writes ints in a single app-wide preferences file through a lazily created singleton.
 * Every call fetches the file again through the running Application.
 */
package com.pdragon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pdragon.common.UserAppHelper;

/**
 * Values kept in the running app's SharedPreferences file "dau_prefs".
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "dau_prefs";

    private static SharedPreferencesUtil instance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        // apply() writes to disk in the background, but the next getInt sees the new value at
        // once.
        getPrefs().edit().putInt(key, value).apply();
    }

    private SharedPreferences getPrefs() {
        // This requires a running Application, because curApp() returns null when there is none.
        return UserAppHelper.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
