// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

/** A native ad the app draws itself (NativeAd). */
public interface INativeAdData {
    /** Empty when the ad has no image. */
    List<INativeAdFile> getImgFiles();

    /** Empty when the ad has no icon. */
    List<INativeAdFile> getIconFiles();

    String getTitle();

    String getDesc();

    /** True until the NativeAd is destroyed. */
    boolean isAdValid();

    /** The app reports a click on its view of the ad. */
    void onAdClick(View view);

    /** The app reports that its view of the ad is shown. */
    void onAdShow(View view);
}
