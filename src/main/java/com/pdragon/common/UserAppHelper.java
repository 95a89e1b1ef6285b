package com.pdragon.common;

import android.app.ActivityThread;
import android.app.Application;

public class UserAppHelper {

    /**
     * The running Application, or null when there is none.
     */
    public static Application curApp() {
        return ActivityThread.currentApplication();
    }
}
