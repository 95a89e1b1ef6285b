/*
 * Initializes the OPPO ad SDK at app start for OPPO platform ids, using the app id before the
 * first comma of adIdVals.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class OppoSdkApp extends DAUAdsApp {
    private static String TAG = "OppoSdkApp";
    /**
     * Set only after a matching id, so other platforms never block a later OPPO init.
     */
    private boolean isinit = false;
    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platConfig) {
        if (isinit){
            return ;
        }
        int id = platConfig.platId;
        if (id == 636 || id == 637 || id == 695 || id == 694 || id == 715 || id == 758 || id == 763 || id == 764 || id == 765) {
            String appid = platConfig.adIdVals.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
            if(OppoSdkManager.getInstance().isOppo()) {
                // The callback is null, so no ad is loaded here.
                OppoSdkManager.getInstance().init(application.getBaseContext(), appid, null);
            }
            isinit = true;
        }
    }
}
