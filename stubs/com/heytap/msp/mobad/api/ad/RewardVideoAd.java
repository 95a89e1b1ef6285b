// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * A rewarded video the SDK draws over the activity. It plays nothing: shown, it reports
 * onVideoPlayStart, onVideoPlayComplete and onReward. A tap reports onAdClick(0); the close
 * control removes it and reports onVideoPlayClose(0).
 */
public class RewardVideoAd {
    private final Context context;
    private final String pid;
    private IRewardVideoAdListener listener;
    private StandInAds.Ad loaded;
    private View overlay;

    public RewardVideoAd(Context context, String pid, IRewardVideoAdListener listener) {
        this.context = context;
        this.pid = pid;
        this.listener = listener;
    }

    /** Posts onAdSuccess for the ad put in for the pid, or onAdFailed(NO_FILL, ...). */
    public void loadAd(RewardVideoAdParams params) {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            loaded = ad;
            if (ad == null) {
                listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
            } else {
                listener.onAdSuccess();
            }
        });
    }

    /** True from a successful load until the ad is shown. */
    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded ad once; does nothing without a loaded ad or an Activity context. */
    public void showAd() {
        if (loaded == null || overlay != null || !(context instanceof Activity)) {
            return;
        }
        overlay = StandIn.adView(context, loaded.title, () -> {
            if (listener != null) {
                listener.onAdClick(0);
            }
        }, () -> {
            StandIn.remove(overlay);
            overlay = null;
            if (listener != null) {
                listener.onVideoPlayClose(0);
            }
        });
        loaded = null;
        StandIn.showOverlay((Activity) context, overlay);
        StandIn.post(() -> {
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        });
        StandIn.post(() -> {
            if (listener != null) {
                listener.onVideoPlayComplete();
            }
        });
        StandIn.post(() -> {
            if (listener != null) {
                listener.onReward();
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
