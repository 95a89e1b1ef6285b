/*
 * Runs each interstitial adapter through the host and checks that its ad shows over the activity,
 * takes a tap, and closes through the control that adapter uses. Most cases go through
 * showClickClose with a predicate that picks the close control: the SDK-drawn X, the adapter's
 * Button, or the adapter's clickable Button or ImageView. The native advance case differs because
 * its close control appears only two seconds after the show, so it waits for it on the real clock.
 */
package com.jh.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.example.AdHost;

import org.junit.Test;

import java.util.List;
import java.util.function.Predicate;

/** The interstitial jobs: each adapter's ad over the activity, tapped and closed as a user does. */
public class OppoInterstitialAdaptersTest extends HostedTest {
    /**
     * The exact event order every interstitial case expects: load success, show, click, close.
     */
    private static final List<String> SHOWN_CLICKED_CLOSED = asList("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd");
    /** The adapter's own close control of a self-drawn ad. */
    private static final Predicate<View> CLOSE = v -> (v instanceof Button || v instanceof ImageView) && v.hasOnClickListeners();
    /** The SDK stand-in's close control. */
    private static final Predicate<View> X = v -> v instanceof TextView && "X".contentEquals(((TextView) v).getText());

    @Test
    public void sdkInterstitialShowsClicksAndClosesThroughItsX() throws Exception {
        showClickClose("OppoInterstitialAdapter", 636, X);
    }

    @Test
    public void videoInterstitialShowsClicksAndClosesThroughItsX() throws Exception {
        showClickClose("OppoVideoIntersAdapter", 694, X);
    }

    @Test
    public void templateInterstitialShowsClicksAndClosesThroughTheAdaptersButton() throws Exception {
        showClickClose("OppoExpressInterstitialAdapter", 758, v -> v instanceof Button);
    }

    @Test
    public void nativeAdvanceInterstitialShowsItsCloseButtonTwoSecondsAfterTheShow() throws Exception {
        host.run("OppoNative2IntersAdapter", AdHost.platConfig(695, "30001,695"));
        View close = host.find(CLOSE);
        assertFalse(close.isShown()); // delay_show_closebutton unset: 2 s
        // waitFor polls on the real clock until the close control shows.
        host.waitFor(close::isShown);
        assertTrue(host.screenTexts().contains("Ad 695"));
        // The ad is tapped before the close, so the click is reported while the ad is still up.
        host.find(View::hasOnClickListeners).performClick();
        close.performClick();
        assertEquals(SHOWN_CLICKED_CLOSED, host.events);
        assertFalse(host.screenTexts().contains("Ad 695"));
    }

    @Test
    public void new1InterstitialShowsClicksAndCloses() throws Exception {
        // The three New variants each draw their own close control, which CLOSE matches.
        showClickClose("OppoNative2New1IntersAdapter", 763, CLOSE);
    }

    @Test
    public void new2InterstitialShowsClicksAndCloses() throws Exception {
        showClickClose("OppoNative2New2IntersAdapter", 764, CLOSE);
    }

    @Test
    public void new3InterstitialShowsClicksAndCloses() throws Exception {
        showClickClose("OppoNative2New3IntersAdapter", 765, CLOSE);
    }

    /**
     * Runs the adapter, taps its ad, then its close control (at once: no delay is set): the core
     * hears success, show, click and close, and the ad is gone.
     */
    private void showClickClose(String adapter, int platId, Predicate<View> close) throws Exception {
        // Each case passes the plat id both as the config's id and as the pid after the app id.
        host.run(adapter, AdHost.platConfig(platId, "30001," + platId));
        assertTrue(host.screenTexts().contains("Ad " + platId));
        host.find(View::hasOnClickListeners).performClick();
        // The control must be visible at once, since no close delay is set in the config.
        View closeView = host.find(close);
        assertTrue(closeView.isShown());
        closeView.performClick();
        // The order is compared exactly, so a repeated or missing callback fails the case.
        assertEquals(SHOWN_CLICKED_CLOSED, host.events);
        assertFalse(host.screenTexts().contains("Ad " + platId));
    }
}
