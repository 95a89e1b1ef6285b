/*
 * Checks two shared utilities on Robolectric. NumUtil caps requests by adding up one platform's
 * counts over all its zones for each cap entry. AdsCloseUtil's video close runs its callback once
 * after 3 s and then does nothing while its flag stays set. Both are singletons, so the close test
 * sets its flag back at the end.
 */
package com.jh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Counts runs of the close callback.
     */
    private int closes;

    @Test
    public void numUtilCapsSumPlatformCountsOverZones() {
        NumUtil num = NumUtil.getInstance();
        DAUAdPlatDistribConfig cfg = new DAUAdPlatDistribConfig();
        cfg.platId = 91001;
        // Keys read zone, plat id, cap entry: za_91001_2 counts for plat 91001 at entry 2, while
        // 3_za_all_2 and za_91002_2 do not count for that plat.
        num.setNumCount("za_91001_2");
        num.setNumCount("3_za_all_2");
        num.setNumCount("za_91002_2");
        assertEquals(1, num.getNumCount("za_91001_2"));
        // Entry 2 caps at 2: the count is 1, so the request passes; zb_91001_2 adds a second
        // zone's count, making 2, and the request is refused.
        cfg.timesLimit = "0,0,2,0";
        assertTrue(num.canReqMaxNum(cfg, 3));
        num.setNumCount("zb_91001_2");
        assertFalse(num.canReqMaxNum(cfg, 3));
        // A 0 entry sets no cap, and neither does a null timesLimit.
        cfg.timesLimit = "0,0,0,0";
        assertTrue(num.canReqMaxNum(cfg, 3));
        cfg.timesLimit = null;
        assertTrue(num.canReqMaxNum(cfg, 3));
        // Each entry caps its own count.
        cfg.timesLimit = "0,0,3,1";
        // With entry 2 at 3 and entry 3 at 1, the sum of 2 passes, and a single count at entry 3
        // reaches its cap of 1.
        assertTrue(num.canReqMaxNum(cfg, 3));
        num.setNumCount("za_91001_3");
        assertFalse(num.canReqMaxNum(cfg, 3));
    }

    @Test
    public void closeRunVideoClosesOnceAfterDelay() {
        AdsCloseUtil util = AdsCloseUtil.getInstance();
        // The flag is cleared first, since a set flag makes closeRunVideo do nothing.
        util.setHasVideoClose(false);
        util.closeRunVideo(RuntimeEnvironment.getApplication(), () -> closes++);
        // 2999 ms is one short of the 3000 ms delay; the next millisecond runs the callback and
        // sets the flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, closes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, closes);
        assertTrue(util.isHasVideoClose());
        // With the flag set, a second call runs nothing, even after a full 3000 ms.
        util.closeRunVideo(RuntimeEnvironment.getApplication(), () -> closes++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, closes);
        // Cleared again so that other tests start with no video close recorded.
        util.setHasVideoClose(false);
    }
}
