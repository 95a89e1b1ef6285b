// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * A splash ad the SDK draws over the activity; the constructor starts the load. On fill the ad's
 * title covers the activity and onAdShow is reported; without one onAdFailed(NO_FILL, ...). A tap
 * reports onAdClick; the close control removes it and reports onAdDismissed.
 */
public class SplashAd {
    private ISplashAdListener listener;
    private View view;

    public SplashAd(final Activity activity, String pid, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (this.listener == null) {
                return;
            }
            if (ad == null) {
                this.listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
                return;
            }
            view = StandIn.adView(activity, ad.title, () -> {
                if (this.listener != null) {
                    this.listener.onAdClick();
                }
            }, () -> {
                StandIn.remove(view);
                view = null;
                if (this.listener != null) {
                    this.listener.onAdDismissed();
                }
            });
            StandIn.showOverlay(activity, view);
            this.listener.onAdShow();
        });
    }

    /** Removes the ad and stops all callbacks. */
    public void destroyAd() {
        listener = null;
        StandIn.remove(view);
        view = null;
    }
}
