/*
 * Runs the splash, reward video and native feed adapters through the host and checks what shows on
 * screen, how taps and closes behave, and the exact events the core hears. Some callbacks come
 * late: a splash close and a video close are reported about a second after the dismissal, and a
 * native splash is closed by its countdown, so those cases wait on the real clock with waitFor.
 * The native feed cases read the views the adapter hands to the core through the host's nativeAds
 * list.
 */
package com.jh.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.MediaView;
import com.jh.example.AdHost;

import org.junit.Test;

import java.util.Map;

/** The splash, reward video and native feed jobs. */
public class OppoSplashVideoNativeAdaptersTest extends HostedTest {

    @Test
    public void sdkSplashShowsClicksAndReportsItsCloseOneSecondAfterTheDismissal() throws Exception {
        host.run("OppoSplashAdapter", AdHost.platConfig(636, "30001,636"));
        assertTrue(host.screenTexts().contains("Ad 636"));
        host.find(View::hasOnClickListeners).performClick();
        host.findText("X").performClick();
        // After idle the splash is off the screen, but onCloseAd has not come yet: it is reported
        // about a second after the dismissal.
        host.idle();
        assertFalse(host.screenTexts().contains("Ad 636"));
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd"), host.events);
        host.waitFor(() -> host.events.contains("onCloseAd"));
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), host.events);
    }

    @Test
    public void nativeSplashIsClearedOnAClickAndClosesWhenItsCountdownEnds() throws Exception {
        host.run("OppoNativeSplashAdapter", AdHost.platConfig(637, "30001,637"));
        // The native splash shows the ad title, a countdown starting at 5 and a skip label.
        assertTrue(host.screenTexts().containsAll(asList("Ad 637", "5", "跳过")));
        host.find(View::hasOnClickListeners).performClick(); // the picture
        // Tapping the picture clears the container at once, while onCloseAd waits for the
        // countdown to end.
        assertEquals(0, host.container.getChildCount());
        host.waitFor(() -> host.events.contains("onCloseAd")); // showMaxTime 5 s
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), host.events);
    }

    @Test
    public void nativeSplashSkipClosesOnceAndStopsItsCountdown() throws Exception {
        host.run("OppoNativeSplashAdapter", AdHost.platConfig(637, "30001,637"));
        // The skip label closes the splash; waiting 6 s, past the 5 s countdown, shows that the
        // countdown adds no second onCloseAd.
        host.findText("跳过").performClick();
        long end = System.currentTimeMillis() + 6000; // past showMaxTime 5 s
        host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onCloseAd"), host.events);
        // The countdown text still reads 5, so it stopped at the skip.
        assertTrue(host.screenTexts().contains("5"));
    }

    @Test
    public void rewardVideoRewardsAndReloadsAfterItsClose() throws Exception {
        DAUAdsAdapter video = host.run("OppoVideoAdapter", AdHost.platConfig(636, "30001,636"));
        assertTrue(host.screenTexts().contains("Ad 636"));
        host.find(View::hasOnClickListeners).performClick();
        host.findText("X").performClick();
        host.idle();
        assertFalse(host.events.contains("onVideoAdClosed")); // reported 1 s after onVideoPlayClose
        // Seven events: load, start, completion, reward, click, close, then the reload that
        // follows the close.
        host.waitFor(() -> host.events.size() == 7);
        assertEquals(asList("onVideoAdLoaded", "onVideoStarted", "onVideoCompleted", "onVideoRewarded ", "onVideoAdClicked",
                "onVideoAdClosed", "onVideoAdLoaded"), host.events);
        assertTrue(video.isLoaded()); // reloaded: "onVideoRewarded " carries the empty placement id
        video.finish();
        video.handle(0); // a new ad with its listener, though the pid is the same
        host.waitFor(video::isLoaded);
        assertTrue(video.isLoaded());
    }

    @Test
    public void nativeFeedHandsItsViewsToTheCoreAndAddsACloseButtonOnShow() throws Exception {
        host.run("OppoNative2Adapter", AdHost.platConfig(695, "30001,695"));
        // The content map gives the core its views by key; the host keeps each native ad it
        // received.
        Map<String, Object> content = host.nativeAds.get(0).getContent();
        assertEquals("Ad 695", ((TextView) content.get("title_view")).getText().toString());
        assertEquals("An ad put in for 695", ((TextView) content.get("subtitle_view")).getText().toString());
        assertEquals("Install", ((TextView) content.get("active_view")).getText().toString());
        assertNotNull(((ImageView) ((ViewGroup) content.get("media_view")).getChildAt(0)).getDrawable());
        // parent_view's parent is the view the app holds, and the adapter has added a Button as
        // its second child.
        ViewGroup feed = (ViewGroup) ((View) content.get("parent_view")).getParent(); // the app's view
        assertTrue(feed.getChildAt(1) instanceof Button);
        feed.getChildAt(1).performClick(); // only logs: the native core has no close
        ((View) content.get("title_view")).performClick();
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd"), host.events);
    }

    @Test
    public void nativeFeedVideoAdNeedsNoImageAndPlaysInAMediaView() throws Exception {
        // The ad put in for 695 has no image URL, and the feed still loads, with a MediaView.
        host.putAd("695", 13).imageUrl = null;
        host.run("OppoNative2Adapter", AdHost.platConfig(695, "30001,695"));
        View media = (View) host.nativeAds.get(0).getContent().get("media_view");
        assertTrue(media instanceof MediaView);
        // The MediaView's first child carries the ad title.
        assertEquals("Ad 695", ((TextView) ((ViewGroup) media).getChildAt(0)).getText().toString());
        assertEquals(asList("onReceiveAdSuccess", "onShowAd"), host.events);
    }
}
