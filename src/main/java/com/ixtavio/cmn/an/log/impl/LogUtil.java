package com.ixtavio.cmn.an.log.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug mode of the log library.
 */
public final class LogUtil {

    private static volatile boolean sForceDebug;

    private LogUtil() {
    }

    /**
     * Forces debug mode on (true) or stops forcing it (false).
     */
    public static void setDebug(boolean debug) {
        sForceDebug = debug;
    }

    /**
     * True when debug mode is forced by setDebug, was given to LogConfig.configure, or the app is
     * debuggable (ApplicationInfo.FLAG_DEBUGGABLE).
     *
     * @param context a context of the app
     */
    public static boolean isDebuggable(Context context) {
        if (sForceDebug || LogConfig.isDebug()) {
            return true;
        }
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
