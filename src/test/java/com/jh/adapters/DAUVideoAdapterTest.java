/*
 * Checks the load rules of DAUVideoAdapter with a subclass that counts the requests it is asked to
 * start and takes its results from the test. A result is held 500 ms before the core hears it, so
 * the load helper advances the main looper by that much after each result. The tests cover the
 * failure limit and its reset on success, the minimum interval between requests, the silent
 * timeout, the show count kept for platform 521, and stopLoad.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.example.AdHost;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.NumUtil;

import org.junit.Test;

import java.time.Duration;

public class DAUVideoAdapterTest extends HostedTest {

    /** The test gives the results; requests counts the loads started. */
    public static class Video extends DAUVideoAdapter {
        int requests;

        public Video(Context c, DAUVideoConfig z, DAUAdPlatDistribConfig p, DAUVideoCoreListener l) {
            super(c, z, p, l);
        }

        @Override public boolean startRequestAd() { requests++; return true; }
        @Override public void onFinishClearCache() { }
        @Override protected void requestTimeOut() { }
        @Override public void startShowAd() { }
        /**
         * Loaded exactly while mState is STATE_SUCCESS, so the tests see the base class's state
         * through isLoaded.
         */
        @Override public boolean isLoaded() { return mState == STATE_SUCCESS; }
        @Override public void onPause() { }
        @Override public void onResume() { }
    }


    private Video video(DAUAdPlatDistribConfig plat) throws Exception {
        return (Video) host.create(Video.class.getName(), plat);
    }

    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One full load: a request, its result, then the 500 ms hold, so the result has reached the
     * core before the next load starts.
     */
    private void load(Video v, boolean success) {
        v.handle(0);
        if (success) {
            v.notifyRequestAdSuccess();
        } else {
            v.notifyRequestAdFail("no fill");
        }
        advance(500);
    }

    @Test
    public void moreFailuresThanMaxAreRefusedUntilSuccessResets() throws Exception {
        DAUAdPlatDistribConfig plat = AdHost.platConfig(636, "a,p");
        // With at most 1 failure allowed, the sequence is fail (1, still allowed), success (back
        // to 0), fail (1), fail (2); the fifth handle is then refused without a request and leaves
        // the state FAIL.
        plat.maxReqFailTimes = 1;
        Video v = video(plat);
        load(v, false);
        load(v, true);
        load(v, false);
        load(v, false);
        assertEquals(4, v.requests);
        v.handle(0);
        assertEquals(4, v.requests);
        assertEquals(DAUAdsAdapter.STATE_FAIL, v.mState);
    }

    @Test
    public void secondRequestWaitsForReqInter() throws Exception {
        DAUAdPlatDistribConfig plat = AdHost.platConfig(636, "a,p");
        // With reqInter set, a handle right after a request starts no request and puts the adapter
        // in STATE_FAIL.
        plat.reqInter = 1;
        Video v = video(plat);
        v.handle(0);
        v.handle(0);
        assertEquals(1, v.requests);
        assertEquals(DAUAdsAdapter.STATE_FAIL, v.mState);
        // The interval runs on the real clock.
        host.waitFor(() -> {
            v.handle(0);
            return v.requests == 2;
        });
        assertEquals(2, v.requests);
    }

    @Test
    public void earlyResultIsHeld500ms() throws Exception {
        Video v = video(AdHost.platConfig(636, "a,p"));
        v.handle(0);
        v.notifyRequestAdSuccess();
        // At 499 ms the success is still held; the core hears it at exactly 500 ms.
        advance(499);
        assertTrue(host.events.isEmpty());
        advance(1);
        assertEquals("[onVideoAdLoaded]", host.events.toString());
    }

    @Test
    public void timeoutFailsLoadSilently() throws Exception {
        Video v = video(AdHost.platConfig(636, "a,p"));
        // skipOutTime 1 gives a 1000 ms timeout, which fails the load without telling the core,
        // and the success that comes after it is dropped.
        v.adzConfig.skipOutTime = 1;
        v.handle(0);
        advance(1000);
        assertEquals(DAUAdsAdapter.STATE_FAIL, v.mState);
        v.notifyRequestAdSuccess();
        advance(500);
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void platform521CountsItsShowsOnly() throws Exception {
        Video v = video(AdHost.platConfig(521, "a,p"));
        // The count is read first and compared as a difference, so the test holds whatever value
        // NumUtil already has.
        int before = NumUtil.getInstance().getNumCount("4_521_show");
        load(v, true);
        // Load, click and completion leave the count alone; only notifyVideoStarted raises it by
        // 1.
        v.notifyClickAd();
        v.notifyVideoCompleted();
        assertEquals(before, NumUtil.getInstance().getNumCount("4_521_show"));
        v.notifyVideoStarted();
        assertEquals(before + 1, NumUtil.getInstance().getNumCount("4_521_show"));
    }

    @Test
    public void stopLoadDropsHeldResultAndRefusesLoads() throws Exception {
        Video v = video(AdHost.platConfig(636, "a,p"));
        v.handle(0);
        v.notifyRequestAdSuccess();
        // stopLoad inside the 500 ms hold drops the held success, and the later handle starts no
        // request.
        v.stopLoad();
        advance(500);
        v.handle(0);
        assertEquals(1, v.requests);
        assertEquals(DAUAdsAdapter.STATE_FAIL, v.mState);
        assertTrue(host.events.isEmpty());
    }
}
