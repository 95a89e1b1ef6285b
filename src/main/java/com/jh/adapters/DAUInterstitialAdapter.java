package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of the interstitial adapters.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    private DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener listener) {
        super(1, ctx, adzConfig, adPlatConfig);
        this.coreListener = listener;
    }

    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        coreListener = null;
    }

    @Override
    protected void notifyCore(int event, String msg) {
        if (coreListener == null) {
            return;
        }
        switch (event) {
            case CORE_RECEIVE_SUCCESS:
                coreListener.onReceiveAdSuccess(this);
                break;
            case CORE_RECEIVE_FAILED:
                coreListener.onReceiveAdFailed(this, msg);
                break;
            case CORE_SHOW:
                coreListener.onShowAd(this);
                break;
            case CORE_CLICK:
                coreListener.onClickAd(this);
                break;
        }
    }
}
