/*
 * Checks the shared request rules of DAUAdsAdapter through two small subclasses whose requests go
 * nowhere, so each test calls the notify methods itself and reads what the core hears from
 * host.events. Time is moved by hand on Robolectric's paused main looper, where the timeout and
 * the delayed work run. The cases cover the request timeout, the first result winning per request,
 * the refusals for a daily cap and a finishing activity, silence after finish, and the banner's
 * framework close button and hiding.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dbtsdk.ad.DbtBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.example.AdHost;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.NumUtil;

import org.junit.Test;

import java.time.Duration;

public class DAUAdsAdapterTest extends HostedTest {

    /** An interstitial whose SDK never answers: the test gives the results. */
    public static class Inters extends DAUInterstitialAdapter {
        /**
         * Returned by getCostomSkipOutTime; when set to 300 below, the timeout fires at 300 ms
         * rather than at the 2000 ms that skipOutTime 2 gives.
         */
        int costomTime;
        /**
         * Set only by the requestTimeOut hook, so a test can tell that the hook ran and not just
         * that the isTimeOut flag was set.
         */
        boolean timedOut;

        public Inters(Context c, DAUInterstitialConfig z, DAUAdPlatDistribConfig p, DAUInterstitialCoreListener l) {
            super(c, z, p, l);
        }

        /**
         * Returning true lets handle treat the request as started, with nothing sent anywhere.
         */
        @Override protected boolean startRequestAd() { return true; }
        @Override protected void onFinishClearCache() { }
        @Override protected void requestTimeOut() { timedOut = true; }
        @Override public int getCostomSkipOutTime() { return costomTime; }
    }

    public static class Banner extends DAUBannerAdapter {
        public Banner(ViewGroup v, Context c, DAUBannerConfig z, DAUAdPlatDistribConfig p, DAUBannerCoreListener l) {
            super(v, c, z, p, l);
        }

        @Override protected boolean startRequestAd() { return true; }
        @Override protected void onFinishClearCache() { }
        @Override protected void requestTimeOut() { }
        /**
         * Exposes the protected hideCloseBtn so a test can ask for a banner without the
         * framework's close button.
         */
        void hideClose() { hideCloseBtn(); }
    }


    /**
     * Builds the adapter by class name through the host, which connects it to the host's listener
     * that records the events.
     */
    private Inters inters(DAUAdPlatDistribConfig plat) throws Exception {
        return (Inters) host.create(Inters.class.getName(), plat);
    }

    /**
     * Runs every main-looper task that falls due within ms of simulated time, so delays are
     * checked to the millisecond without real waiting.
     */
    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timeoutFailsRequestAndDropsLateResult() throws Exception {
        Inters ad = inters(AdHost.platConfig(636, "a,p"));
        // skipOutTime is in seconds: 2 gives the 2000 ms checked next.
        ad.adzConfig.skipOutTime = 2;
        assertEquals(2000, ad.getReqOutTime());
        ad.costomTime = 300;
        assertTrue(ad.handle(0));
        // 299 ms is one short of the 300 ms custom time, so the timeout has not fired; the next
        // millisecond fires it.
        advance(299);
        assertFalse(ad.isTimeOut);
        advance(1);
        assertTrue(ad.isTimeOut);
        assertTrue(ad.timedOut);
        // A success after the timeout is dropped: the core has only the timeout failure, and the
        // adapter is not loaded.
        ad.notifyRequestAdSuccess();
        assertEquals("[onReceiveAdFailed time out]", host.events.toString());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void firstResultWinsAndEndsTimeout() throws Exception {
        Inters ad = inters(AdHost.platConfig(636, "a,p"));
        // Only the first result of each request counts: success then a late failure gives just the
        // success, and the second request's failure shuts out its own later success.
        ad.handle(0);
        ad.notifyRequestAdSuccess();
        ad.notifyRequestAdFail("late");
        ad.handle(0);
        ad.notifyRequestAdFail("no fill");
        ad.notifyRequestAdSuccess();
        // 20 s covers any timeout, so a timeout failure would show up here if a delivered result
        // did not end the timeout.
        advance(20000);
        assertEquals("[onReceiveAdSuccess, onReceiveAdFailed no fill]", host.events.toString());
    }

    @Test
    public void handleRefusesDailyCapAndFinishingActivity() throws Exception {
        DAUAdPlatDistribConfig plat = AdHost.platConfig(90001, "a,p");
        // Entry 0 caps the count kept under example_90001_0 at 1: the first handle passes and
        // raises the count to 1, and a second adapter on the same plat id is refused.
        plat.timesLimit = "1,0,0,0";
        assertTrue(inters(plat).handle(0));
        assertEquals(1, NumUtil.getInstance().getNumCount("example_90001_0"));
        assertFalse(inters(plat).handle(0));
        // A plat id with no cap shows that the refusal after finish comes from the finishing
        // activity alone.
        Inters free = inters(AdHost.platConfig(90002, "a,p"));
        host.activity.finish();
        assertFalse(free.handle(0));
    }

    @Test
    public void coreHearsNothingAfterFinish() throws Exception {
        Inters ad = inters(AdHost.platConfig(636, "a,p"));
        ad.handle(0);
        // After finish, none of the notify calls and no pending timeout reach the core.
        ad.finish();
        ad.notifyRequestAdSuccess();
        ad.notifyShowAd();
        ad.notifyClickAd();
        ad.notifyCloseAd();
        advance(20000);
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void bannerCloseButtonAndHideBanner() throws Exception {
        Banner ad = (Banner) host.create(Banner.class.getName(), AdHost.platConfig(636, "a,p"));
        ad.handle(0);
        // addAdView reports onShowAd itself; no load result was given, so no onReceiveAdSuccess
        // comes before it.
        ad.addAdView(new View(host.activity));
        // The framework's close button, beside the ad view.
        ((FrameLayout) host.container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[onShowAd, onCloseAd]", host.events.toString());

        // hideBanner acts through the main looper, so the container is gone only after idle.
        new DbtBannerAd().hideBanner(host.activity);
        host.idle();
        assertEquals(View.GONE, host.container.getVisibility());

        ad.handle(0);
        // Without the close button, addAdView puts the view straight into the container as its
        // only child, with no FrameLayout around it, and shows the container again after the
        // earlier hide.
        ad.hideClose();
        View view = new View(host.activity);
        ad.addAdView(view);
        assertSame(view, host.container.getChildAt(0));
        assertEquals(1, host.container.getChildCount());
        assertEquals(View.VISIBLE, host.container.getVisibility());
    }
}
