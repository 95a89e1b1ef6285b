// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's own class, not part of the SDK: the ads its loads return. The example or a test
 * puts in an ad per placement id; every load for that pid fills with it until clear(). A load for
 * a pid with nothing put in fails through the listener's failure call with {@link #NO_FILL} and
 * {@link #NO_FILL_MSG}. Use it on the main thread.
 */
public final class StandInAds {
    /** Failure code of a load for a pid with nothing put in. */
    public static final int NO_FILL = 1;
    public static final String NO_FILL_MSG = "no fill";

    private static final Map<String, Ad> ADS = new HashMap<>();

    /** When set, SDK init fails with this message; null (the default) lets it succeed. */
    public static String initError;

    private StandInAds() {
    }

    /** The ad loads for pid return from now on. */
    public static void put(String pid, Ad ad) {
        ADS.put(pid, ad);
    }

    /** The ad put in for pid, or null. */
    public static Ad get(String pid) {
        return ADS.get(pid);
    }

    /** Removes every ad put in, and lets init succeed again. */
    public static void clear() {
        ADS.clear();
        initError = null;
    }

    /** One ad's content; any field may be left null. */
    public static final class Ad {
        public String title;
        public String desc;
        public String imageUrl;
        public String iconUrl;
        public String logoUrl;
        public String clickBnText;
        /** 13 is a video ad; anything else an image ad. */
        public int creativeType;
    }
}
