/*
 * Binds interstitial zone settings and an interstitial core listener to the shared adapter base,
 * passing ad type 1 and every argument straight through.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base of the interstitial adapters.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener listener) {
        super(1, ctx, adzConfig, adPlatConfig, listener);
    }
}
