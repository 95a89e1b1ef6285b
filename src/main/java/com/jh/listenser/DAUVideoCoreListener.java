/*
 * Video core callbacks covering load result, playback start and completion, close, click and
 * reward. The reward also passes a placement id string.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * What a video adapter tells the core.
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoAdClicked(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String placementId);
}
