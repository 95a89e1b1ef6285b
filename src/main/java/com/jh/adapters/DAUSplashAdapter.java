package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of the splash adapters: rootView is the container the core gives for the splash.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    private DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener listener) {
        super(2, ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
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
