/*
 * Checks the OppoSdkManager singleton on its own, without the host: one SDK start however many
 * calls ask for it, callbacks queued until the SDK answers and then all run, a new start after a
 * failed one, and the refusals for an unsupported plat id, another device maker or missing
 * arguments. It also checks the maker test itself and the 120 s wait before a banner may return
 * after a close. The singleton keeps its state between tests, so reset clears it, and StandInAds,
 * before each one.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.heytap.msp.mobad.api.StandInAds;
import com.jh.example.AdHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OppoSdkManagerTest {
    private final OppoSdkManager sdk = OppoSdkManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private int calls;

    @Before
    public void reset() {
        sdk.isInit = false;
        sdk.isLoadSuccess = false;
        sdk.mCallbackListener.clear();
        sdk.setBannerCloseTime(0);
        // The maker is set to OPPO so that isOppo passes unless a test changes it.
        ShadowBuild.setManufacturer("OPPO");
        StandInAds.clear();
    }

    @Test
    public void appStartInitsSdkOnceAndQueuesCallbacksUntilItAnswers() {
        // The app-start path starts the SDK with appA; the two init calls for appB that follow
        // only queue their callbacks.
        new OppoSdkApp().initAppPlatID(app, AdHost.platConfig(637, "appA,pidA"));
        sdk.init(app, "appB", () -> calls++);
        sdk.init(app, "appB", () -> calls++);
        assertFalse(sdk.isInitSuccess());
        assertEquals(0, calls);
        // The SDK answers on the main looper: until it idles, neither queued callback has run, and
        // afterwards both have.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isInitSuccess());
        assertEquals(2, calls);
        // The first call started the SDK: its appid is the one saved.
        assertEquals("appA", app.getSharedPreferences("oppoAppid", Context.MODE_PRIVATE).getString("key_oppo_appid", null));
        // Once the SDK is up, init runs the callback at once, with no idle needed.
        sdk.init(app, "appA", () -> calls++);
        assertEquals(3, calls);
    }

    @Test
    public void failedInitIsStartedAgainByTheNextCallAndThenAnswersTheQueuedCallbacks() {
        StandInAds.initError = "network error";
        // The failed start keeps the first callback queued; the next init starts the SDK again,
        // and on success both callbacks run.
        sdk.init(app, "appA", () -> calls++);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isInitSuccess());
        StandInAds.initError = null;
        sdk.init(app, "appA", () -> calls++);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isInitSuccess());
        assertEquals(2, calls);
    }

    @Test
    public void noInitForUnsupportedPlatIdOtherDeviceOrMissingArguments() {
        // Plat id 999 is not among the ids that start the SDK, and the next call is refused
        // because of the device maker.
        new OppoSdkApp().initAppPlatID(app, AdHost.platConfig(999, "appA,pidA"));
        ShadowBuild.setManufacturer("samsung");
        new OppoSdkApp().initAppPlatID(app, AdHost.platConfig(636, "appA,pidA"));
        ShadowBuild.setManufacturer("OPPO");
        // A null context and an empty app id are refused before anything is queued, so the queue
        // stays empty and isInit stays false.
        sdk.init(null, "appA", () -> calls++);
        sdk.init(app, "", () -> calls++);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isInit);
        assertFalse(sdk.isInitSuccess());
        assertTrue(sdk.mCallbackListener.isEmpty());
        assertEquals(0, calls);
    }

    @Test
    public void isOppoByManufacturer() {
        // Three makers count as the platform's devices, matched on Build.MANUFACTURER; any other
        // value, the empty one included, does not.
        for (String maker : new String[]{"OPPO", "realme", "OnePlus"}) {
            ShadowBuild.setManufacturer(maker);
            assertTrue(maker, sdk.isOppo());
        }
        for (String maker : new String[]{"samsung", "Xiaomi", ""}) {
            ShadowBuild.setManufacturer(maker);
            assertFalse(maker, sdk.isOppo());
        }
    }

    @Test
    public void bannerWaits120sAfterClose() {
        // The wait counts from the close time given: at 1000 and at 1120 (exactly 120 later) a
        // banner is refused, and from 1121 on it is allowed.
        sdk.setBannerCloseTime(1000);
        assertFalse(sdk.canShowBanner(1000));
        assertFalse(sdk.canShowBanner(1120));
        assertTrue(sdk.canShowBanner(1121));
        // Set back to 0 so that banners in other tests are not held back.
        sdk.setBannerCloseTime(0);
    }
}
