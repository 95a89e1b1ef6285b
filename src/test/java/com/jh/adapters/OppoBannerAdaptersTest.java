/*
 * Runs each banner adapter through the host, which loads an ad for the plat id and shows it in the
 * banner container. The tests then tap the ad and its close control as a user would, and check the
 * exact events the core heard and that the ad's text has left the screen. The native banner is
 * loaded a second time after its close, to show that it can come back once the close wait is
 * cleared.
 */
package com.jh.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.jh.example.AdHost;

import org.junit.Test;


/** The banner jobs: each adapter's ad in the banner container, tapped and closed as a user does. */
public class OppoBannerAdaptersTest extends HostedTest {

    @Test
    public void sdkBannerShowsClicksAndClosesThroughItsX() throws Exception {
        // The config's second value holds the app id and pid; the ad shown carries the title "Ad
        // 636", which is the text looked for.
        host.run("OppoBannerAdapter", AdHost.platConfig(636, "30001,636"));
        assertTrue(host.screenTexts().contains("Ad 636"));
        // The first view with a click listener is the ad itself; tapping it gives onClickAd.
        host.find(View::hasOnClickListeners).performClick();
        // "X" is the close drawn on the SDK's side; tapping it ends in onCloseAd and takes the ad
        // off the screen.
        host.findText("X").performClick();
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), host.events);
        assertFalse(host.screenTexts().contains("Ad 636"));
    }

    @Test
    public void nativeBannerShowsClicksClosesThroughItsButtonAndLoadsAgain() throws Exception {
        DAUAdsAdapter banner = host.run("OppoNativeBannerAdapter", AdHost.platConfig(637, "30001,637"));
        assertTrue(host.screenTexts().contains("Ad 637"));
        host.find(View::hasOnClickListeners).performClick();
        // The native banner closes through the adapter's own Button, not through the SDK's X.
        View close = host.find(v -> v instanceof Button);
        assertTrue(close.isShown()); // delay_show_closebutton_banner unset: shown at once
        close.performClick();
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), host.events);
        assertFalse(host.screenTexts().contains("Ad 637"));
        OppoSdkManager.getInstance().setBannerCloseTime(0); // the 120 s after a close have passed
        // Only the events after the first four belong to the second load: a fresh success and
        // show.
        host.load(banner);
        assertEquals(asList("onReceiveAdSuccess", "onShowAd"), host.events.subList(4, host.events.size()));
        assertTrue(host.screenTexts().contains("Ad 637"));
    }

    @Test
    public void nativeAdvanceBannerClicksThroughItsBoundViewAndClosesThroughItsButton() throws Exception {
        host.run("OppoNative2BannerAdapter", AdHost.platConfig(695, "30001,695"));
        assertTrue(host.screenTexts().contains("Ad 695"));
        // The native advance ad takes its clicks through the view bound to it, found as the first
        // clickable view.
        host.find(View::hasOnClickListeners).performClick();
        View close = host.find(v -> v instanceof Button);
        assertTrue(close.isShown());
        close.performClick();
        assertEquals(asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd"), host.events);
        assertFalse(host.screenTexts().contains("Ad 695"));
    }
}
