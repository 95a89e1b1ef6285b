// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.listener;

/** Events of a RewardVideoAd. */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    /** Old failure call; the stand-in reports failures through onAdFailed(int, String). */
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    /** @param progress play position in seconds */
    void onAdClick(long progress);

    void onLandingPageClose();

    void onLandingPageOpen();

    /** @param progress play position in seconds */
    void onVideoPlayClose(long progress);

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayStart();

    void onReward(Object... args);
}
