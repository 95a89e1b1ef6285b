// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * A full-screen video ad the SDK draws over the activity. It plays nothing: shown, it reports
 * onAdShow and onVideoPlayComplete. A tap reports onAdClick; the close control removes it and
 * reports onAdClose.
 */
public class InterstitialVideoAd {
    private final Activity activity;
    private final String pid;
    private final IInterstitialVideoAdListener listener;
    private StandInAds.Ad loaded;
    private View overlay;

    public InterstitialVideoAd(Activity activity, String pid, IInterstitialVideoAdListener listener) {
        this.activity = activity;
        this.pid = pid;
        this.listener = listener;
    }

    /** Posts onAdReady for the ad put in for the pid, or onAdFailed(NO_FILL, ...). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            loaded = ad;
            if (ad == null) {
                listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
            } else {
                listener.onAdReady();
            }
        });
    }

    /** Shows the loaded ad once; does nothing without a loaded ad. */
    public void showAd() {
        if (loaded == null || overlay != null) {
            return;
        }
        overlay = StandIn.adView(activity, loaded.title, listener::onAdClick, () -> {
            StandIn.remove(overlay);
            overlay = null;
            listener.onAdClose();
        });
        loaded = null;
        StandIn.showOverlay(activity, overlay);
        StandIn.post(() -> {
            listener.onAdShow();
            listener.onVideoPlayComplete();
        });
    }
}
