package com.dbtsdk.ad;

import android.app.Activity;
import android.content.Context;

import com.jh.adapters.DAUBannerAdapter;

public class DbtBannerAd {

    /**
     * Hides the banners shown through DAUBannerAdapter in this Activity, on its UI thread
     * (before an interstitial covers the screen). Nothing when ctx is not an Activity.
     */
    public void hideBanner(final Context ctx) {
        if (!(ctx instanceof Activity)) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DAUBannerAdapter.hideBanner(ctx);
            }
        });
    }
}
