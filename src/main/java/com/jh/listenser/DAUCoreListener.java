package com.jh.listenser;

/**
 * What an adapter of type A tells the core: the banner, interstitial and splash core listeners are
 * this for their adapter type.
 */
public interface DAUCoreListener<A> {
    void onReceiveAdSuccess(A adapter);

    void onReceiveAdFailed(A adapter, String error);

    void onShowAd(A adapter);

    void onClickAd(A adapter);

    void onCloseAd(A adapter);
}
