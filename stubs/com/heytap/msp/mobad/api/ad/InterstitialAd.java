// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * A full-screen ad the SDK draws over the activity: the ad's title and a close control. A tap
 * reports onAdClick; the close control removes it and reports onAdClose.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String pid;
    private IInterstitialAdListener listener;
    private StandInAds.Ad loaded;
    private View overlay;

    public InterstitialAd(Activity activity, String pid) {
        this.activity = activity;
        this.pid = pid;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdReady for the ad put in for the pid, or onAdFailed(NO_FILL, ...). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            loaded = ad;
            if (ad == null) {
                listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
            } else {
                listener.onAdReady();
            }
        });
    }

    /** Shows the loaded ad once and posts onAdShow; does nothing without a loaded ad. */
    public void showAd() {
        if (loaded == null || overlay != null) {
            return;
        }
        overlay = StandIn.adView(activity, loaded.title, () -> {
            if (listener != null) {
                listener.onAdClick();
            }
        }, () -> {
            StandIn.remove(overlay);
            overlay = null;
            if (listener != null) {
                listener.onAdClose();
            }
        });
        loaded = null;
        StandIn.showOverlay(activity, overlay);
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    /** Removes the ad and stops all callbacks. */
    public void destroyAd() {
        listener = null;
        loaded = null;
        StandIn.remove(overlay);
        overlay = null;
    }
}
