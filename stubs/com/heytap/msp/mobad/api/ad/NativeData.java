// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/** One loaded native ad, as NativeAd and NativeAdvanceAd hand it out. Valid until release(). */
final class NativeData implements INativeAdData, INativeAdvanceData {
    /**
     * Wraps one StandInAds.Ad and serves both native-ad interfaces from it; release() clears the
     * valid flag and the interact listener, so click, show and media callbacks that fire later do
     * nothing.
     */
    private static final String TAG = "StandInAds";

    private final StandInAds.Ad ad;
    private boolean valid = true;
    private INativeAdvanceInteractListener interactListener;

    NativeData(StandInAds.Ad ad) {
        this.ad = ad;
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return files(ad.imageUrl);
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return files(ad.iconUrl);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return TextUtils.isEmpty(ad.logoUrl) ? null : file(ad.logoUrl);
    }

    @Override
    public String getTitle() {
        return ad.title;
    }

    @Override
    public String getDesc() {
        return ad.desc;
    }

    @Override
    public String getClickBnText() {
        return ad.clickBnText;
    }

    @Override
    public int getCreativeType() {
        return ad.creativeType;
    }

    @Override
    public boolean isAdValid() {
        return valid;
    }

    /** The app's report of a click on its view; logged. */
    @Override
    public void onAdClick(View view) {
        Log.d(TAG, "native ad click: " + ad.title);
    }

    /** The app's report that its view is shown; logged. */
    @Override
    public void onAdShow(View view) {
        Log.d(TAG, "native ad show: " + ad.title);
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (valid && interactListener != null) {
                    interactListener.onClick();
                }
            });
        }
        StandIn.whenAttached(container, () -> {
            if (valid && interactListener != null) {
                interactListener.onShow();
            }
        });
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, final INativeAdvanceMediaListener listener) {
        TextView label = new TextView(context);
        label.setText(ad.title);
        mediaView.addView(label);
        StandIn.whenAttached(mediaView, () -> {
            if (valid && listener != null) {
                listener.onVideoPlayStart();
            }
            if (valid && listener != null) {
                listener.onVideoPlayComplete();
            }
        });
    }

    @Override
    public void release() {
        valid = false;
        interactListener = null;
    }

    private static List<INativeAdFile> files(String url) {
        return TextUtils.isEmpty(url) ? Collections.<INativeAdFile>emptyList()
                : Collections.singletonList(file(url));
    }

    private static INativeAdFile file(final String url) {
        return () -> url;
    }
}
