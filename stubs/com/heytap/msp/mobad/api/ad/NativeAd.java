// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

/** Native ads the app draws itself (INativeAdData). */
public class NativeAd {
    private final String pid;
    private INativeAdListener listener;
    private NativeData data;

    public NativeAd(Context context, String pid, INativeAdListener listener) {
        this.pid = pid;
        this.listener = listener;
    }

    /** Posts onAdSuccess with the ad put in for the pid, or onAdFailed(NO_FILL). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdFailed(new NativeAdError(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG));
                return;
            }
            data = new NativeData(ad);
            listener.onAdSuccess(Collections.singletonList(data));
        });
    }

    /** Stops the callbacks; the loaded data is no longer valid. */
    public void destroyAd() {
        listener = null;
        if (data != null) {
            data.release();
        }
    }
}
