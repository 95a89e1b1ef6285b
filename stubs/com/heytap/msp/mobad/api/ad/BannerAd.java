// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * A banner the SDK draws: a plain view with the ad's title. A tap reports onAdClick; its close
 * control removes it and reports onAdClose; onAdShow comes once it is attached to a window.
 */
public class BannerAd {
    private final Activity activity;
    private final String pid;
    private IBannerAdListener listener;
    private View adView;

    public BannerAd(Activity activity, String pid) {
        this.activity = activity;
        this.pid = pid;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdReady for the ad put in for the pid, or onAdFailed(NO_FILL, ...). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
                return;
            }
            final View view = StandIn.adView(activity, ad.title, () -> {
                if (listener != null) {
                    listener.onAdClick();
                }
            }, () -> {
                StandIn.remove(adView);
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            adView = view;
            StandIn.whenAttached(view, () -> {
                if (listener != null && adView == view) {
                    listener.onAdShow();
                }
            });
            listener.onAdReady();
        });
    }

    /** The loaded ad's view; null until a load fills. */
    public View getAdView() {
        return adView;
    }
}
