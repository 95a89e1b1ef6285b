package com.jh.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.pdragon.common.UserAppHelper;

public class DAULogger {
    private static final String TAG = "DAU-AdsSDK";

    /**
     * The ads test mode: a running video is closed automatically shortly after it starts
     * (see AdsCloseUtil). Off by default.
     */
    public static boolean isOpenAdsTest = false;

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs only when the running app is debuggable; nothing when there is no app.
     */
    public static void LogDByDebug(String msg) {
        Application app = UserAppHelper.curApp();
        if (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Whether the ads test state must be reset for a new request in this context: true for a
     * live (non-finishing) Activity, false otherwise.
     */
    public static boolean needReqInit(Context ctx) {
        return ctx instanceof Activity && !((Activity) ctx).isFinishing();
    }
}
