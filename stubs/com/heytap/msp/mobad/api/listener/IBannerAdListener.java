// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.listener;

/** Events of a BannerAd. */
public interface IBannerAdListener {
    /** Old failure call; the stand-in reports failures through onAdFailed(int, String). */
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
