package com.pdragon.ad;

/**
 * Feed ad types, put under "type" in a native ad's content.
 */
public final class FeedAdsType {

    /**
     * Ready views, laid out by the adapter: the content holds the views to show.
     */
    public static final int DATA_VIEW_ADMOB = 1;
}
