/*
 * Native core callbacks that mirror the generic ones, except that success carries the loaded ads
 * and there is no close callback.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * What a native adapter tells the core.
 */
public interface DAUNativeCoreListener {
    void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> adsInfos);

    void onReceiveAdFailed(DAUNativeAdapter adapter, String error);

    void onShowAd(DAUNativeAdapter adapter);

    void onClickAd(DAUNativeAdapter adapter);
}
