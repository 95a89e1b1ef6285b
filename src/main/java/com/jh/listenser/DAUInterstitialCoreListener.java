package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * What an interstitial adapter tells the core.
 */
public interface DAUInterstitialCoreListener extends DAUCoreListener<DAUInterstitialAdapter> {
}
