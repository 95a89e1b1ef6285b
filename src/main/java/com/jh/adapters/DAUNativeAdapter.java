/*
 * Adapts native ad requests to the shared adapter base, which is given ad type 3 and no listener.
 * The native core listener is kept here instead, because its callbacks differ from the generic
 * ones. The base's no-argument request always becomes a request for position 0. A successful load
 * hands the loaded ads to the core, and other base events are translated in notifyCore. After
 * finish, no event reaches the core.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the native adapters: a loaded request hands its ads to the core through
 * notifyRequestAdSuccess(List).
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    private DAUNativeCoreListener coreListener;

    public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUNativeCoreListener listener) {
        // The base gets null because the native listener does not share the generic callback
        // shape, so every core event arrives through notifyCore.
        super(3, ctx, adzConfig, adPlatConfig, null);
        this.coreListener = listener;
    }

    /**
     * Starts loading the ads (handle passes position 0).
     */
    public abstract boolean startRequestAd(int position);

    /**
     * This is final, so subclasses implement only the positional request, and each base-triggered
     * request uses position 0.
     */
    @Override
    protected final boolean startRequestAd() {
        return startRequestAd(0);
    }

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> adsInfos) {
        // The ads are forwarded only when requestAdSuccess() returns true and the adapter has not
        // been finished.
        if (requestAdSuccess() && coreListener != null) {
            coreListener.onReceiveAdSuccess(this, adsInfos);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This is cleared after super.finish(), so events raised during it still reach the core.
        // From then on, both notify paths drop events.
        coreListener = null;
    }

    @Override
    protected void notifyCore(int event, String msg) {
        if (coreListener == null) {
            return;
        }
        // Any other event code is ignored, since the native listener has no close callback.
        switch (event) {
            case CORE_RECEIVE_SUCCESS:
                // notifyRequestAdSuccess() without ads
                coreListener.onReceiveAdSuccess(this, new ArrayList<DAUNativeAdsInfo>());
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
