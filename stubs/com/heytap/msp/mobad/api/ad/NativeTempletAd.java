// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

/**
 * Template ads the SDK draws and the app places: each view shows the ad's title and a close
 * control. A tap reports onAdClick, the close control onAdClose; render() reports
 * onRenderSuccess, and onAdShow once the view is attached to a window.
 */
public class NativeTempletAd {
    private final Context context;
    private final String pid;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String pid, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.pid = pid;
        this.listener = listener;
    }

    /** Posts onAdSuccess with one view of the ad put in for the pid, or onAdFailed(NO_FILL). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (ad == null) {
                listener.onAdFailed(new NativeAdError(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG));
            } else {
                listener.onAdSuccess(Collections.singletonList(new TempletView(ad)));
            }
        });
    }

    private class TempletView implements INativeTempletAdView {
        private final ViewGroup view;
        private boolean destroyed;

        TempletView(StandInAds.Ad ad) {
            view = StandIn.adView(context, ad.title, () -> {
                if (!destroyed) {
                    listener.onAdClick(this);
                }
            }, () -> {
                if (!destroyed) {
                    listener.onAdClose(this);
                }
            });
        }

        @Override
        public ViewGroup getAdView() {
            return view;
        }

        @Override
        public void render() {
            StandIn.post(() -> {
                if (!destroyed) {
                    listener.onRenderSuccess(this);
                }
            });
            StandIn.whenAttached(view, () -> {
                if (!destroyed) {
                    listener.onAdShow(this);
                }
            });
        }

        /** Stops this view's callbacks. */
        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
