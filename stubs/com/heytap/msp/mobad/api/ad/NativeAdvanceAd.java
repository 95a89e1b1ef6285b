// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;

import java.util.Collections;

/** Native ads the app draws itself and binds to a container (INativeAdvanceData). */
public class NativeAdvanceAd {
    private final String pid;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String pid, INativeAdvanceLoadListener listener) {
        this.pid = pid;
        this.listener = listener;
    }

    /** Posts onAdSuccess with the ad put in for the pid, or onAdFailed(NO_FILL, ...). */
    public void loadAd() {
        final StandInAds.Ad ad = StandInAds.get(pid);
        StandIn.post(() -> {
            if (ad == null) {
                listener.onAdFailed(StandInAds.NO_FILL, StandInAds.NO_FILL_MSG);
            } else {
                listener.onAdSuccess(Collections.singletonList(new NativeData(ad)));
            }
        });
    }
}
