package com.ixtavio.cmn.an.log.impl;

import android.content.Context;

import java.io.File;

/**
 * Run settings of the log library: the app context (whose files/logs folder holds the log files)
 * and the debug flag.
 */
public final class LogConfig {

    private static final String LOG_DIR_NAME = "logs";

    private static volatile Context sContext;
    private static volatile boolean sDebug;

    private LogConfig() {
    }

    /**
     * Records the application context and the debug flag.
     *
     * @param context a context of the app (not null)
     * @param debug whether to run in debug mode
     */
    public static void configure(Context context, boolean debug) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sDebug = debug;
    }

    /**
     * Whether log files can be written: configure has run and the log folder (files/logs of the
     * configured context) exists or can be created, and is writable.
     *
     * @param context a context of the app; the folder comes from the configured context
     * @return true when log files can be written
     */
    public static boolean isAvailable(Context context) {
        return availableLogDir() != null;
    }

    /**
     * The log folder, created if missing, or null when it cannot be used or configure has not run.
     */
    static File availableLogDir() {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), LOG_DIR_NAME);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite() ? dir : null;
    }

    /**
     * The debug flag given to configure.
     */
    static boolean isDebug() {
        return sDebug;
    }
}
