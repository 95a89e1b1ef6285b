/*
 * Loads each adapter once with no ad put in for its plat id, so the SDK answers with a failure,
 * and checks the exact message that adapter passes to the core. One case is picked for each
 * distinct failure listener: the SDK-drawn listener, the native splash's NativeAdError, the native
 * advance error and the reward video.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.example.AdHost;

import org.junit.Test;

/** A load with no ad put in, on each of the adapters' distinct failure paths. */
public class OppoLoadFailureTest extends HostedTest {

    @Test
    public void eachFailurePathTellsTheCoreWithTheSdksCodeAndMessage() throws Exception {
        // Each row holds the adapter name, its plat id and the event the core must hear; the
        // messages are compared character for character, spacing and colons included, since each
        // path builds its own.
        String[][] cases = {
                {"OppoInterstitialAdapter", "636", "onReceiveAdFailed code ： 1 paramString : no fill"}, // SDK-drawn listener
                {"OppoNativeSplashAdapter", "637", "onReceiveAdFailed  code : 1 msg : no fill"}, // NativeAdError
                {"OppoNative2Adapter", "695", "onReceiveAdFailed  code : 1 error : no fill"}, // native advance
                {"OppoVideoAdapter", "636", "onVideoAdFailedToLoad code ： 1 paramString : no fill"}, // reward video
        };
        for (int i = 0; i < cases.length; i++) {
            DAUAdPlatDistribConfig config = AdHost.platConfig(Integer.parseInt(cases[i][1]), "30001," + cases[i][1]);
            // The host keeps its events across the loop, so after case i there are i + 1 events
            // and the newest is at index i.
            host.startApp(config);
            DAUAdsAdapter adapter = host.create(cases[i][0], config);
            host.load(adapter);
            // The adapter name is the assertion message, which points at the failing case.
            assertEquals(cases[i][0], i + 1, host.events.size());
            assertEquals(cases[i][0], cases[i][2], host.events.get(i));
            assertFalse(cases[i][0], adapter.isLoaded());
        }
    }
}
