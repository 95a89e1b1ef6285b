package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

/**
 * Base of the splash adapters: rootView is the container the core gives for the splash.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener listener) {
        super(2, ctx, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }
}
