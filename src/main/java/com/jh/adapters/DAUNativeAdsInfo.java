package com.jh.adapters;

import android.view.View;

import java.util.HashMap;

/**
 * One loaded native ad: its content (views and texts by key) and the calls through which the app
 * that shows it tells the adapter.
 */
public class DAUNativeAdsInfo {

    /**
     * The adapter's side: what happens when the app shows, clicks or removes the ad view.
     */
    public interface DAUNativeAdsInfoListener {
        void onShowNativeAd(View nativeAdView);

        void onClickNativeAd(View nativeAdView);

        void onRemoveNativeAd(View nativeAdView);
    }

    private final DAUNativeAdsInfoListener mListener;
    private HashMap<String, Object> mContent;

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        mListener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        mContent = content;
    }

    public HashMap<String, Object> getContent() {
        return mContent;
    }

    public void onShowNativeAd(View nativeAdView) {
        mListener.onShowNativeAd(nativeAdView);
    }

    public void onClickNativeAd(View nativeAdView) {
        mListener.onClickNativeAd(nativeAdView);
    }

    public void onRemoveNativeAd(View nativeAdView) {
        mListener.onRemoveNativeAd(nativeAdView);
    }
}
