package com.pdragon.common;

import android.content.Context;

import com.pdragon.common.utils.CommonUtil;

public class BaseActivityHelper {
    private static final String ONLINE_CONFIG_PREFS = "online_config";

    /**
     * The app's online parameter for key. There is no config server: the value is the string
     * saved under key in the app's SharedPreferences file "online_config", "" when unset.
     */
    public static String getOnlineConfigParams(String key) {
        return UserAppHelper.curApp().getSharedPreferences(ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static int getScreenWidth(Context ctx) {
        return CommonUtil.getScreenWidth(ctx);
    }
}
