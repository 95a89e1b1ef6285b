package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;

/**
 * A platform's app-level setup, run once the app starts.
 */
public abstract class DAUAdsApp {
    public abstract void initAppPlatID(Application application, DAUAdPlatDistribConfig platConfig);
}
